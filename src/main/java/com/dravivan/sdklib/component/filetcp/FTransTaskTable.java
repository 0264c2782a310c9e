/*
 * Persists file transfer tasks in one SQLite table through the wcdb library, one row per task,
 * matched by file ID and, in several methods, also by file type. A single shared instance creates
 * or migrates the table. Each insert, update and delete builds a SQL string with String.format,
 * escapes the text values, logs the string and runs it on the database from DatabaseManager.
 * Lookups read rows with select * and map them to FTransTaskEntity by fixed column positions, so
 * the column order in createTable must match the index constants in IFTransTaskTable. Database
 * errors are printed and swallowed, so callers get no exception, and the query methods fall back
 * to null or -1.
 */
package com.dravivan.sdklib.component.filetcp;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.component.filetcp.entities.FTransTaskEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.Locale;

public class FTransTaskTable implements IFTransTaskTable {

    /**
     * Holds the lazily created shared instance, which getInstance fills on its first call.
     */
    public static FTransTaskTable instance;
    private FTransTaskTable(){}
    /**
     * The second null check, made inside the class lock, stops two threads that both saw null from
     * each building an instance.
     */
    public static FTransTaskTable getInstance(){
        if(null == instance){
            synchronized (FTransTaskTable.class){
                if(null == instance){
                    instance = new FTransTaskTable();
                }
            }
        }
        return instance;
    }

    /** Doubles single quotes so the value can be embedded in a quoted SQL literal. */
    private static String escape(String value) {
        // String.valueOf turns null into the text null, so a null argument is stored as those four
        // letters rather than SQL NULL. For example, a'b becomes a''b.
        return String.valueOf(value).replace("'", "''");
    }


