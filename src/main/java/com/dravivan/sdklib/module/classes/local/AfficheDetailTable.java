/*
 * Stores full announcement records in the AfficheDetailTable SQLite table through WCDB, one row
 * per announcement ID across fourteen columns. Inserts run through DbTxUtils transactions and
 * delete any row with the same ID first, because the schema declares no key that would stop
 * duplicate IDs. An entity's file list is written as a JSON array string by getFileJson and
 * rebuilt by parseJson2Files on read. queryOne joins this table to AfficheIDTable on ID, so it
 * depends on the column order of both tables. The update methods change single columns of an
 * existing row on the shared database from DatabaseManager.
 */
package com.dravivan.sdklib.module.classes.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IAfficheDetailTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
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

public class AfficheDetailTable implements IAfficheDetailTable {

    /**
     * Created lazily by getInstance; the class keeps no other state, so every caller shares this
     * one object.
     */
    private static AfficheDetailTable instance;

    private AfficheDetailTable(){};

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both passed the outer test from each creating an
     * instance.
     */
    public static AfficheDetailTable getInstance(){
        if(null == instance){
            synchronized (AfficheDetailTable.class){
                if (null == instance){
                    instance = new AfficheDetailTable();
                }
            }
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        // Column order here is the positional order queryOne reads by index (ID at 0 through
        // ACCESSORY_SUFFIX at 13), and AfficheIDTable reads the same columns shifted by three.
        // Adding or reordering a column means updating both readers.
        String AfficheDetailTable = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (" +
                        "%s TEXT ," +
                        "%s INTEGER," +
                        "%s INTEGER," +
                        "%s TEXT," +
                        "%s TEXT," +
                        "%s TEXT," +
                        "%s INTEGER," +
                        "%s TEXT," +
                        "%s INTEGER," +
                        "%s TEXT," +
                        "%s INTEGER," +
                        "%s TEXT," +
                        "%s TEXT," +
                        "%s TEXT" +")",
                "AfficheDetailTable",
                "ID",
                "AFFICHE_PUBLISHER",
                "CLASS_ID",
                "AFFICHE_CONTENT",
                "AFFICHE_TXT_FILE_ID",
                "AFFICHE_FILES",
                "AFFICHE_READ",
                "AFFICHE_TIMESTAMP",
                "HAS_DETAIL",
                "AFFICHE_CONTENT_DETAIL",
                "IS_TXT_DOWNLOAD",
                "TXT_STRING",
                "ACCESSORY_ID",
                "ACCESSORY_SUFFIX");

        YLog.d(getClass().getName(), AfficheDetailTable);
        database.execSQL(AfficheDetailTable);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        // CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so this only creates the
        // table when it is missing and never changes existing columns.
        createTable(database);
    }

    @Override
    public void insertOne(final AfficheEntity one) {

        // Wrapping the delete and the insert in one transaction means a failed insert does not
        // leave the old row deleted.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner(){
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                // Removing any row with this ID first makes the insert act as a replace; without
                // it a second insert of the same announcement would add a duplicate row.
                deleteOne(one.getId(), database);
                database.execSQL(String.format(Locale.getDefault(),
                        "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) " +
                                "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        "AfficheDetailTable",
                        "ID",
                        "AFFICHE_PUBLISHER",
                        "CLASS_ID",
                        "AFFICHE_CONTENT",
                        "AFFICHE_TXT_FILE_ID",
                        "AFFICHE_FILES",
                        "AFFICHE_READ",
                        "AFFICHE_TIMESTAMP",
                        "HAS_DETAIL",
                        "AFFICHE_CONTENT_DETAIL",
                        "IS_TXT_DOWNLOAD",
                        "TXT_STRING",
                        "ACCESSORY_ID",
                        "ACCESSORY_SUFFIX"),
                        new Object[]{
                                one.getId(),
                                one.getPublishTeacher(),
                                one.getClassID(),
                                one.getTitle(),
                                one.getTxtFileId(),
                                getFileJson(one.getFiles()),
                                one.getIsRead(),
                                one.getTimestamp(),
                                one.isHasDetail() ? 1 : 0,
                                one.getDetail(),
                                one.isTxtDownload() ? 1 : 0,
                                one.getTxtString(),
                                one.getAccessoryID(),
                                one.getAccessorySuffix()
                        });
            }
        });

    }

    @Override
    public void insertAll(final List<AfficheEntity> list) {

        // A null or empty list returns before a transaction is opened.
        if (null == list || list.isEmpty()){
            return;
        }

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner(){
            @Override
            public void run(SQLiteDatabase database) {
                for (int i = 0; i < list.size(); i++) {
                    AfficheEntity entity = list.get(i);
                    // The overload that takes the database is used so every row joins this one
                    // transaction instead of each opening its own.
                    insertOne(entity, database);
                }
            }
        });


    }

    /**
     * Takes the caller's database so it can run inside an open transaction; if no row has this ID
     * nothing is deleted.
     */
    @Override
    public void deleteOne(String afficheID, SQLiteDatabase database) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "AfficheDetailTable",
                "ID");
        YLog.d(sql);
        database.execSQL(sql, new Object[]{afficheID});
    }

    /**
     * The declared return type is ClassInfoEntity, but the object built is an AfficheEntity, so
     * callers cast to reach its fields. It returns null when no row matches or the query throws.
     */
    @Override
    public ClassInfoEntity queryOne(String afficheID) {
        Cursor cursor = null;
        AfficheEntity one = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // select * yields this table's fourteen columns at 0 to 13, followed by AfficheIDTable's
        // ID, CLASS_ID and HOMEWORK_PUB_TIME_ID at 14, 15 and 16.
        String sql = String.format(Locale.getDefault(),
                "select * from %s left join %s on %s.%s = %s.%s where %s.%s = ?",
                "AfficheDetailTable",
                "AfficheIDTable",
                "AfficheDetailTable",
                "ID",
                "AfficheIDTable",
                "ID",
                "AfficheDetailTable",
                "ID");
        try{
            cursor = database.rawQuery(sql, new String[]{afficheID});
            if (null != cursor && cursor.moveToFirst()){
                one = new AfficheEntity();
                one.setId(afficheID);
                // Index 16 is HOMEWORK_PUB_TIME_ID from AfficheIDTable, so the timestamp comes
                // from the index table rather than AFFICHE_TIMESTAMP at index 7.
                one.setTimestamp(cursor.getLong(16));
                one.setClassID(cursor.getInt(2));
                // A stored NULL or an empty array comes back as a null list rather than an empty
                // one.
                one.setFiles(parseJson2Files(cursor.getString(5)));
                one.setTitle(cursor.getString(3));
                one.setPublishTeacher(cursor.getInt(1));
                one.setDetail(cursor.getString(9));
                one.setIsRead(cursor.getInt(6));
                // Boolean flags are stored as 1 or 0, so any other value reads as false.
                one.setHasDetail(cursor.getInt(8) == 1);
                one.setTxtFileId(cursor.getString(4));
                one.setTxtDownload(cursor.getInt(10) == 1);
                one.setTxtString(cursor.getString(11));
                one.setAccessoryID(cursor.getString(12));
                one.setAccessorySuffix(cursor.getString(13));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (null != cursor){
                cursor.close();
            }
        }
        // The cursor is closed in finally even when reading a column throws, and whatever was set
        // before the exception is not returned only if the exception came before the object was
        // created.
        return one;
    }

    /**
     * Marks the announcement read by setting AFFICHE_READ to 1. An ID with no row changes nothing,
     * and SQL errors are printed, not thrown.
     */
    @Override
    public void updateRead(String afficheID) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?",
                "AfficheDetailTable",
                "AFFICHE_READ",
                "ID");
        try{
            database.execSQL(sql, new Object[]{1, afficheID});
        }catch (SQLException e){
           e.printStackTrace();
        }
    }

    /**
     * Stores the downloaded text and sets IS_TXT_DOWNLOAD to 1 in the same statement, so the flag
     * and the text stay in step.
     */
    @Override
    public void updateAfficheTxtString(String afficheID, String txtString) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ?,%s = ? where %s = ?",
                "AfficheDetailTable",
                "TXT_STRING",
                "IS_TXT_DOWNLOAD",
                "ID");
        try{
            database.execSQL(sql, new Object[]{
                    txtString,
                    1,
                    afficheID
            });
        }catch (SQLException e){
           e.printStackTrace();
        }
    }

    /**
     * Overwrites only AFFICHE_CONTENT_DETAIL; HAS_DETAIL is left as it was.
     */
    @Override
    public void updateAfficheDetail(String afficheID, String detail) {
        SQLiteDatabase database =  DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ? where %s = ?",
                "AfficheDetailTable",
                "AFFICHE_CONTENT_DETAIL",
                "ID");
        try {
            database.execSQL(sql, new Object[]{detail, afficheID});
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Reverses getFileJson. Null, empty and "[]" input all give null, as does a string the JSON
     * parser rejects.
     */
    private List<FileParam> parseJson2Files(String json){
        if (TextUtils.isEmpty(json)){
            return null;
        }

        JSONArray array;
        List<FileParam> params = null;
        try {
            array = new JSONArray(json);
            // An empty array returns null, the same as a missing column, so callers see only null
            // or a non-empty list.
            if (array.length() <= 0){
                return null;
            }

            params = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                FileParam param = new FileParam();
                JSONObject object = array.optJSONObject(i);
                // optString and optInt give "" and 0 when a key is missing, so an entry written
                // without a field still yields a FileParam.
                param.setFileId(object.optString("fileId"));
                param.setFileType(object.optInt("fileType"));
                params.add(param);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Same replace as the transactional insertOne, but it runs on the caller's database and opens
     * no transaction of its own; insertAll uses it to batch rows.
     */
    public void insertOne(final AfficheEntity one, SQLiteDatabase database) {

        deleteOne(one.getId(), database);

        database.execSQL(String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) " +
                        "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                "AfficheDetailTable",
                "ID",
                "AFFICHE_PUBLISHER",
                "CLASS_ID",
                "AFFICHE_CONTENT",
                "AFFICHE_TXT_FILE_ID",
                "AFFICHE_FILES",
                "AFFICHE_READ",
                "AFFICHE_TIMESTAMP",
                "HAS_DETAIL",
                "AFFICHE_CONTENT_DETAIL",
                "IS_TXT_DOWNLOAD",
                "TXT_STRING",
                "ACCESSORY_ID",
                "ACCESSORY_SUFFIX"),
                new Object[]{
                        one.getId(),
                        one.getPublishTeacher(),
                        one.getClassID(),
                        one.getTitle(),
                        one.getTxtFileId(),
                        getFileJson(one.getFiles()),
                        one.getIsRead(),
                        one.getTimestamp(),
                        one.isHasDetail() ? 1 : 0,
                        one.getDetail(),
                        one.isTxtDownload() ? 1 : 0,
                        one.getTxtString(),
                        one.getAccessoryID(),
                        one.getAccessorySuffix()
                });
    }

    /**
     * Null or an empty list returns null, so the AFFICHE_FILES column is stored as NULL instead of
     * "[]".
     */
    private String getFileJson(List<FileParam> params){
        if (null == params || params.isEmpty()){
            return null;
        }

        String result = null;
        try {
            JSONArray array = new JSONArray();
            for (FileParam param : params){
                JSONObject object = new JSONObject();
                // Key names must match the ones parseJson2Files reads; for example one file with
                // id "a" and type 2 becomes [{"fileId":"a","fileType":2}].
                object.put("fileId", param.getFileId());
                object.put("fileType", param.getFileType());
                array.put(object);
            }

            result = array.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
