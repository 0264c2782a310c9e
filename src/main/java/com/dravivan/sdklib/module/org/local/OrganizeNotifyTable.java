/*
 * Stores organization notifications in one SQLite table through the WCDB API, reached through a
 * single lazily created instance. insertApply adds a row after first deleting any row with the
 * same organization, user, type and ack value. Later calls change the ack flag by row id, by
 * organization and user for type 11, or by organization for type 20, or set the status of every
 * row. Readers rebuild NotifyEntry objects wrapping an ApplyEntry by reading select * columns by
 * position, filling empty nicknames and organization names from the friend and organization
 * services. createTable or updateTable must have run before the other methods touch the table.
 */
package com.dravivan.sdklib.module.org.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.friend.service.FriendManager;
import com.dravivan.sdklib.module.org.local.Interface.IOrganizeNotifyTable;
import com.dravivan.sdklib.module.org.service.OrgManager;
import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.ApplyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 通知持久化表
 */
class OrganizeNotifyTable implements IOrganizeNotifyTable {
    /**
     * Log tag used by the debug and error output of this table.
     */
    private static final String TAG = OrganizeNotifyTable.class.getSimpleName();

    /**
     * Private so that getInstance is the only way to obtain the table object.
     */
    private OrganizeNotifyTable() {

    }

    /**
     * Lazily created single instance, also the lock object for every synchronized method below.
     */
    private static OrganizeNotifyTable instance;

    /**
     * Synchronized on the class, so two threads racing on the first call still end up sharing one
     * instance.
     */
    static synchronized OrganizeNotifyTable getInstance() {
        if (instance == null) {
            instance = new OrganizeNotifyTable();
        }
        return instance;
    }

