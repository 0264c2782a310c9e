/*
 * Caches school IDs and names in a local table named ISchoolInfoTable, filled from class entities
 * that carry their school's ID and name. Each write deletes any row with that school ID and then
 * inserts, so many classes of one school leave a single row. insertAll does this for a whole list
 * in one DbTxUtils transaction. The single-argument insertOne runs its two statements on the
 * DatabaseManager database without a wrapper. queryAll appends every stored school to a
 * caller-supplied list.
 */
package com.dravivan.sdklib.module.classes.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.ISchoolInfoTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

/**
 * 学校table
 */

public class SchoolInfoTable implements ISchoolInfoTable {

    private static SchoolInfoTable instance;

    private SchoolInfoTable() {
    }

    public static SchoolInfoTable getInstance() {
        if (instance == null) {
            synchronized (SchoolInfoTable.class) {
                if (instance == null)
                    instance = new SchoolInfoTable();
            }
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {

        // Columns are ID then SCHOOL_NAME, matching the positions queryAll reads.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER ,%s TEXT)", "ISchoolInfoTable", "ID",
                "SCHOOL_NAME");
        YLog.d(this.getClass().getName(), sql);
        database.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        this.createTable(database);
    }

    @Override
    public void insertAll(final List<ClassEntity> classEntityList) {
        // A null or empty list returns without opening a transaction.
        if (classEntityList == null || classEntityList.isEmpty())
            return;

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                // Example: three classes at school 5 leave one row for ID 5, holding the name from
                // the last of them.
                for (int i = 0; i < classEntityList.size(); i++) {
                    insertOne(classEntityList.get(i), db);
                }
            }
        });
    }

    @Override
    public void insertOne(ClassEntity classEntity) {
        SQLiteDatabase database = DatabaseManager.getInstance()
                .getDatabase();

        deleteOne(classEntity.getSchoolID(), database);
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s) values (?,?)", "ISchoolInfoTable", "ID",
                "SCHOOL_NAME");
        database.execSQL(sql, new Object[]{classEntity.getSchoolID(), classEntity.getSchoolName()});
    }

    /**
     * Takes the caller's database, so the delete and insert join whatever transaction the caller
     * has open.
     */
    public void insertOne(ClassEntity classEntity, SQLiteDatabase database) {

        deleteOne(classEntity.getSchoolID(), database);
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s) values (?,?)", "ISchoolInfoTable", "ID",
                "SCHOOL_NAME");
        database.execSQL(sql, new Object[]{classEntity.getSchoolID(), classEntity.getSchoolName()});
    }

    public void deleteOne(int schoolId, SQLiteDatabase database) {

        // The school ID is written into the SQL text as a quoted literal, instead of being bound
        // as a parameter as the inserts do.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = '%s'", "ISchoolInfoTable", "ID",
                schoolId);
        YLog.d(sql);
        database.execSQL(sql);
    }

    @Override
    public void queryAll(List<SchoolEntity> list) {
        SQLiteDatabase database = DatabaseManager.getInstance()
                .getDatabase();

        String querySql = String.format(Locale.getDefault(), "select * from %s ", "ISchoolInfoTable");

        YLog.d(querySql);
        Cursor cursor =null;

        try {
            cursor = database.rawQuery(querySql, null);
            // Existing entries in the list are kept. An exception stops the loop, leaves rows
            // already added, and is logged through YLog.
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    SchoolEntity schoolEntity = new SchoolEntity();
                    schoolEntity.setSchoolID(cursor.getInt(0));
                    schoolEntity.setSchoolName(cursor.getString(1));
                    list.add(schoolEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

}
