/*
 * Declares the local organization cache table: a table name, thirteen column names each paired
 * with a zero-based position constant, and the operations that insert, update, query, search and
 * delete organization rows. Most list queries hand back their rows by filling a list the caller
 * passes in. Single lookups return a value directly, such as a name, logo, subject string, an int
 * type or an int beneficiary value. A few writes also take a WCDB SQLiteDatabase, so the caller
 * chooses the database handle they run on.
 */
package com.dravivan.sdklib.module.org.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.SearchOrgEntry;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public interface IOrgTable extends IBaseTable {

    String TABLE_NAME = "OrgTable";

    /**组织ID*/
    String ORGAINZE_ID = "ORGAINZE_ID";
    int ORGAINZE_ID_INDEX = 0;

    /**组织名称*/
    String ORGAINZE_NAME = "ORGAINZE_NAME";
    int ORGAINZE_NAME_INDEX = 1;

    /**组织LOGO*/
    String LOGO_ID = "LOGO_ID";
    int LOGO_ID_INDEX = 2;

    String CREATER_ID = "CREATER_ID";
    int CREATER_ID_INDEX = 3;

    String TYPE = "TYPE";
    int TYPE_INDEX = 4;

    String AUTH = "AUTH";
    int AUTH_INDEX = 5;

    String AUTH_URL = "AUTH_URL";
    int AUTH_URL_INDEX = 6;

    /**账号主题*/
    String SUBJECT = "SUBJECT";
    int SUBJECT_INDEX = 7;

    String SUB_COUNT = "SUB_COUNT";
    int SUB_COUNT_INDEX = 8;

    String VIP_COUNT = "VIP_COUNT";
    int VIP_COUNT_INDEX = 9;

    String LEAVEMSG_COUNT = "LEAVEMSG_COUNT";
    int LEAVEMSG_COUNT_INDEX = 10;

    String PINYIN = "PINYIN";
    int PINYIN_INDEX = 11;

    /**订户不可见小助手*/
    String BENEFICIARY_ID = "BENEFICIARY_ID";
    int BENEFICIARY_ID_INDEX = 12;

    /**
     * Equals the number of position constants above, 0 through 12. A new column would take
     * position 13, and this count would then have to become 14 so the two stay in step.
     */
    int COLUMN_COUNT = 13;

    //加入一个机构信息
    void insertOrgainze(OrgEntity info,boolean insertOrUpdate);

    //删除所有缓存的机构信息
    void deleteOrgainzes();

    //批量插入部分机构信息
    void insertOrgainzes(ArrayList<OrgEntity> sysgrouplist);

    //检查缓存中是否存在传入的ID
    boolean exist(String id);

    boolean isOrgDetailExisted(String orgid);

    //查询机构相关账号的通用标题
    String queryOrgainzeSubject(String orgid);

    //查询机构账号列表信息
    void queryOrgainzes(List<OrgEntity> result);

    //根据账号名称搜索机构，插入到参数后
    void searchOrgainzeBName(String bName, List<OrgEntity> result);

    //查询用户所订阅和加入的机构
    void queryJoinedOrgs(List<OrgEntity> result);

    //查询用户订阅的机构
    void querySubedOrgs(List<OrgEntity> result);

    //查询一个机构的加V（订户不可见小助手）信息
    int queryOrgainzeBeneficiary(String appOrgId);

    //查询一个机构的详细信息
    OrgEntity queryOrgainze(String orgid);

    //删除一个机构
    void deleteOrgainze(String orgid);

    /**
     * Overload of deleteOrgainze that receives the WCDB database handle from the caller instead of
     * taking only the organization ID.
     */
    void deleteOrgainze(SQLiteDatabase db, String orgid);

    void insertOrgListInfos(List<OrgEntity> orgEntries);

    void pushInsertOrgainzes(List<OrgEntity> orgEntries);

    void updateOrgListInfo(SQLiteDatabase db, OrgEntity orgEntry);

    void insertOrgListInfo(OrgEntity orgEntry);

    void insertOrgListInfo(SQLiteDatabase db, OrgEntity orgEntry);

    void insertPushNewOrgainze(OrgEntity orgEntry);

    //更新机构的account主题账号内容
    void updateOrgSubject(String orgId, String subjectContent);

    String queryOrgLogo(String orgId);

    String queryOrgName(String orgId);

    void updateDetailInfo(OrgEntity orgEntry);

    /**
     * result is the output list for the organizations named in orgIds; the caller creates it and
     * reads it after the call.
     */
    void queryOrgsByIds(List<String> orgIds, List<OrgEntity> result);

    /**
     * 查询本地部分机构信息
     *
     * @param idList  机构ID列表
     * @param result  本地数据没有的ID
     */
    void queryNoInfoOrg(Set<String> idList, List<String> result);

    /**
     * 查询本地部分机构信息
     *
     * @param idList  机构ID列表
     */
    void queryNoInfoOrg(List<String> idList);

    int queryOrgType(String orgId);

    void updateOrgInfo(OrgEntity orgEntry);

    /**
     * Unlike the two queryNoInfoOrg overloads, this takes no ID input and returns its list instead
     * of filling one the caller supplies.
     */
    List<String> queryNoInfoOrgs();

    /**
     * Fills SearchOrgEntry items rather than OrgEntity. The same signature is also declared on the
     * content and content-sub table interfaces.
     */
    void queryOrgByKeyWord(String key, List<SearchOrgEntry> result);
}
