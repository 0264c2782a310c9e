/*
 * Keeps request timestamps in a WCDB SQLite table, one logical row per pair of function id and key
 * text, through a lazily created singleton. Each data method fetches the database from
 * DatabaseManager itself, formats the id and time into the SQL, binds the key as a parameter and
 * logs the statement. insertOrUpdateOne first counts matching rows with the private two-argument
 * isExist, then updates or inserts. Every method except the public isExist catches its own
 * exceptions, so callers get 0, null or false instead.
 */
package com.dravivan.sdklib.module.common.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.common.entities.ReqTimeLog;
import com.dravivan.sdklib.module.common.local.Interface.IReqTimeRecordTable;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class ReqTimeRecordTable implements IReqTimeRecordTable {

    private static ReqTimeRecordTable instance;

    private ReqTimeRecordTable() {
    }

    /**
     * Synchronized so that two first calls racing each other still create just one instance.
     */
    public static synchronized ReqTimeRecordTable getInstance() {
        if (instance == null) {
            instance = new ReqTimeRecordTable();
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {

        // The table has no primary key or unique constraint, so one row per pair holds only
        // because writes go through insertOrUpdateOne.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER , %s INTEGER , %s TEXT " +
                        "not null default '')", TABLE_NAME, REQ_FUNC_ID,
                REQ_TIME, REQ_KEY);

        YLog.d(sql);

        database.execSQL(sql);

    }

    @Override
    public void updateTable(SQLiteDatabase database) {

        // Creating first guarantees the table exists before its columns are checked.
        createTable(database);

        // An older table without REQ_KEY is rebuilt from its two columns and then given REQ_KEY
        // with default '', so an old row (5, 1000) becomes (5, 1000, '').
        if (!DatabaseManager.fieldExist(database, TABLE_NAME, REQ_KEY)) {
            database.execSQL("create table temp as select REQ_FUNC_ID , REQ_TIME from ReqTimeRecordTable");
            database.execSQL(" drop table if exists ReqTimeRecordTable");
            database.execSQL("alter table temp rename to  ReqTimeRecordTable");
            database.execSQL("alter table ReqTimeRecordTable add REQ_KEY text not null default '' ");
        }

    }

    @Override
    public long queryOne(int reqFuncId, String key) {

        // Locale.US keeps %d as ASCII digits; queryOne(3, "abc") yields "REQ_FUNC_ID = 3 and
        // REQ_KEY = ?" with "abc" bound.
        String sql = String.format(Locale.US, "select * from %s where %s = %d and %s " +
                        "= ?", TABLE_NAME, REQ_FUNC_ID, reqFuncId,
                REQ_KEY);

        YLog.d(sql);

        Cursor cursor = null;

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        try {
            // String.valueOf turns a null key into the text "null", so it never matches rows with
            // the empty default key.
            cursor = database.rawQuery(sql, new String[]{String.valueOf(key)});

            // Returns 0 both when no row matches and after an error, the same as a stored time of
            // 0.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(REQ_TIME_INDEX);
            } else {
                return 0;
            }

        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return 0;
    }

    @Override
    public List<ReqTimeLog> findAll() {

        String sql = String.format(Locale.getDefault(), "select * from %s", TABLE_NAME);

        Cursor cursor = null;

        // Stays null, not an empty list, when the table has no rows or the query fails.
        List<ReqTimeLog> logList = null;

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {
            cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                logList = new ArrayList<>();

                do {
                    ReqTimeLog timeLog = new ReqTimeLog();
                    // Columns are read by position 0, 1, 2, matching the CREATE order.
                    timeLog.setReqFuncId(cursor.getInt(0));
                    timeLog.setReqTime(cursor.getLong(1));
                    timeLog.setKeyParam(cursor.getString(2));

                    logList.add(timeLog);
                } while (cursor.moveToNext());

            }

        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return logList;
    }

    /**
     * Counts rows for the id under any key; it has no catch, so query errors reach the caller
     * after the finally closes the cursor.
     */
    public boolean isExist(int reqFuncId) {
        String sql = String.format(Locale.US, "select count(*) from %s where %s " +
                "= %d", TABLE_NAME, REQ_FUNC_ID, reqFuncId);

        YLog.d(sql);

        Cursor cursor = null;

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {
            cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0) > 0;
            } else {
                return false;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public void deleteOne(int reqFuncId, String key) {
        // Removes every row matching both id and key, and with no unique constraint that may be
        // more than one.
        String sql = String.format(Locale.US, "delete from %s where %s = %d and %s" +
                        " = ?", TABLE_NAME, REQ_FUNC_ID, reqFuncId,
                REQ_KEY);

        YLog.d(sql);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        try {
            database.execSQL(sql, new Object[]{String.valueOf(key)});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void insertOrUpdateOne(ReqTimeLog timeLog) {
        // The existence check and the write run as two separate statements.
        if (isExist(timeLog.getReqFuncId(), timeLog.getKeyParam())) {
            updateOne(timeLog);
        } else {
            insertOne(timeLog);
        }
    }

    private void insertOne(ReqTimeLog timeLog) {
        // Id and time are formatted into the SQL, and only the key is bound.
        String sql = String.format(Locale.US, "insert into %s (%s,%s,%s) values " +
                        "(%d, %d,?)",
                TABLE_NAME, REQ_FUNC_ID, REQ_TIME, REQ_KEY,
                timeLog.getReqFuncId(), timeLog.getReqTime());

        YLog.d(sql);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        try {
            database.execSQL(sql, new Object[]{String.valueOf(timeLog.getKeyParam())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateOne(ReqTimeLog timeLog) {
        // Sets the new time on every row that matches the id and key pair.
        String sql = String.format(Locale.US, "update %s set %s = %d where %s = %d and " +
                        "%s = ?", TABLE_NAME, REQ_TIME, timeLog.getReqTime(),
                REQ_FUNC_ID, timeLog.getReqFuncId(),
                REQ_KEY);

        YLog.d(sql);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        try {
            database.execSQL(sql, new Object[]{String.valueOf(timeLog.getKeyParam())});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false after an error, which sends insertOrUpdateOne down the insert branch.
     */
    private boolean isExist(int reqFuncId, String key) {

        String sql = String.format(Locale.US, "select count(*) from %s where %s " +
                        "= %d and %s = ?", TABLE_NAME, REQ_FUNC_ID, reqFuncId,
                REQ_KEY);

        YLog.d(sql);

        Cursor cursor = null;

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(key)});

            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0) > 0;
            } else {
                return false;
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return false;
    }
}
