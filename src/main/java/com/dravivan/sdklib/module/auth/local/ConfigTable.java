/*
 * Keeps one saved sign-in record per account id in a SQLite table named ConfigTable, with the
 * login id, password and two flags stored as 0/1 integers. A lazily created singleton offers table
 * creation, a write that checks whether the id exists and then updates or inserts, and reads of
 * the row whose IID equals DatabaseManager's last-login iid. Every method gets the database from
 * DatabaseManager at call time, so createTable or updateTable must have run before any read or
 * write.
 */
package com.dravivan.sdklib.module.auth.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.auth.local.Interface.IConfigTable;
import com.dravivan.sdklib.yueyunsdk.auth.entities.ConfigEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.Locale;

class ConfigTable implements IConfigTable {
    /**
     * Shared instance, created on the first getInstance call and kept for the life of the process.
     */
    private static ConfigTable instance;

    private ConfigTable() {

    }

    /**
     * Synchronized so that two threads calling this at once cannot each create an instance.
     */
    public synchronized static ConfigTable getInstance() {
        if (instance == null) {
            instance = new ConfigTable();
        }
        return instance;
    }

    /**
     * 创建表
     */
    @Override
    public void createTable(SQLiteDatabase database) {
        // The column order IID, LOGIN_ID, PASSWORD, REMEMBER_PWD, AUTO_LOGIN matters, because
        // queryConfigInfo reads "select *" results by index 0 to 4. IF NOT EXISTS makes repeated
        // calls harmless, which updateTable relies on.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s " +
                        "(" +
                        "%s INTEGER PRIMARY KEY, " +
                        "%s TEXT NOT NULL, " +
                        "%s TEXT NOT NULL, " +
                        "%s INTEGER DEFAULT 0, " +
                        "%s INTEGER DEFAULT 0" +
                        ")",
                "ConfigTable",
                "IID",
                "LOGIN_ID",
                "PASSWORD",
                "REMEMBER_PWD",
                "AUTO_LOGIN");

        YLog.d(sql);
        // Errors are printed and swallowed, so a caller cannot tell that the table was not
        // created.
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新表结构,如有需要
     */
    @Override
    public void updateTable(SQLiteDatabase database) {
        //TODO:更新表结构，在此处处理
        createTable(database);
    }

    /**
     * 是否存在账户
     */
    public boolean isExist(int iid) {
        // Locale.US keeps %d as ASCII digits; for example iid 42 gives "select count(*) from
        // ConfigTable where IID = 42".
        String sql = String.format(Locale.US, "select count(*) from %s where %s = %d", "ConfigTable", "IID", iid);
        Cursor cursor = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            cursor = database.rawQuery(sql, null);
            // count(*) yields exactly one row, so a count above zero means the id is already
            // stored.
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count > 0;
            }
        } finally {
            // The cursor is closed even if the query throws; such an exception is not caught here
            // and reaches insertOrUpdateOne.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 插入一条记录
     */
    private void insertOne(int iid, String loginId, String password, boolean rememberPwd, boolean autoLogin) {
        String sql = String.format(Locale.getDefault(), "insert into %s" + "(%s,%s,%s,%s,%s) values (?,?,?,?,?)", "ConfigTable",
                "IID", "LOGIN_ID", "PASSWORD", "REMEMBER_PWD", "AUTO_LOGIN");
        // The values must follow the column list order; the booleans become 1 or 0, which
        // queryConfigInfo reads back by comparing with 1.
        final Object args[] = {iid, loginId, password, rememberPwd ? 1 : 0, autoLogin ? 1 : 0};
        YLog.d(getClass().getName(), sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            // An insert for an IID that already exists fails on the primary key; the error is
            // printed and swallowed.
            database.execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void updateOne(int iid, String loginId, String password, boolean rememberPwd, boolean autoLogin) {
        // The iid is written into the SQL text, so args holds only the four bound values for the
        // four placeholders.
        String sql = String.format(Locale.US, "update %s set %s = ?, %s = ?, %s =?, %s =? where %s = %d", "ConfigTable"
                , "LOGIN_ID", "PASSWORD", "REMEMBER_PWD", "AUTO_LOGIN", "IID", iid);

        final Object[] args = {loginId, password, rememberPwd ? 1 : 0, autoLogin ? 1 : 0};
        YLog.d(getClass().getName(), sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            database.execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertOrUpdateOne(int iid, String loginId, String password, boolean rememberPwd, boolean autoLogin) {
        // Checking first means an insert is only attempted for an id not yet stored.
        if (isExist(iid)) {
            updateOne(iid, loginId, password, rememberPwd, autoLogin);
        } else {
            insertOne(iid, loginId, password, rememberPwd, autoLogin);
        }
    }


    @Override
    public ConfigEntity queryConfigInfo() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // The last signed-in user's row: the table may hold another account's row too.
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", "ConfigTable", "IID");
        Cursor cursor = null;
        ConfigEntity entity = null;
        try {
            // If no row matches the last-login iid, entity stays null and null is returned.
            cursor = database.rawQuery(sql, new String[]{String.valueOf(DatabaseManager.getInstance().getLastLoginIid())});
            if (cursor != null && cursor.moveToFirst()) {
                entity = new ConfigEntity();
                // Indexes follow the column order set in createTable.
                entity.setIid(cursor.getInt(0));
                entity.setLoginId(cursor.getString(1));
                entity.setPassword(cursor.getString(2));
                entity.setRememberPwd(cursor.getInt(3) == 1);
                entity.setAutoLogin(cursor.getInt(4) == 1);
            }
        } catch (Exception e) {
            // Unlike getUserId, query errors here are caught and end in a null result.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return entity;
    }

    @Override
    public int getUserId() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Stays 0 when no row exists for the last-login iid.
        int iid = 0;
        // The last signed-in user's row, as in queryConfigInfo.
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", "ConfigTable", "IID");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(DatabaseManager.getInstance().getLastLoginIid())});
            if (cursor != null
                    && cursor.moveToFirst()) {
                iid = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return iid;
    }
}
