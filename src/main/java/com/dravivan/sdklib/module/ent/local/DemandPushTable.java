/*
 * Keeps pushed demand records in a local WCDB SQLite table, one row per demand id, and answers the
 * enterprise module's queries: lists filtered by handling result, handler, type or originator,
 * unread and unhandled counts, and single-record lookups. Every row read goes through
 * loadAnDemandData, which maps the nine columns by position and fills the entry's attachments from
 * DemandAttachTable. Inserting a new demand also writes its attachments there, and deleting one
 * removes them. A handle result of 0 marks a demand as not yet handled, and any other value as
 * handled. Methods catch SQL exceptions instead of throwing them, and return 0, false, null or an
 * unfilled list when that happens.
 */
package com.dravivan.sdklib.module.ent.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.auth.service.AuthManager;
import com.dravivan.sdklib.module.ent.local.Interface.IDemandPushTable;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandPushEntry;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Package-private singleton behind IDemandPushTable; callers outside the package reach it through
 * the interface.
 */
class DemandPushTable implements IDemandPushTable {

    private static final String TABLE_NAME = "DemandPushTable";
    private static final String COL_DEMAND_ID = "DEMAND_ID";    //需求id
    private static final String COL_ENTERPRISE_ID = "ENTERPRISE_ID";
    private static final String COL_DEMAND_TYPE = "DEMAND_TYPE";
    private static final String COL_DESC = "CONTENT_DESC";
    private static final String COL_ORIGINATOR = "ORIGINATOR";  //需求发起人
    /**
     * Holds the launch time as an INTEGER; it is read back with getLong and used as the
     * newest-first sort key.
     */
    private static final String COL_LUNCH_TIME = "LUNCH_TIME";
    private static final String COL_DEMAND_HANDLE_RESULT = "DEMAND_HANDLE_RESULT";  //处理结果
    private static final String COL_DEMAND_HANDLE_ID = "DEMAND_HANDLER_ID";     //需求处理人
    private static final String COL_DEMAND_IS_READ = "DEMAND_IS_READ";          //是否已读
    /**
     * Created lazily by getInstance; the synchronized getter ensures two threads cannot each build
     * one.
     */
    private static DemandPushTable instance;

    private DemandPushTable(){

    }

