/*
 * Stores share-file records in one SQLite table, using the WCDB database that DatabaseManager
 * provides, with one row of eight columns per file that is read back by column position. A lazily
 * created singleton serves all callers. Its public methods are synchronized on it, and most of
 * them print and swallow database exceptions instead of throwing. Rows are found either by
 * FILE_ID, which holds the initial file id, or by FILE_DOWNLOAD_ID, which holds the real file id.
 * insertShareFiles writes a batch inside one transaction: it skips real ids already stored and
 * copies their stored status back into the caller's objects.
 */
package com.dravivan.sdklib.module.org.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.org.local.Interface.IShareFileTable;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

/**
 * 共享文件Sqlite数据库
 */
final class ShareFileTable implements IShareFileTable {
    private static final String TAG = "ShareFileTable";
    /**
     * The shared instance, built on the first getInstance call and kept afterwards.
     */
    private static ShareFileTable instance = null;

    /**
     * Kept non-public so that instances normally come from getInstance.
     */
    protected ShareFileTable() {
    }

    /**
     * Synchronizing on the class means two threads making the first call at the same time still
     * create only one instance.
     */
    static synchronized ShareFileTable getInstance() {
        if (instance == null) {
            instance = new ShareFileTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        // This column order fixes the positional indexes used by every cursor read below: FILE_ID
        // is 0, FILE_LOCALE_NAME 1, DIR_ID 2, TYPE 3, STATUS 4, LOCAL_PATH 5, FILE_TYPE 6 and
        // FILE_DOWNLOAD_ID 7. IF NOT EXISTS makes repeated calls harmless.
        sql.append(String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s TEXT,%s TEXT,%s INTEGER,%s INTEGER,%s TEXT,%s INTEGER,%s TEXT)",
                "ShareFileTable", "FILE_ID", "FILE_LOCALE_NAME", "DIR_ID",
                "TYPE", "STATUS", "LOCAL_PATH", "FILE_TYPE"
                ,"FILE_DOWNLOAD_ID"));
        YLog.d(TAG, sql.toString());
        db.execSQL(sql.toString());
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // createTable runs first, so a missing table is built with all eight columns and both
        // checks below then do nothing. ALTER appends columns at the end, so checking FILE_TYPE
        // before FILE_DOWNLOAD_ID keeps them at positions 6 and 7 when an older table lacks both.
        createTable(db);
        if (!DatabaseManager.fieldExist(db, "ShareFileTable", "FILE_TYPE")) {
            db.execSQL("alter table ShareFileTable add FILE_TYPE INTEGER");
        }
        if (!DatabaseManager.fieldExist(db, "ShareFileTable", "FILE_DOWNLOAD_ID")) {
            db.execSQL("alter table ShareFileTable add FILE_DOWNLOAD_ID TEXT");
        }
    }


    @Override
    public synchronized void insertShareFile(ShareFile shareFile) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        StringBuilder sql = new StringBuilder();
        // The bound values follow the column list: the initial id goes to FILE_ID, the name to
        // FILE_LOCALE_NAME and the real id to FILE_DOWNLOAD_ID. The table has no unique key, so
        // inserting the same file twice stores two rows.
        sql.append(String.format("insert into %s(%s,%s,%s,%s,%s,%s,%s,%s) values(?,?,?,?,?,?,?,?)",
                "ShareFileTable", "FILE_ID", "FILE_LOCALE_NAME", "DIR_ID",
                "TYPE", "STATUS", "LOCAL_PATH", "FILE_TYPE"
                ,"FILE_DOWNLOAD_ID"));
        try {
            db.execSQL(sql.toString(), new Object[]{shareFile.getInitFileId(), shareFile.getName(),
                    shareFile.getDirId(), shareFile.getType(), shareFile.getStatus(), shareFile.getLocalPath(), shareFile.getFileType(), shareFile.getRealFileId()});
        } catch (SQLException e) {
            // A failed insert is only printed, so the caller cannot tell that it failed.
            e.printStackTrace();
        }
    }

    //内部封装插入一条
    private synchronized void insertShareFile(SQLiteDatabase db, ShareFile shareFile) {
        StringBuilder sql = new StringBuilder();
        sql.append(String.format("insert into %s(%s,%s,%s,%s,%s,%s,%s,%s) values(?,?,?,?,?,?,?,?)",
                "ShareFileTable", "FILE_ID", "FILE_LOCALE_NAME", "DIR_ID",
                "TYPE", "STATUS", "LOCAL_PATH", "FILE_TYPE"
                ,"FILE_DOWNLOAD_ID"));


        // Unlike the public overload, this one does not catch SQLException, so an error propagates
        // out of the transaction body in insertShareFiles.
        db.execSQL(sql.toString(), new Object[]{shareFile.getInitFileId(), shareFile.getName(),
                shareFile.getDirId(), shareFile.getType(), shareFile.getStatus(), shareFile.getLocalPath(), shareFile.getFileType(), shareFile.getRealFileId()});

    }

    @Override
    public synchronized void updateShareFileUrl(String initFileId, String realFileId, int status) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        StringBuilder sql = new StringBuilder();
        // Sets the real id and the status together on every row whose initial id matches. If no
        // row matches, nothing changes and no error is raised.
        sql.append(String.format(Locale.getDefault(), "update %s set %s=?, %s=?  where %s=? ",
                "ShareFileTable","FILE_DOWNLOAD_ID", "STATUS", "FILE_ID"));
        try {
            db.execSQL(sql.toString(), new Object[]{realFileId, status, initFileId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void updateShareFileRealId(ShareFile shareFile){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        StringBuilder sql = new StringBuilder();
        // Only the real id changes; the row's status is left as it was.
        sql.append(String.format(Locale.getDefault(), "update %s set %s=? where %s=? ",
                "ShareFileTable", "FILE_DOWNLOAD_ID",
                "FILE_ID"));
        try {
            db.execSQL(sql.toString(), new Object[]{shareFile.getRealFileId(), shareFile.getInitFileId()});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void updateStatusByInitId(String initFileId, int status) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        StringBuilder sql = new StringBuilder();
        // The status goes into the SQL text through %d under Locale.US, so the digits stay ASCII;
        // status 2 gives "set STATUS=2". Only the file id is bound.
        sql.append(String.format(Locale.US, "update %s set %s=%d where %s=? ",
                "ShareFileTable", "STATUS", status, "FILE_ID"));
        try {
            db.execSQL(sql.toString(), new Object[]{initFileId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void updateStatusByRealId(String realFileId, int status) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        StringBuilder sql = new StringBuilder();
        // Same as updateStatusByInitId, but rows are matched by the real id in FILE_DOWNLOAD_ID,
        // so rows that do not yet have a real id are untouched.
        sql.append(String.format(Locale.US, "update %s set %s=%d where %s=? ",
                "ShareFileTable", "STATUS", status, "FILE_DOWNLOAD_ID"));
        try {
            db.execSQL(sql.toString(), new Object[]{realFileId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void deleteShareFile(String fileId) {
        StringBuilder sql = new StringBuilder();
        // Removes every row that has this initial id.
        sql.append(String.format("delete from %s where %s=? ", "ShareFileTable", "FILE_ID"));
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(sql.toString(), new Object[]{fileId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void delShareFileByLocalPath(String localPath) {
        StringBuilder sql = new StringBuilder();
        // Matches the stored local path exactly, so every row that shares the path is deleted.
        sql.append(String.format("delete from %s where %s=?", "ShareFileTable", "LOCAL_PATH"));
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(sql.toString(), new Object[]{localPath});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    @Override
    public synchronized void queryLocalFilesByDir(String dirId, List<ShareFile> shareFiles) {
        StringBuilder sql = new StringBuilder();
        sql.append(String.format("select * from %s where %s=?", "ShareFileTable", "DIR_ID"));
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor result = null;
        try {
            // Rows are appended to the caller's list without clearing it first; if there are no
            // matches, the list is left as it was.
            result = db.rawQuery(sql.toString(), new String[]{dirId});
            if (result != null && result.moveToFirst()) {
                do {
                    ShareFile shareFile = new ShareFile();
                    // select * returns columns in table order, so indexes 0 to 7 depend on the
                    // layout fixed in createTable and updateTable.
                    shareFile.setInitFileId(result.getString(0));
                    shareFile.setName(result.getString(1));
                    shareFile.setDirId(result.getString(2));
                    shareFile.setType(result.getInt(3));
                    shareFile.setStatus(result.getInt(4));
                    shareFile.setLocalPath(result.getString(5));
                    shareFile.setFileType(result.getInt(6));
                    shareFile.setRealFileId(result.getString(7));
                    shareFiles.add(shareFile);
                } while (result.moveToNext());
            }
        } catch (Exception e) {
            // Any exception ends the loop early, but rows already added stay in the list.
            e.printStackTrace();
        } finally {
            if (result != null) {
                result.close();
            }
        }
    }


    /**
     * Unlike the public queries, this method is not synchronized. TYPE is bound as the text "1",
     * and the INTEGER affinity of the column makes it compare as the number 1.
     */
    private void queryDownloadFileListByDir(String dirId, List<ShareFile> downloadShareFileList) {
        StringBuilder sql = new StringBuilder();
        sql.append(String.format("select * from %s where %s=? and %s=?", "ShareFileTable", "DIR_ID", "TYPE"));
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor result = null;
        try {
            result = db.rawQuery(sql.toString(), new String[]{dirId, String.valueOf(1)});
            if (result != null && result.moveToFirst()) {
                do {
                    ShareFile shareFile = new ShareFile();
                    shareFile.setInitFileId(result.getString(0));
                    shareFile.setName(result.getString(1));
                    shareFile.setDirId(result.getString(2));
                    shareFile.setType(result.getInt(3));
                    shareFile.setStatus(result.getInt(4));
                    shareFile.setLocalPath(result.getString(5));
                    shareFile.setFileType(result.getInt(6));
                    shareFile.setRealFileId(result.getString(7));
                    downloadShareFileList.add(shareFile);
                } while (result.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (result != null) {
                result.close();
            }
        }
    }

    //根据realId查询该条数据状态
    private int queryStatusByRealId(SQLiteDatabase db, String realId) {
        StringBuilder sql = new StringBuilder();
        sql.append(String.format("select (%s) from %s where %s=? ",
                "STATUS", "ShareFileTable", "FILE_DOWNLOAD_ID"));
        // Falls back to 1 when no row has this real id. If several rows match, the first row's
        // status wins. Exceptions are not caught here; the finally block only closes the cursor.
        int result = 1;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(), new String[]{realId});
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }


    @Override
    public synchronized void queryUpFailureFileListByDir(String dirId, List<ShareFile> upFailureShareFileList) {
        StringBuilder sql = new StringBuilder();
        sql.append(String.format("select * from %s where %s=? and %s=? and %s!=?", "ShareFileTable","DIR_ID", "TYPE", "STATUS"));
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor result = null;
        try {
            // Keeps rows of this directory where TYPE is 2 and STATUS is anything other than 2.
            result = db.rawQuery(sql.toString(), new String[]{dirId, String.valueOf(2), String.valueOf(2)});
            if (result != null && result.moveToFirst()) {
                do {
                    ShareFile shareFile = new ShareFile();
                    shareFile.setInitFileId(result.getString(0));
                    shareFile.setName(result.getString(1));
                    shareFile.setDirId(result.getString(2));
                    shareFile.setType(result.getInt(3));
                    shareFile.setStatus(result.getInt(4));
                    shareFile.setLocalPath(result.getString(5));
                    shareFile.setFileType(result.getInt(6));
                    shareFile.setRealFileId(result.getString(7));
                    upFailureShareFileList.add(shareFile);
                } while (result.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (result != null) {
                result.close();
            }
        }
    }

    @Override
    public synchronized String queryPathByRealId(String realId) {
        StringBuilder sql = new StringBuilder();
        sql.append(String.format("select %s from %s where %s=?", "LOCAL_PATH",
                "ShareFileTable", "FILE_DOWNLOAD_ID"));
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Stays null when no row matches or the query fails. Only the first matching row's path is
        // returned.
        String filePath = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(), new String[]{realId});
            if (cursor != null && cursor.moveToFirst()) {
                filePath = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return filePath;
    }


    @Override
    public synchronized void queryInfoByFileId(String initFileId, ShareFile shareFile) {
        StringBuilder sql = new StringBuilder();
        sql.append(String.format("select * from %s where %s=?", "ShareFileTable", "FILE_ID"));
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(), new String[]{initFileId});
            // Fills the caller's object in place. When no row matches, the object is left
            // unchanged, so the caller cannot tell "not found" from a row that held the same
            // values.
            if (cursor != null && cursor.moveToFirst()) {
                shareFile.setInitFileId(cursor.getString(0));
                shareFile.setName(cursor.getString(1));
                shareFile.setDirId(cursor.getString(2));
                shareFile.setType(cursor.getInt(3));
                shareFile.setStatus(cursor.getInt(4));
                shareFile.setLocalPath(cursor.getString(5));
                shareFile.setFileType(cursor.getInt(6));
                shareFile.setRealFileId(cursor.getString(7));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //根据realFileId检查本地是否已经存在
    private boolean exist(SQLiteDatabase db,String realFileId) {
        // count(*) always returns exactly one row, so the result depends only on whether that
        // count is above 0.
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = ?",
                "ShareFileTable", "FILE_DOWNLOAD_ID");
        Cursor cursor = null;
        boolean isExist = false;
        try {
            // String.valueOf turns a null real id into the text "null", so a null id matches only
            // rows that store that literal text.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(realFileId)});
            if (cursor != null && cursor.moveToFirst() && (cursor.getInt(0) > 0)) {
                isExist = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    @Override
    public void insertShareFiles(final List<ShareFile> list) {
        // DbTxUtils provides the database for this batch. exist, queryStatusByRealId and the
        // private insert all use that same db, so their reads see earlier inserts from this batch.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                for (ShareFile file : list) {
                    // Rows are deduplicated by real id. An existing row is not overwritten;
                    // instead its stored status is written into the in-memory object. For example,
                    // if two list entries share real id R, the first is inserted, and the second
                    // finds that row and takes its status.
                    if (exist(db, file.getRealFileId())){
                        int status = queryStatusByRealId(db, file.getRealFileId());
                        file.setStatus(status);
                    }else {
                        insertShareFile(db, file);
                    }
                }
            }
        });
    }
}