    /**
     * Column positions follow the order of the names below: _ID 0, ORGAINZE_ID 1, USER_ID 2,
     * USER_NICK 3, TYPE 4, TIMESTAMP 5, ISACK 6, STATUS 7, ORGAINZE_NAME 8, JOIN_TYPE 9, LOGO_ID
     * 10. The readers depend on these numbers. IF NOT EXISTS makes a repeated call leave an
     * existing table and its rows as they are.
     */
    @Override
    public void createTable(SQLiteDatabase db) {
        String ddl = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s int , %s TEXT," +
                        "%s INTEGER,%s TEXT,%s INTEGER DEFAULT 0,%s integer default 0,%s TEXT,%s INTEGER," +
                        "%s TEXT)",
                "OrganizeNotifyTable",
                "_ID",
                "ORGAINZE_ID",
                "USER_ID",
                "USER_NICK",
                "TYPE",
                "TIMESTAMP",
                "ISACK",
                "STATUS",
                "ORGAINZE_NAME",
                "JOIN_TYPE",
                "LOGO_ID"
        );
        YLog.d(TAG, ddl);
        db.execSQL(ddl);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Creating first means a database that never had the table ends with every column, and the
        // ALTER checks below then find both columns and skip.
        createTable(db);
        // fieldExist guards each ALTER, because adding a column that is already there raises an
        // SQL error. JOIN_TYPE is added before LOGO_ID, so a table that already held the first
        // nine columns gets them at positions 9 and 10, where the readers expect them.
        if(!DatabaseManager.fieldExist(db, "OrganizeNotifyTable", "JOIN_TYPE")){
            db.execSQL(String.format(Locale.getDefault(), "alter table %s add %s integer", "OrganizeNotifyTable", "JOIN_TYPE"));
        }
        if(!DatabaseManager.fieldExist(db, "OrganizeNotifyTable", "LOGO_ID")){
            db.execSQL(String.format(Locale.getDefault(), "alter table %s add %s TEXT", "OrganizeNotifyTable", "LOGO_ID"));
        }
    }


    @Override
    public void insertApply(final ApplyEntry apply) {
        DatabaseManager.getInstance().getDatabase();
        // The delete and the insert run in the same TxRunner passed to DbTxUtils.executeInTx.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                // 先删除相同组织、用户、类型和确认状态的旧记录，再插入新记录
                String deleteSql = String.format("delete from %s where %s=? and %s=%d and %s=%d and %s=%d",
                        "OrganizeNotifyTable",
                        "ORGAINZE_ID",
                        "USER_ID", apply.getUserId(),
                        "TYPE", apply.getType(),
                        "ISACK", apply.getAck()
                );
                // Only the organization id is bound as a parameter, while user, type and ack are
                // formatted into the text. Rows with a different ack survive, so inserting ack 0
                // for a user who already has an ack 1 row of the same type leaves two rows.
                database.execSQL(deleteSql, new Object[]{apply.getOrgId()});

                // The insert names its columns explicitly, so its order is independent of the
                // table's physical column order. The ten bind values must stay in step with the
                // ten column names listed here.
                String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)" +
                                " values (?,?,?,?,?,?,?,?,?,?)",
                        "OrganizeNotifyTable",
                        "ORGAINZE_ID",
                        "USER_ID",
                        "USER_NICK",
                        "TYPE",
                        "TIMESTAMP",
                        "ISACK",
                        "STATUS",
                        "ORGAINZE_NAME",
                        "LOGO_ID",
                        "JOIN_TYPE");
                final Object[] bindArgs = {
                        apply.getOrgId(),
                        apply.getUserId(),
                        apply.getNickName(),
                        apply.getType(),
                        apply.getTimeStamp(),
                        apply.getAck(),
                        apply.getStatus(),
                        apply.getOrgName(),
                        apply.getLogoId(),
                        apply.getJoinType()
                };
                database.execSQL(sql, bindArgs);
                YLog.d(TAG, sql);
            }
        });
    }

    /**
     * Matches on type, organization and user only, ignoring ack and status, so an already
     * acknowledged row still counts. A query failure is logged and reported as false.
     */
    @Override
    public synchronized boolean existNofify(int type, String orgId, int userId) {
        String sql = String.format("select %s from %s where %s =? and %s=? and %s=?",
                        "_ID",
                        "OrganizeNotifyTable",
                        "TYPE",
                        "ORGAINZE_ID",
                        "USER_ID"
        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql,
                    new String[]{String.valueOf(type), orgId, String.valueOf(userId)});
            // A null cursor or an empty result both give false.
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            YLog.e(TAG, e);
            return false;
        }finally {
            if(cursor != null)
                cursor.close();
        }
    }

    /**
     * Selects only rows whose ISACK is 0 and fills a reduced ApplyEntry with id, user,
     * organization, type and ack; nickname, names, timestamp and status stay unset.
     */
    @Override
    public synchronized void queryNotAckNotify(int type, String orgId, int userId, List<NotifyEntry> result) {
        String sql = String.format("select * from %s where %s= ? and %s=? and %s=? and %s=?",
                "OrganizeNotifyTable",
                "TYPE",
                "ORGAINZE_ID",
                "USER_ID",
                "ISACK"

        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(type), orgId, String.valueOf(userId),String.valueOf(0)});
            if (cursor != null && cursor.moveToFirst()) {
                // Rows are gathered in a temporary list and appended only after the loop ends, so
                // an exception partway through leaves the caller's list unchanged.
                List<NotifyEntry> tmp = new ArrayList<>();
                do {
                    NotifyEntry notifyEntry = new NotifyEntry();
                    notifyEntry.setId(cursor.getInt(0));
                    int ntype = cursor.getInt(4);
                    ApplyEntry applyEntry = new ApplyEntry();
                    applyEntry.setUserId(cursor.getInt(2));
                    applyEntry.setOrgId(cursor.getString(1));
                    applyEntry.setType(ntype);
                    applyEntry.setAck(cursor.getInt(6));
                    notifyEntry.setApplyEntry(applyEntry);
                    tmp.add(notifyEntry);
                } while (cursor.moveToNext());
                result.addAll(tmp);
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        }finally {
            if(null != cursor)
                cursor.close();
        }
    }

    /**
     * Appends every row, newest TIMESTAMP first, to the caller's list without clearing it. A
     * failure partway leaves the rows read so far in the list. TIMESTAMP is a TEXT column, so the
     * ordering compares strings.
     */
    @Override
    public synchronized void queryNotifysAll(List<INotifyEntry> result) {
        String sql = String.format(Locale.getDefault(),
                "select * from %s order by %s desc",
                "OrganizeNotifyTable",
                "TIMESTAMP"
        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NotifyEntry notifyEntry = new NotifyEntry();
                    notifyEntry.setId(cursor.getInt(0));
                    int ntype = cursor.getInt(4);
                    ApplyEntry applyEntry = new ApplyEntry();
                    applyEntry.setUserId(cursor.getInt(2));
                    applyEntry.setNickName(cursor.getString(3));
                    // TextUtils.isEmpty treats both null and "" as missing, and the nickname then
                    // comes from the friend service. The filled value is only set on the entry and
                    // never written back to the table.
                    if(TextUtils.isEmpty(applyEntry.getNickName())){
                        applyEntry.setNickName(FriendManager.getService().getUserNick(applyEntry.getUserId()));
                    }
                    applyEntry.setOrgId(cursor.getString(1));
                    applyEntry.setOrgName(cursor.getString(8));
                    // An empty stored organization name is replaced in the same way from the
                    // organization service, keyed by the organization id read just above.
                    if(TextUtils.isEmpty(applyEntry.getOrgName())){
                        applyEntry.setOrgName(OrgManager.getService().queryOrgName(applyEntry.getOrgId()));
                    }
                    applyEntry.setJoinType(cursor.getInt(9));
                    applyEntry.setLogoId(cursor.getString(10));
                    applyEntry.setType(ntype);
                    applyEntry.setTimeStamp(cursor.getString(5));
                    applyEntry.setAck(cursor.getInt(6));
                    applyEntry.setStatus(cursor.getInt(7));
                    notifyEntry.setApplyEntry(applyEntry);
                    result.add(notifyEntry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(null != cursor)
                cursor.close();
        }
    }

    /**
     * Fills the caller's entry from the single row with the greatest TIMESTAMP text. If the table
     * is empty or the query fails, the entry is left as it was passed in, so the caller cannot
     * tell those cases apart from the entry alone.
     */
    @Override
    public synchronized void queryNotifyTimestampMAX(NotifyEntry notifyEntry) {
        String sql = String.format(Locale.getDefault(),
                "select * from %s order by %s desc limit 1",
                "OrganizeNotifyTable",
                "TIMESTAMP"
        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                notifyEntry.setId(cursor.getInt(0));
                int ntype = cursor.getInt(4);
                ApplyEntry applyEntry = new ApplyEntry();
                applyEntry.setUserId(cursor.getInt(2));
                applyEntry.setNickName(cursor.getString(3));
                if(TextUtils.isEmpty(applyEntry.getNickName())){
                    applyEntry.setNickName(FriendManager.getService().getUserNick(applyEntry.getUserId()));
                }
                applyEntry.setOrgId(cursor.getString(1));
                applyEntry.setOrgName(cursor.getString(8));
                if(TextUtils.isEmpty(applyEntry.getOrgName())){
                    applyEntry.setOrgName(OrgManager.getService().queryOrgName(applyEntry.getOrgId()));
                }
                applyEntry.setJoinType(cursor.getInt(9));
                applyEntry.setLogoId(cursor.getString(10));
                applyEntry.setType(ntype);
                applyEntry.setTimeStamp(cursor.getString(5));
                applyEntry.setAck(cursor.getInt(6));
                applyEntry.setStatus(cursor.getInt(7));
                notifyEntry.setApplyEntry(applyEntry);
            }
        } catch (Exception e) {
            YLog.e(e);
        }finally {
            if(null != cursor)
                cursor.close();
        }
    }

    /**
     * Builds the same fully populated entries as queryNotifysAll, in the same order, but appends
     * them to a list typed as NotifyEntry.
     */
    @Override
    public synchronized void queryNotifys(List<NotifyEntry> result) {
        String sql = String.format(Locale.getDefault(),
                "select * from %s order by %s desc",
                "OrganizeNotifyTable",
                "TIMESTAMP"
        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NotifyEntry notifyEntry = new NotifyEntry();
                    notifyEntry.setId(cursor.getInt(0));
                    int ntype = cursor.getInt(4);
                    ApplyEntry applyEntry = new ApplyEntry();
                    applyEntry.setUserId(cursor.getInt(2));
                    applyEntry.setNickName(cursor.getString(3));
                    if(TextUtils.isEmpty(applyEntry.getNickName())){
                        applyEntry.setNickName(FriendManager.getService().getUserNick(applyEntry.getUserId()));
                    }
                    applyEntry.setOrgId(cursor.getString(1));
                    applyEntry.setOrgName(cursor.getString(8));
                    if(TextUtils.isEmpty(applyEntry.getOrgName())){
                        applyEntry.setOrgName(OrgManager.getService().queryOrgName(applyEntry.getOrgId()));
                    }
                    applyEntry.setJoinType(cursor.getInt(9));
                    applyEntry.setLogoId(cursor.getString(10));
                    applyEntry.setType(ntype);
                    applyEntry.setTimeStamp(cursor.getString(5));
                    applyEntry.setAck(cursor.getInt(6));
                    applyEntry.setStatus(cursor.getInt(7));
                    notifyEntry.setApplyEntry(applyEntry);
                    result.add(notifyEntry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(null != cursor)
                cursor.close();
        }
    }

    /**
     * Sets ISACK on the row with the given _ID. No row is changed when the id does not exist, and
     * SQL errors are printed and swallowed.
     */
    @Override
    public synchronized void updateAck(int id, int ack) {
        String updateSql = String.format(Locale.US,
                "update %s set %s=%d where %s=%d",
                "OrganizeNotifyTable",
                "ISACK",
                ack,
                "_ID",
                id
        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(updateSql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Limited to rows of type 11 for the given organization and user, so other types for the same
     * pair keep their ack value. orgId is bound while user id, type and ack are formatted with
     * Locale.US.
     */
    @Override
    public synchronized void updateApplyAck(String orgId, int userId, int ack) {
        String updateSql = String.format(Locale.US,
                "update %s set %s=%d where %s=? and %s=%d and %s=%d",
                "OrganizeNotifyTable",
                "ISACK",
                ack,
                "ORGAINZE_ID",
                "USER_ID",
                userId,
                "TYPE",
                11
        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(updateSql, new Object[]{orgId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The statement has no WHERE clause, so every row in the table gets the same STATUS value.
     */
    @Override
    public synchronized void updateStatus(int status) {
        String updateSql = String.format(Locale.US,
                "update %s set %s=%d",
                "OrganizeNotifyTable",
                "STATUS",
                status
        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(updateSql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the rows whose STATUS equals the argument. The count is 0 both when nothing matches
     * and when the query fails or gives no cursor.
     */
    @Override
    public synchronized int queryUnReadNotifys(int status) {
        String sql = String.format(Locale.US, "select count(%s) from %s where %s=%d",
                "_ID",
                "OrganizeNotifyTable",
                "STATUS",
                status
        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return 0;
    }

    /**
     * Returns the first row of type 20 for the organization that still has ISACK 0, or null when
     * none exists or the query fails. Which row comes first among several matches is not fixed,
     * since the query has no ORDER BY. String.valueOf turns a null orgId into the text "null",
     * which is then bound.
     */
    @Override
    public NotifyEntry queryApplyNotify(String orgId) {
        String sql = String.format(Locale.US, "select * from %s where %s=%d and %s=? and %s=%d",
                "OrganizeNotifyTable",
                "TYPE",
                20,
                "ORGAINZE_ID",
                "ISACK",
                0
        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        NotifyEntry notifyEntry = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(orgId)});
            if (cursor != null && cursor.moveToFirst()) {
                notifyEntry = new NotifyEntry();
                notifyEntry.setId(cursor.getInt(0));
                int ntype = cursor.getInt(4);
                ApplyEntry applyEntry = new ApplyEntry();
                applyEntry.setUserId(cursor.getInt(2));
                applyEntry.setNickName(cursor.getString(3));
                if(TextUtils.isEmpty(applyEntry.getNickName())){
                    applyEntry.setNickName(FriendManager.getService().getUserNick(applyEntry.getUserId()));
                }
                applyEntry.setOrgId(cursor.getString(1));
                applyEntry.setOrgName(cursor.getString(8));
                if(TextUtils.isEmpty(applyEntry.getOrgName())){
                    applyEntry.setOrgName(OrgManager.getService().queryOrgName(applyEntry.getOrgId()));
                }
                applyEntry.setJoinType(cursor.getInt(9));
                applyEntry.setLogoId(cursor.getString(10));
                applyEntry.setType(ntype);
                applyEntry.setTimeStamp(cursor.getString(5));
                applyEntry.setAck(cursor.getInt(6));
                applyEntry.setStatus(cursor.getInt(7));
                notifyEntry.setApplyEntry(applyEntry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return notifyEntry;
    }

    /**
     * Sets ISACK on every type 20 row of the organization, whatever its current ack. It runs on
     * the shared database and prints and swallows SQL errors.
     */
    @Override
    public void updateOrgInviteAgree(String orgId, int appAck) {
        String updateSql = String.format(Locale.US,
                "update %s set %s=%d where %s=? and %s=%d ",
                "OrganizeNotifyTable",
                "ISACK",
                appAck,
                "ORGAINZE_ID",
                "TYPE",
                20
        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(updateSql, new Object[]{orgId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same update run on the database the caller passes in, with no catch. An SQLException
     * therefore reaches the caller, which can let it abort surrounding work on that database.
     */
    @Override
    public void updateOrgInviteAgree(SQLiteDatabase db, String orgId, int appAck) {
        String updateSql = String.format(Locale.US,
                "update %s set %s=%d where %s=? and %s=%d ",
                "OrganizeNotifyTable",
                "ISACK",
                appAck,
                "ORGAINZE_ID",
                "TYPE",
                20
        );
        db.execSQL(updateSql, new Object[]{orgId});
    }
}
