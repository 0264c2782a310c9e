/*
 * Declares the organisation operations: change subscriptions, article and push-content paging,
 * membership and invitations, content publishing, leave messages, shared folders and files, drafts
 * and notification records. Methods come in a few shapes. regist/unRegist pairs take an
 * INotifyCallBack. req methods return nothing and take a callback. query methods either return a
 * value or fill an argument. Down/Up paging pairs differ in that Down carries a timestamp and Up
 * does not. It extends IBaseService.
 */
package com.dravivan.sdklib.yueyunsdk.org;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.BrowHistory;
import com.dravivan.sdklib.yueyunsdk.org.entities.DraftEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgContentPubEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgUserChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.org.entities.SearchOrgEntry;

import java.util.List;

/**
 * 组织服务接口定义
 */
public interface IOrgService extends IBaseService {

    /**
     * Each regist method has an unRegist twin that takes the same callback type, so the caller
     * keeps the instance it passed here for later removal.
     */
    void registOrgChangeNotify(INotifyCallBack<OrgChangeNotify> callBack);

    void unRegistOrgChangeNotify(INotifyCallBack<OrgChangeNotify> callback);

    void registLeaveMsgChangeNotify(INotifyCallBack<LeaveMsgChangeNotify> callback);

    void unRegistLeaveMsgChangeNotify(INotifyCallBack<LeaveMsgChangeNotify> callback);

    void registOrgUserChangeNotify(INotifyCallBack<OrgUserChangeNotify> callback);

    void unRegistOrgUserChangeNotify(INotifyCallBack<OrgUserChangeNotify> callback);

    /**
     * Down takes a long timestamp and Up takes none. Both return nothing and answer through a
     * callback typed with OrgArticalListCallback.
     */
    void getOrgArticalsDown(String orgId, long timeStamp, INotifyCallBack<OrgArticalListCallback> callBack);

    void getOrgArticalsUp(String orgId, INotifyCallBack<OrgArticalListCallback> callBack);

    void reqCreateOrganize(String orgName, String orgSubject, String fileID, INotifyCallBack callback);

    /**
     * Returns a boolean flag directly, while syncOrganizeList below runs as a callback request.
     */
    boolean getIsSyncOrganizeList();

    void syncOrganizeList(INotifyCallBack callback);

    void reqSubOrganize(String orgId, INotifyCallBack callback);

    void reqReleaseRelationship(String orgId, int userRole, INotifyCallBack callBack);

    void reqDeleteOrganizeUser(String orgId, int userId, int userRole, INotifyCallBack callback);

    void reqApplyJoinOrganize(String orgId, String orgName, int content, INotifyCallBack callback);

    /**
     * The result and contentType codes are plain ints that this interface does not define.
     */
    void reqReplyUserApplication(int notificationId, String orgId, int userId, int result, int contentType, INotifyCallBack callback);

    /**
     * Takes a single int user, so each call invites one user.
     */
    void reqInviteUser(String orgId, String orgName, String logosId, int selectedUser, INotifyCallBack callback);

    void reqAnsInviteOrganize(int notificationId, String orgId, int invitorId, int applyType, int contentType, INotifyCallBack callback);

    void reqDelOrg(String orgId, String subject, String orgName, INotifyCallBack callback);

    void reqUpdateOrgSubject(String orgId, String subject, INotifyCallBack callBack);

    /**
     * One of four publish entry points. The others take a template body id, an OrganizeContent, or
     * an OrgContentPubEntity.
     */
    void reqPubOrgContent(String orgId, String orgName, String subject, String addition, String fContent, List<FileParam> attachs, INotifyCallBack callBack);

    void reqTempletePubOrgnizationContent(String orgId, String orgName, List<FileParam> attachs, String txtBodyId, INotifyCallBack callBack);

    void reqNewPubOrgnizationContent(OrganizeContent content, INotifyCallBack callBack);

    void reqContentUrl(String contentId, String orgId, int style, INotifyCallBack callBack);