    @Override
    public void createTable(SQLiteDatabase db) {
        // The column order here fixes the positions read by setUpDownloadTaskBeanData: FILE_ID is
        // 0, USER_IID is 1, and so on up to REAL_UPLOAD_FILE_ID at 9. No primary key or unique
        // constraint is declared. IF NOT EXISTS leaves an existing table untouched, even one that
        // lacks the newer columns.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s INTEGER ,%s TEXT ,%s INTEGER , %s INTEGER, %s INTEGER ,%s INTEGER, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s TEXT)",
                TABLE_NAME, FILE_ID, USER_IID, FILE_PATH, FILE_CATEGORY, FILE_TYPE,
                F_TRANS_TASK_TYPE, F_TRANS_TASK_STATUS, FLAG_DOWNLOAD_THUMB_RETURN_SRC, F_TRANS_PROGRESS, REAL_UPLOAD_FILE_ID);
        YLog.d(sql);
        // A failure is only printed, so the caller is not told that the table was not created.
        try{
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void updateTable(SQLiteDatabase db) {
        // Runs in one transaction, so the create and the column additions apply together or not
        // at all.
        DbTxUtils.executeInTx(db, new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                // On a new database this builds all ten columns, and the checks below find them
                // present. On an older table it does nothing, and the checks add whatever is
                // missing.
                createTable(db);
                // ALTER TABLE appends each column at the end, so adding these three in this order
                // puts them at positions 7, 8 and 9 when an older table had only the first seven
                // columns.
                if(!DatabaseManager.fieldExist(db, TABLE_NAME, FLAG_DOWNLOAD_THUMB_RETURN_SRC)){
                    db.execSQL("alter table " + TABLE_NAME + " add " +
                            FLAG_DOWNLOAD_THUMB_RETURN_SRC + " INTEGER");
                }
                if(!DatabaseManager.fieldExist(db, TABLE_NAME, F_TRANS_PROGRESS)){
                    db.execSQL("alter table " + TABLE_NAME + " add " +
                            F_TRANS_PROGRESS + " INTEGER");
                }
                if(!DatabaseManager.fieldExist(db, TABLE_NAME, REAL_UPLOAD_FILE_ID)){
                    db.execSQL("alter table " + TABLE_NAME + " add " +
                            REAL_UPLOAD_FILE_ID + " TEXT");
                }
            }
        });
    }

    /**
     * Moves the current table aside under TEMP_TABLE_NAME, creates a table with the current schema
     * under TABLE_NAME, then drops the moved table, so rows held before the call are not copied
     * into the new table. These steps do not run in a transaction. If one throws, the later steps
     * are skipped and the error is only printed.
     */
    public void alterCloumn(SQLiteDatabase db) {
        try {
            String sqlAlterName = "alter table " + TABLE_NAME + " rename to " + TEMP_TABLE_NAME;
            db.execSQL(sqlAlterName);

            createTable(db);

            String dropTempTable = "drop table if exists " + TEMP_TABLE_NAME;
            db.execSQL(dropTempTable);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one row without checking for an existing task with the same file ID, so calling this
     * twice for one file leaves two rows. Locale.US keeps the %d digits ASCII, and text values are
     * escaped and single-quoted. progress is formatted as a long, but setUpDownloadTaskBeanData
     * reads it back with getInt.
     */
    public void insertOne(String fileId, int userIid, String filePath, String fileCategory,
                          int fileType,int ftaskType, int taskStatus, int isNeedThumbRename,
                          long progress, String realUploadFileId ){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "insert into %s (%s, %s, %s, %s, %s, %s, %s, %s, %s, %s) " +
                        "values ('%s', %d, '%s', '%s', %d, %d, %d, %d, %d, '%s') ",
                TABLE_NAME , FILE_ID, USER_IID, FILE_PATH, FILE_CATEGORY, FILE_TYPE,
                F_TRANS_TASK_TYPE, F_TRANS_TASK_STATUS, FLAG_DOWNLOAD_THUMB_RETURN_SRC, F_TRANS_PROGRESS, REAL_UPLOAD_FILE_ID,
                escape(fileId), userIid, escape(filePath), escape(fileCategory), fileType, ftaskType, taskStatus, isNeedThumbRename, progress, escape(realUploadFileId));
        YLog.d(sql);
        try{
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row with this file ID, whatever its file type. The overload below narrows the
     * match to one type.
     */
    public void deleteTaskByFileId(String fileId){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = '%s' ", TABLE_NAME, FILE_ID, escape(fileId));
        YLog.d(sql);
        try{
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteTaskByFileId(String fileId, int fileType){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "delete from %s where %s = '%s' and %s = %d", TABLE_NAME, FILE_ID, escape(fileId), FILE_TYPE, fileType);
        YLog.d(sql);
        try{
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the task type, such as an FTransTaskType code, to every row with this file ID.
     */
    public void updateFTransTaskTypeByFileId(String fileId, int transTaskType){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "update %s set %s = %d where %s = '%s'", TABLE_NAME, F_TRANS_TASK_TYPE, transTaskType, FILE_ID, escape(fileId));
        YLog.d(sql);
        try{
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the status on every row with this file ID, across all file types.
     */
    public void updateTaskStatus(String fileId, int status){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "update %s set %s = %d where %s = '%s'", TABLE_NAME, F_TRANS_TASK_STATUS, status, FILE_ID, escape(fileId));
        YLog.d(sql);
        try{
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the rows that match both the file ID and the file type.
     */
    public void updateTaskStatus(String fileId, int fileType, int status){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "update %s set %s = %d where %s = '%s' and %s = %d", TABLE_NAME, F_TRANS_TASK_STATUS, status, FILE_ID, escape(fileId), FILE_TYPE, fileType);
        YLog.d(sql);
        try{
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据文件路径更新任务状态
     */
    public void updateStateByFilePath(String filePath, int status){
        // The path must match the stored text exactly, and every task with that path gets the
        // status.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "update %s set %s = %d where %s = '%s'", TABLE_NAME, F_TRANS_TASK_STATUS, status, FILE_PATH, escape(filePath));
        YLog.d(sql);
        try{
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the first row, in cursor order, that has the chosen waiting status: true selects the
     * upload-waiting code and false the download-waiting code. Returns null when no row matches or
     * the query fails. The method is synchronized on the shared instance, so two calls to it never
     * overlap, but the other methods here are not synchronized.
     */
    public synchronized FTransTaskEntity queryOneWaitingTask(boolean cancel){
        FTransTaskEntity entity = null;
        // the flag selects which waiting status code to look for
        String sql = String.format(Locale.US, "select * from %s where %s = %d", TABLE_NAME ,
                F_TRANS_TASK_STATUS, (cancel ? FTransTaskStatus.STATE_UPLOAD_WAITING : FTransTaskStatus.STATE_DOWNLOAD_WAITING));
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if(null != cursor && cursor.moveToFirst()){
                entity = new FTransTaskEntity();
                setUpDownloadTaskBeanData(entity, cursor);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Closing the cursor in finally releases it even when mapping the row throws.
            if(null != cursor){
                cursor.close();
                cursor = null;
            }
        }
        return entity;
    }

    /**
     * Reads columns by fixed index. This matches select * only because createTable and the
     * migration place the columns in the order of the index constants, so a query selecting fewer
     * columns would shift these positions.
     */
    private void setUpDownloadTaskBeanData(FTransTaskEntity entity, Cursor cursor) {
        entity.setIid(cursor.getInt(USER_IID_INDEX));
        entity.setFilePath(cursor.getString(FILE_PATH_INDEX));
        entity.setFileCategory(cursor.getString(FILE_CATEGORY_INDEX));
        entity.setFileType(cursor.getInt(FILE_TYPE_INDEX));
        entity.setTransferType(cursor.getInt(F_TRANS_TASK_TYPE_INDEX));
        entity.setTransferStatus(cursor.getInt(F_TRANS_TASK_STATUS_INDEX));
        entity.setFileId(cursor.getString(FILE_ID_INDEX));
        // Only a stored 1 gives true; 0, which is the column default, or any other value gives
        // false.
        entity.setIsNeedThumbRename(cursor.getInt(IS_NEED_THUMB_RENAME_INDEX) == 1 ? true : false);
        entity.setProgress(cursor.getInt(F_TRANS_PROGRESS_INDEX));
        entity.setRealUploadfileId(cursor.getString(REAL_UPLOAD_FILE_ID_INDEX));
    }

    /**
     * Sets the real upload ID on every row with this file ID. A null argument is stored as the
     * text null by escape.
     */
    public void updateRealUploadFileId(String fileId, String realUploadFileId){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s = '%s' where %s = '%s'", TABLE_NAME, REAL_UPLOAD_FILE_ID, escape(realUploadFileId), FILE_ID, escape(fileId));
        YLog.d(sql);
        try{
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row matching both the file ID and the file type, or null when none matches
     * or the query fails.
     */
    public  FTransTaskEntity queryOne(String fileId, int fileType){
        FTransTaskEntity entity = null;

        String sql = String.format(Locale.US, "select * from %s where %s = '%s' and %s = %d ", TABLE_NAME, FILE_ID, escape(fileId), FILE_TYPE, fileType);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(sql, null);
            if(null != cursor && cursor.moveToFirst()){
                entity = new FTransTaskEntity();
                setUpDownloadTaskBeanData(entity, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(null != cursor){
                cursor.close();
                cursor = null;
            }
        }
        return entity;
    }


    /**
     * Matches on file ID alone, so when several file types share the ID, the row returned is
     * whichever one the cursor lists first.
     */
    public FTransTaskEntity queryOne(String fileId){
        FTransTaskEntity entity = null;

        String sql = String.format(Locale.getDefault(), "select * from %s where %s = '%s'", TABLE_NAME, FILE_ID, escape(fileId));
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(sql, null);
            if(null != cursor && cursor.moveToFirst()){
                entity = new FTransTaskEntity();
                setUpDownloadTaskBeanData(entity, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(null != cursor){
                cursor.close();
                cursor = null;
            }
        }
        return entity;
    }

    /**
     * Only the row for this file ID and file type gets the new path; rows of other types with the
     * same ID keep their paths.
     */
    public void updateFilePath(String fileId, int fileType, String filePath){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "update %s set %s = '%s' where %s = '%s' and %s = %d", TABLE_NAME, FILE_PATH, escape(filePath), FILE_ID, escape(fileId), FILE_TYPE, fileType);
        YLog.d(sql);
        try{
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves a task from one file type to another. For example, fileId x with oldFileType 1 and
     * newFileType 2 changes only the rows of x whose type is 1, and does nothing when no such row
     * exists.
     */
    public void updateFileType(String fileId, int oldFileType, int newFileType){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "update %s set %s = %d where %s = '%s' and %s = %d", TABLE_NAME, FILE_TYPE, newFileType, FILE_ID, escape(fileId), FILE_TYPE, oldFileType);
        YLog.d(sql);
        try{
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delelteByFileCategory(String fileCategory){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // SQLite accepts == as equality, the same as =.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s == '%s' ", TABLE_NAME, FILE_CATEGORY, escape(fileCategory));
        YLog.d(sql);
        try{
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every task whose stored path equals this text.
     */
    @Deprecated
    public void delelteOneByPath(String filePath){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = '%s' ", TABLE_NAME, FILE_PATH, escape(filePath));
        YLog.d(sql);
        try{
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateThumbRename(String fileId, int fileType, int flag){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The flag is written inside quotes. SQLite's INTEGER affinity stores the text 1 as the
        // integer 1, so setUpDownloadTaskBeanData still reads it as true.
        String sql = String.format(Locale.getDefault(), "update %s set %s = '%s' where %s = '%s'", TABLE_NAME, FLAG_DOWNLOAD_THUMB_RETURN_SRC, flag, FILE_ID, escape(fileId));
        YLog.d(sql);
        try{
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the progress of the first row with this file ID, or -1 when there is no such row or
     * the query fails. This lets callers tell a missing task from zero progress.
     */
    public int queryProgress(String fileId){
        int progress = -1;
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s = '%s' ", F_TRANS_PROGRESS, TABLE_NAME, FILE_ID, escape(fileId));
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(sql, null);
            if(null != cursor && cursor.moveToFirst()){
                // Column 0 here is F_TRANS_PROGRESS, the only column selected, not the column at
                // FILE_ID_INDEX.
                progress = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(null != cursor){
                cursor.close();
                cursor = null;
            }
        }
        return progress;
    }

    public void updateProgress(String fileId, int progress){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Quoted like the flag above; INTEGER affinity turns the text back into a number when the
        // value is stored.
        String sql = String.format(Locale.getDefault(), "update %s set %s = '%s' where %s = '%s'", TABLE_NAME, F_TRANS_PROGRESS, progress, FILE_ID, escape(fileId));
        YLog.d(sql);
        try{
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
