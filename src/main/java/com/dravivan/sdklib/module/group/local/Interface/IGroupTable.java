/*
 * Declares the operations on the local group table named by TABLE_NAME, and fixes its column names
 * together with their positional indexes. Query methods fill a list the caller supplies instead of
 * returning a new one, while lookups of a single value return it directly. Group ids are passed as
 * strings everywhere except updateGroupName, which takes an int, so callers convert between the
 * two forms.
 */
package com.dravivan.sdklib.module.group.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;

import java.util.List;

/**
 * 组表操作接口统一
 */

public interface IGroupTable extends IBaseTable {
    public static final String TABLE_NAME = "GroupTable";


    /**
     * 字段项
     */
    public static final String GROUP_ID    = "GROUP_ID";
    /**
     * Column names; each must keep the position given by its matching _INDEX constant below.
     */
    public static final String GROUP_NAME   = "GROUP_NAME";
    public static final String SPONSOR_ID   = "SPONSOR_ID";
    public static final String GROUP_TYPE   = "GROUP_TYPE";


    /**
     * 字段索引, 根据字段添加的顺序自增
     */
    public static final int GROUP_ID_INDEX    = 0;
    public static final int GROUP_NAME_INDEX    = 1;
    public static final int SPONSOR_ID_INDEX    = 2;
    public static final int GROUP_TYPE_INDEX = 3;

    /**
     * Equals the number of columns declared above, so a new column would take index 4 and raise
     * this count to 5.
     */
    public static final int FIELD_COUNT = 4;



    /**
     * 添加一个组
     */
    void insertOne(GroupEntity group);

    /**
     * Field-by-field form of insertOne, so a row can be written without building a GroupEntity
     * first.
     */
    void insertOne(String groupId,String groupName,int creatorId,int type);

    /**
     * 添加多个组
     * @param groups
     */
    void insertAll(List<GroupEntity> groups);

    /**
     * 删除一个组
     * @param groupId 组id
     */
    void deleteOne(String groupId);



    /**
     * 查询所有的组列表
     */
    void queryAll(List<GroupEntity> groups);

    /**
     * 根据条件查询某些满足条件的组
     */
    void queryGroupsByNameCondition(List<GroupEntity> entities, String condition);

    /**
     * 根据条件查询某些满足条件的组
     */
    void queryGroupsByMemberCondition(List<GroupEntity> entities, String condition);


    /**
     * 查询一个组(组id)
     * @param groupId
     * @return
     */
    GroupEntity queryOne(String groupId);

    /**
     * 查询所有包含聊天记录的群组（有聊天记录前提群组是存在）
     * @param entities
     */
    void queryGroupsWithChat(List<ChatBox> entities);

    /**
     * 根据ID查询是否存在
     * @param groupId
     * @return
     */
    boolean isExist(String groupId);

    /**
     * 查询群组创建者
     * @param groupId
     * @return
     */
    int queryGroupSponsorId(String groupId);

    /**
     * 查询群组类型
     * @param groupId
     * @return
     */
    int queryGroupTpye(String groupId);

    /**
     * 修改群组名称
     */
    void updateGroupName(int groupId, String groupName);

    /**
     * 判断登陆用户是否是群主
     * @param groupId
     * @param sponsorId
     * @return
     */
    boolean isGroupSponsor(String groupId, int sponsorId);

    /**
     * 更新群主
     * @param groupId
     * @param newCreator
     */
    void updateGroupCreator(String groupId, int newCreator);
}
