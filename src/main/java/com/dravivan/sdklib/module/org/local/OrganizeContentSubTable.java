/*
 * Stores and reads an organization's article entries (content id, title, poster id, link URL, org
 * id, praise and read counts, FID) in the OrganizeContentSubTable SQLite table through the WCDB
 * API. Callers get the one shared instance from getInstance. createTable or updateTable must run
 * on a database before the other methods touch it. Reads and deletes use DatabaseManager's shared
 * database, while bulk inserts use the database that DbTxUtils.executeInTx hands in. Each inserted
 * entry replaces rows that have the same content id and title.
 */
package com.dravivan.sdklib.module.org.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.org.local.Interface.IOrganizeContentSubTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.SearchOrgEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.UrlEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

/**
 * Describe:组织号文章订阅表
 */
class OrganizeContentSubTable implements IOrganizeContentSubTable {
    /**
     * Lazily created by getInstance, whose synchronized modifier stops two threads from each
     * building an instance.
     */
    private static OrganizeContentSubTable instance;

    private OrganizeContentSubTable() {
    }

    static synchronized OrganizeContentSubTable getInstance() {
        if (instance == null) {
            instance = new OrganizeContentSubTable();
        }
        return instance;
    }

    protected String TAG = OrganizeContentSubTable.class.getSimpleName();

