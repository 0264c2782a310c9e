/*
 * Connects a class-information view to the YueyunClient class, friend and file-HTTP services. The
 * constructor hands this presenter to the view and registers five listeners, and recycle removes
 * them and drops the view. Requests go to the services with listener fields as callbacks. Each
 * listener returns early once mView is null, otherwise it forwards the result to a matching view
 * handler. Some lookups answer at once from local data and ask the server in the background when
 * data is missing, with the server's answer returning through the shared callback.
 */
package com.dravivan.activity;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.UINotify;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoFlowCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassUserInfoChange;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpCallback;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;

import java.util.List;

/**
 * 班级信息主界面presenter实现类
 */

public class ClassInfoFlowPresenter implements ClassInfoFlowContract.Presenter {


    /**
     * Set in the constructor and cleared in recycle; every listener checks it for null because
     * service answers can arrive after recycle has run.
     */
    private ClassInfoFlowContract.View mView;

    /**
     * 获取班级详情callback
     */
    private INotifyCallBack<ClassInfoFlowCallback> infoFlowCallback = new INotifyCallBack<ClassInfoFlowCallback>(){

        // Receives the result requested by getClassInformations and passes it to the view
        // unchanged.
        @Override
        public void notifyCallBack(ClassInfoFlowCallback object) {

            if ( null == mView ) {
                return;
            }

            mView.handleClassInfoFlowCallback(object);
        }
    };

    /**
     * 通用返回callback
     */
    private INotifyCallBack<UIData> callback = new INotifyCallBack<UIData>() {
        // Shared by the circle detail, praise, read report, affiche and class-user requests, so
        // one handler serves all of them.
        @Override
        public void notifyCallBack(UIData object) {
            if ( null == mView ) {
                return;
            }

            // A nonzero code is shown, but the funcId check below still runs, so an error answer
            // for a class-user request also triggers a name refresh.
            int code = object.getErrorCode();
            if ( 0 != code ) {
                mView.showError(code);
            }

            int funcId = object.getFuncId();
            // 获取班级成员信息的返回
            if ( ClassDefine.FUNC_ID_CMD_XH_CLS_USER1 == funcId ) {
                mView.handleClassUserNameChange();
            }
        }
    };

    /**
     * 班级信息变更
     */
    private INotifyCallBack<ClassInfoChangeNotify> infoChangeNotify = new INotifyCallBack<ClassInfoChangeNotify>(){
        @Override
        public void notifyCallBack(ClassInfoChangeNotify object) {

            if ( null == mView ) {
                return;
            }

            mView.handleClassInfoChange(object);
        }
    };

    /**
     * 学校信息变更
     */
    private INotifyCallBack schoolNotice = new INotifyCallBack() {
        // Raw-typed listener whose payload is ignored; any school notice just tells the view to
        // refresh.
        @Override
        public void notifyCallBack(Object object) {
            if ( null == mView ) {
                return;
            }

            mView.handleFSchoolNotice();
        }
    };

    /**
    * 好友信息变更通知
    */
    private UINotify<UIData> mNotify = new UINotify<UIData>() {
        // Registered with the friend service under funcId 318767616.
        @Override
        public void notify(UIData data) {
            if ( null == mView ) {
                return;
            }

            int fucnID = data.getFuncId();
            // Repeats the registration id, so data with any other funcId that reaches this
            // notifier causes no view call.
            if ( 318767616 == fucnID ) {
                mView.handleClassUserNameChange();
            }
        }
    };

    /**
     * 文件下载通知
     */
    private INotifyCallBack<String> downLoadNotify = new INotifyCallBack<String>() {
        // Closes the progress dialog opened by downLoadFile or downloadFileTcp, then hands the
        // view the result string.
        @Override
        public void notifyCallBack(String object) {
            if ( null == mView ) {
                return;
            }

            mView.dismissProgress();
            mView.handleFileDownloadNotify(object);
        }
    };

    /**
     * 班级user信息变更通知
     */
    private INotifyCallBack<ClassUserInfoChange> notify = new INotifyCallBack<ClassUserInfoChange>(){
        // Forwards class-user changes to handleClassHelpChange.
        @Override
        public void notifyCallBack(ClassUserInfoChange object) {
            if ( null == mView ) {
                return;
            }

            mView.handleClassHelpChange(object);
        }
    };

