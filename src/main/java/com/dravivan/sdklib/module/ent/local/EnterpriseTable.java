/*
 * Stores enterprise id and name pairs in a WCDB table keyed by the id and reads them back as
 * EntInfo objects, handing each enterprise's locations to EntLocationsTable. Writes run inside
 * DbTxUtils.executeInTx runners; insertOrUpdateAll checks each id with isExist and then routes to
 * updateOne or insertOne, and both of those also rewrite the location rows. Reads open a cursor on
 * the database from DatabaseManager, map rows by column position in loadOneRecord, and close the
 * cursor in finally. Failures are logged and swallowed, so callers get empty lists, null or zero
 * rather than exceptions.
 */
package com.dravivan.sdklib.module.ent.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.ent.local.Interface.IEnterpriseTable;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntInfo;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class EnterpriseTable implements IEnterpriseTable {

    private static final String TAG = "EnterpriseTable";

    private static EnterpriseTable instance;

    private EnterpriseTable(){}

    /**
     * The instance is created lazily; synchronized stops two threads from each building one.
     */
    public synchronized static EnterpriseTable getInstance(){
        if(instance == null){
            instance = new EnterpriseTable();
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The id is column 0 and the name is column 1, which loadOneRecord depends on; the primary
        // key makes a second insert of the same id fail.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s" +
                " (%s TEXT NOT NULL PRIMARY KEY, %s TEXT NOT NULL)",
                "EnterpriseTable", "ENTERPRISE_ID", "ENTERPRISE_NAME");
        YLog.d(sql);
        try{
            // A failure is only printed, so the table may stay missing and later reads then log
            // errors and return empty results.
            db.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // An upgrade only re-runs the IF NOT EXISTS create, so existing rows are kept and no
        // column changes are applied.
        createTable(db);
    }

    @Override
    public void clearEnterprises() {

    }

    @Override
    @Deprecated
    public void insertEnterprises(final List<EntInfo> entryList) {

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {

                clearEnterprises();

                String insertSql = String.format("insert into EnterpriseTable(%s, %s) values(?,?)",
                        "ENTERPRISE_ID", "ENTERPRISE_NAME");
                Cursor cursor = null;
                for (int i = 0; i < entryList.size(); i++) {
                    try {
                        // An id already in the table is skipped, so its stored name is not
                        // refreshed; a duplicate id later in the same list finds the row written
                        // earlier and is skipped too.
                        cursor = db.rawQuery("select * from EnterpriseTable where ENTERPRISE_ID=?", new String[]{entryList.get(i).getEntId()});
                        if (cursor.getCount() <= 0) {
                            YLog.d(insertSql);
                            db.execSQL(insertSql, new Object[]{entryList.get(i).getEntId(), entryList.get(i).getEntName()});
                        }
                    } catch (Exception e) {
                        YLog.e(e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                            // Clearing the reference stops the finally of a later pass from
                            // closing this cursor again if that pass's rawQuery throws before
                            // assigning.
                            cursor = null;
                        }
                    }
                }
            }
        });

    }

    @Override
    public void insertOrUpdateAll(final List<EntInfo> entInfos) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {

                for (EntInfo entInfo : entInfos) {
                    // For example, with A already stored and B new, A gets its name and locations
                    // rewritten while B gets a fresh row plus its locations.
                    if(isExist(entInfo.getEntId())){
                        updateOne(entInfo);
                    }else{
                        insertOne(entInfo);
                    }
                }
            }
        });



    }

    private void insertOne(EntInfo entInfo){
        String sql = String.format("insert into %s (%s, %s) values(?, ?)",
                "EnterpriseTable", "ENTERPRISE_ID", "ENTERPRISE_NAME");
        YLog.d(sql);

        DatabaseManager instance = DatabaseManager.getInstance();
        SQLiteDatabase db = instance.getDatabase();

        try{
            // If this insert fails, for instance on a null name under NOT NULL, the error is
            // logged and the locations below are still written.
            db.execSQL(sql, new Object[]{entInfo.getEntId(), entInfo.getEntName()});
        }catch (Exception e){
            YLog.e(e);
        }



        EntLocationsTable.getInstance().insertAll(entInfo.getEntId(), entInfo.getEntLocations());
    }

    private void updateOne(EntInfo entInfo){

        // An empty id returns before either the name or the locations are touched.
        if(TextUtils.isEmpty(entInfo.getEntId())){
            return;
        }


        String updateSetWhere = "";

        // Only a non-empty name is written, so a null or empty name keeps the stored one.
        if(!TextUtils.isEmpty(entInfo.getEntName())){
            updateSetWhere = "ENTERPRISE_NAME" + " = ?";
        }

        if(!TextUtils.isEmpty(updateSetWhere)){

            String sql = String.format(Locale.getDefault(), "update %s set %s where %s = ?", "EnterpriseTable", updateSetWhere, "ENTERPRISE_ID");
            YLog.d(sql);
            DatabaseManager instance = DatabaseManager.getInstance();
            SQLiteDatabase db = instance.getDatabase();

            try {
                // Bind order follows the placeholders: the name for SET first, then the id for
                // WHERE.
                db.execSQL(sql, new Object[]{entInfo.getEntName(), entInfo.getEntId()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Null locations leave the stored ones as they are; an empty non-null list deletes them
        // all and inserts none.
        if(entInfo.getEntLocations() != null){
            EntLocationsTable.getInstance().deleteAll(entInfo.getEntId());
            for (int i = 0; i < entInfo.getEntLocations().size(); i++) {
                // Each pass writes one location, so each is stored once.
                EntLocationsTable.getInstance().insertOne(entInfo.getEntId(),
                        entInfo.getEntLocations().get(i).getLatitude(), entInfo.getEntLocations().get(i).getLongitude());
            }
        }

    }

    private boolean isExist(String entId){

        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = ?", "EnterpriseTable", "ENTERPRISE_ID");

        DatabaseManager instance = DatabaseManager.getInstance();
        SQLiteDatabase db = instance.getDatabase();
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(sql, new String[]{entId});
            // count(*) yields exactly one row, so false here means zero matches; an exception also
            // ends in false.
            if(cursor != null && cursor.moveToFirst()){
                int count = cursor.getInt(0);
                return count > 0;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }


        return false;
    }

    @Override
    public synchronized int queryEnterpriseCount() {

        String sql = String.format(Locale.getDefault(), "select count(*) from %s", "EnterpriseTable");

        DatabaseManager instance = DatabaseManager.getInstance();
        SQLiteDatabase db = instance.getDatabase();
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(sql, null);
            if(cursor != null && cursor.moveToFirst()){
                // Returns 0 for an empty table and also when the query fails.
                return cursor.getInt(0);
            }
        }catch (Exception e){
            YLog.e(e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return 0;
    }

    @Override
    public synchronized void queryEnterprises(List<EntInfo> entries) {

        String sql = String.format(Locale.getDefault(), "select * from %s", "EnterpriseTable");
        YLog.d(sql);
        DatabaseManager instance = DatabaseManager.getInstance();
        SQLiteDatabase db = instance.getDatabase();
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(sql, null);
            // Rows are appended to the caller's list without clearing it first, in whatever order
            // SQLite returns them, since there is no ORDER BY.
            if(cursor != null && cursor.moveToFirst()){
                do{
                    EntInfo entry = loadOneRecord(cursor);
                    entries.add(entry);
                }while (cursor.moveToNext());
            }

        }catch (Exception e){
            YLog.e(e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    @Override
    public synchronized EntInfo queryFirstEnterprise() {

        EntInfo entInfo = null;
        String sql = String.format(Locale.getDefault(), "select * from %s", "EnterpriseTable");
        YLog.d(sql);
        DatabaseManager instance = DatabaseManager.getInstance();
        SQLiteDatabase db = instance.getDatabase();
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(sql, null);
            if(cursor != null && cursor.moveToFirst()){

                // Without ORDER BY, "first" is whichever row SQLite returns first; the result
                // stays null for an empty table or on error.
                entInfo = loadOneRecord(cursor);
            }
        }catch (Exception e){
            YLog.e(e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return entInfo;
    }

    @Override
    public synchronized List<EntInfo> queryEnterprisesByIds(List<String> enterpriseIds){

        List<EntInfo> entInfos = new ArrayList<>();

        // One query runs per id; ids with no row are skipped, so the result can be shorter than
        // the input, follows input order, and repeats an entry for a repeated id.
        for (int i = 0; i < enterpriseIds.size(); i++) {
            String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                    "EnterpriseTable", "ENTERPRISE_ID");
            YLog.d(sql);

            DatabaseManager instance = DatabaseManager.getInstance();
            SQLiteDatabase db = instance.getDatabase();
            Cursor cursor = null;
            try{
                cursor = db.rawQuery(sql, new String[]{enterpriseIds.get(i)});
                if(cursor != null && cursor.moveToFirst()){
                    EntInfo entInfo = loadOneRecord(cursor);
                    entInfos.add(entInfo);
                }

            }catch (Exception e){
                YLog.e(e);
            }finally {
                if(cursor != null){
                    cursor.close();
                }
            }

        }

        return entInfos;
    }




    private EntInfo loadOneRecord(Cursor cursor) {

        EntInfo entInfo = new EntInfo();
        // The positional indexes match the select * column order set in createTable; locations are
        // not loaded here.
        entInfo.setEntId(cursor.getString(0));
        entInfo.setEntName(cursor.getString(1));

        return entInfo;
    }
}
