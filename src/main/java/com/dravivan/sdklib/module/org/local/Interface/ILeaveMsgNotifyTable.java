/*
 * Declares a one-column local table holding leave message ids. Entries are written one
 * OrgLeaveMsgEntity at a time and read back relative to an upper publish-time bound the caller
 * passes.
 */
package com.dravivan.sdklib.module.org.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;

import java.util.List;

public interface ILeaveMsgNotifyTable extends IBaseTable {

    public static final String TABLE_NAME = "LeaveMsgNotifyTable";

    public static final String LEAVE_MSG_ID = "LEAVE_MSG_ID";

    public static final int LEAVE_MSG_ID_INDEX = 0;
    public static final int FIELD_COUNT = LEAVE_MSG_ID_INDEX + 1;

    public void insertOne(OrgLeaveMsgEntity leaveMsg);

    public List<OrgLeaveMsgEntity> queryNextDatas(long upperPubTime);

}
