/*
 * Keeps each organization's membership list as (ORGAINZE_ID, USER_ID) rows and serves paging,
 * listing and membership checks over it. Member pages join these rows with OrganizeUserTable on
 * both IDs, and removing a member deletes from both tables within one transaction runner. Methods
 * that use DatabaseManager's shared handle directly catch and print database errors; those given a
 * handle, or running inside DbTxUtils, let exceptions reach the runner. The synchronized methods
 * lock the singleton, so they never overlap one another.
 */
package com.dravivan.sdklib.module.org.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.org.local.Interface.IOrgUserIdTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

class OrgUserIdTable implements IOrgUserIdTable {

    private static final String TAG = "OrgUserIdTable";

    private static OrgUserIdTable instance;

    private OrgUserIdTable() {
    }

    static synchronized OrgUserIdTable getInstance() {
        if (instance == null) {
            instance = new OrgUserIdTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // USER_ID has no unique constraint, so one user can be stored twice for an organization
        // unless the caller checks first, as insertOrgainzeUserId does.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s ( %s TEXT, %s int)",
                "OrgUserIdTable", "ORGAINZE_ID", "USER_ID");
        YLog.d(TAG, sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void deleteOrgainzeUsers(String orgainzeId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ? ",
                "OrgUserIdTable", "ORGAINZE_ID");
        YLog.d(TAG, sql);
        try {
            database.execSQL(sql, new Object[]{String.valueOf(orgainzeId)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same delete as the overload above, but on the caller's handle and without catching, so it
     * can run inside a transaction and report failure to it.
     */
    @Override
    public void deleteOrgainzeUsers(SQLiteDatabase database, String orgainzeId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ? ",
                "OrgUserIdTable", "ORGAINZE_ID");
        YLog.d(TAG, sql);
        database.execSQL(sql, new Object[]{String.valueOf(orgainzeId)});
    }

    /**
     * Loads one page of 15 members, joined with their stored profile data.
     */
    @Override
    public synchronized void queryOrgainzeMembers(String orgainzeId, int lastId, List<OrgMemberEntry> orgainzeIds) {
        // lastId is a page number, not a row ID: the offset is lastId * 15, so lastId 0 returns
        // rows 0 to 14 and lastId 2 starts at row 30. Locale.US keeps the number as ASCII digits
        // in the SQL.
        String sql = String.format(Locale.US,
                "SELECT * FROM %s A LEFT OUTER JOIN %s B on A.%s = B.%s and A.%s = B.%s WHERE A.%s = ? limit %d , 15",
                "OrgUserIdTable", "OrganizeUserTable",
                "ORGAINZE_ID", "ORGAINZE_ID",
                "USER_ID", "USER_ID",
                "ORGAINZE_ID", lastId * 15);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(orgainzeId)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    OrgMemberEntry memberEntry = new OrgMemberEntry();
                    memberEntry.setOrgId(orgainzeId);
                    // SELECT * puts this table's ORGAINZE_ID and USER_ID at indices 0 and 1, and
                    // OrganizeUserTable's columns from 2 on, so these positions follow that
                    // table's column order. The left outer join keeps members with no matching
                    // profile row, with null in the profile columns.
                    memberEntry.setUserId(cursor.getInt(1));
                    memberEntry.setName(cursor.getString(4));
                    memberEntry.setTitle(cursor.getString(5));
                    memberEntry.setSubjectHead(cursor.getString(6));
                    memberEntry.setSubjectFlag(cursor.getInt(7));
                    memberEntry.setSubjectContent(cursor.getString(8));
                    memberEntry.setUrl(cursor.getString(9));
                    orgainzeIds.add(memberEntry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void insertOrgainzeUserIds(final String orgainzeId, final List<Integer> userIds) {
        // A null or empty list returns before any transaction starts.
        if (userIds == null || userIds.isEmpty()) {
            return;
        }
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase sqLiteDatabase) throws Exception {
                // No duplicate check is made here, unlike insertOrgainzeUserId; an exception from
                // any insert leaves the runner.
                for (Integer integer : userIds) {
                    insertOrgUser(sqLiteDatabase, orgainzeId, integer);
                }
            }
        });
    }

    /**
     * 插入单个用户
     */
    private void insertOrgUser(SQLiteDatabase sqLiteDatabase, String orgainzeId, int userId) {
        String sql = String.format(Locale.getDefault(), "insert into %s ( %s, %s) values (?,?)",
                "OrgUserIdTable", "ORGAINZE_ID", "USER_ID");
        sqLiteDatabase.execSQL(sql, new Object[]{orgainzeId, userId});
    }

    @Override
    public void insertOrgainzeUserId(String organizeId, int userId) {
        // isUserInOrgainze returns false on error, so a failed check still falls through to an
        // insert attempt.
        if (isUserInOrgainze(organizeId, userId)) {
            return;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "insert into %s ( %s, %s) values (?,?)",
                "OrgUserIdTable", "ORGAINZE_ID", "USER_ID");
        try {
            database.execSQL(sql, new Object[]{organizeId, userId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void deleteOrgainzeMember(final String orgainzeId, final int userId) {
        // userId is formatted into the SQL as an integer under Locale.US, while orgainzeId is
        // bound as a parameter.
        final String sql = String.format(Locale.US, "delete from %s where %s = ? and %s=%d",
                "OrgUserIdTable", "ORGAINZE_ID",
                "USER_ID", userId);
        YLog.d(TAG, sql);
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase sqLiteDatabase) throws Exception {
                sqLiteDatabase.execSQL(sql, new Object[]{String.valueOf(orgainzeId)});

                // Uses the same handle, so the row here and the matching OrganizeUserTable row are
                // removed within one transaction runner.
                OrganizeUserTable.getInstance().deleteOrgainzeMember(sqLiteDatabase, orgainzeId, userId);
            }
        });
    }

    @Override
    public synchronized void queryOrgainzeUserIds(String orgainzeId, List<Integer> userIds) {

        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                "OrgUserIdTable", "ORGAINZE_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(orgainzeId)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Column 1 is USER_ID. IDs are appended to the caller's list without clearing
                    // it, and a failure mid-read leaves the IDs already added.
                    userIds.add(cursor.getInt(1));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized boolean isUserInOrgainze(String organId, int userId) {

        String sql = String.format(Locale.US, "select count(*) from %s where %s = ? and %s=%d",
                "OrgUserIdTable", "ORGAINZE_ID",
                "USER_ID", userId);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(organId)});
            // A null cursor, no row, a count of 0 or any exception all give false; the finally
            // block still closes the cursor when true is returned from inside the try.
            if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
