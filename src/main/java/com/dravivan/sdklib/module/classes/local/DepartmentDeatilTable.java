/*
 * Stores a name and group ID per department ID in a SQLite table that DepartmentIDTable's list
 * query left-joins on DEPARTMENT_ID. insertOne removes any existing row for the ID before
 * inserting, so rows written through it stay unique per department. insertOne and the delete
 * methods print and swallow database errors instead of throwing them. insertAll runs the
 * per-entity inserts inside a DbTxUtils transaction, with each insertOne obtaining its database
 * from DatabaseManager itself.
 */
package com.dravivan.sdklib.module.classes.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IDepartmentDeatilTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.NewDepartmentEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

public class DepartmentDeatilTable implements IDepartmentDeatilTable {
    private static DepartmentDeatilTable instance;
    private DepartmentDeatilTable() {

    }

    public static DepartmentDeatilTable getInstance(){
        if (instance == null) {
            synchronized (DepartmentDeatilTable.class){
                if (instance == null) {
                    instance = new DepartmentDeatilTable();
                }
            }
        }
        return instance;
    }
    @Override
    public void createTable(SQLiteDatabase database) {
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER ,%s TEXT, %s INTEGER)",
                "DepartmentDeatilTable",
                "DEPARTMENT_ID",
                "DEPARTMENT_NAME",
                "GROUP_ID"
        );
        YLog.d(sql);
        database.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        // Upgrading just re-runs the IF NOT EXISTS create and leaves an existing table untouched.
        createTable(database);
    }

    @Override
    public void insertAll(final List<NewDepartmentEntity> departmentEntities) {
        if (departmentEntities == null || departmentEntities.isEmpty()) return;

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                for (int i = 0; i < departmentEntities.size(); i++) {
                    insertOne(departmentEntities.get(i));
                }
            }
        });
    }

    public void deleteOne(int departmentId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // The ID is formatted into a quoted literal; for example, departmentId 7 gives
        // DEPARTMENT_ID = '7'.
        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = '%s'",
                "DepartmentDeatilTable",
                "DEPARTMENT_ID",
                departmentId
               );
        YLog.d(sql);
        try {
            database.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void insertOne(NewDepartmentEntity classEntity) {
        // Clearing the ID's old row first turns this insert into a replace. That keeps one row per
        // DEPARTMENT_ID for rows written here, so the join in DepartmentIDTable matches at most
        // one of them per department.
        deleteOne(classEntity.getDepartmentID());
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s) values (?,?,?)",
                "DepartmentDeatilTable",
                "DEPARTMENT_ID",
                "DEPARTMENT_NAME",
                "GROUP_ID"
        );
        Object[] bindArgs = {classEntity.getDepartmentID(),classEntity.getDepartmentName(),classEntity.getGroupID()};
        try {
            database.execSQL(sql,bindArgs);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "delete from %s",
                "DepartmentDeatilTable"
        );
        YLog.d(sql);
        try {
            database.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
