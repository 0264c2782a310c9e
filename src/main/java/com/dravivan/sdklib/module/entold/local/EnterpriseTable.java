/*
 * Stores the user's enterprises in a local table, one row per enterprise with its name,
 * coordinates, manager flag and department sync time. insertEnterprises replaces the whole table
 * from a fresh list, and the query methods turn rows back into EnterpriseEntity objects through
 * loadOneRecord, which reads columns by position. The query methods are synchronized on the
 * singleton from getInstance(), so they run one at a time. The schema does not make ENTERPRISE_ID
 * unique; the per-id check inside insertEnterprises keeps one row per id.
 */
package com.dravivan.sdklib.module.entold.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.entold.local.Interface.IEnterpriseTable;
import com.dravivan.sdklib.yueyunsdk.entold.entities.EnterpriseEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Package-private, so code outside this package reaches it through
 * EntTableManager.getEnterpriseTable().
 */
class EnterpriseTable implements IEnterpriseTable{

    private static final String TAG = EnterpriseTable.class.getSimpleName();

    private static EnterpriseTable instance;

    private EnterpriseTable(){}

    public static synchronized EnterpriseTable getInstance(){
        if (instance == null)
            instance = new EnterpriseTable();
        return instance;
    }

    // Table for recorded enterprise
    /*
     *  -----------------------------------------------
     *  ENTERPRISE_ID   -   NAME      -    longitude
     *  -----------------------------------------------
     *  Latitude        -  IS_MANAGER - DEPARTMENT_SYNC_TIME
     *  -----------------------------------------------
     */

    // 创建企业表
    @Override
    public void createTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // The columns are created in the order id, name, longitude, latitude, manager flag, sync
        // time, and loadOneRecord reads them back by positions 0 to 5, so reordering them here
        // changes what every query returns.
        builder.append("CREATE TABLE IF NOT EXISTS %s (")
                .append("%s TEXT NOT NULL, ")
                .append("%s TEXT NOT NULL, ")
                .append("%s FLOAT, ")
                .append("%s FLOAT,")
                .append("%s INTEGER, ")
                .append("%s INTEGER")
                .append(")");

        String sql = String.format(Locale.getDefault(), builder.toString(),
                TABLE_NAME,
                ENTERPRISE_ID,
                ENTERPRISE_NAME,
                ENTERPRISE_LONGITUDE,
                ENTERPRISE_LATITUDE,
                IS_MANAGER,
                DEPARTMENT_SYNC_TIME);
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void clearEnterprises(){
        // Deletes every row with no condition; insertEnterprises calls it before a full rewrite.
        String sql = String.format(Locale.getDefault(), "delete from %s", TABLE_NAME);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void insertEnterprises(List<EnterpriseEntity> enterpriseEntities) {
        // 先清空本地企业数据，再全量写入
        clearEnterprises();
        // Bound parameters keep the order of the columns above; the table name is written out
        // instead of using TABLE_NAME.
        String sql = String.format("insert into EnterpriseTable(%s, %s, %s, %s, %s, %s) values(?,?,?,?,?,?)",
                ENTERPRISE_ID,
                ENTERPRISE_NAME,
                ENTERPRISE_LONGITUDE,
                ENTERPRISE_LATITUDE,
                IS_MANAGER,
                DEPARTMENT_SYNC_TIME);
        // Errors for each entity are caught below and logged, so one bad entity does not stop the
        // rest; a failure in clearEnterprises above is not caught and reaches the caller.
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        for (int i = 0; i < enterpriseEntities.size(); i++){
            try{
                cursor = database.rawQuery("select * from EnterpriseTable where ENTERPRISE_ID=?",
                        new String[]{enterpriseEntities.get(i).getEnterpriseId()});
                // The table was just cleared, so this check only skips an id repeated in the
                // input: with ids [A, B, A], the first A and B are written and the second A is
                // dropped.
                if (cursor.getCount() <= 0){
                    YLog.d(getClass().getName(), sql);
                    database.execSQL(sql ,new Object[]{
                            enterpriseEntities.get(i).getEnterpriseId(),
                            enterpriseEntities.get(i).getEnterpriseName(),
                            enterpriseEntities.get(i).getLongitude(),
                            enterpriseEntities.get(i).getLatitude(),
                            enterpriseEntities.get(i).getEnterpriseManager(),
                            enterpriseEntities.get(i).getDepartmentSyncTime()
                    });
                }
            }catch (Exception e){
                YLog.e(TAG, e);
            }finally {
                // The cursor is closed on every pass because the next pass reassigns it.
                if (cursor != null) cursor.close();
            }
        }
    }

    @Override
    public synchronized int queryEnterpriseCount(){
        String sql = String.format(Locale.getDefault(), "select count(*) from %s", TABLE_NAME);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null){
            try{
                // count(*) returns one row, so this normally gives the table size; 0 comes back
                // only when no row is read or an exception was logged.
                if (cursor.moveToFirst()){
                    return cursor.getInt(0);
                }
            }catch (Exception e){
                YLog.e(TAG, e);
            }finally {
                if (cursor != null) cursor.close();
            }
        }
        return 0;
    }

