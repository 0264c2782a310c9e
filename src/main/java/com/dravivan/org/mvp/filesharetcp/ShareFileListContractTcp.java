/*
 * Contract for the share-file list screen: the presenter requests directory listings and
 * failed-upload lookups from the org service, and the view receives listing results through
 * handleFileList.
 */
package com.dravivan.org.mvp.filesharetcp;

import com.dravivan.org.mvp.BasePresenter;
import com.dravivan.org.mvp.BaseView;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareFileCallback;

import java.util.List;

public interface ShareFileListContractTcp {
    interface Presenter extends BasePresenter {
        void reqListFile(String orgId, String dirId, int timestamp);
        int getSelfId();

        void queryUpFailureFileListByDir(String dirId, List<ShareFile> list);
    }
    interface View extends BaseView<Presenter> {
        void handleFileList(ShareFileCallback callback);
    }
}
