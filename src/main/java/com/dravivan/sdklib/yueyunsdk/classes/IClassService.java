/*
 * Declares the class-related operations of the SDK service as one contract over IBaseService, with
 * no state or logic of its own. Most methods return void and take an INotifyCallBack, so their
 * outcome can come back only through that callback; some fix its payload type with generics, the
 * rest leave it raw. The query methods that take a List and return void have that list as their
 * only result channel, while other query, is and get methods return values directly. Listener
 * methods come in regist/unRegist pairs of matching callback type, and four config setters pair
 * with boolean getters.
 */
package com.dravivan.sdklib.yueyunsdk.classes;

import android.util.Pair;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ActivityDeatilEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAfficheListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassHomeWorkListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoChangeNotify;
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
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArticalListCallback;

import java.util.List;

public interface IClassService extends IBaseService {


    /**
     * reqClassList and syncClassList share one signature, so only the implementation distinguishes
     * them.
     */
    void reqClassList(INotifyCallBack callBack);

    void syncClassList(INotifyCallBack callBack);

    /**
     * Looks up by an int class id, whereas isClassDetailExist below takes a String id.
     */
    boolean isClassExist(int classID);

    /**
     * Returns nothing, so the members list is the only result channel in the signature; pass a
     * mutable list and read it afterwards.
     */
    void queryMemberList(List<ClassMemberEntity> members, int classID);

    void queryMyClass(List<ClassEntity> classes);

    void queryPublishClass(List<ClassEntity> classes);

    void queryMySchoolInfo(List<SchoolEntity> schools);
    String queryClassName(int classID);

    boolean helpExist();

    boolean isClassDetailExist(String classDetailId);

    List<StudentEntity> queryInClassStudentAll(int classID);


    int queryOneUserIsTeacher(int classID, int userId);


    void reqGetClassEntity(int classID,INotifyCallBack callBack);


    /**
     * Synchronous, like the FromDB variant below with the same parameters; neither takes a
     * callback.
     */
    String reqGetClassUserName(int classID, int userID);
    String reqGetClassUserNameFromDB(int classID, int userID);

    void reqGetClassUser(int classID, int userID,INotifyCallBack callBack);

    void reqGetClassUserList(int classId,INotifyCallBack callBack);
    void reqSyncGetClassUserList(int classId,INotifyCallBack callBack);
    void reqQuitClass(int classId,int userId,INotifyCallBack callBack);

    void reqClassDissolve(int classId,INotifyCallBack callBack);

    void reqSyncClassCircle(int classId,long nodeId,int action,INotifyCallBack callBack);

    void reqGetClassCircleDetail(int classId,String circleId,INotifyCallBack callBack);

    /**
     * pubUserId is a long here while CircleEntity stores it as an int, which widens implicitly
     * when passed.
     */
    void reqGetCirclePraiseIds(String circleId,long pubUserId,INotifyCallBack callBack);

    void reqPraiseClassCircle(int classId,String circleId,INotifyCallBack callBack);

    /**
     * Content comes before classId, unlike most methods here that lead with the class id;
     * reqPubAffiche and reqPublishHomeWork follow the same order.
     */
    void reqPubClassCircle(String content, int classId,List<FileParam> paths,INotifyCallBack callBack);

    /**
     * Eight positional values, with two ints and several adjacent String parameters, so swapping
     * title, logo, address or linkMan compiles silently. No class id is taken.
     */
    void submitActivityInfo(String detail,long time,int needEnroll,String title,String logo,int maxEnroll,String address,String linkMan,INotifyCallBack callBack);

    void reqActivityDetail(String activityId,INotifyCallBack callBack);

    void reqCreateClassAlbum(int classId,String albumName,INotifyCallBack callBack);

    void reqMyAboutUser(INotifyCallBack callBack);

    void queryMyAboutUser(List<MyAboutUser> users);

    void reqClassStudent(int studentId,INotifyCallBack callBack);

    void reqStudentClass(int classId,INotifyCallBack callBack);

    StudentEntity queryStudentInfo(int studentId);

    void reqExaminationList(int classId, long time, int type, INotifyCallBack callBack);

    void reqFileList(int classId, long time, int type, INotifyCallBack callBack);

    /**
     * A raw INotifyCallBack leaves the payload type unchecked, so caller and implementation must
     * agree on it; the next method fixes it as ContentArticalListCallback.
     */
    void reqTeacherDataID(INotifyCallBack callBack);

    void reqTeacherData(long infoID,INotifyCallBack<ContentArticalListCallback> callBack);

    void reqFeaturedAlumniData(long infoID,INotifyCallBack callBack);

    void getFeaturedAlumniData(long time,boolean isUp,INotifyCallBack<ContentArticalListCallback> callBack);

    boolean getFeaturedAlumniReq();

    void getProductData(long infoID,INotifyCallBack callBack);

    void getProductDataPresenter(long time,boolean isUp,INotifyCallBack<ContentArticalListCallback> callBack);

    boolean getCustomModuleReq();

