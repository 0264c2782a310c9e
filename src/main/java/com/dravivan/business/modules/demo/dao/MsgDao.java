/*
 * Holds all SQL for a two-column TEXT table keyed by FIELD_1, as a singleton. DbHelper calls
 * createTable and upgradeTable with the database it is setting up. The row methods fetch the
 * shared database from DbManager on each call. insertOrUpdateOne combines isExist, insertOne and
 * updateOne, so callers can write a value without knowing whether the key exists. Reads take
 * FIELD_2 by column index, so they rely on the column order in CREATE TABLE.
 */
package com.dravivan.business.modules.demo.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravivan.business.database.DbManager;
import com.dravivan.business.modules.base.IBaseDao;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 消息表
 */
public class MsgDao implements IBaseDao {

    public static final String TABLE_NAME = "MsgDao"; // 数据表的名称
    public static final String FIELD_1 = "FIELD_1"; // 该字段在表中的名称
    /**
     * Matches the column's position in CREATE TABLE, because "select *" returns columns in
     * declaration order.
     */
    public static final int FIELD_1_INDEX = 0; // 该字段所对应cursor中的列
    public static final String FIELD_2 = "FIELD_2"; // 该字段在表中的名称
    public static final int FIELD_2_INDEX = 1; // 该字段所对应cursor中的列


    private static MsgDao instance = null;

    private MsgDao() {
    }

    /**
     * The instance is created lazily, and the second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static MsgDao getInstance() {
        if (null == instance) {
            synchronized (MsgDao.class) {
                if (null == instance)
                    instance = new MsgDao();
            }
        }
        return instance;
    }

    // Create table
    @Override
    public void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes repeated calls harmless, so onCreate and upgradeTable can share this
        // statement.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT)",
                TABLE_NAME,
                FIELD_1,
                FIELD_2);
        YLog.d(sql);
        db.execSQL(sql);
    }

    // Upgrade table, Note: if old version table exists,
    // create will not execute.
    // 升级表，如果表存在，则创建不执行
    @Override
    public void upgradeTable(SQLiteDatabase db) {
        // Because createTable skips existing tables, an existing table keeps its current columns.
        // Only missing tables get created here.
        this.createTable(db);
    }

    // Downgrade table
    @Override
    public void downgradeTable(SQLiteDatabase db) {
    }

    public boolean isExist(int id) {
        // The id is formatted as an integer, e.g. id 7 gives "select count(*) from MsgDao where
        // FIELD_1 = 7".
        String sql = String.format(Locale.US,
                "select count(*) from %s where %s = %d",
                TABLE_NAME,
                FIELD_1,
                id);
        YLog.d(sql);
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        Cursor cursor = null;
        // The result stays false when the count is 0 or the query throws. The exception is only
        // logged, so callers cannot tell failure from absence.
        boolean result = false;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(0) > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    // Insert Or Update One Data
    public void insertOrUpdateOne(int id, String funcIds) {
        // A new key is inserted first, then the value is always written by updateOne. Both paths
        // end with FIELD_2 equal to funcIds.
        if (!isExist(id))
            insertOne(id, funcIds);
        updateOne(id, funcIds);
    }

    // Insert One
    public void insertOne(int id, String funcIds) {
        // An existing key makes this a no-op, so the PRIMARY KEY constraint is not hit on repeat
        // calls.
        if (isExist(id))
            return;
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        // Only the key is written, so FIELD_2 stays NULL until updateOne sets it.
        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s) values ('%s')",
                TABLE_NAME,
                FIELD_1,
                id);
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    // Update One
    public void updateOne(int id, String funcIds) {
        // 值通过绑定参数传入
        String sql = String.format(Locale.US,
                "update %s set %s = ? where %s = %d",
                TABLE_NAME,
                FIELD_2,
                FIELD_1,
                id);
        YLog.d(sql);
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        // funcIds is bound as a parameter, so quotes inside it cannot break the statement. An id
        // with no row updates zero rows without error.
        db.execSQL(sql, new Object[]{funcIds});
    }

    // Delete One
    public void deleteOne(int id) {
        // Deleting an absent id returns early without running the statement.
        if (!isExist(id))
            return;
        String sql = String.format(Locale.US,
                "delete from %s where %s = %d",
                TABLE_NAME,
                FIELD_1,
                id);
        YLog.d(sql);
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        db.execSQL(sql);
    }

    // Delete All
    public void deleteAll() {
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "delete from %s", TABLE_NAME);
        YLog.d(sql);
        db.execSQL(sql);
    }

    // Select All
    public List<String> queryAll() {
        String sql = String.format(Locale.getDefault(),
                "select * from %s",
                TABLE_NAME);
        YLog.d(sql);
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        Cursor cursor = null;
        // The method returns null rather than an empty list when the table has no rows.
        List<String> commands = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                if (commands == null) {
                    commands = new ArrayList<>();
                }
                do {
                    commands.add(cursor.getString(FIELD_2_INDEX));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return commands;
    }

    // Select One
    public String queryOne(int id) {
        String sql = String.format(Locale.US,
                "select * from %s where %s = %d",
                TABLE_NAME,
                FIELD_1,
                id);
        YLog.d(sql);
        SQLiteDatabase db = DbManager.getInstance().getDatabase();
        String command = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is read. The result stays null when no row matches
                // or the query throws.
                command = cursor.getString(FIELD_2_INDEX);
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return command;
    }
}
