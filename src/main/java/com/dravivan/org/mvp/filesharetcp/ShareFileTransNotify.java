/*
 * Listener that FileStatusControllerTcp calls on the main thread each time a tracked file's
 * transfer status or progress changes.
 */
package com.dravivan.org.mvp.filesharetcp;

import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;

public interface ShareFileTransNotify {
    void onDataChange(ShareFile shareFile);
}
