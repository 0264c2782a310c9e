/*
 * Stores which articles were pushed for organizations as rows of article ID, organization ID and
 * publish time, and reads them back joined with ArticalTable. Writes either use the shared
 * database from DatabaseManager or a handle passed in by a transaction runner. The overloads that
 * take a handle let exceptions escape so the enclosing runner sees them, while the others print
 * and swallow SQLException. Reads return 30 rows per page, newest publish time first, and
 * deleteAll trims the table to its newest 200 rows.
 */
package com.dravivan.sdklib.module.org.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.org.local.Interface.IOrgPushArticalTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

public class OrgPushArticalTable implements IOrgPushArticalTable {

    private static final String TAG = "OrgPushArticalTable";

    private static OrgPushArticalTable instance;

    private OrgPushArticalTable() { }

    /**
     * Synchronized lazy creation of the one instance; being package-private, it is reached from
     * other packages through OrgTableManager.
     */
    static synchronized OrgPushArticalTable getInstance() {
        if (instance == null) {
            instance = new OrgPushArticalTable();
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT  ,%s TEXT , %s INTEGER)",
                "OrgPushArticalTable", "ARTICAL_ID",
                "ORG_ID", "ARTICAL_PUB_TIME");
        YLog.d(getClass().getName(), sql);

        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Works because of IF NOT EXISTS: the table is created only when absent, and an existing
        // table's columns are never altered.
        createTable(db);
    }

    @Override
    public void insertOrUpdateOne(final OrgArtical orgArtical) {
        // The schema has no unique key, so deleting by ARTICAL_ID before inserting is what keeps
        // one row per article; both steps use the runner's handle so they run in the same
        // transaction.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase sqLiteDatabase) throws Exception {
                //首先尝试删除
                deleteOne(orgArtical, sqLiteDatabase);
                //再尝试插入
                insertOne(orgArtical, sqLiteDatabase);
            }
        });

    }

    /**
     * Does not catch, so a failed insert propagates out of the transaction runner.
     */
    public void insertOne(OrgArtical orgArtical, SQLiteDatabase database) {
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s) values (?,?,?)",
                "OrgPushArticalTable", "ARTICAL_ID",
                "ORG_ID", "ARTICAL_PUB_TIME");

        database.execSQL(sql, new Object[]{orgArtical.getContentId(), orgArtical.getOrgId(),
                orgArtical.getPubTime()});
    }

    public void deleteOne(OrgArtical orgartical, SQLiteDatabase database) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", "OrgPushArticalTable",
                "ARTICAL_ID");
        database.execSQL(sql, new Object[]{String.valueOf(orgartical.getContentId())});

    }

    @Override
    public void deleteOne(OrgArtical orgartical) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", "OrgPushArticalTable",
                "ARTICAL_ID");

        try {
            database.execSQL(sql, new Object[]{String.valueOf(orgartical.getContentId())});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryOrgPushArticals(List<OrgArtical> orgArticalList, String orgId, long beforeTime) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Locale.US keeps the %d values as ASCII digits the SQL parser accepts. Rows need pubTime
        // strictly below beforeTime, so a caller pages by passing the oldest pubTime of the last
        // page: if that page ended at 1000, beforeTime 1000 returns the next 30 older rows.
        String sql = String.format(Locale.US,
                "select * from %s left join %s on %s.%s = %s.%s where %s < %d and %s != ? order by %s desc limit %d ",
                "OrgPushArticalTable", "ArticalTable",
                "OrgPushArticalTable", "ARTICAL_ID",
                "ArticalTable", "ARTICAL_ID",
                "ARTICAL_PUB_TIME", beforeTime,
                "ORG_ID", "ARTICAL_PUB_TIME", 30);

        // Zero or negative beforeTime means the first page: the same query without the time bound.
        if (beforeTime <= 0) {
            sql = String.format(Locale.US,
                    "select * from %s left join %s on %s.%s = %s.%s where %s != ? order by %s desc limit %d ",
                    "OrgPushArticalTable", "ArticalTable",
                    "OrgPushArticalTable", "ARTICAL_ID",
                    "ArticalTable", "ARTICAL_ID",
                    "ORG_ID", "ARTICAL_PUB_TIME", 30);
        }
        Cursor cursor = null;
        try {
            // String.valueOf turns a null orgId into the text "null" rather than binding SQL NULL;
            // the filter keeps rows whose ORG_ID is not equal to the bound value.
            cursor = database.rawQuery(sql, new String[]{String.valueOf(orgId)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    OrgArtical orgartical = new OrgArtical();
                    // SELECT * puts this table's ARTICAL_ID, ORG_ID and ARTICAL_PUB_TIME at
                    // indices 0 to 2 and ArticalTable's columns from 3 on, so changing either
                    // table's column order shifts these positions. Rows are appended to the
                    // caller's list, which is never cleared.
                    orgartical.setOrgId(cursor.getString(1));
                    orgartical.setPubTime(cursor.getLong(2));
                    orgartical.setUrl(cursor.getString(8));
                    orgartical.setTitle(cursor.getString(6));
                    orgartical.setPublisherId(cursor.getInt(4));
                    orgartical.setContentId(cursor.getString(0));
                    orgartical.setContentType(cursor.getInt(9));
                    orgartical.setLogo(cursor.getString(7));
                    // Only a stored value of exactly 1 marks the article read.
                    orgartical.setReaded(cursor.getInt(10) == 1);
                    orgartical.setOrgID(cursor.getString(13));
                    orgArticalList.add(orgartical);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    @Override
    public void deleteOneOrg(SQLiteDatabase database, String orgId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "OrgPushArticalTable", "ORG_ID");
        // Removes every row of one organization on the caller's handle; exceptions are not caught.
        database.execSQL(sql, new Object[]{String.valueOf(orgId)});
    }

    @Override
    public void deleteAll() {
        // The count check skips the delete while there are 200 rows or fewer. Otherwise the
        // subquery orders IDs newest first and OFFSET 200 picks the rest, with LIMIT set to the
        // row count because SQLite accepts OFFSET only after LIMIT. For example, with 250 rows the
        // 50 oldest IDs are deleted.
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // keeps only the newest 200 rows
        String sql = String.format(Locale.getDefault(),
                "delete from %s where (select count(%s) from %s)> 200 and %s in (select %s from %s order by %s desc limit (select count(%s) from %s) offset 200)",
                "OrgPushArticalTable",
                "ARTICAL_ID",
                "OrgPushArticalTable",
                "ARTICAL_ID",
                "ARTICAL_ID",
                "OrgPushArticalTable",
                "ARTICAL_PUB_TIME",
                "ARTICAL_ID",
                "OrgPushArticalTable");
        YLog.d("JOHNDOE", "sql" + sql);
        try {
            // A failure is only printed, so the caller is never told the trim did not run.
            database.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
