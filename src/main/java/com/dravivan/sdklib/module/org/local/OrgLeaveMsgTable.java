/*
 * Stores organisation leave messages in one SQLite table through WCDB, each row holding a sent
 * message and, once answered, its reply, keyed by LEAVE_ID. Writes encode booleans as small
 * integers: the detail and reply flags as 2 or 1, the attach and read flags as 1 or 0. The read
 * methods decode them by column position, so the column order in createTable must match the cursor
 * indices. Attachments live in a separate table reached through OrgTableManager and are touched
 * only when the matching attach flag is set. Most methods use the shared database from
 * DatabaseManager and print and swallow SQLException, while the overloads taking a SQLiteDatabase
 * let insertLeaves run its upsert loop inside one DbTxUtils transaction, where errors propagate
 * instead.
 */
package com.dravivan.sdklib.module.org.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.org.local.Interface.IOrgLeaveMsgTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgBean;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

/**
 * Holds no state besides the singleton reference, so every method works only through the database
 * and the attachment table.
 */
final class OrgLeaveMsgTable implements IOrgLeaveMsgTable {

    /**
     * Created lazily by getInstance and guarded by the class lock, because getInstance is static
     * synchronized.
     */
    private static OrgLeaveMsgTable instance;

    private OrgLeaveMsgTable() {

    }

    /**
     * Synchronised so that two threads calling at the same time cannot each build an instance.
     */
    static synchronized OrgLeaveMsgTable getInstance(){
        if (null == instance){
            instance = new OrgLeaveMsgTable();
        }
        return instance;
    }

    /**
     * The column order here fixes the positions 0 to 17 that the query methods read through select
     * *; for example READ_FLAG is the twelfth column and is read with getInt(11). No column is
     * declared as a key, so a LEAVE_ID stays single only through the exist check in insertLeaves.
     * LONG is not a SQLite type name, so SQLite gives those two columns numeric affinity.
     */
    @Override
    public void createTable(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s ("+
                        "%s TEXT, " +//消息ID
                        "%s TEXT, " +//组织机构ID
                        "%s INTEGER, " +//消息目标用户ID
                        "%s INTEGER, " +//消息发送用户ID
                        "%s LONG, " +//消息发送时间
                        "%s TEXT, " +//消息内容标题
                        "%s TEXT, " +//消息内容详细
                        "%s INTEGER, "+//消息详细是否超限
                        "%s TEXT, "+//存储文件ID
                        "%s INTEGER, " +//是否回复
                        "%s INTEGER ," +//是否有附件
                        "%s INTEGER ," +//消息是否已读
                        "%s LONG, " +//消息最后的操作时间
                        "%s TEXT, " +//消息回复标题
                        "%s TEXT, " +//消息回复内容
                        "%s INTEGER, "+//消息回复的消息详细是否超限
                        "%s TEXT, " +//消息回复内容存储文件ID
                        "%s INTEGER)",//回复是否有附件
                "OrgLeaveMsgTable",
                "LEAVE_ID",
                "ORG_ID",
                "TARGET_USER_ID",
                "PUB_USER_ID",
                "PUB_TIME",
                "CONTENT_TITLE",
                "CONTENT_DETAIL",
                "CONTENT_DETAIL_FLAG",
                "TEXT_FILE_ID",
                "REPLY_FLAG",
                "ATTACH_FLAG",
                "READ_FLAG",
                "LAST_HANDLE_TIME",
                "REPLY_CONTENT_TITLE",
                "REPLY_CONTENT_DETAIL",
                "REPLY_CONTENT_DETAIL_FLAG",
                "REPLY_TEXT_FILE_ID",
                "REPLY_ATTACH_FLAG"
        );
        YLog.d(sql);
        db.execSQL(sql);
    }

