/*
 * Keeps a browsing-history table of article id, publish time and browse time, and reads it back
 * joined with the article table, newest browse first, ten rows per page. One shared instance is
 * created on demand. createTable and updateTable set up the schema. syncArticals deletes then
 * re-inserts an article's row, so a repeat visit refreshes the browse time instead of adding a
 * second row. queryNextArticals pages through the result by row offset.
 */
package com.dravivan.sdklib.module.org.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.artical.local.ArticalTable;
import com.dravivan.sdklib.module.org.local.Interface.IBrowsingHistoryTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.BrowHistory;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 浏览历史记录
 */

public class BrowsingHistoryTable implements IBrowsingHistoryTable {
    private static final String TAG = BrowsingHistoryTable.class.getSimpleName();
    /**
     * Created lazily by the synchronized getInstance, so every caller shares one object.
     */
    private static BrowsingHistoryTable instance;

    private BrowsingHistoryTable() {
    }

    public static synchronized BrowsingHistoryTable getInstance() {
        if (instance == null) {
            instance = new BrowsingHistoryTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The table has no primary key, so one row per article holds only when rows are written
        // through syncArticals.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE " +
                        "IF NOT EXISTS %s (%s TEXT  ,%s INTEGER, %s INTEGER)"
                , TABLE_NAME, ARTICAL_ID, PUBLISH_TIME, BROW_TIME);
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Re-running the IF NOT EXISTS create leaves an existing table as it is and adds no
        // columns.
        createTable(db);
    }

    //插入一条记录
    @Override
    public void syncArticals(final String  contetnID, final long publishTime) {
        // The delete and the insert are handed to DbTxUtils.executeInTx together with the same db,
        // so they form one grouped write.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                clearOrgArticals(contetnID, db);
                insertOne(contetnID,publishTime,db);
            }
        });
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s", TABLE_NAME);
        YLog.d(TAG, sql);
        // A failed delete is only printed, so the caller cannot tell that rows may remain.
        try {
            db.execSQL(sql);
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    public void clearOrgArticals(String orgId, SQLiteDatabase db) {
        // The parameter is matched against the article id column, so this removes every history
        // row for that article.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", TABLE_NAME, ARTICAL_ID);
        db.execSQL(sql, new Object[]{orgId});
    }

    public void insertOne(String contentId, long pubTime, SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s) values (?,?,?)", TABLE_NAME, ARTICAL_ID,PUBLISH_TIME,BROW_TIME);
        // Browse time is the current wall-clock millis at insert, and queryNextArticals sorts on
        // it.
        db.execSQL(sql, new Object[]{contentId,pubTime,System.currentTimeMillis()});
    }
    //查找 10条新闻
    @Override
    public List<BrowHistory> queryNextArticals(int startIndex) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        List<BrowHistory> list = new ArrayList<>();
        String sql = null;
        if (startIndex<=0) {
            // "limit startIndex,10" skips startIndex rows and returns up to ten, so startIndex 20
            // gives the 21st to 30th most recently browsed articles.
            sql = String.format(Locale.getDefault(), "select * from %s left join %s on %s.%s = %s.%s order by %s desc limit %s,10", TABLE_NAME, ArticalTable.TABLE_NAME,TABLE_NAME, ARTICAL_ID,ArticalTable.TABLE_NAME, ARTICAL_ID, BROW_TIME,startIndex);
        }else {
            sql = String.format(Locale.getDefault(), "select * from %s left join %s on %s.%s = %s.%s order by %s desc limit %s,10", TABLE_NAME, ArticalTable.TABLE_NAME,TABLE_NAME, ARTICAL_ID,ArticalTable.TABLE_NAME, ARTICAL_ID, BROW_TIME,startIndex);
        }
        Cursor cursor = null;
        try {
            // With select * the history columns come first (0 to 2), followed by the article
            // table's columns from index 3, and the indexes below depend on that order.
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToNext()) {
                do {
                    BrowHistory history  = new BrowHistory();
                    history.setContentId(cursor.getString(0));
                    // The browse and publish times are read as strings and parsed; a null value,
                    // such as a missing article row in the left join, is read as 0.
                    history.setReadTimeStamp(cursor.isNull(2) ? 0 : Long.parseLong(cursor.getString(2)));
                    history.setPubTime(cursor.isNull(5) ? 0 : Long.parseLong(cursor.getString(5)));
                    history.setTitle(cursor.getString(6));
                    history.setPublisherId(cursor.getInt(4));
                    history.setLogo(cursor.getString(7));
                    history.setUrl(cursor.getString(8));
                    // Marked read only when column 10 is exactly 1; a missing article row reads as
                    // 0, so it counts as unread.
                    history.setReaded(cursor.getInt(10)==1?true:false);
                    history.setContentType(cursor.getInt(9));
                    history.setPhotoCount(cursor.getString(12));
                    history.setOrgID(cursor.getString(13));
                    list.add(history);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

}
