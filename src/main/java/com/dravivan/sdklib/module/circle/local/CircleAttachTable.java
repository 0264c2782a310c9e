/*
 * Keeps a local SQLite (WCDB) table of circle attachments, one row per file, keyed by the share id
 * of the circle that owns it. A single lazily created instance serves every caller. updateTable
 * builds the table or adds missing columns, insertAttachs replaces a share's set of rows, and the
 * query methods turn rows back into FileParam objects through updateData, which reads columns by
 * position. Some methods take the database from the caller; others fetch it from DatabaseManager
 * themselves. Failures in most query and update calls are printed and swallowed.
 */
package com.dravivan.sdklib.module.circle.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.circle.local.Interface.ICircleAttachTable;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * { "CircleAttachTable" : {cid to findout the table info, share_id to findout the circle info, attach_file_id to findout the file info, attach_file_type to findout the file type, }}
 */
class CircleAttachTable implements ICircleAttachTable
{
    private CircleAttachTable() {}
    private static  CircleAttachTable instance;
    /**
     * The lock on the class makes concurrent first calls share one instance instead of each
     * building its own.
     */
    static synchronized CircleAttachTable getInstance()
    {
        if (instance == null)
        {
            instance = new CircleAttachTable();
        }

        return instance;
    }

    /**
     * 创建表
     **/
    public void createTable(SQLiteDatabase sqLiteDatabase)
    {
        // Column order here fixes the cursor positions updateData relies on: 0 ATTACH_ID, 1
        // SHARE_ID, 2 ATTACH_FILE_ID, 3 ATTACH_FILE_TYPE, 4 ATTACH_FILE_DURATION, 5
        // ACTIVE_ATTACH_FILE_NAME, 6 FILE_UPDATE_STATUS, 7 PIcW, 8 picH. FILE_UPDATE_STATUS
        // defaults to 10 when a row is inserted without it.
        String createTableSql = String.format(Locale.ROOT, "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT NOT NULL, %s TEXT NOT NULL, %s INTEGER, %s TEXT,%s text,%s INTEGER default %d, %s INTEGER default 0, %s INTEGER default 0)",
                "CircleAttachTable",
                "ATTACH_ID",
                "SHARE_ID",
                "ATTACH_FILE_ID",
                "ATTACH_FILE_TYPE",
                "ATTACH_FILE_DURATION",
                "ACTIVE_ATTACH_FILE_NAME","FILE_UPDATE_STATUS",10,"PIcW","picH");



        YLog.d(getClass().getName(), createTableSql);



        sqLiteDatabase.execSQL(createTableSql);
    }

