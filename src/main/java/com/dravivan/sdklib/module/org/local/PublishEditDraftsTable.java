/*
 * Stores publish-edit drafts in a WCDB SQLite table named PublishEditDraftsTable, reached through
 * one shared instance. createTable defines seven columns, and every read or write fetches the
 * database from DatabaseManager on each call. Inserts return the new row id read back with
 * LAST_INSERT_ROWID, updates and deletes are keyed on DRAFT_ID, and reads map rows onto
 * DraftEntity by column position, so the column order in createTable and loadOneRecord must stay
 * aligned. SQL errors are printed and swallowed, with -1 signalling failure where a method returns
 * an int.
 */
package com.dravivan.sdklib.module.org.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.org.local.Interface.IPublishEditDraftsTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.DraftEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

class PublishEditDraftsTable implements IPublishEditDraftsTable {
    private static final String TAG = PublishEditDraftsTable.class.getSimpleName();

    /**
     * Volatile so that a thread reading the field after the lazy creation sees a fully constructed
     * object.
     */
    private static volatile PublishEditDraftsTable instance;

    private PublishEditDraftsTable() {
    }

    /**
     * The static method is itself synchronized on the class, so the inner block takes the same
     * lock again and every call runs under that one class lock.
     */
    static synchronized PublishEditDraftsTable getInstance() {
        if (instance == null) {
            synchronized (PublishEditDraftsTable.class) {
                if (instance == null) {
                    instance = new PublishEditDraftsTable();
                }
            }
        }
        return instance;
    }


    @Override
    public void createTable(SQLiteDatabase db) {
        // This column order fixes the cursor positions used elsewhere: 0 DRAFT_ID, 1 COVER_PATH, 2
        // TITLE, 3 DATE, 4 STATUS, 5 THEME, 6 JSON_CONTENT. IF NOT EXISTS makes repeated calls
        // harmless.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (" + "%s INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "%s TEXT, " + "%s TEXT, " + "%s TEXT, "  + "%s INTEGER, " + "%s INTEGER, " + "%s TEXT)",
                "PublishEditDraftsTable", "DRAFT_ID",
                "COVER_PATH", "TITLE",
                "DATE", "STATUS", "THEME",
                "JSON_CONTENT");
        YLog.d(TAG, sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Because createTable uses IF NOT EXISTS, an existing table is left with its current
        // columns.
        createTable(db);
    }

    @Override
    public synchronized int insertDraft(DraftEntity entity) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(
                Locale.getDefault(),
                "insert into %s ( %s, %s, %s, %s, %s, %s, %s) values (?,?,?,?,?,?,?)",
                "PublishEditDraftsTable",
                "DRAFT_ID",
                "COVER_PATH",
                "TITLE",
                "DATE",
                "STATUS",
                "THEME",
                "JSON_CONTENT"
                );
        // Passing null for the INTEGER PRIMARY KEY AUTOINCREMENT column lets SQLite assign the
        // next id. The array order must match the column list in the format string above.
        Object[] argus = new Object[] {
                null,// 自增长
                entity.getCoverPath(),// 封面
                entity.getTitle(), // 标题
                entity.getDate(),// 修改时间
                entity.getStatus(),// 状态
                entity.getTheme(),// 主题
                entity.getJsonContent()
        };
        try {
            db.execSQL(sql, argus);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }

        // Runs only when the insert above succeeded; on failure -1 is returned instead. The method holds this
        // object's lock, but only other writers through this class are kept out between the insert
        // and this read.
        int id = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select LAST_INSERT_ROWID() ", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    id = cursor.getInt(0);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Stays 0 if the LAST_INSERT_ROWID query returns no row.
        return id;
    }

    @Override
    public synchronized void deleteDraft(int draftId) {
        String sql = String.format("delete from %s where %s=?", "PublishEditDraftsTable",
                "DRAFT_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            // An id that matches no row deletes nothing and raises no error.
            db.execSQL(sql, new Object[] {draftId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void deleteOldestDraft() {
        // Both this method and deleteDraft lock the same instance, and Java locks are reentrant,
        // so the nested call does not block. Holding the lock across the lookup and the delete
        // keeps other writers in this class from changing rows in between.
        int draftId = queryOldestDraft();
        if (draftId != -1)
            deleteDraft(draftId);
    }

    @Override
    public synchronized void updateDraft(DraftEntity entity) {
        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ?, %s = ?, %s = ? , %s = ?, %s = ?, %s = ? " +
                "where %s = ?",
                "PublishEditDraftsTable",
                "COVER_PATH",
                "TITLE",
                "DATE",
                "STATUS",
                "THEME",
                "JSON_CONTENT",
                "DRAFT_ID"
                );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        YLog.d(TAG, sql);
        try {
            // All six data columns are overwritten, so a null getter value clears that column. The
            // row is chosen by entity.getDraftId(), and if no row matches, nothing changes.
            db.execSQL(sql, new Object[] {
                    entity.getCoverPath(), // 封面
                    entity.getTitle(), // 标题
                    entity.getDate(), // 修改时间
                    entity.getStatus(),// 状态
                    entity.getTheme(),// 主题
                    entity.getJsonContent(),
                    entity.getDraftId()//主键ID
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void updateStatus(int draftId, int status) {
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?",
                "PublishEditDraftsTable", "STATUS",
                "DRAFT_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(TAG, sql);
        try {
            // Parameters run in placeholder order: status fills STATUS and draftId fills the WHERE
            // clause.
            db.execSQL(sql, new Object[] {status, draftId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryDrafts(List<DraftEntity> data) {
        // Orders newest first by DATE. Rows are appended to the caller's list without clearing it,
        // and if an exception occurs midway, the entities read so far stay in the list.
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc",
                "PublishEditDraftsTable", "DATE");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    DraftEntity entity = new DraftEntity();
                    loadOneRecord(cursor, entity);
                    data.add(entity);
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
    public int queryOldestDraft() {
        // Reads DRAFT_ID from column 0 of the first row in ascending DATE order. An empty table
        // gives -1, and among rows with equal DATE values, which one comes first is left to
        // SQLite.
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s asc",
                "PublishEditDraftsTable", "DATE");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The finally block still closes the cursor before this value reaches the caller.
                return cursor.getInt(0);
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * The indices follow createTable's column order. For example, index 3 is DATE, read as a long,
     * and index 1 is COVER_PATH.
     */
    private void loadOneRecord(Cursor cursor, DraftEntity entity) {
        entity.setDraftId(cursor.getInt(0));
        entity.setTitle(cursor.getString(2));
        entity.setDate(cursor.getLong(3));
        entity.setCoverPath(cursor.getString(1));
        entity.setStatus(cursor.getInt(4));
        entity.setTheme(cursor.getInt(5));
        entity.setJsonContent(cursor.getString(6));
    }

    @Override
    public synchronized int queryCount() {
        // Counts by running a full select and asking the cursor for its row count. An empty table
        // gives 0, and an exception gives -1.
        String sql = String.format(Locale.getDefault(), "select * from %s", "PublishEditDraftsTable");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            return cursor != null? cursor.getCount() : -1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }
}
