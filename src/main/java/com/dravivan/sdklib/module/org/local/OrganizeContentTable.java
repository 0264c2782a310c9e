/*
 * Stores organization content items in a single SQLite table through WCDB and turns rows back into
 * OrganizeContent objects. Writes go through DbTxUtils transactions or single execSQL calls, which
 * replace or update rows keyed by CONTENT_ID, ORG_ID or SUB_INDEX. Most reads select whole rows
 * and hand each cursor position to loadContent, which maps columns by ordinal and also pulls the
 * org name, logo and type from OrgManager and the sub-URLs from OrganizeContentSubTable. One
 * shared instance comes from getInstance, and many methods synchronize on it. createTable or
 * updateTable must have run on the database first, because every ordinal read depends on the
 * column order those two methods set.
 */
package com.dravivan.sdklib.module.org.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.common.entities.IIndexBean;
import com.dravivan.sdklib.module.org.local.Interface.IOrganizeContentTable;
import com.dravivan.sdklib.module.org.service.OrgManager;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.org.entities.SearchOrgEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.UrlEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Package-private table helper; callers reach it only through getInstance, since the constructor
 * is private.
 */
class OrganizeContentTable implements IOrganizeContentTable
{
    /**
     * Lazily created shared instance, guarded by the synchronized getInstance.
     */
    private static OrganizeContentTable instance;
    /**
     * Log tag passed to YLog.e in the query methods.
     */
    protected String   TAG  = OrganizeContentTable.class.getSimpleName();

    private OrganizeContentTable()
    {
        // Because the constructor is private and nothing here subclasses it, this resolves to the
        // same simple class name the field initializer already set.
        TAG=getClass().getSimpleName();
    }

    /**
     * 单例
     * @return 实体
     */
    synchronized static OrganizeContentTable getInstance()
    {
        // The first call creates the instance and later calls return it; synchronization keeps two
        // threads from each creating one.
        if (instance == null)
        {
            instance = new OrganizeContentTable();
        }
        return instance ;
    }

