/*
 * Stores frequent contacts in an SQLite table keyed by the integer IID, through one lazily created
 * shared instance. createTable builds the seven-column table, and updateTable only runs it again.
 * The other methods get the shared database from DatabaseManager. insertOrUpdateOne asks isExist
 * first, then either inserts a full row or patches only the fields that are set. Reads map cursor
 * columns by their position in the createTable order, so that order and the indexes in queryAll
 * and queryOne must change together. Database errors are caught and printed or logged, not thrown,
 * so a caller sees only false, zero, null or an unchanged table.
 */
package com.dravivan.sdklib.module.ent.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.ent.local.Interface.IFrequentContactsTable;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntUserInfo;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FrequentContactsTable implements IFrequentContactsTable {

    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static FrequentContactsTable instance;

    private FrequentContactsTable(){}

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static FrequentContactsTable getInstance(){

        if(instance == null){
            synchronized (FrequentContactsTable.class){
                if(instance == null){
                    instance = new FrequentContactsTable();
                }
            }
        }

        return instance;
    }


    @Override
    public void createTable(SQLiteDatabase db) {

        StringBuilder sb = new StringBuilder();

        // Column order matters beyond this statement, because queryAll and queryOne read values
        // back by index, not by name.
        sb.append("CREATE TABLE IF NOT EXISTS %s (");
        sb.append("%s INTEGER PRIMARY KEY, ");
        sb.append("%s TEXT, ");
        sb.append("%s TEXT, ");
        sb.append("%s TEXT, ");
        sb.append("%s INTEGER, ");
        sb.append("%s TEXT, ");
        sb.append("%s INTEGER)");

        // The placeholders are filled in the order given, so IID through HAS_HEAD_PORTRAIT become
        // cursor indexes 0 to 6.
        String sql = String.format(Locale.getDefault(), sb.toString(), "FrequentContactsTable",
                "IID",
                "USER_NICK",
                "DEPARTMENT_INFO",
                "PHONE_NUMBER",
                "SEX",
                "HEAD_FILE_ID",
                "HAS_HEAD_PORTRAIT");

        YLog.d(sql);

        // With IF NOT EXISTS, repeated calls leave an existing table and its rows as they are; a
        // failure is only printed.
        try {
            db.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // No migration steps run here, so an existing table keeps the columns it already has.
        createTable(db);
    }

    @Override
    public boolean isExist(int iid){

        // IID is the primary key, so the count is 0 or 1.
        String sql = String.format(Locale.getDefault(),
                "select count(*) from %s where %s = '%s'", "FrequentContactsTable", "IID", iid);

        Cursor cursor = null;

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try{

            cursor = db.rawQuery(sql, null);

            if(cursor != null && cursor.moveToFirst()){
                return cursor.getInt(0) > 0;
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }finally {

            if(cursor != null){
                cursor.close();
            }

        }

        // Also reached when the query throws, so a failed lookup reads as "absent".
        return false;

    }

    @Override
    public void insertOne(EntUserInfo info) {

        // Columns are named explicitly, so this value order (phone before department) need not
        // match the table's column order.
        String sql = String.format(Locale.getDefault(),
                "insert into %s(%s, %s, %s, %s, %s, %s, %s) values" +
                        " (?, ?, ?, ?, ?, ?, ?)",
                "FrequentContactsTable",
                "IID",
                "USER_NICK",
                "PHONE_NUMBER",
                "DEPARTMENT_INFO",
                "SEX",
                "HEAD_FILE_ID",
                "HAS_HEAD_PORTRAIT"
        );


        YLog.d(sql);

        SQLiteDatabase db  = DatabaseManager.getInstance().getDatabase();

        try {

            // A duplicate IID breaks the primary key; the exception is printed and the existing
            // row stays unchanged.
            db.execSQL(sql, new Object[]{
                    info.getIid(),
                    info.getUserNick(),
                    info.getPhoneNumber(),
                    info.getDepartmentInfo(),
                    info.getSex(),
                    info.getHeadFileId(),
                    info.getHasHeadPortrait()
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void insertAll(final List<EntUserInfo> entUserInfos) {
        // Each entry goes through insertOne inside the runner given to DbTxUtils.executeInTx; an
        // entry that fails is printed by insertOne, and the loop goes on to the next entry.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (EntUserInfo entUserInfo : entUserInfos){
                    insertOne(entUserInfo);
                }
            }
        });
    }


    @Override
    public void updateOne(EntUserInfo info) {

        // A null or non-positive IID cannot name a row, so nothing is written.
        if(info.getIid() == null || info.getIid() <= 0){
            return;
        }

        // Each set field appends ", COL = ?" and its value in the same step, which keeps the
        // placeholders and updateArgs in the same order.
        String updateFields = "";
        List<Object> updateArgs = new ArrayList<>();

        // Null and empty strings count as "not set", so this method can never clear a text column.
        if(!TextUtils.isEmpty(info.getUserNick())){
            updateFields += ", USER_NICK = ?";
            updateArgs.add(info.getUserNick());
        }

        if(!TextUtils.isEmpty(info.getPhoneNumber())){
            updateFields += ", PHONE_NUMBER = ?";
            updateArgs.add(info.getPhoneNumber());
        }

        if(!TextUtils.isEmpty(info.getDepartmentInfo())){
            updateFields += ", DEPARTMENT_INFO = ?";
            updateArgs.add(info.getDepartmentInfo());
        }

        if(info.getSex() != null){
            updateFields += ", SEX = ?";
            updateArgs.add(info.getSex());
        }

        if(info.getHeadFileId() != null){
            updateFields += ", HEAD_FILE_ID = ?";
            updateArgs.add(info.getHeadFileId());
        }

        if(info.getHasHeadPortrait() != null){
            updateFields += ", HAS_HEAD_PORTRAIT = ?";
            updateArgs.add(info.getHasHeadPortrait());
        }

        // No field set means there is nothing to update, and no statement runs.
        if(TextUtils.isEmpty(updateFields)){
            return;
        }

        // drop the leading ", " of the first field
        String sql = String.format(Locale.US,
                "update %s set %s where %s = %d", "FrequentContactsTable", updateFields.substring(2), "IID",
                info.getIid());

        // For example, a nickname and sex with IID 7 give updateFields ", USER_NICK = ?, SEX = ?",
        // and the statement "update FrequentContactsTable set USER_NICK = ?, SEX = ? where IID =
        // 7" with two bound values.
        YLog.d(sql);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {

            db.execSQL(sql, updateArgs.toArray());

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void insertOrUpdateOne(EntUserInfo entUserInfo) {
        // Because isExist returns false on error, a failed lookup leads to insertOne; if the row
        // does exist, that insert then fails on the primary key.
        if(isExist(entUserInfo.getIid())){
            updateOne(entUserInfo);
        }else{
            insertOne(entUserInfo);
        }
    }

    @Override
    public void deleteOne(int iid) {

        // Locale.US keeps the %d digits ASCII whatever the device locale is. An IID with no row
        // deletes nothing.
        String sql = String.format(Locale.US, "delete from %s where %s = %d",
                "FrequentContactsTable", "IID", iid);

        YLog.d(sql);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {

            db.execSQL(sql);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void deleteAll() {

        // Removes every row but keeps the table itself.
        String sql = String.format(Locale.getDefault(), "delete from %s", "FrequentContactsTable");

        YLog.d(sql);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {

            db.execSQL(sql);

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Returns 0 both for an empty table and when the query fails.
     */
    public int queryCount(){

        String sql = String.format(Locale.getDefault(), "select count(*) from %s",
                "FrequentContactsTable");


        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;

        try {

            cursor = db.rawQuery(sql, null);

            if(cursor != null && cursor.moveToFirst()){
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
    public List<EntUserInfo> queryAll(){

        String sql = String.format(Locale.getDefault(), "select * from %s", "FrequentContactsTable");
        YLog.d(sql);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;

        // Stays null unless at least one row is read, so both an empty table and an error give
        // null, not an empty list.
        List<EntUserInfo> entUserInfos = null;

        try {

            cursor = db.rawQuery(sql, null);

            if(cursor != null && cursor.moveToFirst()){

                entUserInfos = new ArrayList<>();

                do {

                    EntUserInfo entUserInfo = new EntUserInfo();
                    // Indexes follow the createTable order: 2 is department and 3 is phone.
                    entUserInfo.setIid(cursor.getInt(0));
                    entUserInfo.setUserNick(cursor.getString(1));
                    entUserInfo.setDepartmentInfo(cursor.getString(2));
                    entUserInfo.setPhoneNumber(cursor.getString(3));
                    entUserInfo.setSex(cursor.getInt(4));
                    entUserInfo.setHeadFileId(cursor.getString(5));
                    entUserInfo.setHasHeadPortrait(cursor.getInt(6));

                    entUserInfos.add(entUserInfo);

                } while (cursor.moveToNext());

            }


        }catch (Exception e){
            YLog.e(e);
        }finally {

            if(cursor != null){
                cursor.close();
            }

        }

        return entUserInfos;

    }


    @Override
    public EntUserInfo queryOne(int iid){

        // Non-positive ids return null without touching the database.
        if(iid <= 0){
            YLog.e("please set userId first");
            return null;

        }

        String sql = String.format(Locale.US, "select * from %s where %s = %d",
                "FrequentContactsTable", "IID", iid);

        YLog.d(sql);

        SQLiteDatabase db  = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;

        try{

            cursor = db.rawQuery(sql, null);

            if(cursor != null && cursor.moveToFirst()){

                EntUserInfo entUserInfo = new EntUserInfo();

                entUserInfo.setIid(cursor.getInt(0));
                entUserInfo.setUserNick(cursor.getString(1));
                entUserInfo.setSex(cursor.getInt(4));
                entUserInfo.setPhoneNumber(cursor.getString(3));
                entUserInfo.setDepartmentInfo(cursor.getString(2));
                entUserInfo.setHeadFileId(cursor.getString(5));
                entUserInfo.setHasHeadPortrait(cursor.getInt(6));

                return entUserInfo;

            }


        }catch (Exception e){
            YLog.e(e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        // Reached when no row has this IID or the query failed.
        return null;


    }
}
