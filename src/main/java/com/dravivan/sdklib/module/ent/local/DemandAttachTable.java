/*
 * Stores the file attachments of each demand in one SQLite table keyed by demand id, through a
 * single lazily created shared instance. Writes for a demand replace its whole attachment set:
 * insertAttachs deletes the demand's rows and then inserts the new list inside one transaction.
 * Reads append FileParam objects to a list the caller supplies and rely on the column order fixed
 * in createTable. Most methods lock the instance. The create, read and delete methods print
 * database errors and swallow them rather than throwing.
 */
package com.dravivan.sdklib.module.ent.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.ent.local.Interface.IDemandAttachTable;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

class DemandAttachTable implements IDemandAttachTable {
    private static DemandAttachTable instance;

    private DemandAttachTable(){}

    /**
     * The instance is built on the first call, and the class-level lock keeps two threads from
     * each building one.
     */
    public static synchronized DemandAttachTable getInstance(){
        if(instance == null){
            instance = new DemandAttachTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Select-star reads depend on this column order: ATTACH_ID is index 0, DEMAND_ID 1, file
        // id 2, file type 3 and duration 4. Reordering or inserting columns here breaks
        // queryAttachs and queryTypeAttachs.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (" +
                        "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "%s TEXT NOT NULL, " +
                        "%s TEXT NOT NULL, " +
                        "%s INTEGER, " +
                        "%s TEXT)",
                "DemandAttachTable",
                "ATTACH_ID",
                "DEMAND_ID",
                "ATTACH_FILE_ID",
                "ATTACH_FILE_TYPE",
                "ATTACH_FILE_DURATION");
        YLog.d(sql);
        // A failed create is only printed, so the caller gets no exception.
        try{
            db.execSQL(sql);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Upgrading only ensures the table exists; IF NOT EXISTS keeps existing rows, and no
        // columns are added.
        createTable(db);
    }

    @Override
    public synchronized void insertAttachs(final String demandId, final List<FileParam> addAttachs) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                // Clearing the demand's old rows first makes the call a replace. Inserting two
                // files for a demand that had three leaves exactly two rows, and an empty list
                // just removes all of that demand's attachments.
                delAttachByDemandId(demandId);
                String sql = String.format(Locale.getDefault(),
                        "insert into %s (%s,%s,%s,%s) values (?, ?, ?, ?)",
                        "DemandAttachTable",
                        "DEMAND_ID",
                        "ATTACH_FILE_ID",
                        "ATTACH_FILE_TYPE",
                        "ATTACH_FILE_DURATION"
                );
                YLog.d(sql);
                for(int i=0; i<addAttachs.size(); i++){
                    FileParam attach = addAttachs.get(i);
                    // Type and duration are bound as their decimal strings, and ATTACH_ID is left
                    // out so SQLite assigns it.
                    db.execSQL(sql, new String[]{
                            demandId,
                            attach.getFileId(),
                            String.valueOf(attach.getFileType()),
                            String.valueOf(attach.getDuration())
                    });
                }
            }
        });
    }

    @Override
    public synchronized void queryAttachs(String demandId, List<FileParam> attachs) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?",
                "DemandAttachTable",
                "DEMAND_ID");

        YLog.d(sql);
        Cursor cursor = null;
        try{
            cursor  = db.rawQuery(sql, new String[]{demandId});
            if(null != cursor && cursor.moveToFirst()){
                do{
                    FileParam fileParam = new FileParam();
                    // Indexes 2 to 4 follow the column order in createTable, skipping ATTACH_ID
                    // and DEMAND_ID.
                    fileParam.setFileId(cursor.getString(2));
                    fileParam.setFileType(cursor.getInt(3));
                    fileParam.setDuration(cursor.getInt(4));
                    attachs.add(fileParam);
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(null != cursor)
                cursor.close();
        }
    }

    // Returns true only when the requested number of attachments was reached
    @Override
    public synchronized boolean queryTypeAttachs(String demandId, List<FileParam> attachs, int num, int type) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // type is written into the SQL as a number under Locale.US so its digits are plain ASCII,
        // while demandId stays a bound parameter.
        String sql = String.format(Locale.US,
                "select * from %s where %s = ? and %s=%d",
                "DemandAttachTable",
                "DEMAND_ID",
                "ATTACH_FILE_TYPE",
                type);

        YLog.d(sql);
        Cursor cursor = null;
        try{
            cursor  = db.rawQuery(sql, new String[]{demandId});
            if(null != cursor && cursor.moveToFirst()){
                do{
                    FileParam fileParam = new FileParam();
                    fileParam.setFileId(cursor.getString(2));
                    fileParam.setFileType(cursor.getInt(3));
                    fileParam.setDuration(cursor.getInt(4));
                    attachs.add(fileParam);
                    // The check uses the list's total size, including entries the caller already
                    // put there: with 1 entry on entry and num 3, two matching rows are enough.
                    // With num 0 or less it returns true after the first row, and the finally
                    // block still closes the cursor on this early return.
                    if(attachs.size() >= num){
                        return true;
                    }
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(null != cursor)
                cursor.close();
        }
        // Reached when fewer than num rows matched, when none matched, or after a query error.
        return false;
    }

    @Override
    public synchronized void delAttachByDemandId(String demandId){
        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ?",
                "DemandAttachTable",
                "DEMAND_ID");
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try{
            db.execSQL(sql, new Object[]{demandId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void delAllAttachs(){
        String sql = String.format(Locale.getDefault(),
                "delete from %s",
                "DemandAttachTable");
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try{
            db.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
