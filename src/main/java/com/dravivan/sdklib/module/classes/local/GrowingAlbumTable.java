/*
 * Stores growing-album entries in a WCDB table literally named IGrowingAlbumTable, keyed by an ID
 * TEXT PRIMARY KEY, with each entry's file list flattened into one JSON text column. Inserts are
 * insert-if-absent: insertOne first calls exist and skips an entry whose ID is already stored, so
 * a stored row is never updated. insertList loops insertOne inside a DbTxUtils transaction.
 * queryOne reads a row back by position and turns the FILES JSON into FileParam objects with
 * parseJson2Files, the reverse of getFileJson.
 */
package com.dravivan.sdklib.module.classes.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IGrowingAlbumTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingAlbumEntity;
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

public class GrowingAlbumTable implements IGrowingAlbumTable {

    private static GrowingAlbumTable instance;

    private GrowingAlbumTable() {

    }

    public static GrowingAlbumTable getInstance() {
        if (instance == null) {
            synchronized (GrowingAlbumTable.class) {
                if (instance == null) {
                    instance = new GrowingAlbumTable();
                }
            }
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {

        // This column order fixes the indexes queryOne reads: 0 ID, 1 STUDENT_ID, 2 CONTENT, 3
        // PUBLISHER, 4 TIMESTAMP, 5 CLASS_ID, 6 FILES. TIMESTAMP has TEXT affinity, so the long is
        // stored as text and read back with getLong.
        String script = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY,%s INTEGER, %s TEXT ,%s INTEGER,%s TEXT,%s INTEGER,%s TEXT)"
                , "IGrowingAlbumTable"
                , "ID"
                , "STUDENT_ID"
                , "CONTENT"
                , "PUBLISHER"
                , "TIMESTAMP"
                , "CLASS_ID"
                , "FILES");

        YLog.d(script);
        database.execSQL(script);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        createTable(database);
    }

    @Override
    public void insertList(final List<GrowingAlbumEntity> growingAlbumEntities) {
        // insertOne fetches its own database from DatabaseManager instead of using the runner's
        // database argument. Entities already stored, or repeated later in the list, are skipped
        // rather than replacing the stored row.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                for (GrowingAlbumEntity growingAlbumEntity : growingAlbumEntities) {
                    insertOne(growingAlbumEntity);
                }
            }
        });
    }

    @Override
    public void insertOne(GrowingAlbumEntity entity) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Skipping an existing ID keeps the primary key from raising a constraint error. For
        // example, inserting ID "a1" twice keeps only the first version.
        if(exist(database, entity.getId())){
            return;
        }

        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?)",
                "IGrowingAlbumTable",
                "ID",
                "STUDENT_ID",
                "CONTENT",
                "PUBLISHER",
                "TIMESTAMP",
                "CLASS_ID",
                "FILES"
        );

        // There is no catch here, so a SQL failure propagates, reaching the transaction runner
        // when called from insertList. FILES receives either JSON text or null.
        database.execSQL(sql,
                new Object[]{entity.getId()
                        , entity.getStudentID()
                        , entity.getContent()
                        , entity.getPublisher()
                        , entity.getTimestamp()
                        , entity.getClassID()
                        , getFileJson(entity.getFiles())});

    }

    /**
     * Reports whether any row has this ID by testing moveToFirst, and the finally block closes the
     * cursor on every return path. The method is synchronized on the singleton, so concurrent
     * callers check one at a time.
     */
    private synchronized boolean exist(SQLiteDatabase database, String id) {

        String sql = String.format("select * from %s where %s=?", "IGrowingAlbumTable", "ID");

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{id});
            if (cursor == null) {
                return false;
            }

            if (cursor.moveToFirst()) {
                return true;
            }

            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public GrowingAlbumEntity queryOne(String id) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                "IGrowingAlbumTable",
                "ID");

        Cursor cursor = null;
        GrowingAlbumEntity growingAlbumEntity = null;
        try {
            cursor = database.rawQuery(sql, new String[]{id});
            // Null is returned when no row matches or when any step throws, since the exception is
            // printed and swallowed.
            if (cursor != null && cursor.moveToFirst()) {
                growingAlbumEntity = new GrowingAlbumEntity();
                growingAlbumEntity.setId(id);
                growingAlbumEntity.setStudentID(cursor.getInt(1));
                growingAlbumEntity.setContent(cursor.getString(2));
                growingAlbumEntity.setPublisher(cursor.getInt(3));
                growingAlbumEntity.setTimestamp(cursor.getLong(4));
                growingAlbumEntity.setClassID(cursor.getInt(5));
                growingAlbumEntity.setFiles(parseJson2Files(cursor.getString(6)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return growingAlbumEntity;
    }

    /**
     * Encodes each FileParam as an object with fileId and fileType, so two files give a
     * two-element JSON array. A null or empty list is stored as SQL NULL rather than an empty
     * array, and parseJson2Files maps that back to null.
     */
    private String getFileJson(List<FileParam> files) {
        try {

            if (files == null || files.isEmpty()) {
                return null;
            }

            JSONArray jsonArray = new JSONArray();

            for (FileParam fileParam : files) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("fileId", fileParam.getFileId());
                jsonObject.put("fileType", fileParam.getFileType());
                jsonArray.put(jsonObject);
            }

            return jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Inverse of getFileJson: empty text, an empty array or a JSONException all return null rather
     * than an empty list.
     */
    private List<FileParam> parseJson2Files(String files) {
        if (TextUtils.isEmpty(files)) {
            return null;
        }

        try {

            JSONArray jsonArray = new JSONArray(files);
            if (jsonArray.length() <= 0) {
                return null;
            }

            List<FileParam> fileParams = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                FileParam fileParam = new FileParam();
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // A missing key falls back to optString's and optInt's defaults instead of
                // throwing.
                fileParam.setFileId(jsonObject.optString("fileId"));
                fileParam.setFileType(jsonObject.optInt("fileType"));
                fileParams.add(fileParam);
            }

            return fileParams;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
