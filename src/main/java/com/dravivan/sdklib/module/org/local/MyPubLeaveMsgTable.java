/*
 * Stores the leave messages the user published as rows of message ID, organization ID and publish
 * time, behind one lazily created shared instance. Writes run through DbTxUtils.executeInTx:
 * insertOne and addData skip entities whose message ID is already stored, and resetData deletes
 * every row before inserting the given list. queryNextMsgs pages these rows newest first, ten at a
 * time, joining each to OrgLeaveMsgTable by message ID to fill in title, content, read and reply
 * fields. It loads attachments through OrgTableManager's attach table when a row is flagged as
 * having them.
 */
package com.dravivan.sdklib.module.org.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.org.local.Interface.IMyPubLeaveMsgTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgBean;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 我发的请假消息
 */

public class MyPubLeaveMsgTable implements IMyPubLeaveMsgTable{

    private static final String TAG = MyPubLeaveMsgTable.class.getSimpleName();

    /**
     * Set once by getInstance; the class holds no other state, so every method works against the
     * database alone.
     */
    private static MyPubLeaveMsgTable instance;

    private MyPubLeaveMsgTable() {

    }

    public static synchronized MyPubLeaveMsgTable getInstance() {

        if(null == instance) {
            instance = new MyPubLeaveMsgTable();
        }

        return instance;
    }
    @Override
    public void createTable(SQLiteDatabase database) {

        // IF NOT EXISTS makes repeated calls harmless; no column is NOT NULL, so null IDs or times
        // are stored as NULL.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT ,%s TEXT ,%s LONG)",
                "MyPubLeaveMsgTable",
                "LEAVE_MSG_ID",
                "ORG_ID",
                "PUB_TIME");

        YLog.d(TAG, sql);