    void reqGetContentDetail(String contentId, INotifyCallBack callBack);

    OrgMemberEntry queryOrgainzeMember(String orgId, int userId);

    /**
     * Returns void and takes an OrganizeContent, so the only result path is the object passed in.
     * The same shape is used by queryLastPopPushContent and queryNotifyTimestampMAX.
     */
    void queryLastPushContent(OrganizeContent content);

    /**
     * Takes an orderBy String and a count. One of the queryPushWebContentPerOrg overloads drops
     * orderBy.
     */
    void queryWebPushContents(List<OrganizeContent> mData, String orderBy, int count);

    OrganizeContent queryContentsByContentId(String contentId);

    void queryPushWebContentPerOrg(List<OrganizeContent> mData, String orderBy, int count);

    void queryPushWebContentPerOrg(List<OrganizeContent> mData, int count);

    void queryPushContents(List<OrganizeContent> mData);

    void updatePariseStatus(boolean pariseStatus, String contentId);

    boolean isPariseByMe(String contentId);

    List<SearchOrgEntry> searchOrgContentByKeyword(String keyword);

    void reqOrgArticalPub(int articalSourceType, String wapPath, FileParam logo, List<FileParam> fileParams, int contentModle , String orgId, INotifyCallBack callBack);

    void reqOrgService(String orgId, INotifyCallBack callBack);

    /**
     * Takes no arguments and no callback, so nothing comes back through its signature.
     */
    void reqReport();

    void reqOrgContnetJubao(String contentId, INotifyCallBack callback);

    boolean hasUnReadContent();

    /**
     * Named as a query but answers through a callback, and pages by an int page.
     */
    void queryOrgainzeMembersByPage(String orgid, int page, INotifyCallBack callBack);

    void queryOrgainzeUserIds(String orgId, List<Integer> mList);

    String queryOrgUserDetail(String orgId, Integer userId);

    OrgEntity getOrgDetailAutoReq(String orgId);

    String getFid(String url);

    void reqOrgContentComment(String orgId, String comment, String contentId, INotifyCallBack callBack);

    /**
     * The same status update keyed two ways. The share-file methods use a matching pair, with
     * deleteShareFile taking initFileId and updateShareFileRealId.
     */
    void updateStatusByInitId(String initId, int status);

    void updateStatusByRealId(String realId, int status);

    void reqShareFileUploadSucc(ShareFile shareFile, INotifyCallBack callBack);

    String queryOrgName(String orgid);

    /**
     * Returns an int. The value for an unknown org is not defined here.
     */
    int queryOrgType(String orgid);

    int queryOrgainzeMoneyId(String orgid);

    String queryOrgLogo(String orgid);

    List<OrgEntity> getALLValidateOrgs();

    void queryOrgsByIds(List<String> orgIds, List<OrgEntity> mData);

    /**
     * Returns the list directly.
     */
    List<OrganizeContent> loadPushContentList(String orgId, int count);

    /**
     * These list-returning overloads take an int timeStamp, while the callback overloads take a
     * long. A millisecond time must be narrowed to fit here.
     */
    List<OrganizeContent> onPullDownPushContentToRefresh(String orgId, int count, int timeStamp);

    List<OrganizeContent> onPullUpPushContentToRefresh(String orgId, int count, int timeStamp);

    void loadContentUp(String organizeId, int count, INotifyCallBack callBack);

    /**
     * Up takes only a count, while Down adds an int index.
     */
    void loadContentDown(String organizeId, int count, int index, INotifyCallBack callBack);

    void reqSearchOrgByName(String keyWord, int page, INotifyCallBack callBack);

    void reqGetOrgMemberDetail(String orgId, int userId, INotifyCallBack callBack);

    void reqGetOrgMemberTitle(String orgId, List<Integer> userIdList, INotifyCallBack callBack);

    void reqCreateFolder(ShareFileDir shareFileDir, INotifyCallBack callBack);

    void reqUpdateFolderRight(ShareFileDir shareFileDir, INotifyCallBack callBack);

