/*
 * Keeps a single-column SQLite table of organization ID strings behind one lazily created shared
 * instance. Public methods either fetch the shared handle from DatabaseManager themselves or run a
 * callback through DbTxUtils.executeInTx, passing the supplied handle to the helpers that take a
 * SQLiteDatabase. insertOne checks for an existing row before inserting, whereas insertOrgs
 * deletes every row and then inserts the given list, so it replaces the whole set. The public
 * reads return an empty list or false instead of throwing.
 */
package com.dravivan.sdklib.module.org.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.org.local.Interface.IMyJoinedOrgTable;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 用户已加入的组织表
 */

class MyJoinedOrgTable implements IMyJoinedOrgTable {

    private static final String TAG = MyJoinedOrgTable.class.getSimpleName();

    /**
     * Set lazily by getInstance and shared by all callers; the class keeps no other state, so all
     * data lives in the database.
     */
    private static MyJoinedOrgTable instance;

    private MyJoinedOrgTable() {

    }

    /**
     * Synchronized so that two threads making the first call cannot each create an instance.
     */
    public static synchronized MyJoinedOrgTable getInstance() {

        if(null == instance) {
            instance = new MyJoinedOrgTable();
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {

        // IF NOT EXISTS lets this run on every open or upgrade without failing on an existing
        // table; the NOT NULL column makes inserting a null ID throw.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT NOT NULL)",
                "MyJoinedOrgTable",
                "ORGAINZE_ID");

        YLog.d(TAG, sql);

        database.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        // Only creates the table when it is missing; an existing table keeps its current columns.
        createTable(database);
    }

    @Override
    public void clear() {

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.getDefault(),
                "delete from %s",
                "MyJoinedOrgTable");

        YLog.d(TAG, sql);

        // Failures are printed and swallowed, so callers cannot tell whether rows were deleted.
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets SQLException propagate instead of catching it, so an error inside an executeInTx
     * callback reaches that callback's caller.
     */
    private void clear(SQLiteDatabase database) {

        String sql = String.format(Locale.getDefault(),
                "delete from %s",
                "MyJoinedOrgTable");

        YLog.d(TAG, sql);
        database.execSQL(sql);
    }

    @Override
    public void insertOne(final String orgId) {

        // The check and the insert share the handle given to the callback, so the row is added
        // only when no row with this ID exists.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {

                if(!exist(database, orgId)) {
                    insertOne(orgId, database);
                }
            }
        });
    }

    /**
     * Inserts with no duplicate check; callers that need uniqueness must call exist first, as
     * insertOne(String) does.
     */
    public void insertOne(String orgId, SQLiteDatabase database) {

        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s) values (?)",
                "MyJoinedOrgTable",
                "ORGAINZE_ID");

        database.execSQL(sql, new Object[] {orgId});
    }

    @Override
    public void insertOrgs(final List<String> orgIds) {

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {

                // Wipes the table first, so the list replaces the stored set; an ID listed twice
                // in orgIds is inserted twice, and an empty list leaves the table empty.
                clear(database);

                for(String item : orgIds) {
                    insertOne(item, database);
                }
            }
        });
    }

    @Override
    public List<String> queryAll() {

        String sql = String.format(Locale.getDefault(),
                "select * from %s ",
                "MyJoinedOrgTable");

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        List<String> orgIds = new ArrayList<>();

        try {
            cursor = database.rawQuery(sql, null);

            // moveToFirst is false on an empty table, which leaves the list empty; on an exception
            // the rows read so far are returned.
            if(null != cursor && cursor.moveToFirst()) {
                do {

                    // Index 0 is ORGAINZE_ID, the table's only column, which select * returns
                    // first.
                    orgIds.add(cursor.getString(0));

                } while(cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(null != cursor) {
                cursor.close();
            }
        }

        return orgIds;
    }

    /**
     * Unlike the public exist, exceptions propagate, so the enclosing executeInTx callback fails
     * rather than inserting after a failed check.
     */
    private boolean exist(SQLiteDatabase database, String orgId) {

        String sql = String.format(Locale.getDefault(),
                "select count(*) from %s where %s = ?",
                "MyJoinedOrgTable",
                "ORGAINZE_ID");

        Cursor cursor = null;
        try {

            // String.valueOf turns a null orgId into the text "null", so the lookup compares
            // against that string instead of failing; count(*) always yields one row, and a count
            // of 0 for a missing ID gives false.
            cursor = database.rawQuery(sql, new String[] {String.valueOf(orgId)});

            if(null != cursor && cursor.moveToFirst()) {
                int count = cursor.getInt(0);

                return (count > 0);
            }

        } finally {

            if(null != cursor) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Runs the same count query on the shared handle; any exception is printed and reported as
     * false.
     */
    @Override
    public boolean exist(String orgId) {

        String sql = String.format(Locale.getDefault(),
                "select count(*) from %s where %s = ?",
                "MyJoinedOrgTable",
                "ORGAINZE_ID");

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;

        try {

            cursor = database.rawQuery(sql, new String[] {String.valueOf(orgId)});

            if(null != cursor && cursor.moveToFirst()) {
                int count = cursor.getInt(0);

                return (count > 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(null != cursor) {
                cursor.close();
            }
        }

        return false;
    }

    @Override
    public void deleteOne(String orgId) {

        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ?",
                "MyJoinedOrgTable",
                "ORGAINZE_ID");

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        try {
            // Deleting an absent ID changes nothing and raises no error; SQLException is printed
            // and swallowed.
            database.execSQL(sql, new Object[] {String.valueOf(orgId)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteOne(SQLiteDatabase database, String orgId) {

        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ?",
                "MyJoinedOrgTable",
                "ORGAINZE_ID");

        database.execSQL(sql, new Object[] {String.valueOf(orgId)});
    }
}
