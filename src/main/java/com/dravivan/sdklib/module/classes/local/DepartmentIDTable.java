/*
 * Keeps each department's ID, role, creation time and type in a SQLite table and reads them back
 * merged with names and group IDs from DepartmentDeatilTable. Rows are only appended, singly or in
 * a DbTxUtils transaction, and are removed all at once by deleteAll. The same department inserted
 * twice without a clear in between therefore appears twice. queryDepartmentList left-joins the two
 * tables and maps columns by position, so it depends on both createTable methods' column order.
 */
package com.dravivan.sdklib.module.classes.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IDepartmentIDTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.NewDepartmentEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DepartmentIDTable implements IDepartmentIDTable {
    private static DepartmentIDTable instance;
    private DepartmentIDTable() {

    }

    public static DepartmentIDTable getInstance(){
        if (instance == null) {
            synchronized (DepartmentIDTable.class){
                if (instance == null) {
                    instance = new DepartmentIDTable();
                }
            }
        }
        return instance;
    }
    @Override
    public void createTable(SQLiteDatabase database) {
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER , %s INTEGER ,%s TEXT, %s INTEGER)",
                "DepartmentIDTable",
                "DEPARTMENT_ID",
                "ROLE",
                "CREATE_TIME",
                "DEPARTMENT_TYPE"
        );
        YLog.d(sql);
        database.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        createTable(database);
    }

    @Override
    public void insertAll(final List<NewDepartmentEntity> departmentEntities) {
        if (departmentEntities == null || departmentEntities.isEmpty()) return;

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                for (int i = 0; i < departmentEntities.size(); i++) {
                    // Each insert fetches its database from DatabaseManager rather than using the
                    // runner's database argument.
                    insertOne(departmentEntities.get(i));
                }
            }
        });
    }

    @Override
    public void insertOne(NewDepartmentEntity newDepartmentEntity) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s) values (?,?,?,?)",
                "DepartmentIDTable",
                "DEPARTMENT_ID",
                "ROLE",
                "CREATE_TIME",
                "DEPARTMENT_TYPE"
        );
        Object[] bindArgs = {newDepartmentEntity.getDepartmentID(),newDepartmentEntity.getRole(),newDepartmentEntity.getCreateTime(),
                newDepartmentEntity.getDepartmentType()};
        // There is no prior delete and no try block here, so duplicates are added as new rows and
        // SQL errors reach the caller.
        database.execSQL(sql,bindArgs);
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "delete from %s",
                "DepartmentIDTable"
        );
        YLog.d(sql);
        try {
            database.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public List<NewDepartmentEntity> queryDepartmentList() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Each row of this table appears even when it has no detail row, because the join is LEFT;
        // its name and group columns are then NULL.
        String sql = String.format(Locale.getDefault(),
                "select * from %s left join %s on %s.%s=%s.%s ",
                "DepartmentIDTable",
                "DepartmentDeatilTable",
                "DepartmentIDTable",
                "DEPARTMENT_ID",
                "DepartmentDeatilTable",
                "DEPARTMENT_ID"

        );
        YLog.d(sql);

        List<NewDepartmentEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NewDepartmentEntity classEntity = new NewDepartmentEntity();
                    // select * yields this table's four columns first (0 DEPARTMENT_ID, 1 ROLE, 2
                    // CREATE_TIME, 3 DEPARTMENT_TYPE), then the detail table's (4 DEPARTMENT_ID, 5
                    // DEPARTMENT_NAME, 6 GROUP_ID). Index 4 is skipped because it repeats index 0.
                    classEntity.setDepartmentID(cursor.getInt(0));
                    classEntity.setRole(cursor.getInt(1));
                    classEntity.setDepartmentType(cursor.getInt(3));
                    // CREATE_TIME is stored as TEXT and parsed here; for example, "123" becomes
                    // 123L. A NULL or non-numeric value throws NumberFormatException, which ends
                    // the loop.
                    classEntity.setCreateTime(Long.parseLong(cursor.getString(2)));
                    classEntity.setDepartmentName(cursor.getString(5));
                    classEntity.setGroupID(cursor.getInt(6));
                    list.add(classEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Errors are logged and the rows built before the failure are returned, while the row
            // in progress at that moment is dropped.
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