    void reqRecommendClass(int areaId,INotifyCallBack callBack);
    void reqRecommendOrg(int areaId,INotifyCallBack callBack);

    void reqGetHomeWorkID(int classId,INotifyCallBack callBack);

    void reqGetAfficheID(int classId, long time, int type, INotifyCallBack callBack);

    /**
     * Each regist method here has an unRegist partner taking the same callback type; that partner
     * is the only declared way to stop notifications to a listener.
     */
    void registClassInfoChangeNotify(INotifyCallBack<ClassInfoChangeNotify> callBack);
    void unRegistClassInfoChangeNotify(INotifyCallBack<ClassInfoChangeNotify> callBack);

    void registClassInfoNewNotify(INotifyCallBack<ClassInfoChangeNotify> callBack);
    void unRegistClassInfoNewNotify(INotifyCallBack<ClassInfoChangeNotify> callBack);

    void reqGetHomeWorkList(int classId,List<HomeWorkEntity> infos,INotifyCallBack callBack);
    void reqGetAfficheDetailList(int classId,List<AfficheEntity> homeWorkEntities,INotifyCallBack callBack);

    void reqClassCircleBatch(int classId, List<ClassCircleEntity> circles, INotifyCallBack callBack);

    void reqBatchGetClassList(List<ClassEntity> classes,INotifyCallBack callBack);

    ClassEntity queryClass(int classID);
    ClassEntity queryClassDetail(int classID);

    /**
     * The two overloads order their ids differently: here savePath comes first and fileId is an
     * int, while below fileId is a String and comes first. None of the three download methods
     * takes a callback or returns a value; registFileDownloadNotify is the related channel
     * declared here.
     */
    void downloadFileTcp(String savePath, int fileId, boolean encrypt,String fileName);

    void downloadFileTcp(String fileId, String savePath, String fileName, int fileType, boolean encrypt,ClassInfoType typeId);

    void downloadCircleFileTcp(String fileId, String savePath, String fileName, int fileType, boolean encrypt);

    /**
     * Raw callback type, unlike the typed notify pairs, so the receiver must cast the payload
     * itself.
     */
    void registFileDownloadNotify(INotifyCallBack callBack);

    void unRegistFileDownloadNotify(INotifyCallBack callBack);

    void deleteMemberWhrereClassID(int classID);

    void createClass(int schoolId,String className,String number,String sloan,int gradeId,int classType,INotifyCallBack callBack);

    void reqGetAfficheListUp(int classId, long time, int type, INotifyCallBack<ClassAfficheListCallback> callBack);
    void reqPubAffiche(String description,int classId,List<FileParam> fileParams,INotifyCallBack callBack);

    void reqInviteUserAddClass(int classId,String studentName,int state,String phone,String teacherName,INotifyCallBack callBack);

    void addSchool(String schoolName,String address,int type,INotifyCallBack callBack);
    void registSchoolNotify(INotifyCallBack callBack);
    void unRegistSchoolNotify(INotifyCallBack callBack);

    /**
     * Same data as updateClass below in another order: here (classId, newName, gradeId), there
     * (classId, gradeId, className). Because the int and String positions differ, passing one
     * method's order to the other does not compile.
     */
    void updateClassName(int classId,String newName, int gradeId,INotifyCallBack callBack);

    void updateClass(int classId, int gradeId, String className,INotifyCallBack callBack);

    /**
     * Keyed by the same topId and ClassInfoType pair that insertClassInformation takes.
     */
    void deleteClassInfo(String topId, ClassInfoType infoTypeId);

    void deleteClassMemberDB(int classId, int userId);

    void rdSearchClass(String className, int areaId, INotifyCallBack callBack);

    void searchClass(String className, INotifyCallBack callBack);

    void searchSchool(String noStr, INotifyCallBack callBack);

    /**
     * Takes the info type as a plain int, unlike deleteClassInfo's ClassInfoType. The delete
     * notification below carries a Pair<Integer,String>, the same shape that
     * paresClassInfoFlowString returns.
     */
    void reqDeleteClassDynamic(int infoId,int typeId,String topId,INotifyCallBack callBack);

    void registDeleteClassDynamicNotify(INotifyCallBack<Pair<Integer,String>> callBack);
    void unRegistDeleteClassDynamicNotify(INotifyCallBack<Pair<Integer,String>> callBack);

    void reqGrowingAlbum(int albumType, int classId, long time, INotifyCallBack callBack);

    void reqClassDepartmentID(INotifyCallBack callBack);

    void reqClassDepartmentDeatil(int classId,INotifyCallBack callBack);

    void reqClassDepartmentDeatils(List<NewDepartmentEntity> departments,INotifyCallBack callBack);

    void getDepartmentData(INotifyCallBack<NewDepartmentCallback> callBack);

    Pair<Integer,String> paresClassInfoFlowString(String cryptString);

    List<String> getAllSubjects();

    void insertSubject(String subjectName);

    List<ActivityDeatilEntity> getActivityList(long time);

    ActivityDeatilEntity getActivityEntity(String topId);


