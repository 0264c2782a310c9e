/*
 * Keeps a local copy of collection entries in one table of the shared database. Batch writes
 * (insertOrUpdateOne, resetData, addData) run inside DbTxUtils.executeInTx. They use private
 * helpers that take that transaction's database and let errors propagate. Single reads and deletes
 * fetch the database from DatabaseManager themselves, catch and log their own errors, and then
 * return null or false. Reads give the newest entries first, ten per page ordered by TIMESTAMP, or
 * look one entry up by URL, collect id or article id. createTable or updateTable has to run before
 * any other call can find the table.
 */
package com.dravivan.sdklib.module.circle.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.circle.local.Interface.ICollectionTable;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Singleton DAO for the locally cached collection list. Rows are read back by column name, since a
 * table upgraded by updateTable has TIMESTAMP last.
 */
class CollectionTable implements ICollectionTable {
    private final static String TAG = CollectionTable.class.getSimpleName();

    final static String TABLE_NAME = "CollectionTable";
    final static String COLLECT_ID = "COLLECT_ID";
    final static String TITLE = "TITLE";
    final static String URL = "URL";
    final static String LOGO = "LOGO";
    final static String TIMESTAMP = "TIMESTAMP";
    final static String ORG_ID = "ORG_ID";
    final static String ARTICLE_ID = "ARTICLE_ID";

    private CollectionTable() {
    }

    private static CollectionTable instance;

