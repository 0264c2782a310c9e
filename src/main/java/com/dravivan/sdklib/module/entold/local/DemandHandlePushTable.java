/*
 * Stores the demands the current user launched, one row per DEMAND_ID, in a local SQLite table and
 * keeps their attachments in step through DemandAttachTable. insertToILaunched adds a demand and
 * its attachments only when the id is new. delDemandById and clearData also remove the matching
 * attachments; clearUnhandledData removes rows only. Queries filter by enterprise and by an
 * originator equal to the signed-in user's id from AuthManager, then rebuild entries by column
 * position in loadAnDemandHandleData. The single-column update methods rewrite one field for a
 * given id; only some methods are synchronized on the shared instance.
 */
package com.dravivan.sdklib.module.entold.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.auth.service.AuthManager;
import com.dravivan.sdklib.module.entold.local.Interface.IDemandHandlePushTable;
import com.dravivan.sdklib.yueyunsdk.entold.entities.DemandHandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

/**
 * 我发起的
 */

class DemandHandlePushTable implements IDemandHandlePushTable {

    private final static String TAG = DemandPushTable.class.getSimpleName();

    private static DemandHandlePushTable instance;

    private DemandHandlePushTable() {
    }

    public static synchronized DemandHandlePushTable getInstance() {
        if (instance == null)
            instance = new DemandHandlePushTable();
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Column order sets the cursor indexes read in loadAnDemandHandleData, from 0 for
        // DEMAND_ID to 9 for ENTERPRISE_ID. DEMAND_ID as TEXT PRIMARY KEY allows one row per
        // demand. %S upper-cases its argument, which is already upper-case.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (" +
                        "%s TEXT PRIMARY KEY, " +               //需求id
                        "%s INTEGER, " +    //处理结果
                        "%s INTEGER, " +          //声明处理时间
                        "%s INTEGER, " +                                //需求来源用户
                        "%s TEXT, " +                       //需求内容
                        "%s INTEGER, " +                        //需求处理者
                        "%s INTEGER, " +                          //类型
                        "%s INTEGER, " +                        //提交时间
                        "%s INTEGER, " +// 是否阅读  1阅读 0未阅读
                        "%S TEXT" +                               // 企业ID
                        ")", "DemandHandlePushTable",
                "DEMAND_ID",
                "DEMAND_HANDLE_RESULT",
                "DEMAND_HANDLE_TIME",
                "DEMAND_ORIGINATOR",
                "DEMAND_CONTENT",
                "DEMAND_HANDLER",
                "DEMAND_TYPE",
                "LAUNCH_TIME",
                "DEMAND_IS_READ",
                "ENTERPRISE_ID");
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
        // CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so a table lacking
        // ENTERPRISE_ID gets the column here. ALTER appends it last, which matches index 9 in
        // loadAnDemandHandleData.
        if (!DatabaseManager.fieldExist(db, "DemandHandlePushTable", "ENTERPRISE_ID")) {
            String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s TEXT",
                    "DemandHandlePushTable", "ENTERPRISE_ID");
            db.execSQL(sql);
        }
    }

    @Override
    public synchronized void insertToILaunched(DemandHandlePushEntry item) {
        String sql = String.format("insert into DemandHandlePushTable(%s, %s, %s, %s, %s, %s, %s, %s, %s, %s) values(?,?,?,?,?,?,?,?,?,?)",
                "DEMAND_ID",
                "DEMAND_HANDLE_RESULT",
                "DEMAND_HANDLE_TIME",
                "DEMAND_ORIGINATOR",
                "DEMAND_CONTENT",
                "DEMAND_HANDLER",
                "DEMAND_TYPE",
                "LAUNCH_TIME",
                "DEMAND_IS_READ",
                "ENTERPRISE_ID");
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            // Looks the id up first: an existing row is left unchanged and its attachments are not
            // touched, so a repeat of the same demand is ignored rather than updated.
            cursor = db.rawQuery("select * from DemandHandlePushTable where DEMAND_ID=?",
                    new String[]{item.getDemandId()});
            if (cursor.getCount() <= 0) {
                YLog.d(getClass().getName(), sql);
                db.execSQL(sql, new Object[]{
                        item.getDemandId(), item.getHandleResult(), item.getHandleTime(),
                        item.getOriginator(), item.getDesc(), item.getHandlerId(), item.getDemandType(),
                        item.getLaunchTime(), item.getIsRead(), item.getEnterpriseId()
                });

                // Runs only after the row insert succeeds, since a throwing insert jumps to the
                // catch. The attachment table replaces any rows it already holds for this id. A
                // null attachment list throws in there after the demand row is stored, and that
                // row stays.
                DemandAttachTable.getInstance().insertAttachs(item.getDemandId(), item.getAttaths());
            }

        } catch (Exception e) {
            // Failures are logged here and not rethrown. A null cursor also lands here through
            // getCount.
            YLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized void delDemandById(String demandId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", "DemandHandlePushTable",
                "DEMAND_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql, new Object[]{demandId});

        // Removes the demand's attachments after its row, taking this instance's lock and then the
        // attachment table's.
        DemandAttachTable.getInstance().delAttachByDemandId(demandId);
    }

    @Override
    public synchronized void clearData() {
        String sql = String.format(Locale.getDefault(), "delete from %s", "DemandHandlePushTable");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);

        // Empties the attachment table as well, so no attachment outlives its demand row.
        DemandAttachTable.getInstance().delAllAttachs();
    }

    /**
     * 查询未阅读数量
     */
    @Override
    public synchronized int queryNotReadCount(String enterpriseId) {
        int selfId = AuthManager.getService().getSelfId();
        // Counts the user's launched demands that have a nonzero handle result and DEMAND_IS_READ
        // 0. Locale.ROOT keeps the %d numbers in ASCII digits; for example, selfId 1001 ends the
        // query with DEMAND_ORIGINATOR = 1001. A null enterpriseId becomes the text "null" through
        // String.valueOf, so rows whose ENTERPRISE_ID is NULL are never counted.
        String sql = String.format(Locale.ROOT,
                "select count(*) from %s where %s = %d and %s != %d and %s = ? and %s = %d",
                "DemandHandlePushTable", "DEMAND_IS_READ",
                0, "DEMAND_HANDLE_RESULT", 0, "ENTERPRISE_ID",
                "DEMAND_ORIGINATOR", selfId);
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, new String[]{String.valueOf(enterpriseId)});
        if (cursor == null) {
            return 0;
        }
        try {
            // count(*) yields one row; the zero returns cover an empty cursor, a null cursor or a
            // caught error.
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } catch (Exception e) {
            YLog.e(TAG, e);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 查询我发起的
     */
    @Override
    public synchronized void queryILaunched(List<DemandHandlePushEntry> list, int handleResult, String enterpriseId) {
        int selfId = AuthManager.getService().getSelfId();
        String sql;
        // handleResult 0 selects unhandled demands. Any other value selects every handled one
        // regardless of its exact result. Both sort by LAUNCH_TIME, newest first.
        if (handleResult == 0) {
            sql = String.format(Locale.ROOT, "select * from %s where %s = %d and %s = ? and %s = %d order by %s desc",
                    "DemandHandlePushTable", "DEMAND_HANDLE_RESULT", 0,
                    "ENTERPRISE_ID",
                    "DEMAND_ORIGINATOR", selfId, "LAUNCH_TIME");
        } else {
            sql = String.format(Locale.ROOT, "select * from %s where %s != %d and %s = ? and %s = %d order by %s desc",
                    "DemandHandlePushTable", "DEMAND_HANDLE_RESULT", 0,
                    "ENTERPRISE_ID",
                    "DEMAND_ORIGINATOR", selfId, "LAUNCH_TIME");
        }
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, new String[]{String.valueOf(enterpriseId)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        DemandHandlePushEntry entry = loadAnDemandHandleData(cursor);
                        // Entries are appended, so anything already in the caller's list stays
                        // ahead of them.
                        list.add(entry);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                YLog.e(TAG, e);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * 获取需求
     */
    private DemandHandlePushEntry loadAnDemandHandleData(Cursor cursor) {
        // Reads by position, so it depends on the SELECT * column order set in createTable and
        // updateTable.
        DemandHandlePushEntry item = new DemandHandlePushEntry();
        item.setDemandId(cursor.getString(0));
        item.setHandleResult(cursor.getInt(1));
        item.setHandleTime(cursor.getLong(2));
        item.setOriginator(cursor.getInt(3));
        item.setDesc(cursor.getString(4));
        item.setHandlerId(cursor.getInt(5));
        item.setDemandType(cursor.getInt(6));
        item.setLaunchTime(cursor.getLong(7));
        item.setIsRead(cursor.getInt(8));
        item.setEnterpriseId(cursor.getString(9));

        return item;
    }

    @Override
    public void updateHandleResult(String demandId, int handleResult) {
        // The number is concatenated into the SQL while the id is bound; an unknown id updates
        // nothing. This and the other single-column updates are not synchronized, so they do not
        // wait for the instance lock.
        String sql = "update DemandHandlePushTable set DEMAND_HANDLE_RESULT" +
                "=" + handleResult + " where DEMAND_ID=?";
        DatabaseManager.getInstance().getDatabase().execSQL(sql, new Object[]{demandId});
    }

    @Override
    public void updateIsRead(String demandId, int isRead) {
        String sql = "update DemandHandlePushTable set DEMAND_IS_READ" +
                "=" + isRead + " where DEMAND_ID=?";
        DatabaseManager.getInstance().getDatabase().execSQL(sql, new Object[]{demandId});
    }

    @Override
    public void updateDemandTime(String demandId, long time) {
        String sql = "update DemandHandlePushTable set DEMAND_HANDLE_TIME" +
                "=" + time + " where DEMAND_ID=?";
        DatabaseManager.getInstance().getDatabase().execSQL(sql, new Object[]{demandId});
    }

    @Override
    public synchronized void updateContent(String demandId, String content) {

    }

    @Override
    public synchronized boolean exist(String demandId) {
        String sql = "select * from DemandHandlePushTable where DEMAND_ID=?";
        // True as soon as a row with this id exists; a null cursor, no row or a caught error gives
        // false.
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, new String[]{String.valueOf(demandId)});
        if (cursor == null) {
            return false;
        }
        try {
            if (cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            YLog.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public void updateOriginator(String demandId, int originator) {
        String sql = "update DemandHandlePushTable set " +
                "DEMAND_ORIGINATOR" +
                "=" + originator + " where DEMAND_ID=?";
        DatabaseManager.getInstance().getDatabase().execSQL(sql, new Object[]{demandId});
    }

    @Override
    public void updateDesc(String demandId, String desc) {
        String sql = "update DemandHandlePushTable set " +
                "DEMAND_CONTENT=?" +
                " where DEMAND_ID=?";
        // The description is bound as a parameter, so quotes in the text need no escaping.
        DatabaseManager.getInstance().getDatabase().execSQL(sql, new Object[]{desc, demandId});
    }

    @Override
    public void updateHandlerId(String demandId, int handlerId) {
        String sql = "update DemandHandlePushTable set " +
                "DEMAND_HANDLER=" + handlerId +
                " where DEMAND_ID=?";
        DatabaseManager.getInstance().getDatabase().execSQL(sql, new Object[]{demandId});
    }

    @Override
    public void updateDemandType(String demandId, int type) {
        String sql = "update DemandHandlePushTable set " +
                "DEMAND_TYPE=" + type +
                " where DEMAND_ID=?";
        DatabaseManager.getInstance().getDatabase().execSQL(sql, new Object[]{demandId});
    }

    @Override
    public void updateLaunchTime(String demandId, long time) {
        String sql = "update DemandHandlePushTable set " +
                "LAUNCH_TIME=" + time +
                " where DEMAND_ID=?";
        DatabaseManager.getInstance().getDatabase().execSQL(sql, new Object[]{demandId});
    }

    @Override
    public synchronized void clearUnhandledData() {
        // Removes only rows with DEMAND_HANDLE_RESULT 0. Unlike clearData it leaves
        // DemandAttachTable as it is.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = 0", "DemandHandlePushTable",
                "DEMAND_HANDLE_RESULT");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }
}
