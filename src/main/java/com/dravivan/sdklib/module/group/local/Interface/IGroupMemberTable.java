package com.dravivan.sdklib.module.group.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;

import java.util.List;

/**
 *
 * 成员表操作接口统一
 */

public interface IGroupMemberTable extends IBaseTable {
    /**
     * Name of the SQLite table that stores one row per group member; every other constant here
     * names a column of this table.
     */
    public static final String TABLE_NAME = "GroupMemberTable";

    /**
     * 字段项
     */
    public static final String AUTO_KEY  = "AUTO_KEY";
    /**
     * Group ID column; it is stored as text, which matches the String groupId parameters below.
     */
    public static final String GROUP_ID  = "GROUP_ID";
    public static final String USER_ID   = "USER_ID";
    /**
     * Join time of the member, written by insertMemberIds and insertMember from their timestamp
     * argument.
     */
    public static final String ENTER_TIMESTAMP = "ENTER_TIMESTAMP"; //加入组的时间戳
    public static final String USER_NICK  = "USER_NICK"; //用户在组的昵称



    /**
     * 字段索引, 根据字段添加的顺序自增
     */
    public static final int AUTO_KEY_INDEX  = 0;
    /**
     * Column positions must follow the order in which the columns are created; AUTO_KEY is
     * position 0, so the data columns start at 1.
     */
    public static final int GROUP_ID_INDEX  = 1;
    public static final int USER_ID_INDEX   = 2;
    public static final int ENTER_TIMESTAMP_INDEX = 3;
    /**
     * Highest index is 4, so a row has five columns; adding a column means appending the next
     * index rather than renumbering.
     */
    public static final int USER_NICK_INDEX = 4;


    /**
     * 是否已有组成员
     * @param groupId
     */
    boolean hasGroupMember(String groupId);

    /**
     * 添加组成员列表
     * @param members
     * @param groupId
     */
    void  insertMembers(List<UserEntity> members,String groupId);

    /**
     * 添加组成员列表
     * @param members
     * @param groupId
     */
    void insertMembersNew(List<GroupUserEntity> members, String groupId);

    /**
     * 删除组成员创建
     * @param groupId
     */
    void clearMember(String groupId);


    /**
     * 根据条件匹配组成员
     * @param member
     * @param groupId
     * @param condition
     */
    void queryMemberByCondition(List<UserEntity> member,String groupId,String condition);

    /**
     * 根据组ID查询组成员
     * @param groupId
     * @return
     */
    void queryMembers(List<GroupUserEntity> member,String groupId);

    /**
     * 根据群组ID和用户ID判断用户是否存在群组
     * @param groupId
     * @param userId
     * @return
     */
    boolean exist(String groupId, int userId);

    /**
     * 查询群用户id
     * @param groupId
     * @return
     */
    List<String> queryMemberIdsWithoutSelf(String groupId);

    /**
     * 获取群用户数
     * @param groupId
     */
    int queryMemberCount(String groupId);

    /**
     * 插入新加入用户id
     * @param ids
     * @param groupId
     * @param timestamp
     */
    void insertMemberIds(List<Integer> ids,String groupId, long timestamp);

    /**
     * 插入新加入用户ID
     * @param member
     * @param groupId
     * @param timestamp
     */
    void insertMember(UserEntity member, String groupId, long timestamp);

    /**
     * 删除一个成员
     * @param userId 成员ID
     * @param groupId 组ID
     */
    void deleteMember(int userId, String groupId);

    /**
     * 更新用户的群昵称
     * @param ownerId
     * @param memberId
     * @param nick
     */
    void updateNick(int ownerId, int memberId, String nick);

    /**
     * 获取用户的群昵称
     * @param ownerId
     * @param userId
     */
    String queryMemberNick(String ownerId, int userId);

    /**
     * 查询群成员ID
     * @param userIds
     * @param groupId
     */
    void queryUserIdsInGroup(List<Integer> userIds, String groupId);

}
