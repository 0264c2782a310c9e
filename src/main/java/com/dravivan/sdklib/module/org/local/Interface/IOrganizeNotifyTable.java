/*
 * Declares the table of organization notifications such as join applications and invitations. Each
 * row has a row ID, organization ID and name, user ID and nickname, type, timestamp,
 * acknowledgement and read status, join type and logo. The methods insert applications, list
 * notifications, count unread ones by type, set acknowledgement or read status and record invite
 * agreement. They also find the newest entry, find unacknowledged entries, and check whether a
 * matching notification exists.
 */
package com.dravivan.sdklib.module.org.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.ApplyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface IOrganizeNotifyTable extends IBaseTable {

    String TABLE_NAME = "OrganizeNotifyTable";

    String _ID = "_ID";
    int _ID_INDEX = 0;

    /**
     * 结点ID
     */
    String ORGAINZE_ID = "ORGAINZE_ID";
    int ORGAINZE_ID_INDEX = 1;

    /**
     * 申请者ID
     */
    String USER_ID = "USER_ID";
    int USER_ID_INDEX = 2;
    /**
     * 申请者昵称
     */
    String USER_NICK = "USER_NICK";
    int USER_NICK_INDEX = 3;

    /**
     * 类型
     */
    String TYPE = "TYPE";
    int TYPE_INDEX = 4;

    /**
     * 时间戳
     */
    String TIMESTAMP = "TIMESTAMP";
    int TIMESTAMP_INDEX = 5;

    /**
     * 是否通过验证
     */
    String ISACK = "ISACK";
    int ISACK_INDEX = 6;

    /**阅读状态*/
    String STATUS = "STATUS";
    int STATUS_INDEX = 7;

    String ORGAINZE_NAME = "ORGAINZE_NAME";
    int ORGAINZE_NAME_INDEX = 8;

    String JOIN_TYPE = "JOIN_TYPE";
    int JOIN_TYPE_INDEX = 9;

    String LOGO_ID = "LOGO_ID";
    int LOGO_ID_INDEX = 10;

    //申请一个机构
    void insertApply(ApplyEntry cmd);

    void queryNotifys(List<NotifyEntry> result);

    /**
     * Fills a list of INotifyEntry, a type from the friend entities package, whereas queryNotifys
     * fills the narrower NotifyEntry list.
     */
    void queryNotifysAll(List<INotifyEntry> result);

    int queryUnReadNotifys(int type);

    //回执
    void updateAck(int id, int ack);

    /**
     * Returns nothing; the caller creates appOrgMaxMsg and reads the result from it after the
     * call.
     */
    void queryNotifyTimestampMAX(NotifyEntry appOrgMaxMsg);

    void updateApplyAck(String orgId, int userId, int status);

    void updateStatus(int status);

    /**
     * Overload that runs on a WCDB database handle the caller supplies; the other overload takes
     * only the organization and user IDs.
     */
    void updateOrgInviteAgree(SQLiteDatabase db, String orgId, int userId);

    void updateOrgInviteAgree(String appOrgId, int userId);

    //查询申请列表
    void queryNotAckNotify(int type, String orgId, int userId, List<NotifyEntry> result);

    NotifyEntry queryApplyNotify(String orgId);

    boolean existNofify(int orgAuthInviteNotify, String orgId, int userId);
}