    void reqListDir(String orgId, INotifyCallBack callBack);

    void reqDelDir(ShareFileDir shareFileDir, INotifyCallBack callBack);

    void reqListFile(String orgId, String dirId, int page, INotifyCallBack callBack);

    void reqDelFile(ShareFile shareFile, INotifyCallBack callBack);

    /**
     * Separate requests for the upload id and the download id of a ShareFile.
     */
    void reqGetShareFileUpId(ShareFile shareFile, INotifyCallBack callBack);

    void reqGetShareFileDownId(ShareFile shareFile, INotifyCallBack callBack);

    void reqGetRecommendOrg2B(INotifyCallBack callBack);

    void reqGetRecommendOrg(INotifyCallBack callBack);

    void reqSign(String orgId, String contentId, String content, INotifyCallBack callBack);

    void reqGetSignList(String orgId, String contentId, int page, INotifyCallBack callBack);

    void deletePushContent(OrgArtical orgArtical);

    /**
     * Same signature as updateOneContentStatus; only the names differ.
     */
    void updateContentStatus(String contentId, int status);

    void updateOneContentStatus(String contentId, int status);

    void delteOrgContent(String contentId);

    void delOrgPopContent();

    void queryPopPushContents(List<OrganizeContent> mData);

    int queryPopPushContentUnReadCount();

    void queryLastPopPushContent(OrganizeContent orgContent);

    void loadContentList(String orgId, int style, INotifyCallBack callBack);

    void loadPopPushContentList(String orgId, INotifyCallBack callBack);

    void onPullContentToRefreshDown(String orgId, int style, int index, INotifyCallBack callBack);

    void onPullContentToRefreshUp(String orgId, int style, int index, INotifyCallBack callBack);

    void onPullDownPushContentToRefresh(String orgId, int count, long timeStamp, INotifyCallBack callBack);

    void onPullUpPushContentToRefresh(String orgId, int count, long timeStamp, INotifyCallBack callBack);

    List<OrganizeContent> queryContentsByUserId(int userId);

    /**
     * Takes four int arguments whose meaning is not stated here.
     */
    void searchWithCate(int type, int up, int down, int end, INotifyCallBack callBack);

    String getDefaultOrgId();

    /**
     * Returns a List<Integer> and also takes a callback.
     */
    List<Integer> getPriceList(String department, INotifyCallBack callBack);

    void queryNotifys(List<NotifyEntry> mData);

    /**
     * Typed INotifyEntry, so org entries and friend invites can share one list and sort newest
     * first through INotifyEntry.compareTo.
     */
    void queryNotifysAll(List<INotifyEntry> mData);

    NotifyEntry queryApplyNotify(String orgId);

    void updateAck(int nid, int stauts);

    /**
     * Returns an int, and deleteDraft takes an int draftIndex.
     */
    int insertDraft(DraftEntity draftEntity);

    void deleteDraft(int draftIndex);

    int queryDraftsCount();

    void queryDraftsDB(List<DraftEntity> mList);

    void updateDraft(DraftEntity editBean);

    boolean exist(String orgId);

    void updateStatus(int ignore);

    void queryNotifyTimestampMAX(NotifyEntry notifyEntry);

    int queryUnReadNotifys(int type);

    void insertShareFile(ShareFile shareFile);

    void updateShareFileRealId(ShareFile shareFile);

    void deleteShareFile(String initFileId);

    void delShareFileByLocalPath(String localPath);

    void queryUpFailureFileListByDir(String dirId, List<ShareFile> fileList);

    void queryLocalFilesByDir(String dirId, List<ShareFile> fileList);

    void reqPubOrgnizationContentNew(OrgContentPubEntity orgContentPubEntity, INotifyCallBack callBack);

    /**
     * Attachments here are a List<String>, unlike the List<FileParam> taken by the publish
     * methods.
     */
    void reqSendLeaveMsg(String orgId, int targetUserId, String content, List<String> fileParams, INotifyCallBack callback);

