/*
 * Connects a result screen's view to the client's class service. Requests for examination lists
 * and for parents' results carry one shared callback, which reports errors or passes each reply to
 * the view according to its function id. File downloads are started here, and their completion
 * comes through a separate notification that the constructor registers and recycle removes. The
 * view reference is the shared state: recycle clears it so that late request replies are ignored.
 * The teacher and membership checks are answered synchronously by the service.
 */
package com.dravivan.view;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;

import java.util.List;

public class ResultPresenter implements ResultContract.Presenter {

    private ResultContract.View view;

    public ResultPresenter(ResultContract.View view) {
        // The download notification is registered before the view is stored, and it stays active
        // until recycle unregisters it.
        registNotify();
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void recycle() {
        // Unregistering passes the same callback instance that was registered, so that field must
        // keep its object between the two calls.
        unRegistNotify();
        this.view.setPresenter(null);
        this.view = null;
    }

    private void registNotify() {
        YueyunClient.getClassSercice().registFileDownloadNotify(fileDownloadCallback);
    }

    private void unRegistNotify() {
        YueyunClient.getClassSercice().unRegistFileDownloadNotify(fileDownloadCallback);
    }

    @Override
    public void reqExaminationList(int classId, long sendTime, int lastId) {
        // The reply arrives through callback tagged with FUNC_ID_CMD_XH_TEST_GET, and sendTime and
        // lastId are passed through unchanged.
        YueyunClient.getClassSercice().reqExaminationList(classId, sendTime, lastId, callback);
    }

    @Override
    public String getUserName(int userId) {
        return YueyunClient.getFriendService().getUserNick(userId);
    }

    @Override
    public boolean isTeacher(int classId) {
        ClassEntity entity = YueyunClient.getClassSercice().queryClass(classId);
        // An unknown class gives a null entity and so returns false, and only a class role of 2
        // returns true.
        return (null != entity && entity.getClassRole() == 2) ? true : false;
    }

    @Override
    public void reqParentsGetResult(int id, String title, long sendTime, List<Integer> userList) {
        // The reply arrives through the same callback, tagged with FUNC_ID_CMD_XH_TEST_PAR.
        YueyunClient.getClassSercice().reqParentsGetResult(id, title, sendTime, userList, callback);
    }

    @Override
    public void downLoadFile(String fileUrl, int size, boolean isEncrypt, String fileName) {
        // No callback is passed here, because the resulting path comes back later through
        // fileDownloadCallback.
        YueyunClient.getClassSercice().downloadFileTcp(fileUrl, size, isEncrypt, fileName);
    }

    @Override
    public boolean isInThisClass(int classId) {
        return YueyunClient.getClassSercice().isClassExist(classId);
    }


    /**
     * Both request methods share this callback, so the function id is the only way to tell their
     * replies apart.
     */
    private INotifyCallBack<UIData> callback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            // After recycle the view is null, so a reply that arrives late is dropped here.
            if (null == view) {
                return;
            }
            int funcId = data.getFuncId();
            int errCode = data.getErrorCode();
            // Progress is dismissed before the error check, so it closes on a failure as well as
            // on a success.
            view.dismissProgress();
            if (errCode != 0) {
                view.showError(errCode);
                return;
            }
            // examination list / parents' result query
            if (funcId == ClassDefine.FUNC_ID_CMD_XH_TEST_GET) {
                // The payload is a raw List, and its element type depends on what the service put
                // into the UIData.
                view.handleExaminationList((List) data.getData());
            } else if (funcId == ClassDefine.FUNC_ID_CMD_XH_TEST_PAR) {
                view.handleParentsGetResult((List) data.getData());
            }
        }
    };

    /**
     * Receives every file download notification the class service sends while it is registered,
     * and hands the path string to the view.
     */
    private INotifyCallBack fileDownloadCallback = new INotifyCallBack<String>() {
        @Override
        public void notifyCallBack(String filePath) {
            view.handleFileDownload(filePath);
        }
    };



}
