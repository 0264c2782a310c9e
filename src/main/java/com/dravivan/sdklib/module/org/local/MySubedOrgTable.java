/*
 * Keeps the organisation ids the user subscribes to in a one-column table and answers membership
 * and list queries on it. Mutations run in DbTxUtils.executeInTx runners calling private helpers
 * on the database they are given, while the public clear, exist, queryAll and one-argument
 * deleteOne fetch the database from DatabaseManager and print errors. insertOrgs replaces the
 * whole set, insertOne adds an id only if absent, and deleteOne removes every row holding that id.
 * Ids are put into SQL literals with escapeSql for lookups and deletes but bound as arguments on
 * insert.
 */
package com.dravivan.sdklib.module.org.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.org.local.Interface.IMySubedOrgTable;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class MySubedOrgTable implements IMySubedOrgTable{

    private static final String TAG = "MySubedOrgTable";

    // 私有化构造
    private MySubedOrgTable() {
    }

    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from each
     * building one.
     */
    private static MySubedOrgTable instance;

    public static synchronized MySubedOrgTable getInstance() {
        if (instance == null)
            instance = new MySubedOrgTable();
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        // With NOT NULL, inserting a null id fails with a constraint error, which reaches the
        // runner.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT NOT NULL)",
                "MySubedOrgTable",
                "ORGAINZE_ID");
        YLog.d(TAG, sql);
        database.execSQL(sql);
    }

    /**
     * Only creates the table when missing; an existing table is left unchanged.
     */
    @Override
    public void updateTable(SQLiteDatabase database) {
        createTable(database);
    }

    /**
     * Prints an SQLException instead of throwing; the private overload below is used inside
     * runners and lets it escape.
     */
    @Override
    public void clear() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s", "MySubedOrgTable");
        YLog.d(TAG, sql);
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void clear(SQLiteDatabase database) {
        String sql = String.format(Locale.getDefault(), "delete from %s", "MySubedOrgTable");
        YLog.d(TAG, sql);
        database.execSQL(sql);
    }

    /**
     * The check and insert share one runner and database, so an id already stored is not added
     * again.
     */
    @Override
    public void insertOne(final String  orgId) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                if (!exist(database,orgId)) {
                    insertOne(orgId, database);
                }
            }
        });
    }

    private void insertOne(String  orgId, SQLiteDatabase database) {
        database.execSQL(String.format(Locale.getDefault(), "insert into %s (%s) values (?)",
                "MySubedOrgTable",
                "ORGAINZE_ID"
                ),
                new Object[]{
                        orgId
                });
    }


    /**
     * Clears the table, then inserts each id, so afterwards it holds exactly the list; an id
     * repeated in the list is stored once per occurrence.
     */
    @Override
    public void insertOrgs(final List<String > orgs) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                clear(database);
                for (String org : orgs) {
                    insertOne(org,database);
                }
            }
        });

    }

    /**
     * Returns an empty list, never null, when the table is empty or the query fails.
     */
    @Override
    public List<String> queryAll() {
        String sql = String.format(Locale.getDefault()
                ,"select * from %s "
                ,"MySubedOrgTable"
        );
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        List<String> list = new ArrayList<>();
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do{
                    int index = 0;
                    // Column 0 is the table's only column, the organisation id.
                    list.add(cursor.getString(index));
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Works on the runner's database and catches nothing, so failures abort the runner, unlike the
     * public exist below.
     */
    private boolean exist(SQLiteDatabase database, String  orgId) {
        boolean result = false;
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = '%s'",
                "MySubedOrgTable",
                "ORGAINZE_ID",
                escapeSql(orgId));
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


    /**
     * Any failure is printed and reported as false, so an error looks the same as an id that is
     * not stored.
     */
    @Override
    public boolean exist(String  orgId) {
        boolean result = false;
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = '%s'",
                "MySubedOrgTable",
                "ORGAINZE_ID",
                escapeSql(orgId));
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null &&
                    cursor.moveToFirst() &&
                    cursor.getInt(0) > 0) {
                result = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Deletes every row with the id on a database the caller already holds, such as a runner's,
     * and lets failures escape.
     */
    @Override
    public void deleteOne(SQLiteDatabase database,String  orgId) {
        String sql = String.format(Locale.getDefault(),"delete from %s where %s = '%s'",
                "MySubedOrgTable",
                "ORGAINZE_ID",
                escapeSql(orgId));
        database.execSQL(sql);
    }

    /**
     * Runs on the shared database outside any runner; an SQLException is printed and the call
     * returns normally.
     */
    @Override
    public void deleteOne(String  orgId) {
        String sql = String.format(Locale.getDefault(),"delete from %s where %s = '%s'",
                "MySubedOrgTable",
                "ORGAINZE_ID",
                escapeSql(orgId));
        try {
            DatabaseManager.getInstance().getDatabase().execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escapeSql(Object value) {
        return String.valueOf(value).replace("'", "''");
    }
}
