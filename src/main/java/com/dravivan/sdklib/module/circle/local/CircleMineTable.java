/*
 * Keeps a local list of the user's own circle posts, one row per post holding its id, publish time
 * and a liked-by-me flag, while the post content lives in CircleTable and is joined in on read.
 * Reads page through posts newest first, ten at a time, and rebuild each CircleEntity from the
 * joined columns. Writes either replace the whole list (resetDatas) or add only missing ids
 * (addDatas), both inside a DbTxUtils transaction. Toggling the like flag also adjusts the stored
 * like count in CircleTable within the same transaction.
 */
package com.dravivan.sdklib.module.circle.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.circle.local.Interface.ICircleMineTable;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleBaseEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 我所有的分享贴
 */
public class CircleMineTable implements ICircleMineTable {
    private static final String TAG = CircleMineTable.class.getSimpleName();
    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static CircleMineTable instance;

    private CircleMineTable() {
    }

    /**
     * Synchronized so two threads calling it first still end up with one instance.
     */
    static synchronized CircleMineTable getInstance() {
        if (instance == null) {
            instance = new CircleMineTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Rows keep CIRCLE_PUB_TIME for ordering and paging, and PARISE_BY_ME_FLAG holds 1 or 0.
        // IF NOT EXISTS makes repeated calls harmless.
        String str = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT , %s LONG , %s INTEGER)",
                "CircleMineTable", "CIRCLE_ID", "CIRCLE_PUB_TIME",
                "PARISE_BY_ME_FLAG");
        YLog.d(getClass().getName(), str);
        db.execSQL(str);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Upgrading only re-runs the create, so an existing table keeps its columns and rows.
        createTable(db);
    }

    /**
     * With no where clause every row is removed; resetDatas runs it inside its transaction before
     * inserting.
     */
    private void clear(SQLiteDatabase db) {
        String deleteFormat = "delete from %s";
        db.execSQL(String.format(Locale.getDefault(), deleteFormat, "CircleMineTable"));
    }

    /**
     * Pages by publish time: rows strictly older than pubTime, newest first, at most 10. For
     * example, if the last shown post has time 5000, passing 5000 returns the next ten posts with
     * times below 5000.
     */
    @Override
    public List<CircleEntity> loadShareListDown(long pubTime) {
        String queryDownFormat = "select * from %s left join %s on %s.%s = %s.%s where %s < %d order by %s desc limit 10";
        // Locale.US keeps the inlined %d number in plain ASCII digits so the SQL parses.
        String queryDownSql = String.format(Locale.US, queryDownFormat,
                "CircleMineTable", "CircleTable", "CircleMineTable",
                "CIRCLE_ID", "CircleTable", "SHARE_ID",
                "CIRCLE_PUB_TIME", pubTime, "CIRCLE_PUB_TIME");
        // A time of zero or less means a first load, so the time filter is dropped and the newest
        // ten are returned.
        if (pubTime <= 0) {
            String firstLoadFormat = "select * from %s left join %s on %s.%s = %s.%s order by %s desc limit 10";
            queryDownSql = String.format(Locale.getDefault(), firstLoadFormat, "CircleMineTable",
                    "CircleTable", "CircleMineTable", "CIRCLE_ID",
                    "CircleTable", "SHARE_ID", "CIRCLE_PUB_TIME");
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        // Stays null, not empty, when there are no rows or the query throws, so callers must check
        // for null.
        List<CircleEntity> list = null;
        try {
            cursor = db.rawQuery(queryDownSql, null);
            if (cursor != null && cursor.moveToFirst()) {
                CircleEntity info = null;
                list = new ArrayList<>();
                do {
                    info = new CircleEntity();
                    loadCircleEntity(cursor, info);
                    list.add(info);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Indexes 0 to 2 are this table's columns in createTable order (id, time, flag); the higher
     * indexes come from CircleTable's columns after the join, so changing either table's column
     * order shifts these reads.
     */
    private void loadCircleEntity(Cursor cursor, CircleEntity info) {
        info.setCircleId(cursor.getString(0));
        info.setParisedByMe(cursor.getInt(2) == 1);
        info.setPubTime(cursor.getLong(1));
        info.setCircleTitle(cursor.getString(6));
        info.setContentTitle(cursor.getString(10));
        info.setDetailContent(cursor.getString(12));
        info.setFileContentId(cursor.getString(13));
        info.setCommentCount(cursor.getInt(11));
        info.setPariseCount(cursor.getInt(7));
        info.setContentId(cursor.getString(17));

        // Attachments are fetched with a separate query only when the joined row flags that it has
        // them.
        info.setHasAttachs(cursor.getInt(14) == 1);
        if (info.isHasAttachs()) {
            CircleTableManager.getShareAttachTable().queryAttachs(info);
        }
        info.setHasContent(cursor.getInt(8) == 1);
        info.setLinkUrl(cursor.getString(15));
        info.setPubUserId(cursor.getInt(4));
        info.setPicLogo(cursor.getString(16));
    }

    /**
     * Reads the flag for the first matching row; a missing row or a query error both give false.
     */
    @Override
    public boolean isSharePraiseByMe(String shareId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String queryString = "select %s from %s where %s=?";
        String columns = "PARISE_BY_ME_FLAG";
        String tableName = "CircleMineTable";
        String selection = "CIRCLE_ID";
        String sql = String.format(Locale.getDefault(), queryString, columns,
                tableName, selection);
        Cursor cursor = null;
        try {
            // String.valueOf turns a null id into the text "null", which is then matched
            // literally.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(shareId)});
            if (cursor != null && cursor.moveToFirst()) {
                int flag = cursor.getInt(0);
                return flag == 1;
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    /**
     * Synchronized, and the flag write and count change share one transaction, so the flag and the
     * displayed count change together or not at all.
     */
    @Override
    public synchronized void updateFlagPariseme(final String circleId, final boolean isParizeMe) {
        final String sql = String.format("update %s set %s=? where %s=?",
                "CircleMineTable",
                "PARISE_BY_ME_FLAG",
                "CIRCLE_ID");

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                db.execSQL(sql, new Object[]{isParizeMe ? 1 : 0, circleId});
                // The count is read through the transaction's db after the flag update. Example:
                // liking a post with count 5 stores 6; unliking a post with count 0 gives -1,
                // which is stored as 0.
                int dispPariseCount = CircleTableManager.getCircleTable().queryPariseCount(db, circleId);
                dispPariseCount = isParizeMe ? dispPariseCount + 1 : dispPariseCount - 1;
                // only a decrement is clamped at zero
                if (!isParizeMe && dispPariseCount <= 0) {
                    dispPariseCount = 0;
                }
                CircleTableManager.getCircleTable().updatePariseCount(db, circleId, dispPariseCount);
            }
        });
    }

    /**
     * Returns the joined entity for the first matching row, or null if none is found or the query
     * fails.
     */
    @Override
    public CircleEntity queryCircle(String circleId) {
        String querySql = "select * from %s left join %s on %s.%s = %s.%s where %s = ?";
        querySql = String.format(Locale.getDefault(), querySql,
                "CircleMineTable", "CircleTable", "CircleMineTable",
                "CIRCLE_ID", "CircleTable", "SHARE_ID",
                "CIRCLE_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        CircleEntity info = null;
        try {
            cursor = db.rawQuery(querySql, new String[]{String.valueOf(circleId)});
            if (cursor != null && cursor.moveToFirst()) {
                info = new CircleEntity();
                loadCircleEntity(cursor, info);
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return info;
    }

    /**
     * Uses the shared database outside any transaction and only prints a SQLException instead of
     * passing it on.
     */
    @Override
    public void deleteOne(String circleId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ?",
                "CircleMineTable", "CIRCLE_ID");
        try {
            db.execSQL(sql, new Object[]{String.valueOf(circleId)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets a SQLException reach the caller, so a caller's transaction can roll back.
     */
    @Override
    public void deleteOne(SQLiteDatabase db, String circleId) {
        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ?",
                "CircleMineTable", "CIRCLE_ID");
        db.execSQL(sql, new Object[]{String.valueOf(circleId)});
    }

    /**
     * The table is cleared before the null check, so passing null or an empty list leaves the
     * table empty.
     */
    @Override
    public void resetDatas(final List<CircleBaseEntity> datas) {

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {

            @Override
            public void run(SQLiteDatabase db) throws Exception {
                clear(db);
                if (datas == null || datas.isEmpty())
                    return;
                for (CircleBaseEntity circleEntity : datas) {
                    insertOne(circleEntity, db);
                }
            }
        });

    }

    /**
     * The id is bound as a parameter, while the time and flag are inlined as numbers with
     * Locale.US. It does not check for an existing id, so repeated calls can store duplicate rows.
     */
    public void insertOne(CircleBaseEntity info, SQLiteDatabase db) {
        String insFormat = "insert into %s (%s,%s,%s) values (?,%d,%d)";
        db.execSQL(String.format(Locale.US, insFormat,
                "CircleMineTable",
                "CIRCLE_ID",
                "CIRCLE_PUB_TIME",
                "PARISE_BY_ME_FLAG",
                info.getPubTime(),
                info.isParisedByMe() ? 1 : 0), new Object[]{String.valueOf(info.getCircleId())});
    }

    /**
     * Same insert on the shared database, outside any transaction; a SQLException is printed and
     * not thrown.
     */
    @Override
    public void insertOne(CircleBaseEntity info) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String insFormat = "insert into %s (%s,%s,%s) values (?,%d,%d)";
        String sql = String.format(Locale.US, insFormat,
                "CircleMineTable",
                "CIRCLE_ID",
                "CIRCLE_PUB_TIME",
                "PARISE_BY_ME_FLAG",
                info.getPubTime(),
                info.isParisedByMe() ? 1 : 0);
        try {
            db.execSQL(sql, new Object[]{String.valueOf(info.getCircleId())});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same insert as insertOne(info, db) with the arguments swapped; errors reach the caller.
     */
    @Override
    public void insertOne(SQLiteDatabase db, CircleBaseEntity info) {
        String insFormat = "insert into %s (%s,%s,%s) values (?,%d,%d)";
        db.execSQL(String.format(Locale.US, insFormat,
                "CircleMineTable",
                "CIRCLE_ID",
                "CIRCLE_PUB_TIME",
                "PARISE_BY_ME_FLAG",
                info.getPubTime(),
                info.isParisedByMe() ? 1 : 0), new Object[]{String.valueOf(info.getCircleId())});
    }

    /**
     * Inserts only ids that are not stored yet, so rows already present keep their time and flag.
     * A null or empty list returns before opening a transaction.
     */
    @Override
    public void addDatas(final List<CircleBaseEntity> datas) {
        if (datas == null || datas.isEmpty())
            return;
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                for (CircleBaseEntity info : datas) {
                    if (!exist(db, info.getCircleId())) {
                        insertOne(info, db);
                    }
                }
            }
        });
    }

    /**
     * Counts rows with the id; if the query fails it reports false, so addDatas then inserts the
     * row.
     */
    private boolean exist(SQLiteDatabase db, String circleId) {
        String sql = String.format(Locale.getDefault(),
                "select count(*) from %s where %s=?",
                "CircleMineTable",
                "CIRCLE_ID");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(circleId)});
            if (cursor != null && cursor.moveToFirst()) {
                int cnt = cursor.getInt(0);
                return cnt > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
