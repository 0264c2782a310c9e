/*
 * Stores group rows (id, name, sponsor id, type) in a local SQLite table through WCDB and reads
 * them back. A lazily created singleton does the work. Writes run either inside DbTxUtils
 * transactions or directly on the database from DatabaseManager. Reads turn each cursor row into a
 * GroupEntity or ChatBox by column position and append it to a list the caller passes in. Inserts
 * first delete any row with the same id, so an insert replaces the row. The read and update
 * methods catch exceptions and print them, returning empty results, 0, -1, false or null instead
 * of throwing.
 */
package com.dravivan.sdklib.module.group.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.group.local.Interface.IGroupTable;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Package-private; GroupTableManager hands this class out as an IGroupTable.
 */
class GroupTable implements IGroupTable {

    /**
     * Stays null until the first getInstance call, and is shared by every caller after that.
     */
    private static GroupTable instance;

    private GroupTable() {
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops a second
     * instance being built when two threads pass the outer check at the same time.
     */
    public static GroupTable getInstance() {
        if (instance == null) {
            synchronized (GroupTable.class) {
                if (instance == null) {
                    instance = new GroupTable();
                }
            }
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        // The column order here (GROUP_ID, GROUP_NAME, SPONSOR_ID, GROUP_TYPE) is the order the
        // readers below rely on through cursor indexes 0 to 3. Because GROUP_ID is the primary
        // key, each group id has at most one row.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT NOT NULL, %s INTEGER NOT NULL, %s INTEGER)",
                "GroupTable", "GROUP_ID", "GROUP_NAME"
                , "SPONSOR_ID", "GROUP_TYPE");
        YLog.d(sql);
        database.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        // IF NOT EXISTS makes this a no-op when the table already exists, so an upgrade never
        // changes existing columns.
        createTable(database);
    }

    @Override
    public void insertOne(String groupId, String groupName, int sponsorId, int type) {
        // The delete and the insert both run in the one transaction that DbTxUtils passes in.
        // Deleting first avoids a primary-key clash on GROUP_ID when the group is already stored.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                deleteOne(groupId, database);
                String sql = String.format(Locale.getDefault(),
                        "insert into %s (%s,%s,%s,%s) values (?,?,?,?)", "GroupTable"
                        , "GROUP_ID", "GROUP_NAME"
                        , "SPONSOR_ID", "GROUP_TYPE");
                database.execSQL(sql, new Object[]{groupId, groupName, sponsorId, type});
            }
        });
    }

    @Override
    public void insertOne(GroupEntity entity) {
        insertOne(entity.getGroupId(), entity.getGroupName(), entity.getSponsorId(), entity.getType());
    }

    /**
     * Uses the caller's open database, so insertAll can write many rows under a single transaction
     * instead of one transaction per row.
     */
    private void insertOne(GroupEntity entity, SQLiteDatabase database) {
        insertOne(entity.getGroupId(), entity.getGroupName(), entity.getSponsorId(), entity.getType(), database);
    }

    /**
     * Same delete-then-insert as the public overload, but it opens no transaction of its own, so
     * the caller has to supply one.
     */
    private void insertOne(String groupId, String groupName, int sponsorId, int type, SQLiteDatabase database) {
        deleteOne(groupId, database);
        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s) values (?,?,?,?)", "GroupTable"
                , "GROUP_ID", "GROUP_NAME"
                , "SPONSOR_ID", "GROUP_TYPE");
        database.execSQL(sql, new Object[]{groupId, groupName, sponsorId, type});
    }

    @Override
    public void insertAll(final List<GroupEntity> groups) {
        // A null or empty list returns before any transaction is opened.
        if (null == groups || groups.isEmpty()) return;
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                // If the list holds the same group id twice, the later entry wins, because its
                // insert deletes the row the earlier entry wrote.
                for (int i = 0; i < groups.size(); i++) {
                    insertOne(groups.get(i), database);
                }
            }
        });
    }


    /**
     * Catches nothing, so a failure propagates to the transaction runner that called it.
     */
    public void deleteOne(String groupId, SQLiteDatabase database) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", "GroupTable",
                "GROUP_ID");
        YLog.d(sql);
        database.execSQL(sql, new Object[]{groupId});
    }


    /**
     * Runs directly on the shared database outside any transaction. A failure is printed and
     * swallowed.
     */
    @Override
    public void deleteOne(String groupId) {
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?", "GroupTable",
                "GROUP_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        try {
            database.execSQL(sql, new Object[]{groupId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to the list without clearing it. If an error occurs partway, the rows read before it
     * stay in the list.
     */
    @Override
    public void queryAll(List<GroupEntity> list) {
        String sql = String.format(Locale.getDefault(), "select * from %s ",
                "GroupTable");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    GroupEntity entity = new GroupEntity();
                    // select * returns columns in createTable order, which is what makes these
                    // fixed indexes line up.
                    entity.setGroupId(cursor.getString(0));
                    entity.setGroupName(cursor.getString(1));
                    entity.setSponsorId(cursor.getInt(2));
                    entity.setType(cursor.getInt(3));
                    list.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public void queryGroupsByNameCondition(List<GroupEntity> list, String name) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s like ?", "GroupTable"
                , "GROUP_NAME");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            // The name is wrapped in % on both sides, so "dev" matches "Android dev team". A % or
            // _ inside name is not escaped and also acts as a wildcard.
            cursor = database.rawQuery(sql, new String[]{"%" + name + "%"});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    GroupEntity entity = new GroupEntity();
                    entity.setGroupId(cursor.getString(0));
                    entity.setGroupName(cursor.getString(1));
                    entity.setSponsorId(cursor.getInt(2));
                    entity.setType(cursor.getInt(3));
                    list.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
    }


    @Override
    public void updateGroupName(int groupId, String groupName) {
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?"
                , "GroupTable", "GROUP_NAME", "GROUP_ID");
        YLog.d(sql);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        try {
            database.execSQL(sql, new Object[]{groupName, groupId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryGroupsByMemberCondition(final List<GroupEntity> groups, final String condition) {
        // Loads every group, then asks GroupMemberTable for that group's members matching the
        // condition. A group is added to the output only when at least one member matches, and
        // that group carries the matching members.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                List<GroupEntity> groupList = new ArrayList<>();
                queryAll(groupList);
                List<UserEntity> members = new ArrayList<>();
                for (int i = 0; i < groupList.size(); i++) {
                    // One members list is reused for every group and cleared each time round the
                    // loop.
                    members.clear();
                    GroupMemberTable.getInstance().queryMemberByCondition(members, groupList.get(i).getGroupId(), condition);
                    if (!members.isEmpty()) {
                        // Copying is required because members is cleared on the next iteration;
                        // without the copy every kept group would end up sharing one empty list.
                        List<UserEntity> conditionMembers = new ArrayList<>();
                        conditionMembers.addAll(members);
                        groupList.get(i).setConditionMembers(conditionMembers);
                        groups.add(groupList.get(i));
                    }
                }
            }
        });
    }

    @Override
    public boolean isGroupSponsor(String groupId, int sponsorId) {
        // sponsorId is formatted straight into the SQL with %d. Locale.US keeps the digits ASCII,
        // because some default locales format %d with other digit characters. groupId is still
        // bound as a parameter.
        String sql = String.format(Locale.US, "select count(*) from %s where %s = ? and %s = %d",
                "GroupTable", "GROUP_ID", "SPONSOR_ID", sponsorId);
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{groupId});
            if (cursor != null && cursor.moveToFirst()) {
                // count(*) always returns one row; any count above zero means the group's sponsor
                // matches.
                return cursor.getInt(0) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    @Override
    public GroupEntity queryOne(String groupId) {
        // Stays null when no row matches or the query fails.
        GroupEntity entity = null;
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                "GroupTable", "GROUP_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{groupId});
            if (cursor != null && cursor.moveToFirst()) {
                entity = new GroupEntity();
                entity.setGroupId(cursor.getString(0));
                entity.setGroupName(cursor.getString(1));
                entity.setSponsorId(cursor.getInt(2));
                entity.setType(cursor.getInt(3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return entity;
    }

    @Override
    public boolean isExist(String groupId) {
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = ?",
                "GroupTable", "GROUP_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{groupId});
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0) > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    @Override
    public int queryGroupSponsorId(String groupId) {
        // A null or empty id returns 0 without a query. Because 0 is also returned for a missing
        // row or an error, callers cannot tell these cases apart.
        if (TextUtils.isEmpty(groupId)) {
            return 0;
        }
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s = ?"
                , "SPONSOR_ID", "GroupTable", "GROUP_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{groupId});
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public int queryGroupTpye(String groupId) {
        String sql = String.format(Locale.getDefault(), "select %s from %s where %s = ?"
                , "GROUP_TYPE", "GroupTable", "GROUP_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{groupId});
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                // -1 marks both "no such group" and a failed query.
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public void queryGroupsWithChat(List<ChatBox> list) {
        // The left join keeps groups that have no ChatboxTable row; their chat columns come back
        // as NULL. In SQLite, NULLs sort lowest, so with desc ordering those groups come last and
        // the newest chats come first.
        String sql = String.format(Locale.getDefault(), "select * from %s left join %s on %s.%s = %s.%s order by %s.%s desc",
                "GroupTable", "ChatboxTable", "GroupTable", "GROUP_ID",
                "ChatboxTable", "CHAT_ID", "ChatboxTable", "CHAT_TIMESTAMP");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ChatBox box = new ChatBox();
                    // Indexes 0 and 1 come from GroupTable's columns; from 4 onward the indexes
                    // follow ChatboxTable's column order. Adding or reordering columns in either
                    // table shifts the indexes 6, 7, 8, 9 and 12.
                    box.setChatId(cursor.getString(0));
                    box.setChatTitle(cursor.getString(1));
                    box.setChatContent(cursor.getString(6));
                    box.setTimestamp(cursor.getLong(7));
                    box.setTopTimestamp(cursor.getLong(8));
                    box.setMsgType(cursor.getInt(9));
                    // Every row from this join gets chat type 2.
                    box.setChatType(2);
                    box.setMeetingStatus(cursor.getInt(12));
                    list.add(box);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public void updateGroupCreator(String groupId, int sponsorId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        final String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?", "GroupTable"
                , "SPONSOR_ID", "GROUP_ID");
        try {
            // Only SQLException is caught here, unlike updateGroupName, which catches every
            // Exception.
            database.execSQL(sql, new Object[]{sponsorId, groupId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