    void reqGetHomeWorkListID(int classId,long time,INotifyCallBack<ClassHomeWorkListCallback> callBack);


    /**
     * Unlike getClassCircleListDown, takes no time argument and a raw callback, so its payload is
     * not typed as ClassCircleListCallback.
     */
    void getClassCircleListUp(int classId, INotifyCallBack callBack);
    void getClassCircleListDown(int classId , long time, INotifyCallBack<ClassCircleListCallback> callBack);

    void reqPublishHomeWork(String title, String content, int classId, List<FileParam> formFilePath,INotifyCallBack callBack);
    void reqParentsGetResult(int classId, String resultId, long albumID,List<Integer> listStudentID,INotifyCallBack callBack);


    /**
     * Each of the four config methods matches a get method below by name; none of them takes a
     * callback.
     */
    void configActivityInfo(boolean isAllow);
    void configClassPush(boolean isAllow);
    void configSchoolNotice(boolean isAllow);
    void configAuditPush(boolean isAllow);

    boolean getActivityInfo();
    boolean getClassPush();
    boolean getSchoolNotice();
    boolean getAuditPush();

    void getClassAlbumListUp(int classID, INotifyCallBack<ClassAlbumListCallback> callBack);

    void getClassAlbumListDown(int classID, long time, INotifyCallBack<ClassAlbumListCallback> callBack);

    /**
     * The parameter named albumTitle is a whole GrowingAlbumEntity, the same type that
     * reqUploadGrowingAlbum takes.
     */
    void publishGrowingAlbum(GrowingAlbumEntity albumTitle, INotifyCallBack callBack);

    void getGrowingAlbumList(int classId, int typeId,long time, INotifyCallBack<GrowingPathCallback> callBack);

    void insertClassInformation( String topid,ClassInfoType typeId,long time);

    String queryAlbumCover(String title);

    void getAlbumPics(int classId, String albumId, long time, INotifyCallBack<AlbumPicListCallback> callBack);

    /**
     * Takes local file paths as plain strings, while the other publish methods take FileParam
     * lists.
     */
    void reqPubAlbumPics(int classId, String albumId, String title, List<String> localPaths, INotifyCallBack callBack);


    void reqUploadGrowingAlbum(GrowingAlbumEntity albumEntity, INotifyCallBack callBack);

    void updateGrowingPathInfo(int typeId, int pathId, String theme, String content, List<FileParam> paths, INotifyCallBack callBack);

    void registClassUserChangeNotify(INotifyCallBack<ClassUserInfoChange> callBack);

    void unRegistClassUserChangeNotify(INotifyCallBack<ClassUserInfoChange> callBack);

    void registClassAudit(INotifyCallBack<AuditUserEntity> callBack);

    void unRegistClassAudit(INotifyCallBack<AuditUserEntity> callBack);

    void reqAuditList(int classId, long time, INotifyCallBack callBack);

    /**
     * This no-argument overload and the classId overload below both return lists directly, without
     * a callback.
     */
    List<AuditUserEntity> queryAuditUser();
    List<AuditUserEntity> queryAuditUser(int classId);

    void registClassAlbumChangeNotify(INotifyCallBack<ClassAlbumChangeNotify> callBack);
    void unRegistClassAlbumChangeNotify(INotifyCallBack<ClassAlbumChangeNotify> callBack);

    void registClassCircleChangeNotify(INotifyCallBack<ClassCircleChangeNotify> callBack);
    void unRegistClassCircleChangeNotify(INotifyCallBack<ClassCircleChangeNotify> callBack);

    List<ContentRead> queryContentUser(String topid, int type);

    /**
     * The user id is a String here, whereas other methods take int user ids, so callers must
     * convert.
     */
    void deleteAuditUser(String userid);


    /**
     * Takes a studentID plus an extra string, while bindingNewStudent below takes a studentName in
     * its place.
     */
    void bindingStudent(int classID, int studentID, String parentName, String extra, INotifyCallBack callBack);

    void bindingNewStudent(int classID, String studentName, String parentName, INotifyCallBack callBack);

    /**
     * Thirteen positional values precede the callback, many of them adjacent Strings, so
     * misordering still compiles. studentNum is a String while entryYear and campusArea are longs.
     */
    void schoolApply(String logoId, String schoolName, int type, String address, String telephone, String businessLicense, long entryYear, String studentNum, long campusArea, String campusIntroduction, String auditId, List<String> affairCareIds, String remark,INotifyCallBack callBack);

    void reqAuthstrUser(String authStr, int isAccept, int classId,INotifyCallBack callBack);

    void reqGetAfficheContent(int classId,String afficheId,INotifyCallBack callBack);

    void reqContentIsRead(String contentId, ClassInfoType classInfoType, int nodeId,INotifyCallBack callBack);

    /**
     * Time is the only input; results arrive through the callback typed as ClassInfoFlowCallback.
     */
    void getClassInformations(long time,INotifyCallBack<ClassInfoFlowCallback> callBack);

}
