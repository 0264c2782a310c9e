/*
 * Keeps distinct subject names in a one-column table named ISubjectTable, through one lazily
 * created instance. insertOne checks for the name with exist on the database that
 * DbTxUtils.executeInTx supplies, and inserts it only when it is absent. queryAll returns every
 * stored name.
 */
package com.dravivan.sdklib.module.classes.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.ISubjectTable;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubjectTable implements ISubjectTable {

    private static SubjectTable instance;

    private SubjectTable() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static SubjectTable getInstance() {
        if (instance == null) {
            synchronized (SubjectTable.class) {
                if (instance == null) {
                    instance = new SubjectTable();
                }
            }
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT )", "ISubjectTable", "SUBJECT_NAME");
        YLog.d(sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // IF NOT EXISTS keeps an existing table and its rows.
        createTable(db);
    }

    @Override
    public void insertOne(final String name) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                // The check and the insert run on the same db, so adding "Math" twice stores it
                // once.
                if (!exist(db, name)) {
                    db.execSQL(String.format(Locale.getDefault(), "insert into %s (%s) values (?)", "ISubjectTable", "SUBJECT_NAME"), new Object[]{name});
                }
            }
        });
    }

    @Override
    public List<String> queryAll() {
        // Names come back in the table's natural row order. The list is empty, not null, when the
        // table has no rows or the query fails.
        String sql = String.format(Locale.getDefault(), "select * from %s ", "ISubjectTable");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        List<String> studentEntities = new ArrayList<>();
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    studentEntities.add(cursor.getString(0));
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

    /**
     * Returns true as soon as one row matches, and the finally block closes the cursor on every
     * path. Query errors are not caught here, so they reach the runner in insertOne, which
     * declares throws Exception.
     */
    private synchronized boolean exist(SQLiteDatabase db, String subjectName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(String.format("select * from %s where %s=?", "ISubjectTable", "SUBJECT_NAME"), new String[]{subjectName});
            if (cursor != null) {
                boolean has = cursor.moveToFirst();
                if (has) {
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
}
