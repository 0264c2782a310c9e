/*
 * Singleton service that turns class-related calls into numbered protocol requests sent through
 * commonSend, covering classes, members, homework, notices, circle posts, albums, file downloads,
 * content feeds and departments. Most calls queue their work on the fixed pool of the shared
 * ClassServiceShare object, and answers reach the caller's INotifyCallBack. Paged list reads share
 * one flow: read the local tables in ClassTableManager, ask the server when the local page is
 * short or ReqTimeManager allows a refresh, fetch details for entries that lack them, then hand a
 * list callback to runOnUIThreadObj. Publishing flows give the item a random UUID, record it as an
 * upload and sending task, upload attachments with PublishFileUploaderTcp, and send only if
 * removeUploadTask still succeeds. Long post text is split by managerWordFile, and downloadMap
 * links finished downloads back to the circle post or notice that asked for them.
 */
package com.dravivan.sdklib.module.classes.service;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.component.sdk.SdkManager;
import com.dravivan.sdklib.module.circle.remote.CirclePackge;
import com.dravivan.sdklib.module.classes.local.ClassTableManager;
import com.dravivan.sdklib.module.classes.remote.ClassPackge;
import com.dravivan.sdklib.module.classes.remote.ClassParser;
import com.dravivan.sdklib.module.common.ConfigRuntime;
import com.dravivan.sdklib.module.common.ReqTimeManager;
import com.dravivan.sdklib.module.common.entities.ILongTextBean;
import com.dravivan.sdklib.module.org.local.OrgTableManager;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.classes.IClassService;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ActivityDeatilEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicsSyncBean;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAfficheListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassHomeWorkListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoFlowCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassMemberEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassUserInfoChange;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ContentRead;
import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingPathCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.HomeWorkEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.yueyunsdk.classes.entities.NewDepartmentCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.NewDepartmentEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.component.file.PublishFileUploaderTcp;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Description : 班级相关的业务处理
 */
public class ClassService extends BaseService implements ClassDefine, IClassService{

    /**
     * Read outside the lock in getInstance, so volatile is what makes a fully built instance
     * visible to threads that see it non-null without synchronizing.
     */
    private static volatile ClassService instance;

    /**
     * Private, so getInstance is the only way to obtain the service and all callers share one set
     * of registered notifiers and observers.
     */
    private ClassService() {
        super();
    }

    /**
     * Double-checked lazy creation: the outer null test skips locking once the instance exists,
     * and the inner test stops two threads that both passed the outer test from creating two
     * instances.
     */
    public static ClassService getInstance(){
        if (instance==null) {
            synchronized (ClassService.class){
                if (instance==null) {
                    instance = new ClassService();
                }
            }
        }
        return instance;
    }


    /**
     * Every method below reaches shared state through this object: the fixed thread pool, the
     * class-sync flag, the upload and sending task records and the user request records, so all
     * calls on any thread work on the same records.
     */
    @Override
    public ClassServiceShare getServiceShare(){
        return ClassServiceShare.getInstance();
    }

