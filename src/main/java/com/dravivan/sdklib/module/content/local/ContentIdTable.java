/*
 * Keeps a local, ordered list of article ids with their paging data in the WCDB table
 * ContentIdTable, and joins ArticalTable when reading so each page carries title, logo, url and
 * the other display fields. syncArticals writes a batch through DbTxUtils.executeInTx; for each
 * article it may first clear the stick rows, then stamps a local time, deletes any older row with
 * the same id and inserts the new one. queryNextArticals pages backward through that local time,
 * 15 rows at a time. The instance from getInstance is shared, and its lastNativeTime field carries
 * the last stamp from one sync call to the next.
 */
package com.dravivan.sdklib.module.content.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.content.local.Interface.IContentIdTable;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 资讯ID存储
 */
public class ContentIdTable implements IContentIdTable {
    private static final String TAG = "ContentIdTable";
    /**
     * Created on first getInstance call and reused after that.
     */
    private static ContentIdTable instance;
    /**
     * Last local time handed out by syncArticals; it lives only in memory, so each process starts
     * from 0 and the first stamp then comes from the clock.
     */
    private long lastNativeTime;
    private ContentIdTable() {}
    /**
     * The class lock keeps two threads from both seeing null and creating two instances.
     */
    public static synchronized ContentIdTable getInstance(){
        if (instance == null){
            instance = new ContentIdTable();
        }
        return instance;
    }
    @Override
    public void createTable(SQLiteDatabase db) {
        // Column order is ARTICAL_ID, CONTENT_NEXT_LIST_ID, COMMENT_PUB_TIME_ID, COMMENT_STICK_ID,
        // COMMENT_NATIVE_TIME_ID at positions 0 to 4, which queryNextArticals and queryAll read by
        // index, so the order must not change. The table has no key, so repeated ids are avoided
        // only by the delete before each insert in syncArticals.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (" +
                        "%s TEXT  ," +
                        "%s INTEGER," +
                        "%s TEXT , " +
                        "%s INTEGER," +
                        "%s TEXT)",
                "ContentIdTable",
                "ARTICAL_ID",
                "CONTENT_NEXT_LIST_ID",
                "COMMENT_PUB_TIME_ID",
                "COMMENT_STICK_ID",
                "COMMENT_NATIVE_TIME_ID");
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Only makes sure the table exists; there are no column changes to apply for this table.
        createTable(db);
    }
    @Override
    public void syncArticals(final List<ContentArtical> orgArticals) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                for (ContentArtical artical:orgArticals){
                    // An article with stick type 1 first removes every stored row with stick type
                    // 1, so the newest stick article replaces the earlier ones; clearSkict gets
                    // its database from DatabaseManager rather than using the runner's db.
                    if (artical.getStickType() == 1){
                        clearSkict();
                    }
                    // Local time is stamped per article at sync time, kept strictly increasing so
                    // each row is unique, and becomes the paging key for queryNextArticals.
                    lastNativeTime = Math.max(System.currentTimeMillis(), lastNativeTime + 1);
                    // The stamp is written back onto the caller's object as well as into the row.
                    // Example: two articles synced in the same millisecond with the clock at 5000
                    // and lastNativeTime at 4000 get 5000 and then max(5000, 5001) = 5001.
                    artical.setNativeTime(lastNativeTime);
                    // Removing any row with this id before the insert keeps one row per id for
                    // articles written through this method.
                    clearOrgArticals(artical.getContentId(), db);
                    insertOne(artical, db);
                }
            }
        });
    }
    /**
     * Deletes every row with the given id inside the caller's database; errors are printed and
     * swallowed so the sync loop goes on to the insert.
     */
    public void clearOrgArticals(String articalId, SQLiteDatabase db){
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "ContentIdTable",
                "ARTICAL_ID");
        try {
            db.execSQL(sql, new Object[]{articalId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * SQLite applies the column's INTEGER affinity to the bound text "1", so it matches rows
     * stored with stick type 1.
     */
    public void clearSkict(){
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "ContentIdTable",
                "COMMENT_STICK_ID");
        try {
            db.execSQL(sql, new Object[]{"1"});
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void insertOne(ContentArtical artical, SQLiteDatabase db){
        // The five values are bound in the column order above; the native time must already be set
        // on the article, as syncArticals does.
        String sql = String.format(Locale.getDefault(),"insert into %s (%s,%s,%s,%s,%s) values (?,?,?,?,?)",
                "ContentIdTable",
                "ARTICAL_ID",
                "CONTENT_NEXT_LIST_ID",
                "COMMENT_PUB_TIME_ID",
                "COMMENT_STICK_ID",
                "COMMENT_NATIVE_TIME_ID");
        try {
            db.execSQL(sql, new Object[]{artical.getContentId(), artical.getNextContentList(),
                    artical.getPubTime(), artical.getStickType(), artical.getNativeTime()});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public List<ContentArtical> queryNextArticals(long nativeTime) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        List<ContentArtical> articals = new ArrayList<>();
        String sql;
        if (nativeTime > 0){
            // Locale.US keeps the formatted number in ASCII digits so the SQL parses; the value is
            // placed into the text rather than bound.
            sql = String.format(Locale.US, "select * from %s left join %s on %s.%s = %s.%s where %s.%s < %d order by %s desc limit 15",
                    "ContentIdTable",
                    "ArticalTable",
                    "ContentIdTable",
                    "ARTICAL_ID",
                    "ArticalTable",
                    "ARTICAL_ID",
                    "ContentIdTable",
                    "COMMENT_NATIVE_TIME_ID",
                    nativeTime,
                    "COMMENT_NATIVE_TIME_ID"
                    );
        }else {
            // No number is formatted here, so the locale does not change the SQL.
            sql = String.format(Locale.getDefault(), "select * from %s left join %s on %s.%s = %s.%s  order by %s desc limit 15",
                    "ContentIdTable",
                    "ArticalTable",
                    "ContentIdTable",
                    "ARTICAL_ID",
                    "ArticalTable",
                    "ARTICAL_ID",
                    "COMMENT_NATIVE_TIME_ID"
            );
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            // On a fresh cursor moveToNext lands on the first row, the same as moveToFirst.
            if (cursor != null && cursor.moveToNext()){
                do {
                    ContentArtical artical = new ContentArtical();
                    // Positions 0 to 4 are this table's columns and 5 onward are ArticalTable's
                    // columns in their table order as returned by select *; position 5 is not read
                    // here.
                    artical.setNextContentList(cursor.getInt(1));
                    // Native time and publish time are parsed from strings, so a null value throws
                    // and ends the loop through the catch below.
                    artical.setNativeTime(Long.parseLong(cursor.getString(4)));
                    artical.setStickType(cursor.getInt(3));
                    artical.setContentId(cursor.getString(0));
                    artical.setPubTime(Long.parseLong(cursor.getString(2)));
                    artical.setTitle(cursor.getString(8));
                    artical.setPublisherId(cursor.getInt(6));
                    artical.setLogo(cursor.getString(9));
                    artical.setUrl(cursor.getString(10));
                    artical.setReaded(cursor.getInt(12) == 1);
                    artical.setContentType(cursor.getInt(11));
                    artical.setPhotoCount(cursor.getString(14));
                    artical.setOrgID(cursor.getString(15));
                    artical.setContentPubTime(cursor.getLong(7));
                    artical.setIsHasDetail(cursor.getInt(16));
                    articals.add(artical);
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            // Any failure stops reading and the method returns the rows collected so far, possibly
            // none.
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return articals;
    }

    @Override
    public void deleteAll() {
        // Clears every row; lastNativeTime is left as it is, so later stamps keep rising from it.
        String sql = String.format(Locale.getDefault(), "delete from %s ", "ContentIdTable");
        YLog.d(TAG, sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void deleteOne(String contentID) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "ContentIdTable",
                "ARTICAL_ID"
        );
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{contentID});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public List<ContentArtical> queryAll() {
        String sql = String.format(Locale.getDefault(),
                "select * from %s ", "ContentIdTable");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        List<ContentArtical> articals = new ArrayList<>();
        Cursor cursor = null;
        try {

            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()){
                do {
                    ContentArtical artical = new ContentArtical();
                    artical.setNextContentList(cursor.getInt(1));
                    artical.setStickType(cursor.getInt(3));
                    artical.setPubTime(cursor.getLong(2));
                    artical.setNativeTime(cursor.getLong(4));
                    artical.setContentId(cursor.getString(0));
                    articals.add(artical);
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return articals;
    }
}
