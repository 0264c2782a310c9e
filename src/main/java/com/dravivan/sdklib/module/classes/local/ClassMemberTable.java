/*
 * Stores class membership rows (class id, user type, user id, user name) in a local WCDB table and
 * reads them back for single-user lookups and whole-class lists. Writes go through DbTxUtils
 * transactions, and each insert first deletes any row with the same class, type and user id, so
 * re-inserting a member replaces it rather than duplicating it. Reads use the shared database from
 * DatabaseManager and address columns by position, so they depend on the column order that
 * createTable declares.
 */
package com.dravivan.sdklib.module.classes.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IClassMemberTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassMemberEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

public class ClassMemberTable implements IClassMemberTable {

    /**
     * Created lazily by getInstance; the class holds no other state, so the singleton only gives
     * callers one shared entry point.
     */
    private static ClassMemberTable instance;

    private ClassMemberTable(){}

    /**
     * The null check is repeated inside the class lock so that two threads racing past the first
     * check still create only one instance.
     */
    public static ClassMemberTable getInstance() {
        if (instance == null) {
            synchronized (ClassMemberTable.class) {
                if (instance == null) {
                    instance = new ClassMemberTable();
                }
            }
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        // Column order here fixes the cursor indices used by the queries below: CLASS_ID 0,
        // USER_TYPE 1, USER_ID 2, USER_NAME 3. No key or unique constraint is declared, so
        // uniqueness rests on clearUser.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER ,%s INTEGER,%s INTEGER,%s TEXT)",
                "ClassMemberTable", "CLASS_ID", "USER_TYPE",
                        "USER_ID", "USER_NAME");
        YLog.d(getClass().getName(), sql);
        database.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        // Rerunning the IF NOT EXISTS statement leaves an existing table and its rows unchanged.
        createTable(database);
    }

    @Override
    public void insertAll(final List<ClassMemberEntity> classMemberEntities, final int classID) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                // Each member goes through insertOne, which opens its own DbTxUtils transaction
                // inside this one.
                for (ClassMemberEntity classMemberEntity : classMemberEntities) {
                    insertOne(classMemberEntity, classID);
                }
            }
        });
    }

    @Override
    public void insertOne(final ClassMemberEntity classMemberEntity, final int classID) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                // Deleting first keeps one row per class, type and user id: inserting class 7,
                // type 4, user 12 twice leaves a single row carrying the latest name.
                clearUser(classMemberEntity,classID, database);

                database.execSQL(String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s) values (?,?,?,?)",
                        "ClassMemberTable", "CLASS_ID", "USER_TYPE",
                        "USER_ID","USER_NAME"),
                        new Object[]{classID,classMemberEntity.getUserType(),classMemberEntity.getUserIID(),classMemberEntity.getUserName()});
            }
        });

    }

    /**
     * Runs on the caller's database handle, so inside insertOne it belongs to the same transaction
     * as the following insert.
     */
    public void clearUser(ClassMemberEntity classMemberEntity, int classID, SQLiteDatabase database){
        database.execSQL(String.format(Locale.getDefault(), "delete from %s where %s = ? and %s = ? and %s = ?",
                "ClassMemberTable", "CLASS_ID", "USER_TYPE",
                "USER_ID"),
                new Object[]{classID,classMemberEntity.getUserType(),classMemberEntity.getUserIID()});
    }

    @Override
    public String queryOneUserName(int classId, int userID) {
        // Stays null when no row matches or the query throws.
        String userName = null;
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ? and %s = ?",
                "ClassMemberTable", "CLASS_ID","USER_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{classId+"",userID+""});
            if (cursor != null && cursor.moveToFirst()) {
                // Every matching row is visited and each one overwrites userName, so when a user
                // has rows under several types in one class, the last row read wins.
                do {
                    userName = cursor.getString(3);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userName;
    }

    @Override
    public int queryOneUserIsTeacher(int classId, int userID){
        // -1 is returned when no row matches or the query fails; otherwise the result is USER_TYPE
        // from the last matching row.
        int userType = -1;
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ? and %s = ?",
                "ClassMemberTable", "CLASS_ID","USER_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{classId+"",userID+""});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    userType = cursor.getInt(1);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userType;
    }

    @Override
    public void queryMemberList(List<ClassMemberEntity> classMemberEntities, int classId) {

        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                "ClassMemberTable", "CLASS_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{classId+""});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ClassMemberEntity classMemberEntity = new ClassMemberEntity();
                    classMemberEntity.setUserIID(cursor.getInt(2));
                    classMemberEntity.setUserName(cursor.getString(3));
                    int userType = cursor.getInt(1);
                    // every user type other than 4 counts as a teacher
                    classMemberEntity.setTeacher(userType != 4);
                    classMemberEntity.setUserType(userType);
                    classMemberEntities.add(classMemberEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void deleteMember(int classId, int userIID) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The ids are formatted straight into the text as quoted literals rather than bound as
        // arguments; failures are printed and not rethrown.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = '%s' and  %s = '%s'",
                "ClassMemberTable", "CLASS_ID", classId,"USER_ID",userIID);
        YLog.d(sql);
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteMemberWhrereClassID(int classId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Removes every member of the class, whatever the user type.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = '%s'",
                "ClassMemberTable", "CLASS_ID", classId);
        YLog.d(sql);
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