    /**
     * Builds the full schema with 26 columns. Their declaration order fixes the ordinals that
     * loadContent, queryLastPushContent and the index setters read: ORG_ID is 1, CONTENT_ID 2,
     * TIMESTAMP 6, PARISE_ME 11, SUB_INDEX 16, VIP_INDEX 17, style 19, addtion 20,
     * READ_UPDATE_TIME 23, DELETE_FLAG 24.
     */
    @Override
    public void createTable(SQLiteDatabase db)
    {
        // Every format argument is a string, so the default locale cannot change the generated
        // SQL. IF NOT EXISTS makes the call harmless on a table that already exists, and
        // updateTable relies on that.
        String sql =String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, " +  //ID
                        "%s TEXT, %s TEXT, %s TEXT,%s TEXT,%s TEXT," + //ORG_ID, CONTENT_ID,CONTENT_NAME,CONTENT,FCONTENT
                        "%s TEXT,%s INTEGER default 0,%s INTEGER default 0,%s INTEGER default 0,%s integer," +// TIMESTAMP,PARISE_COUNT,READ_COUNT,STATUS,USER
                        "%s INTEGER default 0,%s text,%s integer,%s text," +// PARISE_ME,LINK_URL,CONTENT_NO,POSTER_ID
                        "%s integer,%s integer default 0,%s integer default 0,%s integer default 0," +//FROM_PLATFORM,SUB_INDEX,VIP_INDEX,HAVE_MORE
                        "%s integer default 0,%s text,%s integer default 0," +//style,addtion,push_flag
                        "%s integer default 0,%s long default 0,%s integer default 0," +//price,READ_UPDATE_TIME,DELETE_FLAG
                        "%s integer default 0)", //scope
                "OrganizeContentTable", "ID",
                "ORG_ID", "CONTENT_ID", "CONTENT_NAME", "CONTENT", "FCONTENT",
                "TIMESTAMP", "PARISE_COUNT", "READ_COUNT", "STATUS", "USER",
                "PARISE_ME","LINK_URL","CONTENT_NO","POSTER_ID",
                "FROM_PLATFORM","SUB_INDEX","VIP_INDEX","HAVE_MORE",
                "style","addtion","push_flag",
                "price","READ_UPDATE_TIME","DELETE_FLAG",
                "SCOPE");
        YLog.d(this.getClass().getName(), sql);
        // Runs on the caller's database handle, not the DatabaseManager one, so it works inside an
        // open/upgrade callback.
        db.execSQL(sql);
    }

    /**
     * Brings an existing table up to the current schema and then purges rows with no timestamp.
     */
    @Override
    public void updateTable(SQLiteDatabase db)
    {
        // Creates the whole table when it is missing, so the ALTER checks below find every column
        // present and do nothing.
        createTable(db);
        // Each missing column is appended in the same order createTable declares it. ALTER TABLE
        // adds columns at the end, so keeping this order keeps the ordinals that loadContent
        // reads. Inserting a new column anywhere but last, here or in createTable, would shift
        // those ordinals.
        if(!DatabaseManager.fieldExist(db,"OrganizeContentTable","LINK_URL"))
        {
            db.execSQL("alter table OrganizeContentTable add LINK_URL text");
        }

        if(!DatabaseManager.fieldExist(db,"OrganizeContentTable","CONTENT_NO"))
        {
            db.execSQL("alter table OrganizeContentTable add CONTENT_NO integer");
        }
        if(!DatabaseManager.fieldExist(db,"OrganizeContentTable","POSTER_ID"))
        {
            db.execSQL("alter table OrganizeContentTable add POSTER_ID text");
        }
        if(!DatabaseManager.fieldExist(db,"OrganizeContentTable","FROM_PLATFORM"))
        {
            db.execSQL("alter table OrganizeContentTable add FROM_PLATFORM integer");
        }
        if(!DatabaseManager.fieldExist(db,"OrganizeContentTable","SUB_INDEX"))
        {
            db.execSQL("alter table OrganizeContentTable add SUB_INDEX integer default 0");
        }
        if(!DatabaseManager.fieldExist(db,"OrganizeContentTable","VIP_INDEX"))
        {
            db.execSQL("alter table OrganizeContentTable add VIP_INDEX integer default 0");
        }
        if(!DatabaseManager.fieldExist(db,"OrganizeContentTable","HAVE_MORE"))
        {
            db.execSQL("alter table OrganizeContentTable add HAVE_MORE integer default 0");
        }

        if(!DatabaseManager.fieldExist(db,"OrganizeContentTable","style"))
        {
            db.execSQL("alter table OrganizeContentTable add style integer default 0");
        }

        if(!DatabaseManager.fieldExist(db,"OrganizeContentTable","addtion"))
        {
            db.execSQL("alter table OrganizeContentTable add addtion text");
        }

        if(!DatabaseManager.fieldExist(db,"OrganizeContentTable","push_flag"))
        {
            db.execSQL("alter table OrganizeContentTable add push_flag integer default 0");
        }

        if(!DatabaseManager.fieldExist(db,"OrganizeContentTable","price"))
        {
            db.execSQL("alter table OrganizeContentTable add price integer default 0");
        }

        if(!DatabaseManager.fieldExist(db,"OrganizeContentTable","READ_UPDATE_TIME"))
        {
            db.execSQL("alter table OrganizeContentTable add READ_UPDATE_TIME long default 0");
        }

        if(!DatabaseManager.fieldExist(db,"OrganizeContentTable","DELETE_FLAG"))
        {
            db.execSQL("alter table OrganizeContentTable add DELETE_FLAG integer default 0");
        }

        if(!DatabaseManager.fieldExist(db,"OrganizeContentTable","SCOPE"))
        {
            db.execSQL("alter table OrganizeContentTable add SCOPE integer default 0");
        }

        // Runs last so rows whose TIMESTAMP is 0 are removed once the schema is complete.
        deleteNoPubTimeContents(db);

    }

    /**
     * Replaces one item atomically: the delete and the insert share one transaction, so a failure
     * between them leaves the old row in place instead of losing it.
     */
    @Override
    public synchronized void insertOrgContent(final OrganizeContent content)
    {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner()
        {
            @Override
            public void run(SQLiteDatabase db) throws Exception
            {
                // Clears any row at the same SUB_INDEX within the same ORG_ID before inserting, so
                // each org holds at most one row per index slot from this path.
                deleteContent(db,content);
                insertContent(db,content);
            }
        });
    }

    /**
     * Writes 22 columns with bound parameters. The column names, the placeholders and the value
     * array must stay in the same order and count, or values land in the wrong columns.
     */
    private void insertContent(SQLiteDatabase db, OrganizeContent content)
    {
        // VIP_INDEX, CONTENT_NO and FROM_PLATFORM are not written, so new rows get their declared
        // defaults: 0 for VIP_INDEX and NULL for the other two. SUB_INDEX takes
        // content.getIndex(), POSTER_ID takes the logo id, and PARISE_ME stores 1 or 0.
        db.execSQL(String.format("insert into OrganizeContentTable" +
                        "(%s, %s, %s,%s, %s,%s,%s,%s,%s,%s" +
                        ",%s,%s,%s,%s,%s,%s" +
                        ",%s,%s,%s,%s" +
                        ",%s,%s) " +
                        "values(?,?,?,?,?,?,?,?,?,?," +
                        "?,?,?,?,?,?," +
                        "?,?,?,?," +
                        "?,?)",
                "ORG_ID", "CONTENT_ID", "CONTENT_NAME", "CONTENT", "FCONTENT", "TIMESTAMP","PARISE_COUNT","READ_COUNT","USER","PARISE_ME",
                "LINK_URL","push_flag","SUB_INDEX","HAVE_MORE","addtion","style",
                "STATUS","POSTER_ID","price","READ_UPDATE_TIME","DELETE_FLAG",
                "SCOPE"),
                new Object[]{content.getOrgnizeId(),content.getContentId(),content.getName(),content.getContent(),content.getfContent(),
                        content.getTimeStamp(),content.getPariseCount(),content.getReadCount(),content.getPublishUserId(),
                        content.isPariseByMe()?1:0,content.getLinkUrl(),content.getPushFlag(),content.getIndex(),content.getHaveMore(),
                        content.getAddtion(),content.getStyle(),content.getStatus(),content.getLogoId(),
                        content.getPrice(),content.getReadCountTime(),content.getDelete(),
                        content.getScope()});

    }

    /**
     * The replacement key is the pair (SUB_INDEX, ORG_ID), not CONTENT_ID.
     */
    private void deleteContent(SQLiteDatabase db, OrganizeContent content)
    {
        db.execSQL("delete from OrganizeContentTable where SUB_INDEX=? and ORG_ID=?",
                new Object[]{content.getIndex(),content.getOrgnizeId()});
    }

    /**
     * Stores a batch in one transaction, so either all delete/insert pairs commit or none do. A
     * null list returns without touching the database, and an empty list commits an empty
     * transaction.
     */
    @Override
    public synchronized void insertOrgContents(final List<OrganizeContent> contents)
    {
        if (contents == null)
        {
            return;
        }
        // The inner calls use the transaction's db directly rather than the public
        // insertOrgContent, which would open a nested transaction for each item.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner()
        {
            @Override
            public void run(SQLiteDatabase db) throws Exception
            {
                for (OrganizeContent content : contents)
                {
                    insertOrgContent(db, content);
                }
            }
        });

    }

    /**
     * Same delete-then-insert pair as the public overload, without its own transaction; callers
     * supply one.
     */
    private void insertOrgContent(SQLiteDatabase db, OrganizeContent content)
    {
        deleteContent(db,content);
        insertContent(db,content);
    }

    /**
     * True when at least one row has this CONTENT_ID. A query error is logged and reported as
     * false, the same as no match.
     */
    @Override
    public boolean isOrgContentExist(String contentId)
    {
        String sql =  String.format("select %s from %s where %s=?","ID","OrganizeContentTable","CONTENT_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c =null;
        try
        {
            c = db.rawQuery(sql, new String[]{contentId});
            if (c != null && c.moveToFirst())
            {
                return true;
            }
        }
        catch (Exception e)
        {
            YLog.e(TAG, e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return false;

    }

    /**
     * Despite the method name, the WHERE clause matches CONTENT_ID: the first parameter selects
     * the row and the second is the new addtion text. An SQLException is printed and swallowed.
     */
    @Override
    public synchronized void updateAddtionByOrgId(String contentId, String content)
    {
        String sql = String.format("update %s set %s=%s where %s=?",
                "OrganizeContentTable", "addtion","?", "CONTENT_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try
        {
            db.execSQL(sql, new String[]{content, contentId});
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Appends one push row (push_flag=1) per ORG_ID, newest TIMESTAMP first. It also fills in each
     * entry's unread count by calling queryContentUnReadCount for that org. Existing list entries
     * are kept.
     */
    @Override
    public synchronized void queryPushContents(List<OrganizeContent> contents)
    {
        // The inner query sorts push rows oldest first; the outer GROUP BY collapses them to one
        // row per organization, and the final ORDER BY sorts those rows by TIMESTAMP descending.
        // Locale.US keeps %d output in ASCII digits.
        String sql = String.format(Locale.US,
                "select * from (select * from %s where %s=%d order by %s asc) group by %s order by %s desc",
                "OrganizeContentTable", "push_flag",1, "TIMESTAMP", "ORG_ID","TIMESTAMP");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        try
        {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst())
            {
                do
                {
                    OrganizeContent conent =new OrganizeContent();
                    loadContent(c, conent);
                    String orgId = conent.getOrgnizeId();
                    // Runs one extra COUNT query per returned row, counting STATUS=0 rows for that
                    // org whether or not they are pushed.
                    int unReadCount = queryContentUnReadCount(orgId);
                    conent.setUnReadCount(unReadCount);
                    contents.add(conent);
                }
                while (c.moveToNext());
            }
        }
        catch (Exception e)
        {
            YLog.e(TAG, e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
    }

    /**
     * Fills the caller's object from the newest push row only. It copies just ID, org, name,
     * content and timestamp, not the full loadContent mapping, and leaves the object unchanged
     * when no push row exists.
     */
    @Override
    public synchronized void queryLastPushContent(OrganizeContent content)
    {
        String sql =  String.format(Locale.US,
                "select * from %s where %s=%d order by %s desc"
                , "OrganizeContentTable","push_flag",1, "TIMESTAMP");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c =null;

        try
        {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst())
            {
                // Ordinals follow createTable: 2 is CONTENT_ID, 1 ORG_ID, 3 CONTENT_NAME, 4
                // CONTENT, 6 TIMESTAMP.
                content.setContentId(c.getString(2));
                content.setOrgnizeId(c.getString(1));
                content.setName(c.getString(3));
                content.setContent(c.getString(4));
                content.setTimeStamp(c.getLong(6));
                // queryContentSubs fills the object's URL list so the first sub-entry's title can
                // replace the name when one exists.
                OrganizeContentSubTable.getInstance().queryContentSubs(content.getContentId(), content.getUrlList());
                if (!content.getUrlList().isEmpty()) {
                    UrlEntry urlEntry = content.getUrlList().get(0);
                    if(urlEntry!=null)   {
                        content.setName(urlEntry.getTitle());
                    }
                }
                // The URLs are used only for the title, so the list is emptied before returning
                // and the caller gets no sub-entries.
                content.getUrlList().clear();
            }
        }
        catch (Exception e)
        {
            YLog.e(TAG, e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

    }

    /**
     * Pages an org's items by index column. With up=false it takes rows whose index is below
     * index, highest first; with up=true it takes rows above index, lowest first. The rows are
     * appended to contents.
     */
    @Override
    public synchronized void queryContentsByOrgId(String orgId, List<IIndexBean> contents, int type, int index, boolean up, int cnt)
    {

        // Defaults describe the downward page; up flips both the comparison and the sort so the
        // rows nearest the anchor come first.
        String compare = "<";
        String order = "desc";
        if (up)
        {
            compare = ">";
            order = "asc";
        }
        String columnName = "SUB_INDEX";
        // type 1 pages by VIP_INDEX; every other type pages by SUB_INDEX.
        if(type==1)
        {
            columnName = "VIP_INDEX";
        }
        // For example, orgId "A", type 0, index 50, up=false and cnt 10 gives SUB_INDEX < 50 ORDER
        // BY SUB_INDEX desc LIMIT 10, i.e. 49 down to 40 when the indexes are dense. cnt is
        // concatenated as text, and SQLite treats a negative LIMIT as no limit.
        String sql = String.format(Locale.US,
                "select * from %s where %s=? and %s %s %d  order by %s %s LIMIT " + cnt,
                "OrganizeContentTable", "ORG_ID", columnName, compare, index, columnName, order);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        try
        {
            c = db.rawQuery(sql, new String[]{orgId});
            if (c != null && c.moveToFirst())
            {
                do
                {
                    OrganizeContent organizeContent = new OrganizeContent();
                    loadContent(c, organizeContent);
                    // Overrides the index that loadContent chose: VIP_INDEX for any nonzero type,
                    // SUB_INDEX for type 0.
                    if(type!=0)
                    {
                        organizeContent.setIndex(c.getInt(17));
                    }
                    else
                    {
                        organizeContent.setIndex(c.getInt(16));
                    }
                    contents.add(organizeContent);
                }
                while (c.moveToNext());
            }
        }
        catch (Exception e)
        {
            YLog.e(TAG, e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
    }

    /**
     * 查询下边的推送消息
     * @param orgId
     * @param content
     * @param type
     * @param index
     */
    @Override
    public synchronized void queryPushContentsDown(String orgId,List<OrganizeContent> content,int type,int index)
    {
        // type 1 pages by VIP_INDEX, all other types by SUB_INDEX. The filter is strictly below
        // index, so the anchor row itself is excluded, and at most 10 push rows come back.
        String columnName = "SUB_INDEX";
        if(type==1)
        {
            columnName = "VIP_INDEX";
        }
        // The WHERE clause and the sort both use columnName.
        String sql = String.format(Locale.US,
                "select * from %s where %s=? and %s < %d and %s=%d order by %s desc LIMIT 10",
                "OrganizeContentTable","ORG_ID",
                columnName,index,"push_flag",1,columnName);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        try
        {
            c = db.rawQuery(sql, new String[]{orgId});
            if (c != null && c.moveToFirst())
            {
                do
                {
                    OrganizeContent organizeContent = new OrganizeContent();
                    loadContent(c, organizeContent);
                    // Types other than 0 and 1 keep the index loadContent picked: SUB_INDEX when
                    // it is positive, otherwise VIP_INDEX.
                    switch (type)
                    {
                        case 0:
                            organizeContent.setIndex(c.getInt(16));
                            break;
                        case 1:

                            organizeContent.setIndex(c.getInt(17));
                            break;
                        default:
                            break;
                    }
                    content.add(organizeContent);
                }
                while (c.moveToNext());
            }
        }
        catch (Exception e)
        {
            YLog.e(TAG, e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
    }
    /**
     * Push-only counterpart of queryContentsByOrgId. It uses the same up/down paging and cnt
     * limit, but only push_flag=1 rows qualify.
     */
    @Override
    public synchronized void queryPushContentsByOrgId(String orgId, List<OrganizeContent> contents, int type,int index, boolean up, int cnt)
    {

        String compare = "<";
        String order = "desc";
        if (up)
        {
            compare = ">";
            order = "asc";
        }
        String columnName ="SUB_INDEX";
        if(type==1)
        {
            columnName = "VIP_INDEX";
        }
        // For example, type 1, index 20, up=true and cnt 5 gives VIP_INDEX > 20 and push_flag=1
        // ORDER BY VIP_INDEX asc LIMIT 5.
        String sql = String.format(Locale.US,
                "select * from %s where %s=? and %s %s %d and %s=%d order by %s %s LIMIT " + cnt,
                "OrganizeContentTable", "ORG_ID", columnName, compare, index, "push_flag", 1, columnName, order);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        try
        {
            c = db.rawQuery(sql, new String[]{orgId});
            if (c != null && c.moveToFirst())
            {
                do
                {
                    OrganizeContent organizeContent = new OrganizeContent();
                    loadContent(c, organizeContent);
                    if(type!=0)
                    {
                        organizeContent.setIndex(c.getInt(17));
                    }
                    else
                    {
                        organizeContent.setIndex(c.getInt(16));
                    }
                    contents.add(organizeContent);
                }
                while (c.moveToNext());
            }
        }
        catch (Exception e)
        {
            YLog.e(TAG, e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
    }
    /**
     * 加载推送的消息(下拉)
     * @param orgId
     * @param contents
     * @param type
     * @param index
     */
    @Override
    public void loadPushContentDown(String orgId,List<OrganizeContent> contents,int type,int index)
    {
        // Replaces the caller's list contents rather than appending to them.
        contents.clear();

        String columnName ="SUB_INDEX";
        if(type==1)
        {
            columnName = "VIP_INDEX";
        }
        // Unlike queryPushContentsDown this uses <=, so the anchor row at index is included. With
        // index 30 the result holds up to 10 push rows from 30 downward.
        String sql = String.format(Locale.US,
                "select * from %s where %s=? and %s <= %d" +
                        " and  %s=%d order by %s desc LIMIT 10",
                "OrganizeContentTable","ORG_ID",columnName,index,"push_flag",
                1,columnName);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        try
        {
            c = db.rawQuery(sql, new String[]{orgId});
            if (c != null && c.moveToFirst())
            {
                do
                {
                    OrganizeContent organizeContent = new OrganizeContent();
                    loadContent(c, organizeContent);

                    switch (type)
                    {
                        case 0:
                            organizeContent.setIndex(c.getInt(16));
                            break;
                        case 1:

                            organizeContent.setIndex(c.getInt(17));
                            break;
                        default:
                            break;
                    }
                    contents.add(organizeContent);
                }
                while (c.moveToNext());
            }
        }
        catch (Exception e)
        {
            YLog.e(TAG, e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
    }

    /**
     * Loads the ten index slots below index and returns the slots that have no local row. Rows in
     * the window go into contents, highest first, and any slot number not found stays in the
     * returned list.
     */
    @Override
    public List<Integer> loadContentDown(String orgId, List<OrganizeContent> contents, int type, int index) {
        contents.clear();
        // Window start, clamped to 1. index 25 gives lastIndex 15, so slots 15 to 24 are checked.
        // index 5 gives 1, so slots 1 to 4. An index of 1 or less leaves the list empty.
        int lastIndex = index - 10;
        if(lastIndex<1)
        {
            lastIndex = 1;
        }
        List<Integer> indexs = new ArrayList<>();
        // Starts with every slot in [lastIndex, index) marked missing; each row found removes its
        // slot.
        for(int i = lastIndex;i<index;i++)
        {
            indexs.add(i);
        }
        String columnName ="SUB_INDEX";
        if(type==1)
        {
            columnName = "VIP_INDEX";
        }

        // Has no LIMIT: the range filter already bounds the window to at most index minus
        // lastIndex distinct values.
        String sql = String.format(Locale.US,
                "select * from %s where %s = ? and %s < %d and %s >= %d  order by %s desc",
                "OrganizeContentTable","ORG_ID",columnName,index,columnName,lastIndex,columnName);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        try
        {
            c = db.rawQuery(sql, new String[]{orgId});
            if (c != null && c.moveToFirst())
            {
                do
                {
                    OrganizeContent content = new OrganizeContent();
                    loadContent(c, content);

                    // For types other than 0 and 1 the index stays as loadContent set it, and that
                    // value is what gets removed from the missing list.
                    switch (type)
                    {
                        case 0:
                            content.setIndex(c.getInt(16));
                            break;
                        case 1:
                            content.setIndex(c.getInt(17));
                            break;
                        default:
                            break;
                    }
                    // remove by value, not by position
                    indexs.remove(Integer.valueOf(content.getIndex()));
                    contents.add(content);
                }
                while (c.moveToNext());
            }
        }
        catch (Exception e)
        {
            YLog.e(TAG, e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        // An empty list means every slot in the window is stored locally.
        return indexs;
    }

    /**
     * deprecated
     * @param orgId
     * @param contents
     * @param type
     * @param index
     * @param up
     * @param cnt
     */
    @Override
    @Deprecated
    public synchronized void queryPushContentsByOrgId(String orgId, List<IIndexBean> contents, int type, long index, boolean up, int cnt)
    {

        // Pages by TIMESTAMP instead of an index column. Here index is a timestamp, compared with
        // < or > depending on up, and type only chooses which column fills each entry's index.
        String compare = "<";
        String order = "desc";
        if (up)
        {
            compare = ">";
            order = "asc";
        }
        // For example, index 1700 with up=false and cnt 10 selects push rows with TIMESTAMP <
        // 1700, newest first, at most 10.
        String sql = String.format(Locale.US,
                "select * from %s where %s=? and %s %s %d and %s=%d order by %s %s LIMIT " + cnt,
                "OrganizeContentTable", "ORG_ID", "TIMESTAMP", compare, index, "push_flag", 1, "TIMESTAMP", order);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        try
        {
            c = db.rawQuery(sql, new String[]{orgId});
            if (c != null && c.moveToFirst())
            {
                do
                {
                    OrganizeContent organizeContent = new OrganizeContent();
                    loadContent(c, organizeContent);
                    // Types other than 0 and 1 keep loadContent's index choice.
                    switch (type)
                    {
                        case 0:
                            organizeContent.setIndex(c.getInt(16));
                            break;
                        case 1:
                            organizeContent.setIndex(c.getInt(17));
                            break;
                        default:
                            break;
                    }
                    contents.add(organizeContent);
                }
                while (c.moveToNext());
            }
        }
        catch (Exception e)
        {
            YLog.e(TAG, e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
    }
    /**
     * 查询web的推送消息
     * @param contents
     * @param orgId
     * @param count
     */
    @Override
    public synchronized void queryWebPushContents(List<OrganizeContent> contents,String orgId,int count)
    {
        // Selects rows with style 2 that are pushed and belong to orgId, newest first, capped at
        // count. Results are appended.
        String sql = String.format(Locale.US,
                "select * from %s where %s = %d and %s = ? and %s = %d order by %s desc LIMIT "+count,
                "OrganizeContentTable","style",2,"ORG_ID","push_flag",1,"TIMESTAMP");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        try
        {
            c = db.rawQuery(sql, new String[]{orgId});
            if (c != null && c.moveToFirst())
            {
                do
                {
                    OrganizeContent conent =new OrganizeContent();
                    loadContent(c, conent);
                    contents.add(conent);
                }
                while (c.moveToNext());
            }
        }
        catch (Exception e)
        {
            YLog.e(TAG, e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
    }

    /**
     * For each org id in orgIds, at most one row is added: the newest style-2 row for that org.
     */
    @Override
    public synchronized void queryFirstWebContentPerOrg(List<OrganizeContent> contents)
    {
        List<String> orgIds = new ArrayList<>();
        int size = orgIds.size();
        for(int i=0;i<size;i++)
        {
            // The org id is spliced into the SQL as a quoted literal instead of a bound parameter.
            String sql = String.format(Locale.US,
                    "select * from %s where %s = %d and %s = '%s' order by %s desc",
                    "OrganizeContentTable","style",2,"ORG_ID",orgIds.get(i),"TIMESTAMP");
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            Cursor c = null;
            try
            {
                c = db.rawQuery(sql, null);
                // Only the first cursor row, the newest by TIMESTAMP, is loaded; the rest are
                // ignored.
                if (c != null && c.moveToFirst())
                {
                    OrganizeContent conent =new OrganizeContent();
                    loadContent(c, conent);
                    contents.add(conent);
                }
            }
            catch (Exception e)
            {
                YLog.e(TAG, e);
            }
            finally
            {
                if (c != null)
                {
                    c.close();
                }
            }
        }
    }

    /**
     * Selects pushed style-2 rows across all organizations, newest first, at most count rows,
     * appended to contents.
     */
    @Override
    public void queryPushWebContentPerOrg(List<OrganizeContent> contents, int count)
    {
        String sql = String.format(Locale.US,
                "select * from %s where %s = %d and %s = %d order by %s desc LIMIT "+count,
                "OrganizeContentTable","style",2,"push_flag",1,"TIMESTAMP");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        try
        {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst())
            {
                do
                {
                    OrganizeContent conent = new OrganizeContent();
                    loadContent(c, conent);
                    contents.add(conent);

                }
                while (c.moveToNext());
            }
        }
        catch (Exception e)
        {
            YLog.e(TAG, e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
    }

    @Override
    public void queryPushWebContentPerOrg(List<OrganizeContent> contents, String orgId, int count) {
        // Same as the overload above, but rows of the given orgId are excluded by the != filter.
        String sql = String.format(Locale.US,
                "select * from %s where %s = %d and %s = %d and %s != ? order by %s desc LIMIT "+count,
                "OrganizeContentTable","style",2,"push_flag",1,"ORG_ID","TIMESTAMP");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        try
        {
            c = db.rawQuery(sql, new String[]{orgId});
            if (c != null && c.moveToFirst())
            {
                do
                {
                    OrganizeContent conent = new OrganizeContent();
                    loadContent(c, conent);
                    contents.add(conent);

                }
                while (c.moveToNext());
            }
        }
        catch (Exception e)
        {
            YLog.e(TAG, e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
    }

    /**
     * Returns the first row with this CONTENT_ID, fully loaded. It returns null when no row
     * matches or the query fails, so callers must check for null.
     */
    @Override
    public synchronized OrganizeContent queryContentsByContentId(String contentId)
    {
        OrganizeContent dict =null;
        String sql = String.format(Locale.getDefault(), "select * from %s where %s=?", "OrganizeContentTable", "CONTENT_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        try
        {
            c = db.rawQuery(sql, new String[]{contentId});
            if (c != null && c.moveToFirst())
            {
                dict =new OrganizeContent();
                loadContent(c,dict);
            }
        }
        catch (Exception e)
        {
            YLog.e(TAG, e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return dict;
    }

    /**
     * Maps the current cursor row onto dict by ordinal, so the cursor must come from select * on
     * this table with createTable's column order. It also runs three OrgManager lookups and one
     * OrganizeContentSubTable query for each row it loads.
     */
    private void loadContent(Cursor c, OrganizeContent dict)
    {
        dict.setContentId(c.getString(2));
        dict.setOrgnizeId(c.getString(1));
        dict.setName(c.getString(3));
        dict.setContent(c.getString(4));
        dict.setfContent(c.getString(5));
        dict.setReadCount(c.getInt(8));
        // Ordinal 23 is READ_UPDATE_TIME; 8 is READ_COUNT.
        dict.setReadCountTime(c.getLong(23));
        dict.setTimeStamp(c.getLong(6));
        dict.setPublishUserId(c.getInt(10));
        dict.setPariseByMe(c.getInt(11) == 1);
        dict.setLinkUrl(c.getString(12));
        dict.setStatus(c.getInt(9));
        dict.setPrice(c.getInt(22));
        dict.setDelete(c.getInt(24));
        // A positive SUB_INDEX wins. Otherwise the row's VIP_INDEX becomes the index and scope is
        // set to 1 regardless of the stored SCOPE column, which this method never reads. For
        // example, SUB_INDEX 0 and VIP_INDEX 7 gives index 7 and scope 1.
        if(c.getInt(16)>0)
        {
            dict.setIndex(c.getInt(16));
        }
        else
        {
            dict.setIndex(c.getInt(17));
            dict.setScope(1);
        }
        dict.setPariseCount(c.getInt(7));
        dict.setAddtion(c.getString(20));
        dict.setHaveMore(c.getInt(18));
        dict.setStyle(c.getInt(19));
        // The org name is not stored in this table, so it is looked up by ORG_ID on every load.
        dict.setOrgnizeName(OrgManager.getService().queryOrgName(dict.getOrgnizeId()));
        // Ordinal 14 is POSTER_ID, written from getLogoId() at insert. An empty or null value
        // falls back to the org's own logo.
        dict.setLogoId(c.getString(14));
        if(TextUtils.isEmpty(dict.getLogoId()))
        {
            dict.setLogoId(OrgManager.getService().queryOrgLogo(dict.getOrgnizeId()));
        }
        dict.setOrgType(OrgManager.getService().queryOrgType(dict.getOrgnizeId()));
        // Appends the item's sub-entries to its URL list, keyed by CONTENT_ID.
        OrganizeContentSubTable.getInstance().queryContentSubs(dict.getContentId(), dict.getUrlList());
    }

    /**
     * Counts the distinct USER values among the org's rows: the GROUP BY yields one row per
     * publisher, and getCount reports how many. An org with no rows, or a query error, returns 0.
     */
    @Override
    public int queryPartcateCount(String orgId)
    {
        String sql = String.format("select %s from %s where %s=? group by %s",
                "CONTENT_ID","OrganizeContentTable","ORG_ID","USER");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        try
        {
            c = db.rawQuery(sql, new String[]{orgId});
            if (c != null && c.moveToFirst())
            {
                return c.getCount();
            }
        }
        catch (Exception e)
        {
            YLog.e(TAG, e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return 0;
    }

    /**
     * Counts rows with STATUS 0. A null orgId counts across every organization; otherwise only
     * that org is counted. updatePushFlag sets STATUS to 1, which takes a row out of this count.
     */
    @Override
    public int queryContentUnReadCount(String orgId)
    {
        String sql = null;
        String[] args = null;
        // The two branches differ only in the ORG_ID filter; args stays null for the unfiltered
        // query because it has no placeholder.
        if (orgId == null)
        {
            sql = String.format(Locale.US, "select count(%s) from %s where %s=%d",
                    "CONTENT_ID", "OrganizeContentTable", "STATUS", 0);
        } else
        {
            sql = String.format(Locale.US, "select count(%s) from %s where %s=%d and %s=?",
                    "CONTENT_ID", "OrganizeContentTable", "STATUS", 0, "ORG_ID");
            args = new String[]{orgId};
        }
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        try
        {
            // COUNT always returns one row, so moveToFirst succeeds and an org with no rows gives
            // 0.
            c = db.rawQuery(sql, args);
            if (c != null && c.moveToFirst())
            {
                return c.getInt(0);
            }
        }
        catch (Exception e)
        {
            YLog.e(TAG, e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return 0;
    }

    @Override
    public synchronized void updatePariseStatus(boolean parise, String contentId)
    {
        // PARISE_ME is stored as 1 for praised and 2 for not praised. insertContent writes 0
        // for not praised, so readers treat only 1 as praised.
        String sql = String.format(Locale.US, "update %s set %s = %d where %s = ?",
                "OrganizeContentTable", "PARISE_ME", parise ? 1 : 2, "CONTENT_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try
        {
            db.execSQL(sql, new Object[]{contentId});
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets PARISE_COUNT to count for the matching CONTENT_ID. The count is formatted into the SQL;
     * only the id is bound.
     */
    @Override
    public synchronized void updatePariseCount(String contentId, int count)
    {
        String sql = String.format(Locale.US, "update %s set %s=%d where %s=?",
                "OrganizeContentTable", "PARISE_COUNT", count, "CONTENT_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try
        {
            db.execSQL(sql, new Object[]{contentId});
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears push_flag to 0 and sets STATUS to 1 for one item. That drops it from the push queries
     * and from queryContentUnReadCount's STATUS=0 count.
     */
    @Override
    public synchronized void updatePushFlag(String contentId)
    {
        String sql = String.format("update %s set %s=?,%s=? where %s=?",
                "OrganizeContentTable", "push_flag","STATUS", "CONTENT_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try
        {
            db.execSQL(sql, new Object[]{0,1,contentId});
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets STATUS on every row of one org, or on the whole table when orgId is null.
     */
    @Override
    public synchronized void updateContentStatus(String orgId, int status)
    {
        String sql = null;
        Object[] args = null;
        // args stays null in the table-wide case, which selects the execSQL overload without bind
        // arguments.
        if (orgId != null)
        {
            sql = String.format(Locale.US, "update %s set %s=%d where %s=?",
                    "OrganizeContentTable", "STATUS", status, "ORG_ID");
            args = new Object[]{orgId};
        } else
        {
            sql = String.format(Locale.US, "update %s set %s=%d",
                    "OrganizeContentTable", "STATUS", status);
        }
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try
        {
            if (args != null)
            {
                db.execSQL(sql, args);
            }
            else
            {
                db.execSQL(sql);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets STATUS for the row(s) with this CONTENT_ID only. Errors are printed and swallowed.
     */
    @Override
    public synchronized void updateOneContentStatus(String contentId, int status) {
        String sql = String.format(Locale.US, "update %s set %s=%d where %s=?",
                "OrganizeContentTable", "STATUS", status,"CONTENT_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try
        {
            db.execSQL(sql, new Object[]{contentId});
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Replaces LINK_URL for one item. A null contentId returns before any SQL runs, but a null url
     * is bound and stored as NULL.
     */
    @Override
    public synchronized void updateContentUrl(String contentId, String url)
    {
        if(contentId==null)
        {
            return;
        }
        String sql = String.format("update %s set %s=? where %s=?",
                "OrganizeContentTable", "LINK_URL", "CONTENT_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try
        {
            db.execSQL(sql, new String[]{url, contentId});
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized boolean isPariseByMe(String contentId)
    {

        // Reads PARISE_ME from the first row matching this CONTENT_ID.
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s=?",
                "PARISE_ME", "OrganizeContentTable", "CONTENT_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        try
        {
            c = db.rawQuery(sql, new String[]{contentId});
            if (c != null && c.moveToFirst())
            {
                // Only the value 1 counts as praised. An unknown contentId returns false.
                return c.getInt(0) == 1;
            }
        }
        catch (Exception e)
        {
            YLog.e(TAG, e);        }
        finally
        {
            if (c != null)
            {
                c.close();
            }

        }
        return false;
    }

    /**
     * Returns READ_COUNT for the first matching row, or 0 when the item is absent or the query
     * fails.
     */
    @Override
    public synchronized int queryReadCount(String contentId)
    {
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s=?",
                "READ_COUNT", "OrganizeContentTable", "CONTENT_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        try
        {
            c = db.rawQuery(sql, new String[]{contentId});
            if (c != null && c.moveToFirst())
            {
                return c.getInt(0);
            }
        }
        catch (Exception e)
        {
            YLog.e(TAG, e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }

        }
        return 0;
    }

    /**
     * Counts the org's rows with a non-null CONTENT_ID, since COUNT(column) skips NULLs. Returns 0
     * on error.
     */
    @Override
    public synchronized int queryContentCount(String orgId)
    {
        String sql =  String.format(Locale.getDefault(), "select count(%s) from %s where %s=?",
                "CONTENT_ID", "OrganizeContentTable", "ORG_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c =null;
        try
        {
            c = db.rawQuery(sql, new String[]{orgId});
            if (c != null && c.moveToFirst())
            {
                return c.getInt(0);
            }
        }
        catch (Exception e)
        {
            YLog.e(TAG, e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return 0;
    }

    /**
     * delete contents
     *
     * @param orgId 组织id
     */
    @Override
    public synchronized void delteOrgContents(String orgId)
    {
        // Removes every stored item of the org. Sub-entries in OrganizeContentSubTable are not
        // touched here.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s=?", "OrganizeContentTable", "ORG_ID");
        YLog.d(sql);
        try
        {
            db.execSQL(sql, new Object[]{orgId});
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Deletes rows whose TIMESTAMP is 0. It uses the passed handle so updateTable can call it
     * during an upgrade.
     */
    @Override
    public synchronized void deleteNoPubTimeContents(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s=0 ", "OrganizeContentTable", "TIMESTAMP");
        YLog.d(sql);
        try
        {
            db.execSQL(sql);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * delete content
     *
     * @param contentId 内容id
     */
    @Override
    public synchronized void deleteContent(String contentId)
    {
        // Removes the row(s) with this CONTENT_ID; SQL errors are printed and swallowed.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s=?", "OrganizeContentTable", "CONTENT_ID");
        YLog.d(sql);
        try
        {
            db.execSQL(sql, new Object[]{contentId});
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Highest SUB_INDEX stored for the org; VIP_INDEX values are not considered. Errors give 0.
     */
    @Override
    public synchronized int queryMaxIndexByOrgId(String orgId)
    {
        String sql =  String.format(Locale.getDefault(),
                "SELECT MAX(%s) FROM %s where %s =?",
                "SUB_INDEX", "OrganizeContentTable", "ORG_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c =null;
        try
        {
            c = db.rawQuery(sql, new String[]{orgId});
            if (c != null && c.moveToFirst())
            {
                return c.getInt(0);
            }
        }
        catch (Exception e)
        {
            YLog.e(TAG, e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return 0;
    }

    @Override
    public void queryOrgByKeyWord(String keyWord, List<SearchOrgEntry> entries) {
        // Joins content rows with the org table on ORG_ID and matches the keyword anywhere in
        // CONTENT_NAME or CONTENT. Because b.* comes first, ordinals 0 to 25 follow this table's
        // column order; the org name and logo are read by column name.
        String sql = String.format(Locale.getDefault(),
                "select  " +
                        " b.* ," +
                        "a.ORGAINZE_NAME, a.LOGO_ID " +
                        "from  " +
                        " TB_OrgainzeTable   a," +
                        "%s b   " +
                        "where  " +
                        " a.ORGAINZE_ID=b.ORG_ID " +
                        "and (CONTENT_NAME like ? or CONTENT like ?) "
                ,"OrganizeContentTable");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c =null;
        try
        {
            // The keyword is wrapped in % on both sides and bound, so % or _ inside it still act
            // as LIKE wildcards.
            c = db.rawQuery(sql,new String[]{"%"+keyWord+"%","%"+keyWord+"%"});
            if (c != null && c.moveToFirst())
            {
                do
                {
                    SearchOrgEntry entry =new SearchOrgEntry();
                    entry.setOrgId(c.getString(1));
                    entry.setOrgName(c.getString(c.getColumnIndex("ORGAINZE_NAME")));
                    entry.setLogoId(c.getString(c.getColumnIndex("LOGO_ID")));
                    entry.setContentId(c.getString(2));
                    String content = c.getString(4);
                    // Falls back to CONTENT_NAME when CONTENT is null or empty.
                    if(TextUtils.isEmpty(content))
                    {
                        content = c.getString(3);
                    }
                    entry.setContent(content);
                    // TIMESTAMP is read as a string here, while loadContent reads it with getLong.
                    entry.setTimestamp(c.getString(6));
                    entries.add(entry);
                }
                while (c.moveToNext());
            }
        }
        catch (Exception e)
        {
            YLog.e(TAG, e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
    }

    /**
     * Updates praise count, read count and read-update time together for one item. The numbers are
     * formatted into the SQL and only the content id is bound.
     */
    @Override
    public void updatePariseReadCount(String contentId, int parise, int read, long readTime)
    {
        // readTime is written as a quoted string. The column's declared type "long" gives it
        // numeric affinity in SQLite, so the value is stored as a number that loadContent's
        // getLong reads back.
        String sql =  String.format(Locale.US,
                "update %s set %s=%d,%s=%d,%s='%s' where %s=?",
                "OrganizeContentTable","PARISE_COUNT",parise,"READ_COUNT",read,
                "READ_UPDATE_TIME",readTime,"CONTENT_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try
        {
            db.execSQL(sql, new Object[]{contentId});
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 获取首页新闻列表
     * @param dicts
     */
    @Override
    public void getNewsOrgList(List<OrganizeContent> dicts) {
        // Keeps rows whose TIMESTAMP equals one of the per-organization maximum timestamps, giving
        // each org's latest item. Two rows sharing that maximum both come back. Each row is fully
        // loaded and appended to dicts.
        String sql =  String.format(Locale.getDefault(),
                "select * from %s where %s in (select max( %s ) from %s group by %s)"
                ,"OrganizeContentTable","TIMESTAMP","TIMESTAMP", "OrganizeContentTable","ORG_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c =null;
        try
        {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst())
            {
                do
                {
                    OrganizeContent dic =new OrganizeContent();
                    loadContent(c, dic);
                    dicts.add(dic);
                }
                while (c.moveToNext());
            }
        }
        catch (Exception e)
        {
            YLog.e(TAG, e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
    }
}
