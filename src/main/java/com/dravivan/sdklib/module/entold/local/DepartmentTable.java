/*
 * Stores each enterprise's departments in a local table keyed by enterprise id and department id,
 * and fills each department's employees on read through the employee table from EntTableManager.
 * Every method fetches the database from DatabaseManager on each call, and the class is reached
 * through one lazily created instance. insertDepartments replaces an enterprise's whole list,
 * insertDepartment adds one row, and deleteDepartment removes one department together with its
 * employees.
 */
package com.dravivan.sdklib.module.entold.local;

import android.content.ContentValues;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.entold.local.Interface.IDepartmentTable;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DepartmentEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

class DepartmentTable implements IDepartmentTable {
    private static DepartmentTable instance;

    private DepartmentTable() {
    }

    public static synchronized DepartmentTable getInstance() {
        if (instance == null) {
            instance = new DepartmentTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        // The composite primary key lets the same department id appear under different enterprises
        // but only once within one; ENTERPRISE_ID lands at column index 0, which queryDepartments
        // does not read.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s " +
                        "(%s TEXT NOT NULL, " +
                        "%s TEXT NOT NULL, " +
                        "%s TEXT NOT NULL, " +
                        "primary key (%s, %s))",
                "DepartmentTable",
                "ENTERPRISE_ID",
                "DEPARTMENT_ID",
                "DEPARTMENT_NAME",
                "ENTERPRISE_ID",
                "DEPARTMENT_ID"
        );
        YLog.d(DepartmentTable.class.getName(), sql);
        database.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        createTable(database);
    }

    @Override
    public void insertDepartments(List<DepartmentEntity> department, String enterPriseId) {

        // Deleting the enterprise's old rows first makes this a full replace; the delete runs
        // before and outside the transaction below, so it stays applied even if the inserts are
        // rolled back.
        clearDepartments(enterPriseId);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        try {
            database.beginTransaction();
            // One ContentValues is reused and cleared for each department so no keys carry over
            // between rows.
            ContentValues cv = new ContentValues();
            for (int i = 0; i < department.size(); i++) {

                cv.clear();
                cv.put("ENTERPRISE_ID", enterPriseId);
                cv.put("DEPARTMENT_ID", department.get(i).getDepartmentId());
                cv.put("DEPARTMENT_NAME", department.get(i).getDepartmentName());

                database.insert("DepartmentTable",
                        null,
                        cv
                );

            }
            // Marking success before endTransaction commits all inserts together; an exception
            // skips this line and endTransaction then rolls them back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertDepartment(DepartmentEntity department, String enterPriseId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        ContentValues cv = new ContentValues();

        cv.clear();
        // Adds a single row without clearing the enterprise's other departments.
        cv.put("ENTERPRISE_ID", enterPriseId);
        cv.put("DEPARTMENT_ID", department.getDepartmentId());
        cv.put("DEPARTMENT_NAME", department.getDepartmentName());

        database.insert("DepartmentTable",
                null,
                cv
        );
    }

    @Override
    public void clearDepartments(String enterPriseId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        String where = "ENTERPRISE_ID = ?";

        database.delete("DepartmentTable",
                where,
                new String[] { enterPriseId });

    }

    @Override
    public void queryDepartments(List<DepartmentEntity> departments,
                                 String enterPriseId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = database.rawQuery(String.format(Locale.getDefault(),
                "Select * from %s where %s = ?",
                "DepartmentTable",
                "ENTERPRISE_ID"), new String[] { enterPriseId });

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    DepartmentEntity department = new DepartmentEntity();

                    // Indexes 1 and 2 are DEPARTMENT_ID and DEPARTMENT_NAME; index 0 holds the
                    // enterprise id, already known from the argument.
                    department.setDepartmentId(cursor.getString(1));
                    department.setDepartmentName(cursor.getString(2));
                    departments.add(department);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Runs over the whole list, so departments already in it before this call also get their
        // employees queried, one employee query per department.
        for (int i = 0; i < departments.size(); i++) {
            EntTableManager.getEmployeeTable().queryEmployees(
                    departments.get(i).getStuffs(), enterPriseId,
                    departments.get(i).getDepartmentId());
        }
    }

    @Override
    public void deleteDepartment(String enterPriseId, String departmentId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String where = "ENTERPRISE_ID = ? and DEPARTMENT_ID = ?";
        database.delete("DepartmentTable", where, new String[]{enterPriseId, departmentId});

        // Clears the employees of the deleted department only.
        EntTableManager.getEmployeeTable().clearEmployees(enterPriseId, departmentId);
    }

}