    /**
     * 文件下载http callback
     */
    FHttpCallback mFHttpCallback = new FHttpCallback() {
        // Only the error code is read; the boolean and url arguments are ignored.
        @Override
        public void callback(boolean b, String url, int error) {


            // A nonzero error produces no view call. downloadFileHtp shows no progress dialog, so
            // nothing waits to be dismissed.
            if ( 0 == error ) {

                /**
                 * 仅仅再视频中处理
                 */
                if ( null == mView ) {
                    return;
                }

                mView.handleFileDownloadHttp();
            }
        }
    };

    /**
     * mView must be assigned before setPresenter and before registration, because a listener may
     * fire as soon as it is registered and reads mView.
     */
    ClassInfoFlowPresenter(ClassInfoFlowContract.View view) {
        this.mView = view;
        this.mView.setPresenter(this);
        registNotify();
    }

    /**
     * unRegistNotify must pass these same listener instances and the same funcId, or the services
     * keep references to this presenter.
     */
    private void registNotify() {
        YueyunClient.getClassSercice().registSchoolNotify(schoolNotice);
        YueyunClient.getClassSercice().registClassInfoChangeNotify(infoChangeNotify);
        YueyunClient.getClassSercice().registClassUserChangeNotify(notify);
        YueyunClient.getClassSercice().registFileDownloadNotify(downLoadNotify);
        YueyunClient.getFriendService().registNotifier(318767616,mNotify);
    }

    @Override
    public void getClassInformations(long classId) {
        YueyunClient.getClassSercice().getClassInformations(classId,infoFlowCallback);
    }

    @Override
    public void downLoadFile(String fileId, int clsId, boolean isImage, String fileName) {

        // The dialog stays up until downLoadNotify delivers a result.
        if ( null != mView) {
           mView.showProgress("正在下载，请稍后...");
        }

        YueyunClient.getClassSercice().downloadFileTcp(fileId, clsId, isImage, fileName);
    }

    @Override
    public void downloadFileTcp(String fileid, String fileaddr, String thumbUrl, int clsId, boolean isImage, ClassInfoType classType) {

        // Progress appears for TYPE_FILE, and below for TYPE_NOTIFY only when clsId is 4. Example:
        // TYPE_NOTIFY with clsId 3 starts the download with no dialog.
        if (classType == ClassInfoType.TYPE_FILE && null != mView) {
            mView.showProgress("正在下载，请稍后...");
        }
        if (classType == ClassInfoType.TYPE_NOTIFY && clsId == 4 && null != mView) {
            mView.showProgress("正在下载，请稍后...");
        }
        YueyunClient.getClassSercice().downloadFileTcp(fileid, fileaddr, thumbUrl, clsId, isImage,classType);
    }

    @Override
    public void downloadFileHtp(String videoName) {

        /**
         * 防止反复点击
         */
       boolean  isDownLoading = YueyunClient.getFileHttpManager().isDownloading(videoName);

        if ( isDownLoading ) {
            return ;
        }

        // The local path comes from file type 3 and videoName, and the URL is the getVideoUrl
        // prefix followed by videoName.
        String path = YFileHelper.getPathByName(YFileUtils.getFileNameByFileType(3, videoName, false, ""));
        YueyunClient.getFileHttpManager().download(videoName, path, OkHttpUtils.getVideoUrl+videoName, null,mFHttpCallback);
    }

