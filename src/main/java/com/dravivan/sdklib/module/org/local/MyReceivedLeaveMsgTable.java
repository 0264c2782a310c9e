/*
 * Stores the message id, organisation id and publish time of each leave message the user received,
 * in a table of its own, and reads them back ten at a time. Writes run inside
 * DbTxUtils.executeInTx runners that pass a database to private helpers, which let exceptions
 * escape, while the public clear and query fetch the database from DatabaseManager and print
 * errors. The table has no key, so single and batch inserts check for the id first. Reads join
 * each row with OrgLeaveMsgTable on the message id and load attachments separately.
 */
package com.dravivan.sdklib.module.org.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.org.local.Interface.IMyReceivedLeaveMsgTable;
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

public class MyReceivedLeaveMsgTable implements IMyReceivedLeaveMsgTable{

    private static final String TAG = "MyReceivedLeaveMsgTable";

    // 私有化构造
    private MyReceivedLeaveMsgTable() {
    }

    private static MyReceivedLeaveMsgTable instance;

    public static synchronized MyReceivedLeaveMsgTable getInstance() {
        if (instance == null)
            instance = new MyReceivedLeaveMsgTable();
        return instance;
    }

    /**
     * Columns are created as message id, org id, publish time; queryNextMsgs relies on this order
     * when it reads positions 0, 1 and 2 of the joined row.
     */
    @Override
    public void createTable(SQLiteDatabase database) {
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT ,%s TEXT ,%s LONG)",
                "MyReceivedLeaveMsgTable",
                "LEAVE_MSG_ID",
                "ORG_ID",
                "PUB_TIME");
        YLog.d(TAG, sql);
        database.execSQL(sql);
    }

    /**
     * Because of IF NOT EXISTS, an existing table keeps its columns and rows; this only creates a
     * missing one.
     */
    @Override
    public void updateTable(SQLiteDatabase database) {
        createTable(database);
    }

    /**
     * Prints an SQLException instead of passing it on, unlike the private clear used inside
     * runners.
     */
    @Override
    public void clear() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s", "MyReceivedLeaveMsgTable");
        YLog.d(TAG, sql);
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void insertOne(final OrgLeaveMsgEntity orgLeaveMsgEntity) {
        // The check and the insert run in one runner on the same database, so an id already stored
        // is skipped.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                if (!exist(database,orgLeaveMsgEntity)) {
                    insertOne(orgLeaveMsgEntity, database);
                }
            }
        });
    }

    /**
     * The id is formatted into the SQL as a quoted literal; a null id becomes the text 'null'
     * through String.valueOf. Exceptions are not caught, so they reach the calling runner.
     */
    private boolean exist(SQLiteDatabase database, OrgLeaveMsgEntity orgLeaveMsgEntity) {
        boolean result = false;
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = '%s'",
                "MyReceivedLeaveMsgTable",
                "LEAVE_MSG_ID",
                escapeSql(orgLeaveMsgEntity.getMsgId()));
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null &&
                    cursor.moveToFirst() &&
                    cursor.getInt(0) > 0) {
                result = true;
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escapeSql(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    private void clear(SQLiteDatabase database) {
        String sql = String.format(Locale.getDefault(), "delete from %s", "MyReceivedLeaveMsgTable");
        YLog.d(TAG, sql);
        database.execSQL(sql);
    }

    /**
     * Empties the table, then inserts every entity with no existence check, so an id listed twice
     * is stored twice.
     */
    @Override
    public void resetData(final List<OrgLeaveMsgEntity> orgLeaveMsgEntities) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                clear(database);
                for (OrgLeaveMsgEntity entity : orgLeaveMsgEntities) {
                    insertOne(entity, database);
                }
            }
        });
    }

    /**
     * Returns up to ten messages, newest publish time first, or null when nothing matches or the
     * query fails. A positive pubTime keeps only rows published strictly before it: passing 1700,
     * the oldest time of the previous page, yields the next ten with PUB_TIME below 1700.
     */
    @Override
    public List<OrgLeaveMsgEntity> queryNextMsgs(long pubTime) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Locale.US keeps the %d value in ASCII digits that SQLite can parse.
        String sql = String.format(Locale.US,
                "select * from %s left join %s on %s.%s= %s.%s where %s.%s < %d order by %s.%s desc limit 10 ",
                "MyReceivedLeaveMsgTable","OrgLeaveMsgTable",
                "MyReceivedLeaveMsgTable","LEAVE_MSG_ID",
                "OrgLeaveMsgTable","LEAVE_ID",
                "MyReceivedLeaveMsgTable","PUB_TIME",
                pubTime,
                "MyReceivedLeaveMsgTable","PUB_TIME");
        if(pubTime <= 0){
            sql = String.format(Locale.getDefault(),
                    "select * from %s left join %s on %s.%s= %s.%s order by %s.%s desc limit 10 ",
                    "MyReceivedLeaveMsgTable","OrgLeaveMsgTable",
                    "MyReceivedLeaveMsgTable","LEAVE_MSG_ID",
                    "OrgLeaveMsgTable","LEAVE_ID",
                    "MyReceivedLeaveMsgTable","PUB_TIME");
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                List<OrgLeaveMsgEntity> list = new ArrayList<>();
                do {
                    // select * puts this table's three columns at 0 to 2 and OrgLeaveMsgTable's
                    // columns from 3 on, so the later indices follow that table's column order.
                    OrgLeaveMsgEntity entity = new OrgLeaveMsgEntity();
                    entity.setMsgId(cursor.getString(0));
                    entity.setOrgId(cursor.getString(1));
                    entity.setPubTime(cursor.getLong(2));
                    entity.setTargetUserId(cursor.getInt(5));
                    entity.setPubUserId(cursor.getInt(6));
                    // A stored 2 means replied and a 1 means read; any other value gives false.
                    entity.setReplyed(cursor.getInt(12) == 2);
                    entity.setReaded(cursor.getInt(14) == 1);
                    LeaveMsgBean bean = new LeaveMsgBean();
                    bean.setMsgTitle(cursor.getString(8));
                    bean.setMsgContent(cursor.getString(9));
                    bean.setHasDetail(cursor.getInt(10) == 2);
                    bean.setTxtFileId(cursor.getString(11));
                    bean.setHasAttach(cursor.getInt(13) == 1);

                    // Attachments need one extra query per message, made only when column 13 holds
                    // 1.
                    if(bean.isHasAttach()){
                        bean.setAttachs(OrgTableManager.getOrgLeaveMsgAttachTable().queryAttachs(entity.getMsgId()));
                    }
                    entity.setSendBean(bean);

                    if(entity.isReplyed()){
                        LeaveMsgBean replyBean = new LeaveMsgBean();
                        replyBean.setMsgTitle(cursor.getString(16));
                        replyBean.setMsgContent(cursor.getString(17));
                        replyBean.setHasDetail(cursor.getInt(18) == 2);
                        replyBean.setTxtFileId(cursor.getString(19));
                        replyBean.setHasAttach(cursor.getInt(20) == 1);

                        if(replyBean.isHasAttach()){
                            replyBean.setAttachs(OrgTableManager.getOrgLeaveMsgAttachTable().queryReplyAttachs(entity.getMsgId()));
                        }

                        // The reply is attached only if it has a non-empty title or at least one
                        // attachment; otherwise isReplyed stays true with no reply bean set.
                        if(!TextUtils.isEmpty(replyBean.getMsgTitle()) || (replyBean.getAttachs() != null && !replyBean.getAttachs().isEmpty()))
                            entity.setReplyBean(replyBean);
                    }


                    list.add(entity);
                } while (cursor.moveToNext());
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when there are no rows or an exception was printed; callers get null, not an
        // empty list.
        return null;
    }

    /**
     * The check runs per entity inside the loop, so ids already stored and repeats within the list
     * are both skipped.
     */
    @Override
    public void addData(final List<OrgLeaveMsgEntity> orgLeaveMsgEntities) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                for (OrgLeaveMsgEntity entity : orgLeaveMsgEntities) {
                    if (!exist(database,entity)) {
                        insertOne(entity,database);
                    }
                }
            }
        });
    }


    /**
     * Values are bound as arguments, so quotes in the id need no escaping here, unlike the
     * string-built query in exist.
     */
    private void insertOne(OrgLeaveMsgEntity orgLeaveMsgEntity, SQLiteDatabase database) {
        database.execSQL(String.format(Locale.getDefault(), "insert into %s (%s,%s,%s) values (?,?,?)",
                "MyReceivedLeaveMsgTable",
                "LEAVE_MSG_ID",
                "ORG_ID",
                "PUB_TIME"),
                new Object[]{
                        orgLeaveMsgEntity.getMsgId(),
                        orgLeaveMsgEntity.getOrgId(),
                        orgLeaveMsgEntity.getPubTime()
                });
    }
}
