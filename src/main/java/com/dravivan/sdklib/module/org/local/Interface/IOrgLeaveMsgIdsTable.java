/*
 * Declares a per-org local index of leave messages with the message id, org id and publish time at
 * positions 0 to 2. Unlike the pub and received tables, resetData and queryNextMsgs here take an
 * org id, so resets and paging are scoped to one org. addData, insertOne and clear take no org id.
 */
package com.dravivan.sdklib.module.org.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;

import java.util.List;

public interface IOrgLeaveMsgIdsTable extends IBaseTable {

    public static final String TABLE_NAME = "OrgLeaveMsgIdsTable";

    public static final String LEAVE_MSG_ID = "LEAVE_MSG_ID";
    public static final String ORG_ID = "ORG_ID";
    public static final String PUB_TIME = "PUB_TIME";

    public static final int LEAVE_MSG_ID_INDEX = 0;
    public static final int ORG_ID_INDEX = LEAVE_MSG_ID_INDEX + 1;
    public static final int PUB_TIME_INDEX = ORG_ID_INDEX + 1;

    public static final int FIELD_COUNT = PUB_TIME_INDEX + 1;

    public void addData(List<OrgLeaveMsgEntity> msgList);

    public void resetData(String orgId, List<OrgLeaveMsgEntity> msgList);

    public void insertOne(OrgLeaveMsgEntity msg);

    public List<OrgLeaveMsgEntity> queryNextMsgs(String orgId, long lastPulbishTime);

    public void clear();


}