    @Override
    public void createTable(SQLiteDatabase db) {
        // The column order fixes the positions that the queries below read by number: ID 0,
        // CONTENT_ID 1, CONTENT_DESC 2, POSTER_ID 3, LINK_URL 4, ORG_ID 5.
        String sql = String
                .format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT,%s TEXT, %s TEXT, %s TEXT, %s TEXT,%s int default 0,%s int default 0,%s TEXT)", "OrganizeContentSubTable", "ID", "CONTENT_ID", "CONTENT_DESC", "POSTER_ID",
                        "LINK_URL", "ORG_ID", "PARISE_COUNT", "READ_COUNT", "FID");
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Creates the table first so the ALTER statements always have a table to change; IF NOT
        // EXISTS leaves an existing table's columns as they were.
        createTable(db);

        // Each missing column is appended, so an older table ends up with the same column set, and
        // positions 0 to 5 do not move.
        if (!DatabaseManager.fieldExist(db, "OrganizeContentSubTable", "PARISE_COUNT")) {
            db.execSQL("alter table OrganizeContentSubTable add PARISE_COUNT int default 0");
        }

        if (!DatabaseManager.fieldExist(db, "OrganizeContentSubTable", "READ_COUNT")) {
            db.execSQL("alter table OrganizeContentSubTable add READ_COUNT int default 0");
        }

        if (!DatabaseManager.fieldExist(db, "OrganizeContentSubTable", "FID")) {
            db.execSQL("alter table OrganizeContentSubTable add FID text");
        }
    }

    @Override
    public String queryContentIdByUrl(String url) {
        // Stays null when no row matches or the query throws.
        String contentId = null;
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ? ", "OrganizeContentSubTable", "LINK_URL");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{url});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Column 1 is CONTENT_ID; only the first matching row is used when several
                    // rows share the URL.
                    contentId = cursor.getString(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contentId;
    }

    /**
     * 插入组织号下的一篇文章（先删除同内容ID和标题的旧记录）
     */
    private synchronized void insertContentSub(SQLiteDatabase database, UrlEntry contentJson, String orgId) {
        String delSql = String.format("delete from %s  where %s=? and %s=?", "OrganizeContentSubTable", "CONTENT_ID", "CONTENT_DESC");
        String insertSql = String.format("insert into %s(%s,%s,%s,%s,%s,%s,%s,%s) values(?,?,?,?,?,?,?,?)", "OrganizeContentSubTable", "CONTENT_ID", "CONTENT_DESC",
                "POSTER_ID", "LINK_URL", "ORG_ID", "PARISE_COUNT", "READ_COUNT", "FID");

        // Deleting before inserting stops duplicates: inserting contentId "c1" with title "T"
        // twice leaves one row, whose new ID comes from AUTOINCREMENT.
        database.execSQL(delSql, new Object[]{contentJson.getContentId(), contentJson.getTitle()});
        database.execSQL(insertSql, new Object[]{contentJson.getContentId(), contentJson.getTitle(), contentJson.getLogo(), contentJson.getUrl(), orgId, contentJson.getPariseCount(),
                contentJson.getReadCount(), contentJson.getFid()});
    }


    @Override
    public synchronized void insertContentSub(final List<UrlEntry> urlEntrys, final String orgId) {
        // A null list does nothing; an empty list still calls executeInTx with nothing to insert.
        if (urlEntrys == null)
            return;
        // Every entry is written inside a single executeInTx call, and the synchronized private
        // insert is reentered from the same thread while this method already holds the lock.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                for (UrlEntry urlEntry : urlEntrys)
                    insertContentSub(db, urlEntry, orgId);
            }
        });
    }

    /**
     * 查询某条消息的订阅号
     */
    @Override
    public void queryContentSubs(String contentId, List<UrlEntry> urlEntrys) {
        // Appends to the caller's list without clearing it; if an exception is logged partway, the
        // list keeps the rows added so far.
        String sql = String.format("select * from %s where %s=?", "OrganizeContentSubTable", "CONTENT_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{contentId});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        UrlEntry urlEntry = new UrlEntry();
                        // Takes the id from the argument because every matching row has that
                        // CONTENT_ID.
                        urlEntry.setContentId(contentId);
                        urlEntry.setTitle(cursor.getString(cursor.getColumnIndex("CONTENT_DESC")));
                        urlEntry.setLogo(cursor.getString(cursor.getColumnIndex("POSTER_ID")));
                        urlEntry.setUrl(cursor.getString(cursor.getColumnIndex("LINK_URL")));
                        urlEntry.setPariseCount(cursor.getInt(cursor.getColumnIndex("PARISE_COUNT")));
                        urlEntry.setReadCount(cursor.getInt(cursor.getColumnIndex("READ_COUNT")));
                        urlEntry.setFid(cursor.getInt(cursor.getColumnIndex("FID")));
                        urlEntrys.add(urlEntry);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void delteOrgSubContents(String orgId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format("delete from %s where %s =?", "OrganizeContentSubTable", "ORG_ID");
        // Only SQLException is caught here, so other runtime errors reach the caller.
        try {
            database.execSQL(sql, new Object[]{orgId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delteOrgSubContent(String contentId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format("delete from %s where %s=?", "OrganizeContentSubTable", "CONTENT_ID");
        try {
            database.execSQL(sql, new Object[]{contentId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryOrgByKeyWord(String keyword, List<SearchOrgEntry> searchOrgEntryList) {
        // b.* comes first, so its columns keep their table positions in the result, followed by
        // the organization name and logo; only articles whose ORG_ID matches a row in
        // TB_OrgainzeTable are returned.
        String sql = String.format(Locale.getDefault(), "select   b.* ,a.ORGAINZE_NAME, a.LOGO_ID from   TB_OrgainzeTable   a,%s   b   where   a.ORGAINZE_ID=b.ORG_ID and (CONTENT_DESC like ?)", "OrganizeContentSubTable");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            // Wrapping the keyword in % makes it a substring match; % or _ inside the keyword also
            // act as wildcards, and a null keyword is concatenated as the text "null".
            cursor = db.rawQuery(sql, new String[]{'%' + keyword + '%'});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        SearchOrgEntry searchOrgEntry = new SearchOrgEntry();
                        // Position 5 is ORG_ID, 1 is CONTENT_ID and 2 is CONTENT_DESC, per the
                        // column order set in createTable.
                        searchOrgEntry.setOrgId(cursor.getString(5));
                        searchOrgEntry.setOrgName(cursor.getString(cursor.getColumnIndex("ORGAINZE_NAME")));
                        searchOrgEntry.setLogoId(cursor.getString(cursor.getColumnIndex("LOGO_ID")));
                        searchOrgEntry.setContentId(cursor.getString(1));
                        searchOrgEntry.setContent(cursor.getString(2));
                        searchOrgEntry.setLinkUrl(cursor.getString(cursor.getColumnIndex("LINK_URL")));
                        searchOrgEntryList.add(searchOrgEntry);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }
}