        database.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        //创建表
        createTable(database);
    }

    @Override
    public void clear() {

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.getDefault(),
                "delete from %s",
                "MyPubLeaveMsgTable");

        YLog.d(TAG, sql);

        // Prints and swallows SQLException, so a failed delete is invisible to callers.
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets SQLException propagate so the resetData callback sees a failed delete.
     */
    private void clear(SQLiteDatabase database) {

        String sql = String.format(Locale.getDefault(),
                "delete from %s",
                "MyPubLeaveMsgTable");

        YLog.d(TAG, sql);
        database.execSQL(sql);

    }

    @Override
    public void insertOne(final OrgLeaveMsgEntity orgLeaveMsgEntity) {

        // The existence check and the insert use the callback's handle, keeping one row per
        // LEAVE_MSG_ID for inserts made through this method.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {

                if(!exist(database, orgLeaveMsgEntity)) {
                    insertOne(orgLeaveMsgEntity, database);
                }
            }
        });
    }


    /**
     * Matches only on LEAVE_MSG_ID, and a null message ID becomes the text "null" through
     * String.valueOf. Exceptions are not caught, so they reach the enclosing callback.
     */
    private boolean exist(SQLiteDatabase database, OrgLeaveMsgEntity orgLeaveMsgEntity){

        String sql = String.format(Locale.getDefault(),
                "select count(*) from %s where %s = ?",
                "MyPubLeaveMsgTable",
                "LEAVE_MSG_ID");

        Cursor cursor = null;

        try {

            cursor = database.rawQuery(sql, new String[] {String.valueOf(orgLeaveMsgEntity.getMsgId())});

            if(null != cursor && cursor.moveToFirst()) {
                int count = cursor.getInt(0);

                return (count > 0);
            }

        } finally {

            if(null != cursor) {
                cursor.close();
            }
        }

        return false;
    }

    @Override
    public void resetData(final List<OrgLeaveMsgEntity> orgLeaveMsgEntities) {

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {

                // Delete-then-insert makes the list the full stored set; no duplicate check runs
                // here, so a message ID listed twice is stored twice.
                clear(database);

                for(OrgLeaveMsgEntity item : orgLeaveMsgEntities) {
                    insertOne(item, database);
                }
            }
        });
    }

    @Override
    public List<OrgLeaveMsgEntity> queryNextMsgs(long time) {

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        String leaveOrderSql = "";

        // Locale.US keeps the formatted time in ASCII digits so the SQL parses. Example: time 1700
        // selects the ten rows with PUB_TIME below 1700, newest first; passing the oldest PUB_TIME
        // of one page fetches the next page.
        leaveOrderSql = String.format(Locale.US,
                "select * from %s left join %s on %s.%s= %s.%s where %s.%s < %d order by %s.%s desc limit 10 ",
                "MyPubLeaveMsgTable",
                "OrgLeaveMsgTable",
                "MyPubLeaveMsgTable",
                "LEAVE_MSG_ID",
                "OrgLeaveMsgTable",
                "LEAVE_ID",
                "MyPubLeaveMsgTable",
                "PUB_TIME",
                time,
                "MyPubLeaveMsgTable",
                "PUB_TIME");

        // A time of zero or less means the first page: the ten newest rows with no time bound.
        if(time <= 0) {

            leaveOrderSql = String.format(Locale.getDefault(),
                    "select * from %s left join %s on %s.%s= %s.%s order by %s.%s desc limit 10 ",
                    "MyPubLeaveMsgTable",
                    "OrgLeaveMsgTable",
                    "MyPubLeaveMsgTable",
                    "LEAVE_MSG_ID",
                    "OrgLeaveMsgTable",
                    "LEAVE_ID",
                    "MyPubLeaveMsgTable",
                    "PUB_TIME");
        }

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(leaveOrderSql, null);

            // No rows or any exception returns null rather than an empty list, so callers must
            // check for null.
            if(null != cursor && cursor.moveToFirst()) {
                List<OrgLeaveMsgEntity> orgLeaveMsgEntities = new ArrayList<>();
                do {
                    OrgLeaveMsgEntity entity = new OrgLeaveMsgEntity();

                    // Indexes 0 to 2 are this table's three columns in creation order; from index
                    // 3 on, select * yields OrgLeaveMsgTable's columns, so these positions depend
                    // on that table's column order. For a row with no match in the left join,
                    // those columns are NULL.
                    entity.setMsgId(cursor.getString(0));         //LEAVE_MSG_ID
                    entity.setOrgId(cursor.getString(1));         //ORG_ID
                    entity.setPubTime(cursor.getLong(2));         //PUB_TIME

                    entity.setTargetUserId(cursor.getInt(5));     //TARGET_USER_ID
                    entity.setPubUserId(cursor.getInt(6));        //PUB_USER_ID

                    // Only the value 2 marks the message as replied, and only 1 marks it as read;
                    // any other value, including NULL from an unmatched join, gives false.
                    entity.setReplyed(cursor.getInt(12) == 2);     //REPLYED
                    entity.setReaded(cursor.getInt(14) == 1);                   //READED

                    //设置请假内容
                    LeaveMsgBean leaveMsgBean = new LeaveMsgBean();
                    leaveMsgBean.setMsgTitle(cursor.getString(8));
                    leaveMsgBean.setMsgContent(cursor.getString(9));
                    // The same flag rules apply here: HAS_DETAIL needs 2 and HAS_ATTACH needs 1.
                    leaveMsgBean.setHasDetail(cursor.getInt(10) == 2);
                    leaveMsgBean.setTxtFileId(cursor.getString(11));
                    leaveMsgBean.setHasAttach(cursor.getInt(13) == 1);

                    if(leaveMsgBean.isHasAttach()) {
                        // Runs one extra query for each flagged row, keyed by the message ID.
                        leaveMsgBean.setAttachs(OrgTableManager.getOrgLeaveMsgAttachTable().queryAttachs(entity.getMsgId()));
                    }

                    entity.setSendBean(leaveMsgBean);

                    if(entity.isReplyed()) {
                        // Reply fields sit at indexes 16 to 20 of the same joined row and are read
                        // only when the replied flag is set.
                        LeaveMsgBean replyLeaveMsgBean = new LeaveMsgBean();
                        replyLeaveMsgBean.setMsgTitle(cursor.getString(16));  //MSG_TITLE
                        replyLeaveMsgBean.setMsgContent(cursor.getString(17)); //MSG_CONTENT
                        replyLeaveMsgBean.setHasDetail(cursor.getInt(18) == 2); //HAS_DETAIL
                        replyLeaveMsgBean.setTxtFileId(cursor.getString(19)); //TXT_FILE_ID
                        replyLeaveMsgBean.setHasAttach(cursor.getInt(20) == 1); //HAS_ATTACH

                        if(replyLeaveMsgBean.isHasAttach()) {
                            // Reply attachments come from a separate query from the sent message's
                            // attachments, keyed by the same message ID.
                            replyLeaveMsgBean.setAttachs(OrgTableManager.getOrgLeaveMsgAttachTable().queryReplyAttachs(entity.getMsgId()));
                        }

                        // The reply is attached only if it has a title or attachments. A null list
                        // (no reply attachment rows) counts as no attachments.
                        if(!TextUtils.isEmpty(replyLeaveMsgBean.getMsgTitle()) || (replyLeaveMsgBean.getAttachs() != null && !replyLeaveMsgBean.getAttachs().isEmpty())) {
                            //设置回复内容
                            entity.setReplyBean(replyLeaveMsgBean);
                        }
                    }

                    orgLeaveMsgEntities.add(entity);

                } while(cursor.moveToNext());

                return orgLeaveMsgEntities;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(null != cursor) {
                cursor.close();
            }
        }

        return null;
    }

    @Override
    public void addData(final List<OrgLeaveMsgEntity> orgLeaveMsgEntities) {
        // Appends without clearing and skips any entity whose message ID is already stored,
        // including one added earlier in this same loop.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {

                for(OrgLeaveMsgEntity entity : orgLeaveMsgEntities) {

                    if(!exist(database, entity)) {
                        insertOne(entity, database);
                    }
                }
            }
        });
    }

    /**
     * Inserts without a duplicate check; insertOne(entity) and addData call exist first, while
     * resetData does not.
     */
    private void insertOne(OrgLeaveMsgEntity orgLeaveMsgEntity, SQLiteDatabase database) {

        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s) values (?,?,?)",
                "MyPubLeaveMsgTable",
                "LEAVE_MSG_ID",
                "ORG_ID",
                "PUB_TIME");

        database.execSQL(sql,
                new Object[] {
                        orgLeaveMsgEntity.getMsgId(),
                        orgLeaveMsgEntity.getOrgId(),
                        orgLeaveMsgEntity.getPubTime()
                });
    }
}
