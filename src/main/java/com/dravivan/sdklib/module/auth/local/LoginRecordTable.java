/*
 * Keeps one login record per login ID in LoginRecordTable, in DatabaseManager's record database,
 * with the user ID, the login time as text and the auto-login flag. insert replaces any earlier
 * record for the same login ID inside a DbTxUtils transaction runner. queryLastLoginUser picks the
 * record with the greatest timestamp, and queryLastUserId looks up the user ID stored for one
 * login ID.
 */
package com.dravivan.sdklib.module.auth.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.auth.local.Interface.ILoginRecordTable;
import com.dravivan.sdklib.yueyunsdk.auth.entities.LoginRecord;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.Locale;

class LoginRecordTable implements ILoginRecordTable {
    /**
     * Lazily created under the class lock in getInstance.
     */
    private static LoginRecordTable instance;

    private LoginRecordTable() {

    }

    public synchronized static LoginRecordTable getInstance() {
        if (instance == null) {
            instance = new LoginRecordTable();
        }

        return instance;
    }

    private static final String TAG = "LoginRecordTable";


    /**
     * 创建表
     */
    @Override
    public void createTable(SQLiteDatabase database) {
        // LOGIN_ID is the primary key, so each login ID has at most one row; LOGIN_TIMESTAMP is
        // TEXT, so ordering by it compares the stored text.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s " +
                        "(" +
                        "%s TEXT PRIMARY KEY, " +
                        "%s INTEGER NOT NULL, " +
                        "%s TEXT NOT NULL," +
                        "%s int" +
                        ")",
                "LoginRecordTable",
                "LOGIN_ID",
                "USER_ID",
                "LOGIN_TIMESTAMP",
                "AUTO_LOGIN");

        YLog.d(sql);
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

    @Override
    public void insert(final String loginId, final int userId, final boolean autoLogin) {
        YLog.d(TAG, "insert loginId = " + loginId + " userId = " + userId + " " + DateUtil.formatYMDHMA(DateUtil.currentTime()));
        final SQLiteDatabase database = DatabaseManager.getInstance().getRecordDatabase();
        // The delete comes first so that the insert doesn't hit the primary key on an existing
        // row. For example, logging in as "a" with user 5 after an earlier record for "a" leaves a
        // single row ("a", 5, new time).
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
                                  @Override
                                  public void run(SQLiteDatabase txDatabase) {
                                      delete(database, loginId);
                                      String sql = String.format(Locale.getDefault(), "insert into %s values (?, ?, ?,?)", "LoginRecordTable");
                                      // Values go in table column order: login ID, user ID as
                                      // text, current time as text, and auto-login as 1 or 0.
                                      database.execSQL(sql, new Object[]{loginId, String.valueOf(userId), String.valueOf(DateUtil.currentTime()), autoLogin ? 1 : 0});
                                  }
                              }
        );
    }


    private void delete(SQLiteDatabase database, String account) {
        String sql = String.format(Locale.getDefault(),
                "delete from  %s where %s = ?",
                "LoginRecordTable", "LOGIN_ID");

        try {
            // Errors are printed and ignored, so insert still goes on to its insert statement.
            database.execSQL(sql, new String[]{account});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public LoginRecord queryLastLoginUser() {
        // Created before the query, so this method never returns null; with no rows or on error,
        // the caller gets a LoginRecord holding whatever defaults it has.
        LoginRecord record = new LoginRecord();
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc", "LoginRecordTable", "LOGIN_TIMESTAMP");
        YLog.d(sql);
        Cursor cursor = null;

        SQLiteDatabase database = DatabaseManager.getInstance().getRecordDatabase();
        try {
            cursor = database.rawQuery(sql, null);
            // Only the first row, the one with the latest timestamp, is read; by the createTable
            // column order, index 0 is LOGIN_ID, 1 is USER_ID and 3 is AUTO_LOGIN.
            if (cursor != null && cursor.moveToFirst()) {
                record.setIid(cursor.getInt(1));
                record.setAccount(cursor.getString(0));
                record.setAutoLogin(cursor.getInt(3) == 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return record;
    }


    @Override
    public int queryLastUserId(String loginId) {
        // Stays -1 when the login ID has no record or the query fails; for example, after
        // insert("a", 5, true), queryLastUserId("a") gives 5 and queryLastUserId("b") gives -1.
        int userId = -1;
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", "LoginRecordTable", "LOGIN_ID");
        Cursor cursor = null;

        SQLiteDatabase database = DatabaseManager.getInstance().getRecordDatabase();
        try {
            cursor = database.rawQuery(sql, new String[]{loginId});
            if (cursor != null && cursor.moveToFirst()) {
                userId = cursor.getInt(1);
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userId;
    }
}
