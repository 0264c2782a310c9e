/*
 * Keeps friend invitations in a local table reached through one shared instance, with one row per
 * inviting user keyed by user ID, holding the name, a timestamp stored as text, a processing
 * status and a read flag. Callers run createTable or updateTable before any other call, and every
 * other method fetches the database from DatabaseManager each time. Inserting replaces any earlier
 * row for the same user, and reads return rows newest timestamp first. Errors are caught and
 * logged or printed, so a failure shows up as an unchanged list, null, zero or false instead of an
 * exception.
 */
package com.dravivan.sdklib.module.friend.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.friend.local.Interface.IFriendInviteTable;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInvite;
import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

/**
 * Package-private, so code outside this package reaches it only through getInstance and the
 * interface.
 */
class FriendInviteTable implements IFriendInviteTable {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static FriendInviteTable instance = null;

    /**
     * 表名
     */
    final static String TABLE_NAME = "FriendInviteTable";

    /**
     * 用户ID、用户名字、时间戳、邀请处理状态（0-未处理）、已读状态
     */
    private static final String UID_2 = "UID";
    /**
     * The *_INDEX values are positions in a "select *" row, so they must follow the column order
     * in createTable; reordering the columns there shifts every read.
     */
    private static final int UID_INDEX_2 = 0;
    private static final String UNAME_2 = "UNAME";
    private static final int UNAME_INDEX_2 = 1;
    private static final String TIMESTAMP_2 = "TIMESTAMP";
    private static final int TIMESTAMP_INDEX_2 = 2;
    /**
     * A value of 0 means not yet processed; haveUnAgree, existNotProcRecord and the list and
     * single-user updateInviteStatus overloads all filter on 0.
     */
    private static final String STATUS = "status";
    private static final int STATUS_INDEX = 3;
    private static final String READ_STATUS = "READ_STATUS"; //0:未读 1:已读
    /**
     * Never copied into FriendInvite; it is only counted by queryInviteCount and overwritten for
     * all rows by updateInviteReadStatus.
     */
    private static final int READ_STATUS_INDEX = 4;

    private FriendInviteTable() {
    }

    /**
     * Synchronized so two threads calling at the same time cannot both see null and create two
     * instances.
     */
    public static synchronized FriendInviteTable getInstance() {
        if (instance == null) {
            instance = new FriendInviteTable();
        }
        return instance;
    }


