/*
 * Stores attachment file records for each share or org id in the table OrgAttachTable and reads
 * them back into FileParam objects through a singleton. createTable builds the full schema, and
 * updateTable adds the newer columns to older tables. insertAttachs replaces a share's whole
 * attachment set: it deletes the rows by ORG_ID, then writes the list inside one DbTxUtils
 * transaction. Reads copy columns by position in updateData. The update methods change the file
 * id, active name or upload status on rows matched by name or file id. SQLException from these
 * calls is printed and not rethrown.
 */
package com.dravivan.sdklib.module.org.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.org.local.Interface.IOrgAttachTable;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

@Deprecated
class OrgAttachTable implements IOrgAttachTable {

    private static OrgAttachTable instance;

    private OrgAttachTable() {
    }

    static synchronized OrgAttachTable getInstance() {
        if (instance == null) {
            instance = new OrgAttachTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // This column order fixes the positions that updateData reads: 0 ATTACH_ID, 1 ORG_ID, 2
        // ATTACH_FILE_ID, 3 type, 4 duration, 5 ACTIVE_ATTACH_FILE_NAME, 6 FILE_UPDATE_STATUS, 7
        // PIcW, 8 picH.
        String sql =
                String.format(Locale.US,
                        "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s "
                                + "TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER, %s TEXT,%s text," +
                                "%s INTEGER default %d, %s INTEGER default 0, %s INTEGER default 0)",
                        "OrgAttachTable", "ATTACH_ID",
                        "ORG_ID", "ATTACH_FILE_ID",
                        "ATTACH_FILE_TYPE", "ATTACH_FILE_DURATION",
                        "ACTIVE_ATTACH_FILE_NAME",
                        "FILE_UPDATE_STATUS",
                        10, "PIcW",
                        "picH");
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {

        // Each column is checked separately, so an up-to-date table is left alone. Missing columns
        // are appended in the order createTable declares them, which keeps positional reads
        // aligned. Existing rows get status 10 and sizes 0, the same defaults createTable uses.
        createTable(db);
        if (!DatabaseManager.fieldExist(db, "OrgAttachTable",
                "ACTIVE_ATTACH_FILE_NAME")) {
            db.execSQL(String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s TEXT",
                    "OrgAttachTable",
                    "ACTIVE_ATTACH_FILE_NAME"));
        }

        if (!DatabaseManager.fieldExist(db, "OrgAttachTable",
                "FILE_UPDATE_STATUS")) {
            db.execSQL(String
                    .format(Locale.US, "ALTER TABLE %s ADD %s INTEGER DEFAULT %d",
                            "OrgAttachTable",
                            "FILE_UPDATE_STATUS",
                            10));
        }

        if (!DatabaseManager.fieldExist(db, "OrgAttachTable", "PIcW")) {
            db.execSQL(String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s INTEGER DEFAULT " +
                    "0", "OrgAttachTable", "PIcW"));
        }

        if (!DatabaseManager.fieldExist(db, "OrgAttachTable", "picH")) {
            db.execSQL(String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s INTEGER DEFAULT " +
                    "0", "OrgAttachTable", "picH"));
        }
    }

    @Override
    public synchronized void insertAttachs(String shareId, final List<FileParam> params) {

        delAttachByShareId(shareId);

        final String sql =
                String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s) values (?, ?, ?," +
                                " ?)", "OrgAttachTable", "ORG_ID",
                        "ATTACH_FILE_ID", "ATTACH_FILE_TYPE",
                        "ATTACH_FILE_DURATION");
        YLog.d(getClass().getName(), sql);

        final String orgId = shareId;
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                int i = 0;
                // Every value is bound as a string. New rows leave ACTIVE_ATTACH_FILE_NAME null
                // and take the defaults, status 10 and picture sizes 0.
                while (i < params.size()) {
                    FileParam fileParam = params.get(i);
                    db.execSQL(sql, new String[]{orgId, fileParam.getFileId(),
                            String.valueOf(fileParam.getFileType()),
                            String.valueOf(fileParam.getDuration())});
                    i++;
                }
            }
        });
    }

    @Override
    public synchronized void queryAttachs(String shareId, List<FileParam> params) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql =
                String.format(Locale.getDefault(), "select * from %s where %s = ?",
                        "OrgAttachTable", "ORG_ID");
        YLog.d(getClass().getName(), sql);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{shareId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    FileParam fileParam = new FileParam();
                    updateData(fileParam, cursor);
                    params.add(fileParam);
                } while (cursor.moveToNext());
            }
        } catch (Exception pE) {
            pE.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copies one row into pFileParam by column position; ATTACH_ID and ORG_ID (0 and 1) are not
     * read.
     */
    private void updateData(FileParam pFileParam, Cursor pCursor) {
        pFileParam.setFileId(pCursor.getString(2));
        pFileParam.setFileType(pCursor.getInt(3));
        pFileParam.setDuration(pCursor.getInt(4));

        pFileParam.setFileName(pCursor.getString(5));
        pFileParam.setPicW(pCursor.getInt(7));
        pFileParam.setPicH(pCursor.getInt(8));
        pFileParam.setUpStatus(pCursor.getInt(6));
    }

    @Override
    public synchronized void delAttachByShareId(String shareId) {

        String sql =
                String.format(Locale.getDefault(), "delete from %s where %s = ?",
                        "OrgAttachTable", "ORG_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(getClass().getName(), sql);

        try {
            db.execSQL(sql, new Object[]{shareId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateAttachByName(String newFid, String newActiveName, String
            oldActiveName) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.getDefault(),
                "update %s " +
                        "set %s=?," +
                        "%s=? " +
                        "where %s = ?",
                "OrgAttachTable",
                "ATTACH_FILE_ID",
                "ACTIVE_ATTACH_FILE_NAME",
                "ACTIVE_ATTACH_FILE_NAME");

        try {
            db.execSQL(sql, new Object[]{newFid, newActiveName, oldActiveName});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateAttachStausById(String oldFileId, int status) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        // The status is written into the SQL as an integer literal, so status 3 gives set
        // FILE_UPDATE_STATUS=3. Every row that carries oldFileId is updated.
        String sql = String.format(Locale.US,
                "update %s " +
                        "set %s=%d " +
                        "where %s = ?",
                "OrgAttachTable",
                "FILE_UPDATE_STATUS", status,
                "ATTACH_FILE_ID");

        try {
            db.execSQL(sql, new Object[]{oldFileId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryAttachById(String oldFileId, FileParam pFileParam) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql =
                String.format(Locale.getDefault(), "select * from %s where %s = ?",
                        "OrgAttachTable", "ATTACH_FILE_ID");
        YLog.d(getClass().getName(), sql);

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{oldFileId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    updateData(pFileParam, cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception pE) {
            pE.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
