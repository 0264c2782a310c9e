/*
 * Keeps the links between organisations and article ids, with each article's publish time, in the
 * table OrgArticalTable, and is reached through a lazily created singleton. Each write comes in
 * two forms. The overloads that take a SQLiteDatabase use the caller's transaction and let
 * SQLException escape. The others fetch the shared database from DatabaseManager and only print
 * failures. insertOrUpdateOne and syncArticals run delete-then-insert steps inside
 * DbTxUtils.executeInTx. The queries left-join ArticalTable on ARTICAL_ID and copy columns into
 * OrgArtical by position.
 */
package com.dravivan.sdklib.module.org.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.org.local.Interface.IOrgArticalTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrgArticalTable implements IOrgArticalTable {

    private static final String TAG = "OrgArticalTable";

    private static OrgArticalTable instance;

    private OrgArticalTable() {
    }

    /**
     * Synchronized so that two threads making the first call at once still create only one
     * instance.
     */
    static synchronized OrgArticalTable getInstance() {
        if (instance == null) {
            instance = new OrgArticalTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The table has no primary key or unique constraint, so the same ARTICAL_ID can be stored
        // more than once; only the delete-then-insert paths keep one row per article id.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT  ," + "%s TEXT , %s INTEGER)",
                "OrgArticalTable", "ARTICAL_ID", "ORG_ID",
                "ARTICAL_PUB_TIME");
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // An upgrade only makes sure the table exists; no columns are added to an existing table.
        createTable(db);
    }

    /**
     * Transaction-bound form: it uses the caller's db and lets SQLException propagate, so the
     * enclosing executeInTx runner sees the failure.
     */
    public void insertOne(final OrgArtical orgArtical, SQLiteDatabase db) {
        String sql =
                String.format(Locale.getDefault(), "insert into %s (%s,%s,%s) values (?,?,?)",
                        "OrgArticalTable", "ARTICAL_ID",
                        "ORG_ID", "ARTICAL_PUB_TIME");
        db.execSQL(sql, new Object[]{orgArtical.getContentId(), orgArtical.getOrgId(),
                orgArtical.getPubTime()});
    }

    @Override
    public void insertOne(final OrgArtical orgArtical) {
        String sql =
                String.format(Locale.getDefault(), "insert into %s (%s,%s,%s) values (?,?,?)",
                        "OrgArticalTable", "ARTICAL_ID",
                        "ORG_ID", "ARTICAL_PUB_TIME");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(sql, new Object[]{orgArtical.getContentId(), orgArtical.getOrgId(),
                    orgArtical.getPubTime()});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by ARTICAL_ID alone, so it removes that article's rows under every org, not just the
     * one in orgArtical.
     */
    public void deleteOne(final OrgArtical orgArtical, SQLiteDatabase db) {
        String sql =
                String.format(Locale.getDefault(), "delete from %s where %s = ?",
                        "OrgArticalTable", "ARTICAL_ID");
        db.execSQL(sql, new Object[]{orgArtical.getContentId()});
    }

    public void deleteOne(final OrgArtical orgArtical) {
        String sql =
                String.format(Locale.getDefault(), "delete from %s where %s = ?",
                        "OrgArticalTable", "ARTICAL_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(sql, new Object[]{orgArtical.getContentId()});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertOrUpdateOne(final OrgArtical orgArtical) {
        // Delete then insert in one transaction acts as an upsert, because the table has no key to
        // replace on; swapping the two calls would delete the row just inserted.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {

                deleteOne(orgArtical, db);
                insertOne(orgArtical, db);
            }
        });
    }

    @Override
    public List<OrgArtical> queryNextArticals(String orgID, long period) {
        String sql;
        // A period of zero or less asks for the first page, the 10 newest articles of the org. A
        // positive period is a publish-time cursor: passing 1000 adds ARTICAL_PUB_TIME < 1000 and
        // returns the next 10 older rows.
        if (period <= 0) {
            sql =
                    String.format(Locale.getDefault(), "select * from %s left join %s on %s.%s = %s"
                                    + ".%s where %s = ? order by %s desc limit 10",
                            "OrgArticalTable", "ArticalTable",
                            "OrgArticalTable", "ARTICAL_ID",
                            "ArticalTable", "ARTICAL_ID",
                            "ORG_ID", "ARTICAL_PUB_TIME");
        } else {
            // Locale.US makes %d print plain ASCII digits, because this number is written into the
            // SQL text instead of being bound.
            sql =
                    String.format(Locale.US,
                            "select * from %s left join %s on %s.%s = %s"
                                    + ".%s where %s = ? and %s < %d order by %s desc limit 10",
                            "OrgArticalTable", "ArticalTable",
                            "OrgArticalTable", "ARTICAL_ID",
                            "ArticalTable", "ARTICAL_ID",
                            "ORG_ID", "ARTICAL_PUB_TIME", period,
                            "ARTICAL_PUB_TIME");
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        // Stays null when no row matches or the query throws, so callers get null rather than an
        // empty list.
        List<OrgArtical> arrayList = null;
        try {
            cursor = db.rawQuery(sql, new String[]{orgID});
            // select * puts this table's three columns first (0 ARTICAL_ID, 1 ORG_ID, 2
            // ARTICAL_PUB_TIME). Indices from 3 on follow ArticalTable's column order, so they
            // shift if that layout changes; with the left join they read as null or 0 when no
            // article row matches.
            if (cursor != null && cursor.moveToNext()) {
                arrayList = new ArrayList<>();
                do {
                    OrgArtical orgArtical = new OrgArtical();
                    orgArtical.setOrgId(orgID);
                    orgArtical.setPubTime(cursor.getLong(2));
                    orgArtical.setContentId(cursor.getString(0));
                    // Title，pubId， logo，content
                    orgArtical.setTitle(cursor.getString(6));
                    orgArtical.setPublisherId(cursor.getInt(4));
                    orgArtical.setLogo(cursor.getString(7));
                    orgArtical.setUrl(cursor.getString(8));
                    // Any value other than 1, including a missing joined row, maps to unread.
                    orgArtical.setReaded(cursor.getInt(10) == 1);
                    orgArtical.setContentType(cursor.getInt(9));
                    orgArtical.setIsHasDetail(cursor.getInt(14));
                    arrayList.add(orgArtical);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    @Override
    public void syncArticals(final String orgID, final List<OrgArtical> orgArticals) {
        // In one transaction, every row for orgID is dropped first. Each listed article is then
        // deleted by ARTICAL_ID everywhere and inserted again under its own getOrgId.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {

                clearOrgArticals(orgID, db);

                for (OrgArtical orgArtical : orgArticals) {
                    deleteOne(orgArtical, db);
                    insertOne(orgArtical, db);
                }
            }
        });
    }

    @Override
    public OrgArtical queryOne(String oID, String articalID, long timeStamp) {

        String sql =
                String.format(Locale.getDefault(), "select * from %s left join %s on %s.%s = %s"
                                + ".%s where %s = ? and %s.%s = ?",
                        "OrgArticalTable", "ArticalTable",
                        "OrgArticalTable", "ARTICAL_ID",
                        "ArticalTable", "ARTICAL_ID",
                        "ORG_ID", "OrgArticalTable",
                        "ARTICAL_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        OrgArtical orgArtical = null;
        try {
            cursor = db.rawQuery(sql, new String[]{oID, articalID});
            if (cursor != null && cursor.moveToNext()) {
                do {
                    orgArtical = new OrgArtical();
                    orgArtical.setOrgId(oID);
                    orgArtical.setPubTime(cursor.getLong(2));
                    orgArtical.setContentId(cursor.getString(0));
                    orgArtical.setTitle(cursor.getString(6));
                    orgArtical.setPublisherId(cursor.getInt(4));
                    orgArtical.setLogo(cursor.getString(7));
                    orgArtical.setUrl(cursor.getString(8));
                    orgArtical.setReaded(cursor.getInt(10) == 1);
                    orgArtical.setContentType(cursor.getInt(9));
                    orgArtical.setIsHasDetail(cursor.getInt(14));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return orgArtical;
    }

    @Override
    public void deleteOneOrg(SQLiteDatabase db, String orgID) {

        // Uses the caller's db and does not catch, like the other transaction-bound overloads.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "OrgArticalTable", "ORG_ID");
        db.execSQL(sql, new Object[]{orgID});
    }

    public void clearOrgArticals(String orgID, SQLiteDatabase db) {

        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "OrgArticalTable", "ORG_ID");

        db.execSQL(sql, new Object[]{orgID});
    }

    public void clearOrgArticals(String orgID) {
        String sql =
                String.format(Locale.getDefault(), "delete from %s where %s = ?",
                        "OrgArticalTable", "ORG_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {
            db.execSQL(sql, new Object[]{orgID});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isEmpty(String orgId) {
        String sql =
                String.format(Locale.getDefault(), "select count(*) from %s where %s = ?",
                        "OrgArticalTable", "ORG_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{orgId});
            // count(*) always yields one row, and the method returns true only when that count is
            // 0. If the query throws, control falls through to return false, which reports the org
            // as not empty.
            if (cursor != null && cursor.moveToFirst()) {
                int value = cursor.getInt(0);
                return value == 0;
            }
        } catch (Exception pE) {
            pE.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
