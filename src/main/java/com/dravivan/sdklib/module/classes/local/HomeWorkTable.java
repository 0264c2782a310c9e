/*
 * Keeps a local index of homework items in HomeWorkTable: the ID, CLASS_ID and the publish time
 * stored in HOMEWORK_PUB_TIME_ID, with the rest read from HomeworkDetailTable through a left join
 * on ID. syncHomeWork refreshes the index in one DbTxUtils transaction by deleting and
 * re-inserting each item. loadHoemWorkListDown pages through one class's items newest first, ten
 * at a time, using the last seen publish time as the cursor. Each joined row is mapped by position
 * in loadClassHomeWorkEntity, and file lists are decoded from JSON by parseJson2Files.
 */
package com.dravivan.sdklib.module.classes.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IHomeWorkTable;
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

public class HomeWorkTable implements IHomeWorkTable {

    private static HomeWorkTable instance;

    private HomeWorkTable() {

    }

    /**
     * The second null test under the class lock keeps racing threads from each creating an
     * instance.
     */
    public static HomeWorkTable getInstance() {
        if (instance == null) {
            synchronized (HomeWorkTable.class) {
                if (instance == null) {
                    instance = new HomeWorkTable();
                }
            }
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        // Columns are 0 ID, 1 CLASS_ID, 2 HOMEWORK_PUB_TIME_ID. The join's positional reads depend
        // on this count, since the detail columns start at index 3.
        String script = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s INTEGER ,%s TEXT)"
                ,"HomeWorkTable"
                ,"ID"
                ,"CLASS_ID"
                ,"HOMEWORK_PUB_TIME_ID");

        YLog.d(this.getClass().getName(),script);
        database.execSQL(script);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        createTable(database);
    }

    @Override
    public void syncHomeWork(final List<HomeWorkEntity> homeWorkEntities) {
        // Delete-then-insert keyed on ID means syncing the same list twice still leaves one row
        // per ID. An ID repeated within the list keeps only its last entry.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                for (HomeWorkEntity homeWorkEntity : homeWorkEntities) {
                    clearHomeWork(homeWorkEntity.getId(), database);
                    insertOne(homeWorkEntity, database);
                }
            }
        });
    }

    /**
     * Takes the transaction's database rather than the shared one, so it runs together with the
     * insert that follows.
     */
    public void clearHomeWork(String id, SQLiteDatabase database) {
        String script = String.format(Locale.getDefault(), "delete from %s where %s = ?", "HomeWorkTable", "ID");
        database.execSQL(script, new Object[]{id});
    }

    public void insertOne(HomeWorkEntity homeWorkEntity, SQLiteDatabase database) {
        String script = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s) values (?,?,?)", "HomeWorkTable", "ID", "CLASS_ID", "HOMEWORK_PUB_TIME_ID");
        // Stores the entity's timestamp in HOMEWORK_PUB_TIME_ID, the column the page queries
        // filter and sort on. Errors are not caught and reach the transaction runner.
        database.execSQL(script, new Object[]{homeWorkEntity.getId(), homeWorkEntity.getClassID(), homeWorkEntity.getTimestamp()});
    }

    @Override
    public List<HomeWorkEntity> loadHoemWorkListDown(int classID, long startTime) {

        StringBuilder builder = new StringBuilder();

        // A startTime of zero or less asks for the first page; a positive value fetches items
        // published strictly before it. Example: for items at 101 to 120 in class 5, the first
        // call returns 120 down to 111, and passing 111 then returns 110 down to 101.
        if (startTime <= 0) {
            // classID and startTime are written into the SQL text as %d numbers rather than bound.
            // Locale.US keeps the digits ASCII whatever the device locale is.
            builder.append(String.format(Locale.US,
                            "select * from %s left join %s on %s.%s = %s.%s  where %s.%s = %d order by %s desc limit 10",
                            "HomeWorkTable",
                            "HomeworkDetailTable",
                            "HomeWorkTable",
                            "ID",
                            "HomeworkDetailTable",
                            "ID",
                            "HomeWorkTable",
                            "CLASS_ID",
                            classID,
                            "HOMEWORK_PUB_TIME_ID"
                    )
            );
        } else {
            builder.append(
                    String.format(Locale.US,
                    "select * from %s left join %s on %s.%s = %s.%s where %s.%s < %d and %s.%s = %d order by %s desc limit 10",
                    "HomeWorkTable",
                    "HomeworkDetailTable",
                    "HomeWorkTable",
                    "ID",
                    "HomeworkDetailTable",
                    "ID",
                    "HomeWorkTable",
                    "HOMEWORK_PUB_TIME_ID",
                    startTime,
                    "HomeWorkTable",
                    "CLASS_ID",
                    classID,
                    "HOMEWORK_PUB_TIME_ID")

            );
        }

        String sql = builder.toString();
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        // Stays null, not an empty list, when the page has no rows or the query throws.
        List<HomeWorkEntity> homeWorkEntities = null;
        try {
            // No bind arguments are passed because the values are already in the SQL text.
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                homeWorkEntities = new ArrayList<>();

                // A do-while is used because moveToFirst has already placed the cursor on the
                // first row.
                do {
                    HomeWorkEntity homeWorkEntity = new HomeWorkEntity();
                    loadClassHomeWorkEntity(cursor, homeWorkEntity);
                    homeWorkEntities.add(homeWorkEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return homeWorkEntities;
    }

    private void loadClassHomeWorkEntity(Cursor cursor, HomeWorkEntity homeWorkEntity) {
        // Columns 0-2 come from HomeWorkTable, the rest from the joined HomeworkDetailTable

        String id = cursor.getString(0);
        // Column 2 is HOMEWORK_PUB_TIME_ID, read as a long. It becomes the entity's timestamp,
        // which a caller passes back as startTime for the next page.
        long timestamp = cursor.getLong(2);

        homeWorkEntity.setId(id);
        homeWorkEntity.setClassID(cursor.getInt(1));
        homeWorkEntity.setTimestamp(timestamp);
        // Index 3, the joined table's first column, is not read. When an item has no detail row,
        // the left join yields NULLs, which come back as null strings and 0 numbers.
        homeWorkEntity.setContent(cursor.getString(6));
        homeWorkEntity.setSubject(cursor.getString(5));
        homeWorkEntity.setPublishTeacher(cursor.getInt(4));
        homeWorkEntity.setFiles(parseJson2Files(cursor.getString(7)));
        homeWorkEntity.setPublishTeacher(cursor.getInt(4));
        homeWorkEntity.setIsRead(cursor.getInt(8));
    }

    /**
     * Decodes the detail row's JSON file list. Empty text, an empty array or a JSONException all
     * give null.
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
