/*
 * Persists exam records in a local WCDB table named ExaminationDetailTable, one eight-column row
 * per record, keyed by an ID text column that has no uniqueness constraint. createTable builds the
 * schema, and updateTable just reruns it, which IF NOT EXISTS makes harmless.
 * syncExaminationDetail replaces records inside one DbTxUtils transaction by deleting rows with
 * the same ID before inserting each one. insertOne, updateRead and queryOne each act alone on the
 * shared database from DatabaseManager. The column order in the insert statements must match the
 * positional indexes that queryOne reads back.
 */
package com.dravivan.sdklib.module.classes.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IExaminationDetailTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassExamRecordEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

public class ExaminationDetailTable implements IExaminationDetailTable {

    private static ExaminationDetailTable instance;

    private ExaminationDetailTable() {

    }

    /**
     * Double-checked locking: the second null test inside the class lock stops two threads that
     * both passed the first test from each building an instance.
     */
    public static ExaminationDetailTable getInstance() {
        if (instance == null) {
            synchronized (ExaminationDetailTable.class) {
                if (instance == null) {
                    instance = new ExaminationDetailTable();
                }
            }
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        // HOMEWORK_PUB_TIME_ID has TEXT affinity, so the numeric timestamp inserted there is
        // stored as text, and queryOne's getLong converts it back to a number.
        String script = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT ,%s TEXT,%s TEXT,%s INTEGER,%s TEXT,%s TEXT,%s INTEGER,%s INTEGER)"
                ,"ExaminationDetailTable"
                ,"ID"
                ,"EXAMINATION_NAME"
                ,"HOMEWORK_PUB_TIME_ID"
                ,"PUB_TEACHER"
                ,"FILE_ID"
                ,"FILE_NAME"
                ,"CLASS_ID"
                ,"IS_READ");

        YLog.d(getClass().getName(), script);
        database.execSQL(script);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        // There are no migration steps: an upgrade only makes sure the table exists, and existing
        // rows and columns stay as they are.
        createTable(database);
    }

    @Override
    public void syncExaminationDetail(final List<ClassExamRecordEntity> recordEntities) {
        // With records A and B, the table ends with one row for A and one for B however many it
        // held before. If A appears twice in the list, the second delete removes the first insert,
        // so only A's last version remains.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                for (ClassExamRecordEntity classExamRecordEntity : recordEntities) {
                    clear(classExamRecordEntity.getId(), database);
                    insertOne(classExamRecordEntity, database);
                }
            }
        });
    }

    /**
     * Deletes every row with this ID, not just one, because ID is not unique. It takes the
     * caller's database so it runs on the same handle as the transaction in syncExaminationDetail.
     */
    public void clear(String id, SQLiteDatabase database) {
        String script = String.format(Locale.getDefault(), "delete from %s where %s = ?", "ExaminationDetailTable", "ID");
        database.execSQL(script, new Object[]{id});
    }

    @Override
    public void insertOne(ClassExamRecordEntity entity) {
        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?)",
                "ExaminationDetailTable",
                "ID",
                "EXAMINATION_NAME",
                "HOMEWORK_PUB_TIME_ID",
                "PUB_TEACHER",
                "FILE_ID",
                "FILE_NAME",
                "CLASS_ID",
                "IS_READ"
                );

        // Uses the shared database and does not delete first, so calling it twice for the same ID
        // leaves two rows. Failures are printed and swallowed.
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            database.execSQL(sql,
                    new Object[]{entity.getId()
                            , entity.getExamName()
                            , entity.getTimestamp()
                            , entity.getPublisher()
                            , entity.getFileId()
                            , entity.getFileName()
                            , entity.getClassId()
                            , entity.getIsRead()
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same insert as the one-argument overload, but on the given database and with no catch, so an
     * exception propagates to the transaction runner in syncExaminationDetail.
     */
    public void insertOne(ClassExamRecordEntity entity, SQLiteDatabase database) {
        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?)",
                "ExaminationDetailTable",
                "ID",
                "EXAMINATION_NAME",
                "HOMEWORK_PUB_TIME_ID",
                "PUB_TEACHER",
                "FILE_ID",
                "FILE_NAME",
                "CLASS_ID",
                "IS_READ"
        );

        database.execSQL(sql,
                new Object[]{entity.getId()
                        , entity.getExamName()
                        , entity.getTimestamp()
                        , entity.getPublisher()
                        , entity.getFileId()
                        , entity.getFileName()
                        , entity.getClassId()
                        , entity.getIsRead()
                });
    }

    @Override
    public void updateRead(String id) {

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Sets IS_READ to 1 for every row with this ID. An unknown ID updates nothing and raises
        // no error, and only SQLException is caught.
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?", "ExaminationDetailTable", "IS_READ", "ID");
        try {
            database.execSQL(sql, new Object[]{1, id});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ClassInfoEntity queryOne(String id) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?",
                "ExaminationDetailTable",
                "ID");

        Cursor cursor = null;
        ClassExamRecordEntity recordEntity = null;
        try {
            // select * returns columns in the order declared in createTable, which the indexes
            // below rely on. With duplicate IDs, only the first matching row is read.
            cursor = database.rawQuery(sql, new String[]{id});

            if (cursor != null && cursor.moveToFirst()) {
                recordEntity = new ClassExamRecordEntity();
                // The ID comes from the argument rather than column 0, because the WHERE clause
                // makes the two equal.
                recordEntity.setId(id);
                recordEntity.setExamName(cursor.getString(1));
                recordEntity.setTimestamp(cursor.getLong(2));
                recordEntity.setPublisher(cursor.getInt(3));
                recordEntity.setFileId(cursor.getString(4));
                recordEntity.setFileName(cursor.getString(5));
                recordEntity.setClassId(cursor.getInt(6));
                recordEntity.setIsRead(cursor.getInt(7));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Null when no row matches or when reading threw.
        return recordEntity;
    }
}
