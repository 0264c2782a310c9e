/*
 * Keeps a local two-column table pairing a user ID with a property value, reached through one
 * shared instance. insertAll writes the given users in one DbTxUtils transaction, deleting each
 * user's existing rows before inserting. queryMyAboutUser reads every row back into a list the
 * caller passes in.
 */
package com.dravivan.sdklib.module.classes.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IMyAboutUserTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

/**
 * 与我相关的用户表
 */
public class MyAboutUserTable implements IMyAboutUserTable {

    private static MyAboutUserTable instance;


    private MyAboutUserTable() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static MyAboutUserTable getInstance() {
        if (instance == null) {
            synchronized (MyAboutUserTable.class) {
                if (instance == null)
                    instance = new MyAboutUserTable();
            }
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {

        // Columns are ID then USER_PROPERTY_ID; queryMyAboutUser reads them by these positions.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER ,%s INTEGER)", "MyAboutUserTable", "ID",
                "USER_PROPERTY_ID");
        YLog.d(this.getClass().getName(), sql);
        database.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        this.createTable(database);
    }

    @Override
    public void insertAll(List<MyAboutUser> list) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {

                // Rows for users absent from the list stay in place; only IDs present are
                // rewritten, and a repeated ID keeps its last entry.
                for (MyAboutUser item : list) {

                    clearUser(item.getUserIDD(), db);
                    insertOne(item, db);
                }
            }
        });
    }

    /**
     * Inserts without deleting first, so calling it alone can add a second row for an ID;
     * insertAll pairs it with clearUser.
     */
    public void insertOne(MyAboutUser user, SQLiteDatabase db) {

        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s) values (?,?)", "MyAboutUserTable", "ID",
                "USER_PROPERTY_ID");

        db.execSQL(sql, new Object[]{user.getUserIDD(), user.getUserProperty()});
    }

    public void clearUser(int userID, SQLiteDatabase db) {

        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", "MyAboutUserTable",
                "ID");

        db.execSQL(sql, new Object[]{userID});
    }

    @Override
    public void queryMyAboutUser(List<MyAboutUser> list) {

        // Appends to the given list without clearing it. If reading fails partway, rows added
        // before the failure stay in the list, and the error is only printed.
        String sql = String.format(Locale.getDefault(), "select * from %s ", "MyAboutUserTable");

        SQLiteDatabase database = DatabaseManager.getInstance()
                .getDatabase();

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    //ID, USER_PROPERTY_ID
                    MyAboutUser mu = new MyAboutUser();
                    mu.setUserIDD(cursor.getInt(0));
                    mu.setUserProperty(cursor.getInt(1));
                    list.add(mu);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }


    }
}
