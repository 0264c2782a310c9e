/*
 * Drives a class file list screen by forwarding requests to the SDK class service. File list
 * replies come through the per-request callback. Download completions arrive through a listener
 * registered in the constructor for the presenter's whole lifetime, which is why downLoadFile
 * passes no callback. recycle unregisters that listener and detaches the view.
 */
package com.dravivan.view;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassFileEntity;

import java.util.List;

public class FilePresenter implements FileContract.Presenter {

    private FileContract.View view;
    /**
     * On a non-zero error code the view shows the error and no list is delivered; progress is
     * dismissed in both cases.
     */
    private INotifyCallBack callback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            if(null == view) {
                return;
            }

            int fid = uiData.getFuncId();
            int errorCode = uiData.getErrorCode();
            view.dismissProgress();

            if(errorCode != 0) {
                view.showError(errorCode);
                return;
            }

            if(fid == ClassDefine.FUNC_ID_CMD_XH_CLS_FILE_SYNC){
                view.handleFileList((List<ClassFileEntity>) uiData.getData());
            }
        }
    };

    public FilePresenter(FileContract.View view) {
        registNotify();
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void recycle() {
        unRegistNotify();
        // Clears the view's presenter reference as well, so neither side keeps the other after
        // recycling.
        view.setPresenter(null);
        view = null;
    }

    private void registNotify(){
        YueyunClient.getClassSercice().registFileDownloadNotify(fileDownloadCallback);
    }

    private void unRegistNotify(){
        YueyunClient.getClassSercice().unRegistFileDownloadNotify(fileDownloadCallback);
    }

    @Override
    public void reqFileList(int classId, long starId, int count) {
        // starId and count select the page; the reply is delivered as a ClassFileEntity list under
        // the file sync function id.
        YueyunClient.getClassSercice().reqFileList(classId, starId, count,callback);
    }

    @Override
    public String getUserName(int userId) {
        return YueyunClient.getFriendService().getUserNick(userId);
    }

    @Override
    public void downLoadFile(String url, int fileID, boolean overWrite, String savePath) {
        // Completion reaches handleFileDownload through the listener registered in the
        // constructor, not through a callback on this call.
        YueyunClient.getClassSercice().downloadFileTcp(url,fileID,overWrite,savePath);

    }

    @Override
    public boolean isInThisClass(int classId) {
        // Membership is judged by whether the class service reports the class as existing.
        return YueyunClient.getClassSercice().isClassExist(classId);
    }

    /**
     * Registered and unregistered by reference, so the same instance must be passed to both calls.
     */
    private INotifyCallBack fileDownloadCallback = new INotifyCallBack<String>() {
        @Override
        public void notifyCallBack(String fileName) {
            view.handleFileDownload(fileName);
        }
    };
}
