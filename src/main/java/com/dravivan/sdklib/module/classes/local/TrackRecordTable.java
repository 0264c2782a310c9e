/*
 * Stores track records in a seven-column local table named TrackRecordTable, reached through a
 * lazily created singleton. createTable defines the schema, and updateTable only reruns it. Writes
 * go through insertOne, which first calls exist and skips any record whose ID is already stored,
 * so an existing row is never overwritten. insertList runs those inserts inside
 * DbTxUtils.executeInTx. queryOne maps a row back by column position, so the column order in
 * createTable, the insert statement and the reads must agree.
 */
package com.dravivan.sdklib.module.classes.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.ITrackRecordTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.TrackRecordEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

public class TrackRecordTable implements ITrackRecordTable {

    private static TrackRecordTable instance = null;


    private TrackRecordTable() {

    }

    /**
     * The lock is taken only while no instance exists, and the second null check stops two threads
     * that both passed the first check from each creating an instance.
     */
    public static TrackRecordTable getInstance() {
        if (instance == null) {
            synchronized (TrackRecordTable.class) {
                if (instance == null) {
                    instance = new TrackRecordTable();
                }
            }
        }

        return instance;
    }


    @Override
    public void createTable(SQLiteDatabase database) {

        // This column order sets the positions queryOne reads through select *: ID 0, TRACK_NAME
        // 1, TIMESTAMP 2, PUBLISHER 3, FILE_NAME 4, FILE_ID 5, CLASS_ID 6. ID is the primary key.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY," +
                        "%s TEXT, %s TEXT ,%s INTEGER,%s TEXT,%s TEXT,%s INTEGER)",
                "TrackRecordTable",
                "ID",
                "TRACK_NAME",
                "TIMESTAMP",
                "PUBLISHER",
                "FILE_NAME",
                "FILE_ID",
                "CLASS_ID");

        YLog.d(sql);

        database.execSQL(sql);

    }

    @Override
    public void updateTable(SQLiteDatabase database) {

        // With IF NOT EXISTS this creates the table only when it is absent, so an existing table
        // keeps its columns unchanged.
        createTable(database);

    }


    @Override
    public void insertList(final List<TrackRecordEntity> trackRecordEntities) {

        // Each entity passes through insertOne, so an ID already in the table or repeated in the
        // list is skipped rather than inserted again.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                for (TrackRecordEntity trackRecordEntity : trackRecordEntities) {
                    insertOne(trackRecordEntity);
                }

            }
        });
    }

    @Override
    public void insertOne(final TrackRecordEntity trackRecordEntity) {

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        if (exist(database, trackRecordEntity.getId())) {
            return;
        }

        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?)",
                "TrackRecordTable",
                "ID",
                "TRACK_NAME",
                "TIMESTAMP",
                "PUBLISHER",
                "FILE_NAME",
                "FILE_ID",
                "CLASS_ID");

        // Values must follow the column list one for one. For example, getRecordName fills
        // TRACK_NAME at position 1.
        Object[] bindValues = {
                trackRecordEntity.getId(),
                trackRecordEntity.getRecordName(),
                trackRecordEntity.getTimestamp(),
                trackRecordEntity.getPublisher(),
                trackRecordEntity.getFileName(),
                trackRecordEntity.getFileID(),
                trackRecordEntity.getClassID()
        };


        database.execSQL(sql, bindValues);
    }

    private synchronized boolean exist(SQLiteDatabase database, String recordID) {

        boolean ret = false;

        String sql = String.format("select * from %s where %s=?",
                "TrackRecordTable",
                "ID");

        Cursor cursor = null;

        try {
            // A null cursor counts as not found. With no catch here, a query error reaches
            // insertOne's caller, while finally still closes the cursor on both return paths.
            cursor = database.rawQuery(sql, new String[]{recordID});
            if (cursor == null) {
                return ret;
            }

            if (cursor.moveToFirst()) {
                return true;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    @Override
    public TrackRecordEntity queryOne(String recordId) {
        TrackRecordEntity trackRecordEntity = null;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                "TrackRecordTable",
                "ID");

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, new String[]{
                    recordId
            });

            // Only the first matching row is mapped, and its ID comes from the argument, not from
            // column 0.
            if (cursor != null && cursor.moveToFirst()) {
                trackRecordEntity = new TrackRecordEntity();
                trackRecordEntity.setId(recordId);
                trackRecordEntity.setRecordName(cursor.getString(1));
                trackRecordEntity.setFileID(cursor.getString(5));
                trackRecordEntity.setTimestamp(cursor.getLong(2));
                trackRecordEntity.setPublisher(cursor.getInt(3));
                trackRecordEntity.setClassID(cursor.getInt(6));
                trackRecordEntity.setFileName(cursor.getString(4));

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return trackRecordEntity;

    }
}
