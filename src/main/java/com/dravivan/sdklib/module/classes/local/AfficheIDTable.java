/*
 * Keeps a light index that maps each announcement ID to its class and publish time in
 * AfficheIDTable, and pages through it joined with AfficheDetailTable. Writes replace a row by
 * deleting its ID and inserting it again inside one DbTxUtils transaction. loadAfficheListDown
 * returns up to ten entities per call, newest first, and loadAfficheEntity reads the joined
 * columns by position: three from this table, then the fourteen of AfficheDetailTable.
 */
package com.dravivan.sdklib.module.classes.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IAfficheIDTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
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

public class AfficheIDTable implements IAfficheIDTable {

    private static AfficheIDTable instance;

    private AfficheIDTable(){};

    /**
     * Same lazy double-checked creation as AfficheDetailTable, locking on this class.
     */
    public static AfficheIDTable getInstance(){
        if (null == instance){
            synchronized (AfficheIDTable.class){
                if (null == instance){
                    instance = new AfficheIDTable();
                }
            }
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        // HOMEWORK_PUB_TIME_ID holds the entity's timestamp, not an ID, and it is the column
        // loadAfficheListDown sorts and pages on.
        String idTable = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s INTEGER ,%s TEXT)",
                "AfficheIDTable",
                "ID",
                "CLASS_ID",
                "HOMEWORK_PUB_TIME_ID");

        YLog.d(getClass().getName(), idTable);

        database.execSQL(idTable);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        createTable(database);
    }

    @Override
    public void syncAfficheIDList(final List<AfficheEntity> list) {
        // All entries are replaced in one transaction. IDs already stored but not in the list are
        // left untouched, so this adds or refreshes rows and never removes them.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner(){
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                for (AfficheEntity item : list){
                    clearAfficheID(item.getId(), database);
                    insertOne(item, database);
                }
            }
        });
    }

    /**
     * Takes the caller's database so it can join an open transaction.
     */
    public void clearAfficheID(String afficheID, SQLiteDatabase database){
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "AfficheIDTable", "ID");
        database.execSQL(sql, new Object[]{afficheID});
    }

    public void insertOne(AfficheEntity item, SQLiteDatabase database){
        database.execSQL(String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s) values (?,?,?)",
                "AfficheIDTable",
                "ID",
                "CLASS_ID",
                "HOMEWORK_PUB_TIME_ID"),
                new Object[]{
                        item.getId(), item.getClassID(), item.getTimestamp()
                });
    }

    /**
     * Runs on the shared database with no transaction; it removes only the index row, not the
     * AfficheDetailTable row.
     */
    @Override
    public void delete(String s) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "AfficheIDTable", "ID");
        database.execSQL(sql, new Object[]{s});
    }

    @Override
    public List<AfficheEntity> loadAfficheListDown(int classID, long timestamp) {
        List<AfficheEntity> list = null;
        Cursor cursor = null;
        String sql;

        //新配布查询请求
        if (timestamp <= 0){
            // First page: the ten newest entries for the class. Locale.US keeps %d in ASCII
            // digits, since these numbers are formatted straight into the SQL text rather than
            // bound.
            sql = String.format(Locale.US,
                    "select * from %s left join %s on %s.%s = %s.%s " +
                            " where %s.%s = %d order by %s desc limit 10",
                    "AfficheIDTable",
                    "AfficheDetailTable",
                    "AfficheIDTable", "ID",
                    "AfficheDetailTable", "ID",
                    "AfficheIDTable", "CLASS_ID", classID,
                    "HOMEWORK_PUB_TIME_ID");
            //箱底数据请求
        }else {
            // Later pages use a strict less-than on the publish time. For example, if the last
            // entry shown has time 1000, passing 1000 returns up to ten entries older than 1000.
            // Entries that share that exact time are skipped.
            sql = String.format(Locale.US,
                    "select * from %s left join %s on %s.%s = %s.%s " +
                            "where %s.%s < %d and  %s.%s = %d order by %s desc limit 10",
                    "AfficheIDTable",
                    "AfficheDetailTable",
                    "AfficheIDTable", "ID",
                    "AfficheDetailTable", "ID",
                    "AfficheIDTable", "HOMEWORK_PUB_TIME_ID", timestamp,
                    "AfficheIDTable", "CLASS_ID", classID,
                    "HOMEWORK_PUB_TIME_ID");
        }

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try{
            // No bind arguments are needed because both numbers are already formatted into the
            // query.
            cursor = database.rawQuery(sql, null);
            if (null !=  cursor && cursor.moveToFirst()){
                list = new ArrayList<>();
                do {
                    AfficheEntity item = new AfficheEntity();
                    loadAfficheEntity(cursor, item);
                    list.add(item);
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (null != cursor){
                cursor.close();
            }
        }

        // Null, not an empty list, when there are no rows or the query throws.
        return list;
    }

    @Override
    public void insertOne(final AfficheEntity afficheEntity) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner(){
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                clearAfficheID(afficheEntity.getId(), database);
                insertOne(afficheEntity, database);
            }
        });
    }

    /**
     * Positions 0 to 2 are this table's ID, CLASS_ID and HOMEWORK_PUB_TIME_ID;
     * AfficheDetailTable's columns follow at 3 to 16. ID, class and time come from this table, so
     * they are filled even when no detail row exists.
     */
    private void loadAfficheEntity(Cursor data, AfficheEntity item){
        String afficheID = data.getString(0);
        long pubTime = data.getLong(2);
        item.setId(afficheID);
        item.setTimestamp(pubTime);
        item.setClassID(data.getInt(1));
        item.setTitle(data.getString(6));
        item.setPublishTeacher(data.getInt(4));
        item.setFiles(parseJson2Files(data.getString(8)));
        item.setDetail(data.getString(12));
        item.setIsRead(data.getInt(9));
        item.setHasDetail(data.getInt(11) == 1);
        item.setTxtFileId(data.getString(7));
        item.setTxtDownload(data.getInt(13) == 1);
        item.setTxtString(data.getString(14));
        item.setAccessoryID(data.getString(15));
        item.setAccessorySuffix(data.getString(16));
    }

    /**
     * Same decoding as in AfficheDetailTable: null, empty or "[]" give null, and missing keys
     * become "" and 0.
     */
    private List<FileParam> parseJson2Files(String json){
        if (TextUtils.isEmpty(json)){
            return null;
        }

        JSONArray array;
        List<FileParam> params = null;
        try {
            array = new JSONArray(json);
            if (array.length() <= 0){
                return null;
            }

            params = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                FileParam param = new FileParam();
                JSONObject object = array.optJSONObject(i);
                param.setFileId(object.optString("fileId"));
                param.setFileType(object.optInt("fileType"));
                params.add(param);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
