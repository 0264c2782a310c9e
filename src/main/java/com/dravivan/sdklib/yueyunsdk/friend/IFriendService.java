/*
 * Declares the friend and contact operations. Read methods return users, invites, nicknames or
 * flags directly. Several void query methods take a list argument, which is their only way in the
 * signature to hand back results. The req methods return nothing and answer through an
 * INotifyCallBack. The interface fixes no call order; it extends IBaseService.
 */
package com.dravivan.sdklib.yueyunsdk.friend;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInvite;
import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;

import java.util.List;

/**
 * 通讯录与好友: query 方法读本地数据库(必要时向服务器补取), req 方法发送请求并通过 INotifyCallBack 回调
 */
public interface IFriendService extends IBaseService {

    String getUserNick(int userId);

    /**
     * Returns a String and also takes a callback, so the caller gets a value at once and can also
     * be reached through callBack.
     */
    String getUserNick(int userId, INotifyCallBack callBack);

    /**
     * A separately named variant with no callback parameter.
     */
    String getUserNickDB(int userId);

    UserEntity queryUserDetailAutoReq(int userId, INotifyCallBack iFacadeCallBack);

    List<UserEntity> queryAllUserBasicFromDB();

    UserEntity queryUserBasicInfoDB(int userId);

    boolean isUserExist(int userId);

    boolean isFriend(int userId);

    boolean haveUnAgree(int userId);

    int queryInviteCount();

    /**
     * Returns nothing, so li is the only path for results. The filter is a free-text condition
     * String.
     */
    void queryUsersByConditionDB(List<UserEntity> li, String condition);

    void updateInviteReadStatus(int readStatus);

    void queryInvites(List<FriendInvite> li);

    String queryUserNickByConditionDB(Integer userId, String condition);

    /**
     * Returns a single FriendInvite rather than a time value.
     */
    FriendInvite queryNotifyTimestampMAX();

    /**
     * The list is typed INotifyEntry, and FriendInvite implements it. Collections.sort on it
     * therefore puts the entries with the largest parsed timestamp first.
     */
    void queryInvitesNotify(List<INotifyEntry> li);

    UserEntity queryFriend(int userId);

    void reqUpdateHeadImg(String headFileName, INotifyCallBack callBack);

    void reqModifyHeadPortrait(String headFileName, INotifyCallBack callBack);

    void updateUserNick(int userId, String newNick);

    List<UserEntity> queryAllFriendsFromDb();

    /**
     * Marked deprecated. getUserInfo takes the same id plus a callback.
     */
    @Deprecated
    UserEntity queryUserInfo(int userId);

    UserEntity getUserInfo(int userId, INotifyCallBack iFacadeCallBack);

    /**
     * The only method here whose callback is typed, with UIData. The others take a raw
     * INotifyCallBack.
     */
    void getUserInfoBatch(List<Integer> ids, INotifyCallBack<UIData> callBack);

    void reqAddFriend(int userId, String message, INotifyCallBack callBack);

    void reqDelFriend(int userId, INotifyCallBack callBack);

    void reqSearchFriend(String keyword, INotifyCallBack callBack);

    /**
     * The invite is identified by iId. The remark and group Strings travel with the reply.
     */
    void reqReplyFriendInvite(boolean isAgree, int iId, String remark, String group, INotifyCallBack callBack);

    void reqAddFriendPass(int userId, INotifyCallBack callBack);

    void reqUserBasicInfo(int userId, INotifyCallBack callBack);

    void reqUserExtraInfo(int userId, INotifyCallBack callBack);

    /**
     * Sex is an int flag, while the hire date is passed as a String.
     */
    void reqModifyOtherInfo(int userId, int sexFlag, String signature, String hiredate, INotifyCallBack callBack);

    void reqModifyBirthday(String birthStr, INotifyCallBack callBack);

    void reqModifySex(boolean isMale, INotifyCallBack callBack);

    void reqModifySignature(String singature, INotifyCallBack callBack);

    void reqModifyPassword(String oldPwd, String newPwd, INotifyCallBack callBack);

    void reqBindCellPhone(String cellPhone, String codeToken, INotifyCallBack callBack);

    void reqModifyNick(String newNick, INotifyCallBack callBack);

    void reqGetValidateCode(String cellPhone, INotifyCallBack callBack);

    /**
     * 好友动态同步, 从该时间戳之后
     */
    void reqFriendPost(long timestamp);

    boolean isUserOnline(int userId);

    /**
     * The list argument is the only return path.
     */
    void queryUsers(List<UserEntity> li);

    void reqUserBasicInfoBatch(List<Integer> userIds, INotifyCallBack callBack);

    void reqAddOrgChangeFriendRemarks(int userId, String name, INotifyCallBack callBack);
}
