/*
 * Stores per-user extra profile fields (sex, birthday, signature, display id and a local flag) in
 * one SQLite table keyed by IID, through a process-wide singleton that gets its database from
 * DatabaseManager for most calls. Reads join this table onto UserBasicInfoTable with a left outer
 * join and map each combined row into UserEntity by column position. Writes come in three kinds.
 * Bulk id seeding and bulk updates go through DbTxUtils.executeInTx. Single-row upserts check
 * isUserExist before inserting or updating. Single-field setters change one column. Most failures
 * are logged or printed and swallowed rather than thrown.
 */
package com.dravivan.sdklib.module.friend.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.friend.local.Interface.IUserExtraInfoTable;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 用户额外信息表
 */

class UserExtraInfoTable implements IUserExtraInfoTable {

    /**
     * Created lazily by getInstance and null until the first call.
     */
    private static UserExtraInfoTable instance;

    private static final String TAG = "UserExtraInfoTable";

    private UserExtraInfoTable(){

    }

    /**
     * Synchronized so two threads racing on the first call cannot each build a separate instance.
     */
    public static synchronized UserExtraInfoTable getInstance() {
        if (instance == null) {
            instance = new UserExtraInfoTable();
        }

        return instance;
    }

    @Override
    public void createTable(final SQLiteDatabase database) {
        // CREATE TABLE IF NOT EXISTS does nothing when the table is already there, so updateTable
        // can call it unconditionally. A row inserted with only IID reads back SEX, BIRTHDAY,
        // DISPLAY_ID and LOCAL_EXTRA_INFO_FLAG as 0 from the defaults, and USER_SIGN as NULL.
        String createSql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY NOT NULL, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s TEXT, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0)",
                "UserExtraInfoTable", "IID",
                "SEX", "BIRTHDAY",
                "USER_SIGN", "DISPLAY_ID",
                "LOCAL_EXTRA_INFO_FLAG");
        YLog.d(createSql);
        database.execSQL(createSql);
    }

    @Override
    public void updateTable(final SQLiteDatabase database) {
        // Creates the table first, so a database that never had it gets the full column set. In
        // that case the column check below finds the flag column and skips the ALTER.
        createTable(database);
        //检测是否有这个字段
        if (!DatabaseManager.fieldExist(database,
                "UserExtraInfoTable",
                "LOCAL_EXTRA_INFO_FLAG")){
            // Only reached for an existing table that lacks the flag column. SQLite rejects adding
            // a column that already exists, so the check above keeps this statement from failing
            // on a second run.
            String updateSql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD %s TEXT",
                    "UserExtraInfoTable",
                    "LOCAL_EXTRA_INFO_FLAG");
            database.execSQL(updateSql);
        }
    }

    @Override
    public UserEntity queryUserDetail(int iid) {
        // Pre-set with the requested id, so the caller gets a non-null entity carrying iid even
        // when no row matches or the query throws.
        UserEntity userEntity = new UserEntity();
        userEntity.setUserId(iid);

        // The left outer join keeps a user who has a basic row but no extra row; the extra columns
        // then come back as NULL. A user with no basic row yields no result, and only the preset
        // id is returned.
        String sql = String.format(Locale.getDefault(),
                "SELECT * FROM %s A LEFT OUTER JOIN %s B on A.%s = B.%s WHERE A.%s = %s",
                "UserBasicInfoTable", "UserExtraInfoTable",
                "IID", "IID", "IID", iid);
        YLog.d(sql);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);
            // Only the first row is mapped into the entity.
            if (cursor!=null && cursor.moveToFirst()) {
                setData(userEntity, cursor);
                YLog.d(userEntity.toString());
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return userEntity;
    }

    @Override
    public synchronized void syncIIds(final List<Integer> iids, final boolean isDelFirst) {
        // The runner receives the database to write through, and every insert in the loop uses it,
        // so the whole seeding runs within one executeInTx call.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                //先清空此表
                if (isDelFirst) {
                    // Discards all stored extras before reseeding. deleteAll is synchronized on
                    // the same instance this synchronized method already holds, so re-entering it
                    // does not block.
                    deleteAll();
                }

                for (int i = 0; i < iids.size(); i++) {
                    // Ids already present are skipped, so their existing extras survive a sync
                    // without isDelFirst. A new row gets only IID plus the column defaults.
                    // Example: with rows for 5 and 7 and iids [5, 9], only 9 is inserted.
                    if (!isUserExist(iids.get(i))) {
                        // Locale.US keeps %d as ASCII digits whatever the device locale is.
                        String insertSql = String.format(Locale.US, "insert into %s (%s) values (%d)",
                                "UserExtraInfoTable", "IID",
                                iids.get(i));
                        YLog.d(insertSql);
                        database.execSQL(insertSql);
                    }
                }
            }
        });
    }

    @Override
    public boolean isUserExist(int iid) {
        String sql = String.format(Locale.US, "select count(*) from %s where %s = %d",
                "UserExtraInfoTable", "IID",
                iid);
        YLog.d(sql);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;

        boolean result = false;
        try {
            cursor = database.rawQuery(sql, null);
            // count(*) without GROUP BY always returns one row, so result is true only when that
            // count is above zero. A query failure leaves it false, which insertOrUpdateOne then
            // treats as a missing user.
            if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0) {
                result = true;
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    private synchronized void deleteAll() {
        // Removes every row but keeps the table itself; errors are printed and swallowed.
        String sql = String.format(Locale.getDefault(), "delete from %s",
                "UserExtraInfoTable");
        YLog.d(sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateUserExtraInfo(final List<UserEntity> userEntities) {
        // Built once outside the runner and reused for each entity. Unlike the single-entity
        // overload, this batch form leaves LOCAL_EXTRA_INFO_FLAG untouched.
        final String sql = String.format(Locale.getDefault(), "update %s set %s = ?, %s = ?, %s = ?, %s = ? where %s = ?",
                "UserExtraInfoTable",
                "SEX", "BIRTHDAY",
                "USER_SIGN", "DISPLAY_ID",
                "IID");
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                for (int i = 0; i < userEntities.size(); i++) {
                    YLog.d(sql);
                    // An entity whose id has no row matches nothing and is skipped without being
                    // inserted. All values bind as strings, and the INTEGER column affinity
                    // converts the numeric ones.
                    database.execSQL(sql,
                            new String[]{String.valueOf(userEntities.get(i).getSexFlag()),
                                    userEntities.get(i).getBirthday(),
                                    userEntities.get(i).getSignature(),
                                    userEntities.get(i).getDisplayId(),
                                    String.valueOf(userEntities.get(i).getUserId())});
                }
            }
        });
    }

    @Override
    public void insertOrUpdateOne(UserEntity entity) {
        // Picks insert or update from an existence check. Both branches write the same four fields
        // and set the flag to UserEntity.LOCAL_HAS_EXTRA.
        if (!isUserExist(entity.getUserId())) {
            insert(entity);
        } else {
            updateUserExtraInfo(entity);
        }
    }

    @Override
    public void updateUserExtraInfo(UserEntity userEntity) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s = ?, %s = ?, %s = ?, %s = ?, %s = ? where %s = ?",
                "UserExtraInfoTable", "SEX", "BIRTHDAY",
                "USER_SIGN", "DISPLAY_ID", "LOCAL_EXTRA_INFO_FLAG",
                "IID");
        YLog.d(sql);
        try {
            // Also stamps LOCAL_EXTRA_INFO_FLAG with UserEntity.LOCAL_HAS_EXTRA, marking the row
            // as carrying extras locally.
            database.execSQL(sql, new String[]{String.valueOf(userEntity.getSexFlag()),
                    userEntity.getBirthday(),
                    userEntity.getSignature(),
                    userEntity.getDisplayId(),
                    String.valueOf(UserEntity.LOCAL_HAS_EXTRA),
                    String.valueOf(userEntity.getUserId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void insert(UserEntity userEntity) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Column order differs from the update statements: IID is fifth and the flag sixth, so the
        // bound array must follow this list.
        String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?)",
                "UserExtraInfoTable", "SEX", "BIRTHDAY",
                "USER_SIGN", "DISPLAY_ID", "IID", "LOCAL_EXTRA_INFO_FLAG");
        YLog.d(sql);
        try {
            database.execSQL(sql, new String[]{String.valueOf(userEntity.getSexFlag()),
                    userEntity.getBirthday(),
                    userEntity.getSignature(),
                    userEntity.getDisplayId(),
                    String.valueOf(userEntity.getUserId()),
                    String.valueOf(UserEntity.LOCAL_HAS_EXTRA)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateSex(int iid, Integer sexFlag) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?",
                "UserExtraInfoTable", "SEX",
                "IID");
        YLog.d(sql);
        try {
            // sexFlag is boxed, and String.valueOf on a null Integer binds the text "null", not
            // SQL NULL.
            database.execSQL(sql, new String[]{String.valueOf(sexFlag), String.valueOf(iid)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateExtraInfoFlag(int userId, int flag) {
        // Both numbers are formatted into the SQL with Locale.US rather than bound. A missing row
        // turns the update into a no-op.
        final String sql = String.format(Locale.US, "update %s set %s = %d where %s = %d",
                "UserExtraInfoTable", "LOCAL_EXTRA_INFO_FLAG",
                flag, "IID", userId);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateBirthday(int iid, String birthday) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?",
                "UserExtraInfoTable", "BIRTHDAY",
                "IID");
        YLog.d(sql);
        try {
            // Only BIRTHDAY changes; an id with no row matches nothing.
            database.execSQL(sql, new String[]{birthday, String.valueOf(iid)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateSignature(int iid, String signature) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?",
                "UserExtraInfoTable", "USER_SIGN",
                "IID");
        YLog.d(sql);
        try {
            // Only USER_SIGN changes; the other columns and the flag keep their values.
            database.execSQL(sql, new String[]{signature, String.valueOf(iid)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<UserEntity> queryAllUserDetail() {
        List<UserEntity> list = new ArrayList<>();
        // Without a WHERE clause this yields one entity per joined row. An empty basic table gives
        // an empty list, and a failure mid-scan returns the entities mapped so far.
        String sql = String.format(Locale.getDefault(), "SELECT * FROM %s A LEFT OUTER JOIN %s B on A.%s = B.%s",
                "UserBasicInfoTable", "UserExtraInfoTable", "IID", "IID");
        YLog.d(sql);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor!=null && cursor.moveToFirst()) {
                // A do-while loop, because moveToFirst has already positioned the cursor on the
                // first row.
                do {
                    UserEntity userEntity = new UserEntity();
                    setData(userEntity, cursor);
                    list.add(userEntity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * 给用户基本信息赋值
     * @param userEntity 用户基本信息对象
     * @param cursor cursor对象
     */
    private void setData(UserEntity userEntity, Cursor cursor) {
        // Reads by position rather than by name, since SELECT * over the join returns two IID
        // columns. Positions 7 to 11 follow the extra table's order SEX, BIRTHDAY, USER_SIGN,
        // DISPLAY_ID, LOCAL_EXTRA_INFO_FLAG offset by six. They therefore assume the basic table
        // contributes exactly six leading columns, and a column added to either table shifts these
        // indices.
        userEntity.setUserId(cursor.getInt(0));
        userEntity.setUserName(cursor.getString(1));
        userEntity.setHeadFlag(cursor.getInt(3));
        userEntity.setCellPhone(cursor.getString(2));
        userEntity.setPinyin(cursor.getString(4));
        userEntity.setHeadFileId(cursor.getString(5));
        userEntity.setSignature(cursor.getString(9));
        userEntity.setBirthday(cursor.getString(8));
        userEntity.setDisplayId(cursor.getString(10));
        userEntity.setSexFlag(cursor.getInt(7));
        userEntity.setLocalExtraInfoFlag(cursor.getInt(11));
    }
}
