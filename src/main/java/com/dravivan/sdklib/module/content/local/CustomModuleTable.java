/*
 * Stores the articles of the per-school custom module in the WCDB table CustomModuleTable, holding
 * the display fields in the row itself so no join is needed. syncArticals replaces each article by
 * id in a batch run through DbTxUtils.executeInTx, and queryNextArticals pages backward by publish
 * time, 10 rows at a time. updateFromHotspot resets the hotspot column on all rows. updateTable
 * adds the two school columns to a table created without them. One shared instance comes from
 * getInstance.
 */
package com.dravivan.sdklib.module.content.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.content.local.Interface.ICustomModuleTable;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 正对各学校自定义模块
 */
public class CustomModuleTable implements ICustomModuleTable {
    private static final String TAG = "CustomModuleTable";
    private static CustomModuleTable instance;

    private CustomModuleTable() {
    }

    /**
     * The class lock makes the lazy creation produce a single instance across threads.
     */
    public static synchronized CustomModuleTable getInstance() {
        if (instance == null) {
            instance = new CustomModuleTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Ten columns at positions 0 to 9 in this order, which queryNextArticals reads by index;
        // the publish time goes into a TEXT column.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (" +
                        "%s TEXT  ," +
                        "%s TEXT," +
                        "%s TEXT , " +
                        "%s TEXT ,  " +
                        "%s TEXT , " +
                        "%s TEXT , " +
                        "%s TEXT ," +
                        "%s INTEGER," +
                        "%s INTEGER, " +
                        "%s TEXT)",
                "CustomModuleTable",
                "CONTENT_ID",
                "CONTENT_PUBLISH_TIME_ID",
                "LOGO_ID",
                "TITLE_ID",
                "URL_ID",
                "LABEL_ID",
                "PHOTO_COUNT_ID",
                "HOSSPOT_ID",
                "SCHOOL_ID",
                "SCHOOL_NAME_ID"
        );
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Creating first gives a fresh table every column; the checks below then add the school
        // columns only when an existing table lacks them, since adding a column that already
        // exists makes ALTER TABLE fail.
        createTable(db);
        if (!DatabaseManager.fieldExist(db, "CustomModuleTable", "SCHOOL_ID")) {
            db.execSQL("alter table CustomModuleTable add SCHOOL_ID INTEGER");
        }
        if (!DatabaseManager.fieldExist(db, "CustomModuleTable", "SCHOOL_NAME_ID")) {
            db.execSQL("alter table CustomModuleTable add SCHOOL_NAME_ID TEXT");
        }

    }

    @Override
    public void syncArticals(final List<ContentArtical> orgArticals) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                for (ContentArtical artical : orgArticals) {
                    // Deleting by id before inserting keeps one row per id; deleteOne gets its
                    // database from DatabaseManager while insertOne uses the runner's db.
                    deleteOne(artical.getContentId());
                    insertOne(artical, db);
                }
            }
        });
    }

    /**
     * Binds ten values in the same order as the column list; a failed insert is printed and
     * skipped so the rest of the batch continues.
     */
    public void insertOne(ContentArtical artical, SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?,?)",
                "CustomModuleTable",
                "CONTENT_ID",
                "CONTENT_PUBLISH_TIME_ID",
                "LOGO_ID",
                "TITLE_ID",
                "URL_ID",
                "LABEL_ID",
                "PHOTO_COUNT_ID",
                "HOSSPOT_ID",
                "SCHOOL_ID",
                "SCHOOL_NAME_ID"
        );
        try {
            db.execSQL(sql, new Object[]{artical.getContentId(), artical.getContentPubTime(),
                    artical.getLogo(), artical.getTitle(),
                    artical.getUrl(), artical.getLabel(),
                    artical.getPhotoCount(), artical.getIsHotspot(),
                    artical.getSchoolID(), artical.getSchoolName()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<ContentArtical> queryNextArticals(long pubTime) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        List<ContentArtical> articals = new ArrayList<>();
        String sql;
        if (pubTime > 0) {

            // Locale.US keeps the number in ASCII digits because it is written into the SQL text,
            // not bound.
            sql = String.format(Locale.US, "select * from %s  where %s < %d order by %s desc limit 10"
                    , "CustomModuleTable"
                    , "CONTENT_PUBLISH_TIME_ID"
                    , pubTime
                    , "CONTENT_PUBLISH_TIME_ID");
        } else {

            sql = String.format(Locale.getDefault(), "select * from %s  order by %s desc limit 10"
                    , "CustomModuleTable"
                    , "CONTENT_PUBLISH_TIME_ID");
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            // moveToNext on a fresh cursor moves to the first row, and a false result leaves the
            // list empty.
            if (cursor != null && cursor.moveToNext()) {
                do {
                    ContentArtical artical = new ContentArtical();

                    artical.setContentId(cursor.getString(0));
                    // A null or non-numeric publish time makes parseLong throw, which ends the
                    // loop through the catch below.
                    artical.setContentPubTime(Long.parseLong(cursor.getString(1)));
                    artical.setLogo(cursor.getString(2));
                    artical.setTitle(cursor.getString(3));
                    artical.setUrl(cursor.getString(4));
                    artical.setLabel(cursor.getString(5));
                    artical.setPhotoCount(cursor.getString(6));
                    artical.setIsHotspot(cursor.getInt(7));
                    artical.setSchoolID(cursor.getInt(8));
                    artical.setSchoolName(cursor.getString(9));
                    articals.add(artical);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure returns the rows read so far.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return articals;
    }

    @Override
    public void deleteAll() {

    }

    @Override
    public void deleteOne(String contentID) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "CustomModuleTable",
                "CONTENT_ID"
        );
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{contentID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateFromHotspot() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "update %s set %s = %d",
                "CustomModuleTable",
                "HOSSPOT_ID",
                0
        );
        YLog.d(sql);
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
