/*
 * Keeps one row per class (id, role, creation time) in a local WCDB table and rebuilds ClassEntity
 * objects by joining those rows with ClassInfoTable. Bulk inserts run in one DbTxUtils
 * transaction, and each insert deletes the row with the same ID first, so ID behaves as a unique
 * key. The list queries append full entities to a caller-supplied list, while queryOne and exist
 * read only this table's own columns. Reads and standalone deletes use the shared database from
 * DatabaseManager.
 */
package com.dravivan.sdklib.module.classes.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IClassTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

public class ClassTable implements IClassTable {

    /**
     * Created once by getInstance under the class lock, using the same double-checked pattern as
     * the other local tables.
     */
    private static ClassTable instance;

    private ClassTable(){}

    public static ClassTable getInstance() {
        if (instance == null) {
            synchronized (ClassTable.class) {
                if (instance == null) {
                    instance = new ClassTable();
                }
            }
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        // Columns map to cursor indices ID 0, CLASS_ROLE 1 and CLASS_CREATE_TIME 2. The creation
        // time is declared TEXT even though a long is bound on insert, which is why the list
        // queries parse it back from a string.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER , %s INTEGER ,%s TEXT)",
                "ClassTable", "ID", "CLASS_ROLE",
                "CLASS_CREATE_TIME");
        YLog.d(sql);
        database.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        // Only creates the table when it is missing and never alters an existing one.
        createTable(database);
    }

    @Override
    public void insertAll(final List<ClassEntity> classEntities) {
        // A null or empty list returns before any transaction is opened.
        if(classEntities == null || classEntities.isEmpty()){
            return;
        }
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                // Every row is written on the transaction's database handle, so all inserts share
                // that one transaction.
                for (int i = 0; i < classEntities.size(); i++) {
                    insertOne(classEntities.get(i), database);
                }
            }
        });


    }

    @Override
    public void insertOne(ClassEntity classEntity, SQLiteDatabase database) {
        insertOne(classEntity.getClassID(), classEntity.getClassRole(), classEntity.getCreateTime(), database);


    }

    @Override
    public void insertOne(int classID, int classRole, long createTime, SQLiteDatabase database) {
        // Removing the old row first makes this an upsert by ID: inserting class 5 twice leaves
        // one row holding the second call's role and time.
        deleteOne(classID, database);
        database.execSQL(String.format(Locale.getDefault(), "insert into %s (%s,%s,%s) values (?,?,?)",
                "ClassTable", "ID", "CLASS_ROLE",
                "CLASS_CREATE_TIME"),
                new Object[]{classID,classRole,createTime});
    }


    @Override
    public void deleteOne(int classID) {
        // Uses the shared database outside any transaction, and only prints failures.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = '%s'",
                "ClassTable", "ID", classID);
        YLog.d(sql);
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the single-argument overload, this lets a failed delete throw to its caller, such as
     * the transaction runner reached through insertAll.
     */
    public void deleteOne(int classID, SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = '%s'",
                "ClassTable", "ID", classID);
        YLog.d(sql);
        db.execSQL(sql);
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s",
                "ClassTable");
        YLog.d(sql);
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryPublishClass(List<ClassEntity> classEntities) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The join condition is in WHERE rather than ON, so classes without a matching
        // ClassInfoTable row are dropped. Only rows whose CLASS_ROLE equals 2 are returned, and
        // Locale.US keeps the %d digits in ASCII.
        String sql = String.format(Locale.US, "select * from %s left join %s "
                        + " where %s = %d and %s.%s=%s.%s ",
                "ClassTable",
                "ClassInfoTable",
                "CLASS_ROLE",
                2,
                "ClassTable",
                "ID",
                "ClassInfoTable",
                "ID"
        );
        YLog.d(sql);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ClassEntity classEntity = new ClassEntity();
                    // Indices 0 to 2 are this table's columns and the rest come from
                    // ClassInfoTable in its declared order, so changing either table's column
                    // order shifts these reads.
                    classEntity.setClassID(cursor.getInt(0));
                    // Long.parseLong throws on a null or non-numeric time; the catch below logs it
                    // and stops reading, but entities already added stay in the list.
                    classEntity.setCreateTime(Long.parseLong(cursor.getString(2)));
                    classEntity.setClassRole(cursor.getInt(1));
                    classEntity.setClassName(cursor.getString(4));
                    classEntity.setCreateID(cursor.getInt(5));

                    // Indices 6, 7 and 13 are skipped and never read into the entity.
                    classEntity.setClassCode(cursor.getString(8));
                    classEntity.setYear(cursor.getString(9));
                    classEntity.setGradleName(cursor.getString(10));
                    classEntity.setIsAudit(cursor.getInt(11));
                    classEntity.setClassOpen(cursor.getInt(12));
                    classEntity.setClassGroupID(cursor.getInt(14));
                    classEntity.setSchoolName(cursor.getString(15));
                    classEntity.setClassLogo(cursor.getString(16));
                    classEntities.add(classEntity);

                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            YLog.e(e);
        }finally{
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void queryMyClass(List<ClassEntity> classEntities) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The join is in ON here, so every class row is returned whatever its role, including
        // classes with no ClassInfoTable row.
        String sql = String.format(Locale.getDefault(), "select * from %s left join %s on %s.%s = %s.%s",
                "ClassTable",
                "ClassInfoTable",
                "ClassTable",
                "ID",
                "ClassInfoTable",
                "ID"


        );
        YLog.d(sql);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ClassEntity classEntity = new ClassEntity();
                    // Uses the same index mapping as queryPublishClass, so any change to the
                    // column reads must be made in both methods.
                    classEntity.setClassID(cursor.getInt(0));
                    classEntity.setCreateTime(Long.parseLong(cursor.getString(2)));
                    classEntity.setClassRole(cursor.getInt(1));
                    classEntity.setClassName(cursor.getString(4));
                    classEntity.setCreateID(cursor.getInt(5));

                    classEntity.setClassCode(cursor.getString(8));
                    classEntity.setYear(cursor.getString(9));
                    classEntity.setGradleName(cursor.getString(10));
                    classEntity.setIsAudit(cursor.getInt(11));
                    classEntity.setClassOpen(cursor.getInt(12));
                    classEntity.setClassGroupID(cursor.getInt(14));
                    classEntity.setSchoolName(cursor.getString(15));
                    classEntity.setClassLogo(cursor.getString(16));
                    classEntities.add(classEntity);

                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            YLog.e(e);
        }finally{
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * queryOne From ClassTable
     *
     * @param classId id
     */
    @Override
    public ClassEntity queryOne(int classId) {

        // Stays null when no row has this ID or the query fails.
        ClassEntity classEntity = null;
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = '%s'",
                "ClassTable",
                "ID", classId
        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is read, and the ClassInfoTable fields such as the
                // name are left unset.
                classEntity = new ClassEntity();
                classEntity.setClassID(cursor.getInt(0));
                classEntity.setClassRole(cursor.getInt(1));
                // Reads the time with getLong rather than parsing the text as the list queries
                // do.
                classEntity.setCreateTime(cursor.getLong(2));


            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return classEntity;
    }

    @Override
    public synchronized boolean exist(int classId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format("select * from %s where %s=?",
                "ClassTable", "ID");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{classId + ""});
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return false;
    }


}