    @Override
    public synchronized void queryEnterprises(List<EnterpriseEntity> enterpriseEntities){
        String sql = String.format(Locale.getDefault(), "select * from %s", TABLE_NAME);
        YLog.d(TAG, sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Rows are appended to the caller's list, and if an error is logged partway through, the
        // entities read so far stay in it.
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor != null){
            try{
                if (cursor.moveToFirst()){
                    do{
                        enterpriseEntities.add(loadOneRecord(cursor));
                    }while (cursor.moveToNext());
                }
            }catch (Exception e){
                YLog.e(TAG, e);
            }finally {
                if (cursor != null){
                    cursor.close();
                }
            }
        }
    }

    @Override
    public synchronized long queryDepartmentSyncTime(String entId){
        // 0 is returned when no row matches or the read fails, which is the same value a stored
        // sync time of 0 gives.
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s = ?",
                DEPARTMENT_SYNC_TIME,
                TABLE_NAME, // 表名
                ENTERPRISE_ID);
        YLog.d(TAG, sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{entId});
        if (cursor != null){
            try{
                if (cursor.moveToFirst()){
                    // If several rows share the id, only the first one read is used.
                    return cursor.getLong(0);
                }
            }catch (Exception e){
                YLog.e(TAG, e);
            }finally {
                if (cursor != null){
                    cursor.close();
                }
            }
        }
        return 0;
    }

    @Override
    public synchronized EnterpriseEntity queryFirstEnterprise(){
        EnterpriseEntity enterpriseEntity = null;
        // The query has no ORDER BY, so which row counts as first is left to SQLite; null is
        // returned when the table is empty.
        String sql = String.format(Locale.getDefault(), "select * from %s",TABLE_NAME);
        YLog.d(TAG, sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null){
            try{
                if (cursor.moveToFirst()){
                    enterpriseEntity = loadOneRecord(cursor);
                }
            }catch (Exception e){
                YLog.e(TAG, e);
            }finally {
                if (cursor != null){
                    cursor.close();
                }
            }
        }
        return enterpriseEntity;
    }

    @Override
    public synchronized List<EnterpriseEntity> queryEnterprisesByIds(List<String> entIds) {
        List<EnterpriseEntity> enterpriseEntityList = new ArrayList<>();
        // One query runs per id: ids with no row are left out, the result keeps the input order,
        // and an id given twice appears twice.
        for (int i = 0; i < entIds.size(); i++){
            String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                    TABLE_NAME,
                    ENTERPRISE_ID);
            YLog.d(TAG, sql);
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            Cursor cursor = db.rawQuery(sql, new String[]{entIds.get(i)});
            if (cursor != null){
                try{
                    if (cursor.moveToFirst()){
                        EnterpriseEntity enterpriseEntity = loadOneRecord(cursor);
                        enterpriseEntityList.add(enterpriseEntity);
                    }
                }catch (Exception e){
                    YLog.e(TAG, e);
                }finally {
                    if (cursor != null){
                        cursor.close();
                    }
                }
            }
        }
        return enterpriseEntityList;
    }


    /**
     * Positions follow createTable: 0 id, 1 name, 2 longitude, 3 latitude, 4 manager flag, 5 sync
     * time; latitude is set before longitude, but each reads its own index.
     */
    private EnterpriseEntity loadOneRecord(Cursor cursor){
        EnterpriseEntity enterpriseEntity = new EnterpriseEntity();
        enterpriseEntity.setEnterpriseId(cursor.getString(0));
        enterpriseEntity.setEnterpriseName(cursor.getString(1));
        enterpriseEntity.setLatitude(cursor.getFloat(3));
        enterpriseEntity.setLongitude(cursor.getFloat(2));
        enterpriseEntity.setEnterpriseManager(cursor.getInt(4));
        enterpriseEntity.setDepartmentSyncTime(cursor.getInt(5));
        return enterpriseEntity;
    }
}
