/*
 * Keeps membership rows that link a user id (IID) to an enterprise and a department; user details
 * live in the user basic info table, reached through FriendTableManager. The table has no key of
 * its own, so the insert paths check for an identical row before writing. The clear-and-insert
 * path first deletes one department's rows, so the stored set matches the given list. Reads return
 * ids from the IID column, and queryEmployees turns them into UserEntity objects through that
 * other table. Statements use the database from DatabaseManager or the one handed in by DbTxUtils,
 * and errors are logged and swallowed.
 */
package com.dravivan.sdklib.module.ent.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.ent.local.Interface.IEmployeeTable;
import com.dravivan.sdklib.module.friend.local.FriendTableManager;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EmployeeTable implements IEmployeeTable {

    /**
     * Lazily created single instance that all callers share; the synchronized getInstance guards
     * its creation.
     */
    private static EmployeeTable instance;

    public static synchronized EmployeeTable getInstance(){
        if(instance == null){
            instance = new EmployeeTable();
        }

        return instance;
    }


    private EmployeeTable(){
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        // No primary key or unique constraint, so duplicate (IID, enterprise, department) rows can
        // exist unless callers check first. IID is column 0, which the query methods read with
        // getInt(0).
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER, %s TEXT, %s TEXT)",
                "EmployeeTable", "IID",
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
    public void insertEmployees(final List<UserEntity> employees, final String departmentId, final String enterpriseId) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                // Each employee gets its own existence query, with the user id, enterprise and
                // department bound as text.
                String existQuery = "select * from EmployeeTable where IID= ? and ENTERPRISE_ID=? and DEPARTMENT_ID=?";
                YLog.d(existQuery);
                Cursor cursor = null;
                for(int i = 0; i < employees.size(); i++) {
                    // The try sits inside the loop, so a failure for one employee is logged and
                    // the remaining employees are still processed.
                    try {
                        cursor = database.rawQuery(existQuery, new String[]{String.valueOf(employees.get(i).getUserId()),enterpriseId,departmentId});

                        if(cursor.getCount() <= 0) {
                            // The user id goes into the SQL through %d, while the two ids are
                            // bound. For user 42 this gives insert into EmployeeTable (IID,
                            // ENTERPRISE_ID, DEPARTMENT_ID) values (42, ?, ?).
                            String employee_str = String.format(java.util.Locale.getDefault(), "insert into %s (%s, %s, %s) values (%d, ?, ?)",
                                    "EmployeeTable", "IID",
                                    "ENTERPRISE_ID", "DEPARTMENT_ID",
                                    employees.get(i).getUserId());
                            YLog.d(employee_str);
                            database.execSQL(employee_str, new Object[]{enterpriseId, departmentId});
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        YLog.e(e);
                    } finally {
                        if(cursor != null) {
                            cursor.close();
                            // Reset to null so that if the next rawQuery throws before reassigning
                            // it, that iteration's finally does not close this already closed
                            // cursor again.
                            cursor = null;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void clearAndInsertEmployees(final List<UserEntity> employees, final String departmentId, final String enterpriseId) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                // Deletes only this department's rows in this enterprise; other departments of the
                // same enterprise are untouched.
                clearEmployees(enterpriseId,departmentId);
                for (int i = 0; i < employees.size(); i++) {
                    // After the clear, any match can only come from an id repeated in the list.
                    // For ids [5, 7, 5], the second 5 is skipped once the first has been inserted.
                    if(!exist(employees.get(i).getUserId(), departmentId,enterpriseId)) {
                        String employee_str = String.format(java.util.Locale.getDefault(), "insert into %s (%s, %s, %s) values (%d, ?, ?)",
                                "EmployeeTable", "IID",
                                "ENTERPRISE_ID", "DEPARTMENT_ID",
                                employees.get(i).getUserId());
                        YLog.d(employee_str);
                        database.execSQL(employee_str, new Object[]{enterpriseId, departmentId});
                    }
                }

            }
        });
    }

    /**
     * Counts rows for the exact (enterprise, department, user id) triple and returns true only for
     * a count above zero. It returns false when the cursor is empty or the query throws, and the
     * caller then goes on to insert. Locale.US fixes the digit form of the user id written by %d.
     */
    private boolean exist(int userId, String departmentId, String enterpriseId){
        String existQueryString = String.format(Locale.US,
                "SELECT COUNT(*) FROM %s WHERE %s = ? AND %s = ? AND %s = %d",
                "EmployeeTable",
                "ENTERPRISE_ID",
                "DEPARTMENT_ID",
                "IID", userId);
        YLog.d(existQueryString);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor  cursor = null;
        try {
            cursor = database.rawQuery(existQueryString,
                    new String[]{String.valueOf(enterpriseId), String.valueOf(departmentId)});
            if(cursor != null && cursor.moveToFirst()){
                int count = cursor.getInt(0);
                return (count > 0);
            }
        }catch (Exception e){
            YLog.e(e);
        } finally {
            if(cursor !=null){
                cursor.close();
            }
        }

        return false;
    }

    @Override
    public void clearEmployees(String enterpriseId) {
        // Removes every row of the enterprise, across all of its departments.
        String delete_str = String.format(java.util.Locale.getDefault(),
                "delete from %s where %s = ?", "EmployeeTable",
                "ENTERPRISE_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(delete_str);
        try {
            database.execSQL(delete_str, new Object[]{enterpriseId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearEmployees(String enterpriseId, String departmentId) {
        // Also called by DepartmentTable.deleteDepartment, and by clearAndInsertEmployees before
        // it reinserts.
        String delete_str = String.format(java.util.Locale.getDefault(),
                "delete from %s where %s = ? and %s = ?", "EmployeeTable",
                "ENTERPRISE_ID", "DEPARTMENT_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(delete_str);
        try {
            database.execSQL(delete_str, new Object[]{enterpriseId, departmentId});
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the IID of each matching row to the caller's list without clearing it; the list stays
     * as given when nothing matches or the query fails. String.valueOf turns a null id into the
     * text null.
     */
    public void queryEmployeesByEntDepartId(List<Integer> employees, String enterpriseId, String departmentId){
        String employees_str = String.format(Locale.getDefault(), "select * from %s where %s = ? and %s = ?",
                "EmployeeTable", "ENTERPRISE_ID",
                "DEPARTMENT_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        YLog.d(employees_str);
        try {
            cursor = database.rawQuery(employees_str,
                    new String[]{String.valueOf(enterpriseId), String.valueOf(departmentId)});
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    employees.add(cursor.getInt(0));
                } while (cursor.moveToNext()) ;
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void queryEmployees(List<UserEntity> employees, String enterpriseId, String departmentId) {
        List<Integer> employeesId = new ArrayList<>();
        queryEmployeesByEntDepartId(employeesId, enterpriseId, departmentId);
        // Ids keep the order the rows came back in, with one lookup per id; whatever queryOne
        // returns for an id is appended as is.
        for(Integer id : employeesId) {
            employees.add(FriendTableManager.getUserBasicInfoTable().queryOne(id));
        }
    }

    // Rows of the enterprise whose IID column is empty
    @Override
    public List<Integer> queryNotFullEmployees(String enterpriseId) {
        List<Integer> employees = new ArrayList<>();
        // Column 0 of each matching row is read as an int. The returned list is new, and it is
        // empty when nothing matches or the query fails.
        String employees_str = String.format(Locale.getDefault(), "select * from %s where %s = ? and %s = ''",
                "EmployeeTable", "ENTERPRISE_ID",
                "IID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(employees_str);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(employees_str, new String[]{String.valueOf(enterpriseId)});
            if(cursor != null && cursor.moveToFirst()){
                do {
                    employees.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return employees;
    }

    @Override
    public void updateEmployees(List<UserEntity> employees) {
        // Only the user basic info table is written; the membership rows here hold ids alone and
        // stay unchanged.
        FriendTableManager.getUserBasicInfoTable().updateUserBasicInfo(employees);
    }

    @Override
    public void deleteEmployee(int iid, String enterpriseId, String departmentId) {
        // The iid goes into the SQL through %d, while enterprise and department are bound. Every
        // row with that triple is removed, duplicates included, and finding no match is not an
        // error.
        String delete_str = String.format(java.util.Locale.getDefault(), "delete from %s where %s = %d and %s = ? and %s = ?",
                "EmployeeTable", "IID", iid,
                "ENTERPRISE_ID",
                "DEPARTMENT_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(delete_str);
        try {
            database.execSQL(delete_str, new Object[]{enterpriseId, departmentId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
