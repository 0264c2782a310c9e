/*
 * Stores demand entries in a local DemandPushTable table, one row per DEMAND_ID, and keeps their
 * attachments in step through DemandAttachTable: inserting or deleting a demand by id also writes
 * or removes its attachment rows, and every row read back is filled with its attachments. The
 * single shared instance is reached through getInstance and fetches the database from
 * DatabaseManager on each call, so createTable must have run on that database first. Most public
 * methods are synchronized on the instance. Handler-scoped queries compare DEMAND_HANDLER_ID with
 * the signed-in user's id from AuthManager, and a DEMAND_HANDLE_RESULT of 0 separates one status
 * from every other value.
 */
package com.dravivan.sdklib.module.entold.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.auth.service.AuthManager;
import com.dravivan.sdklib.module.entold.local.Interface.IDemandPushTable;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandPushEntry;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 待审批信息
 */
class DemandPushTable implements IDemandPushTable {

    /**
     * Lazily created single instance; getInstance is synchronized so that concurrent first calls
     * share one object.
     */
    private static DemandPushTable instance;

    static synchronized DemandPushTable getInstance() {
        if (instance == null) {
            instance = new DemandPushTable();
        }
        return instance;
    }

    private DemandPushTable() {

    }

    private static final String TAG = "DemandPushTable";

    @Override
    public void createTable(SQLiteDatabase database) {
        YLog.d("YKBTAG", "createTable()");
        // Column order here fixes the indexes that loadAnDemandData reads from select * results,
        // DEMAND_ID at 0 through DEMAND_IS_READ at 8, so a new column belongs at the end or those
        // indexes must change with it; DEMAND_ID as primary key allows one row per demand.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s " + "(%s TEXT PRIMARY KEY, " + "%s TEXT, " + "%s INTEGER, " + "%s TEXT, " + "%s INTEGER, " + "%s INTEGER, " + "%s INTEGER, " + "%s INTEGER, " + "%s INTEGER)", "DemandPushTable", "DEMAND_ID", "ENTERPRISE_ID", "DEMAND_TYPE", "CONTENT_DESC", "ORIGINATOR", "LUNCH_TIME", "DEMAND_HANDLE_RESULT", "DEMAND_HANDLER_ID", "DEMAND_IS_READ");
        YLog.d(DemandPushTable.class.getName(), sql);
        database.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        // Upgrading only reruns the IF NOT EXISTS create, so an existing table keeps its old
        // columns and rows.
        createTable(database);
    }

