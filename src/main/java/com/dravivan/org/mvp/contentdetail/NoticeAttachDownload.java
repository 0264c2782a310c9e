/*
 * Exposes downloadAttach to page script: it opens an attachment that is already saved, or first
 * downloads it into the file that YFileHelper names. Opening always goes through the main handler,
 * since methods marked @JavascriptInterface are called on a WebView background thread. The handler
 * passed in only gets the start message.
 */
package com.dravivan.org.mvp.contentdetail;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.component.file.HttpFileUrlHelper;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpCallback;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.io.File;

/**
 * Script interface "NoticeAttachDownload" of the article page: a tap on an attachment downloads
 * it over HTTP and opens it. The handler gets message 1 (show the "downloading" note) when a
 * download starts.
 */
public class NoticeAttachDownload {

    static final int MSG_SHOW_DIALOG = 1;

    private final Context context;
    private final Handler handler;

    public NoticeAttachDownload(Context context, Handler handler) {
        // Only the application context is kept, so this object does not keep an Activity alive.
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    /**
     * @param fileId   attachment file id on the file server
     * @param fileName name to save it under (keeps its extension for opening)
     */
    @JavascriptInterface
    public void downloadAttach(final String fileId, String fileName) {
        final File file = YFileHelper.getFileByName(fileName);
        // A file already saved under this name is opened with no download and no message to the
        // handler.
        if (file.exists()) {
            open(file);
            return;
        }
        // Sent once per download, before it starts.
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);
        // 文件类型 0: 普通附件
        String url = HttpFileUrlHelper.getDownloadUrl(fileId, 0, "", 2);
        YueyunClient.getFileHttpManager().download(fileId, file.getAbsolutePath(), url, null, new FHttpCallback() {
            @Override
            public void callback(boolean isUpload, String id, int errorCode) {
                // The file is opened on error code 0; on any other code nothing happens.
                if (errorCode == 0) {
                    open(file);
                }
            }
        }, false);
    }

    private void open(final File file) {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                FileUtils.openFile(context, file);
            }
        });
    }
}
