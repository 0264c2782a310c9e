/*
 * Stores homework detail rows in a local SQLite table through one shared instance. Saving deletes
 * any row with the homework ID and then inserts, inside a DbTxUtils transaction, so an entity
 * replaces an earlier row with the same ID. The file list is turned into a JSON array string when
 * written and parsed back when read. queryOne and updateRead use the DatabaseManager database
 * directly. createTable must have run on that database before other methods touch the table.
 */
package com.dravivan.sdklib.module.classes.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IHomeworkDetailTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.HomeWorkEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业详情本地信息表
 */

public class HomeworkDetailTable implements IHomeworkDetailTable {
    private static HomeworkDetailTable instance;

    private HomeworkDetailTable(){}

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each creating one.
     */
    public static HomeworkDetailTable getInstance(){
        if(instance == null)
            synchronized (HomeworkDetailTable.class) {
                if(instance == null)
                    instance =  new HomeworkDetailTable();
            }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {

        // Declares eight columns in this order: ID, publisher, subject, content, files, read flag,
        // timestamp, class ID. queryOne reads by position, so this order must stay in step with
        // it. IF NOT EXISTS makes repeated calls harmless.
        String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (%s TEXT ," +
                        "%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s INTEGER,%s TEXT,%s INTEGER)","HomeworkDetailTable","ID","HOMEWORK_PUBLISHER",
                "HOMEWORK_SUBJECT","HOMEWORK_CONTENT","HOMEWORK_FILES","HOMEWORK_READ","HOMEWORK_TIMESTAMP",
                "CLASS_ID");

        YLog.d(this.getClass().getName(),sql);
        database.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        // Upgrading only re-runs the create statement, so an existing table keeps its current
        // columns.
        this.createTable(database);
    }


    @Override
    public void insertOne(HomeWorkEntity one) {

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {

                // Deleting rows with this ID first gives replace semantics, since the table
                // declares no key that would block duplicates.
                deleteOne(one.getId(),db);
                String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?)",
                        "HomeworkDetailTable", "ID", "HOMEWORK_PUBLISHER","HOMEWORK_SUBJECT","HOMEWORK_CONTENT","HOMEWORK_FILES",
                        "HOMEWORK_READ","HOMEWORK_TIMESTAMP","CLASS_ID");

                db.execSQL(sql, new Object[]{
                        one.getId(),one.getPublishTeacher(),one.getSubject(),one.getContent(),
                        getFileJson(one.getFiles()),one.getIsRead(),one.getTimestamp(),
                        one.getClassID()});
            }
        });
    }

    /**
     * A null or empty list, or a JSONException, yields null, so no files are stored as NULL rather
     * than "[]". Otherwise each file becomes an object with fileId and fileType; two files give a
     * two-element array.
     */
    private String getFileJson(List<FileParam> files){

        String result = null;
        try {

            if (files == null || files.isEmpty())
                return result;
            JSONArray array = new JSONArray();
            for (FileParam item : files) {
                JSONObject jo = new JSONObject();
                jo.put("fileId", item.getFileId());
                jo.put("fileType", item.getFileType());
                array.put(jo);
            }

            result = array.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reverses getFileJson. Null or empty text, an empty array, or text that fails to parse all
     * give null. A missing fileId becomes an empty string, and a missing fileType becomes 0,
     * through the opt getters.
     */
    private List<FileParam> parseJson2Files(String files){

        if(TextUtils.isEmpty(files))
            return null;
        List<FileParam> fileParams = null;
        try {
            JSONArray array = new JSONArray(files);
            if(array.length()<=0)
                return fileParams;

            fileParams = new ArrayList<FileParam>();
            for (int i = 0; i < array.length(); i++) {
                FileParam param = new FileParam();
                JSONObject object = array.optJSONObject(i);

                param.setFileId(object.optString("fileId"));
                param.setFileType(object.optInt("fileType"));
                fileParams.add(param);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return fileParams;
    }

    @Override
    public void deleteOne(String homeworkId, SQLiteDatabase database) {

        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", "HomeworkDetailTable", "ID");
        YLog.d(sql);
        database.execSQL(sql, new Object[]{homeworkId});

    }

    /**
     * Returns the first row with this ID, or null when none matches or reading throws; the
     * HomeWorkEntity is handed back through the ClassInfoEntity return type.
     */
    @Override
    public ClassInfoEntity queryOne(String homeworkId) {
        HomeWorkEntity result = null;
        SQLiteDatabase database = DatabaseManager.getInstance()
                .getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ? ", "HomeworkDetailTable","ID");


        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, new String[]{homeworkId});

            if (cursor != null && cursor.moveToFirst()) {

                result = new HomeWorkEntity();
                // The ID comes from the argument, not column 0; the other indexes follow the
                // createTable column order.
                result.setId(homeworkId);
                result.setTimestamp(cursor.getLong(6));
                result.setClassID(cursor.getInt(7));
                result.setFiles(parseJson2Files(cursor.getString(4)));
                result.setContent(cursor.getString(3));
                result.setPublishTeacher(cursor.getInt(1));
                result.setSubject(cursor.getString(2));
                result.setIsRead(cursor.getInt(5));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }


    @Override
    public void updateRead(String homeworkId) {

        SQLiteDatabase database = DatabaseManager.getInstance()
                .getDatabase();
        // Sets the read flag to 1. When no row has the ID nothing changes, and an SQL error is
        // only printed.
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?", "HomeworkDetailTable", "HOMEWORK_READ",
               "ID");

        try {
            database.execSQL(sql, new Object[]{1,homeworkId});
        }catch (com.tencent.wcdb.SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    public void insertAll(List<HomeWorkEntity> entityList) {

        // A null or empty list returns before any transaction is opened.
        if(entityList == null || entityList.isEmpty())
            return;

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for(int i=0;i<entityList.size();i++){
                    // Uses the overload that takes the open db, so every entity joins this one
                    // transaction. With duplicate IDs in the list, the later entity replaces the
                    // earlier.
                    insertOne(entityList.get(i),db);
                }
            }
        });
    }

    /**
     * Same delete-then-insert as the single-argument insertOne, but on a database the caller
     * supplies, so the caller controls the transaction.
     */
    public void insertOne(HomeWorkEntity one,SQLiteDatabase db){

        deleteOne(one.getId(),db);
        String sql = String.format(Locale.getDefault(),"insert into %s (%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?)","HomeworkDetailTable",
                "ID","HOMEWORK_PUBLISHER","HOMEWORK_SUBJECT","HOMEWORK_CONTENT","HOMEWORK_FILES",
                "HOMEWORK_READ","HOMEWORK_TIMESTAMP","CLASS_ID");

        db.execSQL(sql,new Object[]{one.getId(),one.getPublishTeacher(),one.getSubject(),
        one.getContent(),getFileJson(one.getFiles()),one.getIsRead(),one.getTimestamp(),one.getClassID()});
    }

}
