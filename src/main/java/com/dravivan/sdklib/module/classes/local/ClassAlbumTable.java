/*
 * Stores class albums in one local WCDB table keyed by album ID, and keeps each album's pictures
 * as a JSON array string in the FILES column. Inserts run through DbTxUtils transactions and skip
 * IDs that are already present. Updates, deletes and queries run directly on the shared database
 * from DatabaseManager. Reads map each row back by column position, so they all depend on the
 * column order fixed in createTable. Picture lists are written by turning FileParam items into
 * JSON and read back by parsing that JSON into AlbumPicEntity objects.
 */
package com.dravivan.sdklib.module.classes.local;

import android.text.TextUtils;
import android.util.Log;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IClassAlbumTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumEntity;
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
 * Holds no state besides the singleton reference, so one instance serves all callers.
 */
public class ClassAlbumTable implements IClassAlbumTable {


    private static final String TAG = "ClassAlbumTable";
    /**
     * Created lazily by getInstance; the private constructor leaves getInstance as the only place
     * that builds it.
     */
    private static ClassAlbumTable instance;

    private ClassAlbumTable() {

    }

    public static ClassAlbumTable getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ClassAlbumTable.class) {
                if (instance == null) {
                    instance = new ClassAlbumTable();
                }
            }
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        // The column order here sets the cursor indices used by every read: 0 ID, 1 PUBLISHER, 2
        // CLASS_ID, 3 TITLE, 4 TIMESTAMP, 5 FILES, 6 COVER. IF NOT EXISTS makes the statement do
        // nothing when the table is already there.
        String createSql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (" +
                "%s TEXT PRIMARY KEY, " +      //ID : id
                "%s INTEGER ," +             //PUBLISHER:发布者
                "%s TEXT ," +                 //CLASS_ID:班级id
                "%s TEXT," +                  //TITLE : 相册名称
                "%s LONG," +                   //timestamp:相册时间戳
                "%s TEXT," +                  //FILES : 相册的文件
                "%s TEXT" +                   //COVER :封面id
                ")", "ClassAlbumTable", "ID",
                "PUBLISHER", "CLASS_ID", "TITLE",
                "TIMESTAMP",
                "FILES",
                "COVER");
        YLog.d(createSql);
        database.execSQL(createSql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        // Because creation uses IF NOT EXISTS, an upgrade only adds the table when it is absent
        // and never changes the columns of an existing table.
        createTable(database);
    }

    @Override
    public void insertOne(final ClassAlbumEntity entity) {
        // The existence check and the insert run in one transaction, so a duplicate ID is skipped
        // quietly instead of failing on the primary key.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                if (!exist(database, entity.getId())) {
                    insertSql(database, entity);
                }
            }
        });
    }

    /**
     * Writes five columns only, so FILES and COVER stay NULL until updateCover and addAlbumPics
     * fill them.
     */
    private void insertSql(SQLiteDatabase database, ClassAlbumEntity entity) {
        String insertSql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s) values (?,?,?,?,?)",
                "ClassAlbumTable",
                "ID",
                "PUBLISHER",
                "CLASS_ID",
                "TITLE",
                "TIMESTAMP");
        database.execSQL(insertSql, new Object[]{
                entity.getId(),
                entity.getPublisher(),
                entity.getClassId(),
                entity.getAlbumName(),
                entity.getTimestamp()
        });

    }

    /**
     * Returns true when at least one row has this ID. The cursor is closed in finally whether the
     * query returns or throws.
     */
    private synchronized boolean exist(SQLiteDatabase database, String id) {
        String querySql = String.format("select * from %s where %s=?", "ClassAlbumTable", "ID");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(querySql, new String[]{id});
            if (cursor != null) {
                return cursor.moveToFirst();
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void updateCover(String albumId, String cover) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?", "ClassAlbumTable",
                "COVER", "ID");
        try {
            // Updating an ID that has no row changes nothing and raises no error; SQL errors are
            // printed and swallowed.
            db.execSQL(sql, new Object[]{cover, albumId});
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void deleteForClassID(int classId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", "ClassAlbumTable", "CLASS_ID");
        try {
            // Removes every album of the class at once; no error is raised when no row matches.
            db.execSQL(sql, new Object[]{classId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertList(final List<ClassAlbumEntity> albumEntities) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                // Each album is checked and inserted inside the same transaction, so existing IDs
                // are skipped while the rest of the list still goes in.
                for (ClassAlbumEntity albumEntity : albumEntities) {
                    insertOne(albumEntity, database);
                }
            }
        });

    }

    /**
     * Unlike the single-entity insert, this one also stores COVER; FILES still starts as NULL.
     */
    private void insertOne(ClassAlbumEntity entity, SQLiteDatabase database) {
        if (exist(database, entity.getId())) {
            return;
        }

        String insertSql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?)",
                "ClassAlbumTable",
                "ID",
                "PUBLISHER",
                "CLASS_ID",
                "TITLE",
                "TIMESTAMP",
                "COVER");

        Object[] args = {
                entity.getId(),
                entity.getPublisher(),
                entity.getClassId(),
                entity.getAlbumName(),
                entity.getTimestamp(),
                entity.getCover(),
        };
        database.execSQL(insertSql, args);
    }


    @Override
    public <T extends FileParam> void addAlbumPics(final String albumId, final List<T> picEntities) {
        Log.d(TAG, "addAlbumPics: " + picEntities);
        // Null or empty input returns before touching the table, so the existing FILES value is
        // kept.
        if (picEntities == null || picEntities.isEmpty()) {
            return;
        }
        // Read-modify-write: the current JSON is read first, then the whole merged array is
        // written back.
        String files = queryFilesJson(albumId);
        try {
            // New pictures go in first and the old ones are appended after them, so the most
            // recent additions sit at the front. For example, stored [A,B] plus new [C] gives
            // [C,A,B].
            JSONArray jsonArray = new JSONArray();
            for (FileParam picEntity : picEntities) {
                JSONObject object = new JSONObject();
                object.put("fileId", picEntity.getFileId());
                object.put("fileType", picEntity.getFileType());
                jsonArray.put(object);
            }

            if (!TextUtils.isEmpty(files)) {
                // If the stored string is not valid JSON, the exception skips the update, so
                // neither the old nor the new pictures are written.
                JSONArray array = new JSONArray(files);
                for (int i = 0; i < array.length(); i++) {
                    jsonArray.put(array.optJSONObject(i));
                }
            }


            // The album row must already exist; for an unknown ID the update matches no row and
            // the pictures are not stored anywhere.
            updateFilesJson(albumId, jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * 查询  相册列表
     *
     * @return the list
     */
    @Override
    public List<ClassAlbumEntity> queryClassAlbums(int classId) {
        // Returns null, not an empty list, when the class has no albums or the query fails, so
        // callers must check for null. Rows come newest first by TIMESTAMP.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String querySql = String.format(Locale.getDefault(), "select * from %s where %s = ? order by %s desc",
                "ClassAlbumTable",
                "CLASS_ID",
                "TIMESTAMP");
        Cursor cursor = null;
        List<ClassAlbumEntity> entities = null;
        try {
            cursor = db.rawQuery(querySql, new String[]{"" + classId});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    entities = new ArrayList<>();

                    do {
                        ClassAlbumEntity albumEntity = new ClassAlbumEntity();
                        albumEntity.setClassId(classId);
                        // Indices follow the createTable column order; classId is taken from the
                        // argument instead of column 2.
                        albumEntity.setPublisher(cursor.getInt(1));
                        albumEntity.setCover(cursor.getString(6));
                        albumEntity.setId(cursor.getString(0));
                        albumEntity.setAlbumName(cursor.getString(3));
                        albumEntity.setTimestamp(cursor.getLong(4));
                        // FILES is parsed for each row, so a NULL or empty value gives a null file
                        // list.
                        albumEntity.setFiles(parseJson2Files(cursor.getString(5)));
                        entities.add(albumEntity);
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entities;
    }

    /**
     * Passing null writes SQL NULL into FILES, which is how syncAlbumPics clears the list.
     */
    private void updateFilesJson(String albumId, String filesJosn) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String updateSql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?",
                "ClassAlbumTable",
                "FILES",
                "ID");
        try {
            db.execSQL(updateSql, new Object[]{filesJosn, albumId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private String queryFilesJson(String albumId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String querySql = String.format(Locale.getDefault(), "select %s from %s where %s = ? ",
                "FILES",
                "ClassAlbumTable",
                "ID");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(querySql, new String[]{albumId});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Gives the FILES string of the first matching row, or null when the ID is
                    // missing, the column is NULL, or the query throws.
                    return cursor.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {

                cursor.close();
            }
        }
        return null;
    }

    /**
     * 查询相册的文件
     *
     * @return the list
     */
    @Override
    public List<AlbumPicEntity> queryAlbumFiles(String albumId) {
        // Yields null for an unknown album or for an album with no files.
        return parseJson2Files(queryFilesJson(albumId));
    }

    private List<AlbumPicEntity> parseJson2Files(String json) {
        // Null, an empty string and an empty array all give null, never an empty list.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<AlbumPicEntity> entities = null;
        try {
            JSONArray array = new JSONArray(json);
            if (array.length() > 0) {
                entities = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws on an entry that is not an object, and the list built
                    // so far is then returned. For example, two objects followed by a number yield
                    // a two-item list.
                    JSONObject object = array.getJSONObject(i);
                    AlbumPicEntity entity = new AlbumPicEntity();
                    // Missing keys fall back to defaults: fileId becomes an empty string and
                    // fileType becomes 0.
                    entity.setFileId(object.optString("fileId"));
                    entity.setFileType(object.optInt("fileType"));
                    entities.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entities;
    }

    @Override
    public <T extends FileParam> void syncAlbumPics(int classId, String albumId, List<T> picEntities) {
        Log.d(TAG, "addAlbumPics: " + picEntities);
        // Clearing FILES first turns the append that follows into a full replacement. If the new
        // list is null or empty, the album is left with no files.
        updateFilesJson(albumId, null);
        addAlbumPics(albumId, picEntities);
    }


    @Override
    public ClassAlbumEntity queryOne(String id) {
        // Returns null when no row has this ID or the query throws. The ID comes from the argument
        // and the other fields come from column indices.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String querySql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                "ClassAlbumTable",
                "ID");
        Cursor cursor = null;
        ClassAlbumEntity entity = null;
        try {
            cursor = db.rawQuery(querySql, new String[]{id});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    entity = new ClassAlbumEntity();
                    entity.setId(id);
                    entity.setTimestamp(cursor.getLong(4));
                    entity.setClassId(cursor.getInt(2));
                    entity.setAlbumName(cursor.getString(3));
                    entity.setCover(cursor.getString(6));
                    entity.setPublisher(cursor.getInt(1));
                    entity.setFiles(parseJson2Files(cursor.getString(5)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entity;
    }

    @Override
    public List<ClassAlbumEntity> loadAlbumListDown(int classId, long lastuid) {

        // Pages by timestamp: lastuid is the TIMESTAMP of the last album already shown, and up to
        // ten older albums of the class come back newest first. For example, lastuid 5000 returns
        // the next ten rows with TIMESTAMP below 5000. Locale.US keeps the %d digits in ASCII so
        // SQLite can read them.
        String queryRefresh = String.format(Locale.US, "select * from %s where %s < %d and %s = %d order by %s desc limit 10",
                "ClassAlbumTable",
                "TIMESTAMP",
                lastuid,
                "CLASS_ID",
                classId,
                "TIMESTAMP");

        // Zero or a negative lastuid means no page has been loaded yet, so the timestamp bound is
        // dropped and the newest ten are returned.
        if (lastuid <= 0) {
            queryRefresh = String.format(Locale.US, "select * from %s where %s = %d order by %s desc limit 10",
                    "ClassAlbumTable",
                    "CLASS_ID",
                    classId,
                    "TIMESTAMP");
        }

        return executeQuery(queryRefresh);
    }

    private List<ClassAlbumEntity> executeQuery(String querySql) {
        // Returns null when there are no rows or the query throws, the same as queryClassAlbums.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        List<ClassAlbumEntity> resVector = null;
        try {
            // The values are already formatted into the SQL string, so no bind arguments are
            // passed.
            cursor = db.rawQuery(querySql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    resVector = new ArrayList<>();
                    do {
                        ClassAlbumEntity classAlbum = new ClassAlbumEntity();
                        loadAlbumEntity(cursor, classAlbum);
                        resVector.add(classAlbum);
                    } while (cursor.moveToNext());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resVector;
    }

    @Override
    public String queryCover(String id) {
        // Returns null for an unknown ID or for an album whose cover was never set.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String querySql = String.format(Locale.getDefault(), "select %s from %s where %s = ?",
                "COVER", "ClassAlbumTable",
                "ID");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(querySql, new String[]{id});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public String queryName(String id) {
        // Reads the TITLE column, which holds the album name; returns null when the ID is missing
        // or the query fails.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String querySql = String.format(Locale.getDefault(), "select %s from %s where %s = ?",
                "TITLE", "ClassAlbumTable",
                "ID");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(querySql, new String[]{id});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * Maps one row by the column positions set in createTable. Unlike queryClassAlbums, it reads
     * CLASS_ID from column 2 instead of taking it from a parameter.
     */
    private void loadAlbumEntity(Cursor cursor, ClassAlbumEntity entity) {

        entity.setClassId(cursor.getInt(2));
        entity.setPublisher(cursor.getInt(1));
        entity.setId(cursor.getString(0));
        entity.setCover(cursor.getString(6));

        entity.setAlbumName(cursor.getString(3));
        entity.setTimestamp(cursor.getLong(4));
        entity.setFiles(parseJson2Files(cursor.getString(5)));
    }


}