    /**
     * 同步班级列表
     * @param callBack 回调
     */
    @Override
    public void syncClassList(final INotifyCallBack callBack){
        // While the flag is set the call returns at once and the callback is never invoked. The
        // flag is set before the job is queued, so a second call made before the job starts also
        // returns early.
        if(getServiceShare().isClassSyncing()){
            return;
        }
        // Nothing in this class clears the flag; whatever handles the answer to command 16 decides
        // when another sync may start.
        getServiceShare().setClassSyncing(true);
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                commonSend(16, "", callBack);
            }
        });
        // Runs only when the sync was not skipped above, with no callback. It goes through
        // syncMyAboutUser, which does not consult the ReqTimeManager throttle that reqMyAboutUser
        // uses.
        syncMyAboutUser(null);
    }

    /**
     * 同步我关注的人
     * @param callBack 回调
     */
    public void syncMyAboutUser(final INotifyCallBack callBack){
        // Sends the same command 62 as reqMyAboutUser, but with no throttle check, so every call
        // reaches the server.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                commonSend(62, "", callBack);
            }
        });
    }

    /**
     * 请求班级列表
     * @param callBack 回调
     */
    @Override
    public void reqClassList(final INotifyCallBack callBack){
        // Sends the same command 16 as syncClassList but neither reads nor sets the syncing flag,
        // so it can overlap a running sync and does not trigger the followed-users request.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                commonSend(16, "", callBack);
            }
        });
    }
    
    /***************************** 班级相关接口 begin *******************************/

    /**
     * 创建班级
     * @param schoolId 学校ID
     * @param className 班级名称
     * @param classDesc 班级描述
     * @param iconId 班级头像ID
     * @param classAge 班级年级
     * @param type 班级类型
     * @param callBack 回调
     */
    @Override
    public void createClass(int schoolId, String className, String classDesc, String iconId, int classAge, int type,
                            INotifyCallBack callBack){
        // Runs on the caller's thread, unlike most requests here that go through the fixed pool.
        // All class fields go into the body built by ClassPackge; no class id exists yet, so the
        // short commonSend form is used.
        commonSend(17,
                ClassPackge.getCreateClassString(schoolId, className, classDesc, iconId, classAge, type), callBack);
    }

    /**
     * 更新班级信息
     * @param classId 班级ID
     * @param type 班级信息类型
     * @param value 班级信息类型所相应的新值
     * @param callBack 回调
     */
    @Override
    public void updateClass(int classId, int type, String value, INotifyCallBack callBack){
        // The target class id goes into the id slot after the leading 0, and only the changed
        // field, as a type and value pair, goes into the body.
        commonSend(18, 0, classId,
                ClassPackge.getUpdateClassString(type, value), callBack);
    }

    /**
     * 搜索学校
     * @param keyword 关键字
     * @param callBack 回调
     */
    @Override
    public void searchSchool(String keyword, INotifyCallBack callBack){
        // Also sent on the caller's thread; the keyword is the whole body.
        commonSend(21, ClassPackge.getsearchSchoolString(keyword), callBack);
    }

    /**
     * 添加学校
     * @param schoolName 学校名称
     * @param address 学校地址
     * @param type 学校类型
     * @param callBack 回调
     */
    @Override
    public void addSchool(String schoolName, String address, int type, INotifyCallBack callBack){
        // Sent on the caller's thread; name, address and school type make up the body.
        commonSend(22, ClassPackge.getaddSchoolString(schoolName, address, type), callBack);
    }

    /**
     * 请求班级详细信息
     * @param classId 班级ID
     * @param callBack 回调
     */
    @Override
    public void reqGetClassEntity(final int classId, INotifyCallBack callBack){
        // The body is null because the class id in the id slot is all the request needs.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                commonSend(20, 0, classId, null, callBack);
            }
        });
    }

    /**
     * 批量获取班级的信息
     * @param classEntityList 需要获取信息的班级信息
     * @param callBack 回调
     */
    @Override
    public void reqBatchGetClassList(final List<ClassEntity> classEntityList, INotifyCallBack callBack){
        // The list is encoded only when the pool job runs, so changes the caller makes to it
        // before then end up in the body.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                commonSend(19,
                        ClassPackge.getBatchGetClassListString(classEntityList), callBack);
            }
        });
    }

    /**
     * 根据班级号搜索班级
     * @param classCode 班级号
     * @param callback 回调
     */
    @Override
    public void searchClass(final String classCode, INotifyCallBack callback) {
        getServiceShare().executeInFixedPool(new Runnable() {

            @Override
            public void run() {
                // The body is built inside the pool job, so the class code is encoded off the
                // caller's thread.
                String data = ClassPackge.getsearchClassString(classCode);
                commonSend(33, data, callback);
            }
        });
    }

    /**
     * 根据关键字搜索班级
     * @param className 关键字
     * @param page 页数
     * @param callback 回调
     */
    @Override
    public void rdSearchClass(final String className, final int page,
                                 INotifyCallBack callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // Keyword and page number are both in the body; the page value is passed as given,
                // with no range check here.
                String data = ClassPackge.getrdSearchClassString(className, page);
                commonSend(90, data, callback);
            }
        });
    }

    /**
     * 获取我关注的人
     * @param callback 回调
     */
    @Override
    public void reqMyAboutUser(INotifyCallBack callback) {
        // The throttle key joins a fixed prefix with the current user id, so each account has its
        // own timer; for user 5 the key is "reqMyAboutUser5". When ReqTimeManager says no request
        // is needed, the method returns and the callback is not invoked.
        String reqKey = "reqMyAboutUser" + YueyunClient.getSelfId();
        if(!ReqTimeManager.getInstance().needReq(FUNC_ID_CMD_XH_RELE_USER, reqKey)){
            return;
        }
        // Logged only when the request is really going to be queued, since throttled calls
        // returned above.
        YLog.protocolLog("reqMyAboutUser");
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                commonSend(62, "", callback);
            }
        });
    }

    @Override
    public void reqStudentClass(final int userId, INotifyCallBack callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // The user id fills the id slot and is also passed as a string extra value, while
                // the body is empty.
                commonSend(72, 0, userId, "", userId + "", callback);
            }
        });
    }

    /**
     * 创建班级相册
     * @param classId 班级ID
     * @param albumName 相册名称
     * @param callBack 回调
     */
    @Override
    public void reqCreateClassAlbum(final int classId, final String albumName, INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // Only the album name goes into the body; class id and creator are carried by the
                // entity built next.
                String data = ClassPackge.getCreateAlbumString(albumName);
                // Built from the arguments plus the current user as publisher and passed as the
                // extra object of the request, next to the body.
                ClassAlbumEntity albumEntity = new ClassAlbumEntity();
                albumEntity.setClassId(classId);
                albumEntity.setAlbumName(albumName);
                albumEntity.setPublisher(YueyunClient.getSelfId());
                commonSend(45, 0, classId, data, albumEntity, callBack);
            }
        });
    }

    /**
     * 同步班级相册
     * @param classId 班级ID
     * @param timeStamp 时间戳
     * @param way 获取方式
     * @param callBack 回调
     */
    private void reqSyncClassAlbum(final int classId, final long timeStamp, final int way, INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String data = ClassPackge.getSyncAlbumString(timeStamp, way);
                // The class id and the requested timestamp travel with the request as its extra
                // object, while the body holds only the timestamp and the way.
                Pair<Integer, Long> pair = new Pair<>(classId, timeStamp);
                commonSend(47, 0, classId, data, pair, callBack);
            }
        });
    }

    /***************************** 班级相关接口 end *******************************/

    /**************************** 班级成员相关接口 begin *******************************/

    /**
     * 绑定新学生
     * @param classID 班级ID
     * @param studentName 学生名称
     * @param userName 家长名称
     * @param callBack 回调
     */
    @Override
    public void bindingNewStudent(final int classID, String studentName, String userName, INotifyCallBack callBack){
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // studentName and userName are not declared final but are used inside the
                // anonymous Runnable, which compiles only while they stay effectively final;
                // reassigning them anywhere in the method breaks the build.
                String postData = ClassPackge.getbindingNewStudentString(studentName,userName);
                commonSend(23, 0, classID, postData, callBack);
            }
        });
    }
    /**
     * 绑定学生
     * @param classID 班级ID
     * @param studentId 学生ID
     * @param studentName 学生名称
     * @param userName 家长名称
     * @param callBack 回调
     */
    @Override
    public void bindingStudent(final int classID, final int studentId, String studentName, String userName, INotifyCallBack callBack){
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String postData = ClassPackge.getbindingStudentString(studentId, studentName, userName);
                commonSend(24, 0, classID, postData, callBack);
            }
        });
    }

    /**
     * 更改班级名称
     * @param length 身份
     * @param newClassName 新名称
     * @param classID 班级id
     */
    @Override
    public void updateClassName(final int length, final String newClassName, final int classID, INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // The length argument goes into the body as it stands, together with the new name;
                // the class is chosen by the id slot.
                String postdata = ClassPackge.getupdateClassNameString(length, newClassName);
                commonSend(25, 0, classID, postdata, callBack);
            }
        });
    }

    /**
     * 请求班级用户列表
     * @param classID 班级ID
     * @param callBack 回调
     */
    @Override
    public void reqGetClassUserList(final int classID, INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // A null body: the class id in the id slot is all that is sent.
                // reqSyncGetClassUserList reads the member table as soon as this call's callback
                // fires.
                commonSend(27, 0, classID, null, callBack);
            }
        });
    }

    /**
     * 同步获取班级成员列表
     * @param classID 班级ID
     * @param callBack 回调
     */
    @Override
    public void reqSyncGetClassUserList(final int classID, final INotifyCallBack callBack){
        // 这个接口不需要过度频繁请求
        if(ReqTimeManager.getInstance().needReq(FUNC_ID_CMD_XH_CLS_USER, classID + "")){
            // When the throttle allows a request, the list is fetched and then the member table is
            // read in the callback. The answer's error code is not checked, so the caller receives
            // the table contents with code 0 whether the request worked or not.
            reqGetClassUserList(classID, new INotifyCallBack() {
                @Override
                public void notifyCallBack(Object uiDataObj) {
                    // A fresh list each time, because queryMemberList fills the list it is given
                    // rather than returning one.
                    ArrayList<ClassMemberEntity> classMemberList = new ArrayList<>();
                    ClassTableManager.getClassMemberTable().queryMemberList(classMemberList, classID);
                    callbackUICustom(FUNC_ID_CMD_XH_CLS_USER, 0, callBack, classMemberList);
                }
            });
        }else{
            // Throttled path: no request is sent, the member table is read on a pool thread, and
            // the same FUNC_ID_CMD_XH_CLS_USER callback is made, so callers cannot tell which path
            // ran.
            getServiceShare().executeInFixedPool(new Runnable() {
                @Override
                public void run() {
                    ArrayList<ClassMemberEntity> classMemberList = new ArrayList<>();
                    ClassTableManager.getClassMemberTable().queryMemberList(classMemberList, classID);
                    callbackUICustom(FUNC_ID_CMD_XH_CLS_USER, 0, callBack, classMemberList);
                }
            });
        }
    }

    /**
     * 请求班级用户信息
     * @param classID 班级ID
     * @param userId 用户ID
     * @param callback 回调
     */
    @Override
    public void reqGetClassUser(final int classID, final int userId, INotifyCallBack callback) {
        // Class id 0 returns before any checks, without calling back.
        if(classID == 0){
            return;
        }
        // 避免重复请求用户信息
        if(!getServiceShare().addUserBasicReq(userId)){
            // addUserBasicReq is consulted before the not-exist list, so a user id it rejects
            // stops the call even if the pair has never failed before.
            return;
        }
        // Failed lookups are remembered in this shared list, so a pair recorded there is never
        // requested again from this method.
        List<String> list = getServiceShare().getUserNotExistList();
        // The not-exist list is matched against the class id and user id joined by "_", as a failed
        // answer stores them. For example, class 12 and user 30 are looked up as "12_30".
        if (list.contains(classID + "_" + userId)) {
            return;
        }
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String data = ClassPackge.getGetClassUserString(userId);
                // Uses the overload that names the service id explicitly and passes the boxed user
                // id as the extra object.
                commonSend(getServiceId(),
                        28, 0, classID, data, Integer.valueOf(userId), callback);
            }
        });
    }

    /**
     * 请求班级成员名称，本地班级成员库存在则直接获取，不存在则发起请求并返回好友昵称
     * @param classId 班级ID
     * @param userId 用户ID
     * @return 班级成员名称
     */
    @Override
    public String reqGetClassUserName(int classId, int userId){
        // Local first: a non-empty name from the member table is returned directly. When it is
        // empty, a background request for that member is started with no callback and the friend
        // nickname is returned instead, so a later call may return a different name once the
        // member row exists.
        String userName = ClassTableManager.getClassMemberTable().queryOneUserName(classId, userId);
        if(TextUtils.isEmpty(userName)){
            reqGetClassUser(classId, userId, null);
            // Returned at once while the member request is still queued; the result of that
            // request only affects later calls.
            return YueyunClient.getFriendService().getUserNick(userId);
        }
        return userName;
    }

    /**
     * 从数据库中请求班级成员名称
     * @param classId 班级ID
     * @param userId 用户ID
     * @return 班级成员名称
     */
    @Override
    public String reqGetClassUserNameFromDB(int classId, int userId){
        // Reads only the local table and starts no request, so an unknown member gives whatever
        // queryOneUserName returns for a missing row.
        return ClassTableManager.getClassMemberTable().queryOneUserName(classId, userId);
    }

    /**
     * 邀请用户进入班级
     * @param classID 班级ID
     * @param userName 要邀请的用户名称
     * @param length 要邀请的用户身份
     * @param currentUserName 当前用户名称身份
     * @param inviteAddClassPhone 邀请电话
     * @param callBack 回调
     */
    @Override
    public void reqInviteUserAddClass(final int classID, final String userName, final int length,
                                      final String currentUserName, final String inviteAddClassPhone, INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // All four invitation fields go into the body; the class id goes into the id slot.
                String postData = ClassPackge.getInviteUserAddClassString(userName, length,
                        currentUserName, inviteAddClassPhone);
                commonSend(29, 0, classID, postData, callBack);
            }
        });
    }

    /**
     * 请求待验证用户列表
     * @param classID 班级ID
     * @param timeStamp 时间戳
     * @param callBack 回调
     */
    @Override
    public void reqAuditList(final int classID, final long timeStamp,
                                INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // Only the timestamp is in the body, the class id picks the class.
                String postData = ClassPackge.getAuthstrListString(timeStamp);
                commonSend(61, 0, classID, postData, callBack);
            }
        });
    }

    /**
     * 同意或拒绝用户入班
     * @param id 入班申请ID
     * @param authstr 同意或拒绝成员申请
     * @param classID 班级ID
     * @param callBack 回调
     */
    @Override
    public void reqAuthstrUser(final String id, final int authstr, final int classID,
                                  INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // The application id and the accept or reject value make the body; the id is also
                // sent as the extra value, with the explicit service id overload.
                String data = ClassPackge.getAuthstrUserString(id, authstr);
                commonSend(getServiceId(), 32, 0, classID, data, id, callBack);
            }
        });
    }

    /**
     * 删除班级成员
     * @param classId 班级ID
     * @param userId 班级成员ID
     */
    @Override
    public void deleteClassMemberDB(int classId, int userId) {
        // Local-only delete; no request is sent to the server.
        ClassTableManager.getClassMemberTable().deleteMember(classId, userId);
    }

    /**
     * 删除班级下成员
     * @param classId 班级ID
     */
    @Override
    public void deleteMemberWhrereClassID(int classId) {
        // Removes every member row of the class from the local table only.
        ClassTableManager.getClassMemberTable().deleteMemberWhrereClassID(classId);
    }


    /**************************** 班级成员相关接口 end *********************************/

    /**************************** 班级动态相关接口 begin *******************************/

    /**
     * 领取考试结果
     * @param examId 结果ID
     * @param timeStamp 时间戳
     * @param classList 孩子列表
     * @param callBack 回调
     */
    @Override
    public void reqParentsGetResult(final int classID, final String examId,
                                       final long timeStamp, final List<Integer> classList,
                                       INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // Exam id, timestamp and the child list are all encoded into one body for the
                // class in the id slot.
                String postData = ClassPackge.getParentsGetResultString(
                        examId, timeStamp, classList);
                commonSend(66, 0, classID, postData, callBack);
            }
        });
    }

    /**
     * 请求班级动态文件
     * @param classID 班级ID
     * @param timeStamp 时间戳
     * @param way 获取方式
     * @param callBack 回调
     */
    @Override
    public void reqFileList(final int classID, final long timeStamp, final int way,
                               INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // Timestamp and way are in the body; the way value is passed through as given.
                String postData = ClassPackge.getFileListString(timeStamp, way);
                commonSend(71, 0, classID, postData, callBack);
            }
        });
    }
    /***************************** 班级动态相关接口 end *****************************/

    /***************************** 用户数据相关接口 begin ******************************/
    /**
     * 请求推荐教学机构列表
     * @param planId 学校ID
     * @param callBack 回调
     */
    @Override
    public void reqRecommendOrg(final int planId, INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // planId is the only body field and no class id is sent.
                String postData = ClassPackge.getRecommendOrgString(planId);
                commonSend(52, postData, callBack);
            }
        });
    }

    /**********************发布作业begin*****************************/
    /**
     * 发布家庭作业到班级（发布时自动上传相关资源）
     * @param content 作业内容
     * @param subject 科目
     * @param classID 班级ID
     * @param files 作业相关资源文件
     * @param callBack 回调
     */
    @Override
    public void reqPublishHomeWork(final String content, final String subject,
                                      final int classID, final List<FileParam> files, INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // The entity is built inside the pool job from the arguments, so nothing is sent
                // until the job runs.
                HomeWorkEntity homeWorkEntity = new HomeWorkEntity();
                homeWorkEntity.setContent(content);
                homeWorkEntity.setSubject(subject);
                homeWorkEntity.setClassID(classID);
                // addAll copies references only, so the FileParam objects are shared with the
                // caller and the setFileId calls below change the caller's objects too. A null
                // files list throws NullPointerException here, inside the pool job.
                List<FileParam> paramList = new ArrayList<FileParam>();
                paramList.addAll(files);
                homeWorkEntity.setFiles(paramList);

                //给作业生成id
                String id = UUID.randomUUID().toString();
                // This id keys the upload and sending task records, and sendHomeWorkImpl checks it
                // before sending.
                homeWorkEntity.setId(id);
                
                List<FileParam> filesall = homeWorkEntity.getFiles();
                for (int i = 0; i < filesall.size(); i++) {
                    FileParam fps = filesall.get(i);
                    // Each file id is derived from its file name and set before upload, so the
                    // uploader and the request body refer to the same id.
                    String fileId = YFileHelper.getFileIdByName(fps.getFileName());
                    fps.setFileId(fileId);
                }
                // Continues on this pool thread; registration, upload and sending all follow from
                // here.
                reqClassHomeWorkJson(homeWorkEntity, callBack);
            }
        });
    }

    /**
     * 发送作业操作
     * @param homeWorkEntity 作业实体
     * @param callBack 回调
     */
    private void reqClassHomeWorkJson(final HomeWorkEntity homeWorkEntity, final INotifyCallBack callBack) {
        // Both records are written before any upload. sendHomeWorkImpl sends only if
        // removeUploadTask for this id succeeds, so removing the upload record elsewhere before
        // then stops the homework from being sent; the sending record is not removed in this
        // class.
        getServiceShare().insertUploadTask(homeWorkEntity.getId());
        // 插入发送子列表
        getServiceShare().insertSendingTask(homeWorkEntity.getId());

        // A separate list is handed to the uploader, and it replaces the entity's files once the
        // upload succeeds.
        List<FileParam> filesall = new ArrayList<FileParam>();
        filesall.addAll(homeWorkEntity.getFiles());
        // 没有附件，直接发送
        if(filesall.isEmpty()){
            // With no attachments the send happens right away, still after both task records were
            // written.
            sendHomeWorkImpl(homeWorkEntity, callBack);
            return;
        }
            // When isSuccess is false nothing more happens on this path, so the caller's callback
            // is not invoked and the upload record for this id stays in place.
            PublishFileUploaderTcp.getInstance().uploadAttachs(filesall, new PublishFileUploaderTcp.TaskCallback() {
                @Override
                public void callback(String processParam, boolean isSuccess) {
                    if (isSuccess) {
                        homeWorkEntity.setFiles(filesall);
                        sendHomeWorkImpl(homeWorkEntity, callBack);
                    }
                }
            }, true);
    }

    /**
     * 发布作业
     * @param homeWorkEntity 作业实体
     * @param callBack 回调
     */
    private void sendHomeWorkImpl(final HomeWorkEntity homeWorkEntity, INotifyCallBack callBack){
        // 检测是否被取消
        if(!getServiceShare().removeUploadTask(homeWorkEntity.getId())){
            return;
        }
        // The whole entity, file ids included, is encoded into the body, and the class id from the
        // entity goes into the id slot.
        String data = ClassPackge.getPublishHomeWorkString(homeWorkEntity);
        commonSend(36, 0, homeWorkEntity.getClassID(), data, callBack);
    }

    /**
     * 获取作业ID，然后根据ID获取作业内容
     * @param classID 班级ID
     * @param callBack 回调
     */
    @Override
    public void reqGetHomeWorkID(final int classID, INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // The class id is passed both in the id slot and as the extra value.
                commonSend(38, 0, classID, null, classID, callBack);
            }
        });
    }

    /**
     * 获取班级作业列表，先获取ID，然后根据ID获取作业内容
     * @param classID 班级ID
     * @param timeStamp 时间戳
     * @param callback 回调
     */
    @Override
    public void reqGetHomeWorkListID(final int classID, final long timeStamp,
                                        final INotifyCallBack<ClassHomeWorkListCallback> callback) {
        getServiceShare().executeInFixedPool(new Runnable() {

            @Override
            public void run() {
                // Timestamp 0 always goes to the server for the id list first. Any other value
                // reads local rows first and only goes to the server when fewer than 10 are found.
                if (timeStamp == 0) {
                    reqGetHomeWorkID(classID, new INotifyCallBack<UIData>() {
                        @Override
                        public void notifyCallBack(UIData uiData) {
                            getHomeWorkListData(uiData.getErrorCode(), classID, timeStamp, callback);
                        }
                    });
                } else {
                    // Local rows older than the given timestamp; for timestamp 1000 with 7 such
                    // rows the branch below asks the server, with 12 rows it uses them directly.
                    List<HomeWorkEntity> list = ClassTableManager.getHomeWorkTable().loadHoemWorkListDown(classID, timeStamp);
                    // Ten rows count as a full local page, so the server is skipped and only
                    // missing details are fetched.
                    if (list != null && list.size() >= 10) {
                        checkHomeWorkIsHaveDetails(classID, ClassHomeWorkListCallback.RefreshType.TYPE_DOWN, timeStamp, list, callback);
                    } else {
                        reqGetHomeWorkID(classID, new INotifyCallBack<UIData>() {
                            @Override
                            public void notifyCallBack(UIData uiData) {
                                getHomeWorkListData(uiData.getErrorCode(), classID, timeStamp, callback);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 获取班级作业数据
     * @param errorCode 获取班级作业错误码
     * @param classID 班级ID
     * @param timeStamp 时间戳
     * @param callback 回调
     */
    private void getHomeWorkListData(final int errorCode, final int classID, final long timeStamp,
                                     final INotifyCallBack<ClassHomeWorkListCallback> callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            public void run() {
                // Timestamp 0 or below is a refresh from the top (TYPE_UP), a positive timestamp
                // is loading more (TYPE_DOWN); the same rule is used by all list handlers below.
                ClassHomeWorkListCallback.RefreshType refreshType = timeStamp <= 0 ? ClassHomeWorkListCallback.RefreshType.TYPE_UP : ClassHomeWorkListCallback.RefreshType.TYPE_DOWN;
                // On success the page is read again from the table, not taken from the answer, and
                // then checked for entries that still need details.
                if (errorCode == 0) {
                    List<HomeWorkEntity> list = ClassTableManager.getHomeWorkTable().loadHoemWorkListDown(classID, timeStamp);
                    checkHomeWorkIsHaveDetails(classID, refreshType, timeStamp, list, callback);
                } else {
                    // A failed id request gives a null list carrying the error code.
                    ClassHomeWorkListCallback listCallback = new ClassHomeWorkListCallback(null, classID, refreshType, errorCode);
                    runOnUIThreadObj(callback, listCallback);
                }
            }
        });
    }

    /**
     * 检查作业项是否有详情，没有则请求
     * @param classID 班级ID
     * @param refreshType 刷新类型
     * @param timeStamp 时间戳
     * @param list 作业项列表
     * @param callback 回调
     */
    private void checkHomeWorkIsHaveDetails(int classID, ClassHomeWorkListCallback.RefreshType refreshType,
                                            long timeStamp, List<HomeWorkEntity> list,
                                            INotifyCallBack<ClassHomeWorkListCallback> callback) {
        // A null or empty page is delivered at once with code 0 and no detail request.
        if (list == null || list.isEmpty()) {
            ClassHomeWorkListCallback listCallback = new ClassHomeWorkListCallback(list, classID, refreshType, 0);
            runOnUIThreadObj(callback, listCallback);
            return;
        }

        // An entry with an empty subject counts as lacking details; all such entries go into one
        // batch detail request.
        List<HomeWorkEntity> needGetDetailIdList = new ArrayList<HomeWorkEntity>();
        for (HomeWorkEntity infoEntity : list) {
            String subject = infoEntity.getSubject();
            if (TextUtils.isEmpty(subject)) {
                needGetDetailIdList.add(infoEntity);
            }
        }

        // When every entry already has a subject the page is delivered as read, with no request.
        if (needGetDetailIdList.isEmpty()) {
            ClassHomeWorkListCallback listCallback = new ClassHomeWorkListCallback(list, classID, refreshType, 0);
            runOnUIThreadObj(callback, listCallback);
        } else {
            //获取作业详情
            reqGetHomeWorkList(classID, needGetDetailIdList, new INotifyCallBack<UIData>() {
                @Override
                public void notifyCallBack(UIData uiData) {
                    // Only the entries without subject were requested, but handleGetHomeWorkInfo
                    // reloads the whole page from the table with the original timestamp.
                    handleGetHomeWorkInfo(uiData, timeStamp, classID, refreshType, callback);
                }
            });
        }
    }

    /**
     * 处理作业信息
     * @param uiData 接口返回参数
     * @param timeStamp 时间戳
     * @param classID 班级ID
     * @param refreshType 刷新类型
     * @param callback 回调
     */
    private void handleGetHomeWorkInfo(final UIData uiData, final long timeStamp, final int classID,
                                       final ClassHomeWorkListCallback.RefreshType refreshType,
                                       final INotifyCallBack<ClassHomeWorkListCallback> callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // On success the page is reloaded with the same timestamp, so the caller gets the
                // table rows rather than the answer data; on failure a null list with the error
                // code.
                if (uiData.getErrorCode() == 0) {
                    List<HomeWorkEntity> list = ClassTableManager.getHomeWorkTable().loadHoemWorkListDown(classID, timeStamp);
                    ClassHomeWorkListCallback listCallback = new ClassHomeWorkListCallback(list, classID, refreshType, 0);
                    runOnUIThreadObj(callback, listCallback);
                } else {
                    ClassHomeWorkListCallback listCallback = new ClassHomeWorkListCallback(null, classID, refreshType, uiData.getErrorCode());
                    runOnUIThreadObj(callback, listCallback);
                }
            }
        });
    }

    /**********************发布作业end****************************/

    /*****************发布班级通知/公告（可上传相关资源）begin**************/

    /**
     * 发布班级通知/公告（可上传相关资源）
     * @param title 标题
     * @param classID 班级id
     * @param files 文件列表
     * @param callBack 回调
     */
    @Override
    public void reqPubAffiche(final String title, final int classID,
                                 final List<FileParam> files, INotifyCallBack callBack) {

        // The outer job only queues the inner one, so all the work runs in a second pool task.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {

                // Runs on a pool thread because managerWordFile may write a text file to disk.
                getServiceShare().executeInFixedPool(new Runnable() {
                    public void run() {

                        AfficheEntity afficheEntity = new AfficheEntity();
                        // Called before the attachment loop, so a txt id set here for overflow
                        // text can be replaced by the id of an attachment of type 7 in the loop
                        // below.
                        managerWordFile(title,afficheEntity);

                        afficheEntity.setClassID(classID);
                        afficheEntity.setPublishTeacher(YueyunClient.getSelfId());
                        // Shallow copy: the FileParam objects are the caller's and get their file
                        // ids set below.
                        List<FileParam> paramList = new ArrayList<FileParam>();
                        paramList.addAll(files);
                        afficheEntity.setFiles(paramList);
                        //生成Id
                        String id = UUID.randomUUID().toString();
                        afficheEntity.setId(id);


                        // Each attachment gets its id from its file name before upload, as for
                        // homework.
                        List<FileParam> fileList = afficheEntity.getFiles();
                        for (int i = 0; i < fileList.size(); i++) {
                            FileParam fps = fileList.get(i);
                            String fileId = YFileHelper.getFileIdByName(fps.getFileName());
                            fps.setFileId(fileId);
                            // An attachment of type 7 is treated as the notice text file and its
                            // id is stored as the txt id.
                            if(fps.getFileType() == 7){
                                // 说明其文字字段为txt，做下标记
                                afficheEntity.setTxtFileId(fileId);
                            }
                        }
                        // Runs on this pool thread; registration and upload continue in
                        // reqClassAfficheJson.
                        reqClassAfficheJson(afficheEntity, callBack);

                    }
                });
            }
        });

    }

    /**
     * 发送公告
     * @param afficheEntity 公告实体
     * @param callBack 回调
     */
    private void reqClassAfficheJson(final AfficheEntity afficheEntity, final INotifyCallBack callBack) {
        // Same two records as for homework, written before any upload; sendClassAfficheImpl sends
        // only while removeUploadTask for this id still succeeds.
        getServiceShare().insertUploadTask(afficheEntity.getId());
        getServiceShare().insertSendingTask(afficheEntity.getId());

        // A working copy for the uploader; after a successful upload it becomes the entity's file
        // list, with the text file taken out.
        List<FileParam> filesall = new ArrayList<FileParam>();
        filesall.addAll(afficheEntity.getFiles());
        // A txt id becomes an extra upload entry of type 7 named after the id, so the overflow
        // text is uploaded with the attachments; for txt id "abc" the entry is "abc.txt".
        String txtFileId = afficheEntity.getTxtFileId();
        if(!TextUtils.isEmpty(txtFileId)){
            filesall.add(new FileParam(txtFileId, txtFileId + ".txt", 7));
        }
        // 没有附件，直接发送
        if(filesall.isEmpty()){
            // Sent at once only when there are neither attachments nor a text file.
            sendClassAfficheImpl(afficheEntity, callBack);
            return;
        }

        // When isSuccess is false nothing more happens, so the callback is not invoked and the
        // upload record remains.
        PublishFileUploaderTcp.getInstance().uploadAttachs(filesall, new PublishFileUploaderTcp.TaskCallback() {
            @Override
            public void callback(String processParam, boolean isSuccess) {
                if(isSuccess) {
                    // The first entry of type 7 is taken back out and its id stored as the txt id,
                    // so the text file travels in its own body field rather than among the
                    // attachments.
                    for(FileParam param : filesall){
                        if(param.getFileType() == 7){
                            // 此为txt文本
                            afficheEntity.setTxtFileId(param.getFileId());
                            // The loop breaks right after remove, so the for-each iterator is
                            // never advanced over the changed list, which would throw
                            // ConcurrentModificationException.
                            filesall.remove(param);
                            break;
                        }
                    }
                    // The entity now holds the uploaded attachments without the text file.
                    afficheEntity.setFiles(filesall);
                    sendClassAfficheImpl(afficheEntity, callBack);
                }
            }
        }, true);

    }

    /**
     * 发布公告
     * @param afficheEntity  公告实体
     * @param callBack 回调
     */
    private void sendClassAfficheImpl(final AfficheEntity afficheEntity, INotifyCallBack callBack){
        // 检测是否被取消
        if(!getServiceShare().removeUploadTask(afficheEntity.getId())){
            return;
        }

        // Title, detail, txt id and files each become separate fields of the notice body.
        String data = ClassPackge.getPubClassAfficheBody(afficheEntity.getTitle(),
                afficheEntity.getDetail(), afficheEntity.getTxtFileId(), afficheEntity.getFiles());
        commonSend(40, 0, afficheEntity.getClassID(), data, callBack);
    }

    /*****************发布班级通知/公告（可上传相关资源）end**************/

    /*************** 获取班级通知列表begin *******************/

    /**
     * 获取班级公告ID
     * @param classID 班级ID
     * @param timeStamp 时间戳
     * @param way 获取方式
     * @param callBack 回调
     */
    @Override
    public void reqGetAfficheID(final int classID, final long timeStamp,
                                        final int way, INotifyCallBack callBack){
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // Timestamp and way form the body; the class id is also passed as the extra value.
                String data = ClassPackge.getGetAfficheIDString(timeStamp, way);
                commonSend(42, 0, classID, data, classID, callBack);
            }
        });
    }


    /**
     * 根据时间戳获取班级公告数据，需要先获取ID，根据ID获取完整数据
     * @param classID 班级ID
     * @param timeStamp 时间戳
     * @param way 获取方式
     * @param callbak 回调
     */
    @Override
    public void reqGetAfficheListUp(final int classID, final long timeStamp,
                                       final int way, final INotifyCallBack<ClassAfficheListCallback> callbak) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // Only timestamp 0 together with way 1 goes straight to the server; any other pair
                // reads local rows first, so timestamp 0 with way 2 reads the table before asking.
                if (timeStamp == 0 && way == 1) {
                    reqGetAfficheID(classID, timeStamp, way, new INotifyCallBack<UIData>() {
                        @Override
                        public void notifyCallBack(UIData uiData) {
                            reqGetAfficheIDData(uiData.getErrorCode(), classID, timeStamp, callbak);
                        }
                    });
                } else {
                    // Notices older than the timestamp from the local id table.
                    List<AfficheEntity> list =
                            ClassTableManager.getAfficheIDTable().loadAfficheListDown(classID, timeStamp);
                    // Ten or more local rows are used directly, as for homework and circle posts.
                    if (list != null && list.size() >= 10) {
                        checkAfficheIsHaveDetails(classID, ClassAfficheListCallback.RefreshType.TYPE_DOWN,
                                timeStamp, list, callbak);
                    } else {
                        reqGetAfficheID(classID, timeStamp, way, new INotifyCallBack<UIData>() {
                            @Override
                            public void notifyCallBack(UIData uiData) {
                                reqGetAfficheIDData(uiData.getErrorCode(), classID, timeStamp, callbak);

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 根据公告ID获取完整数据
     * @param errorCode 错误码
     * @param classID 班级ID
     * @param timeStamp 时间戳
     * @param callback 回调
     */
    private void reqGetAfficheIDData(final int errorCode, final int classID, final long timeStamp,
                                     final INotifyCallBack<ClassAfficheListCallback> callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            public void run() {
                // Same rule as for homework: timestamp 0 or below gives TYPE_UP, otherwise
                // TYPE_DOWN.
                ClassAfficheListCallback.RefreshType refreshType = timeStamp <= 0 ? ClassAfficheListCallback.RefreshType.TYPE_UP : ClassAfficheListCallback.RefreshType.TYPE_DOWN;
                if (errorCode == 0) {
                    List<AfficheEntity> list = ClassTableManager.getAfficheIDTable().loadAfficheListDown(classID, timeStamp);
                    checkAfficheIsHaveDetails(classID, refreshType, timeStamp, list, callback);
                } else {
                    ClassAfficheListCallback listCallback = new ClassAfficheListCallback(null, classID, refreshType, errorCode);
                    runOnUIThreadObj(callback, listCallback);
                }
            }
        });
    }


    /**
     * 检查公告是否存在数据详情
     * @param classID 班级ID
     * @param refreshType 刷新类型
     * @param timeStamp 时间戳
     * @param list 列表
     * @param callback 回调
     */
    private void checkAfficheIsHaveDetails(int classID, ClassAfficheListCallback.RefreshType refreshType,
                                           long timeStamp, List<AfficheEntity> list,
                                           INotifyCallBack<ClassAfficheListCallback> callback) {
        // A null or empty page is delivered with code 0 and no detail request.
        if (list == null || list.isEmpty()) {
            ClassAfficheListCallback listCallback = new ClassAfficheListCallback(list, classID, refreshType, 0);
            runOnUIThreadObj(callback, listCallback);
            return;
        }

        List<AfficheEntity> needGetDetailIdList = new ArrayList<AfficheEntity>();
        // A notice lacks details only when it has neither a title nor any files; one with files
        // but an empty title counts as complete.
        for (AfficheEntity infoEntity : list) {
            String title = infoEntity.getTitle();
            List<FileParam> files = infoEntity.getFiles();
            // A null file list is treated the same as an empty one.
            if (TextUtils.isEmpty(title) && (files == null || files.size() == 0)) {
                needGetDetailIdList.add(infoEntity);
            }
        }

        if (needGetDetailIdList.isEmpty()) {
            ClassAfficheListCallback listCallback = new ClassAfficheListCallback(list, classID, refreshType, 0);
            runOnUIThreadObj(callback, listCallback);
        } else {
            // All notices lacking details are fetched in one batch request, after which the page
            // is reloaded.
            reqGetAfficheDetailList(classID, needGetDetailIdList, new INotifyCallBack<UIData>() {
                @Override
                public void notifyCallBack(UIData uiData) {
                    handleGetAfficheInfo(uiData, timeStamp, classID, refreshType, callback);
                }
            });
        }
    }

    /**
     * 处理公告信息
     * @param uiData 接口回调
     * @param timestamp 时间戳
     * @param classId 班级ID
     * @param refreshType 刷新类型
     * @param callback 回调
     */
    private void handleGetAfficheInfo(final UIData uiData, final long timestamp,
                                      final int classId, final ClassAfficheListCallback.RefreshType refreshType,
                                      final INotifyCallBack<ClassAfficheListCallback> callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // Success reloads the page from the table with the original timestamp; failure
                // gives a null list with the error code.
                if (uiData.getErrorCode() == 0) {
                    List<AfficheEntity> list = ClassTableManager.getAfficheIDTable().loadAfficheListDown(
                            classId, timestamp);
                    ClassAfficheListCallback listCallback = new ClassAfficheListCallback(list, classId, refreshType, 0);
                    runOnUIThreadObj(callback, listCallback);
                } else {
                    ClassAfficheListCallback listCallback = new ClassAfficheListCallback(null, classId, refreshType, uiData.getErrorCode());
                    runOnUIThreadObj(callback, listCallback);
                }
            }
        });
    }

    /**
     * 获取公告详情
     * @param classID 班级ID
     * @param afficheEntities 公告实体
     * @param callBack 回调
     */
    @Override
    public void reqGetAfficheDetailList(final int classID, final List<AfficheEntity> afficheEntities,
                                           INotifyCallBack callBack){
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String data = ClassPackge.getGetAfficheDetailListString(afficheEntities);
                commonSend(43, 0, classID, data, callBack);
            }
        });
    }

    /*************** 获取班级通知列表end ********************/


    /**
     * 获取公告详细内容（含附件）
     * @param classId 班级ID
     * @param afficheId 公告ID
     * @param callBack 回调
     */
    @Override
    public void reqGetAfficheContent(final int classId, final String afficheId, final INotifyCallBack callBack){
                // Unlike its neighbours this runs on the caller's thread, not the pool; the notice
                // id is also passed as the extra value.
                String data = ClassPackge.getAfficheDetailString(afficheId);
                commonSend(44, 0, classId, data, afficheId, callBack);
    }

    /***********************************发班级圈:begin************************************/
    /**
     * 发布班级圈
     * @param title 发布内容的标题
     * @param classId 圈圈所属班级
     * @param files 发圈所带附件
     * @param callBack 回调
     */
    @Override
    public void reqPubClassCircle(final String title, final int classId,
                                  final List<FileParam> files, INotifyCallBack callBack) {

        // Same publishing flow as notices, but in one pool job instead of two nested ones.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {

                ClassCircleEntity circleEntity = new ClassCircleEntity();
            	// Split before the files are set; unlike notices, a passed attachment of type 7 is
            	// not recorded as the txt id here.
            	managerWordFile(title,circleEntity);
                circleEntity.setClassId(classId);
                circleEntity.setPublisher(YueyunClient.getSelfId());
                List<FileParam> paramList = new ArrayList<FileParam>();
                paramList.addAll(files);
                circleEntity.setFiles(paramList);

                //给class circle 生成id
                String id = UUID.randomUUID().toString();
                circleEntity.setId(id);

                // Each attachment gets its file id from its name before upload.
                List<FileParam> fileList = circleEntity.getFiles();
                for (int i = 0; i < fileList.size(); i++) {
                    FileParam fps = fileList.get(i);
                    String fileId = YFileHelper.getFileIdByName(fps.getFileName());
                    fps.setFileId(fileId);
                }

                // Runs on this pool thread; upload and sending continue there.
                reqClassCircelJson(circleEntity, callBack);
            }

        });
    }

    /**
     * 发圈
     * @param circleEntity 圈圈实体
     * @param callBack 回调
     */
    private void reqClassCircelJson(final ClassCircleEntity circleEntity, final INotifyCallBack callBack) {
        // Written before any upload; sendClassCircleImpl sends only while removeUploadTask still
        // succeeds for this id.
        getServiceShare().insertUploadTask(circleEntity.getId());
        getServiceShare().insertSendingTask(circleEntity.getId());

        List<FileParam> filesall = new ArrayList<FileParam>();
        filesall.addAll(circleEntity.getFiles());
        // The overflow text file from managerWordFile becomes an extra upload entry named after
        // its id with type 7.
        String txtFileId = circleEntity.getTxtFileId();
        if(!TextUtils.isEmpty(txtFileId)){
            filesall.add(new FileParam(txtFileId, txtFileId + ".txt" , 7));
        }
        // 没有附件，直接发送
        if(filesall.isEmpty()){
            sendClassCircleImpl(circleEntity, callBack);
            return;
        }
        // When isSuccess is false nothing more happens, so the callback is not invoked.
        PublishFileUploaderTcp.getInstance().uploadAttachs(filesall, new PublishFileUploaderTcp.TaskCallback() {
            @Override
            public void callback(String processParam, boolean isSuccess) {
                if(isSuccess){
                    // The text file entry is taken back out so its id goes in the txt field of the
                    // body; breaking right after remove keeps the for-each iterator from running
                    // over the changed list.
                    for(FileParam param : filesall){
                        if(param.getFileType() == 7){
                            // 此为txt文本
                            circleEntity.setTxtFileId(param.getFileId());
                            filesall.remove(param);
                            break;
                        }
                    }
                    circleEntity.setFiles(filesall);
                    sendClassCircleImpl(circleEntity, callBack);
                }
            }
        }, true);
    }

    /**
     * 发送发圈数据
     * @param circleEntity 圈圈实体
     * @param callBack 回调
     */
    private void sendClassCircleImpl(final ClassCircleEntity circleEntity, INotifyCallBack callBack){
        // Stops silently, with no callback, when the upload record for this post is already gone.
        if(!getServiceShare().removeUploadTask(circleEntity.getId())){
            return;
        }

        // Title, detail, txt id and remaining files become separate body fields; the entity itself
        // is passed as the extra object.
        String data = ClassPackge.getPubClassCircleBody(
                circleEntity.getTitle(), circleEntity.getDetail(), circleEntity.getTxtFileId(), circleEntity.getFiles());
        commonSend(54, 0, circleEntity.getClassId(), data, circleEntity, callBack);
    }
    /***********************************发班级圈:end**************************************/


    /***
     * 获取班级圈列表，本地数据不足时再请求数据.
     * @param classId 班级id
     * @param timeStamp 时间戳
     * @param callBack 回调
     **/
    @Override
    public void getClassCircleListDown(final int classId, final long timeStamp, final INotifyCallBack<ClassCircleListCallback> callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {

            @Override
            public void run() {
                // First page (timestamp 0 or below): a server sync only when ReqTimeManager allows
                // one for this class, keyed by the class id as a string, e.g. "12" for class 12;
                // otherwise the local table is used.
                if (timeStamp <= 0) {
                    // The throttle is per class, so refreshing one class does not delay another.
                    if (ReqTimeManager.getInstance().needReq(FUNC_ID_CMD_XH_CIR_SYNC, "" + classId)) {
                        reqSyncClassCircle(classId, 0, 2, new INotifyCallBack<UIData>() {
                            @Override
                            public void notifyCallBack(UIData uiData) {
                                handleReqCircleListCallback(uiData.getErrorCode(), timeStamp, classId, callBack);
                            }
                        });
                    } else {
                        // Throttled first page: local rows with timestamp 0 or below, checked for
                        // missing details, delivered as TYPE_UP.
                        List<ClassCircleEntity> list = ClassTableManager.getClassCircleIdTable().loadCircleListDown(classId, timeStamp);
                        checkAndReqDetails(classId, ClassCircleListCallback.RefreshType.TYPE_UP, timeStamp, list, callBack);
                    }

                } else {
                    List<ClassCircleEntity> list = ClassTableManager.getClassCircleIdTable().loadCircleListDown(classId, timeStamp);
                    // Ten or more local rows count as a full page and skip the sync.
                    if (list != null && list.size() >= 10) {
                        checkAndReqDetails(classId, ClassCircleListCallback.RefreshType.TYPE_DOWN, timeStamp, list, callBack);
                    } else {
                        // Too few local rows: sync from the given timestamp with way 2, then
                        // reload through handleReqCircleListCallback.
                        reqSyncClassCircle(classId, timeStamp, 2, new INotifyCallBack<UIData>() {
                            @Override
                            public void notifyCallBack(UIData uiData) {
                                handleReqCircleListCallback(uiData.getErrorCode(), timeStamp, classId, callBack);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Called after a circle sync answer. On success it reloads the page from the id table and
     * passes it through checkAndReqDetails; on failure it delivers a null list with the error
     * code.
     */
    private void handleReqCircleListCallback(final int errorCode, final long timeStamp,
                                             final int classId,
                                             final INotifyCallBack<ClassCircleListCallback> callback) {
        getServiceShare().executeInFixedPool(new Runnable() {

            @Override
            public void run() {
                // Timestamp 0 or below gives TYPE_UP, otherwise TYPE_DOWN.
                ClassCircleListCallback.RefreshType refreshType = timeStamp <= 0 ? ClassCircleListCallback.RefreshType.TYPE_UP
                        : ClassCircleListCallback.RefreshType.TYPE_DOWN;
                if (errorCode == 0) {
                    List<ClassCircleEntity> list = ClassTableManager.getClassCircleIdTable().
                            loadCircleListDown(classId, timeStamp);
                    checkAndReqDetails(classId, refreshType, timeStamp, list, callback);
                } else {
                    ClassCircleListCallback listCallback = new ClassCircleListCallback(null, classId,
                            refreshType, errorCode);
                    runOnUIThreadObj(callback, listCallback);
                }
            }
        });

    }

    /**
     * Delivers the page at once when no entry lacks details, otherwise batch-requests the missing
     * ones and lets handleGetCircleInfo reload and deliver the page.
     */
    private void checkAndReqDetails(int classId, ClassCircleListCallback.RefreshType refreshType, long timeStamp,
                                    List<ClassCircleEntity> list,
                                    final INotifyCallBack<ClassCircleListCallback> callback) {
        // A null or empty page is delivered with code 0 and no request.
        if (list == null || list.isEmpty()) {
            ClassCircleListCallback listCallback = new ClassCircleListCallback(list, classId, refreshType, 0);
            runOnUIThreadObj(callback, listCallback);
            return;
        }

        List<ClassCircleEntity> needGetDetailIdList = new ArrayList<ClassCircleEntity>();
        for (ClassCircleEntity infoEntity : list) {
            String title = infoEntity.getTitle();
            // A post lacks details only when its title is empty and its hasAttachs flag is false;
            // the flag is used here, not the file list as for notices.
            boolean hasAttachs = infoEntity.isHasAttachs();
            if (TextUtils.isEmpty(title) && !hasAttachs) {
                needGetDetailIdList.add(infoEntity);
            }
        }

        if (needGetDetailIdList.isEmpty()) {
            ClassCircleListCallback listCallback = new ClassCircleListCallback(list, classId, refreshType, 0);
            runOnUIThreadObj(callback, listCallback);
        } else {
            // All posts lacking details go into one batch request.
            reqClassCircleBatch(classId, needGetDetailIdList, new INotifyCallBack<UIData>() {
                @Override
                public void notifyCallBack(UIData uiData) {
                    handleGetCircleInfo(uiData, timeStamp, classId, refreshType, callback);
                }
            });
        }
    }

    /***
     * 我的三项通知显示
     *
     * @param timeStamp 时间戳
     * @param callback  回调
     * **/
    @Override
    public void getClassInformations(final long timeStamp, final INotifyCallBack<ClassInfoFlowCallback> callback) {
        // Reads only the local information flow table; no request is sent.
        getServiceShare().executeInFixedPool(new Runnable() {
            public void run() {
                // Entries are chosen by the given timestamp inside queryInfoFlow; the result is
                // passed as is, even when empty.
                List<ClassInfoEntity> list = ClassTableManager.getClassInformationFlowTable().queryInfoFlow(timeStamp);
                ClassInfoFlowCallback listCallback = new ClassInfoFlowCallback(list);
                runOnUIThreadObj(callback, listCallback);
            }
        });
    }

    /**
     * 处理班级圈详情
     * @param uiData 接口回调
     * @param timeStamp 时间戳
     * @param classId 班级ID
     * @param refreshType 刷新类型
     * @param callback 回调
     */
    private void handleGetCircleInfo(final UIData uiData, final long timeStamp, final int classId,
                                     final ClassCircleListCallback.RefreshType refreshType,
                                     final INotifyCallBack<ClassCircleListCallback> callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // Success reloads the page from the id table with the original timestamp; failure
                // gives a null list with the error code.
                if (uiData.getErrorCode() == 0) {
                    List<ClassCircleEntity> list = ClassTableManager.getClassCircleIdTable()
                            .loadCircleListDown(classId, timeStamp);
                    ClassCircleListCallback listCallback = new ClassCircleListCallback(list, classId, refreshType, 0);
                    runOnUIThreadObj(callback, listCallback);
                } else {
                    ClassCircleListCallback listCallback = new ClassCircleListCallback(null, classId, refreshType,
                            uiData.getErrorCode());
                    runOnUIThreadObj(callback, listCallback);
                }
            }
        });
    }


    /**
     * 获取班级圈列表
     *
     * @param classId 班级ID
     */

    @Override
    public void getClassCircleListUp(int classId, INotifyCallBack callback) {
        // Delegates with timestamp 0, so a refresh goes through the per-class throttle in
        // getClassCircleListDown.
        getClassCircleListDown(classId, 0, callback);
    }

    /***
     * 获取班级相册列表,刷新时清除本地数据库，再请求数据.
     *
     * @param classId  班级id
     * @param timeStamp 时间戳
     * @param callback 回调
     **/

    @Override
    public void getClassAlbumListDown(final int classId, final long timeStamp, final INotifyCallBack<ClassAlbumListCallback> callback) {

        {
            // Unlike most list methods, this body runs on the caller's thread; only the request
            // and the result handler are moved to the pool.
            if (timeStamp <= 0) {
                // Per-class throttle keyed by the class id string, as for circle posts.
                if (ReqTimeManager.getInstance().needReq(FUNC_ID_CMD_XH_RELE_PHO_SYNC, "" + classId)) {
                    // The class's album rows are deleted before the sync, so until the answer
                    // arrives the table holds none of this class's albums.
                    ClassTableManager.getClassAlbumTable().deleteForClassID(classId);
                    reqSyncClassAlbum(classId, 0, 2, new INotifyCallBack<UIData>() {
                        @Override
                        public void notifyCallBack(UIData uiData) {
                            handleReqListCallback(classId, uiData.getErrorCode(), 0, callback);
                        }
                    });
                } else {
                    // Throttled refresh: the local rows are delivered as a success with code 0.
                    handleReqListCallback(classId, 0, 0, callback);
                }
            } else {
                // The local table is read here on the caller's thread; ten or more rows skip the
                // server.
                List<ClassAlbumEntity> list = ClassTableManager.getClassAlbumTable().loadAlbumListDown(classId, timeStamp);
                if (list != null && list.size() >= 10) {
                    handleReqListCallback(classId, 0, timeStamp, callback);
                } else {
                    reqSyncClassAlbum(classId, timeStamp, 2, new INotifyCallBack<UIData>() {
                        @Override
                        public void notifyCallBack(UIData uiData) {
                            handleReqListCallback(classId, uiData.getErrorCode(), timeStamp, callback);
                        }
                    });
                }
            }
        }

    }

    /**
     * Always reloads from the album table on success instead of using the answer; a failure gives
     * a null list with the error code.
     */
    private void handleReqListCallback(final int classId, final int errorCode, final long timeStamp,
                                       final INotifyCallBack<ClassAlbumListCallback> callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            public void run() {
                // Timestamp 0 or below gives TYPE_UP, otherwise TYPE_DOWN.
                ClassAlbumListCallback.RefreshType refreshType = timeStamp <= 0 ? ClassAlbumListCallback.RefreshType.TYPE_UP
                        : ClassAlbumListCallback.RefreshType.TYPE_DOWN;
                if (errorCode == 0) {

                    List<ClassAlbumEntity> list = ClassTableManager.getClassAlbumTable().loadAlbumListDown(classId, timeStamp);
                    ClassAlbumListCallback listCallback = new ClassAlbumListCallback(list, classId, refreshType, errorCode);
                    runOnUIThreadObj(callback, listCallback);
                } else {
                    ClassAlbumListCallback listCallback = new ClassAlbumListCallback(null, classId,
                            refreshType, errorCode);
                    runOnUIThreadObj(callback, listCallback);
                }
            }
        });

    }


    /***
     * 获取班级圈详情
     *
     * @param classId  班级Id
     * @param circleId 该条班级圈的id
     * @param notifier 回调
     **/
    @Override
    public void reqGetClassCircleDetail(final int classId, final String circleId, INotifyCallBack notifier) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // This body comes from CirclePackge rather than ClassPackge; the circle id is also
                // sent as the extra value.
                String postData = CirclePackge.getClassCircleDetail(circleId);
                commonSend(63, 0, classId, postData, circleId, notifier);
            }
        });
    }

    /***
     * 刷新班级相册列表
     * **/
    @Override
    public void getClassAlbumListUp(final int classId, INotifyCallBack<ClassAlbumListCallback> callBack) {
        // getClassAlbumListDown does table work on the thread that calls it, so it is wrapped in a
        // pool job here.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                getClassAlbumListDown(classId, 0, callBack);
            }
        });
    }

    /***
     * 上传相册图片
     *
     * @param picpathList 多张图片本地地址的集合
     * @param albumName   相册名称
     * @param callBack    回调
     **/
    @Override
    public void reqPubAlbumPics(final int classId, final String albumId, final String albumName, final List<String> picpathList, final INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            public void run() {
                // Filled on the pool thread and later used both as the upload list and as the
                // album's file list sent to the server.
                final List<FileParam> fileParams = new ArrayList<>();
                for (String picPath : picpathList) {
                    // The file id is the file name between the last "/" and the last ".";
                    // "/sdcard/DCIM/img_01.jpg" gives "img_01". Each file name must contain a dot,
                    // otherwise substring throws StringIndexOutOfBoundsException and ends the job.
                    int dotIndex = picPath.lastIndexOf("/");
                    String pathDoc = picPath.substring(dotIndex + 1);
                    int deIndex = pathDoc.lastIndexOf(".");
                    String fileId = pathDoc.substring(0, deIndex);
                    // The picture is copied into the SDK's own picture path for that id, and that
                    // copy is the path uploaded.
                    String path = YFileHelper.getPicPath(fileId);
                    YFileUtils.copyFileByPath(picPath, path);
                    AlbumPicEntity picEntity = new AlbumPicEntity();
                    // Every picture is given type 1, and its file name is rebuilt from the id and
                    // this type.
                    picEntity.setFileType(1);
                    picEntity.setFileId(fileId);
                    picEntity.setFileName(YFileHelper.makeFileName(picEntity.getFileId(), picEntity.getFileType()));
                    picEntity.setPath(path);
                    fileParams.add(picEntity);
                }

                // No upload or sending task record is written for album pictures, so there is no
                // cancel check before sending; when isSuccess is false nothing more happens.
                PublishFileUploaderTcp.getInstance().uploadAttachs(fileParams, new PublishFileUploaderTcp.TaskCallback() {
                    @Override
                    public void callback(String processParam, boolean isSuccess) {
                        if (isSuccess) {
                            // The album id and the uploaded file list travel with the request as
                            // its extra object.
                            Pair<String, List<FileParam>> pair = new Pair<String, List<FileParam>>(albumId, fileParams);
                            String name = albumName;
                            // An empty album name is replaced by the name stored for that album id
                            // in the local album table.
                            if(TextUtils.isEmpty(albumName)) {
                                name = queryAlbumName(albumId);
                            }
                            String data = ClassPackge.getPubAlbumPicsString(albumId, name, fileParams);
                            commonSend(48, 0, classId, data, pair, callBack);
                        }
                    }
                }, true);
            }
        });
    }

    /**
     * Reads the local album table only; an unknown album id gives whatever queryName returns for a
     * missing row.
     */
    private String queryAlbumName(String albumId){
        return ClassTableManager.getClassAlbumTable().queryName(albumId);
    }

    /**
     * 获取相片列表
     *
     * @param albumId   相册id
     * @param timeStamp 时间戳
     * @param callBack  回调
     */
    @Override
    public void getAlbumPics(final int classId, final String albumId, final long timeStamp, final INotifyCallBack<AlbumPicListCallback> callBack) {
        // Runs on the caller's thread. First page uses a throttle keyed by the album id; later
        // pages treat 100 local pictures as a full page, not the 10 used for other lists.
        if (timeStamp <= 0) {
            // The key is the album id, so each album has its own refresh timer.
            if (ReqTimeManager.getInstance().needReq(FUNC_ID_CMD_XH_PHO_GET_PIC, "" + albumId)) {
                reqGetAlbumPics(classId, albumId, 0, new INotifyCallBack<UIData>() {
                    @Override
                    public void notifyCallBack(UIData uiData) {
                        handleReqAlbumPicListCallback(albumId, uiData.getErrorCode(), 0, callBack);
                    }
                });
            } else {
                handleReqAlbumPicListCallback(albumId, 0, 0, callBack);
            }
        } else {
            List<AlbumPicEntity> list = ClassTableManager.getClassAlbumPicTable().loadAlbumPicListDown(albumId, timeStamp);
            // With 100 or more local pictures the server is skipped; 99 triggers a request from
            // the given timestamp.
            if (list != null && list.size() >= 100) {
                handleReqAlbumPicListCallback(albumId, 0, timeStamp, callBack);
            } else {
                reqGetAlbumPics(classId, albumId, timeStamp, new INotifyCallBack<UIData>() {
                    @Override
                    public void notifyCallBack(UIData uiData) {
                        handleReqAlbumPicListCallback(albumId, uiData.getErrorCode(), timeStamp, callBack);
                    }
                });
            }
        }

    }

    private void handleReqAlbumPicListCallback(final String albumId, final int errorCode, final long timeStamp, final INotifyCallBack<AlbumPicListCallback> callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            public void run() {
                // Timestamp 0 or below gives TYPE_UP, otherwise TYPE_DOWN; success reloads from
                // the picture table, failure gives a null list with the code.
                AlbumPicListCallback.RefreshType refreshType = timeStamp <= 0 ? AlbumPicListCallback.RefreshType.TYPE_UP : AlbumPicListCallback.RefreshType.TYPE_DOWN;
                if (errorCode == 0) {
                    List<AlbumPicEntity> list = ClassTableManager.getClassAlbumPicTable().loadAlbumPicListDown(albumId, timeStamp);
                    AlbumPicListCallback listCallback = new AlbumPicListCallback(refreshType, albumId, list, errorCode);
                    runOnUIThreadObj(callback, listCallback);
                } else {
                    AlbumPicListCallback listCallback = new AlbumPicListCallback(refreshType, albumId, null, errorCode);
                    runOnUIThreadObj(callback, listCallback);
                }
            }
        });
    }

    /***
     * 请求相册图片列表
     *
     * @param classId   班级iD
     * @param albumId   相册iD
     * @param timeStamp 时间戳
     **/
    private void reqGetAlbumPics(final int classId, final String albumId, final long timeStamp, final INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            public void run() {
                String data = ClassPackge.getGetAlbumPicsString(albumId, timeStamp);
                // Class, album and timestamp travel as the extra object, next to the body.
                AlbumPicsSyncBean bean = new AlbumPicsSyncBean(classId, albumId, timeStamp);
                commonSend(50, 0, classId, data, bean, callBack);
            }
        });
    }

    /**
     * Circle sync request; note the packer takes way before timestamp, the reverse of the album
     * sync packer.
     */
    @Override
    public void reqSyncClassCircle(final int classId, final long timeStamp, final int way, final INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // Argument order here is way then timestamp.
                String data = ClassPackge.getSyncClassCircleString(way, timeStamp);
                commonSend(56, 0, classId, data, callBack);
            }
        });
    }

    /**
     * Batch detail request for the given posts, used by checkAndReqDetails.
     */
    @Override
    public void reqClassCircleBatch(final int classId, final List<ClassCircleEntity> circleIds, final INotifyCallBack callBack) {

        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // All the listed posts are encoded into one body.
                String data = ClassPackge.getClassCircleBatchString(circleIds);
                commonSend(57, 0, classId, data, callBack);
            }
        });

    }

    /***
     * 上传点赞圈
     *
     * @param circleId 圈id
     **/
    @Override
    public void reqPraiseClassCircle(final int classId, final String circleId, final INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String data = ClassPackge.getPraiseClassCircleString(circleId);
                // The circle id is passed as the extra value as well as in the body.
                commonSend(58, 0, classId, data, circleId, callBack);
            }
        });
    }

    /***
     * 获取点赞的id
     *
     * @param circleId  圈id
     * @param timeStamp 时间戳
     **/

    @Override
    public void reqGetCirclePraiseIds(final String circleId, final long timeStamp, final INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String data = ClassPackge.getGetCirclePraiseIdsString(circleId, timeStamp);
                // No class id is sent; the short overload with body, extra value and callback is
                // used.
                commonSend(60, data, circleId, callBack);
            }
        });

    }

    /***************发班级圈 end************************/

