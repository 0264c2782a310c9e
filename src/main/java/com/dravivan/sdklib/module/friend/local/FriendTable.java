/*
 * Keeps the set of friend user ids in a one-column SQLite table and joins it with
 * UserBasicInfoTable to build UserEntity results. One lazily created instance serves all callers,
 * and each method fetches the shared database from DatabaseManager rather than holding its own.
 * Writes go through insertOne and deleteOne, which first call isExist, so inserting a stored id or
 * deleting an absent one returns quietly. insertAll and partSync wrap those calls in a
 * transaction. Read methods map columns by position, so they rely on this table having exactly one
 * column ahead of the joined table's.
 */
package com.dravivan.sdklib.module.friend.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.friend.local.Interface.IFriendTable;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Description: 好友表操作
 */
class FriendTable implements IFriendTable {

    private static FriendTable instance;

    private FriendTable() {

    }

    /**
     * Synchronized so that two threads making the first call at once cannot each create an
     * instance.
     */
    public static synchronized FriendTable getInstance() {
        if (instance == null) {
            instance = new FriendTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // FRIEND_IID is the primary key, so an id can be stored only once, and IF NOT EXISTS makes
        // repeated calls harmless.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY)",
                "FriendTable", "FRIEND_IID");

        YLog.d(sql);

        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // An upgrade only makes sure the table exists; an existing table keeps its schema and
        // rows.
        createTable(db);
    }

    @Override
        public void insertAll(final List<Integer> iids) {
            // Each id goes through insertOne, so ids already stored, or repeated within the list,
            // are skipped rather than failing the batch.
            DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
                @Override
                public void run(SQLiteDatabase db) {
                    for (Integer iid : iids) {
                        insertOne(iid);
                    }
                }
            });
        }

    @Override
    public void insertOne(int fid) {
        // Checking first keeps a repeated id from reaching the primary-key constraint.
        if (isExist(fid)) {
            return;
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql = String
                .format(Locale.getDefault(),
                        "insert into %s (%s) values (%s)",
                        "FriendTable",
                        "FRIEND_IID",
                        fid);

        YLog.d(sql);

        // A failed insert is printed and swallowed, so the caller gets no signal and an enclosing
        // transaction still commits.
        try {

            db.execSQL(sql);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void partSync(List<Integer> addIids, List<Integer> deleteIids) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {

            // Adds run before deletes. An id in both lists, such as 7 in addIids and deleteIids,
            // is inserted and then removed, so it ends up absent. insertOne and deleteOne catch
            // their own errors, so only an exception thrown here, such as from a null list, skips
            // setTransactionSuccessful and rolls the batch back.
            db.beginTransaction();

            for (int i = 0; i < addIids.size(); i++) {
                insertOne(addIids.get(i));
            }

            for (int j = 0; j < deleteIids.size(); j++) {
                deleteOne(deleteIids.get(j));
            }

            db.setTransactionSuccessful();

        } finally {

            db.endTransaction();

        }
    }

    @Override
    public int deleteAll() {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "delete from %s", "FriendTable");

        YLog.d(sql);

        try {

            db.execSQL(sql);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;

    }

    @Override
    public List<UserEntity> queryAll() {

        List<UserEntity> users = new ArrayList<>();

        // The left outer join keeps every friend id even without a basic-info row. Such rows have
        // null joined columns, and SQLite sorts nulls first in ascending order, so they lead the
        // list.
        String sql = String.format(Locale.getDefault(),
                "select * from %s A left outer join %s B on A.%s = B.%s order by B.%s asc",
                "FriendTable", "UserBasicInfoTable",
                "FRIEND_IID", "IID", "PINYIN");

        YLog.d(sql);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;

        try {

            cursor = db.rawQuery(sql, null);

            if (null == cursor || !cursor.moveToFirst()) {
                return users;
            }
            do {

                UserEntity entity = new UserEntity();
                // select * puts FriendTable's single column at index 0 and the joined table's
                // columns from index 1 on. Index 1 is skipped and 2 to 6 are read by position, so
                // a change to either table's column order shifts these fields.
                entity.setUserId(cursor.getInt(0));
                entity.setUserName(cursor.getString(2));
                entity.setHeadFlag(cursor.getInt(4));
                entity.setCellPhone(cursor.getString(3));
                entity.setPinyin(cursor.getString(5));
                entity.setHeadFileId(cursor.getString(6));
                users.add(entity);

            } while (cursor.moveToNext());

        } catch (Exception e) {
            // If an error occurs mid-scan, the entities read so far are still returned.
            YLog.e(e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return users;

    }

    @Override
    public void deleteOne(int fid) {

        if (!isExist(fid)) {
            return;
        }

        // Locale.US keeps the %d output in ASCII digits, which the SQL text needs; some default
        // locales format other digits.
        String sql = String.format(Locale.US,
                "delete from %s where %s = %d", "FriendTable",
                "FRIEND_IID", fid);

        YLog.d(sql);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {

            // As in insertOne, a failure is printed and not rethrown.
            db.execSQL(sql);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isExist(int fid) {

        String sql = String.format(Locale.US,
                "select count(*) from %s where %s = %d",
                "FriendTable", "FRIEND_IID", fid);

        YLog.d(sql);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;

        try {

            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // count(*) yields one row, so a positive value means the id is stored. An
                    // empty cursor or any exception gives false.
                    if (cursor.getInt(0) > 0) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            YLog.e(e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;

    }

    @Override
    public UserEntity queryOne(int userId) {

        // Because the filter is on A.FRIEND_IID, an id missing from FriendTable yields null, while
        // a friend without a basic-info row still yields an entity.
        String sql = String.format(Locale.US,
                "select * from %s A left outer join %s B on A.%s = B.%s where A.%s = %d",
                "FriendTable", "UserBasicInfoTable",
                "FRIEND_IID", "IID", "FRIEND_IID", userId);

        YLog.d(sql);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;

        try {

            cursor = db.rawQuery(sql, null);

            if (null == cursor || !cursor.moveToFirst()) {
                return null;
            }
            UserEntity entity = new UserEntity();
            // Reads FRIEND_IID at index 0, as queryAll does, so the user id is kept even with no
            // matching basic-info row.
            entity.setUserId(cursor.getInt(0));
            // The columns are read at the same positions as in queryAll.
            entity.setUserName(cursor.getString(2));
            entity.setHeadFlag(cursor.getInt(4));
            entity.setCellPhone(cursor.getString(3));
            entity.setPinyin(cursor.getString(5));
            entity.setHeadFileId(cursor.getString(6));
            return entity;

        } catch (Exception e) {
            YLog.e(e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return null;

    }

}
