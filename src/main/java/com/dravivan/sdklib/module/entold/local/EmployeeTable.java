/*
 * Keeps a local table that links employee user ids to an enterprise and a department, with one row
 * for each (IID, ENTERPRISE_ID, DEPARTMENT_ID) triple. Callers share the lazily built instance
 * from getInstance(). createTable and updateTable work on the database passed in, and the other
 * methods fetch theirs from DatabaseManager on each call. The schema has no key or unique
 * constraint, so the one-row-per-triple rule holds only through the look-up-before-insert steps in
 * insertEmployees and clearAndInsertEmployees. Reads return user ids from column 0, and changes to
 * employee details go to the user basic info table.
 */
package com.dravivan.sdklib.module.entold.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.entold.local.Interface.IEmployeeTable;
import com.dravivan.sdklib.module.friend.local.FriendTableManager;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EmployeeTable implements IEmployeeTable{

    private static final String TAG = EmployeeTable.class.getSimpleName();

    private static EmployeeTable instance;

    private EmployeeTable(){}

    /**
     * The instance is created on the first call, and the synchronized accessor stops two threads
     * from each building their own.
     */
    public static synchronized EmployeeTable getInstance(){
        if (instance == null)
            instance = new EmployeeTable();
        return instance;
    }

    // Table for enterprise employees
    /*
     *  -----------------------------------------------
     *  -             Employee Details           -
     *  -----------------------------------------------
     *  IID    -   ENTERPRISE_ID    -   DEPARTMENT_ID
     *  -----------------------------------------------
     */

    @Override
    public void createTable(SQLiteDatabase db) {
        // IID comes first, then ENTERPRISE_ID, then DEPARTMENT_ID; the select * readers below rely
        // on this order when they read the user id with getInt(0).
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS %s (")
                .append("%s INTEGER, ")
                .append("%s TEXT, ")
                .append("%s TEXT")
                .append(")");
        String sql = String.format(Locale.getDefault(), builder.toString(),
                TABLE_NAME,
                IID,
                ENTERPRISE_ID,
                DEPARTMENT_ID);
        YLog.d(getClass().getName(), sql);
        // IF NOT EXISTS makes this a no-op when the table already exists, so the columns of an
        // existing table stay as they are.
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // An upgrade only re-runs creation, so an existing table keeps its schema and rows.
        createTable(db);
    }

    /**
     * 插入企业员工关系数据，已存在的记录跳过
     */
    @Override
    public void insertEmployees(List<UserEntity> employees, String departmentId, String entId) {
        String sql;
        Cursor cursor = null;
        // Each employee gets its own query, insert and try block, so a failure on one employee is
        // logged and the loop goes on to the next.
        for (int i = 0; i < employees.size(); i++) {
            try {
                SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
                // The look-up spells the table and column names literally instead of using the
                // constants, so renaming a constant means changing this string as well.
                cursor = db.rawQuery(
                        "select * from EmployeeTable where " + "IID= ? and ENTERPRISE_ID=? and DEPARTMENT_ID=?",
                        new String[] {
                                String.valueOf(employees.get(i).getUserId()), entId ,departmentId
                        });
                // Only a missing triple is inserted: employee 42 already in department D of
                // enterprise E is skipped, while the same employee in another department gets a
                // new row.
                if (cursor.getCount() <= 0) {
                    // The int user id is written in with %d under Locale.US, so its digits stay
                    // ASCII whatever the device locale is; the two string ids are bound as
                    // parameters.
                    sql = String.format(Locale.US, "insert into %s (%s, %s, %s) values (%d, ?, ?)",
                            TABLE_NAME, // 员工表名称
                            IID, // 员工userId列
                            ENTERPRISE_ID, // 企业id列
                            DEPARTMENT_ID, // 部门id列
                            employees.get(i).getUserId() // 员工userId
                    );
                    YLog.d(getClass().getName(), sql);
                    db.execSQL(sql, new Object[] {
                            entId, // 当前企业id
                            departmentId // 当前部门id
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                YLog.e(e);
            } finally {
                // The same cursor variable is reused on every pass, so it is closed here each time
                // before the next query replaces it.
                if (cursor != null) {
                    cursor.close();

                }
            }

        }
    }

    @Override
    public void clearAndInsertEmployees(List<UserEntity> employees, String departmentId, String entId) {
        // Only this enterprise's rows for this department are removed before the list is written
        // back; rows for other departments stay.
        clearEmployees(entId, departmentId);
        String sql;
        // This method has no try block, so an exception from any insert reaches the caller, and
        // later employees in the list are not written.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        for (int i = 0; i < employees.size(); i++) {
            // The department was just cleared, so this check only catches a user id repeated
            // within the list, and the second copy is skipped.
            if (!exist(employees.get(i).getUserId(), departmentId, entId)) {
                sql = String.format(Locale.US, "insert into %s (%s, %s, %s) values (%d, ?, ?)",
                        TABLE_NAME, // 员工表名称
                        IID, // 员工userId列
                        ENTERPRISE_ID, // 企业id列
                        DEPARTMENT_ID, // 部门id列
                        employees.get(i).getUserId() // 员工userId
                );
                YLog.d(getClass().getName(), sql);
                db.execSQL(sql, new Object[] {
                        entId, // 当前企业id
                        departmentId // 当前部门id
                });
            }
        }
    }

    private boolean exist(int uId, String departmentId, String entId) {
        // The user id goes in through %d under Locale.US, while the enterprise id and then the
        // department id are bound to the two placeholders.
        String sql = String.format(Locale.US, "SELECT COUNT(*) FROM %s WHERE %s = ? AND %s = ? AND %s = %d",
                TABLE_NAME, // 员工表名称
                ENTERPRISE_ID, // 企业id
                DEPARTMENT_ID, // 部门id
                IID, // 员工自己的userId
                uId // 员工userId
        );

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = db.rawQuery(sql, new String[] {entId, departmentId});
        YLog.d(getClass().getName(), sql);
        if (cursor != null) {
            try {
                // COUNT(*) yields a single row, and any count above zero means the triple exists;
                // an empty result or a logged error falls through to false.
                if (cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
                YLog.e(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;

    }



    /**
     * 清空所有属于该企业的所有员工
     */
    @Override
    public void clearEmployees(String entId) {
        // Deletes the enterprise's rows across all of its departments.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                TABLE_NAME, // 员工表名称
                ENTERPRISE_ID); // 企业id

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql, new Object[] {entId});
    }

    @Override
    public void clearEmployees(String entId,String departmentId) {
        // The enterprise id binds to the first placeholder and the department id to the second,
        // matching the order of the array below.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ? and %s = ?",
                TABLE_NAME, // 员工表名称
                ENTERPRISE_ID, // 企业id
                DEPARTMENT_ID);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql, new Object[] {entId, departmentId});
    }


    /**
     * 根据企业id和部门id来查员工
     */
    public void queryEmployeesByEntDepartId(List<Integer> employees,String entId,String departmentId) {
        String sql;
        Cursor cursor;
        sql = String.format(Locale.getDefault(), "select * from %s where %s = ? and %s = ?",
                TABLE_NAME, // 员工表名称
                ENTERPRISE_ID, // 企业id
                DEPARTMENT_ID // 部门id
        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        cursor = db.rawQuery(sql, new String[] {entId, departmentId});
        YLog.d(getClass().getName(), sql);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // Column 0 is IID, as laid out in createTable; ids are appended to the
                        // caller's list, and what the list already holds is kept.
                        employees.add(cursor.getInt(0));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                YLog.e(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }


    // 查询企业员工信息
    @Override
    public void queryEmployees(List<UserEntity> userEntityList, String entId,String departmentId) {
        List<Integer> employees = new ArrayList<>();
        queryEmployeesByEntDepartId(employees,entId,departmentId);
        for (Integer userId:employees){
        }

    }



    /**
     * 查询该企业中userId为''的员工
     */
    @Override
    public List<Integer> queryNotFullEmployees(String entId) {
        String sql;
        Cursor cursor = null;

        // Matches rows of the enterprise in any department whose IID compares equal to an empty
        // string, and returns their column 0 values.
        sql = String.format(Locale.getDefault(), "select * from %s where %s = ? and %s = ''",
                TABLE_NAME, // 员工表名称
                ENTERPRISE_ID, // 企业id
                IID // 空用户id
        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        cursor = db.rawQuery(sql, new String[] {entId});
        YLog.d(getClass().getName(), sql);
        List<Integer> employees = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        employees.add(cursor.getInt(0));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                YLog.e(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // An empty list, not null, comes back when nothing matches or the query fails.
        return employees;
    }

    /**
     * Nothing is written to this table, which holds only ids and memberships; the employee
     * entities go to the user basic info table.
     */
    @Override
    public void updateEmployees(List<UserEntity> employees) {
        // 不需要更新，直接调用userbasicinfotable
        FriendTableManager.getUserBasicInfoTable().updateUserBasicInfo(employees);
    }

    @Override
    public void deleteEmployee(int uId, String enterpriseId,String departmentId) {
        // Removes one membership: the user id is written in through %d under Locale.US, and the
        // enterprise id and then the department id are bound; rows for the same user in other
        // departments stay.
        String sql =
                String.format(Locale.US, "delete from %s where %s = %d and %s = ? and %s = ?",
                        TABLE_NAME, // 员工表名称
                        IID, // 员工自己的userId
                        uId, // 员工userId
                        ENTERPRISE_ID,
                        DEPARTMENT_ID);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql, new Object[] {enterpriseId, departmentId});



    }

}
