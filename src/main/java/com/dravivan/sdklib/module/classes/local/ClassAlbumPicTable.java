/*
 * Caches the pictures of class albums locally, one row per file, and pages through them newest
 * first. insertList replaces an album's cached rows. It first deletes every row for that album id,
 * then inserts the given entities through DbTxUtils.executeInTx, skipping any whose file id is
 * already in the table. loadAlbumPicListDown reads pages of up to 100 rows ordered by timestamp.
 * loadAlbumPicEntity maps each row using the column order that createTable fixes, and createTable
 * must have run before any of this.
 */
package com.dravivan.sdklib.module.classes.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IClassAlbumPicTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AlbumPicEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClassAlbumPicTable implements IClassAlbumPicTable {

    /**
     * Lazily created singleton, double-checked under the class lock.
     */
    private static ClassAlbumPicTable _this;

    private ClassAlbumPicTable() {}

    public static ClassAlbumPicTable getInstance(){
        if(_this == null){
            synchronized (ClassAlbumPicTable.class){
                if(_this == null){
                    _this = new ClassAlbumPicTable();
                }
            }
        }
        return _this;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Column order here defines the positions loadAlbumPicEntity reads.
        String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (%s TEXT , %s LONG ,%s TEXT ,%s INTEGER,%s INTEGER)","ClassAlbumPicTable", "ALBUM_ID", "TIMESTAMP","FILE_ID","PUBLISHER","FILE_TYPE");
        YLog.d(sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * Pages downward in time. With timestamp 1500 it returns that album's rows whose TIMESTAMP is
     * below 1500, newest first, at most 100; a timestamp of 0 or less drops the bound and returns
     * the newest 100. Passing the smallest timestamp of one page fetches the next page. Returns
     * null instead of an empty list when nothing matches or the query fails.
     */
    @Override
    public List<AlbumPicEntity> loadAlbumPicListDown(String albumId, long timestamp) {
        List<AlbumPicEntity> picEntities = null;
        // The timestamp is formatted into the SQL text with Locale.ROOT so its digits stay ASCII
        // whatever the device locale; only albumId is a bound parameter.
        String sql = String.format(Locale.ROOT,"select * from %s where %s < %d and %s = ? order by %s desc limit 100", "ClassAlbumPicTable","TIMESTAMP",timestamp,"ALBUM_ID","TIMESTAMP");
        if(timestamp <= 0){
            sql = String.format(Locale.getDefault(),"select * from %s where %s = ? order by %s desc limit 100", "ClassAlbumPicTable","ALBUM_ID","TIMESTAMP");
        }
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql,new String[]{albumId});
            if(cursor != null && cursor.moveToFirst()){
                picEntities = new ArrayList<>();
                do {
                    AlbumPicEntity entity = new AlbumPicEntity();
                    loadAlbumPicEntity(cursor,entity);
                    picEntities.add(entity);
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return picEntities;
    }

    @Override
    public void insertList(final List<AlbumPicEntity> picEntities, String albumId) {
        // The delete runs before the empty check and outside the runner, so a null or empty list
        // clears the album's cache.
        deleteAll(albumId);
        if(picEntities == null || picEntities.isEmpty()){
            return;
        }
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                // Each entity goes through insertOne on the runner's db. Entities whose FILE_ID
                // already exists are skipped, so a file that appears twice in one list is stored
                // once.
                for(AlbumPicEntity entity : picEntities){
                    insertOne(entity,db);
                }
            }
        });

    }

    /**
     * Reports whether any row, in any album, already holds fileId. It is synchronized on this
     * instance, and query errors are not caught here but propagate to the caller.
     */
    private synchronized boolean exist(SQLiteDatabase db,String fileId){
        boolean flag = false;
        String sql = String.format("select * from %s where %s=?","ClassAlbumPicTable","FILE_ID");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql,new String[]{fileId});
            if(cursor != null && cursor.moveToFirst()){
                flag = true;
                return flag;
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * Insert failures are printed and swallowed, so one bad row does not stop the loop in
     * insertList.
     */
    private void insertOne(AlbumPicEntity picEntity,SQLiteDatabase db){
        if(exist(db,picEntity.getFileId())){
            return;
        }
        String insertSql = String.format(Locale.getDefault(),"insert into %s (%s,%s,%s,%s,%s) values (?,?,?,?,?)","ClassAlbumPicTable", "ALBUM_ID", "TIMESTAMP","FILE_ID","PUBLISHER","FILE_TYPE");
        try {
            db.execSQL(insertSql,new Object[]{picEntity.getAlbumId(),picEntity.getTimestamp(),picEntity.getFileId(),picEntity.getPublisher(),picEntity.getFileType()});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes every cached picture of one album. Errors are printed, and an unknown id matches no
     * rows.
     */
    public void deleteAll(String albumId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),"delete from %s where %s = ?", "ClassAlbumPicTable", "ALBUM_ID");
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{albumId});
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads by position, so these indices must match createTable: 0 ALBUM_ID, 1 TIMESTAMP, 2
     * FILE_ID, 3 PUBLISHER, 4 FILE_TYPE.
     */
    private void loadAlbumPicEntity(Cursor cursor,AlbumPicEntity entity){
        entity.setPublisher(cursor.getInt(3));
        entity.setAlbumId(cursor.getString(0));
        entity.setFileId(cursor.getString(2));
        entity.setFileType(cursor.getInt(4));
        entity.setTimestamp(cursor.getLong(1));
    }
}
