/*
 * Stores circle shares in one SQLite table through the wcdb SQLiteDatabase API and reads them back
 * as CircleEntity objects. Every statement is plain SQL with bound arguments, except
 * queryUserShareAtts, which writes its values into the SQL text. Single and batch inserts run
 * inside DbTxUtils.executeInTx, while other methods use the database from DatabaseManager or one
 * passed in by the caller. Attachments live in CircleAttachTable under the share id, so inserting,
 * replacing and loading a share also touch that table, and loading asks
 * CircleMineTable.isSharePraiseByMe for the praised flag. One shared instance exists, and several
 * methods are synchronized on it.
 */
package com.dravivan.sdklib.module.circle.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.circle.local.Interface.ICircleTable;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class CircleTable implements ICircleTable {

    private static final String TAG = CircleTable.class.getSimpleName();

    /**
     * Created lazily by getInstance. The class and that method are package-private, so code
     * outside this package reaches the instance only through CircleTableManager.
     */
    private static CircleTable instance;

    private CircleTable() {

    }

    /**
     * Synchronized so that two threads calling it at the same moment cannot create two instances.
     */
    static synchronized CircleTable getInstance() {
        if (instance == null) {
            instance = new CircleTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The column order here fixes the cursor indices that loadAnShareData reads from select *
        // queries: SHARE_ID is 0, PUB_USER_ID 1, PUB_TIMESTAMP 2, and so on up to ARTICLE_ID at
        // 14. Adding or moving a column must be matched there. No column is declared as a key, so
        // nothing stops two rows from having the same SHARE_ID.
        String SQL = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s " +
                        "(%s TEXT , %s INTEGER ," +
                        "%s LONG , " +
                        "%s TEXT,%s INTEGER ,%s INTEGER , " +
                        "%s TEXT , %s TEXT , " +
                        "%s INTEGER , " +
                        "%s TEXT, %s TEXT ," +
                        "%s INTEGER ," +
                        "%s TEXT ," +
                        " %s TEXT, %s TEXT)",
                "CircleTable",
                "SHARE_ID", "PUB_USER_ID",
                "PUB_TIMESTAMP", "CIRCLE_TITLE",
                "PRAISE_COUNT",
                "FLAG_CONTENT", "TMP_CIRCLE_ID",
                "CONTENT_TITLE", "COMMENT_COUNT",
                "SHARE_CONTENT",
                "FILE_CONTENT_ID",
                "HAS_ATTACHS_FLAG",
                "LINK_URL",
                "PIC_LOGO",
                "ARTICLE_ID");
        YLog.d(this.getClass().getName(), SQL);
        db.execSQL(SQL);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Because the statement uses IF NOT EXISTS, an existing table is left as it is and gains
        // no new columns.
        createTable(db);
    }

    /**
     * 查询分享是否存在
     */
    private synchronized boolean exist(SQLiteDatabase db, String shareId) {

        Cursor cursor = null;

        try {
            // Any matching row makes the answer true. The finally block still closes the cursor on
            // the early return.
            String sql = String.format("select * from %s where %s=?", "CircleTable",
                    "SHARE_ID");

            cursor = db.rawQuery(sql, new String[]{shareId});

            if (null != cursor && cursor.moveToFirst()) {
                return true;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }


        return false;
    }

    @Override
    public void updateCircleIdAndTime(SQLiteDatabase db, String tmpId, String circleId, long when) {

        // Rewrites SHARE_ID from tmpId to circleId and sets PUB_TIMESTAMP to when, leaving
        // TMP_CIRCLE_ID unchanged. Once the two ids differ, the row no longer matches the
        // TMP_CIRCLE_ID = SHARE_ID filter in queryUndoShares.
        String sql = String.format(Locale.getDefault(), "update %s " +
                        "set %s=?,%s =? " +
                        "where %s =?",
                "CircleTable", "SHARE_ID",
                "PUB_TIMESTAMP", "SHARE_ID");

        db.execSQL(sql, new Object[]{circleId, when, tmpId});
    }

    @Override
    public synchronized void updatePariseCount(SQLiteDatabase db, String shareId, int praiseCount) {

        // Sets an absolute value. If no row has this id, the update changes nothing.
        String sql = String.format(Locale.getDefault(), "update %s set %s=? where %s=?",
                "CircleTable",
                "PRAISE_COUNT", "SHARE_ID");

        db.execSQL(sql, new Object[]{praiseCount, shareId});
    }

    @Override
    public int queryPariseCount(SQLiteDatabase db, String shareId) {

        Cursor cursor = null;

        try {

            String sql = String.format(Locale.getDefault(), "select %s from %s where %s=?",
                    "PRAISE_COUNT", "CircleTable",
                    "SHARE_ID");

            cursor = db.rawQuery(sql, new String[]{shareId});

            // Returns the count from the first matching row, or 0 when the share is absent, so a
            // missing share and a zero count look the same to the caller.
            if (null != cursor && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }


        return 0;
    }

    @Override
    public synchronized void updateCommentCount(SQLiteDatabase db, String shareId, boolean isAdd) {

        // The read, the adjustment and the write all happen under this instance's lock, so two
        // synchronized callers cannot interleave between the read and the write. Example: a stored
        // count of 0 with isAdd false gives -1, which is clamped back to 0.
        int t = queryCommentCount(db, shareId);

        if (isAdd) {
            t++;
        } else {
            t--;
            if (t < 0) {
                t = 0;
            }
        }

        String sql = String.format(Locale.getDefault(), "update %s set %s=? where %s=?",
                "CircleTable",
                "COMMENT_COUNT", "SHARE_ID");

        db.execSQL(sql, new Object[]{t, shareId});
    }

    @Override
    public int queryCommentCount(SQLiteDatabase db, String shareId) {

        Cursor cursor = null;

        try {

            String sql = String.format(Locale.getDefault(),
                    "select %s from %s where %s=?",
                    "COMMENT_COUNT", "CircleTable",
                    "SHARE_ID");

            cursor = db.rawQuery(sql, new String[]{shareId});

            if (null != cursor && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }


        return 0;
    }

    @Override
    public void updatePraiseCount(String shareId, boolean isAdd) {


        // Does the same read, adjust and write as updateCommentCount, but on PRAISE_COUNT and with
        // the shared database. This method is not synchronized; only the final updatePariseCount
        // call is. Example: a stored 3 with isAdd true writes 4, and a stored 0 with isAdd false
        // writes 0.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        int pariseC = queryPariseCount(db, shareId);

        if (isAdd) {
            pariseC++;
        } else {
            pariseC--;
            if (pariseC <= 0) {
                pariseC = 0;
            }
        }

        updatePariseCount(db, shareId, pariseC);
    }

    /**
     * Maps the cursor's current row to a CircleEntity by column position, so it only works with
     * cursors from select * on this table. SHARE_ID becomes circleId, TMP_CIRCLE_ID becomes
     * tmpCircleId and ARTICLE_ID becomes contentId. The two flag columns count as true only when
     * they hold exactly 1.
     */
    protected CircleEntity loadAnShareData(SQLiteDatabase db, Cursor cursor) {
        CircleEntity share = new CircleEntity();

        String shareId = cursor.getString(0);
        String cid = cursor.getString(6);
        share.setCircleId(shareId);
        share.setCircleTitle(cursor.getString(3));
        share.setLinkUrl(cursor.getString(12));
        share.setPicLogo(cursor.getString(13));
        share.setContentId(cursor.getString(14));
        share.setDetailContent(cursor.getString(9));
        share.setFileContentId(cursor.getString(10));
        share.setContentTitle(cursor.getString(7));
        share.setHasContent((cursor.getInt(5) == 1 ? true : false));
        share.setHasAttachs((cursor.getInt(11) == 1 ? true : false));
        // Every loaded row costs an extra lookup in CircleMineTable.
        share.setParisedByMe(CircleMineTable.getInstance().isSharePraiseByMe(shareId));
        // Attachments are queried only when the flag is set. The query is passed the list that the
        // entity's getAttaths returns.
        if (share.isHasAttachs()) {
            CircleAttachTable.getInstance().queryAttachs(db,
                    share.getCircleId(), share.getAttaths(), false);
        }
        share.setPubUserId(cursor.getInt(1));
        share.setTmpCircleId(cid);
        share.setPubTime(cursor.getLong(2));
        share.setPariseCount(cursor.getInt(4));
        share.setCommentCount(cursor.getInt(8));

        return share;
    }

    @Override
    public synchronized CircleEntity queryShareById(String shareId) {

        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                "CircleTable", "SHARE_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        // Stays null when no row matches or the query throws. The exception is logged, not
        // rethrown.
        CircleEntity share = null;
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, new String[]{shareId});
            if (null != cursor && cursor.moveToFirst()) {
                share = loadAnShareData(db, cursor);
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null) cursor.close();
        }

        return share;
    }

    @Override
    public synchronized void delShareById(SQLiteDatabase db, String shareId) {

        // Removes every row with this SHARE_ID but leaves its attachment rows in place;
        // insertOrUpdateShare deletes those separately.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "CircleTable", "SHARE_ID");

        YLog.d(this.getClass().getName(), sql);
        db.execSQL(sql, new Object[]{shareId});
    }

    @Override
    public synchronized void insertShares(final List<CircleEntity> shares) {

        // Null or empty input returns before DbTxUtils is called.
        if (shares == null || shares.isEmpty()) {
            return;
        }

        // All entities are written in one executeInTx call. Each one replaces any earlier row with
        // the same id through insertOrUpdateShare.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {

            @Override
            public void run(SQLiteDatabase db) throws Exception {
                for (CircleEntity circleEntity : shares) {
                    insertOrUpdateShare(db, circleEntity);
                }
            }
        });
    }

    @Override
    public synchronized void insertShare(final CircleEntity circleEntity) {

        // This is a plain insert with no existence check, so an id that is already stored gains a
        // second row; insertOrUpdateShare is the path that replaces. The column list is explicit,
        // so its order (TMP_CIRCLE_ID before ARTICLE_ID at the end) only has to match params
        // below, not the table.
        final String SQL = String.format("insert into CircleTable (%s,%s, %s, %s,%s, %s,%s,%s, %s,%s, %s ,%s,%s,%s,%s) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                "SHARE_ID", "PUB_USER_ID", "PUB_TIMESTAMP",
                "CIRCLE_TITLE", "PRAISE_COUNT",
                "FLAG_CONTENT", "CONTENT_TITLE",
                "COMMENT_COUNT",
                "SHARE_CONTENT", "FILE_CONTENT_ID", "HAS_ATTACHS_FLAG",
                "LINK_URL",
                "PIC_LOGO",
                "TMP_CIRCLE_ID",
                "ARTICLE_ID");

        // The entity's values are read here, before the runner does any database work. Booleans
        // are stored as 1 or 0 to match how loadAnShareData reads them back.
        final Object[] params =
                new Object[]{circleEntity.getCircleId(), circleEntity.getPubUserId(),
                        circleEntity.getPubTime(), circleEntity.getCircleTitle(),
                        circleEntity.getPariseCount(),
                        (circleEntity.isHasContent() ? 1 : 0), circleEntity.getContentTitle(),
                        circleEntity.getCommentCount(),
                        circleEntity.getDetailContent(), circleEntity.getFileContentId(),
                        (circleEntity.isHasAttachs() ? 1 : 0),
                        circleEntity.getLinkUrl(),
                        circleEntity.getPicLogo(),
                        circleEntity.getTmpCircleId(),
                        circleEntity.getContentId()};

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {

            @Override
            public void run(SQLiteDatabase db) throws Exception {
                db.execSQL(SQL, params);

                // The share row and its attachment rows are written inside the same runner.
                if (circleEntity.isHasAttachs()) {
                    CircleAttachTable.getInstance().insertAttachs(db,
                            circleEntity.getCircleId(),
                            circleEntity.getAttaths(),
                            10);
                }
            }
        });

    }

    /**
     * Writes with the caller's database and adds no attachments, so the caller supplies the
     * surrounding transaction and handles the attachments.
     */
    private synchronized void insertShare(SQLiteDatabase db, CircleEntity circle) {

        String SQL = String.format("insert into CircleTable" +
                        "(%s,%s, %s, %s,%s, %s,%s,%s,%s, %s ,%s,%s,%s,%s,%s) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                "SHARE_ID", "PUB_USER_ID", "PUB_TIMESTAMP",
                "CIRCLE_TITLE", "PRAISE_COUNT",
                "FLAG_CONTENT", "CONTENT_TITLE",
                "COMMENT_COUNT", "SHARE_CONTENT", "FILE_CONTENT_ID",
                "HAS_ATTACHS_FLAG",
                "LINK_URL",
                "PIC_LOGO",
                "TMP_CIRCLE_ID",
                "ARTICLE_ID"
        );

        db.execSQL(SQL,
                new Object[]{circle.getCircleId(), circle.getPubUserId(),
                        circle.getPubTime(), circle.getCircleTitle(),
                        circle.getPariseCount(),
                        circle.isHasContent() ? 1 : 0, circle.getContentTitle(),
                        circle.getCommentCount(), circle.getDetailContent(),
                        circle.getFileContentId(),
                        circle.isHasAttachs() ? 1 : 0,
                        circle.getLinkUrl(),
                        circle.getPicLogo(),
                        circle.getTmpCircleId(),
                        circle.getContentId()
                });
        YLog.d(SQL);
    }

    @Override
    public void insertOrUpdateShare(SQLiteDatabase db, CircleEntity circle) {
        String shareId = circle.getCircleId();

        // Replacement is a delete followed by an insert. The old row and its attachments are
        // removed first, so the reinserted attachments are not added next to stale ones.
        boolean exist = exist(db, shareId);

        if (exist) {
            delShareById(db, shareId);
            CircleAttachTable.getInstance().delAttachByShareId(db, shareId);
        }

        insertShare(db, circle);

        if (circle.isHasAttachs()) {
            CircleAttachTable.getInstance().insertAttachs(db,
                    circle.getCircleId(),
                    circle.getAttaths(),
                    10);
        }
    }

    @Override
    public String queryShareByContentFileId(String fileId) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql =
                String.format(Locale.getDefault(), "select %s from %s where %s = ?",
                        "SHARE_ID", "CircleTable", "FILE_CONTENT_ID");

        YLog.d(this.getClass().getName(), sql);

        String id = "";
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, new String[]{fileId});
            // When several shares use the same file id, the loop keeps overwriting id, so the last
            // row returned wins. No match, or an error, leaves the empty string.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    id = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return id;
    }

    @Override
    public void updateTxtFileAttId(String oldFileId, String fileId) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        // Renames the file id on every row that holds oldFileId. SQL errors are printed and
        // swallowed, so the caller gets no signal of failure.
        String sql = String.format(Locale.getDefault(), "update %s set %s=? where %s = ?",
                "CircleTable", "FILE_CONTENT_ID", "FILE_CONTENT_ID");

        try {
            db.execSQL(sql, new Object[]{fileId, oldFileId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateContent(String shareId, String newContent) {
        // Replaces SHARE_CONTENT for one share. A missing id changes nothing, and SQL errors are
        // only printed.
        String sql = String.format("update %s set %s=? where %s=?", "CircleTable",
                "SHARE_CONTENT", "SHARE_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {
            db.execSQL(sql, new Object[]{newContent, shareId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<CircleEntity> queryUndoShares() {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        // Compares two columns of the same row, so it selects shares whose SHARE_ID still equals
        // TMP_CIRCLE_ID. updateCircleIdAndTime breaks that equality by rewriting SHARE_ID. The
        // query has no bound arguments.
        String sql =
                String.format(Locale.getDefault(), "select * from %s where %s = %s",
                        "CircleTable", "TMP_CIRCLE_ID",
                        "SHARE_ID");

        // Never null: no match gives an empty list, and an exception partway through returns the
        // shares read up to that point.
        List<CircleEntity> shareList = new ArrayList<CircleEntity>();

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CircleEntity share = loadAnShareData(db, cursor);

                    shareList.add(share);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }


        return shareList;
    }

    @Override
    public List<FileParam> queryUserShareAtts(int uid) {


        // Values are formatted into the SQL text rather than bound; Locale.US keeps %d in ASCII
        // digits. The query selects this user's shares that have at least one attachment row with
        // ATTACH_FILE_TYPE 1, newest PUB_TIMESTAMP first.
        String sql = String.format(Locale.US,
                "select * from %s where %s " +
                        "in(select %s from %s where %s=%d) and %s='%s' order by %s desc",
                "CircleTable", "SHARE_ID",
                "SHARE_ID", "CircleAttachTable", "ATTACH_FILE_TYPE", 1,
                "PUB_USER_ID", String.valueOf(uid),
                "PUB_TIMESTAMP");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        YLog.d(this.getClass().getName(), sql);

        Cursor cursor = null;
        // Stays null when no share matches or any exception occurs, so callers must handle null as
        // well as a list.
        List<FileParam> fileList = null;

        try {
            cursor = db.rawQuery(sql, null);
            if (null != cursor && cursor.moveToFirst()) {
                fileList = new ArrayList<FileParam>();
                do {
                    String shareId = cursor.getString(0);
                    // Each call is given the same fileList. As soon as queryTypeAttachs returns
                    // true, the list gathered so far is returned, and the finally block still
                    // closes the cursor.
                    boolean isM = CircleAttachTable.getInstance().queryTypeAttachs(shareId, fileList, 3,
                            1);
                    if (isM) {
                        return fileList;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
            fileList = null;
        } finally {
            if (cursor != null)
                cursor.close();
        }


        return fileList;
    }
}