/***********************************作业start**************************************/

    /**
     * 获取作业详情，根据ID获取作业详情（含附件）
     *
     * @param classID             班级ID
     * @param homeWorkEntities 作业列表
     * @param callBack            回调
     */
    @Override
    public void reqGetHomeWorkList(final int classID, final List<HomeWorkEntity> homeWorkEntities,
                                      INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // All listed homework items are encoded into one detail request;
                // checkHomeWorkIsHaveDetails passes only those without a subject.
                String data = ClassPackge.getGetHomeWorkListBody(homeWorkEntities);
                commonSend(39, 0, classID, data, callBack);
            }
        });
    }

/********作业end***********/


    /**
     * 上报内容已读
     * @param contentID 内容ID
     * @param type 内容类型
     * @param classID 班级ID
     * @param callBack 回调
     */
    @Override
    public void reqContentIsRead(final String contentID, final ClassInfoType type, final int classID, final INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // Content type to message type: TYPE_NOTIFY gives 2, TYPE_FILE gives 3,
                // TYPE_EXAM_RECORD gives 4, and any other type, null included, stays 1.
                int msgType = 1;
                if (type == ClassInfoType.TYPE_NOTIFY) {
                    msgType = 2;
                } else if (type == ClassInfoType.TYPE_FILE) {
                    msgType = 3;
                } else if (type == ClassInfoType.TYPE_EXAM_RECORD) {
                    msgType = 4;
                }

                String data = ClassPackge.getContentIsReadString(contentID, msgType);
                // The content id and the original type travel as the extra object, so the type is
                // kept even though the body only has the number.
                Pair<String, ClassInfoType> pair = new Pair<>(contentID, type);
                commonSend(34, 0, classID, data, pair, callBack);
            }
        });
    }

    /**
     * 获取考试列表
     * @param classID 班级ID
     * @param timeStamp 时间戳
     * @param way 获取方式
     * @param callBack 回调
     * */
    @Override
    public void reqExaminationList(final int classID, final long timeStamp,
                                      final int way, INotifyCallBack callBack){
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // Timestamp and way form the body for the class in the id slot.
                String data = ClassPackge.getExaminationListString(timeStamp, way);
                commonSend(65, 0, classID, data, callBack);
            }
        });
    }

    @Override
    public String queryAlbumCover(String albumId){
        // Read from the local album table only.
        String cover = ClassTableManager.getClassAlbumTable().queryCover(albumId);
        return cover;
    }


    // -------- 点击下载缩略图--------

    /**圈圈文件下载,图片文件下载
     * @param circleId 圈圈Id
     * @param fileId 文件id
     * @param fileName 文件名
     * @param fileType 文件类型
     * @param isSmall 是否是小图
     *
     *
     * */
    @Override
    public void downloadCircleFileTcp(String circleId, String fileId, String fileName, int fileType,boolean isSmall) {
        // Passing TYPE_CLASS_CIRCLE sends the download through downloadObserver, which updates the
        // post and notifies listeners when it finishes.
        downloadFileTcp(circleId, fileId, fileName, fileType, isSmall, ClassInfoType.TYPE_CLASS_CIRCLE);

    }

    /**
     * Observer for the four-argument download: on success it only broadcasts the saved path under
     * NOTIFY_ID_DOWNLOAD_FILE and drops the finished task record; every other event is ignored.
     */
    private FTransObserver fileDownloadObserver = new FTransObserver() {

        @Override
        public void onSuccess(FileTransferParam fileParam, int uiCallBackId) {
            // Registered listeners get the local path as the payload.
            notifyUIObj(NOTIFY_ID_DOWNLOAD_FILE, fileParam.getFilePath());
            YueyunClient.getFTransManager().delelteOneSuccessTask(fileParam.getFilePath());
        }

        @Override
        public void onProgress(FileTransferParam fileParam,
                               long now, long total) {
        }

        @Override
        public void onFailure(FileTransferParam fileParam, int uiCallBackId) {
        }

        @Override
        public void onOtherEvent(FileTransferParam fileParam,
                                 int uiCallBackId) {

        }

        @Override
        public void onCancel(FileTransferParam fileParam, int uiCallBackId) {
        }
    };
    /**
     * Maps a file id to the owner id and content type, written by the six-argument download before
     * it starts and removed in downloadObserver on success. It is a plain HashMap written from
     * pool jobs.
     */
    private Map<String, Pair<String, ClassInfoType>> downloadMap = new HashMap<>();

    /**
     * 文件下载通知
     *
     * @param notifier 回调
     */
    @Override
    public void registFileDownloadNotify(INotifyCallBack notifier) {
        // Both observers broadcast finished paths under this id, so one listener sees downloads
        // from either method.
        registNotifier(NOTIFY_ID_DOWNLOAD_FILE, notifier);
    }

    /**
     * 取消文件下载通知
     *
     * @param notifier 回调
     */
    @Override
    public void unRegistFileDownloadNotify(INotifyCallBack notifier) {
        unRegistNotifier(NOTIFY_ID_DOWNLOAD_FILE, notifier);
    }
    /**
     * 下载文件
     *
     * @param fileId 文件ID
     * @param type   文件类型
     */
    @Override
    public void downloadFileTcp(final String fileId, final int type, final boolean isSmall, final String fileName) {

        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {

                // The path comes from the requested type, id, size flag and name, so a thumbnail
                // and a full picture of one id get different paths.
                String path = YFileHelper.getPathByName(YFileUtils.getFileNameByFileType(type, fileId, isSmall, fileName));
                // A small picture (type 1 with isSmall) is downloaded as type 8; any other request
                // keeps its type, and the path above still uses the original type.
                int fileType = type;
                // 图片缩略图
                if (type == 1 && isSmall) {
                    fileType = 8;
                }
                // A file already downloading with the same id and type returns with no
                // notification; the caller learns of the result from the running download.
                if (YueyunClient.getFTransManager().isDownloading(fileId, fileType)) {
                    return;
                }
                    // Uses fileDownloadObserver, so nothing is recorded in downloadMap and no post
                    // or notice is updated.
                    YueyunClient.getFTransManager().download(fileId, "2", fileType,
                            path, fileDownloadObserver);
            }
        });
    }

    /**
     * 文件下载，添加进下载文件列表通知列表
     */
    @Override
    public void downloadFileTcp(final String id, final String fileId, final String fileName, final int type,
                                final boolean isSmall, final ClassInfoType infoType) {

        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {

                String path = YFileHelper.getPathByName(YFileUtils.getFileNameByFileType(type, fileId, isSmall, fileName));
                int fileType = type;
                // 图片缩略图
                if (type == 1 && isSmall) {
                    fileType = 8;
                }
                if (YueyunClient.getFTransManager().isDownloading(fileId, fileType)) {
                    return;
                }
                // Written after the isDownloading check, so a second request for a file already in
                // progress does not replace the first owner's entry.
                downloadMap.put(fileId, new Pair<String, ClassInfoType>(id, infoType));
                YueyunClient.getFTransManager().download(fileId, "2", fileType,
                        path, downloadObserver);
            }
        });


    }

    /**
     * Observer for the six-argument download; its onSuccess uses downloadMap to find the owner and
     * update local data before notifying.
     */
    private FTransObserver downloadObserver = new FTransObserver() {

        @Override
        public void onSuccess(FileTransferParam fileParam, int uiCallBackId) {
            // The entry is removed so the map keeps only pending downloads; a pair exists only for
            // ids put by the six-argument download.
            Pair<String, ClassInfoType> pair = downloadMap.remove(fileParam.getFileId());
            String id = pair.first;
            ClassInfoType type = pair.second;
            if (type == ClassInfoType.TYPE_CLASS_CIRCLE) {
                // For a circle post, a text file of type 7 is read and stored in the post row; the
                // post is then reloaded and both change notices are sent for any file type.
                if (fileParam.getFileType() == 7) {
                    String txtStr = YFileHelper.readToString(fileParam.getFilePath());
                    ClassTableManager.getClassCircleTable().updateCircleTxtString(id, txtStr);
                }
                //通知圈圈改变
                ClassCircleEntity circleEntity = ClassTableManager.getClassCircleTable().queryOne(id);
                // No notification is sent when the post row is not found.
                if (circleEntity != null) {
                    ClassCircleChangeNotify changeNotify = new ClassCircleChangeNotify(circleEntity, ClassCircleChangeNotify.Type
                            .CHANGE);
                    notifyUIObj(NOTIFY_ID_CLASS_CIRCLE_CHANGE, changeNotify);

                    //通知三项变化
                    ClassInfoChangeNotify infoChangeNotify = new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.UPDATE, circleEntity);
                    notifyUIObj(NOTIFY_ID_CLASS_INFO_CHANGE, infoChangeNotify);


                }
            } else if (type == ClassInfoType.TYPE_NOTIFY) {
                // For a notice, files of type 4 only broadcast their path; any other type, text
                // files included, reloads the notice row and sends an info change.
                if (fileParam.getFileType() == 4) {
                    notifyUIObj(NOTIFY_ID_DOWNLOAD_FILE, fileParam.getFilePath());
                } else {
                    if (fileParam.getFileType() == 7) {
                        String txtStr = YFileHelper.readToString(fileParam.getFilePath());
                        ClassTableManager.getAfficheDetailTable().updateAfficheTxtString(id, txtStr);
                    }
                    // Reloaded after any text update above, so listeners receive the notice with
                    // its full text.
                    ClassInfoEntity infoEntity = ClassTableManager.getAfficheDetailTable().queryOne(id);
                    if (infoEntity != null) {
                        ClassInfoChangeNotify infoChangeNotify = new ClassInfoChangeNotify(ClassInfoChangeNotify.Type.UPDATE, infoEntity);
                        notifyUIObj(NOTIFY_ID_CLASS_INFO_CHANGE, infoChangeNotify);
                    }

                }

            } else if (type == ClassInfoType.TYPE_FILE) {
                // File and track record downloads only broadcast the path; any other content type
                // sends nothing, though the task record below is still dropped.
                notifyUIObj(NOTIFY_ID_DOWNLOAD_FILE, fileParam.getFilePath());
            } else if (type == ClassInfoType.TYPE_TRACK_RECORD) {
                notifyUIObj(NOTIFY_ID_DOWNLOAD_FILE, fileParam.getFilePath());
            }
            // Runs for every content type, after the owner handling.
            YueyunClient.getFTransManager().delelteOneSuccessTask(fileParam.getFilePath());
        }

        @Override
        public void onProgress(FileTransferParam fileParam,
                               long now, long total) {
        }

        @Override
        public void onFailure(FileTransferParam fileParam, int uiCallBackId) {
        }

        @Override
        public void onOtherEvent(FileTransferParam fileParam,
                                 int uiCallBackId) {

        }

        @Override
        public void onCancel(FileTransferParam fileParam, int uiCallBackId) {
        }
    };

    @Override
    public void registClassInfoChangeNotify(INotifyCallBack<ClassInfoChangeNotify> callBack) {
        registNotifier(NOTIFY_ID_CLASS_INFO_CHANGE, callBack);
    }

    @Override
    public void unRegistClassInfoChangeNotify(INotifyCallBack<ClassInfoChangeNotify> callBack) {
        unRegistNotifier(NOTIFY_ID_CLASS_INFO_CHANGE, callBack);
    }

    @Override
    public void registClassAudit(INotifyCallBack<AuditUserEntity> callBack) {
        // The command id itself is used as the notifier key, so pushes of that command reach these
        // listeners.
        registNotifier(FUNC_ID_CMD_XH_ADD_EXAM_PUSH, callBack);
    }

    @Override
    public void unRegistClassAudit(INotifyCallBack<AuditUserEntity> callBack) {
        unRegistNotifier(FUNC_ID_CMD_XH_ADD_EXAM_PUSH, callBack);
    }


    @Override
    public void registSchoolNotify(INotifyCallBack callBack) {
        registNotifier(FUNC_ID_CMD_XH_SCH_NOTICE, callBack);
    }

    @Override
    public void unRegistSchoolNotify(INotifyCallBack callBack) {
        unRegistNotifier(FUNC_ID_CMD_XH_SCH_NOTICE, callBack);
    }

    @Override
    public void reqClassDissolve(final int classId, INotifyCallBack callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                commonSend(68, 0, classId, "", callback);
            }
        });
    }

    @Override
    public void reqQuitClass(final int classiD, final int patriarchID, INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String postData = ClassPackge.getQuitClassString(patriarchID);
                commonSend(getServiceId(), 67, 0, classiD, postData, patriarchID + "", callBack);
            }
        });
    }

    @Override
    public void registClassUserChangeNotify(INotifyCallBack<ClassUserInfoChange> notifier) {
        registNotifier(FUNC_ID_CMD_XH_CLS_CHANGE, notifier);
    }

    @Override
    public void unRegistClassUserChangeNotify(INotifyCallBack<ClassUserInfoChange> notifier) {
        unRegistNotifier(FUNC_ID_CMD_XH_CLS_CHANGE, notifier);
    }

    @Override
    public void registClassAlbumChangeNotify(INotifyCallBack<ClassAlbumChangeNotify> notifier) {
        registNotifier(NOTIFY_ID_CLASS_ALBUM_CHANGE, notifier);
    }

    @Override
    public void unRegistClassAlbumChangeNotify(INotifyCallBack<ClassAlbumChangeNotify> notifier) {
        unRegistNotifier(NOTIFY_ID_CLASS_ALBUM_CHANGE, notifier);
    }

    @Override
    public void unRegistClassCircleChangeNotify(INotifyCallBack<ClassCircleChangeNotify> notifier) {
        unRegistNotifier(NOTIFY_ID_CLASS_CIRCLE_CHANGE, notifier);
    }

    @Override
    public void registClassCircleChangeNotify(INotifyCallBack<ClassCircleChangeNotify> notifier) {
        registNotifier(NOTIFY_ID_CLASS_CIRCLE_CHANGE, notifier);
    }

    @Override
    public void registClassInfoNewNotify(INotifyCallBack<ClassInfoChangeNotify> notifier) {
        // Registered under the plain number 111 rather than a named constant; register and
        // unregister must keep using the same key.
        registNotifier(111, notifier);
    }

    @Override
    public void unRegistClassInfoNewNotify(INotifyCallBack<ClassInfoChangeNotify> notifier) {
        unRegistNotifier(111, notifier);
    }

    @Override
    public int getServiceId() {
        // Passed by the commonSend overloads that name the service id explicitly.
        return 33;
    }


    @Override
    public String queryClassName(int classId) {
        return ClassTableManager.getClassDetailTable().queryClassName(classId);
    }

    @Override
    public List<AuditUserEntity> queryAuditUser(int classId) {
        return ClassTableManager.getAuditUserTable().queryAuditUser(classId);
    }

    @Override
    public ClassEntity queryClassDetail(int classId) {
        return ClassTableManager.getClassDetailTable().queryOne(classId);
    }

    @Override
    public ClassEntity queryClass(int classId) {
        return ClassTableManager.getClassTable().queryOne(classId);
    }

    @Override
    public void queryMyAboutUser(List<MyAboutUser> list) {
        ClassTableManager.getMyAboutUserTable().queryMyAboutUser(list);
    }

    @Override
    public void deleteAuditUser(String auditId) {
        ClassTableManager.getAuditUserTable().deleteOne(auditId);
    }

    @Override
    public boolean isClassDetailExist(String classId) {
        return ClassTableManager.getClassDetailTable().exist(classId);
    }

    @Override
    public void deleteClassInfo(String id, ClassInfoType type) {
        ClassTableManager.getClassInformationFlowTable().deleteOne(id, type);
    }

    @Override
    public int queryOneUserIsTeacher(int classId, int userId) {
        return ClassTableManager.getClassMemberTable().queryOneUserIsTeacher(classId, userId);
    }


    @Override
    public List<AuditUserEntity> queryAuditUser() {
        return ClassTableManager.getAuditUserTable().queryAuditUser();
    }

    @Override
    public List<ContentRead> queryContentUser(String id, int type) {
        return ClassTableManager.getContentReadTable().queryContentUser(id, type);
    }

    @Override
    public void queryMyClass(List<ClassEntity> list) {
        ClassTableManager.getClassTable().queryMyClass(list);
    }

    @Override
    public void queryMemberList(List<ClassMemberEntity> list, int classId) {
        ClassTableManager.getClassMemberTable().queryMemberList(list, classId);
    }

    @Override
    public void queryPublishClass(List<ClassEntity> list) {
        ClassTableManager.getClassTable().queryPublishClass(list);
    }

    @Override
    public boolean helpExist() {
        // Existence check on the information flow table with the literal 6 as argument.
        return ClassTableManager.getClassInformationFlowTable().exist(6);
    }

    @Override
    public void insertClassInformation(String id, ClassInfoType type, long time) {
        ClassTableManager.getClassInformationFlowTable().insertOne(id, type, time);
    }

    @Override
    public List<String> getAllSubjects() {
        return ClassTableManager.getSubjectTable().queryAll();
    }

    @Override
    public void insertSubject(String subject) {
        ClassTableManager.getSubjectTable().insertOne(subject);
    }

    @Override
    public StudentEntity queryStudentInfo(int userId) {
        return ClassTableManager.getStudentInfoTable().queryOne(userId);
    }

    @Override
    public void configClassPush(boolean isOpen) {
        // Settings are written with SdkManager's context; some getters below read with
        // YueyunClient's app context.
        ConfigRuntime.getInstance().configClassPush(SdkManager.getContext(), isOpen);
    }

    @Override
    public void configAuditPush(boolean isOpen) {
        ConfigRuntime.getInstance().configAuditPush(SdkManager.getContext(), isOpen);
    }

    @Override
    public void configActivityInfo(boolean isOpen) {
        ConfigRuntime.getInstance().configActivityInfo(SdkManager.getContext(), isOpen);
    }

    @Override
    public boolean getActivityInfo() {
        // Read with YueyunClient's app context.
        boolean isAnctivityPush = ConfigRuntime.getInstance().getActivityInfo(YueyunClient.getAppContext());
        return isAnctivityPush;
    }

    @Override
    public boolean getSchoolNotice() {
        boolean isSchoolNoticePush = ConfigRuntime.getInstance().getSchoolNotice(YueyunClient.getAppContext());
        return isSchoolNoticePush;
    }

    @Override
    public void configSchoolNotice(boolean isOpen) {
        ConfigRuntime.getInstance().configSchoolNotice(SdkManager.getContext(), isOpen);
    }

    @Override
    public boolean getAuditPush() {
        return ConfigRuntime.getInstance().getAuditPush(YueyunClient.getAppContext());
    }

    @Override
    public boolean getClassPush() {
        // Read with SdkManager's context, the same one used to write the setting.
        return ConfigRuntime.getInstance().getClassPush(SdkManager.getContext());
    }

    @Override
    public Pair<Integer, String> paresClassInfoFlowString(String str) {
        // Parsing is done in ClassParser; nothing is stored here.
        return ClassParser.paresClassInfoFlowString(str);
    }

    @Override
    public boolean isClassExist(int classId) {
        return ClassTableManager.getClassTable().exist(classId);
    }

    @Override
    public void queryMySchoolInfo(List<SchoolEntity> list) {
        ClassTableManager.getSchoolInfoTable().queryAll(list);
    }

    //获取老师资料


    @Override
    public void reqTeacherDataID(INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String postData = ClassPackge.getTeacherDataString();
                // The body comes from ClassPackge with no arguments, so every call sends the same
                // body.
                commonSend(73, postData, callBack);
            }
        });

    }




    @Override
    public void registDeleteClassDynamicNotify(INotifyCallBack<Pair<Integer, String>> notifier) {
        registNotifier(FUNC_ID_CMD_XH_CLS_CIR_CHANGE_PUSH, notifier);

    }

    @Override
    public void unRegistDeleteClassDynamicNotify(INotifyCallBack<Pair<Integer, String>> notifier) {
        unRegistNotifier(FUNC_ID_CMD_XH_CLS_CIR_CHANGE_PUSH, notifier);

    }

    @Override
    public void reqTeacherData(final long timeStamp, final INotifyCallBack<ContentArticalListCallback> callBack) {
        // A null callback ends the call before any request, since results are only delivered
        // through the callback.
        if (null == callBack) {
            return;
        }
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // Timestamp 0 first refreshes the id list from the server; any other value,
                // negatives included, goes straight to the local table.
                if (timeStamp == 0) {
                    reqTeacherDataID(new INotifyCallBack<UIData>() {
                        @Override
                        public void notifyCallBack(UIData data) {
                            if (data.isRspSuccess()) {
                                getTeacherDateHasDeatil(timeStamp, callBack);
                            } else {
                                ContentArticalListCallback listCallback;
                                // Id request failure gives a null list with the error code; the
                                // type is REFRESH_UP because this branch only runs for timestamp
                                // 0.
                                listCallback = new ContentArticalListCallback(data.getErrorCode(), timeStamp <= 0 ?
                                        ContentArticalListCallback.RefreshType.REFRESH_UP : ContentArticalListCallback
                                        .RefreshType.REFRESH_DOWN, null);
                                runOnUIThreadObj(callBack, listCallback);

                            }
                        }
                    });

                } else {
                    // Later pages use the local id table and fetch only the missing details.
                    getTeacherDateHasDeatil(timeStamp, callBack);
                }

            }
        });
    }


    /**
     * Loads one page after the timestamp from the local teacher content table; articles without a
     * url are treated as lacking details and fetched before delivery, otherwise the page is
     * delivered as read.
     */
    private void getTeacherDateHasDeatil(final long timeStamp, final INotifyCallBack<ContentArticalListCallback> callBack) {
        //从本地加载
        List<ContentArtical> articalList = ClassTableManager.getTeacherContentIdTable().queryNextArticals(timeStamp);
        // Filters by empty url, not by title.
        List<Artical> articals = getNotContentDetial(articalList);
        // Any article lacking details sends the whole delivery through reqDetial, which rereads
        // the page after the fetch.
        if (articals.size() > 0) {
            reqDetial(articals, callBack, timeStamp);
        } else {
            ContentArticalListCallback listCallback;
            listCallback = new ContentArticalListCallback(0, timeStamp <= 0 ?
                    ContentArticalListCallback.RefreshType.REFRESH_UP : ContentArticalListCallback.RefreshType
                    .REFRESH_DOWN, articalList);
            runOnUIThreadObj(callBack, listCallback);
        }
        // 满一页时预取下一页缺少详情的文章
        if (articalList.size() == 10) {
            // The last article's pubTime is the cursor; with a page of 10 the next page is read
            // from that time and its articles lacking details are requested with no callback.
            List<ContentArtical> nextArticalList = ClassTableManager.getTeacherContentIdTable().queryNextArticals
                    (articalList.get(articalList.size() - 1).getPubTime());
            // Only prefetches when the next page has articles lacking details; the result is not
            // delivered to anyone.
            List<Artical> nextArticals = getNotContentDetial(nextArticalList);
            if (nextArticals.size() > 0) {
                YueyunClient.getArticalService().reqArticleList(nextArticals, null);
            }
        }

    }

    private void reqDetial(List<Artical> articals, final INotifyCallBack<ContentArticalListCallback>
            callBack, final long timeStamp) {
        YueyunClient.getArticalService().reqArticleList(articals, new INotifyCallBack<UIData>() {
            @Override
            public void notifyCallBack(UIData data) {
                // On failure the error code is reported with no list.
                if (!data.isRspSuccess()) {
                    runOnUIThreadObj(callBack, new ContentArticalListCallback(data.getErrorCode(), timeStamp <= 0 ?
                            ContentArticalListCallback.RefreshType.REFRESH_UP : ContentArticalListCallback
                            .RefreshType.REFRESH_DOWN, null));
                } else {
                    // On success the page is read again from the table with the same timestamp
                    // rather than taken from the answer.
                    List<ContentArtical> articalList = ClassTableManager.getTeacherContentIdTable()
                            .queryNextArticals(timeStamp);
                    ContentArticalListCallback listCallback;
                    listCallback = new ContentArticalListCallback(0, timeStamp <= 0 ? ContentArticalListCallback
                            .RefreshType.REFRESH_UP : ContentArticalListCallback.RefreshType.REFRESH_DOWN, articalList);
                    runOnUIThreadObj(callBack, listCallback);
                }

            }
        });
    }

    /**
     * Articles whose url is empty are returned; the list is typed as Artical, which compiles
     * because ContentArtical is assignable to it.
     */
    private List<Artical> getNotContentDetial(List<ContentArtical> contentArticals) {
        List<Artical> articalList = new ArrayList<>();
        for (ContentArtical artical : contentArticals) {
            if (TextUtils.isEmpty(artical.getUrl())) {
                articalList.add(artical);
            }
        }
        return articalList;
    }

    @Override
    public void reqActivityDetail(final String contentID, final INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String data = ClassPackge.getActivityDetailString(contentID);
                // The content id is the only body field and no class id is sent.
                commonSend(82, data, callBack);
            }
        });

    }

    @Override
    public void submitActivityInfo(final String parentName, final long parentPhone, final int classId, final String
            className, final String photoId, final int childId, final String activityID,
                                   final String method, INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // Every form field goes into one body; no class id slot is used even though a
                // class id is passed.
                String data = ClassPackge.getSubmitActivityInfoString(parentName, parentPhone, classId, className,
                        photoId, childId, activityID, method);
                commonSend(83, data, callBack);
            }
        });
    }

    @Override
    public List<ActivityDeatilEntity> getActivityList(long timeStamp) {
        return ClassTableManager.getActivityDetailTable().queryActivityList(timeStamp);
    }

    @Override
    public ActivityDeatilEntity getActivityEntity(String contentId) {
        return ClassTableManager.getActivityDetailTable().queryOne(contentId);
    }

    @Override
    public void getProductData(final long timeStamp, INotifyCallBack callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String data = ClassPackge.getProductDataString(timeStamp);
                // Class id 0 in the id slot and the timestamp as a string extra value, with the
                // explicit service id overload.
                commonSend(getServiceId(), 85, 0, 0, data, timeStamp + "", callback);
            }
        });
    }

    @Override
    public void reqFeaturedAlumniData(final long timeStamp, INotifyCallBack callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String data = ClassPackge.getProductDataString(timeStamp);
                // Uses the same body builder as getProductData but sends command 87 instead of 85.
                commonSend(87, data, callback);
            }
        });
    }

    @Override
    public void schoolApply(final String inSchoolID, final String childName, final int childSex, final String
            childIdentity, final String childBirth, final String fatherName, final long fatherPhone, final String
                                    motherName, final long motherPhone, final String censusRegister, final String
                                    checkPlace,
                            final List<String> HometownCertificate, final String blessUniversity, INotifyCallBack
                                    callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String data = ClassPackge.getSchoolApplyString(inSchoolID, childName, childSex, childIdentity,
                        childBirth, fatherName, fatherPhone, motherName, motherPhone, censusRegister, checkPlace,
                        HometownCertificate, blessUniversity);
                commonSend(84, data, callback);
            }
        });
    }


    @Override
    public void getProductDataPresenter(final long timeStamp, final boolean customModuleReq, final
    INotifyCallBack<ContentArticalListCallback> callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // First page: a request when customModuleReq is true, otherwise only the local
                // table; later pages always request.
                if (timeStamp <= 0) {
                    if (customModuleReq) {
                        //即将网络请求
                        reqProduct(timeStamp, callback);
                    } else {
                        loadProduct(timeStamp, callback);
                    }
                } else {
                    reqProduct(timeStamp, callback);
                }
            }
        });
    }

    /**
     * Local only: the custom module table page after the timestamp is delivered with code 0, even
     * when empty.
     */
    private void loadProduct(long timeStamp, INotifyCallBack<ContentArticalListCallback> callback) {
        List<ContentArtical> list = OrgTableManager.getCustomModuleTable().queryNextArticals(timeStamp);
        ContentArticalListCallback listCallback;
        listCallback = new ContentArticalListCallback(0, timeStamp <= 0 ?
                ContentArticalListCallback.RefreshType.REFRESH_UP : ContentArticalListCallback
                .RefreshType.REFRESH_DOWN, list);
        runOnUIThreadObj(callback, listCallback);
    }

    /**
     * Local first, falling back to a request when the local page is empty.
     */
    private void nextProduct(long timeStamp, INotifyCallBack<ContentArticalListCallback> callback) {
        List<ContentArtical> list = OrgTableManager.getCustomModuleTable().queryNextArticals(timeStamp);
        if (list.size() == 0) {
            reqProduct(timeStamp, callback);
        } else {
            ContentArticalListCallback listCallback;
            listCallback = new ContentArticalListCallback(0, timeStamp <= 0 ?
                    ContentArticalListCallback.RefreshType.REFRESH_UP : ContentArticalListCallback
                    .RefreshType.REFRESH_DOWN, list);
            runOnUIThreadObj(callback, listCallback);
        }

    }

    /**
     * Unlike most list flows, the delivered list comes straight from the answer data rather than
     * from a table.
     */
    private void reqProduct(final long timeStamp, final INotifyCallBack<ContentArticalListCallback> callback) {
        getProductData(timeStamp, new INotifyCallBack<UIData>() {
            @Override
            public void notifyCallBack(UIData data) {
                if (data.isRspSuccess()) {
                    // Unchecked cast: the answer data is assumed to be a list of ContentArtical;
                    // another type throws ClassCastException when the list is used.
                    List<ContentArtical> list = (List<ContentArtical>) data.getData();
                    ContentArticalListCallback listCallback;
                    listCallback = new ContentArticalListCallback(data.getErrorCode(), timeStamp <= 0 ?
                            ContentArticalListCallback.RefreshType.REFRESH_UP : ContentArticalListCallback
                            .RefreshType.REFRESH_DOWN, list);
                    runOnUIThreadObj(callback, listCallback);
                } else {
                    // Failure gives a null list with the error code.
                    ContentArticalListCallback listCallback;
                    listCallback = new ContentArticalListCallback(data.getErrorCode(), timeStamp <= 0 ?
                            ContentArticalListCallback.RefreshType.REFRESH_UP : ContentArticalListCallback
                            .RefreshType.REFRESH_DOWN, null);
                    runOnUIThreadObj(callback, listCallback);
                }
            }
        });

    }

    @Override
    public boolean getCustomModuleReq() {
        // Flag read from ConfigRuntime; callers pass it as customModuleReq to
        // getProductDataPresenter.
        return ConfigRuntime.getInstance().isCustomModuleReqRefresh(YueyunClient.getAppContext());
    }

    @Override
    public boolean getFeaturedAlumniReq() {
        return ConfigRuntime.getInstance().isFeaturedAlumniRefresh(YueyunClient.getAppContext());
    }

    @Override
    public void getFeaturedAlumniData(final long timeStamp, final boolean FeaturedAlumniReq,
                                      final INotifyCallBack<ContentArticalListCallback> callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // First page: a request when the flag is true, otherwise local with a request
                // fallback when empty; later pages also go local first.
                if (timeStamp <= 0) {
                    if (FeaturedAlumniReq) {
                        reqFeaturedAlumni(timeStamp, callback);
                    } else {
                        nextFeaturedAlumniData(timeStamp, callback);
                    }
                } else {
                    //请求数据显示
                    nextFeaturedAlumniData(timeStamp, callback);
                }
            }
        });
    }

    /**
     * Requests featured alumni, then delivers the local table page whatever the answer, so on
     * failure the caller still gets local rows with the error code.
     */
    private void reqFeaturedAlumni(final long timeStamp, final INotifyCallBack<ContentArticalListCallback> callback) {
        reqFeaturedAlumniData(timeStamp, new INotifyCallBack<UIData>() {
            @Override
            public void notifyCallBack(UIData data) {
                // Only a successful answer stores the current time in ConfigRuntime as the last
                // request time.
                if (data.isRspSuccess()) {
                    ConfigRuntime.getInstance().configFeaturedAlumniReq(YueyunClient.getAppContext(), DateUtil
                            .currentTime());
                }
                // Read from the table after the answer, regardless of its outcome.
                List<ContentArtical> list = OrgTableManager.getFeaturedAlumniTable().queryNextArticals(timeStamp);
                ContentArticalListCallback listCallback;
                listCallback = new ContentArticalListCallback(data.getErrorCode(), timeStamp <= 0 ?
                        ContentArticalListCallback.RefreshType.REFRESH_UP : ContentArticalListCallback
                        .RefreshType.REFRESH_DOWN, list);
                runOnUIThreadObj(callback, listCallback);
            }
        });
    }

    /**
     * Local first; an empty local page leads to a request through reqFeaturedAlumni.
     */
    private void nextFeaturedAlumniData(final long timeStamp, final INotifyCallBack<ContentArticalListCallback>
            callback) {
        List<ContentArtical> list = OrgTableManager.getFeaturedAlumniTable().queryNextArticals(timeStamp);
        if (list.size() == 0) {
            reqFeaturedAlumni(timeStamp, callback);
        } else {
            ContentArticalListCallback listCallback;
            listCallback = new ContentArticalListCallback(0, timeStamp <= 0 ?
                    ContentArticalListCallback.RefreshType.REFRESH_UP : ContentArticalListCallback
                    .RefreshType.REFRESH_DOWN, list);
            runOnUIThreadObj(callback, listCallback);
        }

    }

    @Override
    public void reqRecommendClass(final int page, final INotifyCallBack callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String data = ClassPackge.getreqRecommendClassString(page);
                // The page number is the only body field.
                commonSend(89, data, callback);
            }
        });
    }

    @Override
    public void publishGrowingAlbum(final GrowingAlbumEntity entity, INotifyCallBack callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String data = ClassPackge.getpublishGrowingAlbumString(entity);
                // The class id is taken from the entity for the id slot.
                commonSend(94, 0, entity.getClassID(), data, callback);
            }
        });

    }

    @Override
    public void reqGrowingAlbum(final int classID, final int bandID, final long timeStamp, INotifyCallBack callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String data = ClassPackge.getReqGrowingAlbumString(bandID, timeStamp);
                // Band id and timestamp form the body; the class id fills the id slot.
                commonSend(96, 0, classID, data, callback);
            }
        });
    }

    @Override
    public void getGrowingAlbumList(final int classId, final int bandId, final long timeStamp, final
    INotifyCallBack<GrowingPathCallback> callback) {
        // Not wrapped in a pool job itself; reqGrowingAlbum queues the request.
        reqGrowingAlbum(classId, bandId, timeStamp, new INotifyCallBack<UIData>() {
            @Override
            public void notifyCallBack(UIData data) {
                // Unchecked cast of the answer data; failures are passed on with whatever data the
                // answer holds, together with its error code.
                List<GrowingAlbumEntity> list = (List<GrowingAlbumEntity>) data.getData();
                GrowingPathCallback listCallback;
                listCallback = new GrowingPathCallback(list, timeStamp <= 0 ?
                        GrowingPathCallback.RefreshType.TYPE_UP : GrowingPathCallback.RefreshType.TYPE_DOWN, data
                        .getErrorCode());
                runOnUIThreadObj(callback, listCallback);
            }
        });
    }

    @Override
    public void reqClassStudent(final int classId, INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // A null body, the class id alone identifies the request.
                commonSend(92, 0, classId, null, callBack);
            }
        });
    }

    @Override
    public List<StudentEntity> queryInClassStudentAll(int classId) {
        // Local read only; no request is sent.
        List<StudentEntity> list = ClassTableManager.getStudentInfoTable().queryAll(classId);
        return list;
    }

    @Override
    public void reqUploadGrowingAlbum(GrowingAlbumEntity entity, final INotifyCallBack callback) {
        // Same steps as the other publishing flows, but publishGrowingAlbum does not consult
        // removeUploadTask before sending.
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {

                //生成id
                String id = UUID.randomUUID().toString();
                // The entity passed in is modified: it gets a new id and its files get ids derived
                // from their names.
                entity.setId(id);

                List<FileParam> filesall = entity.getFiles();
                for (int i = 0; i < filesall.size(); i++) {
                    FileParam fps = filesall.get(i);
                    String fileId = YFileHelper.getFileIdByName(fps.getFileName());
                    fps.setFileId(fileId);
                }
                // Both task records are written before any upload, as for homework and notices.
                getServiceShare().insertUploadTask(entity.getId());
                // 插入发送子列表
                getServiceShare().insertSendingTask(entity.getId());

                List<FileParam> files = new ArrayList<FileParam>();
                files.addAll(entity.getFiles());
                // 没有附件，直接发送
                if (files.isEmpty()) {
                    publishGrowingAlbum(entity, callback);
                    return;
                }
                // When isSuccess is false nothing more happens and the callback is not invoked.
                PublishFileUploaderTcp.getInstance().uploadAttachs(files, new PublishFileUploaderTcp.TaskCallback() {
                    @Override
                    public void callback(String processParam, boolean isSuccess) {
                        if (isSuccess) {
                            // The uploaded list replaces the entity's files before the publish
                            // request.
                            entity.setFiles(files);
                            publishGrowingAlbum(entity, callback);
                        }
                    }
                }, true);
            }
        });


    }

    @Override
    public void updateGrowingPathInfo(final int bandId, final int status, final String path, final String des,
                                      final List<FileParam> list, INotifyCallBack callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // The band id goes into the id slot; status, path, description and files form the
                // body.
                String data = ClassPackge.getUpdateGrowingPathInfoString(status, path, des, list);
                commonSend(97, 0, bandId, data, callback);
            }
        });
    }

    @Override
    public void reqClassDepartmentID(INotifyCallBack callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // A null body is passed; only the command identifies the request.
                commonSend(98, null, callback);
            }
        });
    }

    @Override
    public void reqClassDepartmentDeatils(final List<NewDepartmentEntity> depts, INotifyCallBack callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String data = ClassPackge.getClassDepartmentDeatil(depts);
                commonSend(99, data, callback);
            }
        });
    }

    @Override
    public void reqClassDepartmentDeatil(final int depId, INotifyCallBack callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // The department id goes into the id slot with no body.
                commonSend(100, 0, depId, null, callback);
            }
        });
    }

    @Override
    public void getDepartmentData(final INotifyCallBack<NewDepartmentCallback> callback) {
        // The error code of the id request is not checked; the department list is read from the
        // table in either case.
        reqClassDepartmentID(new INotifyCallBack<UIData>() {
            @Override
            public void notifyCallBack(UIData data) {
                List<NewDepartmentEntity> list = ClassTableManager.getDepartmentIDTable().queryDepartmentList();
                reqDepartmentDeatil(list, callback);
            }
        });
    }


    /**
     * Delivers the list at once when no department lacks details; otherwise fetches the missing
     * ones in one batch, then rereads the table and delivers it with the answer's error code.
     */
    private void reqDepartmentDeatil(final List<NewDepartmentEntity> list, final INotifyCallBack<NewDepartmentCallback>
            callback) {
        // 收集缺少详情的部门
        List<NewDepartmentEntity> del = new ArrayList<>();
        // A department lacks details when its type is not 1, its name is empty and its group id is
        // 0; a type 1 entry with an empty name is not fetched.
        for (int i = 0; i < list.size(); i++) {
            NewDepartmentEntity entity = list.get(i);
            if (entity.getDepartmentType() != 1 && TextUtils.isEmpty(entity
                    .getDepartmentName()) && entity.getGroupID() == 0) {
                del.add(entity);
            }
        }
        // With nothing to fetch the list is delivered as read, with code 0.
        if (del.isEmpty()) {
            runOnUIThreadObj(callback, new NewDepartmentCallback(0, list));
        } else {
            reqClassDepartmentDeatils(del, new INotifyCallBack<UIData>() {
                @Override
                public void notifyCallBack(UIData data) {
                    // Reread from the table after the batch answer, so the list contains whatever
                    // the detail answer stored.
                    List<NewDepartmentEntity> list = ClassTableManager.getDepartmentIDTable()
                            .queryDepartmentList();
                    NewDepartmentCallback listCallback = new NewDepartmentCallback(data.getErrorCode(), list);
                    runOnUIThreadObj(callback, listCallback);
                }
            });
        }
    }

    @Override
    public void reqDeleteClassDynamic(final int classID, final int actionType, final String contentID, INotifyCallBack
            callback) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                String data = ClassPackge.geDeleteClassDynamicString(actionType, contentID);
                // The current user id is passed where other requests pass 0, and the content id
                // travels as the extra value.
                commonSend(getServiceId(), 105, YueyunClient.getSelfId(), classID,
                        data, contentID, callback);
            }
        });
    }

    /**
     * 将长文本拆分为标题、详情，超出部分写入txt文件
     * @param title 文本内容
     * @param iLongTextBean 文本实体
     */
    private void managerWordFile(String title, ILongTextBean iLongTextBean) {
            // Title up to 60 characters, detail up to character 300; e.g. 250 characters give a
            // 60-character title and a 190-character detail, and 500 characters add a text file
            // with the last 200. A null title throws NullPointerException on length().
            int idex = 60;
            int idex2 = 300;
            int length = title.length();
            YLog.d("devtag", "mid=0x managerWordFile :" + length);
            // Text of 60 characters or fewer becomes the title alone, with no detail and no file.
            if (length <= idex) {
                iLongTextBean.setTitle(title);
                return;
            } else if (length > idex && length <= idex2) {
                iLongTextBean.setTitle(title.substring(0, idex));
                iLongTextBean.setDetail(title.substring(idex, length));
                iLongTextBean.setHasDetail(true);
            } else if (length > idex2) {
                iLongTextBean.setTitle(title.substring(0, idex));
                iLongTextBean.setDetail(title.substring(idex, idex2));
                iLongTextBean.setHasDetail(true);
                // The file name is the current time plus ".txt".
                File file = YFileHelper.newFileByName(DateUtil.currentTime() + ".txt");
                String txt = file.getName();
                // The txt id is the file name without its extension, and it is set on the bean
                // before the write is tried.
                txt = txt.substring(0, txt.lastIndexOf("."));
                iLongTextBean.setTxtFileId(txt);

                // Characters from 300 to the end are written to the file.
                String fileContent = title.substring(idex2, length);
                FileWriter fw = null;
                try {
                    fw = new FileWriter(file);
                    // The writer is closed in the try and again in finally; closing an already
                    // closed writer has no effect.
                    fw.write(fileContent);
                    fw.flush();
                    fw.close();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the writer if it was opened, so the handle is released on both paths.
                    try {
                        if (fw != null)
                            fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                return;
            }


    }
}
