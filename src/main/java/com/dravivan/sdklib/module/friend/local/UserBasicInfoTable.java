/*
 * Keeps a local cache of users' basic profile data (id, nickname, phone number, head flag, pinyin,
 * head file id) in one SQLite table through WCDB, behind a lazily created singleton. Each read and
 * write fetches the shared database from DatabaseManager, and the batch methods wrap their loops
 * in DbTxUtils.executeInTx. Rows are keyed by IID, and insertOrUpdateOne picks insert or update by
 * first counting rows with that id through isUserExist. Reads map columns by position, so the
 * column order in createTable must match the cursor indexes used throughout. Most methods log and
 * swallow exceptions, then return null, false or an untouched result instead of throwing.
 */
package com.dravivan.sdklib.module.friend.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.friend.local.Interface.IUserBasicInfoTable;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Creates, upgrades and queries the user basic info table, using the column-name constants below
 * for every statement.
 */
class UserBasicInfoTable implements IUserBasicInfoTable {

    //-----------------------------------------
    // instance
    //-----------------------------------------
    private final String TAG = UserBasicInfoTable.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UserBasicInfoTable instance;

    private UserBasicInfoTable() {

    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances.
     */
    public synchronized static UserBasicInfoTable getInstance() {
        if (instance == null) {
            instance = new UserBasicInfoTable();
        }
        return instance;
    }


    //-----------------------------------------
    // 用户基本信息表
    //-----------------------------------------
    private static final String TABLE_NAME = "UserBasicInfoTable";
    /**
     * IID is the primary key. With select * the columns come back as IID 0, USER_NICK 1,
     * PHONE_NUMBER 2, HAS_HEAD 3, PINYIN 4, HEAD_FILE_ID 5, and every cursor read below depends on
     * that order.
     */
    private static final String IID = "IID";
    private static final String USER_NICK = "USER_NICK";
    private static final String PHONE_NUMBER = "PHONE_NUMBER";
    private static final String HAS_HEAD = "HAS_HEAD";
    private static final String PINYIN = "PINYIN";
    private static final String HEAD_FILE_ID = "HEAD_FILE_ID";

    /**
     * IF NOT EXISTS makes this a no-op when the table is already there, so calling it again is
     * harmless. HAS_HEAD defaults to 0 for rows inserted with only an id.
     */
    @Override
    public void createTable(SQLiteDatabase db) {
        String createTableSql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (" +
                        "%s INTEGER PRIMARY KEY NOT NULL, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s INTEGER DEFAULT 0, " +
                        "%s TEXT, " +
                        "%s TEXT)",
                UserBasicInfoTable.TABLE_NAME,
                UserBasicInfoTable.IID,
                UserBasicInfoTable.USER_NICK,
                UserBasicInfoTable.PHONE_NUMBER,
                UserBasicInfoTable.HAS_HEAD,
                UserBasicInfoTable.PINYIN,
                UserBasicInfoTable.HEAD_FILE_ID);
        YLog.d(createTableSql);
        db.execSQL(createTableSql);
    }

    /**
     * Only creates a missing table. A table that already exists keeps its current columns, since
     * no ALTER is issued.
     */
    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * Returns column 1 (USER_NICK) of the row with this id. Returns null when there is no such
     * row, when the stored nick is NULL, or when the query fails. Locale.US keeps the %d digits
     * ASCII inside the SQL.
     */
    @Override
    public String queryUserNick(int iid) {
        String querySql = String.format(Locale.US, "select * from %s where %s = %d", UserBasicInfoTable.TABLE_NAME, UserBasicInfoTable.IID, iid);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String nick = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(querySql, null);
            if (cursor != null && cursor.moveToFirst()) {
                nick = cursor.getString(1);
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return nick;
    }

    /**
     * Runs insertOrUpdateOne for each entity inside one transaction, so a list of 50 users costs
     * 50 existence checks plus 50 inserts or updates. The list must not be null, because size() is
     * called on it directly.
     */
    @Override
    public void updateUserBasicInfo(final List<UserEntity> users) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                for (int i = 0; i < users.size(); i++) {
                    UserEntity item = users.get(i);
                    insertOrUpdateOne(item);
                }
            }
        });
    }

    /**
     * Overwrites all five non-key columns of the row whose IID equals getUserId(). HAS_HEAD comes
     * from getHeadFlag() here but from isHasHead() in insertOne. When no row has that id, the
     * update changes nothing and nothing signals it.
     */
    @Override
    public void updateUserBasicInfo(UserEntity member) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String updateBasicSql = String.format(Locale.getDefault(), "update %s set %s = ?, %s = ?, %s = ?, %s = ?, %s = ? where %s = ?", UserBasicInfoTable.TABLE_NAME, UserBasicInfoTable.USER_NICK, UserBasicInfoTable.HAS_HEAD, UserBasicInfoTable.PHONE_NUMBER, UserBasicInfoTable.PINYIN, UserBasicInfoTable.HEAD_FILE_ID, UserBasicInfoTable.IID);
        YLog.d(updateBasicSql);
        try {
            // Every value is bound as a String. The id is bound as text such as "42" and still
            // matches the INTEGER key, because SQLite converts integer-looking text for columns
            // with integer affinity.
            database.execSQL(updateBasicSql, new String[]{member.getUserName(), String.valueOf(member.getHeadFlag()), member.getCellPhone(), member.getPinyin(), member.getHeadFileId(), String.valueOf(member.getUserId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup as queryUserNick, but returns column 2 (PHONE_NUMBER), with null meaning no row,
     * a NULL value or a failure.
     */
    @Override
    public String queryPhoneNumber(int iid) {
        String querySql = String.format(Locale.US, "select * from %s where %s = %d", UserBasicInfoTable.TABLE_NAME, UserBasicInfoTable.IID, iid);
        YLog.d(querySql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String number = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(querySql, null);
            if (cursor != null && cursor.moveToFirst()) {
                number = cursor.getString(2);
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return number;
    }

    /**
     * count(*) always yields exactly one row, so moveToFirst succeeds and the result is true when
     * the count is above 0. A failing query leaves flag false, which callers treat as "absent".
     */
    @Override
    public boolean isUserExist(int iid) {
        String querySql =
                String.format(Locale.US, "select count(*) from %s where %s = %d",
                        UserBasicInfoTable.TABLE_NAME,
                        UserBasicInfoTable.IID,
                        iid);
        YLog.d(querySql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        boolean flag = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(querySql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    flag = cursor.getInt(0) > 0;
                }
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * Adds an id-only row when none exists yet. The other text columns stay NULL and HAS_HEAD
     * takes its default 0.
     */
    @Override
    public void insertUser(int iid) {
        boolean userExist = isUserExist(iid);
        if (userExist) {
            return;
        }
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String insertSql = String.format(Locale.US,
                "insert into %s (%s) values (%d)",
                UserBasicInfoTable.TABLE_NAME, UserBasicInfoTable.IID, iid);
        YLog.d(insertSql);
        try {
            database.execSQL(insertSql);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Plain insert with no conflict clause. If the id already exists, the primary key rejects it,
     * and the exception is printed and swallowed, so callers wanting upsert behaviour go through
     * insertOrUpdateOne.
     */
    @Override
    public void insertOne(UserEntity entity) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        String insertSql = String.format(Locale.getDefault(),
                "insert into %s (%s, %s, %s, %s, %s, %s) values (?, ?, ?, ?, ?, ?)",
                UserBasicInfoTable.TABLE_NAME,
                UserBasicInfoTable.IID,
                UserBasicInfoTable.USER_NICK,
                UserBasicInfoTable.PHONE_NUMBER,
                UserBasicInfoTable.HAS_HEAD,
                UserBasicInfoTable.PINYIN,
                UserBasicInfoTable.HEAD_FILE_ID);
        YLog.d(insertSql);
        try {
            // text values are stored as their string form, "null" included
            database.execSQL(insertSql, new Object[]{
                    entity.getUserId(),
                    String.valueOf(entity.getUserNameOrIid()),
                    String.valueOf(entity.getCellPhone()),
                    entity.isHasHead() ? 1 : 0,
                    String.valueOf(entity.getPinyin()),
                    String.valueOf(entity.getHeadFileId())});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks, then writes. It relies on isUserExist returning false on error, in which case it
     * attempts an insert.
     */
    @Override
    public void insertOrUpdateOne(UserEntity entity) {
        boolean userExist = isUserExist(entity.getUserId());
        if (!userExist) {
            insertOne(entity);
        } else {
            updateUserBasicInfo(entity);
        }
    }

    /**
     * Deletes run before inserts inside one transaction, so an id found in both lists is first
     * removed and then re-added as an id-only row. Insert failures such as an existing key are
     * caught per id, so the loop goes on, while delete failures are not caught here.
     */
    @Override
    @Deprecated
    public void partSync(final List<Integer> addIds, final List<Integer> delIds) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                if (delIds != null && !delIds.isEmpty()) {
                    for (int i = 0; i < delIds.size(); i++) {
                        String deleteSql = String.format(Locale.US, "delete from %s where %s = %d", UserBasicInfoTable.TABLE_NAME, UserBasicInfoTable.IID, delIds.get(i));
                        YLog.d(deleteSql);
                        database.execSQL(deleteSql);
                    }
                }
                if (addIds != null && !addIds.isEmpty()) {
                    for (int i = 0; i < addIds.size(); i++) {
                        String insertSql = String.format(Locale.US,
                                "insert into %s (%s) values (%d)",
                                UserBasicInfoTable.TABLE_NAME, UserBasicInfoTable.IID, addIds.get(i));
                        YLog.d(insertSql);
                        try {
                            database.execSQL(insertSql);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds one UserEntity per row, sorted by PINYIN ascending. Returns null, not an empty list,
     * when the table is empty or the query fails.
     */
    @Override
    public List<UserEntity> queryAllUserBasicInfo() {
        String querySql = String.format(Locale.getDefault(), "select * from %s order by %s asc", UserBasicInfoTable.TABLE_NAME, UserBasicInfoTable.PINYIN);
        YLog.d(querySql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        List<UserEntity> users = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(querySql, null);
            if (cursor != null && cursor.moveToFirst()) {
                users = new ArrayList<>();
                do {
                    UserEntity entity = new UserEntity();
                    entity.setUserId(cursor.getInt(0));
                    entity.setUserName(cursor.getString(1));
                    // Index 3 is HAS_HEAD and index 2 is PHONE_NUMBER, so these setters follow the
                    // column order rather than the index order.
                    entity.setHeadFlag(cursor.getInt(3));
                    entity.setCellPhone(cursor.getString(2));
                    entity.setPinyin(cursor.getString(4));
                    entity.setHeadFileId(cursor.getString(5));

                    users.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }

    /**
     * Always returns a fresh entity. When no row matches, its fields stay as the new UserEntity
     * set them, so callers have to inspect the fields to tell found from missing.
     */
    @Override
    public UserEntity queryOne(int iid) {
        UserEntity entity = new UserEntity();
        String querySql = String.format(Locale.US, "select * from %s where %s = %d", UserBasicInfoTable.TABLE_NAME, UserBasicInfoTable.IID, iid);
        YLog.d(querySql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // The query runs outside the try, so an exception from rawQuery reaches the caller instead
        // of being logged.
        Cursor cursor = database.rawQuery(querySql, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                entity.setUserId(cursor.getInt(0));
                entity.setUserName(cursor.getString(1));
                entity.setHeadFlag(cursor.getInt(3));
                entity.setCellPhone(cursor.getString(2));
                entity.setPinyin(cursor.getString(4));
                entity.setHeadFileId(cursor.getString(5));
            }

        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entity;

    }

    /**
     * Fills the given entity in place. Ids of 0 or below are rejected with a log message before
     * any query runs, and an id with no row leaves the entity unchanged.
     */
    @Override
    public void queryOne(UserEntity entity) {
        if (entity.getUserId() <= 0) {
            YLog.e("please set userId first");
            return;
        }
        String querySql = String.format(Locale.US, "select * from %s where %s = %d", UserBasicInfoTable.TABLE_NAME, UserBasicInfoTable.IID, entity.getUserId());
        YLog.d(querySql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(querySql, null);
            if (cursor != null && cursor.moveToFirst()) {
                entity.setUserId(cursor.getInt(0));
                entity.setUserName(cursor.getString(1));
                entity.setHeadFlag(cursor.getInt(3));
                entity.setCellPhone(cursor.getString(2));
                entity.setPinyin(cursor.getString(4));
                entity.setHeadFileId(cursor.getString(5));
            }

        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Runs one lookup per id inside a transaction and appends the hits in input order. Missing ids
     * add nothing, so the result can be shorter than iids, and a repeated id such as [7, 7] adds
     * the same user twice. Because IID is the key, each inner loop yields at most one row.
     */
    @Override
    public List<UserEntity> queryAll(final List<Integer> iids) {
        final List<UserEntity> userList = new ArrayList<>();
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                for (int i = 0; i < iids.size(); i++) {
                    String querySql = String.format(Locale.US, "select * from %s where %s = %d", UserBasicInfoTable.TABLE_NAME, UserBasicInfoTable.IID, iids.get(i));
                    YLog.d(querySql);
                    Cursor cursor = database.rawQuery(querySql, null);

                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                UserEntity entity = new UserEntity();
                                entity.setUserId(cursor.getInt(0));
                                entity.setUserName(cursor.getString(1));
                                entity.setHeadFlag(cursor.getInt(3));
                                entity.setCellPhone(cursor.getString(2));
                                entity.setPinyin(cursor.getString(4));
                                entity.setHeadFileId(cursor.getString(5));

                                userList.add(entity);
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception e) {
                        YLog.e(e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

            }
        });

        return userList;
    }

    /**
     * Removes every row. Its only caller is syncIIds, which runs it before re-inserting ids.
     */
    private synchronized void deleteAll() {
        String sql = String.format(Locale.getDefault(), "delete from %s", UserBasicInfoTable.TABLE_NAME);
        YLog.d(sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * With drop set, the table is emptied first and every id is re-added as a bare row, so stored
     * nicks and phones are lost. Without drop, only ids missing from the table are inserted.
     * Insert errors here are not caught inside the runner.
     */
    @Override
    @Deprecated
    public synchronized void syncIIds(final List<Integer> ids, final boolean drop) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                if (drop) {
                    deleteAll();
                }
                for (int i= 0; i< ids.size(); i++) {
                    boolean userExist = isUserExist(ids.get(i));
                    if (!userExist) {
                        String insertSql = String.format(Locale.US,
                                "insert into %s (%s) values (%d)",
                                UserBasicInfoTable.TABLE_NAME, UserBasicInfoTable.IID, ids.get(i));
                        YLog.d(insertSql);
                        database.execSQL(insertSql);
                    }
                }

            }
        });
    }

    /**
     * Deleting an id that is not stored affects no rows and raises no error.
     */
    @Override
    public void deleteUser(int iid) {
        String deleteSql = String.format(Locale.US, "delete from %s where %s = %d", UserBasicInfoTable.TABLE_NAME, UserBasicInfoTable.IID, iid);
        YLog.d(deleteSql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            database.execSQL(deleteSql);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the nick only when the row with this id also has a nick containing condition, using
     * % wildcards on both sides, so "an" matches "Dan". Java string concatenation turns a null
     * condition into the pattern "%null%".
     */
    @Override
    public String queryUserNickByCondition(Integer iid, String condition) {
        String querySql = String.format(Locale.US, "select * from %s where %s = %d and %s like ?", UserBasicInfoTable.TABLE_NAME, UserBasicInfoTable.IID, iid, UserBasicInfoTable.USER_NICK);
        YLog.d(querySql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String nick = null;
        // The query runs outside the try, so an exception from rawQuery propagates instead of
        // being logged.
        Cursor cursor = database.rawQuery(querySql, new String[]{"%" + condition + "%"});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                nick = cursor.getString(1);
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return nick;
    }

    /**
     * Changes only USER_NICK. The id is bound as text and matched through SQLite's integer
     * affinity, like in updateUserBasicInfo.
     */
    @Override
    public void updateUserNick(int iid, String nick) {
        String updateSql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?", UserBasicInfoTable.TABLE_NAME, UserBasicInfoTable.USER_NICK, UserBasicInfoTable.IID);
        YLog.d(updateSql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            database.execSQL(updateSql, new String[] {nick, String.valueOf(iid)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends every user whose nick contains condition to the caller's list, ordered by PINYIN,
     * and clears nothing that is already in the list. An empty condition gives the pattern "%%",
     * which matches every row with a non-NULL nick.
     */
    @Override
    public void queryUsersByCondition(List<UserEntity> users, String condition) {
        String querySql = String.format(Locale.getDefault(), "select * from %s where %s like ? order by %s asc", UserBasicInfoTable.TABLE_NAME, UserBasicInfoTable.USER_NICK, UserBasicInfoTable.PINYIN);
        YLog.d(querySql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // The query runs outside the try, so a failing rawQuery throws to the caller.
        Cursor cursor = database.rawQuery(querySql, new String[] {"%" + condition + "%"});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    UserEntity entity = new UserEntity();
                    entity.setUserId(cursor.getInt(0));
                    entity.setUserName(cursor.getString(1));
                    entity.setHeadFlag(cursor.getInt(3));
                    entity.setCellPhone(cursor.getString(2));
                    entity.setPinyin(cursor.getString(4));
                    entity.setHeadFileId(cursor.getString(5));

                    users.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Stores isHasHead as passed, with no mapping to 0 or 1. Both numbers are formatted into the
     * SQL with Locale.US so the digits stay ASCII.
     */
    @Override
    public void updateHeadFlag(int iid, int isHasHead) {
        String updateSql = String.format(Locale.US, "update %s set %s = %d where %s = %d", UserBasicInfoTable.TABLE_NAME, UserBasicInfoTable.HAS_HEAD, isHasHead, UserBasicInfoTable.IID, iid);
        YLog.d(updateSql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            database.execSQL(updateSql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
