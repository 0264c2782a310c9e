/*
 * Keeps organization membership in a local WCDB table named OrganizeUserTable, one row per
 * organization id and user id pair, holding name, title, subject fields and a URL. A single lazily
 * created instance serves all callers. Batch writes and single-id inserts run through DbTxUtils
 * transactions, and they look up the pair with a count query first to choose between insert,
 * update or skip. The read methods fetch the shared database from DatabaseManager and read columns
 * by position, so they rely on the column order set in createTable. Many SQL failures are printed
 * and swallowed, not thrown.
 */
package com.dravivan.sdklib.module.org.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.org.local.Interface.IOrganizeUserTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

class OrganizeUserTable implements IOrganizeUserTable{
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static OrganizeUserTable instance;

    private final static String TAG = OrganizeUserTable.class.getSimpleName();

    private OrganizeUserTable(){

    }

    /**
     * Synchronized on the class so two threads that call this at once cannot each create an
     * instance.
     */
    static synchronized OrganizeUserTable getInstance(){

        if (instance == null){

            instance = new OrganizeUserTable();
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Column order sets the cursor indexes the query methods use: ORGAINZE_ID 0, USER_ID 1,
        // NAME 2, TITLE 3, SUBJECT_HEAD 4, SUBJECT_FLAG 5, SUBJECT_CONTENT 6, URL 7. The table has
        // no key or unique constraint, so the pair stays unique only where writers check existence
        // first.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s ( %s TEXT, %s int,%s TEXT,%s TEXT,%s TEXT,%s int,%s TEXT,%s TEXT)",
                "OrganizeUserTable",
                "ORGAINZE_ID",
                "USER_ID",
                "NAME",
                "TITLE",
                "SUBJECT_HEAD",
                "SUBJECT_FLAG",
                "SUBJECT_CONTENT",
                "URL"
        );
        YLog.d(TAG, sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
       // Re-running CREATE IF NOT EXISTS leaves an existing table exactly as it was, so column
       // changes would not reach databases that already have the table.
       createTable(db);
    }

    @Override
    public void insertOrgainzeUsers(final String orgId, final List<OrgMemberEntry> list) {
        // A null or empty list returns before any transaction is opened.
        if (list == null || list.isEmpty()){
            return;
        }

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (OrgMemberEntry bean : list) {
                    // The check uses the transaction's own handle, so it sees rows inserted
                    // earlier in this loop. If a user id appears twice in the list, the first
                    // entry inserts a row and the second updates it.
                    if (!isUserInOrgainze(db, orgId, bean.getUserId())) {
                        insertOrgUser(orgId, bean, db);
                    } else {
                        updateOrgUser(orgId, bean, db);
                    }
                }
            }
        });
    }

    private void insertOrgUser(String orgId, OrgMemberEntry bean, SQLiteDatabase db){
        String sql = String.format(Locale.getDefault(),
                "insert into %s ( %s, %s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?)",
                "OrganizeUserTable",
                "ORGAINZE_ID",
                "USER_ID",
                "NAME",
                "TITLE",
                "SUBJECT_HEAD",
                "SUBJECT_FLAG",
                "SUBJECT_CONTENT",
                "URL"
        );
        // Values are in the same order as the column list above, and each one fills one
        // placeholder.
        Object[] obj = new Object[]{
                orgId,
                bean.getUserId(),
                bean.getName(),
                bean.getTitle(),
                bean.getSubjectHead(),
                bean.getSubjectFlag(),
                bean.getSubjectContent(),
                bean.getUrl()
        };
        // A failed row is printed and the loop moves on to the next entry, because the exception
        // never reaches the TxRunner.
        try{
            db.execSQL(sql, obj);
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void updateOrgainzeUserInfos(final String orgId, final List<OrgMemberEntry> list) {
        if (list == null || list.isEmpty()){
            return;
        }

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (OrgMemberEntry bean : list) {
                    // Unlike insertOrgainzeUsers, this never inserts. Entries whose pair has no
                    // row change nothing.
                    updateOrgUser(orgId, bean, db);
                }
            }
        });
    }

    private void updateOrgUser(String orgId, OrgMemberEntry bean, SQLiteDatabase db){
        String sql = String.format(Locale.getDefault(),
                "update %s set %s=?,%s=?,%s=?,%s=?,%s=?,%s=? where %s=? and %s=?",
                "OrganizeUserTable",
                "NAME",
                "TITLE",
                "SUBJECT_HEAD",
                "SUBJECT_FLAG",
                "SUBJECT_CONTENT",
                "URL",
                "ORGAINZE_ID",
                "USER_ID"
        );

        // The six SET values come first, then the two WHERE values, matching the placeholder
        // order. The org id and user id themselves are never changed.
        Object[] obj = new Object[]{

                bean.getName(),
                bean.getTitle(),
                bean.getSubjectHead(),
                bean.getSubjectFlag(),
                bean.getSubjectContent(),
                bean.getUrl(),
                orgId,
                bean.getUserId(),
        };

        try{
            db.execSQL(sql, obj);
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateOrgainzeUserDetail(String orgId, Integer userId, String detail) {
        // This runs on the shared database without a transaction and changes only SUBJECT_CONTENT,
        // which queryOrgUserDetail reads back at index 6.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s=? where %s=? and %s=?",
                "OrganizeUserTable",
                "SUBJECT_CONTENT",
                "ORGAINZE_ID",
                "USER_ID"
        );

        Object[] obj = new Object[]{
                detail,
                orgId,
                userId,
        };
        try{
            db.execSQL(sql, obj);
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void deleteOrgainzeMember(SQLiteDatabase db, String orgId, int userId) {
        // The int userId is formatted into the SQL with Locale.US, so the digits stay ASCII. Only
        // orgId is bound. Every row for the pair is deleted, and SQL errors go to the caller
        // because nothing here catches them.
        String sql = String.format(Locale.US, "delete from %s where %s = ? and %s=%d",
                "OrganizeUserTable",
                "ORGAINZE_ID",
                "USER_ID",
                userId
        );
        YLog.d(TAG, sql);
        db.execSQL(sql, new Object[]{String.valueOf(orgId)});
    }

    /**
     * Page is zero-based: page 2 gives limit 30,15, which is rows 31 through 45. There is no ORDER
     * BY, so what lands on a page follows SQLite's return order. Rows are added to the caller's
     * list, which is not cleared first.
     */
    @Override
    @Deprecated
    public synchronized void queryOrgainzeMembers(String orgainzeId, int page, List<OrgMemberEntry> list) {
        // pages of 15 rows
        String sql = String.format(Locale.US, "select * from %s where %s = ? limit %d,15",
                "OrganizeUserTable",
                "ORGAINZE_ID",
                page * 15
        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;

        try{
            // String.valueOf on a null orgainzeId gives the text "null", so it matches rows stored
            // with that text, not rows where the column is NULL.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(orgainzeId)});
            if (cursor != null && cursor.moveToFirst()){
                do{
                    OrgMemberEntry entry = new OrgMemberEntry();
                    entry.setOrgId(orgainzeId);
                    // Column 0 is skipped. The org id is taken from the argument, which equals the
                    // stored value because of the WHERE clause.
                    entry.setUserId(cursor.getInt(1));
                    entry.setName(cursor.getString(2));
                    entry.setTitle(cursor.getString(3));
                    entry.setSubjectHead(cursor.getString(4));
                    entry.setSubjectFlag(cursor.getInt(5));
                    entry.setSubjectContent(cursor.getString(6));
                    entry.setUrl(cursor.getString(7));
                    // If a later row throws, the entries already added stay in the list.
                    list.add(entry);
                }while(cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }

    }

    @Override
    public synchronized OrgMemberEntry queryOrgainzeMember(String orgainzeId, int userId) {
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s = %d",
                "OrganizeUserTable",
                "ORGAINZE_ID",
                "USER_ID",
                userId
        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        OrgMemberEntry entry = null;

        try{
            cursor = db.rawQuery(sql, new String[]{String.valueOf(orgainzeId)});
            if (cursor != null && cursor.moveToFirst()){
                entry = new OrgMemberEntry();
                entry.setOrgId(orgainzeId);
                entry.setUserId(cursor.getInt(1));
                entry.setName(cursor.getString(2));
                entry.setTitle(cursor.getString(3));
                entry.setSubjectHead(cursor.getString(4));
                entry.setSubjectFlag(cursor.getInt(5));
                entry.setSubjectContent(cursor.getString(6));
                entry.setUrl(cursor.getString(7));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }

        return entry;
    }

    @Override
    public String queryOrgUserDetail(String orgainzeId, Integer userId) {
        // Stays "" when no row matches or the query fails.
        String detail = "";
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s = %d",
                "OrganizeUserTable",
                "ORGAINZE_ID",
                "USER_ID",
                userId
        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;

        try{
            cursor = db.rawQuery(sql, new String[]{String.valueOf(orgainzeId)});
            if (cursor != null && cursor.moveToFirst()){
                detail = cursor.getString(6);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }

        return detail;
    }

    /**
     * Takes the caller's database handle so it can run inside an open transaction. A failed query
     * counts as zero, so insert-or-update callers would then insert.
     */
    public synchronized boolean isUserInOrgainze(SQLiteDatabase db, String orgId, int userId){

        String sql = String.format(Locale.US, "select count(*) from %s where %s = ? and %s=%d",
                "OrganizeUserTable",
                "ORGAINZE_ID",
                "USER_ID",
                userId
        );

        int count = 0;

        Cursor cursor = null;

        try{
            cursor = db.rawQuery(sql, new String[]{String.valueOf(orgId)});
            if (cursor != null && cursor.moveToFirst()){
                // count(*) always returns exactly one row, so moveToFirst only fails if the query
                // itself fails.
                count = cursor.getInt(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }

        return count > 0;
    }

    @Override
    public String getOrgUserTitle(String orgId, int userId) {
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s = %d",
                "OrganizeUserTable",
                "ORGAINZE_ID",
                "USER_ID",
                userId
        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;

        try{

            cursor = db.rawQuery(sql, new String[]{String.valueOf(orgId)});

            if (cursor != null && cursor.moveToFirst()){
               // The finally block still closes the cursor after this value is taken and before it
               // is returned.
               return cursor.getString(3);
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }

        // Reached when no row matches or the query fails.
        return "";
    }

    @Override
    public void insertOrgainzeUserId(final String orgId, final int userId) {

        // Only the two id columns are filled, so every other column of the new row stays NULL
        // until an update sets it.
        final String sql = String.format(Locale.getDefault(), "insert into %s ( %s, %s) values (?,?)",
                "OrganizeUserTable",
                "ORGAINZE_ID",
                "USER_ID"
        );

        final Object[] obj = new Object[]{
               orgId,
               userId
        };

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                // The check and the insert share one transaction. An existing pair is left as it
                // is, not updated.
                if (!isUserInOrgainze(db, orgId, userId)) {
                    db.execSQL(sql, obj);
                }
            }
        });
    }

}
