/*
 * Declares the per-organization member detail table: eight columns in which each row names an
 * organization ID and a user ID and holds name, title, subject head and content, a display flag
 * and a URL. The methods read one member or several and write lists of members. They also add a
 * bare user ID and delete a member on a database handle the caller supplies. A member's detail
 * text and title can be read, and the detail text updated.
 */
package com.dravivan.sdklib.module.org.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface IOrganizeUserTable extends IBaseTable {

    String TABLE_NAME = "OrganizeUserTable";

    /**组织ID*/
    String ORGAINZE_ID = "ORGAINZE_ID";
    int ORGAINZE_ID_INDEX = 0;

    /**组用户ID*/
    String USER_ID = "USER_ID";
    int USER_ID_INDEX = 1;

    /**姓名*/
    String NAME = "NAME";
    int NAME_INDEX = 2;

    /**职位*/
    String TITLE = "TITLE";
    int TITLE_INDEX = 3;

    /**艺术头*/
    String SUBJECT_HEAD = "SUBJECT_HEAD";
    int SUBJECT_HEAD_INDEX = 4;

    /** -1 为未设定头像或二维码 <br/> 	0为设定了头像（默认显示头像） <br/>	1为显示二维码*/
    String SUBJECT_FLAG = "SUBJECT_FLAG";
    int SUBJECT_FLAG_INDEX = 5;

    String SUBJECT_CONTENT = "SUBJECT_CONTENT";
    int SUBJECT_CONTENT_INDEX = 6;

    /**头像或二维码 URL */
    String URL = "URL";
    int URL_INDEX = 7;

    //查询一个组织一个人的详细信息
    OrgMemberEntry queryOrgainzeMember(String orgid, int userid);

    //查询一个组织成员的详细信息
    void queryOrgainzeMembers(String orgid, int userid, List<OrgMemberEntry> result);

    //将一组用户的详细信息加入组织联系人列表
    void updateOrgainzeUserInfos(String orgid, List<OrgMemberEntry> memberlist);

    //将一组用户加入组织联系人列表
    void insertOrgainzeUsers(String orgid, List<OrgMemberEntry> memberlist);

    //将某一个用户加入组织联系人列表
    void insertOrgainzeUserId(String orgid, int userid);

    //删除一个机构一个人的缓存信息
    void deleteOrgainzeMember(SQLiteDatabase db, String orgid, int userid);

    //查询一个用户在该组织的详情
    String queryOrgUserDetail(String orgid, Integer userid);

    //更新一个人在该组织的详情
    void updateOrgainzeUserDetail(String orgid, Integer userid, String detail);

    String getOrgUserTitle(String organizeid, int userid);
}