    @Override
    public void createTable(SQLiteDatabase database) {
        // 创建好友邀请表
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS " + "%s (" + "%s INTEGER PRIMARY KEY NOT NULL, " + "%s TEXT NOT NULL, " + "%s TEXT NOT NULL," + "%s INTEGER default 0, "  + "%s INTEGER default 0)",
                TABLE_NAME, UID_2, UNAME_2, TIMESTAMP_2, STATUS, READ_STATUS);
        YLog.d(sql);
        // IF NOT EXISTS makes repeat calls harmless. Because UID is the primary key, a second
        // insert for the same user would fail, which is why insertInvite deletes first.
        database.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        // Only re-runs the create statement, so an existing table keeps its current columns.
        createTable(database);
    }

    @Override
    public void insertInvite(int userId, String userName) {
        // 先删后插
        delInviteByUserId(userId);

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // READ_STATUS is left out, so a new invite takes its default of 0 and is counted as unread
        // by queryInviteCount.
        String sql = String.format(Locale.getDefault(), "insert into %s (%s, %s, %s,%s) values (?,?,?,?)", TABLE_NAME, UID_2, UNAME_2, TIMESTAMP_2, STATUS);
        YLog.d(sql);
        try {
            // The user ID goes in as a string, and the INTEGER column converts a string like "42"
            // to 42. The timestamp is kept as text, and status starts at 0.
            database.execSQL(sql, new Object[]{String.valueOf(userId), userName, String.valueOf(DateUtil.currentTime()), 0});
        } catch (Exception e) {
            // The delete has already run by this point, so if the insert fails, no row is left for
            // this user.
            e.printStackTrace();
        }
    }

    @Override
    public void queryInvitesNotify(List<INotifyEntry> invites) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // TIMESTAMP is a TEXT column, so rows are sorted as strings. This matches numeric order
        // only while all values have the same number of digits; for example, "999" sorts above
        // "1000".
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc", TABLE_NAME, TIMESTAMP_2);
        YLog.d(sql);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            // moveToFirst returns false on an empty table, so the list is left unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    FriendInvite invite = new FriendInvite();
                    invite.setUserId(cursor.getInt(UID_INDEX_2));
                    invite.setUserName(cursor.getString(UNAME_INDEX_2));
                    invite.setTimestamp(cursor.getString(TIMESTAMP_INDEX_2));
                    invite.setStatus(cursor.getInt(STATUS_INDEX));
                    invites.add(invite);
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

    @Override
    public synchronized INotifyEntry queryNotifyTimestampMAX() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc limit 1", TABLE_NAME, TIMESTAMP_2);
        Cursor cursor = null;
        YLog.d(sql);
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                FriendInvite invite = new FriendInvite();
                invite.setUserId(cursor.getInt(UID_INDEX_2));
                invite.setUserName(cursor.getString(UNAME_INDEX_2));
                invite.setTimestamp(cursor.getString(TIMESTAMP_INDEX_2));
                invite.setStatus(cursor.getInt(STATUS_INDEX));
                return invite;
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public void queryInvites(List<FriendInvite> invites) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "select * from %s order by %s desc", TABLE_NAME, TIMESTAMP_2);
        YLog.d(sql);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    FriendInvite invite = new FriendInvite();
                    invite.setUserId(cursor.getInt(UID_INDEX_2));
                    invite.setUserName(cursor.getString(UNAME_INDEX_2));
                    invite.setTimestamp(cursor.getString(TIMESTAMP_INDEX_2));
                    invite.setStatus(cursor.getInt(STATUS_INDEX));
                    invites.add(invite);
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

    @Override
    public int queryInviteCount() {
        int count = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Counts unread rows across all users. Locale.US keeps %d as plain ASCII digits; the
        // statements that use the default locale format only %s values.
        String sql = String.format(Locale.US,"select count(*) from %s where %s=%d", TABLE_NAME, READ_STATUS, 0);
        YLog.d(sql);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    @Override
    public boolean haveUnAgree(int userId) {
        int count = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Because UID is the primary key, the count can only be 0 or 1, so the result is true
        // exactly when this user's row is still unprocessed.
        String sql = String.format(Locale.US,"select count(*) from %s where %s = %d and %s =%d", TABLE_NAME, UID_2, userId,STATUS,0);
        YLog.d(sql);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count > 0;
    }

    @Override
    public void delInviteByUserId(int ruid) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Numbers are written straight into the SQL, since %d under Locale.US produces only digits
        // and a minus sign. A user with no row is simply a no-op.
        String sql = String.format(Locale.US, "delete from %s where %s = %d", TABLE_NAME, UID_2, ruid);
        YLog.d(sql);
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateInviteStatus(int ruid, int status) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Writes any status value given, and changes nothing when no row has this UID.
        String sql = String.format(Locale.US, "update %s set %s=%d where %s = %d ", TABLE_NAME, STATUS, status, UID_2, ruid);
        YLog.d(sql);
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateInviteReadStatus(int readstatus) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // There is no WHERE clause, so every row gets the new read status.
        String sql = String.format(Locale.US, "update %s set %s=%d ", TABLE_NAME, READ_STATUS, readstatus);
        YLog.d(sql);
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized boolean existNotProcRecord(int ruid) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Checks the same condition as haveUnAgree, but counts the returned rows with getCount
        // instead of using count(*).
        String sql = String.format(Locale.US, "select %s from %s where %s=%d and %s=%d", UID_2, TABLE_NAME, UID_2, ruid, STATUS, 0);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor == null) {
                return false;
            }
            int count = cursor.getCount();
            if (count > 0) {
                return true;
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
    @Deprecated
    public synchronized void updateInviteStatus(List<Integer> friendIds) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Reads the UIDs of all unprocessed rows and sets status 1 for those found in friendIds.
        // For example, with rows 5 and 9 at status 0 and friendIds [9, 12], only row 9 changes.
        String sql = String.format(Locale.US, "select %s from %s where %s=%d", UID_2, TABLE_NAME, STATUS, 0);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String uId = cursor.getString(0);
                    if (uId != null) {
                        // The integer column is read as text and parsed back. Boxing i lets
                        // List.contains compare it with Integer.equals.
                        int i = Integer.parseInt(uId);
                        if (friendIds.contains(i)) {
                            // Each match runs its own UPDATE through the two-argument overload
                            // while this cursor is still open.
                            updateInviteStatus(Integer.valueOf(uId), 1);
                        }
                    }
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


    @Override
    public synchronized void updateInviteStatus(int userId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Same scan as the list overload, but for one user; the result equals updating that UID
        // only if its status is 0.
        String sql = String.format(Locale.US, "select %s from %s where %s=%d", UID_2, TABLE_NAME, STATUS, 0);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String uId = cursor.getString(0);
                    if (uId != null && userId == Integer.parseInt(uId) ) {
                        updateInviteStatus(Integer.valueOf(uId), 1);
                    }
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
