/*
 * Keeps class records in a local WCDB SQLite table named ClassInfoTable, reached through one
 * lazily created shared instance. createTable builds the table, and updateTable reruns it and then
 * adds SCHOOL_NAME and CLASS_LOGO to older tables that lack them. Writes delete any row with the
 * same ID before inserting, and insertAll runs all of its replacements inside one DbTxUtils
 * transaction. Reads take the database from DatabaseManager, map columns by position into
 * ClassEntity, log and swallow exceptions, and close the cursor in finally.
 */
package com.dravivan.sdklib.module.classes.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IClassDetailTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import hugo.weaving.DebugLog;

import java.util.List;
import java.util.Locale;

/**
 * Description:班级详情数据库
 */
public class ClassDetailTable implements IClassDetailTable {
    /**
     * Shared instance, created by the first getInstance call and returned by every later one.
     */
    private static ClassDetailTable instance;

    private ClassDetailTable() {
    }

    public static ClassDetailTable getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each building their own instance.
        if(null == instance) {
            synchronized (ClassDetailTable.class) {
                if(null == instance) {
                    instance = new ClassDetailTable();
                }
            }
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // This column order fixes the positions the query methods read by index, from 0 for ID to
        // 13 for CLASS_LOGO. IF NOT EXISTS makes repeat calls do nothing, which updateTable relies
        // on.
        String ctTable = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER ,%s TEXT,%s INTEGER,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s INTEGER,%s INTEGER,%s TEXT,%s INTEGER,%s TEXT,%s TEXT)",
                "ClassInfoTable",
                "ID",
                "CLASS_NAME",
                "CREATER",
                "TIMESTAMP",
                "SCHOOL_ID",
                "CLASS_CODE",
                "YEAR",
                "GRADE",
                "VERIFY",
                "OPEN",
                "PORTRAIT",
                "GROUP_ID",
                "SCHOOL_NAME",
                "CLASS_LOGO");

        YLog.d(getClass().getName(), ctTable);
        db.execSQL(ctTable);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // On a fresh database this creates the full table. On an existing one it is a no-op, and
        // the column checks below bring older tables up to the same shape.
        createTable(db);
        // 添加学校名称字段
        if(!DatabaseManager.fieldExist(db, "ClassInfoTable", "SCHOOL_NAME")) {
            String addSchoolNameSql = String.format(Locale.getDefault(), "alter table %s add %s TEXT",
                    "ClassInfoTable", "SCHOOL_NAME");
            db.execSQL(addSchoolNameSql);
        }
        // 添加班级图标字段
        if(!DatabaseManager.fieldExist(db, "ClassInfoTable", "CLASS_LOGO")) {
            String addClassLogoTextSql = String.format(Locale.getDefault(), "alter table %s add %s TEXT",
                    "ClassInfoTable", "CLASS_LOGO");
            db.execSQL(addClassLogoTextSql);
        }
    }

    @Override
    public void insertOne(final ClassEntity classEntity) {
        // Runs the delete and the insert inside one DbTxUtils transaction rather than as two
        // separate statements.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                // The table has no unique key on ID, so without this delete a second insert of the
                // same class would leave two rows.
                deleteOne(classEntity.getClassID(), db);

                // There are 14 placeholders, bound in the order of the column list. The values
                // array below must stay aligned with it and with the other insertOne overload.
                String sql = String.format(Locale.getDefault(),
                        "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        "ClassInfoTable",
                        "ID",
                        "CLASS_NAME",
                        "CREATER",
                        "TIMESTAMP",
                        "SCHOOL_ID",
                        "CLASS_CODE",
                        "YEAR",
                        "GRADE",
                        "VERIFY",
                        "OPEN",
                        "PORTRAIT",
                        "GROUP_ID",
                        "SCHOOL_NAME",
                        "CLASS_LOGO");
                db.execSQL(sql, new Object[]{
                        classEntity.getClassID(),
                        classEntity.getClassName(),
                        classEntity.getCreateID(),
                        classEntity.getCreateTime(),
                        classEntity.getSchoolID(),
                        classEntity.getClassCode(),
                        classEntity.getYear(),
                        classEntity.getGradleName(),
                        classEntity.getIsAudit(),
                        classEntity.getClassOpen(),
                        classEntity.getClassPhoto(),
                        classEntity.getClassGroupID(),
                        classEntity.getSchoolName(),
                        classEntity.getClassLogo()});
            }
        });
    }

    @Override
    public void insertAll(final List<ClassEntity> classEntityList) {
        // A null or empty list returns without opening a transaction.
        if(classEntityList == null || classEntityList.isEmpty()) return;
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for(int i = 0; i < classEntityList.size(); i ++) {
                    // Uses the overload that takes the transaction's db. The single-argument
                    // insertOne would open a separate transaction for each entity.
                    insertOne(classEntityList.get(i), db);
                }
            }
        });
    }

    @Override
    public void deleteOne(int classId, SQLiteDatabase db) {
        // The db comes from the caller, so the delete joins the caller's transaction. classId is
        // an int, so the formatted text holds only digits and an optional minus sign.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = '%s'",
                "ClassInfoTable", "ID", classId);
        YLog.d(sql);
        db.execSQL(sql);
    }

    /**
     * 插入一条班级数据
     *
     * @param classEntity 班级数据
     * @param db 数据库
     */
    public void insertOne(final ClassEntity classEntity, SQLiteDatabase db) {
        // 为避免出现重复班级信息，这里先删除之前的班级信息，再进行插入数据的操作
        deleteOne(classEntity.getClassID(), db);

        // This duplicates the statement in the transactional insertOne. A column change must be
        // made in both places and in createTable.
        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                "ClassInfoTable",
                "ID",
                "CLASS_NAME",
                "CREATER",
                "TIMESTAMP",
                "SCHOOL_ID",
                "CLASS_CODE",
                "YEAR",
                "GRADE",
                "VERIFY",
                "OPEN",
                "PORTRAIT",
                "GROUP_ID",
                "SCHOOL_NAME",
                "CLASS_LOGO");
        db.execSQL(sql, new Object[]{
                classEntity.getClassID(),
                classEntity.getClassName(),
                classEntity.getCreateID(),
                classEntity.getCreateTime(),
                classEntity.getSchoolID(),
                classEntity.getClassCode(),
                classEntity.getYear(),
                classEntity.getGradleName(),
                classEntity.getIsAudit(),
                classEntity.getClassOpen(),
                classEntity.getClassPhoto(),
                classEntity.getClassGroupID(),
                classEntity.getSchoolName(),
                classEntity.getClassLogo()});
    }

    @Override
    public void queryAll(List<ClassEntity> classEntityList) {
        // Reads use DatabaseManager's database directly, outside any DbTxUtils transaction.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // select * depends on createTable's column order. Positions 3 (TIMESTAMP), 4 (SCHOOL_ID)
        // and 10 (PORTRAIT) are never read back, so those entity fields keep their ClassEntity
        // defaults.
        String sql = String.format(Locale.getDefault(),"select * from %s ","ClassInfoTable");
        YLog.d(sql);
        Cursor cursor = null;
        // Results are appended to the caller's list, which is not cleared first. If an exception
        // is thrown partway through, the rows already mapped stay in the list.
        try{
            cursor = db.rawQuery(sql,null);
            if(null != cursor&&cursor.moveToFirst()){
                do{
                    ClassEntity classEntity = new ClassEntity();
                    classEntity.setClassID(cursor.getInt(0));
                    classEntity.setClassName(cursor.getString(1));//班级名字
                    classEntity.setCreateID(cursor.getInt(2));
                    classEntity.setClassCode(cursor.getString(5));//邀请码
                    classEntity.setYear(cursor.getString(6));//班级年份
                    classEntity.setGradleName(cursor.getString(7));//班级年级
                    classEntity.setIsAudit(cursor.getInt(8));
                    classEntity.setClassOpen(cursor.getInt(9));
                    classEntity.setClassGroupID(cursor.getInt(11));
                    classEntity.setSchoolName(cursor.getString(12));//学校名字
                    classEntity.setClassLogo(cursor.getString(13));//班级图标
                    classEntityList.add(classEntity);
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            YLog.e(e);
        }finally {
            if(null !=cursor){
                cursor.close();
            }
        }
    }

    @Override
    public ClassEntity queryOne(int classId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Locale.US keeps %d in ASCII digits; a default locale could format digits the database
        // does not parse. For example, classId 42 gives "select * from ClassInfoTable where ID =
        // 42".
        String sql = String.format(Locale.US, "select * from %s where %s = %d",
                "ClassInfoTable", "ID", classId);
        YLog.d(sql);
        Cursor cursor = null;
        ClassEntity classEntity = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (null != cursor && cursor.moveToFirst()) {
                // Each row replaces classEntity, so the last matching row wins. With no match the
                // result is null. If mapping throws mid-row, a partly filled entity is returned.
                do {
                    classEntity = new ClassEntity();
                    classEntity.setClassID(cursor.getInt(0));
                    classEntity.setClassName(cursor.getString(1));//班级名字
                    classEntity.setCreateID(cursor.getInt(2));
                    classEntity.setClassCode(cursor.getString(5));//邀请码
                    classEntity.setYear(cursor.getString(6));//班级年份
                    classEntity.setGradleName(cursor.getString(7));//班级年级
                    classEntity.setIsAudit(cursor.getInt(8));
                    classEntity.setClassOpen(cursor.getInt(9));
                    classEntity.setClassGroupID(cursor.getInt(11));
                    classEntity.setSchoolName(cursor.getString(12));//学校名字
                    classEntity.setClassLogo(cursor.getString(13));//班级图标
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return classEntity;
    }

    @Override
    public ClassEntity queryOneWhereClassCode(String classCode) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // classCode is bound as a parameter, so its text is never spliced into the SQL.
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                "ClassInfoTable", "CLASS_CODE");
        YLog.d(sql);
        Cursor cursor = null;
        ClassEntity classEntity = null;
        try {
            cursor = db.rawQuery(sql, new String[]{classCode});
            // As in queryOne, the last matching row is the one returned, and the result is null
            // when no class has this code.
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    classEntity = new ClassEntity();
                    classEntity.setClassID(cursor.getInt(0));
                    classEntity.setClassName(cursor.getString(1));//班级名字
                    classEntity.setCreateID(cursor.getInt(2));
                    classEntity.setClassCode(cursor.getString(5));//邀请码
                    classEntity.setYear(cursor.getString(6));//班级年份
                    classEntity.setGradleName(cursor.getString(7));//班级年级
                    classEntity.setIsAudit(cursor.getInt(8));
                    classEntity.setClassOpen(cursor.getInt(9));
                    classEntity.setClassGroupID(cursor.getInt(11));
                    classEntity.setSchoolName(cursor.getString(12));//学校名字
                    classEntity.setClassLogo(cursor.getString(13));//班级图标
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return classEntity;
    }

    /**
     * 根据班级ID获取班级名称
     *
     * @param classID 班级ID
     */
    @Override
    @DebugLog
    public String queryClassName(int classID) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "select %s from %s where %s = %d",
                "CLASS_NAME",
                "ClassInfoTable",
                "ID",
                classID);

        YLog.d(sql);

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);

            // Only the first row's name is used. Both no match and an error give null, so callers
            // cannot tell them apart. The finally block still closes the cursor after either
            // return.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            else {
                return null;
            }
        }
        catch (Exception e) {
            YLog.e(e);
            return null;
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 根据班级ID获取班级群ID
     *
     * @param classID 班级ID
     * @return 班级群ID
     */
    @Override
    public int queryClassGroupId(int classID) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "select %s from %s where %s = %d",
                "GROUP_ID",
                "ClassInfoTable",
                "ID",
                classID);

        YLog.d(sql);

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);

            // getInt returns 0 for a SQL NULL, and 0 is also returned when there is no row or an
            // error. Callers therefore cannot tell a missing class from a stored group ID of 0.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }

            return 0;
        }
        catch (Exception e) {
            YLog.e(e);
        }
        finally {
            if (cursor != null)
                cursor.close();
        }

        // Reached only when the query or read threw an exception.
        return 0;
    }


    @Override
    public boolean exist(String groupid){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The format string holds only %s, so leaving out a Locale has no effect here. groupid is
        // bound as a string against the GROUP_ID column.
        String sql = String.format("select * from %s where %s=?","ClassInfoTable","GROUP_ID");
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(sql, new String[]{groupid});
            if(cursor==null)return false;
            // moveToFirst is true exactly when at least one row matched.
            boolean exist = cursor.moveToFirst();
            if(exist){
                return true;
            }

        }catch (Exception e){
            // This method prints the stack trace instead of logging through YLog, and it falls
            // through to return false. A failed query therefore reads as "not found".
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return false;
    }
}