    /**
     * Builds the instance lazily on first call. The method is synchronized on the class, so
     * concurrent first calls still share one instance.
     */
    static synchronized CollectionTable getInstance() {
        if (instance == null) {

            instance = new CollectionTable();
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Column positions: COLLECT_ID 0, TITLE 1, URL 2, LOGO 3, TIMESTAMP 4, ORG_ID 5,
        // ARTICLE_ID 6.
        String sql = String
                .format(Locale.getDefault(),
                        "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT , %s LONG,%s TEXT,%s TEXT)",
                        TABLE_NAME, COLLECT_ID, TITLE, URL, LOGO, TIMESTAMP, ORG_ID, ARTICLE_ID);
        YLog.d(TAG, sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Creating first covers a database that has no such table at all. CREATE TABLE IF NOT
        // EXISTS leaves an existing table untouched, so the column check below only matters for
        // older tables.
        createTable(db);

        // ALTER TABLE ADD appends the column at the end of the table, and rows that already exist
        // get NULL for it.
        if (!DatabaseManager.fieldExist(db, TABLE_NAME, TIMESTAMP)) {
            String sql = String
                    .format(Locale.getDefault(),
                            "ALTER TABLE %s ADD %s LONG ",
                            TABLE_NAME,  TIMESTAMP);

            db.execSQL(sql);
        }

    }

    private void insertOne(SQLiteDatabase db, CollectionEntity collectionEntity) {
        // The column list puts LOGO before TITLE, unlike the CREATE order. The values array below
        // follows this list, so both must change together.
        String sql = String
                .format(Locale.getDefault(),
                        "insert into %s (%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?)",
                        TABLE_NAME, COLLECT_ID, LOGO, TITLE, URL, TIMESTAMP, ORG_ID, ARTICLE_ID);
        Object[] objects = { collectionEntity.getCollectId(), collectionEntity.getLogo(), collectionEntity.getTitle(), collectionEntity.getUrl(), collectionEntity.getCollectTime(),
                collectionEntity.getOrgId(), collectionEntity.getArticleId() };

        YLog.d(TAG, sql);
        // There is no conflict clause, so a second row with the same COLLECT_ID breaks the primary
        // key and throws. Callers remove duplicates first, as insertOrUpdateOne does.
        db.execSQL(sql, objects);
    }

    @Override
    public void insertOrUpdateOne(final CollectionEntity collection) {
        // The private overload runs on the database that executeInTx hands in. The URL delete, the
        // id delete and the insert all happen in that one transaction.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                insertOrUpdateOne(db, collection);
            }
        });
    }

    private void insertOrUpdateOne(SQLiteDatabase db, CollectionEntity collectionEntity) {

        // Rows with the same URL or the same collect id are removed, so the insert that follows
        // replaces them.
        if (isExist(db, collectionEntity.getUrl())) {
            db.execSQL(String.format(Locale.getDefault(), "delete from %s where %s = ? ", TABLE_NAME, URL),
                    new Object[] { String.valueOf(collectionEntity.getUrl()) });
        }
        // This runs whether or not a row exists. Deleting an id that is absent simply affects no
        // rows.
        deleteOne(db, collectionEntity.getCollectId());

        insertOne(db, collectionEntity);
    }

    private boolean isExist(SQLiteDatabase db, String url) {
        boolean res = false;
        // count(*) always yields exactly one row, so moveToFirst succeeds and the result is the
        // number of rows with this URL.
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = ?", TABLE_NAME,
                URL);
        YLog.d(TAG, sql);
        Cursor cursor = null;
        try {
            // String.valueOf turns a null url into the text "null", so the bound argument is never
            // null.
            cursor = db.rawQuery(sql, new String[] { String.valueOf(url) });
            if (cursor != null && cursor.moveToFirst()) {
                res = cursor.getInt(0) > 0;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return res;
    }

    @Override
    public void deleteAll() {
        String sql = String.format(Locale.getDefault(), "delete from %s ", TABLE_NAME);
        YLog.d(TAG, sql);
        // The exception is printed and then swallowed, so a caller cannot tell that the table was
        // not cleared.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This overload throws instead of catching, so a failure inside resetData's transaction
     * reaches executeInTx.
     */
    public void deleteAll(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(), "delete from %s ", TABLE_NAME);
        YLog.d(TAG, sql);
        db.execSQL(sql);
    }

    @Override
    public String getCollectIdByUrl(String url) {

        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", TABLE_NAME, URL);
        YLog.d(TAG, sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, new String[] { url });
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is COLLECT_ID in the layout that createTable defines. Only the first
                // matching row is read, and the result is null when no row matches or the query
                // fails.
                String collectId = cursor.getString(0);
                return collectId;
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

    private void deleteOne(SQLiteDatabase db, String collectId) {

        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ? ", TABLE_NAME,
                COLLECT_ID);
        // A null collectId is bound as the text "null", the same as in isExist.
        db.execSQL(sql, new Object[] { String.valueOf(collectId) });

    }

    @Override
    public void deleteCollect(String collectId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ? ", TABLE_NAME,
                COLLECT_ID);

        try {
            // Only SQLException is caught here, so any other runtime exception still reaches the
            // caller.
            db.execSQL(sql, new Object[] { String.valueOf(collectId) });
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void resetData(final List<CollectionEntity> circleResults) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                // The table is cleared and refilled in the same transaction. A null or empty list
                // leaves the table empty. The list must hold distinct collect ids, because
                // insertOne has no conflict handling.
                deleteAll(db);

                if (circleResults == null || circleResults.isEmpty()) {
                    return;
                }

                for (CollectionEntity resultEntity : circleResults) {
                    insertOne(db, resultEntity);
                }
            }
        });
    }

    @Override
    public void addData(final List<CollectionEntity> circleResults) {

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                // A null or empty list changes nothing. Unlike resetData, rows already in the
                // table are kept and only matching ones are replaced.
                if (circleResults == null || circleResults.isEmpty()) {
                    return;
                }

                for (CollectionEntity collectionEntity : circleResults) {
                    insertOrUpdateOne(db, collectionEntity);
                }
            }
        });
    }

    @Override
    public List<CollectionEntity> queryNextDatas(long start) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        // start is an exclusive upper bound on TIMESTAMP, so the caller passes the collect time of
        // the last entry on the previous page. For example, a page ending at 5000 leads to a call
        // with 5000, which returns up to ten rows whose TIMESTAMP is below 5000. Locale.US keeps
        // the %d digits as ASCII, which SQL needs.
        String sql = String.format(Locale.US,
                "select * from %s where %s<%d order by %s desc limit 10", TABLE_NAME, TIMESTAMP,
                start, TIMESTAMP);

        // Zero or a negative start drops the bound and returns the newest ten rows.
        if (start <= 0) {
            sql = String.format(Locale.getDefault(), "select * from %s order by %s desc limit 10",
                    TABLE_NAME, TIMESTAMP);
        }

        // The result stays null rather than an empty list when nothing matches or the query fails.
        // If an error comes after the first row, the rows read so far are returned.
        List<CollectionEntity> collectionEntities = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                collectionEntities = new ArrayList<CollectionEntity>();
                do {
                    collectionEntities.add(readEntity(cursor));

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return collectionEntities;
    }

    @Override
    public CollectionEntity queryOne(String collectId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s where %s=? ", TABLE_NAME,
                COLLECT_ID);
        Cursor cursor = null;
        CollectionEntity collectionEntity = null;
        try {
            // Returns the first row with this id, or null when there is none or the query fails.
            cursor = db.rawQuery(sql, new String[] { String.valueOf(collectId) });
            if (cursor != null && cursor.moveToFirst()) {
                collectionEntity = readEntity(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return collectionEntity;
    }

    /** Indexes are looked up by column name, since upgraded tables differ in order. */
    private static CollectionEntity readEntity(Cursor cursor) {
        CollectionEntity collectionEntity = new CollectionEntity();
        collectionEntity.setCollectId(cursor.getString(cursor.getColumnIndex(COLLECT_ID)));
        collectionEntity.setArticleId(cursor.getString(cursor.getColumnIndex(ARTICLE_ID)));
        collectionEntity.setCollectTime(cursor.getLong(cursor.getColumnIndex(TIMESTAMP)));
        collectionEntity.setLogo(cursor.getString(cursor.getColumnIndex(LOGO)));
        collectionEntity.setOrgId(cursor.getString(cursor.getColumnIndex(ORG_ID)));
        collectionEntity.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
        collectionEntity.setUrl(cursor.getString(cursor.getColumnIndex(URL)));
        return collectionEntity;
    }

    @Override
    public String queryCollectIdByUrl(String url) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Only COLLECT_ID is selected, so index 0 is that column whatever the table's layout.
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s=?", COLLECT_ID,
                TABLE_NAME, URL);
        Cursor cursor = null;
        String collectid = null;
        try {
            cursor = db.rawQuery(sql, new String[] { String.valueOf(url) });
            if (cursor != null && cursor.moveToFirst()) {
                collectid = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return collectid;
    }

    @Override
    public boolean isCollectedByContentId(String contentId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();


        // Matches on ARTICLE_ID, so the content id is compared with the article id stored by
        // insertOne.
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s=?",TABLE_NAME ,ARTICLE_ID);

        Cursor cursor = null;
        int count = 0;

        try {
            cursor = db.rawQuery(sql, new String[]{contentId});
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
                // Returns true as soon as at least one row matches. A failed query falls through
                // to false, the same answer as no match.
                return count > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) cursor.close();
        }

        return false;
    }

    @Override
    public boolean isCollectedByCollectId(String collectId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();


        // The same count check as isCollectedByContentId, keyed on the primary key, so the count
        // here is 0 or 1.
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s=?",TABLE_NAME ,COLLECT_ID);

        Cursor cursor = null;
        int count = 0;

        try {
            cursor = db.rawQuery(sql, new String[]{collectId});
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
                return count > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) cursor.close();
        }

        return false;
    }
}
