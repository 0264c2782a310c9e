/*
 * Stores rows pairing a class id with a student id, plus an in-class name and a creation time, in
 * a WCDB SQLite table named StudentInfoTable, through one lazily created instance. insertAll
 * passes each entity to insertOne on the database that DbTxUtils.executeInTx supplies. insertOne
 * first deletes any row with the same class and student id, so each pair keeps at most one row.
 * The queries select rows by class id and map them by column position, so they depend on the
 * column order set in createTable.
 */
package com.dravivan.sdklib.module.classes.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IStudentInfoTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StudentInfoTable implements IStudentInfoTable {

    private static StudentInfoTable instance;

    private StudentInfoTable() {
    }

    /**
     * The unsynchronized test skips the lock once the instance exists. The second test inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static StudentInfoTable getInstance() {
        if (instance == null) {
            synchronized (StudentInfoTable.class) {
                if (instance == null) {
                    instance = new StudentInfoTable();
                }
            }
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Queries read these columns by position: 0 class id, 1 in-class name, 2 creation time
        // (stored as text), 3 student id.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER , %s TEXT ,%s TEXT,%s INTEGER )", "StudentInfoTable", "CLASS_ID", "IN_CLASS_NAME", "CLASS_CREATE_TIME", "STUDENT_ID");
        YLog.d(sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // An upgrade only re-runs the create, and IF NOT EXISTS leaves an existing table and its
        // rows as they are.
        createTable(db);
    }

    @Override
    public void insertAll(final List<StudentEntity> studentEntities) {
        // A null or empty list returns before DbTxUtils is called.
        if (studentEntities == null || studentEntities.isEmpty()) {
            return;
        }
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {

                for (int i = 0; i < studentEntities.size(); i++) {

                    insertOne(studentEntities.get(i), db);
                }
            }
        });
    }

    @Override
    public void insertOne(StudentEntity entity, SQLiteDatabase database) {
        // Deleting the same class and student pair first turns the insert into a replace:
        // inserting the pair (5, 12) twice leaves one row holding the second entity's values.
        deleteOne(entity.getClassID(), entity.getStudentID());
        database.execSQL(String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s) values (?,?,?,?)", "StudentInfoTable", "CLASS_ID", "IN_CLASS_NAME", "CLASS_CREATE_TIME", "STUDENT_ID"), new Object[]{entity.getClassID(), entity.getInClassName(),
                entity.getCreate(), entity.getStudentID()});

    }

    @Override
    public void deleteOne(final int classId, int studentId) {

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = '%s' and %s = '%s'", "StudentInfoTable", "CLASS_ID", classId, "STUDENT_ID", studentId);
        YLog.d(sql);
        // A failed delete is printed and swallowed, so insertOne still goes on to insert.
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public StudentEntity queryOne(int classId) {

        // Only the first matching row is mapped, and null is returned when the class has no rows.
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = '%s'", "StudentInfoTable", "CLASS_ID", classId);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        StudentEntity studentEntity = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                studentEntity = new StudentEntity();
                studentEntity.setClassID(cursor.getInt(0));
                studentEntity.setInClassName(cursor.getString(1));
                // The creation time column is text, so it is parsed back to a long; a non-numeric
                // value throws here and is caught below.
                studentEntity.setCreate(Long.parseLong(cursor.getString(2)));
                studentEntity.setStudentID(cursor.getInt(3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return studentEntity;
    }

    @Override
    public List<StudentEntity> queryAll(int classId) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", "StudentInfoTable", "CLASS_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        StudentEntity studentEntity = null;
        List<StudentEntity> studentEntities = new ArrayList<>();
        try {
            cursor = db.rawQuery(sql, new String[]{"" + classId});
            if (cursor != null && cursor.moveToFirst()) {
                // Each row of the class becomes one entity, and a class with no rows gives an
                // empty list rather than null. An exception stops the reading, and the entities
                // mapped before it are still returned.
                do {
                    studentEntity = new StudentEntity();
                    studentEntity.setClassID(cursor.getInt(0));
                    studentEntity.setInClassName(cursor.getString(1));
                    studentEntity.setCreate(Long.parseLong(cursor.getString(2)));
                    studentEntity.setStudentID(cursor.getInt(3));
                    studentEntities.add(studentEntity);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return studentEntities;
    }

}
