/*
 * Keeps a local SQLite copy of demands the current user launched, one row per demand id, with
 * their handling result, read flag and enterprise. Inserts skip ids that already exist, and each
 * new row also stores its attachments through DemandAttachTable. Deletes by id, or of everything,
 * clear those attachments as well. Queries filter on the signed-in user's id from AuthManager as
 * originator and on an enterprise id, and split demands into pending ones, whose handle result is
 * 0, and handled ones. Each field update rewrites one column of the row with the given demand id.
 */
package com.dravivan.sdklib.module.ent.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.auth.service.AuthManager;
import com.dravivan.sdklib.module.ent.local.Interface.IDemandHandlePushTable;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

class DemandHandlePushTable implements IDemandHandlePushTable{
    private static DemandHandlePushTable instance;
    private static final String TAG = DemandPushTable.class.getSimpleName();
    private DemandHandlePushTable(){}

    /**
     * The instance is created lazily on the first call under the class lock, so every caller
     * shares one instance.
     */
    public static synchronized DemandHandlePushTable getInstance() {
        if(instance == null){
            instance = new DemandHandlePushTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // DEMAND_ID is the primary key, so a second row with the same id is rejected.
        // loadAnDemandHandleData reads columns by position 0 to 9 in this order. The final %S
        // upper-cases its argument, which leaves ENTERPRISE_ID unchanged.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (" +
                        "%s TEXT PRIMARY KEY, " +
                        "%s INTEGER, " +
                        "%s INTEGER, " +
                        "%s INTEGER, " +
                        "%s TEXT, " +
                        "%s INTEGER, " +
                        "%s INTEGER, " +
                        "%s INTEGER, " +
                        "%s INTEGER, " +
                        "%S TEXT)",
                "DemandHandlePushTable",
                "DEMAND_ID",
                "DEMAND_HANDLE_RESULT",
                "DEMAND_HANDLE_TIME",
                "DEMAND_ORIGINATOR",
                "DEMAND_CONTENT",
                "DEMAND_HANDLER",
                "DEMAND_TYPE",
                "LAUNCH_TIME",
                "DEMAND_IS_READ",
                "ENTERPRISE_ID");

        YLog.d(sql);
        try{
            db.execSQL(sql);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Creating first makes sure the table exists before its columns are inspected.
        createTable(db);

        // A table created without ENTERPRISE_ID gets it appended as the last column, which keeps
        // it at index 9 for loadAnDemandHandleData. Unlike in createTable, a failure of this ALTER
        // is thrown to the caller.
        if(!DatabaseManager.fieldExist(db, "DemandHandlePushTable", "ENTERPRISE_ID")){
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s TEXT", "DemandHandlePushTable", "ENTERPRISE_ID");

            db.execSQL(sql);
        }
    }

    @Override
    public synchronized void insertToILaunched(DemandHandlePushEntry push) {
        // The string is built without a Locale because only %s placeholders are used, and all ten
        // values are bound below.
        String sql = String.format("insert into DemandHandlePushTable(%s, %s, %s, %s, %s, %s, %s, %s, %s, %s) values(?,?,?,?,?,?,?,?,?,?)",
                "DEMAND_ID",
                "DEMAND_HANDLE_RESULT",
                "DEMAND_HANDLE_TIME",
                "DEMAND_ORIGINATOR",
                "DEMAND_CONTENT",
                "DEMAND_HANDLER",
                "DEMAND_TYPE",
                "LAUNCH_TIME",
                "DEMAND_IS_READ",
                "ENTERPRISE_ID");

        Cursor cursor = null;
        try{
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

            // Looks the id up first. An existing demand is left as it is, with neither its fields
            // nor its attachments changed, so repeated pushes of the same demand store it once.
            cursor = db.rawQuery("select * from DemandHandlePushTable where DEMAND_ID=?",
                    new String[]{push.getDemandId()});

            if(cursor.getCount() <= 0){
                YLog.d(sql);
                db.execSQL(sql, new Object[]{
                        push.getDemandId(),
                        push.getHandleResult(),
                        push.getHandleTime(),
                        push.getOriginator(),
                        push.getDesc(),
                        push.getHandlerId(),
                        push.getDemandType(),
                        push.getLaunchTime(),
                        push.getIsRead(),
                        push.getEnterpriseId()
                });

                // Attachments are stored only for a newly inserted demand, and insertAttachs
                // replaces any rows already kept for that id.
                DemandAttachTable.getInstance().insertAttachs(push.getDemandId(), push.getAttaths());
            }
        } catch (Exception e){
            // Errors are logged, not thrown, so the caller cannot tell whether the row was
            // written.
            YLog.e(TAG, e);
        }finally {
            if(null != cursor) {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized void delDemandById(String demandId){
        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ?",
                "DemandHandlePushTable",
                "DEMAND_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try{
            db.execSQL(sql, new Object[]{demandId});
        }catch (Exception e){
            e.printStackTrace();
        }

        // Runs even when the demand delete above failed, so the demand's attachments are removed
        // in either case.
        DemandAttachTable.getInstance().delAttachByDemandId(demandId);
    }

    @Override
    public synchronized void clearData(){
        String sql = String.format(Locale.getDefault(),
                "delete from %s",
                "DemandHandlePushTable");
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try{
            db.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The attachment table is emptied after the demand rows, leaving both tables clear.
        DemandAttachTable.getInstance().delAllAttachs();
    }

    @Override
    public synchronized int queryNotReadCount(String enterpriseId) {
        int userId = AuthManager.getService().getSelfId();
        // The constants and the user id are formatted under Locale.US so the SQL numbers are ASCII
        // digits; only the enterprise id is bound.
        String sql = String.format(Locale.US,
                "select count(*) from %s where %s = %d and %s != %d and %s = ? and %s = %d",
                "DemandHandlePushTable",
                "DEMAND_IS_READ",
                0,
                "DEMAND_HANDLE_RESULT",
                0,
                "ENTERPRISE_ID",
                "DEMAND_ORIGINATOR",
                userId);
        YLog.d(sql);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;

        try{
            cursor = db.rawQuery(sql, new String[]{enterpriseId});
            if(null != cursor && cursor.moveToFirst()){
                int num = cursor.getInt(0);
                return num;
            }
        }catch (Exception e){
            YLog.e(TAG, e);
        }finally {
            if(null != cursor)
                cursor.close();
        }
        return 0;
    }

    @Override
    public synchronized void queryILaunched(List<DemandHandlePushEntry> pushs, int isHistory, String enterpriseId) {
        String sql = null;

        int userId = AuthManager.getService().getSelfId();

        if(0 == isHistory){
            sql = String.format(Locale.US,
                    "select * from %s where %s = %d and %s = ? and %s = %d order by %s desc",
                    "DemandHandlePushTable",
                    "DEMAND_HANDLE_RESULT",
                    0,
                    "ENTERPRISE_ID",
                    "DEMAND_ORIGINATOR",
                    userId,
                    "LAUNCH_TIME");
        } else {
            sql = String.format(Locale.US,
                    "select * from %s where %s != %d and %s = ? and %s = %d order by %s desc",
                    "DemandHandlePushTable",
                    "DEMAND_HANDLE_RESULT",
                    0,
                    "ENTERPRISE_ID",
                    "DEMAND_ORIGINATOR",
                    userId,
                    "LAUNCH_TIME");
        }
        YLog.d(sql);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;

        try{
            cursor = db.rawQuery(sql, new String[]{enterpriseId});
            if(null != cursor && cursor.moveToFirst()){
                do{
                    DemandHandlePushEntry entry = loadAnDemandHandleData(cursor);
                    pushs.add(entry);
                }while (cursor.moveToNext());
            }
        } catch (Exception e){
            YLog.e(TAG, e);
        } finally {
            if(null != cursor){
                cursor.close();
            }
        }
    }

    /**
     * Maps one row to an entry by column position, following the order in createTable; handle and
     * launch times are read as long.
     */
    private DemandHandlePushEntry loadAnDemandHandleData(Cursor cursor){
        DemandHandlePushEntry data = new DemandHandlePushEntry();
        data.setDemandId(cursor.getString(0));
        data.setHandleResult(cursor.getInt(1));
        data.setHandleTime(cursor.getLong(2));
        data.setOriginator(cursor.getInt(3));
        data.setDesc(cursor.getString(4));
        data.setHandlerId(cursor.getInt(5));
        data.setDemandType(cursor.getInt(6));
        data.setLaunchTime(cursor.getLong(7));
        data.setIsRead(cursor.getInt(8));
        data.setEnterpriseId(cursor.getString(9));
        return data;
    }

    @Override
    public void updateHandleResult(String demandId, int result) {
        // The int result is concatenated into the SQL while the demand id stays bound, and an
        // unknown id updates no row. Moving a result from 0 to nonzero moves the demand from the
        // pending list of queryILaunched to its history list.
        String sql = "update DemandHandlePushTable set DEMAND_HANDLE_RESULT=" +
                result + " where DEMAND_ID=?";

        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try{
            db.execSQL(sql, new Object[]{demandId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateIsRead(String demandId, int isRead) {
        // Setting 0 puts the demand back into the count from queryNotReadCount, as long as its
        // handle result is nonzero.
        String sql = "update DemandHandlePushTable set DEMAND_IS_READ=" +
                isRead + " where DEMAND_ID=?";

        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try{
            db.execSQL(sql, new Object[]{demandId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void updateContent(String demandId, String content) {

    }

    @Override
    public synchronized boolean exist(String demandId) {
        String sql = "select * from DemandHandlePushTable where DEMAND_ID=?";

        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;

        try{
            cursor = db.rawQuery(sql, new String[]{demandId});
            if(null != cursor && cursor.moveToFirst()){
                return true;
            }
        } catch (Exception e){
            YLog.e(TAG, e);
        }finally {
            if(null != cursor){
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public void updateOriginator(String demandId, int originator) {
        // A row whose originator is changed away from the signed-in user drops out of
        // queryILaunched and queryNotReadCount.
        String sql = "update DemandHandlePushTable set DEMAND_ORIGINATOR=" +
                originator + " where DEMAND_ID=?";

        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try{
            db.execSQL(sql, new Object[]{demandId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateDesc(String demandId, String desc) {
        // The description is text, so it is bound as a parameter alongside the id rather than
        // concatenated.
        String sql = "update DemandHandlePushTable set DEMAND_CONTENT=? where DEMAND_ID=?";

        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try{
            db.execSQL(sql, new Object[]{desc, demandId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateHandlerId(String demandId, int handlerId) {
        String sql = "update DemandHandlePushTable set DEMAND_HANDLER=" +
                handlerId + " where DEMAND_ID=?";

        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try{
            db.execSQL(sql, new Object[]{demandId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void updateDemandType(String demandId, int demandType){
        String sql = "update DemandHandlePushTable set DEMAND_TYPE=" +
                demandType + " where DEMAND_ID=?";

        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try{
            db.execSQL(sql, new Object[]{demandId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateLaunchTime(String demandId, long launchTime) {
        // The launch time decides the row's place in queryILaunched, which sorts by it descending.
        String sql = "update DemandHandlePushTable set LAUNCH_TIME=" +
                launchTime + " where DEMAND_ID=?";

        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try{
            db.execSQL(sql, new Object[]{demandId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateDemandTime(String demandId, long handleTime) {
        // Writes the DEMAND_HANDLE_TIME column.
        String sql = "update DemandHandlePushTable set DEMAND_HANDLE_TIME=" +
                handleTime + " where DEMAND_ID=?";

        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try{
            db.execSQL(sql, new Object[]{demandId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void clearUnhandledData(){
        // Deletes every pending demand, those with handle result 0, across all users and
        // enterprises. Their rows in DemandAttachTable are not touched here.
        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = 0",
                "DemandHandlePushTable",
                "DEMAND_HANDLE_RESULT");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try{
            db.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
