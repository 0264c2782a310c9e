/*
 * Stores articles in a local SQLite table through WCDB and reads them back as Artical objects.
 * createTable lays out thirteen columns in the same order as the *_INDEX constants of
 * IArticalTable, and parseArtical relies on that order when it reads select * rows by position.
 * Rows are identified by the pair of content id and publish time: exist checks that pair first, so
 * both insert paths skip articles already stored. Methods without a database argument get it from
 * DatabaseManager or from DbTxUtils.executeInTx, while the overloads that take a db leave that to
 * the caller.
 */
package com.dravivan.sdklib.module.artical.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.artical.local.Interface.IArticalTable;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ArticalTable implements IArticalTable{

    private static final String TAG = "ArticalTable";
    /**
     * Single shared instance, created lazily by getInstance; the synchronized method keeps two
     * threads from each creating one.
     */
    private static ArticalTable instance;

    private ArticalTable(){

    }
    /**
     * Package-private, so code in other packages reaches it through
     * ArticalTableManager.getArticalTable.
     */
    static synchronized ArticalTable getInstance(){
        if(instance==null){
            instance = new ArticalTable();
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
                // Column order here fixes each column's position in select * results, so it must
                // stay in step with the *_INDEX constants; ARTICAL_READ_STATUS defaults to 0
                // because inserts never set it.
                String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s " +
                        "(%s TEXT , %s INTEGER ,%s INTEGER," +
                        "%s TEXT , %s TEXT ,%s TEXT , %s INTEGER ," +
                        "%s INTEGER DEFAULT 0,%s INTEGER ,%s TEXT ," +
                        "%s TEXT,%s INTEGER,%s INTEGER)",
                TABLE_NAME,
                ARTICAL_ID,    PUBLISHER_ID, PUB_TIME,
                ARTICAL_TITLE, ARTICAL_LOGO,    ARTICAL_URL,
                ARTICAL_CONTENT_TYPE,    ARTICAL_READ_STATUS,
                ARTICAL_COMMENT_COUNT,ARTICAL_PHTOT_COUNT,ORG_ID,ARTICAL_HAS_DETAIL,ARTICAL_IS_PRAISE);
        YLog.d(getClass().getName(),sql);
        db.execSQL(sql );
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Because createTable uses CREATE TABLE IF NOT EXISTS, an upgrade only creates the table
        // when it is missing, and an existing table keeps its columns unchanged.
        createTable(db);
    }

    @Override
    public void insertArticals(final List<Artical> articals) {
        // A null or empty list returns without starting a transaction.
        if(articals!=null&&!articals.isEmpty()){
            DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
                @Override
                public void run(SQLiteDatabase db) throws Exception {
                    for (Artical artical : articals) {
                        // exist runs on the same db handle as the earlier inserts in this loop, so
                        // a content id and publish time pair repeated within the list is inserted
                        // only once.
                        if(!exist(artical,db)){
                            insertArtical(artical,db);
                        }
                    }
                }
            });

        }
    }

    public boolean exist(Artical artical, SQLiteDatabase db){
        // The publish time goes into the SQL text with %d under Locale.US so its digits stay
        // ASCII, and only the content id is bound; for content id "a1" and pub time 1500 this
        // counts rows with ARTICAL_ID = 'a1' and PUB_TIME = 1500.
        String sql = String.format(Locale.US,"select count(*) from %s where %s = ? and %s = %d", TABLE_NAME, ARTICAL_ID, PUB_TIME,artical.getPubTime());

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{artical.getContentId()});
            if(cursor!=null&&cursor.moveToFirst()){
                // Any error or empty cursor falls through to false, which lets the caller insert.
                // The cursor is closed in the finally block.
                return  cursor.getInt(0)>0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
        }


        return false;
    }

    /**
     * Removes every row matching both content id and publish time on the caller's db, so it can
     * run inside the caller's transaction; SQL errors propagate.
     */
    public void deleteOne(Artical artical,SQLiteDatabase db){
        String sql = String.format(Locale.getDefault(),"delete from %s where %s = ? and %s = ? ",
                TABLE_NAME,ARTICAL_ID,PUB_TIME);
        db.execSQL(sql, new Object[]{artical.getContentId(), artical.getPubTime()});
    }

    /**
     * Same delete on the database from DatabaseManager; a SQLException is printed and swallowed,
     * so the caller gets no sign of failure.
     */
    public void deleteOne(Artical artical) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            String sql = String.format(Locale.getDefault(),"delete from %s where %s = ? and %s = ? ",
                    TABLE_NAME,ARTICAL_ID,PUB_TIME);
            db.execSQL(sql, new Object[]{artical.getContentId(), artical.getPubTime()});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds twelve values in the listed column order; ARTICAL_READ_STATUS is left out, so new rows
     * start unread from the column default of 0. Both insert paths call exist before this.
     */
    public void insertArtical(Artical articals,  SQLiteDatabase db){
            String sql = String.format(Locale.getDefault(),
                    "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?,?,?,?)",
                    TABLE_NAME,
                    ARTICAL_ID,PUBLISHER_ID,PUB_TIME,
                    ARTICAL_TITLE, ARTICAL_LOGO,    ARTICAL_URL,
                    ARTICAL_CONTENT_TYPE,
                    ARTICAL_COMMENT_COUNT,ARTICAL_PHTOT_COUNT,ORG_ID,ARTICAL_HAS_DETAIL,ARTICAL_IS_PRAISE
            );

            db.execSQL(sql, new Object[]{
                    articals.getContentId(),
                    articals.getPublisherId(),
                    articals.getPubTime(),
                    articals.getTitle(),
                    articals.getLogo(),
                    articals.getUrl(),
                    articals.getContentType(),
                    articals.getCommentCount(),
                    articals.getPhotoCount(),
                    articals.getOrgID(),
                    articals.getIsHasDetail(),
                    articals.isPraise()
            });

    }

    @Override
    public void insertArtical(final Artical artical) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
                @Override
                public void run(SQLiteDatabase db) throws Exception {
                    if(!exist(artical,db)){
                        insertArtical(artical,db);
                    }
                }
            });
    }

    @Override
    public List<Artical> queryArticalLocal(String key, long time) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.US,
                "select * from %s where %s like ? and %s < %d order by %s desc limit %d",
                TABLE_NAME,
                ARTICAL_TITLE,
                PUB_TIME,
                time,
                PUB_TIME,
                20);

        // A time of zero or less drops the PUB_TIME bound and returns the newest matches; a
        // positive time returns only older rows, so passing 1700, the last row's PUB_TIME on one
        // page, fetches up to 20 rows with PUB_TIME below 1700.
        if(time<=0){
          sql = String.format(Locale.US,
                    "select * from %s where %s like ?  order by %s desc limit %d",
                    TABLE_NAME,
                    ARTICAL_TITLE,
                    PUB_TIME,
                    20);
        }

        Cursor cursor = null;
        // Stays null when nothing matches or the query throws, so callers get null rather than an
        // empty list.
        List<Artical> items = null;
        try{
            // key is wrapped in % wildcards for LIKE, and any % or _ inside key also acts as a
            // wildcard.
            cursor = db.rawQuery(sql,new String[]{"%"+key+"%"});
            if(cursor!=null&&cursor.moveToFirst()){
                items = new ArrayList<>();
                do{
                    Artical articalBase = parseArtical(cursor);

                    items.add(articalBase);

                }while (cursor.moveToNext());
            }
        }catch (SQLException e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)cursor.close();
        }

        return items;
    }

    @Override
    public void setArticleReaded(String id) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Updates every row with this content id, whatever its publish time, setting read status
        // to 1, which parseArtical reads back as true.
        String sql = String.format(Locale.getDefault(),"update %s set %s = ? where %s = ? ",TABLE_NAME, ARTICAL_READ_STATUS,ARTICAL_ID);

        try {
            db.execSQL(sql,new Object[]{1,id});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPraiseed(String id) {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            // Sets ARTICAL_IS_PRAISE to 1 on all rows with this content id; errors are printed and
            // swallowed.
            String sql = String.format(Locale.getDefault(),"update %s set %s = ? where %s = ? ",TABLE_NAME, ARTICAL_IS_PRAISE,ARTICAL_ID);

            try {
                db.execSQL(sql,new Object[]{1,id});
            } catch (SQLException e) {
                e.printStackTrace();
            }

    }

    @Override
    public Artical queryArtical(String id) {
        Artical entity = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Matches on content id only; if several rows share it with different publish times, the
        // cursor's first row is used. Returns null when none match or the query throws.
        String sql = String.format(Locale.getDefault(),"select * from %s where %s = ? ",TABLE_NAME,ARTICAL_ID);
        Cursor cursor = null;
        try {
            cursor  = db.rawQuery(sql,new String[]{id});
            if(cursor!=null&&cursor.moveToFirst()){
                entity = parseArtical(cursor);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
        }

        return entity;
    }

    /**
     * Reads columns by fixed position rather than by name, so it gives correct fields only for
     * select * against the column order from createTable.
     */
    private Artical parseArtical(Cursor cursor){
        Artical articalBase = new Artical();
        // Only a stored 1 counts as read; the default 0 or any other value gives false.
        articalBase.setReaded(cursor.getInt(ARTICAL_READ_STATUS_INDEX)==1);
        articalBase.setPubTime(cursor.getLong(PUB_TIME_INDEX));
        articalBase.setLogo(cursor.getString(ARTICAL_LOGO_INDEX));
        articalBase.setContentId(cursor.getString(ARTICAL_ID_INDEX));
        articalBase.setContentType(cursor.getInt(ARTICAL_CONTENT_TYPE_INDEX));
        articalBase.setPublisherId(cursor.getInt(PUBLISHER_ID_INDEX));
        articalBase.setTitle(cursor.getString(ARTICAL_TITLE_INDEX));
        articalBase.setUrl(cursor.getString(ARTICAL_URL_INDEX));
        articalBase.setCommentCount(cursor.getInt(ARTICAL_COMMENT_COUNT_INDEX));
        articalBase.setPhotoCount(cursor.getString(ARTICAL_PHTOT_COUNT_INDEX));
        articalBase.setOrgID(cursor.getString(ORG_ID_INDEX));
        articalBase.setIsHasDetail(cursor.getInt(ARTICAL_HAS_DETAIL_INDEX));
        articalBase.setPraise(cursor.getInt(ARTICAL_IS_PRAISE_INDEX));
        return articalBase;
    }
}