    @Override
    public boolean isTeacher(int clsId) {

        // Answers from local data only: no stored class, or a role other than 2, gives false.
        ClassEntity classEntity =YueyunClient.getClassSercice().queryClass(clsId);

        if (null != classEntity ) {
            if ( 2 == classEntity.getClassRole()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String getUserNick(int userID) {
        return YueyunClient.getFriendService().getUserNick(userID);
    }

    @Override
    public void reqCircleContent(int clsId, String circleId) {
        YueyunClient.getClassSercice().reqGetClassCircleDetail(clsId, circleId, callback);
    }

    /**
     * Intentionally empty: head clicks need no presenter work.
     */
    @Override
    public void clickHeadView(int userId) {
    }

    @Override
    public int getSelfId() {
        return YueyunClient.getSelfId();
    }

    @Override
    public void deleteClassInfo(String contentId, ClassInfoType tType,int publisherId,int dynamicId) {
        // Local deletion happens for every type. A server request follows only for the caller's
        // own content.
        YueyunClient.getClassSercice().deleteClassInfo(contentId,tType);
        int selfId = YueyunClient.getSelfId();

        // 自己发布的内容同时请求服务器删除动态
        if ( publisherId == selfId ) {
            // Circle content sends kind 2 and notices send kind 1; other types are deleted locally
            // only. The null callback means no server answer is handled.
            if (tType == ClassInfoType.TYPE_CLASS_CIRCLE) {
                YueyunClient.getClassSercice().reqDeleteClassDynamic(dynamicId,2, contentId,null);
            } else if ( tType == ClassInfoType.TYPE_NOTIFY ) {
                YueyunClient.getClassSercice().reqDeleteClassDynamic(dynamicId,1,contentId,null);
            }
        }
    }

    @Override
    public String getAlbumCover(String albumId) {
        return YueyunClient.getClassSercice().queryAlbumCover(albumId);
    }

    @Override
    public void clickParise(int clsId, String circleId) {
        // Errors from the praise request are shown through the shared callback.
        YueyunClient.getClassSercice().reqPraiseClassCircle(clsId, circleId, callback);
    }

    @Override
    public void reqInfoReadReport(int classID, String contentID, ClassInfoType contenttype) {
        YueyunClient.getClassSercice().reqContentIsRead(contentID,contenttype,classID,callback);
    }

    @Override
    public void reqafficheContent(int classID, String contentID) {
       YueyunClient.getClassSercice().reqGetAfficheContent(classID,contentID,callback);
    }

    @Override
    public void recycle() {
        // Listeners are removed before mView is cleared. mView must still be set here, so call
        // this once per presenter.
        unRegistNotify();
        mView.setPresenter(null);
        mView = null;
    }

    private void unRegistNotify() {
        YueyunClient.getClassSercice().unRegistSchoolNotify(schoolNotice);
        YueyunClient.getClassSercice().unRegistClassInfoChangeNotify(infoChangeNotify);
        YueyunClient.getClassSercice().unRegistClassUserChangeNotify(notify);
        YueyunClient.getClassSercice().unRegistFileDownloadNotify(downLoadNotify);
        YueyunClient.getFriendService().unRegistNotifier(318767616,mNotify);

    }

    @Override
    public String getClassName(int classId) {
        return YueyunClient.getClassSercice().queryClassName(classId);
    }


    @Override
    public String reqGetClassUserName(int clsId, int uid) {

        // Example: the class exists locally but the stored name is empty; the empty value is
        // returned now, a server request is sent, and the callback later refreshes the view.
        boolean isClassExist = YueyunClient.getClassSercice().isClassExist(clsId);

        //班级存在，从数据库获取成员名称，为空时向服务器请求
        if ( isClassExist ) {
            String userName = YueyunClient.getClassSercice().reqGetClassUserNameFromDB(clsId,uid);

            if ( TextUtils.isEmpty(userName) ) {
                YueyunClient.getClassSercice().reqGetClassUser(clsId,uid,callback);
            }

            return userName;
        } else {
            // Without a local class, the friend nickname is used instead.
            return getUserNick(uid);
        }
    }

    @Override
    public Pair<Integer, String> paresClassInfoFlowString(String infoString) {
        return YueyunClient.getClassSercice().paresClassInfoFlowString(infoString);
    }

    @Override
    public boolean isTeacher(int clsId, int userId) {
        // Role -1 means no local member record. The method returns false for now and requests the
        // member, whose answer later refreshes names through the callback. Role 2 gives true, and
        // any other role gives false.
        boolean isClassExist = YueyunClient.getClassSercice().isClassExist(clsId);

        if ( isClassExist ) {
            int role =  YueyunClient.getClassSercice().queryOneUserIsTeacher(clsId,userId);

            // -1 表示本地没有该成员信息，向服务器请求
            if ( -1 == role ) {
                YueyunClient.getClassSercice().reqGetClassUser(clsId, userId, callback);
                return false;
            } else {
                return (2 == role) ? true : false;
            }
        } else {
            return false;
        }
    }

    @Override
    public List<AuditUserEntity> getAuditUserList() {
        return YueyunClient.getClassSercice().queryAuditUser();
    }

    @Override
    public void queryMySchoolInfo(List<SchoolEntity> schoolList) {
        YueyunClient.getClassSercice().queryMySchoolInfo(schoolList);
    }

    /**
     * Intentionally empty: reporting is not handled here.
     */
    @Override
    public void reportClassInfo(String contentId, ClassInfoType tType) {

    }
}
