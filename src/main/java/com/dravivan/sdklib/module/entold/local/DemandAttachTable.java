/*
 * Keeps each demand's attachment list in a local SQLite table, one row per file, keyed by an
 * auto-increment ATTACH_ID and grouped by DEMAND_ID. One shared instance serves all callers. Its
 * row methods are synchronized on it and fetch the database from DatabaseManager on every call.
 * Writes replace a demand's whole list: insertAttachs first clears the demand's rows through
 * delAttachByDemandId, then adds each file. Reads rebuild FileParam objects from columns 2 to 4
 * and append them to a list the caller supplies.
 */
package com.dravivan.sdklib.module.entold.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.entold.local.Interface.IDemandAttachTable;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

/**
 * 需求附件表
 */

class DemandAttachTable implements IDemandAttachTable {

    private static DemandAttachTable instance;

    private DemandAttachTable() {
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls cannot build two.
     */
    public static synchronized DemandAttachTable getInstance() {
        if (instance == null) {
            instance = new DemandAttachTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Column order fixes the cursor indexes used by the queries: 0 ATTACH_ID, 1 DEMAND_ID, 2
        // file id, 3 type, 4 duration. IF NOT EXISTS makes repeated calls harmless, which
        // updateTable relies on.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (" +
                        "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "%s TEXT NOT NULL, " +   //需求id
                        "%s TEXT NOT NULL, " +   //附件id
                        "%s INTEGER, " +     //文件类型
                        "%s TEXT" +     //文件时长
                        ")",
                "DemandAttachTable",
                "ATTACH_ID",
                "DEMAND_ID",
                "ATTACH_FILE_ID",
                "ATTACH_FILE_TYPE",
                "ATTACH_FILE_DURATION");
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // No column changes are made here, so an upgrade only makes sure the table exists.
        createTable(db);
    }

    @Override
    public synchronized void insertAttachs(String demandid, List<FileParam> attachs) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Clearing first makes the call a replacement, so two calls with the same list leave one
        // copy and an empty list just removes the demand's attachments. attachs must not be null,
        // because the delete has already run when size() is reached. The instance lock is
        // reentrant, so this nested synchronized call proceeds.
        delAttachByDemandId(demandid);
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s) values (?, ?, ?, ?)",
                "DemandAttachTable",
                "DEMAND_ID",
                "ATTACH_FILE_ID",
                "ATTACH_FILE_TYPE",
                "ATTACH_FILE_DURATION");
        for (int i = 0; i < attachs.size(); i++) {
            FileParam param = attachs.get(i);
            // Type and duration are bound as strings. The duration stays text in its TEXT column,
            // and the queries read it back with getInt, which converts it.
            db.execSQL(sql, new String[]{demandid, param.getFileId(), String.valueOf(param.getFileType()), String.valueOf(param.getDuration())});
        }
    }

    @Override
    public synchronized void queryAttachs(String demandid, List<FileParam> list) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", "DemandAttachTable",
                "DEMAND_ID");
        // String.valueOf turns a null demandid into the text "null", so only rows holding that
        // text would match.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(demandid)});
        if (cursor != null)
            try {
                if (cursor.moveToFirst()) {
                    do {
                        FileParam param = new FileParam();
                        // Indexes follow the column order in createTable; rows are appended, so
                        // entries already in the list are kept.
                        param.setFileId(cursor.getString(2));
                        param.setFileType(cursor.getInt(3));
                        param.setDuration(cursor.getInt(4));
                        list.add(param);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
    }

    @Override
    public synchronized boolean queryTypeAttachs(String demandid, List<FileParam> list, int maxCount, int fileType) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // fileType is written into the SQL with %d under Locale.US so the number uses ASCII
        // digits, while the demand id stays a bound parameter.
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s=%d", "DemandAttachTable",
                "DEMAND_ID", "ATTACH_FILE_TYPE", fileType);
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(demandid)});
        if (cursor != null)
            try {
                if (cursor.moveToFirst()) {
                    do {
                        FileParam param = new FileParam();
                        param.setFileId(cursor.getString(2));
                        param.setFileType(cursor.getInt(3));
                        param.setDuration(cursor.getInt(4));
                        list.add(param);
                        // The size check counts entries the caller already had. Example: empty
                        // list, maxCount 3, five matching rows gives three added and true
                        // returned, and finally still closes the cursor. Two matching rows add two
                        // and fall through to false. At least one row is added before the first
                        // check.
                        if(list.size()>=maxCount)
                            return true;
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        // Reached when the rows run out before maxCount, when none match, when the cursor is null,
        // or after a caught exception.
        return false;
    }

    @Override
    public synchronized void delAttachByDemandId(String demandId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", "DemandAttachTable",
                "DEMAND_ID");
        db.execSQL(sql, new Object[]{demandId});
    }

    @Override
    public synchronized void delAllAttachs() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s", "DemandAttachTable");
        db.execSQL(sql);
    }


}