    /**
     * Reuses createTable; because of IF NOT EXISTS an existing table keeps its columns as they
     * are, so a column added to createTable reaches only databases where the table did not exist
     * yet.
     */
    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * Writes the 13 sender-side columns; the five reply text and flag columns stay NULL until
     * updateReply fills them.
     */
    @Override
    public void insertLeave(OrgLeaveMsgEntity orgLeaveMsg) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s" +
                        " ,%s) values (?,?,?,?,?,?,?," +
                        "?,?,?,?,?" +
                        " ,?)",
                "OrgLeaveMsgTable",
                "LEAVE_ID",
                "ORG_ID",
                "TARGET_USER_ID",
                "PUB_USER_ID",
                "PUB_TIME",
                "CONTENT_TITLE",
                "CONTENT_DETAIL",
                "CONTENT_DETAIL_FLAG",
                "TEXT_FILE_ID",
                "REPLY_FLAG",
                "ATTACH_FLAG",
                "READ_FLAG",
                "LAST_HANDLE_TIME");

        try {
            LeaveMsgBean sendBean = orgLeaveMsg.getSendBean();
            // Values follow the column list one for one; for example an unread message with detail
            // and attachments, not yet replied, is stored as CONTENT_DETAIL_FLAG 2, REPLY_FLAG 1,
            // ATTACH_FLAG 1 and READ_FLAG 0.
            database.execSQL(sql, new Object[]{
                    orgLeaveMsg.getMsgId(), orgLeaveMsg.getOrgId(),
                    orgLeaveMsg.getTargetUserId(), orgLeaveMsg.getPubUserId(),
                    orgLeaveMsg.getPubTime(), sendBean.getMsgTitle(),
                    sendBean.getMsgContent(), sendBean.isHasDetail() ? 2 : 1,sendBean.getTxtFileId(),
                    orgLeaveMsg.isReplyed() ? 2 : 1, sendBean.isHasAttach() ? 1 : 0,
                    orgLeaveMsg.isReaded() ? 1 : 0,
                    orgLeaveMsg.getLastHandleTime()});

            // Attachments are written under the same message id only after the row insert
            // returned; if execSQL throws, the catch skips this step.
            if (sendBean.isHasAttach()){
                OrgTableManager.getOrgLeaveMsgAttachTable().insert(orgLeaveMsg.getMsgId(),
                        sendBean.getAttachs());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same insert on the caller's database, but without a catch, so a failure propagates to the
     * caller; insertLeaves calls it inside its transaction runner.
     */
    public void insertLeave(OrgLeaveMsgEntity orgLeaveMsg,SQLiteDatabase database){
        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)" +
                        " values (?,?,?,?,?,?,?," +
                        "?,?,?,?,?,?)",
                "OrgLeaveMsgTable",
                "LEAVE_ID",
                "ORG_ID",
                "TARGET_USER_ID",
                "PUB_USER_ID",
                "PUB_TIME",
                "CONTENT_TITLE",
                "CONTENT_DETAIL",
                "CONTENT_DETAIL_FLAG",
                "TEXT_FILE_ID",
                "REPLY_FLAG",
                "ATTACH_FLAG",
                "READ_FLAG",
                "LAST_HANDLE_TIME");
        LeaveMsgBean sendBean = orgLeaveMsg.getSendBean();
        database.execSQL(sql, new Object[]{
                orgLeaveMsg.getMsgId(), orgLeaveMsg.getOrgId(),
                orgLeaveMsg.getTargetUserId(), orgLeaveMsg.getPubUserId(),
                orgLeaveMsg.getPubTime(), sendBean.getMsgTitle(),
                sendBean.getMsgContent(), sendBean.isHasDetail() ? 2 : 1,sendBean.getTxtFileId(),
                orgLeaveMsg.isReplyed() ? 2 : 1, sendBean.isHasAttach() ? 1 : 0,
                orgLeaveMsg.isReaded() ? 1 : 0,
                orgLeaveMsg.getLastHandleTime()});

        if (sendBean.isHasAttach()){
            OrgTableManager.getOrgLeaveMsgAttachTable().insert(orgLeaveMsg.getMsgId(),
                    sendBean.getAttachs());
        }
    }

    /**
     * Overwrites every sender-side column of the row whose LEAVE_ID equals the message id and
     * leaves the reply text columns alone. REPLY_FLAG is rewritten from isReplyed, so an entity
     * that reports not replied sets it back to 1 and the queries then skip the stored reply. When
     * no row matches, the update changes nothing and raises no error.
     */
    @Override
    public void updateLeave(OrgLeaveMsgEntity orgLeaveMsg) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        LeaveMsgBean sendBean = orgLeaveMsg.getSendBean();

        String sql = String.format(Locale.getDefault(),
                "update %s set %s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?," +
                        "%s=?,%s=?,%s=?,%s=? where %s=?",
                "OrgLeaveMsgTable",
                "ORG_ID",
                "TARGET_USER_ID",
                "PUB_USER_ID",
                "PUB_TIME",
                "CONTENT_TITLE",
                "CONTENT_DETAIL",
                "CONTENT_DETAIL_FLAG",
                "TEXT_FILE_ID",
                "REPLY_FLAG",
                "ATTACH_FLAG",
                "READ_FLAG",
                "LAST_HANDLE_TIME",
                "LEAVE_ID");

        try {
            // The twelve set values come first and the message id last, matching the where
            // placeholder at the end of the SQL.
            database.execSQL(sql, new Object[]{
                    orgLeaveMsg.getOrgId(), orgLeaveMsg.getTargetUserId(),
                    orgLeaveMsg.getPubUserId(), orgLeaveMsg.getPubTime(),
                    sendBean.getMsgTitle(), sendBean.getMsgContent(), sendBean.isHasDetail() ? 2 : 1,
                    sendBean.getTxtFileId(),
                    orgLeaveMsg.isReplyed() ? 2 : 1, sendBean.isHasAttach() ? 1 : 0,
                    orgLeaveMsg.isReaded() ? 1 : 0,
                    orgLeaveMsg.getLastHandleTime(), orgLeaveMsg.getMsgId()
            });

            // Attachments are handed to the attachment table's insert again on each update; what
            // happens to attachments already stored there is decided by that table.
            if (sendBean.isHasAttach()){
                OrgTableManager.getOrgLeaveMsgAttachTable().insert(orgLeaveMsg.getMsgId(),
                        sendBean.getAttachs());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Transaction variant of updateLeave with no catch, so errors reach the runner in
     * insertLeaves.
     */
    public void updateLeave(OrgLeaveMsgEntity orgLeaveMsg,SQLiteDatabase database){
        LeaveMsgBean sendBean = orgLeaveMsg.getSendBean();
        String sql = String.format(Locale.getDefault(),
                "update %s set %s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?," +
                        "%s=?,%s=?,%s=?,%s=? where %s=?",
                "OrgLeaveMsgTable",
                "ORG_ID",
                "TARGET_USER_ID",
                "PUB_USER_ID",
                "PUB_TIME",
                "CONTENT_TITLE",
                "CONTENT_DETAIL",
                "CONTENT_DETAIL_FLAG",
                "TEXT_FILE_ID",
                "REPLY_FLAG",
                "ATTACH_FLAG",
                "READ_FLAG",
                "LAST_HANDLE_TIME",
                "LEAVE_ID");
        database.execSQL(sql, new Object[]{
                orgLeaveMsg.getOrgId(), orgLeaveMsg.getTargetUserId(),
                orgLeaveMsg.getPubUserId(), orgLeaveMsg.getPubTime(),
                sendBean.getMsgTitle(), sendBean.getMsgContent(), sendBean.isHasDetail() ? 2 : 1,
                sendBean.getTxtFileId(),
                orgLeaveMsg.isReplyed() ? 2 : 1, sendBean.isHasAttach() ? 1 : 0,
                orgLeaveMsg.isReaded() ? 1 : 0,
                orgLeaveMsg.getLastHandleTime(), orgLeaveMsg.getMsgId()
        });

        if (sendBean.isHasAttach()){
            OrgTableManager.getOrgLeaveMsgAttachTable().insert(orgLeaveMsg.getMsgId(),
                    sendBean.getAttachs());
        }
    }

    /**
     * Fills the reply columns of an existing row and forces REPLY_FLAG to 2, so the query methods
     * will decode the reply. If no row has this LEAVE_ID the update writes nothing, yet reply
     * attachments are still inserted when the reply's attach flag is set.
     */
    @Override
    public void updateReply(OrgLeaveMsgEntity orgLeaveMsg) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        LeaveMsgBean replyBean = orgLeaveMsg.getReplyBean();

        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ?, %s = ?,%s =?,%s = ?,%s= ? ,%s=?,%s=?" +
                        " where %s=?",
                "OrgLeaveMsgTable",
                "REPLY_CONTENT_TITLE",
                "REPLY_CONTENT_DETAIL",
                "REPLY_CONTENT_DETAIL_FLAG",
                "REPLY_TEXT_FILE_ID",
                "REPLY_ATTACH_FLAG",
                "REPLY_FLAG",
                "LAST_HANDLE_TIME",
                "LEAVE_ID");

        try {
            // Order matches the set list: title, content, detail flag 2 or 1, text file id, attach
            // flag 1 or 0, the literal 2 for REPLY_FLAG, the handle time, then the id for the
            // where clause.
            database.execSQL(sql, new Object[]{replyBean.getMsgTitle(),
                    replyBean.getMsgContent(), replyBean.isHasDetail() ? 2 : 1,replyBean.getTxtFileId(),
                    replyBean.isHasAttach() ? 1 : 0,
                    2, orgLeaveMsg.getLastHandleTime(),
                    orgLeaveMsg.getMsgId()
            });

            if (replyBean.isHasAttach()){
                OrgTableManager.getOrgLeaveMsgAttachTable()
                        .insertReply(orgLeaveMsg.getMsgId(),replyBean.getAttachs());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a row holding only the id and the reply columns. The sender columns stay NULL, which
     * the query methods read back as 0 or null, so the send bean comes back with no detail and no
     * attachments and the message reads as unread.
     */
    @Override
    public void insertReply(OrgLeaveMsgEntity orgLeaveMsg) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s)" +
                        " values (?,?,?,?,?,?,?,?)",
                "OrgLeaveMsgTable",
                "LEAVE_ID",
                "REPLY_CONTENT_TITLE",
                "REPLY_CONTENT_DETAIL",
                "REPLY_CONTENT_DETAIL_FLAG",
                "REPLY_TEXT_FILE_ID",
                "REPLY_ATTACH_FLAG",
                "REPLY_FLAG",
                "LAST_HANDLE_TIME");

        try {
            LeaveMsgBean replyBean = orgLeaveMsg.getReplyBean();
            database.execSQL(sql, new Object[]{
                    orgLeaveMsg.getMsgId(), replyBean.getMsgTitle(),
                    replyBean.getMsgContent(), replyBean.isHasDetail() ? 2 : 1,
                    replyBean.getTxtFileId(),
                    replyBean.isHasAttach() ? 1 : 0,
                    2, orgLeaveMsg.getLastHandleTime()
            });

            if (replyBean.isHasAttach()) {
                OrgTableManager.getOrgLeaveMsgAttachTable()
                        .insertReply(orgLeaveMsg.getMsgId(), replyBean.getAttachs());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts rows with this LEAVE_ID on the given database; it has no catch, so inside
     * insertLeaves a failing query ends the loop by propagating.
     */
    @Override
    public boolean exist(String msgId, SQLiteDatabase database) {
        String sql = String.format(Locale.getDefault(),
                "select count(*) from %s where %s=?",
                "OrgLeaveMsgTable",
                "LEAVE_ID");
        Cursor cursor = null;
        try {
            // String.valueOf turns a null id into the text "null", which matches only a row stored
            // with that literal id.
            cursor = database.rawQuery(sql, new String[]{String.valueOf(msgId)});
            if (cursor != null && cursor.moveToFirst()){
                int count = cursor.getInt(0);
                return count > 0;
            }
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Same count on the shared database, but any exception is printed and reported as false, so a
     * failing query looks like an absent row.
     */
    @Override
    public boolean exist(final String msgId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select count(*) from %s where %s=?",
                "OrgLeaveMsgTable",
                "LEAVE_ID");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(msgId)});
            if (cursor != null && cursor.moveToFirst()){
                int count = cursor.getInt(0);
                return count > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Sets CONTENT_DETAIL_FLAG to 1, which the query methods decode as hasDetail false; the stored
     * content and file id are kept.
     */
    @Override
    public void setLeaveMsgNoDetail(final String msgId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // The constant goes into the SQL text through %d under Locale.US so the digit is always
        // ASCII; with some default locales %d yields other digits that SQLite would not parse.
        String sql = String.format(Locale.US,
                "update %s set %s = %d where %s= ?",
                "OrgLeaveMsgTable",
                "CONTENT_DETAIL_FLAG",1,
                "LEAVE_ID");

        try {
            database.execSQL(sql, new Object[]{msgId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces only the sender's CONTENT_DETAIL text; CONTENT_DETAIL_FLAG is left as it is, so
     * clearing the flag takes a separate setLeaveMsgNoDetail call.
     */
    @Override
    public void updateContent(String leaveMsgId, String content) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ? where %s= ?",
                "OrgLeaveMsgTable",
                "CONTENT_DETAIL",
                "LEAVE_ID");

        try {
            database.execSQL(sql, new Object[]{content, leaveMsgId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts the whole list in one DbTxUtils transaction, passing the transaction's database to
     * each step. For each entity the row is updated if its id exists and inserted otherwise, so
     * two entities with the same id in one list end as one row holding the later entity's sender
     * data.
     */
    @Override
    public void insertLeaves(final List<OrgLeaveMsgEntity> orgLeaveMsgs) {

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                for (OrgLeaveMsgEntity item : orgLeaveMsgs){
                    if (exist(item.getMsgId(), database)){
                        updateLeave(item,database);
                    }else {
                        insertLeave(item,database);
                    }
                }
            }
        });
    }

    /**
     * Returns the row for the id with its send bean and, when replied, possibly its reply bean;
     * returns null when no row matches or when any exception occurs while reading.
     */
    @Override
    public OrgLeaveMsgEntity queryOne(String msgId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s= ?",
                "OrgLeaveMsgTable",
                "LEAVE_ID");
        OrgLeaveMsgEntity ret = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(msgId)});
            // Only the first row is read; since LEAVE_ID is not a declared key, further rows with
            // the same id are ignored.
            if (cursor != null && cursor.moveToFirst()){
                OrgLeaveMsgEntity item = new OrgLeaveMsgEntity();
                // Indices come from the column order in createTable: 0 to 12 for the message and
                // sender fields, 13 to 17 for the reply; reordering the columns there breaks these
                // reads.
                item.setLastHandleTime(cursor.getLong(12));
                item.setPubTime(cursor.getLong(4));
                item.setMsgId(cursor.getString(0));
                item.setOrgId(cursor.getString(1));
                item.setPubUserId(cursor.getInt(3));
                item.setReaded(cursor.getInt(11) == 1);
                item.setTargetUserId(cursor.getInt(2));
                // Decoding mirrors the writes: REPLY_FLAG 2 and CONTENT_DETAIL_FLAG 2 mean true,
                // ATTACH_FLAG 1 and READ_FLAG 1 mean true, and any other value, including 0 read
                // from a NULL column, means false.
                item.setReplyed(cursor.getInt(9) == 2);
                LeaveMsgBean sendBean = new LeaveMsgBean();
                sendBean.setHasAttach(cursor.getInt(10) == 1);
                sendBean.setHasDetail(cursor.getInt(7) == 2);
                sendBean.setMsgContent(cursor.getString(6));
                sendBean.setMsgTitle(cursor.getString(5));
                sendBean.setTxtFileId(cursor.getString(8));

                // The attachment table is queried only when the attach flag is set, so attachments
                // stored for a row whose flag is 0 are not loaded.
                if (sendBean.isHasAttach()){
                    sendBean.setAttachs(OrgTableManager.getOrgLeaveMsgAttachTable()
                            .queryAttachs(item.getMsgId()));
                }
                item.setSendBean(sendBean);

                // The reply columns are decoded only when REPLY_FLAG is 2; reply data in a row
                // whose flag is 1 stays unread.
                if (item.isReplyed()){
                    LeaveMsgBean replyBean = new LeaveMsgBean();
                    replyBean.setHasAttach(cursor.getInt(17) == 1);
                    replyBean.setHasDetail(cursor.getInt(15) == 2);
                    replyBean.setMsgContent(cursor.getString(14));
                    replyBean.setMsgTitle(cursor.getString(13));
                    replyBean.setTxtFileId(cursor.getString(16));
                    if (replyBean.isHasAttach()){
                        replyBean.setAttachs(OrgTableManager.getOrgLeaveMsgAttachTable()
                                .queryReplyAttachs(item.getMsgId()));
                    }

                    // The reply is attached only when it has a non-empty title or at least one
                    // attachment. A row flagged as replied but holding neither comes back without
                    // a reply bean. queryReplyAttachs returns null when no rows exist, which
                    // counts as no attachments.
                    if (!TextUtils.isEmpty(replyBean.getMsgTitle())
                            || (replyBean.getAttachs() != null && !replyBean.getAttachs().isEmpty())){
                        item.setReplyBean(replyBean);
                    }

                }

                ret = item;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Writes READ_FLAG as 1 or 0 straight into the SQL text and binds only the id; Locale.US keeps
     * the digit ASCII, as in setLeaveMsgNoDetail.
     */
    @Override
    public void setReaded(final String leaveMsgId, boolean readed) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s=%d where %s=?",
                "OrgLeaveMsgTable",
                "READ_FLAG", readed ? 1 : 0,
                "LEAVE_ID");
        try {
            database.execSQL(sql, new Object[]{leaveMsgId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds a message by a stored text file id, matching either the sender's TEXT_FILE_ID or the
     * reply's REPLY_TEXT_FILE_ID, and decodes it exactly like queryOne. When several rows match,
     * the query sets no order and only the first row the cursor returns is used. Returns null when
     * nothing matches or any exception occurs.
     */
    @Override
    public OrgLeaveMsgEntity queryOneByFileId(String fileId) {

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s= ? or %s = ?",
                "OrgLeaveMsgTable",
                "TEXT_FILE_ID",
                "REPLY_TEXT_FILE_ID");
        OrgLeaveMsgEntity ret = null;
        Cursor cursor = null;
        try {
            // The same id is bound to both placeholders; a null fileId becomes the text "null".
            cursor = database.rawQuery(sql,
                    new String[]{String.valueOf(fileId), String.valueOf(fileId)});
            if (cursor != null && cursor.moveToFirst()){
                OrgLeaveMsgEntity item = new OrgLeaveMsgEntity();
                item.setLastHandleTime(cursor.getLong(12));
                item.setPubTime(cursor.getLong(4));
                item.setMsgId(cursor.getString(0));
                item.setOrgId(cursor.getString(1));
                item.setPubUserId(cursor.getInt(3));
                item.setReaded(cursor.getInt(11) == 1);
                item.setTargetUserId(cursor.getInt(2));
                item.setReplyed(cursor.getInt(9) == 2);
                LeaveMsgBean sendBean = new LeaveMsgBean();
                sendBean.setHasAttach(cursor.getInt(10) == 1);
                sendBean.setHasDetail(cursor.getInt(7) == 2);
                sendBean.setMsgContent(cursor.getString(6));
                sendBean.setMsgTitle(cursor.getString(5));
                sendBean.setTxtFileId(cursor.getString(8));

                if (sendBean.isHasAttach()){
                    sendBean.setAttachs(OrgTableManager.getOrgLeaveMsgAttachTable()
                            .queryAttachs(item.getMsgId()));
                }
                item.setSendBean(sendBean);

                // Same rule as in queryOne: reply columns 13 to 17 are decoded only for REPLY_FLAG
                // 2, and reply attachments only when REPLY_ATTACH_FLAG is 1.
                if (item.isReplyed()){
                    LeaveMsgBean replyBean = new LeaveMsgBean();
                    replyBean.setHasAttach(cursor.getInt(17) == 1);
                    replyBean.setHasDetail(cursor.getInt(15) == 2);
                    replyBean.setMsgContent(cursor.getString(14));
                    replyBean.setMsgTitle(cursor.getString(13));
                    replyBean.setTxtFileId(cursor.getString(16));
                    if (replyBean.isHasAttach()){
                        replyBean.setAttachs(OrgTableManager.getOrgLeaveMsgAttachTable()
                                .queryReplyAttachs(item.getMsgId()));
                    }

                    // A replied row with an empty reply title and no reply attachments is returned
                    // without a reply bean, as in queryOne.
                    if (!TextUtils.isEmpty(replyBean.getMsgTitle())
                            || (replyBean.getAttachs() != null && !replyBean.getAttachs().isEmpty())){
                        item.setReplyBean(replyBean);
                    }

                }

                ret = item;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return ret;
    }
}