    static synchronized DemandPushTable getInstance(){
        if(instance == null){
            instance = new DemandPushTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        // The column order here fixes the positions 0 to 8 that loadAnDemandData reads from
        // "select *" results, so a new column must be appended last or the loader's indices
        // changed. The demand id is the TEXT primary key, and the enterprise id and description
        // are TEXT.
        String createManageTable = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (" +
                        "%s TEXT PRIMARY KEY, " +
                        "%s TEXT, "  +
                        "%s INTEGER, " +
                        "%s TEXT, " +
                        "%s INTEGER, " +
                        "%s INTEGER, " +
                        "%s INTEGER, " +
                        "%s INTEGER, " +
                        "%s INTEGER)",
                TABLE_NAME,
                COL_DEMAND_ID,
                COL_ENTERPRISE_ID,
                COL_DEMAND_TYPE,
                COL_DESC,
                COL_ORIGINATOR,
                COL_LUNCH_TIME,
                COL_DEMAND_HANDLE_RESULT,
                COL_DEMAND_HANDLE_ID,
                COL_DEMAND_IS_READ);

        YLog.d(createManageTable);
        // A failure is only printed, so the table may be absent and later statements then fail
        // inside their own catch blocks.
        try {
            database.execSQL(createManageTable);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        // Upgrading only re-runs the IF NOT EXISTS create, so an existing table keeps its current
        // columns and only a missing table is created.
        createTable(database);
    }

    @Override
    public synchronized void insertToMyApproved(DemandPushEntry demandPushEntry) {
        // The nine bind positions below must follow this column list in the same order.
        String sql = String.format("insert into %s(%s, %s, %s, %s, %s, %s, %s, %s, %s) values(?,?,?,?,?,?,?,?,?)",
                TABLE_NAME, COL_DEMAND_ID, COL_ENTERPRISE_ID, COL_DEMAND_TYPE,
                COL_DESC, COL_ORIGINATOR,
                COL_LUNCH_TIME,
                COL_DEMAND_HANDLE_RESULT,
                COL_DEMAND_HANDLE_ID,
                COL_DEMAND_IS_READ);
        YLog.d(sql);

        String selectSql = "select * from " + TABLE_NAME
                + " where " + COL_DEMAND_ID + "=?";
        YLog.d(selectSql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            // Looks the id up first so that a duplicate push does not hit the primary key
            // constraint.
            cursor = db.rawQuery(selectSql, new String[]{String.valueOf(demandPushEntry.getDemandId())});
            // Only an unseen id is inserted; if the id is already stored, its fields and
            // attachments stay as they were, so a re-pushed demand does not overwrite the stored
            // copy.
            if(cursor.getCount() <= 0){
                YLog.d(sql);
                db.execSQL(sql, new Object[]{
                        demandPushEntry.getDemandId(),
                        demandPushEntry.getEnterPriseId(),
                        demandPushEntry.getDemandType(),
                        demandPushEntry.getDesc(),
                        demandPushEntry.getOriginator(),
                        demandPushEntry.getLunchTime(),
                        demandPushEntry.getHandleResult(),
                        demandPushEntry.getHandlerId(),
                        demandPushEntry.getIsRead()
                });
                // Attachments are written only together with a new row, keyed by the same demand
                // id that queryAttachs later uses.
                DemandAttachTable.getInstance().insertAttachs(demandPushEntry.getDemandId(), demandPushEntry.getAttaths());
            }
        }catch (Exception e){
            YLog.e(e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    @Override
    public synchronized void delDemandById(String demandId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                TABLE_NAME, COL_DEMAND_ID);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try {
            // String.valueOf turns a null id into the text "null" rather than binding SQL NULL.
            database.execSQL(sql, new Object[]{String.valueOf(demandId)});
        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs outside the try, so the attachment rows are removed even when the demand delete
        // failed.
        DemandAttachTable.getInstance().delAttachByDemandId(demandId);
    }

    @Override
    public synchronized void clearData() {
        String sql = String.format(Locale.getDefault(), "delete from %s",
                TABLE_NAME);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try {
            database.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void clearUnapprovedData() {
        // Removes every not-yet-handled demand for all enterprises and handlers, keeping handled
        // ones.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = 0",
                TABLE_NAME, COL_DEMAND_HANDLE_RESULT);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try {
            database.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void queryMyApproved(List<DemandPushEntry> list, String enterId, int handleResult) {
        int loginId = AuthManager.getService().getSelfId();
        String sql;

        // 0 selects unhandled demands and any other value selects handled ones; for example 2
        // yields the "!= 0" query, not "= 2".
        if(handleResult == 0){
            // Locale.US keeps the %d values as plain ASCII digits, which SQL needs.
            sql = String.format(Locale.US,
                    "select * from %s where %s = %d and %s = ? and %s = %d order by %s desc",
                    TABLE_NAME,
                    COL_DEMAND_HANDLE_RESULT,
                    0,
                    COL_ENTERPRISE_ID,
                    COL_DEMAND_HANDLE_ID,
                    loginId,
                    COL_LUNCH_TIME);
        }else{
            sql = String.format(Locale.US,
                    "select * from %s where %s != %d and %s = ? and %s = %d order by %s desc",
                    TABLE_NAME,
                    COL_DEMAND_HANDLE_RESULT,
                    0,
                    COL_ENTERPRISE_ID,
                    COL_DEMAND_HANDLE_ID,
                    loginId,
                    COL_LUNCH_TIME);
        }

        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(enterId)});

            if(cursor != null && cursor.moveToFirst()){
                do {
                    list.add(loadAnDemandData(cursor));
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            YLog.e(e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    @Override
    public synchronized void queryByConditions(List<DemandPushEntry> list, String desc, int handleResult, int type, int timeState, int originatorId, String enterId) {
        // Unlike queryMyApproved, the list is cleared first, and the handler is not filtered, so
        // all matching demands of the enterprise are returned.
        list.clear();

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // table name and handle result column are filled in by String.format below
        String selectSql = "select * from %s where ";
        List<String> args = new ArrayList<>();
        // A null desc skips the text filter. The wildcards are put into the bound argument, not
        // the SQL, so for desc "abc" the bound value is "%abc%" and String.format below never sees
        // those percent signs.
        if(desc != null){
            selectSql += COL_DESC + " like ? and ";
            args.add("%" + desc + "%");
        }

        // This clause always opens the where part, which is why every later clause starts with
        // "and".
        if(handleResult == 0){
            selectSql += "%s = 0 ";
        }else {
            selectSql += "%s != 0 ";
        }

        // Type 0 and originatorId 0 mean no filter on that column; nonzero values are written into
        // the SQL text directly.
        if(type != 0){
            selectSql += "and " + COL_DEMAND_TYPE + " = " + type + " ";
        }

        if(originatorId != 0){
            selectSql += "and " + COL_ORIGINATOR + " = " + originatorId + " ";
        }

        selectSql += "and " + COL_ENTERPRISE_ID + " = ? ";
        args.add(String.valueOf(enterId));

        // timeState 0 orders newest first; any other value adds no ORDER BY, so row order is
        // whatever SQLite returns.
        if(timeState == 0){
            selectSql += "order by " + COL_LUNCH_TIME + " desc";
        }

        // Fills the two %s left in the text. For desc "abc", handleResult 1, type 3, originatorId
        // 0 and timeState 0 the result is "select * from DemandPushTable where CONTENT_DESC like ?
        // and DEMAND_HANDLE_RESULT != 0 and DEMAND_TYPE = 3 and ENTERPRISE_ID = ? order by
        // LUNCH_TIME desc".
        String sql = String.format(Locale.getDefault(), selectSql, TABLE_NAME, COL_DEMAND_HANDLE_RESULT);
        YLog.d(sql);
        Cursor cursor = null;
        try {
            // The args list was built in the same order as the "?" marks: the description pattern,
            // if any, and then the enterprise id.
            cursor = db.rawQuery(sql, args.toArray(new String[0]));
            if(cursor != null && cursor.moveToFirst()){
                do {
                    list.add(loadAnDemandData(cursor));
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            YLog.e(e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    @Override
    public synchronized int queryNotReadCount(String enterId) {
        int loginId = AuthManager.getService().getSelfId();
        String sql = String.format(Locale.US,
                "select count(*) from %s where %s = %d and %s = %d and %s = ? and %s = %d",
                TABLE_NAME,
                COL_DEMAND_IS_READ,
                0,
                COL_DEMAND_HANDLE_RESULT,
                0,
                COL_ENTERPRISE_ID,
                COL_DEMAND_HANDLE_ID,
                loginId);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(enterId)});
            if(cursor != null && cursor.moveToFirst()){
                // count(*) always returns one row, so the first column holds the count.
                return cursor.getInt(0);
            }
        }catch (Exception e){
            YLog.e(e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        // Reached only when the query threw, so an error reads as a count of 0.
        return 0;
    }

    @Override
    public synchronized int queryNotHandleCount( String enterId) {
        int loginId = AuthManager.getService().getSelfId();
        String sql = String.format(Locale.US,
                "select count(*) from %s where %s = %d and %s = ? and %s = %d",
                TABLE_NAME,
                COL_DEMAND_HANDLE_RESULT,
                0,
                COL_ENTERPRISE_ID,
                COL_DEMAND_HANDLE_ID,
                loginId);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(enterId)});
            if(cursor != null && cursor.moveToFirst()){
                return cursor.getInt(0);
            }
        }catch (Exception e){
            YLog.e(e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return 0;
    }

    @Override
    public synchronized int queryIsReadById(String demandId) {
        String sql = String.format(Locale.getDefault(),
                "select %s from %s where %s = ?",
                COL_DEMAND_IS_READ,
                TABLE_NAME,
                COL_DEMAND_ID
        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(demandId)});
            if(cursor != null && cursor.moveToFirst()){
                return cursor.getInt(0);
            }
        }catch (Exception e){
            YLog.e(e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return 0;
    }

    @Override
    public synchronized void queryUserIdsByStatus(List<Integer> list, int status, String enterId) {
        String selectSql;
        if(status == 0){        //列出所有待受理的请愿人列表
            selectSql = String.format(Locale.US,
                    "select distinct %s from %s where %s = %d and %s = ?",
                    COL_ORIGINATOR,
                    TABLE_NAME,
                    COL_DEMAND_HANDLE_RESULT,
                    0,
                    COL_ENTERPRISE_ID
            );
        }else {
            selectSql = String.format(Locale.US,
                    "select distinct %s from %s where %s != %d and %s = ?",
                    COL_ORIGINATOR,
                    TABLE_NAME,
                    COL_DEMAND_HANDLE_RESULT,
                    0,
                    COL_ENTERPRISE_ID
            );
        }

        YLog.d(selectSql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectSql, new String[]{String.valueOf(enterId)});
            if(cursor != null && cursor.moveToFirst()){
                do {
                    list.add(cursor.getInt(0)); //dep user id
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            YLog.e(e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    @Override
    public synchronized DemandPushEntry queryMyApprovedById(String demandId) {
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?",
                TABLE_NAME,
                COL_DEMAND_ID
                );
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(demandId)});
            if(cursor != null && cursor.moveToFirst()){
                return loadAnDemandData(cursor);
            }
        }catch (Exception e){
            YLog.e(e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reads columns by position, so it needs a "select *" cursor on a row laid out as in
     * createTable; the cursor must already sit on that row.
     */
    private DemandPushEntry loadAnDemandData(Cursor cursor){
        DemandPushEntry data = new DemandPushEntry();
        data.setDemandId(cursor.getString(0));
        data.setEnterPriseId(cursor.getString(1));
        data.setDemandType(cursor.getInt(2));
        data.setDesc(cursor.getString(3));
        data.setOriginator(cursor.getInt(4));
        data.setLunchTime(cursor.getLong(5));
        data.setHandleResult(cursor.getInt(6));
        data.setHandlerId(cursor.getInt(7));
        data.setIsRead(cursor.getInt(8));
        // Runs one attachment query per loaded row and adds the results to the entry's own
        // attachment list.
        DemandAttachTable.getInstance().queryAttachs(data.getDemandId(), data.getAttaths());

        return data;
    }

    @Override
    public synchronized List<FileParam> queryDemandAttaths(String demandId) {
        // Builds a new list for each call, so the caller owns the result.
        List<FileParam> fileList = new ArrayList<>();
        DemandAttachTable.getInstance().queryAttachs(demandId, fileList);
        return fileList;
    }

    @Override
    public void updateHandleResult(String demandId, int handleResult) {
        String sql = "update " + TABLE_NAME + " set " + COL_DEMAND_HANDLE_RESULT + "=" + handleResult
                + " where " + COL_DEMAND_ID + "=?";
        YLog.d(sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            database.execSQL(sql, new Object[]{String.valueOf(demandId)});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateIsRead(String demandId) {
        // Sets the flag to 1, which removes the demand from queryNotReadCount.
        String sql = "update " + TABLE_NAME + " set " + COL_DEMAND_IS_READ + "=1"
                + " where " + COL_DEMAND_ID + "=?";
        YLog.d(sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            database.execSQL(sql, new Object[]{String.valueOf(demandId)});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void updateContent(String demandId, String content) {
        // Binds both the new text and the id, so the content can hold any characters.
        String sql = String.format("update %s set %s=? where %s=?",
                TABLE_NAME, COL_DESC, COL_DEMAND_ID);
        YLog.d(sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            database.execSQL(sql, new Object[]{content, demandId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public synchronized boolean exist(String demandId) {
        String selectSql = "select * from " + TABLE_NAME
                + " where " + COL_DEMAND_ID + "=?";
        YLog.d(selectSql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectSql, new String[]{String.valueOf(demandId)});
            if(cursor != null){
                return cursor.moveToFirst();
            }
        }catch (Exception e){
            YLog.e(e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return false;
    }
}
