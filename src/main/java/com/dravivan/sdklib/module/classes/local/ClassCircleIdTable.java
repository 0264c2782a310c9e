/*
 * Keeps a per-class index of circle ids with their class id and timestamp, and reads pages of
 * circles by joining that index to ClassCircleTable. Inserts run in DbTxUtils transactions and
 * skip any id already present, so repeated syncs leave existing rows unchanged. Reads take the
 * handle from DatabaseManager and build the page query. Each joined row is mapped into a
 * ClassCircleEntity by fixed column position, decoding the JSON file list and the comma-separated
 * likes on the way. The join reads content columns from ClassCircleTable, so that table's column
 * layout is shared with this class.
 */
package com.dravivan.sdklib.module.classes.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IClassCircleIdTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;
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
 * Singleton that holds no row state; every call works on the handle it is given or the one from
 * DatabaseManager.
 */
public class ClassCircleIdTable implements IClassCircleIdTable {

    private static ClassCircleIdTable instance;

    private ClassCircleIdTable(){}

    /**
     * Builds the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static ClassCircleIdTable getInstance(){
        if (instance == null){
            synchronized (ClassCircleIdTable.class){
                if (instance == null){
                    instance = new ClassCircleIdTable();
                }
            }
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS leaves an existing table and its rows untouched on repeated calls. ID is
        // the primary key, so there is at most one index row per circle. TIMESTAMP declared LONG
        // gets NUMERIC affinity in SQLite, so integer times are kept as integers.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT ," +
                        "%s LONG )",
                "ClassCircleIdTable",
                "ID",
                "CLASS_ID",
                "TIMESTAMP");
        YLog.d(sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Only re-runs createTable, so a table already present keeps its current columns and a
        // schema change here reaches only fresh databases.
        createTable(db);
    }

    @Override
    public void insertOne(final ClassCircleEntity circleBaseEntity) {
        // The existence check and the insert share one DbTxUtils transaction and handle. An id
        // already stored is skipped, not updated, so a new class id or timestamp for a known
        // circle is not written.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                if (exist(db,circleBaseEntity.getId())){
                    return;
                }
                String sql = String.format(Locale.getDefault(), "insert into %s " +
                                "(%s,%s,%s) " +
                                "values " +
                                "(?,?,?)",
                        "ClassCircleIdTable",
                        "ID",
                        "CLASS_ID",
                        "TIMESTAMP");

                db.execSQL(sql,new Object[]{
                        circleBaseEntity.getId(),
                        circleBaseEntity.getClassId(),
                        circleBaseEntity.getTimestamp()});
            }
        });
    }

    @Override
    public void syncClassCircle(int classId, final List<ClassCircleEntity> circleBaseEntities) {
        // All entities go through the private insertOne with this transaction's handle, so the
        // whole list is written in one transaction; each row takes its class id from its own
        // entity.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                for (ClassCircleEntity item : circleBaseEntities){
                    insertOne(item,db);
                }
            }
        });
    }


    @Override
    public void delete(String circleId) {
        // Removes the index row only; the matching ClassCircleTable row stays, and an unknown id
        // deletes nothing. Runs outside any transaction.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "ClassCircleIdTable",
                "ID");
        db.execSQL(sql,new Object[]{circleId});
    }

    @Override
    public List<ClassCircleEntity> loadCircleListDown(int classId, long timestamp) {
        // Older-page query: rows of the class whose index TIMESTAMP is below the given value,
        // newest first, at most 10. Values are formatted into the SQL, and Locale.US keeps the %d
        // output in ASCII digits whatever the device locale. Example: timestamp 1000 returns up to
        // 10 rows below 1000; passing the smallest timestamp of that page fetches the next older
        // page.
        String sql = String.format(Locale.US, "select * from %s left join %s on " +
                        "%s.%s = %s.%s " +
                        "where  " +
                        "%s.%s = %d and " +
                        "%s.%s < %d " +
                        "order by %s desc limit 10",
                "ClassCircleIdTable",
                "ClassCircleTable",

                "ClassCircleIdTable",
                "ID",
                "ClassCircleTable",
                "ID",


                "ClassCircleIdTable",
                "CLASS_ID",
                classId,

                "ClassCircleIdTable",
                "TIMESTAMP",
                timestamp,
                "TIMESTAMP");

        // A non-positive timestamp loads the newest page without an upper bound
        if (timestamp <= 0){
            sql = String.format(Locale.US, "select * from %s left join %s on " +
                            "%s.%s = %s.%s " +
                            "where " +
                            "%s.%s = %d  " +
                            "order by %s desc limit 10",
                    "ClassCircleIdTable",
                    "ClassCircleTable",

                    "ClassCircleIdTable",
                    "ID",
                    "ClassCircleTable",
                    "ID",


                    "ClassCircleIdTable",
                    "CLASS_ID",
                    classId,
                    "TIMESTAMP");
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        List<ClassCircleEntity> result = null;
        // Returns null, not an empty list, when no row matches or the query throws. An exception
        // while mapping rows is printed, and the rows already added are returned.
        try {
            cursor = db.rawQuery(sql, null);
            // The left join keeps index rows with no ClassCircleTable match; their content columns
            // come back NULL, which gives null file and like lists.
            if (null != cursor && cursor.moveToFirst()) {
                result = new ArrayList<>();
                ClassCircleEntity item;
                boolean loop = true;
                do {
                    item = new ClassCircleEntity();
                    loadClassCircleEntity(cursor,item);
                    result.add(item);

                    loop = cursor.moveToNext();
                } while (loop);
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

    // Columns 0-2 come from ClassCircleIdTable, 3-14 from the joined ClassCircleTable
    private void loadClassCircleEntity(Cursor cursor, ClassCircleEntity circleEntity) {
        // Positions follow select * over the join: 0 ID, 1 CLASS_ID, 2 TIMESTAMP, then 3 ID, 4
        // PUBLISHER, 5 CLASS_ID, 6 CONTENT, 7 FILES, 8 LIKES, 9 TIMESTAMP, 10 CONTENT_DETAIL_FLAG,
        // 11 TXT_FILE_ID, 12 CONTENT_DETAIL, 13 IS_TXT_DOWNLOAD, 14 TXT_STRING. Changing either
        // table's column order shifts these.
        circleEntity.setId(cursor.getString(0));
        // The timestamp is the index table's (column 2), not ClassCircleTable's own at 9, so it
        // matches the value the page query filters and sorts on.
        circleEntity.setTimestamp(cursor.getLong(2));
        circleEntity.setClassId(cursor.getInt(5));
        circleEntity.setTitle(cursor.getString(6));
        circleEntity.setDetail(cursor.getString(12));
        circleEntity.setTxtFileId(cursor.getString(11));
        // Flags are stored as 1 or 0; any value other than 1 reads as false.
        circleEntity.setHasDetail(cursor.getInt(10) == 1);
        circleEntity.setPublisher(cursor.getInt(4));
        circleEntity.setFiles(parseJson2Files(cursor.getString(7)));
        circleEntity.setLikes(parseString2Likes(cursor.getString(8)));
        circleEntity.setTxtDownload(cursor.getInt(13) == 1);
        circleEntity.setTxtString(cursor.getString(14));
    }

    /**
     * Decodes a JSON array of objects with fileId and fileType. Null or empty text, an empty
     * array, or text that fails to parse gives null. Example: [{"fileId":"a1","fileType":2}] gives
     * one FileParam with id a1 and type 2; missing keys read as "" and 0 through optString and
     * optInt.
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
     * Splits the uid list written by ClassCircleTable, e.g. "9,3,7" gives [9, 3, 7]; null or empty
     * text gives null. A part that is not an integer makes Integer.valueOf throw
     * NumberFormatException, which is not caught here.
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
     * Same insert as the public insertOne but on the caller's handle, so syncClassCircle's loop
     * stays inside its single transaction.
     */
    private void insertOne(ClassCircleEntity circleBaseEntity, SQLiteDatabase db){

        if (exist(db,circleBaseEntity.getId())){
            return;
        }
        String sql = String.format(Locale.getDefault(), "insert into %s " +
                        "(%s,%s,%s) " +
                        "values " +
                        "(?,?,?)",
                "ClassCircleIdTable",
                "ID",
                "CLASS_ID",
                "TIMESTAMP");

        db.execSQL(sql,new Object[]{
                circleBaseEntity.getId(),
                circleBaseEntity.getClassId(),
                circleBaseEntity.getTimestamp()});
    }

    /**
     * True when at least one row has this ID. synchronized locks this singleton, so exist calls
     * from different threads run one at a time.
     */
    private synchronized boolean exist(SQLiteDatabase db, String classCircleId) {
        String sql = String.format("select * from %s where %s=?",
                "ClassCircleIdTable",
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
}
