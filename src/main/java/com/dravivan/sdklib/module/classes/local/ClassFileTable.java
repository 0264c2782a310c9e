/*
 * Stores class file records in a WCDB SQLite table keyed by a text ID and reads them back one at a
 * time. A single lazily created instance serves all callers. Both insert paths run inside
 * DbTxUtils transactions and first check whether the ID is already stored, so a repeated ID is
 * skipped rather than overwritten. queryOne and updateRead use the database from DatabaseManager
 * directly, outside any transaction, and queryOne depends on the column order that createTable
 * fixes.
 */
package com.dravivan.sdklib.module.classes.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IClassFileTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassFileEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

public class ClassFileTable implements IClassFileTable {

    private ClassFileTable() {
    }

    private static ClassFileTable instance;

    /**
     * Creates the instance on first use; the second null check inside the lock stops two threads
     * that both saw null from each building an instance.
     */
    public static ClassFileTable getInstance() {
        if (instance == null) {
            synchronized (ClassFileTable.class) {
                if (instance == null) {
                    instance = new ClassFileTable();
                }
            }
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Column positions are ID 0, FILE_NAME 1, FILE_TYPE 2, CLASS_ID 3, TIMESTAMP 4, PUBLISHER
        // 5, IS_READ 6, FILE_ID 7. queryOne reads by these indexes, so adding a column anywhere
        // but the end would shift them. IF NOT EXISTS makes repeated calls do nothing.
        String sql = String.format(
            Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY,%s TEXT, %s INTEGER ,%s INTEGER,%s LONG,%s INTEGER,%s INTEGER,%s TEXT)",
                "ClassFileTable",
                "ID",
                "FILE_NAME",
                "FILE_TYPE",
                "CLASS_ID",
                "TIMESTAMP",
                "PUBLISHER",
                "IS_READ",
                "FILE_ID");
        YLog.d(sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Upgrading only reruns the create statement, which does nothing when the table exists, so
        // an existing table keeps its current columns.
        createTable(db);
    }

    @Override
    public void insertOne(final ClassFileEntity entity) {

        // The existence check and the insert share one transaction and the same txOperator handle.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase txOperator) throws Exception {
                // An entity whose ID is already present is left as stored; the new entity's fields
                // are dropped, not merged.
                if(exist(txOperator, entity.getId())){
                    return;
                }

                String sql = String.format(
                    Locale.getDefault(),
                        "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?)",
                        "ClassFileTable",
                        "ID",
                        "FILE_NAME",
                        "FILE_TYPE",
                        "CLASS_ID",
                        "TIMESTAMP",
                        "PUBLISHER",
                        "IS_READ",
                        "FILE_ID");

                txOperator.execSQL(sql,
                        new Object[]{
                                entity.getId(),
                                entity.getFileName(),
                                entity.getFileType(),
                                entity.getClassId(),
                                entity.getTimestamp(),
                                entity.getPublisher(),
                                entity.isRead()?1:0,
                                entity.getFileID()
                        });
            }
        });

    }

    @Override
    public void insertList(final List<ClassFileEntity> objects) {
        // The whole list goes into one transaction through the private overload that takes the
        // transaction's handle. Two entities with the same ID in one list store only the first,
        // because exist sees the earlier insert within the same transaction.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase txOperator) throws Exception {
                for (ClassFileEntity entity : objects) {
                    insertOne(entity, txOperator);
                }
            }
        });
    }

    /**
     * Returns true when at least one row has this ID. The finally block closes the cursor on every
     * path, including the early return.
     */
    private synchronized boolean exist(SQLiteDatabase txOperator, String id) {
        Cursor cursor = null;
        String sql = String.format("select * from %s where %s=?", "ClassFileTable", "ID");
        try {
            cursor = txOperator.rawQuery(sql, new String[]{id});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public ClassFileEntity queryOne(final String id) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", "ClassFileTable", "ID");
        ClassFileEntity fileEntity = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{id});
            // Returns null when no row matches or when any exception occurs, because the exception
            // is only printed.
            if (cursor != null && cursor.moveToFirst()) {
                fileEntity = new ClassFileEntity();
                // The ID comes from the argument rather than column 0; the two are equal because
                // the query matched on it.
                fileEntity.setId(id);
                fileEntity.setTimestamp(cursor.getLong(4));
                fileEntity.setClassId(cursor.getInt(3));
                fileEntity.setPublisher(cursor.getInt(5));
                fileEntity.setFileName(cursor.getString(1));
                fileEntity.setFileType(cursor.getInt(2));
                // Any stored value other than 1, for example 0 or 2, reads as unread.
                fileEntity.setRead(cursor.getInt(6) == 1);
                fileEntity.setFileID(cursor.getString(7));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return fileEntity;
    }

    @Override
    public void updateRead(String id) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?", "ClassFileTable", "IS_READ", "ID");
        try {
            // Sets IS_READ to 1 on the matching row. An unknown ID matches no row and raises no
            // error. A SQLException is printed, not rethrown.
            db.execSQL(sql, new Object[]{1, id});
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Does the same skip-if-present insert as the public insertOne, but on the caller's
     * transaction handle, so insertList can batch many entities in one transaction.
     */
    private void insertOne(ClassFileEntity entity, SQLiteDatabase txOperator) {
        if(exist(txOperator, entity.getId())){
            return;
        }

        String sql = String.format(
            Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?)",
                "ClassFileTable",
                "ID",
                "FILE_NAME",
                "FILE_TYPE",
                "CLASS_ID",
                "TIMESTAMP",
                "PUBLISHER",
                "IS_READ",
                "FILE_ID");

        txOperator.execSQL(sql,
                new Object[]{
                        entity.getId(),
                        entity.getFileName(),
                        entity.getFileType(),
                        entity.getClassId(),
                        entity.getTimestamp(),
                        entity.getPublisher(),
                        entity.isRead()?1:0,
                        entity.getFileID()
                });
    }



}
