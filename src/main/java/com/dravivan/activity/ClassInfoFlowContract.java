package com.dravivan.activity;

import android.util.Pair;

import com.dravivan.BasePresenter;
import com.dravivan.BaseView;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoFlowCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassUserInfoChange;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;

import java.util.List;

/**
 * Ties the class information-flow screen to its presenter: the view receives SDK notifications and
 * the presenter handles reads, downloads, likes, reports and deletions.
 */
public interface ClassInfoFlowContract {

    /**
     * Callbacks from the presenter. Each one reports one kind of change in the class information
     * flow, such as file downloads, help task changes, school notices, member name changes, read
     * counts and content results.
     */
    public interface View extends BaseView<Presenter> {

        /**
         * 附件文件下载通知
         * @param fileId
         */
        void handleFileDownloadNotify(String fileId);

        /**
         * 附件HTP下载
         */
       void handleFileDownloadHttp();

        /**
         * 一起帮任务变更
         * @param item
         */
        void handleClassHelpChange(ClassUserInfoChange item);

        /**
         * 我的学校信息通知
         */
        void handleFSchoolNotice();

        /**
         * 班级成员信息修改
         */
        void handleClassUserNameChange();

        /**
         * 家校信息读数
         */
        void handleClassInfoChange(ClassInfoChangeNotify item);

        /**
         * 家校信息内容回调
         * @param item
         */
        void handleClassInfoFlowCallback(ClassInfoFlowCallback item);
    }

    /**
     * Requests and queries that the information-flow screen sends to the presenter. A pair of
     * methods separates downloads over a file ID from downloads over a described HTTP source. The
     * content lookups are keyed by class ID and item ID, and the delete call takes a source code,
     * an info type and the published state of the item.
     */
    public interface Presenter extends BasePresenter{
        /**
         * 判断用户是否是老师角色
         *
         * @param classID
         * @param userID
         * @return
         */
        boolean isTeacher(int classID,int userID);

        /**
         * 判断用户是否是老师角色
         *
         * @param userID
         * @return
         */
        boolean isTeacher(int userID);

        /**
         * 获取班级名称
         * @param classID 班级ID
         * @return
         */
        String getClassName(int classID);

        /**
         * 获取自己的ID
         *
         * @return
         */
        int getSelfId();

        /**
         * 客户端向服务器拉取家校信息
         *
         * @param classId
         */
        void getClassInformations(long classId);

        /**
         * 删除家校中的一条信息
         *
         * @param codeFrom    信息来源编码
         * @param type        信息类型
         * @param classId     班级ID
         * @param isPublished 未发布状态
         */
        void deleteClassInfo(final String codeFrom, ClassInfoType type, int classId, final int isPublished);

        /**
         * 解析家校信息
         *
         * @param orgJson 家校信息原始数据
         */
        Pair<Integer, String> paresClassInfoFlowString(String orgJson);

        /**
         * 点赞家校中的一条信息
         *
         * @param infoJson 点赞信息变更内容
         */
        void clickParise(int isParise, String infoJson);

        /**
         * 举报
         *
         * @param infoJson  举报内容
         * @param infoType  家校信息类型
         */
        void reportClassInfo(String infoJson,final ClassInfoType infoType);

        /**
         * 信息阅读状态上报
         *
         * @param classId         班级ID
         * @param desJson    信息上报状态
         * @param infoType 1:教育资讯 、2:班级圈、 3:通知公告、 4:学校通知、5：学校消息
         */
        void reqInfoReadReport(final int classId, String desJson, ClassInfoType infoType);

        /**
         * 获取同一班级内成员备注名称
         * @param classID
         * @param userID
         * @return
         */
        public String reqGetClassUserName(final int classID, final int userID);


        /**
         * 获取成员昵称
         * @param userID
         * @return
         */
        String getUserNick(int userID);

        /**
         * 获取头像封面
         * @param resourceCover
         * @return
         */
        String getAlbumCover(String resourceCover);

        /**
         * 进入个人主页
         * @param userID
         */
        void clickHeadView(int userID);

        /**
         * 获取审核用户列表
         * @return
         */
        public  List<AuditUserEntity> getAuditUserList();


        /**
         * 下载文件
         * @param filePath
         * @param recType
         * @param isOpen
         * @param fileName
         */
        void downLoadFile(final String filePath,final int recType,final boolean isOpen,String fileName);

        /**
         * 下载文件HTP
         * @param desc
         */
        void downloadFileHtp(final String desc);

        /**
         * 文件下载
         * @param fileID 文件ID
         * @param fileName 文件名
         * @param filePath
         * @param fileSize
         * @param isOpen
         * @param type
         */
        void downloadFileTcp(String fileID,String fileName,String filePath,int fileSize,boolean isOpen,ClassInfoType type);

        /**
         * 查询所有学校信息
         *
         */
        void queryMySchoolInfo(List<SchoolEntity> schoolEntities);

        /**
         * 查询班级圈
         * @param itemId
         * @param classId
         */
        void reqCircleContent(final int classId, String itemId);

        /**
         * 查询公告
         * @param itemId
         * @param classId
         */
        void reqafficheContent(final int classId, String itemId);

    }
}
