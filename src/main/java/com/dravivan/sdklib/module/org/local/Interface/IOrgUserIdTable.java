/*
 * Declares the table that links an organization ID, a string, to member user IDs, ints, in two
 * columns. Its methods add one link or many, list or page an organization's members, remove links
 * and test whether a user belongs to an organization.
 */
package com.dravivan.sdklib.module.org.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface IOrgUserIdTable extends IBaseTable{
    String TABLE_NAME = "OrgUserIdTable";

    /**组织ID*/
    String ORGAINZE_ID = "ORGAINZE_ID";
    int ORGAINZE_ID_INDEX = 0;

    /**用户ID*/
    String USER_ID = "USER_ID";
    int USER_ID_INDEX = 1;

    int COLUMN_COUNT = 2;

    //将某一个用户已加入组织联系人列表（OrgUserIdTable）
    void insertOrgainzeUserId(String orgId, int userId);

    //将一组用户加入组织联系人列表（OrgUserIdTable）
    void insertOrgainzeUserIds(String orgId, List<Integer> userIds);

    //查询一个组织的用户ID列表
    void queryOrgainzeUserIds(String orgId, List<Integer> result);

    //查询一个机构成员的详细信息
    void queryOrgainzeMembers(String orgId, int offset, List<OrgMemberEntry> result);

    //删除一个机构人员的缓存信息
    void deleteOrgainzeUsers(String orgId);

    //删除一个用户在机构缓存人员信息列表中的缓存信息
    void deleteOrgainzeMember(String orgId, int userId);

    /**
     * Overload of deleteOrgainzeUsers that runs on the WCDB database handle the caller passes in.
     */
    void deleteOrgainzeUsers(SQLiteDatabase db, String orgId);

    boolean isUserInOrgainze(String orgId, int userId);
}
