/*
 * Records content ids with a publication-time key in TeacherContentIdTable, and pages through them
 * joined to ArticalTable for their details. syncArticals runs on the database that
 * DbTxUtils.executeInTx supplies. For each incoming ContentArtical it deletes the rows with its
 * content id and then inserts a fresh row. queryNextArticals returns ten rows at a time, ordered
 * by the time key with the newest first, and uses the last time seen to fetch the next page. A
 * lazily created singleton serves all callers.
 */
package com.dravivan.sdklib.module.classes.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.ITeacherContentIdTable;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TeacherContentIdTable implements ITeacherContentIdTable {

    private static TeacherContentIdTable instance;

    //常量
    private static final String TAG = "TeacherContentIdTable";

    private TeacherContentIdTable() {
    }

    /**
     * The whole method is synchronized, so every call takes the class lock, even once the instance
     * exists.
     */
    public static synchronized TeacherContentIdTable getInstance() {
        if (instance == null) {
            instance = new TeacherContentIdTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Column 0 holds the content id and column 1 the time key, both as text; the reads below
        // address them by these positions.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT ,%s TEXT )", "TeacherContentIdTable", "ARTICAL_ID", "COMMENT_PUB_TIME_ID");
        YLog.d(TeacherContentIdTable.this.getClass().getName(), sql);
        db.execSQL(sql);
    }


    @Override
    public void updateTable(SQLiteDatabase db) {
        // Re-running the create with IF NOT EXISTS leaves an existing table and its rows
        // untouched.
        createTable(db);
    }

    @Override
    public void syncArticals(final List<ContentArtical> orgArticals) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                for (ContentArtical artical : orgArticals) {
                    // Deleting by content id before each insert makes it a replace; if the list
                    // holds the same id twice, only the later entry's row remains.
                    clearOrgArticals(artical.getContentId(), db);
                    insertOne(artical, db);
                }
            }
        });

    }

    public void clearOrgArticals(String cid, SQLiteDatabase db) {

        db.execSQL(String.format(Locale.getDefault(), "delete from %s where %s = ?", "TeacherContentIdTable", "ARTICAL_ID"), new Object[]{cid});
    }

    public void clearSkict(String sid, SQLiteDatabase db) {

        db.execSQL(String.format(Locale.getDefault(), "delete from %s where %s = ?", "TeacherContentIdTable", "COMMENT_STICK_ID"), new Object[]{sid});
    }

    /**
     * Writes to the db passed in, which in syncArticals is the one DbTxUtils supplies.
     */
    public void insertOne(ContentArtical artical, SQLiteDatabase db) {
        db.execSQL(String.format(Locale.getDefault(), "insert into %s (%s,%s) values (?,?)", "TeacherContentIdTable", "ARTICAL_ID", "COMMENT_PUB_TIME_ID"), new Object[]{artical.getContentId(), artical.getPubTime()});

    }

    @Override
    public List<ContentArtical> queryNextArticals(long pubTime) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        List<ContentArtical> ret = new ArrayList<>();
        Cursor cursor = null;
        String sql = null;
        // With a zero or negative time the newest ten rows are returned. Otherwise only rows with
        // a time key below pubTime are returned, so passing the smallest time from the previous
        // page gives the next ten.
        if (pubTime <= 0) {

            sql = String.format(Locale.getDefault(), "select * from %s left join %s on %s.%s = %s.%s  order by %s desc limit 10", "TeacherContentIdTable", "ArticalTable", "TeacherContentIdTable", "ARTICAL_ID", "ArticalTable", "ARTICAL_ID", "COMMENT_PUB_TIME_ID");
        } else {

            // Locale.US makes %d print ASCII digits, so the number stays a valid SQL literal
            // whatever the device locale.
            sql = String.format(Locale.US, "select * from %s left join %s on %s.%s = %s.%s where %s < %d order by %s desc limit 10", "TeacherContentIdTable", "ArticalTable", "TeacherContentIdTable", "ARTICAL_ID", "ArticalTable", "ARTICAL_ID", "COMMENT_PUB_TIME_ID", pubTime, "COMMENT_PUB_TIME_ID");
        }
        try {
            cursor = db.rawQuery(sql, null);
            // On a fresh cursor, moveToNext lands on the first row, the same as moveToFirst.
            if (cursor != null && cursor.moveToNext()) {
                do {
                    ContentArtical artical = new ContentArtical();
                    // select * over the join puts this table's two columns first, at 0 and 1, and
                    // ArticalTable's columns follow from index 2; the reads here address them by
                    // position.
                    artical.setContentId(cursor.getString(0));

                    artical.setPubTime(Long.parseLong(cursor.getString(1)));
                    artical.setTitle(cursor.getString(5));
                    artical.setPublisherId(cursor.getInt(3));

                    artical.setLogo(cursor.getString(6));
                    artical.setUrl(cursor.getString(7));
                    // A stored 1 means read; any other value gives false.
                    artical.setReaded(cursor.getInt(9)==1);
                    artical.setContentType(cursor.getInt(8));
                    artical.setPhotoCount(cursor.getString(11));
                    artical.setOrgID(cursor.getString(12));
                    artical.setContentPubTime(cursor.getLong(4));
                    artical.setIsHasDetail(cursor.getInt(13));
                    ret.add(artical);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // An exception ends the page early, and the articals mapped before it are still
            // returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    @Override
    public void deleteAll() {
        String sql = String.format(Locale.getDefault(), "delete from %s ", "TeacherContentIdTable");
        // Removes every row of this table; a failure is printed and ignored.
        YLog.d(TAG, sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteOne(String contentId) {

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", "TeacherContentIdTable", "ARTICAL_ID");
        YLog.d(sql);
        try {
            // Removes all rows for this content id, with the id bound as a parameter.
            database.execSQL(sql, new Object[]{contentId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<ContentArtical> queryAll() {
        String sql = String.format(Locale.getDefault(), "select * from %s ", "TeacherContentIdTable");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        ContentArtical artical = null;
        List<ContentArtical> articals = new ArrayList<>();
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    artical = new ContentArtical();
                    // Only this table's own two columns are filled here; no joined details are
                    // read.
                    artical.setPubTime(cursor.getLong(1));
                    artical.setContentId(cursor.getString(0));
                    articals.add(artical);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return articals;
    }


}
