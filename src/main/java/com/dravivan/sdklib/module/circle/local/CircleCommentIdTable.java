/*
 * Keeps a per-circle index of comment ids and their publish times, while the comment bodies live
 * in CircleCommentTable. The three writers, resetData, addData and insertOne, each run inside a
 * DbTxUtils transaction and call exist before insertOne(db, cmt), so each COMMENT_ID is stored at
 * most once across all circles. queryNextDatas reads the index back ten rows at a time, newest
 * first, and joins each id to its body row to build ShareComment objects. One lazily created
 * instance is shared through getInstance.
 */
package com.dravivan.sdklib.module.circle.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.circle.local.Interface.ICircleCommentIdTable;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 朋友圈评论id
 */

public class CircleCommentIdTable implements ICircleCommentIdTable {
    private static final String TAG = CircleCommentIdTable.class.getSimpleName();

    private static CircleCommentIdTable instance;

    private CircleCommentIdTable() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    static synchronized CircleCommentIdTable getInstance() {
        if (instance == null) {
            instance = new CircleCommentIdTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // There is no unique constraint, so COMMENT_ID stays unique only through the exist check
        // before each insert. IF NOT EXISTS makes a repeat call do nothing, which updateTable
        // relies on.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT , %s TEXT ,%s LONG)",
                "CircleCommentIdTable", "CIRCLE_ID", "COMMENT_ID", "PUB_TIME");
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public List<ShareComment> queryNextDatas(String shareId, long timestamp) {
        // The timestamp is formatted with Locale.US so that %d gives ASCII digits SQLite can parse
        // under any device locale. The circle id is bound as a parameter.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Rows are joined by comment id. A timestamp of 1000 returns rows with PUB_TIME below
        // 1000, so it acts as a paging cursor.
        String sql = String.format(Locale.US, "select * from %s left join %s on %s.%s=%s.%s where %s<%d and %s.%s=?" +
                        " order by %s desc limit 10",
                "CircleCommentIdTable",
                "CircleCommentTable",
                "CircleCommentIdTable",
                "COMMENT_ID",
                "CircleCommentTable",
                "COMMENT_ID",

                "PUB_TIME",
                timestamp,
                "CircleCommentIdTable",
                "CIRCLE_ID",
                "PUB_TIME");
        // A timestamp of zero or less means the first page: the PUB_TIME bound is dropped and the
        // newest ten rows come back.
        if (timestamp <= 0) {
            sql = String.format(Locale.getDefault(), "select * from %s left join %s on %s.%s=%s.%s where " +
                            "%s.%s=? order by %s desc limit 10",
                    "CircleCommentIdTable",
                    "CircleCommentTable",
                    "CircleCommentIdTable",
                    "COMMENT_ID",
                    "CircleCommentTable",
                    "COMMENT_ID",

                    "CircleCommentIdTable",
                    "CIRCLE_ID",
                    "PUB_TIME");
        }
        Cursor cursor = null;
        List<ShareComment> result = null;
        try {
            // select * over the join returns this table's three columns at 0–2, then
            // CircleCommentTable's eight columns at 3–10 in their create order, so the indices
            // below depend on both schemas; for example, 7 is COMMENT_USERID and 9 is
            // COMMENT_HAVE_MORE. An index row without a body row still appears, with columns 3–10
            // null.
            cursor = db.rawQuery(sql, new String[]{shareId});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = new ArrayList<>();
                    do {
                        ShareComment shareComment = new ShareComment();
                        // The circle id and timestamp are taken from the index columns 0 and 2,
                        // not from the body's CIRCLE_ID and COMMENT_TIMESTAMP.
                        shareComment.setShareId(cursor.getString(0));
                        shareComment.setCommentId(cursor.getString(1));
                        shareComment.setTimestamp(cursor.getLong(2));
                        shareComment.setUserId(cursor.getInt(7));
                        shareComment.setToUser(cursor.getInt(6));
                        shareComment.setAddtion(cursor.getString(5));
                        shareComment.setHasDetail(cursor.getInt(9) == 1);
                        shareComment.setContent(cursor.getString(4));
                        result.add(shareComment);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns null, not an empty list, when no row matches or the query throws.
        return result;
    }

    @Override
    public void resetData(final String shareId, final List<ShareComment> shareComments) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                // Because exist checks COMMENT_ID across every circle, an id already indexed under
                // another circle is skipped rather than moved. A duplicate id in the list is
                // inserted once, since the earlier insert is visible to the later check.
                clear(db, shareId);
                for (ShareComment cmt : shareComments) {
                    if (!exist(cmt.getCommentId(), db)) {
                        insertOne(db, cmt);
                    }
                }
            }
        });
    }

    private void clear(SQLiteDatabase db, String shareId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s=?",
                "CircleCommentIdTable", "CIRCLE_ID");
        db.execSQL(sql, new Object[]{shareId});
    }

    @Override
    public void addData(final List<ShareComment> shareComments) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                for (ShareComment cmt : shareComments) {
                    if (!exist(cmt.getCommentId(), db)) {
                        insertOne(db, cmt);
                    }
                }
            }
        });
    }


    /**
     * Returns false both when the id is absent and when the query fails, so a failed check leads
     * callers to insert.
     */
    public boolean exist(String cmtId, SQLiteDatabase db) {
        // 消息ID是不是已经存在此表了
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s=?",
                "CircleCommentIdTable", "COMMENT_ID");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{cmtId});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    return count > 0;
                }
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

    @Override
    public void insertOne(final ShareComment cmt) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                // 消息ID是不是已经存在此表了
                if (!exist(cmt.getCommentId(), db)) {
                    insertOne(db, cmt);
                }
            }
        });
    }

    @Override
    public void delComment(SQLiteDatabase db, String cmtId) {
        // Runs on the caller's db and lets SQL errors propagate. The overload below uses the
        // shared database and swallows SQLException.
        db.execSQL(String.format(Locale.getDefault(), "delete from %s where %s=?", "CircleCommentIdTable", "COMMENT_ID"),
                new Object[]{cmtId});
    }

    @Override
    public void delComment(String cmtId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s=?", "CircleCommentIdTable", "COMMENT_ID");
        try {
            db.execSQL(sql, new Object[]{cmtId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertOne(SQLiteDatabase db, ShareComment cmt) {
        // PUB_TIME is written into the SQL text with Locale.US so its digits stay ASCII. The
        // circle and comment ids are bound as parameters.
        db.execSQL(String.format(Locale.US, "insert into %s (%s,%s,%s) values (?,?,%d)",
                "CircleCommentIdTable",
                "CIRCLE_ID",
                "COMMENT_ID",
                "PUB_TIME",
                cmt.getTimestamp()),
                new Object[]{cmt.getShareId(), cmt.getCommentId()});
    }
}