    @Override
    public synchronized void insertToMyApproved(DemandPushEntry demandPushEntry) {

        String sql = String.format("insert into %s(%s, %s, %s, %s, %s, %s, %s, %s, %s) " + "values(?,?,?,?,?,?,?,?,?)", "DemandPushTable", "DEMAND_ID", "ENTERPRISE_ID", "DEMAND_TYPE", "CONTENT_DESC", "ORIGINATOR", "LUNCH_TIME", "DEMAND_HANDLE_RESULT", "DEMAND_HANDLER_ID", "DEMAND_IS_READ");

        String sqlQuery = "select * from DemandPushTable where DEMAND_ID=?";

        Cursor cursor = null;
        try {
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

            // Looks the id up first; an existing row means the whole insert, attachments included,
            // is skipped, so a repeated push for the same id leaves the stored row unchanged.
            cursor = database.rawQuery(sqlQuery, new String[]{String.valueOf(demandPushEntry.getDemandId())});

            if (cursor.getCount() <= 0) {
                YLog.d(DemandPushTable.class.getName(), sql);
                database.execSQL(sql, new Object[]{demandPushEntry.getDemandId(),
                        demandPushEntry.getEnterPriseId(),
                        demandPushEntry.getDemandType(),
                        demandPushEntry.getDesc(),
                        demandPushEntry.getOriginator(),
                        demandPushEntry.getLunchTime(),
                        demandPushEntry.getHandleResult(),
                        demandPushEntry.getHandlerId(),
                        demandPushEntry.getIsRead()});

                // Attachments are written only together with a newly inserted demand row.
                DemandAttachTable.getInstance().insertAttachs(demandPushEntry.getDemandId(), demandPushEntry.getAttaths());
            }
        } catch (Exception e) {
            // Any failure, including one from the attachment insert, is logged and not rethrown,
            // so callers cannot tell whether the row was written.
            YLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized void delDemandById(String demandId) {

        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", "DemandPushTable", "DEMAND_ID");

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(DemandPushTable.class.getName(), sql);
        // Removes the demand row and then its attachment rows; with no catch here, a database
        // error reaches the caller.
        database.execSQL(sql, new Object[]{String.valueOf(demandId)});
        DemandAttachTable.getInstance().delAttachByDemandId(demandId);
    }

    @Override
    public synchronized void clearData() {
        // Deletes every row of this table; unlike delDemandById it makes no call to
        // DemandAttachTable.
        String sql = String.format(Locale.getDefault(), "delete from %s", "DemandPushTable");

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(DemandPushTable.class.getName(), sql);
        database.execSQL(sql);
    }

    @Override
    public synchronized void clearUnapprovedData() {
        // Removes only rows whose DEMAND_HANDLE_RESULT is 0, whatever their enterprise or handler.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = 0", "DemandPushTable", "DEMAND_HANDLE_RESULT");

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(DemandPushTable.class.getName(), sql);
        database.execSQL(sql);
    }

    @Override
    public synchronized void queryMyApproved(List<DemandPushEntry> demands, String enterpriseId, int status) {
        // Results are limited to rows assigned to the signed-in user in the given enterprise,
        // newest LUNCH_TIME first, and are appended to demands without clearing it.
        int userId = AuthManager.getService().getSelfId();
        String sql = null;

        if (status == 0) {
            // Locale.US keeps %d as ASCII digits, since a default locale could format the numbers
            // with other digits and break the SQL; status 0 picks rows with result 0, any other
            // value picks rows with a non-zero result.
            sql = String.format(Locale.US, "select * from %s where %s = %d and %s = ? and %s = %d order by %s desc", "DemandPushTable", "DEMAND_HANDLE_RESULT", 0, "ENTERPRISE_ID", "DEMAND_HANDLER_ID", userId, "LUNCH_TIME");
        } else {
            sql = String.format(Locale.US, "select * from %s where %s != %d and %s = ? and %s = %d order by %s desc", "DemandPushTable", "DEMAND_HANDLE_RESULT", 0, "ENTERPRISE_ID", "DEMAND_HANDLER_ID", userId, "LUNCH_TIME");
        }

        YLog.d(TAG, sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(enterpriseId)});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    demands.add(loadAnDemandData(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized void queryByConditions(List<DemandPushEntry> demands, String name, int status, int types, int timeSort, int originator, String enterpriseId) {
        // Unlike queryMyApproved this clears the caller's list first and does not filter by
        // handler.
        demands.clear();
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // The where clause is built piece by piece; the first condition has no leading and, every
        // later one starts with one.
        String sqlFormat = "select * from %s where ";
        List<String> args = new ArrayList<>();
        if (name != null) {
            sqlFormat = sqlFormat + "CONTENT_DESC like ? and ";
            // The wildcards go into the bound argument, not the format string, so the
            // String.format call below never sees them; a null name drops the text filter
            // entirely.
            args.add("%" + name + "%");
        }
        if (status == 0) {
            sqlFormat = sqlFormat + "%s = 0 ";
        } else {
            sqlFormat = sqlFormat + "%s != 0 ";
        }
        // A types or originator value of 0 means no filter on that column; other values are
        // written into the SQL as numbers.
        if (types != 0) {
            sqlFormat = sqlFormat + "and DEMAND_TYPE = " + types + " ";
        }

        if (originator != 0) {
            sqlFormat = sqlFormat + "and ORIGINATOR = " + originator + " ";
        }

        sqlFormat = sqlFormat + "and ENTERPRISE_ID = ? ";
        args.add(String.valueOf(enterpriseId));

        // Any timeSort other than 0 adds no order by, leaving row order to SQLite.
        if (timeSort == 0) {
            sqlFormat = sqlFormat + "order by LUNCH_TIME desc";
        }

        // The two %s left in sqlFormat are filled here with the table name and
        // DEMAND_HANDLE_RESULT. For name abc, status 1, types 2, originator 0 and timeSort 0 the
        // result is select * from DemandPushTable where CONTENT_DESC like ? and
        // DEMAND_HANDLE_RESULT != 0 and DEMAND_TYPE = 2 and ENTERPRISE_ID = ? order by LUNCH_TIME
        // desc, bound to %abc% and the enterprise id in that order.
        String sql = String.format(Locale.getDefault(), sqlFormat, "DemandPushTable", "DEMAND_HANDLE_RESULT");

        YLog.d(TAG, sql);

        Cursor cursor = database.rawQuery(sql, args.toArray(new String[0]));
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    demands.add(loadAnDemandData(cursor));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized int queryNotReadCount(String enterpriseId) {
        int count = 0;
        int userId = AuthManager.getService().getSelfId();
        // Counts the signed-in user's rows in the enterprise that are both unread, DEMAND_IS_READ
        // 0, and with result 0; returns 0 if the query yields nothing or fails.
        String sql = String.format(Locale.US, "select count(*) from %s where %s = %d and %s = %d and %s = ? and %s = %d", "DemandPushTable", "DEMAND_IS_READ", 0, "DEMAND_HANDLE_RESULT", 0, "ENTERPRISE_ID", "DEMAND_HANDLER_ID", userId);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(enterpriseId)});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    @Override
    public synchronized int queryNotHandleCount(String enterpriseId) {
        int count = 0;
        int userId = AuthManager.getService().getSelfId();
        // Same filter as queryNotReadCount without the read condition, so on the same data it is
        // never smaller than that count.
        String sql = String.format(Locale.US, "select count(*) from %s where %s = %d and %s = ? and %s = %d", "DemandPushTable", "DEMAND_HANDLE_RESULT", 0, "ENTERPRISE_ID", "DEMAND_HANDLER_ID", userId);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(enterpriseId)});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    @Override
    public synchronized int queryIsReadById(String demandId) {
        // An unknown id gives 0, the same value as an unread row, so this alone cannot tell a
        // missing demand from an unread one.
        int result = 0;
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s = ?", "DEMAND_IS_READ", "DemandPushTable", "DEMAND_ID");

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(demandId)});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    @Override
    public synchronized void queryUserIdsByStatus(List<Integer> userIds, int status, String enterpriseId) {
        String sql = null;

        if (status == 0) {
            sql = String.format(Locale.US, "select distinct ORIGINATOR from %s where %s = %d and %s = ?", "DemandPushTable", "DEMAND_HANDLE_RESULT", 0, "ENTERPRISE_ID");
        } else {
            sql = String.format(Locale.US, "select distinct ORIGINATOR from %s where %s != %d and %s = ?", "DemandPushTable", "DEMAND_HANDLE_RESULT", 0, "ENTERPRISE_ID");
        }

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(enterpriseId)});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    userIds.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized DemandPushEntry queryMyApprovedById(String demandId) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", "DemandPushTable", "DEMAND_ID");

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(demandId)});
        try {
            // Returns the first matching row with its attachments, or null when the id is missing
            // or reading fails.
            if (cursor != null && cursor.moveToFirst()) {
                return loadAnDemandData(cursor);
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Reads columns by position in the order createTable defines, relying on select * returning
     * all nine columns in that order; each row also triggers a DemandAttachTable query that fills
     * the list getAttaths returns.
     */
    private DemandPushEntry loadAnDemandData(Cursor cursor) {
        DemandPushEntry entry = new DemandPushEntry();
        entry.setDemandId(cursor.getString(0));
        entry.setEnterPriseId(cursor.getString(1));
        entry.setDemandType(cursor.getInt(2));
        entry.setDesc(cursor.getString(3));
        entry.setOriginator(cursor.getInt(4));
        entry.setLunchTime(cursor.getLong(5));
        entry.setHandleResult(cursor.getInt(6));
        entry.setHandlerId(cursor.getInt(7));
        entry.setIsRead(cursor.getInt(8));

        DemandAttachTable.getInstance().queryAttachs(entry.getDemandId(), entry.getAttaths());
        return entry;
    }

    @Override
    public synchronized List<FileParam> queryDemandAttaths(String demandId) {
        // Reads attachments straight from DemandAttachTable into a fresh list, without checking
        // that the demand row exists.
        List<FileParam> attaths = new ArrayList<>();
        DemandAttachTable.getInstance().queryAttachs(demandId, attaths);
        return attaths;
    }

    @Override
    public void updateHandleResult(String demandId, int handleResult) {
        // handleResult is written as a number into the SQL text while the id is bound as an
        // argument.
        String sql = "update DemandPushTable set DEMAND_HANDLE_RESULT=" + handleResult + " where DEMAND_ID=?";
        DatabaseManager.getInstance().getDatabase().execSQL(sql, new Object[]{String.valueOf(demandId)});
    }

    @Override
    public void updateIsRead(String demandId) {
        // Marks the demand read by setting DEMAND_IS_READ to 1; an unknown id changes no row.
        String sql = "update DemandPushTable set DEMAND_IS_READ=1" + " where DEMAND_ID=?";
        DatabaseManager.getInstance().getDatabase().execSQL(sql, new Object[]{String.valueOf(demandId)});
    }

    @Override
    public synchronized void updateContent(String demandId, String desc) {
        String sql = String.format("update %s set %s=? where %s=?", "DemandPushTable", "CONTENT_DESC", "DEMAND_ID");

        DatabaseManager.getInstance().getDatabase().execSQL(sql, new Object[]{desc, demandId});
    }

    @Override
    public synchronized boolean exist(String demandId) {
        String sql = "select * from DemandPushTable where DEMAND_ID=?";

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(demandId)});
        try {
            // True as soon as one row matches the id; false when none does or the query fails.
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
