/*
 * Declares the main local store for org leave messages as OrgLeaveMsgEntity rows. Each row holds
 * the org, target and sender ids, publish time, content title and detail, a text file id, reply,
 * attach and read flags, a last handle time, and a matching block of reply fields. Messages and
 * replies are written through separate insert and update methods and looked up by leave id or by
 * file id. Indexes run from 0 to 17 in the order of the INDEX constants.
 */
package com.dravivan.sdklib.module.org.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface IOrgLeaveMsgTable extends IBaseTable {

    public static final String TABLE_NAME = "OrgLeaveMsgTable";

    public static final String LEAVE_ID = "LEAVE_ID";
    public static final String ORG_ID = "ORG_ID";
    public static final String TARGET_USER_ID = "TARGET_USER_ID";
    public static final String PUB_USER_ID = "PUB_USER_ID";
    public static final String PUB_TIME = "PUB_TIME";
    public static final String CONTENT_DETAIL = "CONTENT_DETAIL";
    public static final String CONTENT_DETAIL_FLAG = "CONTENT_DETAIL_FLAG";
    public static final String CONTENT_TITLE = "CONTENT_TITLE";
    public static final String TEXT_FILE_ID = "TEXT_FILE_ID";
    public static final String REPLY_FLAG = "REPLY_FLAG";
    public static final String ATTACH_FLAG = "ATTACH_FLAG";
    public static final String READ_FLAG = "READ_FLAG";
    public static final String LAST_HANDLE_TIME = "LAST_HANDLE_TIME";
    public static final String REPLY_CONTENT_TITLE = "REPLY_CONTENT_TITLE";
    public static final String REPLY_CONTENT_DETAIL = "REPLY_CONTENT_DETAIL";
    public static final String REPLY_CONTENT_DETAIL_FLAG = "REPLY_CONTENT_DETAIL_FLAG";
    public static final String REPLY_TEXT_FILE_ID = "REPLY_TEXT_FILE_ID";
    public static final String REPLY_ATTACH_FLAG = "REPLY_ATTACH_FLAG";

    public static final int LEAVE_ID_INDEX = 0;
    public static final int ORG_ID_INDEX = LEAVE_ID_INDEX + 1;
    public static final int TARGET_USER_ID_INDEX = ORG_ID_INDEX + 1;
    public static final int PUB_USER_ID_INDEX = TARGET_USER_ID_INDEX + 1;
    public static final int PUB_TIME_INDEX = PUB_USER_ID_INDEX + 1;
    /**
     * CONTENT_TITLE_INDEX is 5 and CONTENT_DETAIL_INDEX is 6, so the title comes before the detail
     * in column order, although the name constants list the detail first.
     */
    public static final int CONTENT_TITLE_INDEX = PUB_TIME_INDEX + 1;
    public static final int CONTENT_DETAIL_INDEX = CONTENT_TITLE_INDEX + 1;
    public static final int CONTENT_DETAIL_FLAG_INDEX = CONTENT_DETAIL_INDEX + 1;
    public static final int TEXT_FILE_ID_INDEX = CONTENT_DETAIL_FLAG_INDEX + 1;
    public static final int REPLY_FLAG_INDEX = TEXT_FILE_ID_INDEX + 1;
    public static final int ATTACH_FLAG_INDEX = REPLY_FLAG_INDEX + 1;
    public static final int READ_FLAG_INDEX = ATTACH_FLAG_INDEX + 1;
    public static final int LAST_HANDLE_TIME_INDEX = READ_FLAG_INDEX + 1;
    public static final int REPLY_CONTENT_TITLE_INDEX = LAST_HANDLE_TIME_INDEX + 1;
    public static final int REPLY_CONTENT_DETAIL_INDEX = REPLY_CONTENT_TITLE_INDEX + 1;
    public static final int REPLY_CONTENT_DETAIL_FLAG_INDEX = REPLY_CONTENT_DETAIL_INDEX + 1;
    public static final int REPLY_TEXT_FILE_ID_INDEX = REPLY_CONTENT_DETAIL_FLAG_INDEX + 1;
    public static final int REPLY_ATTACH_FLAG_INDEX = REPLY_TEXT_FILE_ID_INDEX + 1;

    public boolean exist(String mLeaveId);
    /**
     * This overload checks on a caller-supplied WCDB database, so the check can run inside a
     * transaction the caller already holds.
     */
    public boolean exist(String mLeaveId, SQLiteDatabase db);

    public void insertLeave(OrgLeaveMsgEntity msg);

    public void insertReply(OrgLeaveMsgEntity msg);

    public void updateLeave(OrgLeaveMsgEntity msg);

    public void updateReply(OrgLeaveMsgEntity msg);

    public OrgLeaveMsgEntity queryOne(String leaveId);

    /**
     * Keyed on a file id rather than the leave id.
     */
    public OrgLeaveMsgEntity queryOneByFileId(String fileId);

    public void insertLeaves(List<OrgLeaveMsgEntity> msgList);

    /**
     * Takes a boolean, so the same call can set or clear the read flag.
     */
    public void setReaded(String leaveId, boolean read);

    /**
     * Takes a file id, as do queryOneByFileId and updateContent, rather than a leave id.
     */
    public void setLeaveMsgNoDetail(String fileId);

    public void updateContent(String content,String fileId);
}
