/*
 * Stores attachment metadata for leave messages, keyed by an owner id plus a leave type.
 * insertAttachs replaces the whole attachment set for one id and type by deleting then inserting
 * through DbTxUtils. queryAttachs, queryAttachById and isAttachEmpty read rows back, and the first
 * two map each row to a FileParam through the shared positional mapping in updateData. Inserts
 * never write the upload-status column, so each new row starts at its default of 10.
 */
package com.dravivan.sdklib.module.org.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.org.local.Interface.ILeaveMsgAttachTable;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

/**
 * 留言附件表
 */
class LeaveMsgAttachTable implements ILeaveMsgAttachTable {
    /**
     * Shared, package-private singleton, created lazily under the class lock.
     */
    private static LeaveMsgAttachTable instance;

    private LeaveMsgAttachTable() {
    }

    static synchronized LeaveMsgAttachTable getInstance() {
        if (instance == null) {
            instance = new LeaveMsgAttachTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // 上传状态默认值为 10
        String sql = String.format(Locale.US, "CREATE TABLE " +
                        "IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s INTEGER, %s TEXT, %s INTEGER default %d, %s INTEGER default 0, %s INTEGER default 0, %s TEXT)"
                , TABLE_NAME, ACTIVE_ATTACH_ID, ACTIVE_ID, ACTIVE_ATTACH_FILE_ID, ACTIVE_ATTACH_FILE_TYPE, ACTIVE_ATTACH_FILE_DURATION, ACTIVE_ATTACH_FILE_NAME, FILE_UPDATE_STATUS, 10, PIC_W, PIC_H, LEAVE_TYPE);
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void insertAttachs(final String activeId, final List<FileParam> attachs, final int type) {
        // A null or empty list returns before the delete, so old attachments for that id and type
        // are kept, not cleared.
        if (attachs == null || attachs.isEmpty()) {
            return;
        }
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // Deleting first makes the insert a full replacement, so saving the same list
                // twice leaves one copy.
                delAttach(db, activeId, type);
                String sql = String.format(Locale.getDefault(), "insert into %s(%s, %s, %s, %s, %s,%s,%s,%s) values (?, ?, ?, ?, ?,?,?,?)",
                        TABLE_NAME, ACTIVE_ID, ACTIVE_ATTACH_FILE_ID, ACTIVE_ATTACH_FILE_TYPE, ACTIVE_ATTACH_FILE_DURATION, ACTIVE_ATTACH_FILE_NAME, PIC_W, PIC_H, LEAVE_TYPE);
                for (int i = 0; i < attachs.size(); i++) {
                    FileParam attach = attachs.get(i);
                    // Numeric values are bound as strings and stored through the INTEGER columns'
                    // affinity. The id and status columns are left out, so they take the
                    // autoincrement value and the default of 10.
                    db.execSQL(sql, new Object[]{activeId, attach.getFileId(),
                            String.valueOf(attach.getFileType()), String.valueOf(attach.getDuration()), attach.getFileName(), String.valueOf(attach.getPicW()), String.valueOf(attach.getPicH()), type});
                }
            }
        });

    }

    @Override
    public void queryAttachs(String contentId, List<FileParam> list, int leaveType) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Only the content id is a bound parameter; the leave type is formatted into the SQL as a
        // number.
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s=%d", TABLE_NAME, ACTIVE_ID, LEAVE_TYPE, leaveType);
        YLog.d(getClass().getName(), sql);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{contentId});
            // Rows are appended to the caller's list without clearing it, so anything already in
            // the list stays ahead of the results.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    FileParam attach = new FileParam();
                    updateData(attach, cursor);
                    list.add(attach);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void updateData(FileParam attach, Cursor cursor) {
        // Column 1 (owner id) and column 9 (leave type) are not copied into the FileParam.
        attach.setFileId(cursor.getString(2));
        attach.setFileType(cursor.getInt(3));
        attach.setDuration(cursor.getInt(4));
        attach.setFileName(cursor.getString(5));
        attach.setPicW(cursor.getInt(7));
        attach.setPicH(cursor.getInt(8));
        attach.setUpStatus(cursor.getInt(6));

    }


    @Override
    public void delAttach(SQLiteDatabase db, String activeId, int leaveType) {
        // Removes only the rows with this leave type; the two-argument overload below removes the
        // id's rows for every type.
        String sql = String.format(Locale.US, "delete from %s where %s = ? and %s = %d", TABLE_NAME, ACTIVE_ID, LEAVE_TYPE, leaveType);
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql, new Object[]{activeId});
    }

    @Override
    public void delAttach(SQLiteDatabase db, String contentId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ? ", TABLE_NAME, ACTIVE_ID);
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql, new Object[]{contentId});
    }

    @Override
    public FileParam queryAttachById(String fileId, int leaveType) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s = %d", TABLE_NAME, ACTIVE_ATTACH_FILE_ID, LEAVE_TYPE, leaveType);
        YLog.d(getClass().getName(), sql);
        Cursor cursor = null;
        FileParam attach = null;
        try {
            cursor = db.rawQuery(sql, new String[]{fileId});
            // Each matching row overwrites attach, so the last match is returned. The result is
            // null when nothing matches or the query throws.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    attach = new FileParam();
                    updateData(attach, cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return attach;
    }

    @Override
    public boolean isAttachEmpty(String contentId,int leaveType) {
        // Both values are bound as strings. SQLite gives the bound leave type the column's numeric
        // affinity, so "1" still matches a stored 1.
        String sql = String.format("select count(*) from %s where %s=? and %s=?", TABLE_NAME, ACTIVE_ID, LEAVE_TYPE);
        SQLiteDatabase sqLite = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = sqLite.rawQuery(sql, new String[]{contentId, String.valueOf(leaveType)});
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count <= 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A failed query or missing count row also reports empty.
        return true;
    }
}
