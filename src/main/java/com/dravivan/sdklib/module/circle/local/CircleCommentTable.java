/*
 * Stores one body row per circle comment, keyed by the COMMENT_ID primary key;
 * CircleCommentIdTable joins to this table when paging. insertComments writes a batch in one
 * DbTxUtils transaction and skips ids already present, so the primary key is not violated.
 * queryComment reads a row back by column position through conventToBean, and updateDetail
 * rewrites only CONTENT_ADDTIONAL. The table is a lazily created singleton, and both exist methods
 * lock that instance.
 */
package com.dravivan.sdklib.module.circle.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.circle.local.Interface.ICircleCommentTable;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

/**
 * 朋友圈评论表
 */

class CircleCommentTable implements ICircleCommentTable {
    private static final String TAG = CircleCommentTable.class.getSimpleName();

    private static CircleCommentTable instance;

    private CircleCommentTable() {
    }

    static synchronized CircleCommentTable getInstance() {
        if (instance == null) {
            instance = new CircleCommentTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // This column order fixes the cursor positions used by conventToBean (0 is COMMENT_ID, 7
        // is CIRCLE_ID) and by the join in CircleCommentIdTable, where they are offset by three.
        // Reordering or inserting columns shifts them all.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT  PRIMARY KEY, %s TEXT,%s TEXT,%s INTEGER ,%s INTEGER ,%s LONG,%s INTEGER default 0,%s TEXT)",
                "CircleCommentTable", "COMMENT_ID", "CONTENT", "CONTENT_ADDTIONAL", "REPLY_USERID",
                "COMMENT_USERID", "COMMENT_TIMESTAMP", "COMMENT_HAVE_MORE", "CIRCLE_ID");
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * Returns null when the id is not found or the query throws; the error is only logged.
     */
    @Override
    public ShareComment queryComment(String cmtId) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s=?", "CircleCommentTable", "COMMENT_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{cmtId});
            if (cursor != null && cursor.moveToFirst()) {
                ShareComment bean = new ShareComment();
                conventToBean(bean, cursor);
                return bean;
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public void insertComment(SQLiteDatabase db, ShareComment comment) {
        // The primary key makes a duplicate COMMENT_ID throw here, so insertComments checks exist
        // first.
        String sql = String.format(Locale.getDefault(), "insert into %s ( %s, %s, %s,%s,%s,%s,%s,%s) values (?,?,?, ?,?,?,?,?)",
                "CircleCommentTable",
                "COMMENT_ID",
                "CONTENT",
                "CONTENT_ADDTIONAL",
                "REPLY_USERID",
                "COMMENT_USERID",
                "COMMENT_TIMESTAMP",
                "COMMENT_HAVE_MORE",
                "CIRCLE_ID");
        // A null or empty addition is stored as "", and hasDetail as 1 or 0. conventToBean
        // restores hasDetail as true only for exactly 1.
        db.execSQL(sql, new Object[]{
                comment.getCommentId(),
                comment.getContent(),
                TextUtils.isEmpty(comment.getAddtion()) ? "" : comment.getAddtion(),
                comment.getToUser(),
                comment.getUserId(),
                comment.getTimestamp(),
                comment.isHasDetail() ? 1 : 0,
                comment.getShareId()
        });
    }

    /**
     * Maps by position, for example 7 CIRCLE_ID to shareId, 2 CONTENT_ADDTIONAL to addition, 3
     * REPLY_USERID to toUser and 4 COMMENT_USERID to userId.
     */
    private void conventToBean(ShareComment bean, Cursor cursor) {
        bean.setShareId(cursor.getString(7));
        bean.setCommentId(cursor.getString(0));
        bean.setAddtion(cursor.getString(2));
        bean.setContent(cursor.getString(1));
        bean.setHasDetail(cursor.getInt(6) == 1);
        bean.setTimestamp(cursor.getLong(5));
        bean.setToUser(cursor.getInt(3));
        bean.setUserId(cursor.getInt(4));
    }

    @Override
    public void updateDetail(String cmtId, String detail) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s=? where %s=?", "CircleCommentTable",
                "CONTENT_ADDTIONAL", "COMMENT_ID");
        try {
            // An id with no row changes nothing and raises no error; SQL errors are logged, not
            // thrown.
            db.execSQL(sql, new Object[]{detail, cmtId});
        } catch (Exception e) {
            YLog.e(TAG, e);
        }
    }

    @Override
    public synchronized boolean exist(String cmt) {
        String sql = String.format("select count(*) from %s where %s=?", "CircleCommentTable", "COMMENT_ID");
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            cursor = db.rawQuery(sql, new String[]{cmt});
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count > 0;
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Unlike the public overload, this one queries the transaction's db and has no catch, so a
     * failure propagates out of the transaction runner instead of returning false.
     */
    private synchronized boolean exist(SQLiteDatabase db, String cmtId) {
        String sql = String.format("select count(*) from %s where %s=?", "CircleCommentTable", "COMMENT_ID");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{cmtId});
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count > 0;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public void delComment(SQLiteDatabase db, String cmtId) {
        // Takes the caller's db and throws on failure, so the caller can pair it with other
        // statements on the same db.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", "CircleCommentTable", "COMMENT_ID");
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql, new Object[]{cmtId});
    }

    @Override
    public void insertComments(final List<ShareComment> comments) {
        // A null or empty list returns before any transaction is opened.
        if (comments == null || comments.isEmpty()) {
            return;
        }
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                for (ShareComment comment : comments) {
                    // A duplicate id within the same list is inserted once, since the first insert
                    // is visible to the later exist check on the same db.
                    if (!exist(db, comment.getCommentId())) {
                        insertComment(db, comment);
                    }
                }
            }
        });
    }
}