    /**
     * Takes no callback, so no result comes back through the signature. The same holds for
     * reqLeaveMsgReplayDetail.
     */
    void reqLeaveMsgContent(String msgId);

    void reqLeaveMsgReplayDetail(String msgId);

    void reqReplayLeaveMsg(String msgId, String content, List<String> fileParams, INotifyCallBack callback);

    /**
     * Returns a long derived from the pullType and the list given.
     */
    long obtainTimeStamp(int pullType, List<LeaveEntity> mData);

    void ignoreLeave(String msgId);

    void reqContentPraise(String contentId, boolean isPraised, INotifyCallBack callBack);

    void reqContentReadData(List<OrganizeContent> contents, INotifyCallBack callBack);

    String getOrgUserTitle(String orgId, int userId);

    boolean isMember(String orgId);

    boolean isSubed(String orgId);

    /**
     * Takes whole OrgLeaveMsgEntity objects despite the parameter name ids.
     */
    void reqLeaveMsgInfos(List<OrgLeaveMsgEntity> ids, INotifyCallBack callBack);

    /**
     * Down takes a long timestamp and Up takes none, and the same holds for the received-message
     * pair below.
     */
    void getMyPubLeaveMsgsDown(long timeStamp, INotifyCallBack<LeaveMsgListCallback> callBack);

    void getMyPubLeaveMsgsUp(INotifyCallBack<LeaveMsgListCallback> callBack);

    void getMyReceivedLeaveMsgsDown(long timeStamp, INotifyCallBack<LeaveMsgListCallback> callBack);

    void getMyReceivedLeaveMsgsUp(INotifyCallBack<LeaveMsgListCallback> callBack);

    void getOrgLeaveMsgsDown(long timeStamp, String orgId, INotifyCallBack callback);

    /**
     * Pairs with hasLeaveMsgRedPoint, which reads the flag this clears.
     */
    void clearLeaveMsgRedPoint();

    boolean hasLeaveMsgRedPoint();

    void getOrgLeaveMsgsUp(String orgId, INotifyCallBack callback);

    LeaveEntity queryOrgLeaveMsg(String orgId);

    void getAllSubedOrgs(List<OrgEntity> mData);

    void getAllJoinedOrgs(List<OrgEntity> mData);

    String queryContentIdByUrl(String orgId);

    boolean isCreator(String orgId);

    void setArticleReaded(String articalId);

    void queryOrgPushArticalsDown(List<OrgArtical> mList, String orgId, long timeStamp);

    void deleteSubActical();

    OrgLeaveMsgEntity queryLeaveMsg(String msgId);

    void downloadLeaveMsgTxt(String fileId);

    /**
     * Up is declared before Down here, unlike the other pairs.
     */
    void getPushLeaveMsgUp(INotifyCallBack<LeaveMsgListCallback> mCallback);

    void getPushLeaveMsgDown(long timeStamp, INotifyCallBack<LeaveMsgListCallback> mCallback);

    void setLeaveMsgReaded(String msgId);

    /**
     * Unlike the typed subscription pairs, this pair uses a raw INotifyCallBack.
     */
    void registOrgPushArticals(INotifyCallBack callback);

    void unRegistOrgPushArticals(INotifyCallBack callBack);

    void addBrowHistory(String contentId, long originPublish);

    /**
     * Takes an int timeStamp, while addBrowHistory records a long originPublish.
     */
    List<BrowHistory> queryNextArticals(int timeStamp);

    void deleteAll();

    /**
     * Returns the list directly and takes a long timestamp.
     */
    List<ContentArtical> loadContentArticalListDown(long timeStamp);

    /**
     * Two boolean settings, each with a get method and a config method taking a boolean.
     */
    boolean getLeaveMsgRedTitle();

    void configLeaveMsgRedTitle(boolean showRedPoint);

    boolean getLeaveMsgPush();

    void configLeaveMsgPush(boolean showRedPoint);
}

