package com.dravivan.sdklib.yueyunsdk.group;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;

import java.util.List;

/**
 * Group operations. The query methods read the local database, and the req methods send a request
 * and report through the INotifyCallBack.
 */
public interface IGroupService extends IBaseService {

    /**
     * 从数据库批量查询群组
     */
    List<GroupEntity> queryAllGroupFromDb();

    /**
     * 从数据库查询单个群组
     *
     * @param groupId 群组id
     * @return 群组的基本信息
     */
    GroupEntity queryGroup(String groupId);

    /**
     * 从数据库查询群组成员列表
     *
     * @param userIds 群组成员的userId列表
     * @param groupId 群组编号
     */
    void queryAllMembers(List<GroupUserEntity> userIds, String groupId);

    /**
     * Fills the caller's list with the user ids found in the group. Like the other list-taking
     * queries, results go into the passed list rather than a return value.
     */
    void queryUserIdsInGroup(List<Integer> users, String groupId);

    /**
     * 获取群聊发起者的id
     *
     * @param groupId 群组id
     * @return 发起群聊的userId
     */
    int queryGroupSponsorId(String groupId);

    /**
     * 获取群组的类型
     *
     * @param groupId 群组id
     * @return 群组类型
     */
    int queryGroupTpye(String groupId);

    /**
     * 根据群组名称条件搜索群组
     *
     * @param groupEntity 搜索结果
     * @param condition   搜索条件
     */
    void queryGroupsByNameCondition(List<GroupEntity> groupEntity, String condition);

    /**
     * 根据群成员条件搜索群
     *
     * @param groupEntity 搜索结果
     * @param condition   搜索条件
     */
    void queryGroupsByMemberCondition(List<GroupEntity> groupEntity, String condition);

    /**
     * 查询拥有群聊记录的群列表
     *
     * @param chatBoxes 群列表
     */
    void queryGroupsWithChat(List<ChatBox> chatBoxes);

    /**
     * Tells whether the given userId owns the group identified by groupId.
     */
    boolean isGroupOwner(String groupId, int userId);

    /**
     * 查询群成员名字
     *
     * @param groupId 群组id
     * @param userId  群成员id
     * @return 成员的显示名称
     */
    String getMemberUserName(String groupId, int userId);

    /**
     * 插入群成员信息
     *
     * @param userEntity 插入的用户对象
     * @param groupId    插入群的id
     */
    void insertMember(UserEntity userEntity, String groupId, long boxTitle);

    /**
     * 更新群成员列表中的用户名
     *
     * @param userEntity 修改的用户对象
     * @param handler    消息处理器
     */
    <T extends UserEntity> void updateUserName(List<T> userEntity, INotifyCallBack handler);

    /**
     * 请求更新群成员
     */
    void refreshGetGroupMembers(String chatId, INotifyCallBack handler);

    /**
     * 请求获取所有群聊
     */
    void reqGetMyGroups(INotifyCallBack handler);

    /**
     * 发起群聊
     *
     * @param groupId   请求的Id
     * @param groupType 群聊的类型
     * @param groupName 群聊名字
     * @param userIds   群聊成员id列表
     */
    void reqCreateGroup(int groupId, String groupType, String groupName, List<Integer> userIds, int tag, INotifyCallBack handler);

    /**
     * 请求邀请成员入群
     */
    void reqInviteMembers(int groupId, String groupType, String groupName, List<Integer> userIds, INotifyCallBack handler);

    /**
     * 请求获取群成员列表
     *
     * @param groupId 群Id
     */
    void reqGetGroupMembers(String groupId, INotifyCallBack handler);

    /**
     * 请求获取群属性
     *
     * @param groupId 群Id
     */
    void reqGetGroupInfo(String groupId, INotifyCallBack handler);


    /**
     * 请求退出群聊
     *
     * @param groupId 群Id
     */
    void reqExitGroup(String groupId, INotifyCallBack handler);

    /**
     * 请求解散群
     *
     * @param groupId 群Id
     */
    void reqDisbandGroup(String groupId, INotifyCallBack handler);


    /**
     * 踢人出群
     *
     * @param kickMembers 被踢的成员
     */
    void reqKickGroupMember(String groupId, int kickMembers, INotifyCallBack handler);


    /**
     * 修改群信息
     *
     * @param groupId   组id
     * @param groupName 群名称
     */
    void reqModifyGroupInfo(int groupId, String groupName, INotifyCallBack handler);

    /**
     * 判断群是否存在群成员
     *
     * @return 是否存在成员
     */
    boolean hasGroupMember(String groupId);

    /**
     * 判断群是否解散
     *
     * @return 是否解散
     */
    boolean isGroupDel(String groupId);

    /**
     * 根据groupId删除对应的群
     */
    void delGroupById(String groupId);

    /**
     * 查询群成员数目
     *
     * @return 群成员数目
     */
    int queryMemberCount(String chatId);

    /**
     * 通知已注册该id的回调(在主线程)
     */
    void notifyUI(int notifyId, Object data);
}
