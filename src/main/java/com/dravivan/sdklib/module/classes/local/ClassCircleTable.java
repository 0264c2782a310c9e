/*
 * Stores the full content of class circle posts, one row per circle id, and serves single-row
 * reads and single-column updates. Entities are flattened on write: the file list becomes a JSON
 * array string and the like uids a comma-separated string. Matching parse helpers reverse this on
 * read. Inserts run in DbTxUtils transactions and skip ids already stored, while the update
 * methods change columns of an existing row through the handle from DatabaseManager.
 * ClassCircleIdTable joins this table and reads its columns by position, so the column order in
 * createTable is shared with that class.
 */
package com.dravivan.sdklib.module.classes.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IClassCircleTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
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

/**
 * Singleton with no row state; each call reads or writes the database directly.
 */
public class ClassCircleTable implements IClassCircleTable {

    private static ClassCircleTable instance;

    private ClassCircleTable(){}

    /**
     * Lazily creates the one instance; the inner null check stops two threads that both passed the
     * outer check from each building one.
     */
    public static ClassCircleTable getInstance(){
        if (instance == null){
            synchronized (ClassCircleTable.class){
                if (instance == null){
                    instance = new ClassCircleTable();
                }
            }
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // This column order is the order select * returns. queryOne (indices 0-11) and
        // ClassCircleIdTable's join mapping (indices 3-14) rely on it, so new columns belong at
        // the end or both mappings must change.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s INTEGER ," +
                        "%s TEXT ,%s TEXT,%s TEXT ,%s TEXT,%s LONG,%s INTEGER,%s TEXT,%s TEXT,%s INTEGER,%s TEXT)",
                "ClassCircleTable",
                "ID",
                "PUBLISHER",
                "CLASS_ID",
                "CONTENT",
                "FILES",
                "LIKES",
                "TIMESTAMP",
                "CONTENT_DETAIL_FLAG",
                "TXT_FILE_ID",
                "CONTENT_DETAIL",
                "IS_TXT_DOWNLOAD",
                "TXT_STRING");
        YLog.d(sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Only re-runs createTable; an existing table keeps its old columns.
        createTable(db);
    }

    @Override
    public void insertOne(final ClassCircleEntity circleEntity) {
        // The existence check and the insert share one transaction. An id already stored is
        // skipped, so a fresher copy of a known circle does not replace it; changes to stored
        // circles go through the column update methods instead.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                if (exist(db,circleEntity.getId())){
                    return;
                }

                String sql = String.format(Locale.getDefault(), "insert into %s " +
                                "(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) " +
                                "values " +
                                "(?,?,?,?,?,?,?,?,?,?,?,?)",
                        "ClassCircleTable",
                        "ID",
                        "PUBLISHER",
                        "CLASS_ID",
                        "CONTENT",
                        "FILES",
                        "LIKES",
                        "TIMESTAMP",
                        "CONTENT_DETAIL_FLAG",
                        "TXT_FILE_ID",
                        "CONTENT_DETAIL",
                        "IS_TXT_DOWNLOAD",
                        "TXT_STRING");

                List<FileParam> files = circleEntity.getFiles();
                List<Integer> likes = circleEntity.getLikes();
                // Binds in column order. hasDetail and txtDownload go in as 1 or 0, and null or
                // empty file and like lists are stored as NULL.
                db.execSQL(sql,new Object[]{
                        circleEntity.getId(),
                        circleEntity.getPublisher(),
                        circleEntity.getClassId(),
                        circleEntity.getTitle(),
                        getFileJson(files),
                        getLikesString(likes),
                        circleEntity.getTimestamp(),
                        circleEntity.isHasDetail() ? 1 : 0,
                        circleEntity.getTxtFileId(),
                        circleEntity.getDetail(),
                        circleEntity.isTxtDownload() ? 1 : 0,
                        circleEntity.getTxtString()
                });
            }
        });
    }

    @Override
    public void insertList(final List<ClassCircleEntity> circleList) {
        // Every entity is inserted through the private insertOne on this transaction's handle, so
        // the list is written in one transaction and ids already stored are skipped one by one.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                for (ClassCircleEntity item : circleList){
                    insertOne(item,db);
                }
            }
        });
    }

    public void updateOne(ClassCircleEntity circleEntity) {

    }


    /**
     * True when any row has this ID. synchronized locks this singleton, so exist calls from
     * different threads do not overlap.
     */
    private synchronized boolean exist(SQLiteDatabase db, String classCircleId) {
        String sql = String.format("select * from %s where %s=?",
                "ClassCircleTable",
                "ID");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{classCircleId});
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Reverse of getFileJson: null or empty text, an empty array, or unparsable JSON gives null;
     * otherwise one FileParam per array element, with missing keys read as "" and 0.
     */
    private List<FileParam> parseJson2Files(String fileStr){
        List<FileParam> result = null;
        if (!TextUtils.isEmpty(fileStr)){
            try {
                JSONArray array = new JSONArray(fileStr);
                if (array.length() > 0){
                    FileParam fileParam;
                    JSONObject jsonObject;
                    result = new ArrayList<>();
                    for (int i=0; i< array.length(); i++){
                        fileParam = new FileParam();
                        jsonObject = array.optJSONObject(i);
                        fileParam.setFileId(jsonObject.optString("fileId"));
                        fileParam.setFileType(jsonObject.optInt("fileType"));
                        result.add(fileParam);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * A null or empty list gives null, so the column stays NULL rather than holding an empty
     * array. Example: one file with id a1 and type 2 becomes [{"fileId":"a1","fileType":2}].
     */
    private String getFileJson(List<FileParam> files){
        String result = null;
        try {
            if (null != files && !files.isEmpty()){
                JSONArray array = new JSONArray();
                JSONObject object;
                for (FileParam fileParam : files){
                    object = new JSONObject();
                    object.put("fileId",fileParam.getFileId());
                    object.put("fileType",fileParam.getFileType());
                    array.put(object);
                }
                result = array.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A null or empty list returns null, which clears the column when written.
     */
    private String getLikesString(List<Integer> likes){
        if (null != likes && !likes.isEmpty()){
            StringBuilder builder = new StringBuilder();
            for (Integer like : likes){
                builder.append(like).append(",");
            }
            // Every uid is followed by a comma and the last comma is then removed: [3, 7] builds
            // "3,7," and becomes "3,7". The non-empty check ensures there is a comma to delete.
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        }
        return null;
    }

    @Override
    public void addOneLike(String classCircleId, int uid) {
        // The read and the write are separate statements. The new uid goes in front of the stored
        // list: stored "3,7" and uid 9 give "9,3,7", and with nothing stored the result is "9". A
        // uid already in the list is added again. For an unknown id the read gives null and the
        // update matches no row.
        String like = queryLikesString(classCircleId);
        String likesString;
        if (TextUtils.isEmpty(like)){
            likesString = uid + "";
        }else {
            likesString = uid + "," + like;
        }
        updateLikesString(classCircleId,likesString);
    }

    @Override
    public void syncCircleLikes(String classCircleId, List<Integer> likes) {
        // Replaces the stored list outright; null or empty likes store NULL, which reads back as a
        // null list.
        String string = getLikesString(likes);
        updateLikesString(classCircleId,string);
    }

    @Override
    public ClassCircleEntity queryOne(String classCircleId) {
        // Returns null when no row has the id or the query throws. Indices follow createTable's
        // order: 1 PUBLISHER, 2 CLASS_ID, 3 CONTENT, 4 FILES, 5 LIKES, 6 TIMESTAMP, 7
        // CONTENT_DETAIL_FLAG, 8 TXT_FILE_ID, 9 CONTENT_DETAIL, 10 IS_TXT_DOWNLOAD, 11 TXT_STRING.
        // The id is taken from the argument, not from column 0.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                "ClassCircleTable",
                "ID");

        Cursor cursor = null;
        ClassCircleEntity result = null;
        try {
            cursor = db.rawQuery(sql,new String[]{classCircleId});
            if (null != cursor && cursor.moveToFirst()) {
                result = new ClassCircleEntity();
                result.setId(classCircleId);
                result.setTimestamp(cursor.getLong(6));
                result.setClassId(cursor.getInt(2));
                result.setFiles(parseJson2Files(cursor.getString(4)));
                result.setTxtFileId(cursor.getString(8));
                result.setHasDetail(cursor.getInt(7) == 1);
                result.setPublisher(cursor.getInt(1));
                result.setDetail(cursor.getString(9));
                result.setTitle(cursor.getString(3));
                result.setLikes(parseString2Likes(cursor.getString(5)));
                result.setTxtDownload(cursor.getInt(10) == 1);
                result.setTxtString(cursor.getString(11));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (null != cursor){
                cursor.close();
            }
        }

        return result;
    }

    @Override
    public void updateCircleDetail(String circleId, String circleDetail) {
        // Writes only CONTENT_DETAIL, leaving CONTENT_DETAIL_FLAG as stored. An unknown id updates
        // no row, and SQL errors are printed, not thrown.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?",
                "ClassCircleTable",
                "CONTENT_DETAIL",
                "ID");

        try {
            db.execSQL(sql,new Object[]{circleDetail,circleId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateCircleTxtString(String circleId, String txtString) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Stores the text and sets IS_TXT_DOWNLOAD to 1 in one statement, so the text and its
        // downloaded flag change together. An unknown id updates nothing.
        String sql = String.format(Locale.getDefault(), "update %s set %s = ?,%s = ? where %s = ?",
                "ClassCircleTable",
                "TXT_STRING",
                "IS_TXT_DOWNLOAD",
                "ID");
        try {
            db.execSQL(sql,new Object[]{txtString, 1,circleId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverse of getLikesString: "9,3,7" gives [9, 3, 7], and null or empty text gives null. A
     * part that is not an integer throws NumberFormatException, which this method does not catch.
     */
    private List<Integer> parseString2Likes(String likesString){
        List<Integer> result = null;
        if (!TextUtils.isEmpty(likesString)){
            result = new ArrayList<>();
            String[] s = likesString.split(",");
            for (String item : s){
                result.add(Integer.valueOf(item));
            }
        }
        return result;
    }
    
    /**
     * Overwrites LIKES for one id, and a null string clears it to NULL. Any exception is printed
     * and swallowed, and an id with no row updates nothing, so callers get no sign either way.
     */
    private void updateLikesString(String classCircleId, String likesString){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?",
                "ClassCircleTable",
                "LIKES",
                "ID");

        try {
            db.execSQL(sql,new Object[]{likesString,classCircleId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the raw LIKES text, or null when the id has no row, the column is NULL, or the query
     * throws.
     */
    private String queryLikesString(String classCircleId){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s = ?",
                "LIKES",
                "ClassCircleTable",
                "ID");

        Cursor cursor = null;
        String result = null;
        try {
            cursor = db.rawQuery(sql,new String[]{classCircleId});
            if (null != cursor && cursor.moveToFirst()){
                result = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if (null != cursor){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Same column binding as the public insertOne, run on the caller's handle so insertList's loop
     * stays in its one transaction; ids already stored are skipped.
     */
    private void insertOne(ClassCircleEntity circleEntity, SQLiteDatabase db){

        if (exist(db,circleEntity.getId())){
            return;
        }

        String sql = String.format(Locale.getDefault(), "insert into %s " +
                        "(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) " +
                        "values " +
                        "(?,?,?,?,?,?,?,?,?,?,?,?)",
                "ClassCircleTable",
                "ID",
                "PUBLISHER",
                "CLASS_ID",
                "CONTENT",
                "FILES",
                "LIKES",
                "TIMESTAMP",
                "CONTENT_DETAIL_FLAG",
                "TXT_FILE_ID",
                "CONTENT_DETAIL",
                "IS_TXT_DOWNLOAD",
                "TXT_STRING");

        db.execSQL(sql,new Object[]{
                circleEntity.getId(),
                circleEntity.getPublisher(),
                circleEntity.getClassId(),
                circleEntity.getTitle(),
                getFileJson(circleEntity.getFiles()),
                getLikesString(circleEntity.getLikes()),
                circleEntity.getTimestamp(),
                circleEntity.isHasDetail(),
                circleEntity.getTxtFileId(),
                circleEntity.getDetail(),
                circleEntity.isTxtDownload() ? 1 : 0,
                circleEntity.getTxtString()
        });
    }


}
