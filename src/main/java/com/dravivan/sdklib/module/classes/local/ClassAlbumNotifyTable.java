/*
 * Persists class album notifications in a local table, one row per insert, and reads a single one
 * back by its ID and timestamp. Each entity's file list is flattened into a JSON array string for
 * the FILES_JSON column by getFileJson, and parseJson2Files rebuilds it into FileParam objects
 * when queried. The instance comes from getInstance. createTable, or updateTable, which only
 * reruns it, must have been applied before insertOne or queryOne. Both take the database from
 * DatabaseManager and print their errors rather than rethrow them.
 */
package com.dravivan.sdklib.module.classes.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IClassAlbumNotifyTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassAlbumNotifyTable implements IClassAlbumNotifyTable {

    /**
     * Built lazily, with a second check under the class lock so that concurrent first calls create
     * only one instance.
     */
    private static ClassAlbumNotifyTable _this;

    private ClassAlbumNotifyTable() {}

    public static ClassAlbumNotifyTable getInstance(){
        if(_this == null){
            synchronized (ClassAlbumNotifyTable.class){
                if(_this == null){
                    _this = new ClassAlbumNotifyTable();
                }
            }
        }
        return _this;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The column positions 0 to 5 set here are the indices queryOne reads. IF NOT EXISTS lets
        // updateTable call this on an existing database.
        String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (%s TEXT , %s LONG ,%s TEXT ,%s INTEGER,%s INTEGER,%s TEXT)","ClassALbumNotifyTable", "ID", "TIMESTAMP","FILES_JSON","PUBLISHER","CLASS_ID","ALBUM_NAME");
        YLog.d(sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * Rebuilds the file list from the stored JSON array text, keeping only fileId and fileType for
     * each element; missing keys fall back to "" and 0 through optString and optInt. Returns null
     * rather than an empty list when the array is empty or the text fails to parse.
     */
    private List<FileParam> parseJson2Files(String jsonArray){
        List<FileParam> filePayloads = null;
        try {
            JSONArray array = new JSONArray(jsonArray);
            if(array.length() > 0){
                filePayloads = new ArrayList<>();
                for(int i = 0; i < array.length();i++){
                    FileParam filePayload = new FileParam();
                    JSONObject object = array.optJSONObject(i);
                    filePayload.setFileId(object.optString("fileId"));
                    filePayload.setFileType(object.optInt("fileType"));
                    filePayloads.add(filePayload);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return filePayloads;
    }

    /**
     * The inverse of parseJson2Files: a list holding one file with id "f1" and type 2 becomes
     * [{"fileId":"f1","fileType":2}]. A null or empty list yields null, which insertOne stores as
     * a NULL column value.
     */
    private <T extends FileParam> String getFileJson(List<T> files){
        String json = null;
        try {
            if(files == null || files.isEmpty()){
                return json;
            }
            JSONArray array = new JSONArray();
            for(FileParam filePayload : files){
                JSONObject object = new JSONObject();
                object.put("fileId",filePayload.getFileId());
                object.put("fileType",filePayload.getFileType());
                array.put(object);
            }
            json = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Looks up a row by both ID and TIMESTAMP, with the timestamp bound as its decimal text. Only
     * the first matching row is read, and null is returned when none matches. The ID is taken from
     * the argument rather than from the cursor.
     */
    @Override
    public ClassInfoEntity queryOne(String id, long timestamp) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ? and %s = ? ","ClassALbumNotifyTable", "ID","TIMESTAMP");
        Cursor cursor = null;
        ClassAlbumInfoEntity classAlbumInfoEntity = null;
        try {
            cursor = db.rawQuery(sql,new String[]{id, timestamp + ""});
            if(cursor != null && cursor.moveToFirst()){
                classAlbumInfoEntity = new ClassAlbumInfoEntity();
                classAlbumInfoEntity.setId(id);
                classAlbumInfoEntity.setTimestamp(cursor.getLong(1));
                classAlbumInfoEntity.setFiles(parseJson2Files(cursor.getString(2)));
                classAlbumInfoEntity.setPublisher(cursor.getInt(3));
                classAlbumInfoEntity.setClassId(cursor.getInt(4));
                classAlbumInfoEntity.setAlbumName(cursor.getString(5));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return classAlbumInfoEntity;
    }

    /**
     * A plain insert with no delete first, so inserting the same ID and timestamp twice stores two
     * rows, and queryOne returns only one of them. Only SQLException is caught here.
     */
    @Override
    public void insertOne(ClassAlbumInfoEntity classAlbumInfoEntity) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String insert = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?)", "ClassALbumNotifyTable", "ID", "TIMESTAMP","FILES_JSON","PUBLISHER","CLASS_ID","ALBUM_NAME");
        try {
            db.execSQL(insert, new Object[]{classAlbumInfoEntity.getId(), classAlbumInfoEntity.getTimestamp(), getFileJson(classAlbumInfoEntity.getFiles()), classAlbumInfoEntity.getPublisher(),classAlbumInfoEntity.getClassId(),classAlbumInfoEntity.getAlbumName()});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
