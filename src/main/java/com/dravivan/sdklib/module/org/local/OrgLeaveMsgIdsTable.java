/*
 * Keeps an index of leave-message ids per organisation with their publish time, and pages through
 * it joined with OrgLeaveMsgTable to build full message entities. Writes go through
 * DbTxUtils.executeInTx: insertOne and addData add only ids not already present, while resetData
 * deletes one organisation's rows and inserts the given list. queryNextMsgs returns up to ten
 * messages per call, newest first, older than a given time. It fills in send and reply attachments
 * by querying OrgLeaveMsgAttachTable for each row that has them. Results are null when nothing
 * matches.
 */
package com.dravivan.sdklib.module.org.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.org.local.Interface.IOrgLeaveMsgIdsTable;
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

public class OrgLeaveMsgIdsTable implements IOrgLeaveMsgIdsTable {

    private static final String TAG = "OrgLeaveMsgIdsTable";
    private static OrgLeaveMsgIdsTable instance = null;

    private OrgLeaveMsgIdsTable() {

    }

    public static synchronized OrgLeaveMsgIdsTable getInstance() {
        if (null == instance) {
            instance = new OrgLeaveMsgIdsTable();
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS").append(" ");
        builder.append("OrgLeaveMsgIdsTable").append(" ");
        // queryNextMsgs reads these three columns by position 0 to 2, so their order must stay
        // fixed. SQLite gives the LONG type name numeric affinity, so integer publish times still
        // sort numerically.
        builder.append("(")
                .append("LEAVE_MSG_ID")
                .append(" TEXT ,")
                .append("ORG_ID")
                .append(" TEXT ,")
                .append("PUB_TIME")
                .append(" LONG")
                .append(")");

        String sql = builder.toString();
        YLog.d(TAG, sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Just reruns the CREATE IF NOT EXISTS statement; an existing table is left unchanged.
        createTable(db);
    }

    @Override
    public void clear() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        StringBuilder builder = new StringBuilder();
        builder.append("delete from").append(" ").append("OrgLeaveMsgIdsTable");

        String sql = builder.toString();
        YLog.d(TAG, sql);
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertOne(final OrgLeaveMsgEntity orgLeaveMsgEntity) {
        // The existence check and the insert run inside one transaction callback on the same
        // database handle.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                if (!exist(db, orgLeaveMsgEntity)) {
                    insertOne(orgLeaveMsgEntity, db);
                }
            }
        });

    }

    /**
     * Matches on LEAVE_MSG_ID alone, ignoring ORG_ID, so an id already stored for another
     * organisation counts as existing. count(*) always yields one row, so the false branch is
     * reached only if the cursor is null. Query errors propagate to the caller.
     */
    private boolean exist(SQLiteDatabase db, OrgLeaveMsgEntity orgLeaveMsgEntity) {
        String sql = String.format(Locale.getDefault(),
                "select count(*) from %s where %s = ?",
                "OrgLeaveMsgIdsTable",
                "LEAVE_MSG_ID");
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(orgLeaveMsgEntity.getMsgId())});
            if (null != cursor && cursor.moveToFirst()) {
                int id = cursor.getInt(0);
                return id > 0;
            }

            return false;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Exceptions are not caught here; they leave run and reach executeInTx.
     */
    private void clear(SQLiteDatabase db, String orgId) {
        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s=?",
                "OrgLeaveMsgIdsTable",
                "ORG_ID");
        YLog.d(TAG, sql);
        db.execSQL(sql, new Object[]{String.valueOf(orgId)});
    }

    @Override
    public void resetData(final String orgId, final List<OrgLeaveMsgEntity> orgLeaveMsgEntities) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                clear(db, orgId);
                for (OrgLeaveMsgEntity entity : orgLeaveMsgEntities) {
                    insertOne(entity, db);
                }
            }
        });

    }

    @Override
    public List<OrgLeaveMsgEntity> queryNextMsgs(String orgId, long pubTime) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        StringBuilder builder = new StringBuilder();
        builder.append("select * from").append(" ");
        builder.append("OrgLeaveMsgIdsTable").append(" ");
        // A left join keeps index rows that have no matching OrgLeaveMsgTable row.
        builder.append("left join").append(" ");
        builder.append("OrgLeaveMsgTable").append(" ");
        builder.append("on").append(" ");
        builder.append("OrgLeaveMsgIdsTable").append(".").append("LEAVE_MSG_ID").append("= ");
        builder.append("OrgLeaveMsgTable").append(".").append("LEAVE_ID").append(" ");
        builder.append("where")
                .append(" ")
                .append("OrgLeaveMsgIdsTable")
                .append(".").append("PUB_TIME")
                .append(" ")
                .append("<")
                .append(" ")
                .append(pubTime).append(" ")
                .append("and")
                .append(" ")
                .append("OrgLeaveMsgIdsTable")
                .append(".").append("ORG_ID")
                .append("=")
                .append(" ")
                .append("?")
                .append(" ")
                .append("order by")
                .append(" ")
                .append("OrgLeaveMsgIdsTable")
                .append(".")
                .append("PUB_TIME")
                .append(" ")
                .append("desc")
                .append(" ")
                .append("limit 10 ");
        String sqlWithTime = builder.toString();


        // A time of zero or less means "start from the newest", so the time filter is dropped and
        // the query built above is replaced.
        if (pubTime <= 0) {
            builder = new StringBuilder();
            builder.append("select * from").append(" ");
            builder.append("OrgLeaveMsgIdsTable").append(" ");
            builder.append("left join").append(" ");
            builder.append("OrgLeaveMsgTable").append(" ");
            builder.append("on").append(" ");
            builder.append("OrgLeaveMsgIdsTable").append(".").append("LEAVE_MSG_ID").append("= ");
            builder.append("OrgLeaveMsgTable").append(".").append("LEAVE_ID").append(" ");
            builder.append("where")
                    .append(" ")
                    .append("OrgLeaveMsgIdsTable")
                    .append(".").append("ORG_ID")
                    .append("=")
                    .append(" ")
                    .append("?")
                    .append(" ")
                    .append("order by")
                    .append(" ")
                    .append("OrgLeaveMsgIdsTable")
                    .append(".")
                    .append("PUB_TIME")
                    .append(" ")
                    .append("desc")
                    .append(" ")
                    .append("limit 10 ");
            sqlWithTime = builder.toString();
        }

        String sql = sqlWithTime;

        Cursor cursor = null;
        List<OrgLeaveMsgEntity> result = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(orgId)});
            if (null != cursor && cursor.moveToFirst()) {
                result = new ArrayList<>();
                do {
                    OrgLeaveMsgEntity orgLeaveMsgEntity = new OrgLeaveMsgEntity();

                    // Positions 0 to 2 are this table's columns. From 3 onwards come
                    // OrgLeaveMsgTable's columns in their table order, because select * lists the
                    // left table first, so a column change in either table shifts these indices.
                    orgLeaveMsgEntity.setMsgId(cursor.getString(0));
                    orgLeaveMsgEntity.setOrgId(cursor.getString(1));
                    orgLeaveMsgEntity.setPubTime(cursor.getLong(2));
                    orgLeaveMsgEntity.setTargetUserId(cursor.getInt(5));
                    orgLeaveMsgEntity.setPubUserId(cursor.getInt(6));
                    // Replied is stored as 2 and read as 1; other flags also compare against fixed
                    // codes (hasDetail 2, hasAttach 1).
                    orgLeaveMsgEntity.setReplyed(cursor.getInt(12) == 2);
                    orgLeaveMsgEntity.setReaded(cursor.getInt(14) == 1);

                    LeaveMsgBean bean = new LeaveMsgBean();
                    bean.setMsgTitle(cursor.getString(8));
                    bean.setMsgContent(cursor.getString(9));
                    bean.setHasDetail(cursor.getInt(10) == 2);
                    bean.setTxtFileId(cursor.getString(11));
                    bean.setHasAttach(cursor.getInt(13) == 1);

                    if (bean.isHasAttach()) {
                        // Runs one extra query per row that has attachments, and the result can be
                        // null when no attachment rows exist.
                        bean.setAttachs(OrgTableManager.getOrgLeaveMsgAttachTable().queryAttachs(orgLeaveMsgEntity.getMsgId()));
                    }

                    orgLeaveMsgEntity.setSendBean(bean);

                    // Reply fields are read only when the replied flag is set; otherwise replyBean
                    // is left unset.
                    if (orgLeaveMsgEntity.isReplyed()) {
                        bean = new LeaveMsgBean();
                        bean.setMsgTitle(cursor.getString(16));
                        bean.setMsgContent(cursor.getString(17));
                        bean.setHasDetail(cursor.getInt(18) == 2);
                        bean.setTxtFileId(cursor.getString(19));
                        bean.setHasAttach(cursor.getInt(20) == 1);

                        if  (bean.isHasAttach()) {
                            bean.setAttachs(OrgTableManager.getOrgLeaveMsgAttachTable().queryReplyAttachs(orgLeaveMsgEntity.getMsgId()));
                        }

                        // When the reply has attachments, queryReplyAttachs returns null if no
                        // rows exist, so a null list counts as no attachments here.
                        if (!TextUtils.isEmpty(bean.getMsgTitle())
                                || (bean.getAttachs() != null && !bean.getAttachs().isEmpty())) {
                            orgLeaveMsgEntity.setReplyBean(bean);
                        }
                    }

                    result.add(orgLeaveMsgEntity);
                }while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception discards rows already built, so the caller gets null rather than a
            // partial page.
            result = null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }


    @Override
    public void addData(final List<OrgLeaveMsgEntity> orgLeaveMsgEntities) {
        // All entities go in one transaction, and exist sees rows inserted earlier in the same
        // loop. If the list holds id "a" twice, the first is inserted and the second is skipped.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                for (OrgLeaveMsgEntity entity : orgLeaveMsgEntities) {
                    if (!exist(db, entity)) {
                        insertOne(entity, db);
                    }
                }

            }
        });

    }

    /**
     * Raw insert with no existence check, meant to run on the database handle of the caller's
     * transaction; SQL errors propagate.
     */
    private void insertOne(OrgLeaveMsgEntity entity, SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s) values (?,?,?)",
                "OrgLeaveMsgIdsTable",
                "LEAVE_MSG_ID",
                "ORG_ID",
                "PUB_TIME");
        db.execSQL(sql,
                new Object[]{entity.getMsgId(), entity.getOrgId(), entity.getPubTime()});
    }
}
