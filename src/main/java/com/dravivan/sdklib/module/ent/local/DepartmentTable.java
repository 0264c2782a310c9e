/*
 * Stores each enterprise's departments in DepartmentTable, keyed by enterprise id plus department
 * id, and links them to the employee rows kept by the employee table. A write either replaces an
 * enterprise's whole department list through a DbTxUtils.TxRunner or touches a single row. Reads
 * rebuild DepartmentEntity objects, then fill each one's staff list through
 * EntTableManager.getEmployeeTable(). Deleting a department also clears its employee rows, which
 * keeps the two tables in step. Most database errors are caught and printed here rather than
 * thrown.
 */
package com.dravivan.sdklib.module.ent.local;

import android.content.ContentValues;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.ent.local.Interface.IDepartmentTable;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

class DepartmentTable implements IDepartmentTable {

    /**
     * Lazily created single instance that all callers share; the synchronized getInstance guards
     * its creation.
     */
    private static DepartmentTable instance;

    public static synchronized DepartmentTable getInstance(){
        if(instance == null){
            instance = new DepartmentTable();
        }

        return instance;
    }

    private DepartmentTable(){
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        // This column order fixes the cursor indexes read in queryDepartments: 0 is the enterprise
        // id, 1 the department id and 2 the name. The composite primary key lets the same
        // department id exist under different enterprises, but not twice under one.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, primary key (%s, %s))",
                "DepartmentTable", "ENTERPRISE_ID",
                "DEPARTMENT_ID", "DEPARTMENT_NAME",
                "ENTERPRISE_ID", "DEPARTMENT_ID");
        YLog.d(sql);
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        // Only reruns CREATE TABLE IF NOT EXISTS, so a table that already exists is left as it is.
        createTable(database);
    }

    @Override
    public void insertDepartments(final List<DepartmentEntity> departmentEntities, final String enterpriseId) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                // Removes the enterprise's old rows first, so the given list replaces what was
                // stored instead of merging with it; rows of other enterprises stay.
                clearDepartments(enterpriseId);
                // One ContentValues is reused and cleared for each entity. A second entity with
                // the same department id hits the primary key, so its row is not stored.
                ContentValues contentValues = new ContentValues();
                for (int i = 0; i < departmentEntities.size(); i++) {
                    contentValues.clear();
                    contentValues.put("ENTERPRISE_ID", enterpriseId);
                    contentValues.put("DEPARTMENT_ID", departmentEntities.get(i).getDepartmentId());
                    contentValues.put("DEPARTMENT_NAME", departmentEntities.get(i).getDepartmentName());
                    database.insert("DepartmentTable", null, contentValues);
                }
            }
        });
    }

    @Override
    public void insertDepartment(DepartmentEntity departmentEntity, String enterpriseId) {
        YLog.d();
        // Single-row insert that runs outside any transaction runner; a row whose enterprise and
        // department ids already exist is rejected by the primary key.
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        ContentValues contentValue = new ContentValues();
        contentValue.clear();
        contentValue.put("ENTERPRISE_ID", enterpriseId);
        contentValue.put("DEPARTMENT_ID", departmentEntity.getDepartmentId());
        contentValue.put("DEPARTMENT_NAME", departmentEntity.getDepartmentName());
        try {
            database.insert("DepartmentTable", null, contentValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearDepartments(String enterpriseId) {
        YLog.d();
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            database.delete("DepartmentTable", "ENTERPRISE_ID = ?", new String[]{enterpriseId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryDepartments(List<DepartmentEntity> departmentEntities, String enterpriseId) {
        // Results are appended to the caller's list, which is not cleared first.
        String query = String.format(Locale.getDefault(), "Select * from %s where %s = ?", "DepartmentTable",
                "ENTERPRISE_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, new String[]{enterpriseId});
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    DepartmentEntity departmentEntity = new DepartmentEntity();
                    // Indexes 1 and 2 rely on the column order set in createTable. An enterprise
                    // with no departments leaves the list unchanged.
                    departmentEntity.setDepartmentId(cursor.getString(1));
                    departmentEntity.setDepartmentName(cursor.getString(2));
                    departmentEntities.add(departmentEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        // Staff lists are filled only after the cursor is closed. Each department's getStuffs()
        // list receives the employees stored for its enterprise and department: department D1 of
        // enterprise E1 gets the users whose EmployeeTable rows hold E1 and D1.
        for(int i = 0; i < departmentEntities.size(); i++) {
            EntTableManager.getEmployeeTable().queryEmployees(departmentEntities.get(i).getStuffs(), enterpriseId, departmentEntities.get(i).getDepartmentId());
        }
    }

    @Override
    public void deleteDepartment(String enterpriseId, String departmentId) {
        YLog.d();
        // Runs outside a transaction runner, so the department row and its employee rows are
        // removed by two separate statements.
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            database.delete("DepartmentTable", "ENTERPRISE_ID = ? and DEPARTMENT_ID = ?",
                    new String[]{enterpriseId, departmentId});
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Only the removed department's employee rows go; other departments keep theirs.
        EntTableManager.getEmployeeTable().clearEmployees(enterpriseId, departmentId);
    }
}
