/*
 * Keeps a local SQLite table that links share ids to a user id and a publish time, and reads
 * shares and attachments back through left joins with CircleTable and CircleAttachTable. The
 * single instance comes from getInstance, and createTable must have run on a database before any
 * other call uses it. Methods that take a SQLiteDatabase let their exceptions escape so the
 * caller's DbTxUtils runner sees them, while methods that fetch the database from DatabaseManager
 * catch and print errors. Column positions in select * results depend on this table's column order
 * (SHARE_ID, USER_ID, SHARE_PUB_TIME) followed by the joined table's columns.
 */
package com.dravivan.sdklib.module.circle.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.circle.local.Interface.ICircleUserTable;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleBaseEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class CircleUserTable implements ICircleUserTable{

    private CircleUserTable() {
    }

    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static CircleUserTable instance;

    static synchronized CircleUserTable getInstance(){
        if (instance == null){
            instance = new CircleUserTable();
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        //唯一标识id
        String createTable = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s INTEGER, %s LONG)",
                "CircleUserTable", "SHARE_ID", "USER_ID", "SHARE_PUB_TIME");

        YLog.d(getClass().getName(), createTable);
        db.execSQL(createTable);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // CREATE TABLE IF NOT EXISTS leaves an existing table untouched, so this adds no columns
        // to an older table.
        createTable(db);
    }

    private boolean isExist(SQLiteDatabase db, String shareId, int userId) {
        boolean ret = false;
        // The share id is bound as an argument, while the user id is formatted in as a number;
        // Locale.US keeps %d output as plain ASCII digits.
        String sql = String.format(Locale.US, "select count(*) from %s where %s=? and %s=%d",
                "CircleUserTable",
                "SHARE_ID",
                "USER_ID", userId);

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(shareId)});
            if (null != cursor && cursor.moveToFirst()) {
                // count(*) always returns one row, so a missing match yields 0 and false rather
                // than an empty cursor.
                ret = cursor.getInt(0) > 0 ? true : false;
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return ret;
    }

    private void clear(SQLiteDatabase db, int userId){
        // Removes every link for this user, whatever its share id.
        String sql = String.format(Locale.US, "delete from %s where %s = %d",
                "CircleUserTable", "USER_ID", userId);
        db.execSQL(sql);
    }

    @Override
    public void resetDatas(final int userId, final List<CircleBaseEntity> entities) {
        // Clears the user's rows and then inserts the new list, both through the database handle
        // the runner receives; a null or empty list therefore just empties the user's rows.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                //删除所有
                clear(database, userId);
                //插入本次的关系
                if (null != entities && !entities.isEmpty()){
                    //插入对象
                    for (CircleBaseEntity entity : entities){
                        // Uses the throwing insert, so a repeated share id in the list raises an
                        // SQLException from the primary key inside the runner.
                        insertOne(entity, database, userId);
                    }
                }
            }
        });
    }

    /**
     * Throws on failure, for use inside a runner; the values order matches the column list,
     * pubTime into SHARE_PUB_TIME and userId into USER_ID.
     */
    public void insertOne(CircleBaseEntity entity, SQLiteDatabase db, int userId) {
        String sql = String.format(Locale.US,
                "insert into %s (%s,%s,%s) values (?,%d,%d)",
                "CircleUserTable",
                "SHARE_ID",
                "SHARE_PUB_TIME",
                "USER_ID",
                entity.getPubTime(),
                userId);

        db.execSQL(sql, new Object[]{String.valueOf(entity.getCircleId())});
    }

    @Override
    public void insertOne(CircleBaseEntity entity, int userId) {
        // Uses the shared database directly, outside any runner, and only prints an SQLException
        // such as a repeated share id.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.US, "insert into %s (%s,%s,%s ) values (?,%d,%d)",
                "CircleUserTable",
                "SHARE_ID",
                "SHARE_PUB_TIME",
                "USER_ID",
                entity.getPubTime(),
                userId);
        try {
            db.execSQL(sql, new Object[]{String.valueOf(entity.getCircleId())});
        }catch (SQLException e){
            e.printStackTrace();
        }
    }


    @Override
    public void insertOne(SQLiteDatabase db, CircleBaseEntity entity, int userId){
        String sql = String.format(Locale.US,
                "insert into %s (%s,%s,%s) values (?,%d,%d)",
                "CircleUserTable",
                "SHARE_ID",
                "SHARE_PUB_TIME",
                "USER_ID",
                entity.getPubTime(),
                userId);

        db.execSQL(sql, new Object[]{String.valueOf(entity.getCircleId())});
    }


    @Override
    public void addDatas(final int userId, final List<CircleBaseEntity> entities) {
        // Returns before opening a runner when there is nothing to add.
        if (null == entities || entities.isEmpty()){
            return;
        }

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
               //插入对象
                for (CircleBaseEntity entity : entities){
                    // The check matches both share id and user id, while the key is the share id
                    // alone, so an id already stored under another user reaches the insert and the
                    // key constraint rejects it.
                    if (!isExist(database, entity.getCircleId(), userId)){
                        insertOne(entity, database, userId);
                    }
                }
            }
        });

    }


    @Override
    public List<CircleEntity> loadShareListDown(int userId, long pubTime) {
        List<CircleEntity> ret = null;
        String sql = String.format(Locale.US,
                "select * from %s left join %s on %s.%s = %s.%s where %s < %d and %s = %d order by %s desc limit 10",
                "CircleUserTable",
                "CircleTable",
                "CircleUserTable",
                "SHARE_ID",
                "CircleTable",
                "SHARE_ID",
                "SHARE_PUB_TIME",
                pubTime,
                "USER_ID",
                userId,
                "SHARE_PUB_TIME");

        // A zero or negative pubTime drops the time bound and returns the newest ten.
        if (pubTime <= 0){
            sql = String.format(Locale.US,
                    "select * from %s left join %s on %s.%s = %s.%s where %s = %d order by %s desc limit 10",
                    "CircleUserTable",
                    "CircleTable",
                    "CircleUserTable",
                    "SHARE_ID",
                    "CircleTable",
                    "SHARE_ID",
                    "USER_ID",
                    userId,
                    "SHARE_PUB_TIME"
                    );
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            // The left join keeps a share even when CircleTable has no matching row; those columns
            // then read as null.
            cursor = db.rawQuery(sql, null);
            if (null != cursor && cursor.moveToFirst()) {
                ret = new ArrayList<>();
                do {
                    CircleEntity base = new CircleEntity();
                    loadCircleEntity(cursor, base);
                    ret.add(base);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (null != cursor){
                cursor.close();
            }
        }
        // Returns null, not an empty list, when nothing matches or the query fails.
        return ret;
    }

    @Override
    public CircleEntity queryCircle(int userId, String shareId) {
        CircleEntity share = null;

        // The filter is on the share id only; userId takes no part in the query.
        String sql = String.format(Locale.getDefault(),
                "select * from %s left join %s on %s.%s = %s.%s where %s.%s = ?",
                "CircleUserTable",
                "CircleTable",
                "CircleUserTable",
                "SHARE_ID",
                "CircleTable",
                "SHARE_ID",
                "CircleUserTable",
                "SHARE_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(shareId)});
            // Only the first joined row is read.
            if (null != cursor && cursor.moveToFirst()) {
                share = new CircleEntity();
                loadCircleEntity(cursor, share);
            }
        }catch (Exception e){
            YLog.e(TAG, e);
        }finally {
            if (null != cursor){
                cursor.close();
            }
        }
        return share;
    }


    @Override
    public List<FileParam> queryUserShareAtts(int userId) {
        List<FileParam> ret = null;
        // file types 2 and 7 are left out
        String sql = String.format(Locale.US,
                "select * from %s left join %s on %s.%s = %s.%s where %s = %d and  %s != %d and %s != %d order by %s desc limit 3",
                "CircleUserTable",
                "CircleAttachTable",
                "CircleUserTable",
                "SHARE_ID",
                "CircleAttachTable",
                "SHARE_ID",
                "USER_ID",
                userId,
                "ATTACH_FILE_TYPE",
                2,
                "ATTACH_FILE_TYPE",
                7,
                "SHARE_PUB_TIME"
                );

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (null != cursor && cursor.moveToFirst()) {
                ret = new ArrayList<>();
                do {
                    FileParam file = new FileParam();
                    // Positions 5 and 6 are the third and fourth columns of CircleAttachTable,
                    // counted after this table's three columns.
                    file.setFileId(cursor.getString(5));
                    file.setFileType(cursor.getInt(6));
                    ret.add(file);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
            // A failure partway through discards any partly filled list, so callers get null.
            ret = null;
        }finally {
            if (null != cursor){
                cursor.close();
            }
        }
        return ret;
    }

    @Override
    public void deleteOne(String shareId) {
        // Deletes the link for this share id for every user; SQLException is printed and
        // swallowed.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "CircleUserTable", "SHARE_ID");

        try {
            db.execSQL(sql, new Object[]{String.valueOf(shareId)});
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    public void deleteOne(SQLiteDatabase db, String shareId){
        // Variant for a runner's database, letting exceptions reach the caller.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "CircleUserTable", "SHARE_ID");

        db.execSQL(sql, new Object[]{String.valueOf(shareId)});
    }

    /**
     * Maps one joined row into the entity; index 0 and 2 come from this table, the rest from
     * CircleTable by position, so a change to either table's column order shifts these reads.
     */
    private void loadCircleEntity(Cursor cursor, CircleEntity base){
        base.setCircleId(cursor.getString(0));
        base.setPubTime(cursor.getLong(2));
        base.setCircleTitle(cursor.getString(6));
        base.setContentTitle(cursor.getString(10));
        base.setDetailContent(cursor.getString(12));
        base.setFileContentId(cursor.getString(13));
        base.setCommentCount(cursor.getInt(11));
        base.setPariseCount(cursor.getInt(7));
        base.setContentId(cursor.getString(17));
        base.setHasAttachs((cursor.getInt(14) == 1));
        if (base.isHasAttachs()){
            // Runs a separate attachment query for each row whose flag column equals 1, so a page
            // of ten can issue up to ten extra queries.
            CircleTableManager.getShareAttachTable().queryAttachs(base);
        }
        base.setHasContent((cursor.getInt(8) == 1));
        base.setLinkUrl(cursor.getString(15));
        base.setPubUserId(cursor.getInt(4));
        base.setPicLogo(cursor.getString(16));
    }

    private static final String TAG = "CircleUserTable";
}