    @Override
    public void updateTable(SQLiteDatabase db)
    {
        // Running the IF NOT EXISTS create first means a missing table is built in full, and the
        // column checks below then find every column present and do nothing.
        createTable(db);

        // The ALTER statements append columns in the same order createTable declares them, so a
        // table holding only the first five columns ends up with the same positions 5 to 8 that
        // updateData reads.
        if (!DatabaseManager.fieldExist(db,"CircleAttachTable" , "ACTIVE_ATTACH_FILE_NAME"))
        {
            String sql = String.format(Locale.getDefault(),"ALTER TABLE %s ADD %s %s", "CircleAttachTable","ACTIVE_ATTACH_FILE_NAME","TEXT");
            db.execSQL(sql);
        }
        if (!DatabaseManager.fieldExist(db,"CircleAttachTable" , "FILE_UPDATE_STATUS")) {
            // Uses the same default of 10 as createTable, so existing rows and fresh tables agree
            // on the starting status.
            String sql = String.format(Locale.ROOT, "ALTER TABLE %s ADD %s %s DEFAULT %d", "CircleAttachTable", "FILE_UPDATE_STATUS", "INTEGER", 10);
            db.execSQL(sql);
        }


        if (!DatabaseManager.fieldExist(db,"CircleAttachTable" , "PIcW")) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s %s DEFAULT 0", "CircleAttachTable", "PIcW", "INTEGER");
            db.execSQL(sql);
        }
        if (!DatabaseManager.fieldExist(db,"CircleAttachTable" , "picH")) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s %s DEFAULT 0", "CircleAttachTable", "picH", "INTEGER");
            db.execSQL(sql);
        }
    }

    /**
     * 插入新的附件列表到数据表
     **/
    public void insertAttachs(SQLiteDatabase sqLiteDatabase, String shareId, List<FileParam> attachArray, int status)
    {
        YLog.d(" insertAttachs " );
        //先删除本地数据表中的该广播的所有文件信息
        delAttachByShareId(sqLiteDatabase, shareId);
        //插入新的附件数据
        String insertOneAttachSql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s) values (?, ?, ?, ?,?,?,?,?)",
                "CircleAttachTable", "SHARE_ID", "ATTACH_FILE_ID",
                "ATTACH_FILE_TYPE", "ATTACH_FILE_DURATION", "ACTIVE_ATTACH_FILE_NAME","PIcW","picH","FILE_UPDATE_STATUS");

        YLog.d(getClass().getName(), insertOneAttachSql);

        for (int index = 0; index < attachArray.size(); index++)
        {
            FileParam attatchData = attachArray.get(index);
            // Each row gets the same status value, and ATTACH_ID is left for SQLite to number.
            // Type and duration are bound as strings, and the INTEGER column affinity stores
            // numeric text as integers.
            sqLiteDatabase.execSQL(insertOneAttachSql, new Object[]{shareId, attatchData.getFileId(), String.valueOf(attatchData.getFileType()), String.valueOf(attatchData.getDuration()),attatchData.getFileName(),attatchData.getPicW(),attatchData.getPicH(),status});
        }
    }

    /**
     * Appends to the caller's list rather than replacing it, so rows already in tempAttachArray
     * stay. Exceptions are not caught here and reach the caller, but the finally block still
     * closes the cursor.
     */
    public synchronized void queryAttachs(SQLiteDatabase sqLiteDatabase, String shareId, List<FileParam> tempAttachArray,
                                          boolean isNeedQueryTypeSeven)
    {
        //查询数据表中的参数
        String queryAttachSql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?", "CircleAttachTable",
                "SHARE_ID");
        YLog.d(getClass().getName(), queryAttachSql);
        Cursor cursor = null;
        try
        {
            cursor = sqLiteDatabase.rawQuery(queryAttachSql, new String[]{String.valueOf(shareId)});
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    FileParam tmpAttach = new FileParam();
                    updateData(tmpAttach,cursor);
                    // Rows of file type 7 are dropped unless the caller asks for them. The
                    // continue inside a do-while still runs the moveToNext condition, so the
                    // skipped row does not stall the loop.
                    if (tmpAttach.getFileType() == 7 && !isNeedQueryTypeSeven)
                        continue;

                    tempAttachArray.add(tmpAttach);
                }
                while (cursor.moveToNext());
            }
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }
    }

    /**
     * Reads every attachment of every share through the shared database. On error the list keeps
     * whatever rows were added before the failure.
     */
    public synchronized void queryAllAttachs(List<FileParam> tempAttachArray) {

        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        //查询数据表中的参数
        String queryAttachSql = String.format(Locale.getDefault(),
                "select * from %s", "CircleAttachTable");
        YLog.d(getClass().getName(), queryAttachSql);
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(queryAttachSql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    FileParam tmpAttach = new FileParam();
                    updateData(tmpAttach, cursor);
                    tempAttachArray.add(tmpAttach);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public synchronized boolean queryTypeAttachs(String shareId, List<FileParam> dst, int len,int type) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        // The type is formatted straight into the SQL as a number, while the share id is bound as
        // a parameter.
        String queryAttachSql = String.format(Locale.ROOT,
                "select * from %s where %s = ? and %s=%d", "CircleAttachTable",
                "SHARE_ID","ATTACH_FILE_TYPE",type);
        YLog.d(getClass().getName(), queryAttachSql);
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(queryAttachSql, new String[]{String.valueOf(shareId)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    FileParam tmpAttach = new FileParam();
                    // Only id, type and duration are filled here, so name, picture size and status
                    // stay at FileParam's defaults.
                    String file_id =  cursor.getString(2);
                    tmpAttach.setFileId(file_id);
                    int tmp_type = cursor.getInt(3);
                    tmpAttach.setFileType(tmp_type);
                    int duration = cursor.getInt(4);
                    tmpAttach.setDuration(duration);
                    dst.add(tmpAttach);
                    // The limit counts entries already in dst as well. For example, with two
                    // entries already present and len 3, the first matching row returns true. The
                    // finally block still closes the cursor on this early return.
                    if(dst.size() >= len)
                    {
                        return true;
                    }
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // False means the table ran out of matching rows, or hit an error, before dst reached len.
        return false;
    }


    /**
     * 根据shareid来删除表中的数据
     **/
    public void delAttachByShareId(SQLiteDatabase sqLiteDatabase, String shareId)
    {
        YLog.d( "delAttachByShareId " );
        String delAttachSql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "CircleAttachTable", "SHARE_ID");
        YLog.d(getClass().getName(), delAttachSql);
        // String.valueOf turns a null share id into the text "null", so a null argument matches
        // rows stored with that text rather than failing.
        sqLiteDatabase.execSQL(delAttachSql, new Object[]{String.valueOf(shareId)});
    }

    @Override
    public void delAttachByShares(SQLiteDatabase db) {
        // Removes every attachment of every share, not only one share's rows.
        String delALL = String.format(Locale.getDefault(),"delete from %s", "CircleAttachTable");
        YLog.d(getClass().getName(), delALL);
        db.execSQL(delALL);

    }

    @Override
    public void updateAttachByName(String file_id, String file_name,String where_name) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        // Selects rows by their current ACTIVE_ATTACH_FILE_NAME and rewrites both the file id and
        // the name. Every row with that name is changed, whatever share it belongs to.
        String sql = String.format( Locale.getDefault(),
                "update %s set %s=?,%s=? where %s = ?","CircleAttachTable"
        ,"ATTACH_FILE_ID","ACTIVE_ATTACH_FILE_NAME",
                "ACTIVE_ATTACH_FILE_NAME");
        try {
            sqLiteDatabase.execSQL(sql, new Object[]{String.valueOf(file_id), String.valueOf(file_name), String.valueOf(where_name)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    @Override
    public FileParam queryAttachById(String file_id)
    {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();

        String queryAttachSql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?", "CircleAttachTable",
                "ATTACH_FILE_ID");
        YLog.d(getClass().getName(), queryAttachSql);
        Cursor cursor = null;
        FileParam dst = null;
        try {
            // When several rows share the file id, the loop overwrites dst on each pass, so the
            // last row returned wins. The method returns null when no row matches or the query
            // fails.
            cursor = sqLiteDatabase.rawQuery(queryAttachSql, new String[]{String.valueOf(file_id)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        dst = new FileParam();
                        updateData(dst, cursor);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return dst;
    }

    /**
     * Reads by column index, not name, so it depends on the layout set by createTable and
     * updateTable. Status sits at index 6, between the name and the picture sizes.
     */
    private void updateData(FileParam dst, Cursor cursor)
    {
        String file_id =cursor.getString(2);
        dst.setFileId(file_id);
        int tmp_type = cursor.getInt(3);
        dst.setFileType(tmp_type);
        int duration = cursor.getInt(4);
        dst.setDuration(duration);
        dst.setFileName(cursor.getString(5));
        dst.setPicW(cursor.getInt(7));
        dst.setPicH(cursor.getInt(8));
        dst.setUpStatus(cursor.getInt(6));
    }


    @Override
    public void updateAttachStausById(String fileId, int status) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();
        // The status is formatted into the SQL, and the file id is bound. Every row holding that
        // id gets the new status.
        String sql = String.format( Locale.ROOT,
                "update %s set %s=%d where %s = ?","CircleAttachTable"
                ,"FILE_UPDATE_STATUS",status,
                "ATTACH_FILE_ID");

        try {
            sqLiteDatabase.execSQL(sql, new Object[]{String.valueOf(fileId)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String queryShareId(String files_id) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String queryAttachSql = String.format(Locale.getDefault(),
                "select %s from %s where %s = ?", "SHARE_ID", "CircleAttachTable",
                "ATTACH_FILE_ID");
        YLog.d(getClass().getName(), queryAttachSql);
        // Stays empty when no row has the file id or the query fails, so callers get "" rather
        // than null. Only the first matching row's share id is used.
        String shareid  = "";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(queryAttachSql, new String[]{String.valueOf(files_id)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    shareid = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return shareid;

    }

    @Override
    public void updateEntryId(SQLiteDatabase sqLiteDatabase, String old, String self) {

        // Moves all attachments from share id old to self, for example when a share is given a new
        // id, so they stay linked to their circle.
        String sql = String.format(Locale.getDefault(),
                "update %s set %s=? where %s = ?",
                "CircleAttachTable", "SHARE_ID","SHARE_ID");
        sqLiteDatabase.execSQL(sql, new Object[]{String.valueOf(self), String.valueOf(old)});


    }

    @Override
    public void queryAttachs(CircleEntity dst) {

        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getDatabase();

        String queryAttachSql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?", "CircleAttachTable",
                "SHARE_ID");
        YLog.d(getClass().getName(), queryAttachSql);
        Cursor cursor = null;
        try {
            // The circle id is used as the share id key.
            cursor = sqLiteDatabase.rawQuery(queryAttachSql, new String[]{String.valueOf(dst.getCircleId())});
            if (cursor != null && cursor.moveToFirst())
            {
                List<FileParam> tempAttachArray = new ArrayList<>();
                do {
                    FileParam tmpAttach = new FileParam();
                    updateData(tmpAttach, cursor);
                    tempAttachArray.add(tmpAttach);

                }
                while (cursor.moveToNext());

                // The attachment list is replaced only when at least one row exists. With no rows,
                // dst keeps whatever attachments it already had.
                dst.setAttaths(tempAttachArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

    }

}
