/*
 * Keeps a singleton store of recommended article ids in a local WCDB SQLite table, with each row
 * holding an id and a time taken when the row is inserted. insertOne deletes any row with the same
 * id first, so re-inserting an id replaces its row instead of adding another.
 * loadContentArticalListDown joins these rows with ArticalTable and returns at most ten entries,
 * newest time first, optionally below a given time, which allows paging. Database errors are
 * printed and swallowed, so callers get no exception and may receive an empty or partial result
 * instead.
 */
package com.dravivan.sdklib.module.content.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.content.local.Interface.IRecommendIdTable;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecommendIdTable implements IRecommendIdTable{

    private static final String TAG = RecommendIdTable.class.getSimpleName();


    /**
     * Created lazily in getInstance; the method is synchronized so concurrent first calls cannot
     * build two instances.
     */
    private static RecommendIdTable instance;

    public static synchronized RecommendIdTable getInstance() {
        if (instance == null) {
            instance = new RecommendIdTable();
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the table.
     */
    private RecommendIdTable() {

    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Both columns have TEXT affinity, so the time is stored as text and is parsed back with
        // Long.parseLong when loading.
        final String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT ,%s TEXT)",
                TABLE_NAME,
                ARTICAL_ID,
                COMMENT_PUB_TIME_ID
                );

        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Upgrading only reruns the IF NOT EXISTS create, so an existing table keeps its columns
        // and rows unchanged.
        createTable(db);
    }



    @Override
    public void insertOne(Artical parseObj) {
        deleteOne(parseObj.getContentId());
        final SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        final String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s) values (?,?)",
                TABLE_NAME,
                ARTICAL_ID,
                COMMENT_PUB_TIME_ID
                );
        try {
            // The time column is filled from DateUtil.currentTime() rather than from any field of
            // parseObj, so rows are ordered by when they were inserted.
            db.execSQL(sql, new Object[]{
                    parseObj.getContentId(),
                    DateUtil.currentTime()
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll() {
        // Removes every row but keeps the table itself.
        final String sql = String.format(Locale.getDefault(), "delete from %s ",TABLE_NAME);
        YLog.d(TAG,sql);
        final SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {

            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteOne(String parseObj) {
        final SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        final String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                TABLE_NAME,
                ARTICAL_ID);
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{parseObj});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<ContentArtical> loadContentArticalListDown(long lastPubTime) {
        final SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        List<ContentArtical> list = new ArrayList<>();

        String sql;
        // A zero or negative time requests the first page: no time filter, only the ten rows with
        // the largest times.
        if (lastPubTime <= 0) {
            sql = String.format(Locale.getDefault(), "select * from %s left join %s on %s.%s = %s.%s " +
                            " order by %s desc limit 10",
                    TABLE_NAME,
                    "ArticalTable",
                    TABLE_NAME,
                    ARTICAL_ID,
                    "ArticalTable",
                    "ARTICAL_ID",
                    COMMENT_PUB_TIME_ID
            );
        } else {
            // Example: lastPubTime 500 produces "where RecommendIdTable.COMMENT_PUB_TIME_ID <
            // 500", so the next page holds only rows strictly older than the last one shown.
            // Locale.US keeps the %d output as plain ASCII digits.
            sql = String.format(Locale.US, "select * from %s left join %s on %s.%s = %s.%s " +
                            " where %s.%s < %d order by %s desc limit 10",
                    TABLE_NAME,
                    "ArticalTable",
                    TABLE_NAME,
                    ARTICAL_ID,
                    "ArticalTable",
                    "ARTICAL_ID",
                    TABLE_NAME,
                    COMMENT_PUB_TIME_ID,
                    lastPubTime,
                    COMMENT_PUB_TIME_ID
            );
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            // On a fresh cursor, moveToNext moves onto the first row; if there are no rows the
            // list stays empty.
            if (cursor != null && cursor.moveToNext()) {
                do {
                    // columns after the first two belong to the joined ArticalTable
                    ContentArtical artical = new ContentArtical();
                    // Positions 3 to 13 are fixed offsets into the joined row, so they depend on
                    // ArticalTable's column order; reordering that table would silently shift
                    // these fields.
                    artical.setContentId(cursor.getString(ARTICAL_ID_INDEX));
                    // Both pubTime and contentPubTime receive the stored time. A missing or
                    // non-numeric value throws here, which ends the loop and returns the rows read
                    // so far.
                    artical.setPubTime(Long.parseLong(cursor.getString(COMMENT_PUB_TIME_ID_INDEX)));
                    artical.setContentPubTime(Long.parseLong(cursor.getString(COMMENT_PUB_TIME_ID_INDEX)));
                    artical.setTitle(cursor.getString(5));
                    artical.setPublisherId(cursor.getInt(3));
                    artical.setLogo(cursor.getString(6));
                    artical.setUrl(cursor.getString(7));
                    // Only a stored 1 counts as read; any other integer means unread.
                    artical.setReaded(cursor.getInt(9) == 1);
                    artical.setContentType(cursor.getInt(8));
                    artical.setPhotoCount(cursor.getString(11));
                    artical.setOrgID(cursor.getString(12));
                    artical.setIsHasDetail(cursor.getInt(13));
                    list.add(artical);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when a row fails to parse.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
