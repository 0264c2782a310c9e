/*
 * Keeps a local group-membership table in the WCDB database, with one row per (group id, user id)
 * pair plus an optional join timestamp and in-group nickname. Schema setup runs through
 * createTable or updateTable, and updateTable adds columns missing from older tables. Batch
 * inserts run inside DbTxUtils transactions and call exist for each member, so pairs already
 * stored are skipped. Reads either fill caller-supplied lists or return counts, ids and nicknames.
 * Failures are caught and logged, so callers get 0, false, null or a partly filled list rather
 * than an exception. One shared instance is handed out through getInstance.
 */
package com.dravivan.sdklib.module.group.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.auth.service.AuthManager;
import com.dravivan.sdklib.module.friend.local.FriendTableManager;
import com.dravivan.sdklib.module.group.local.Interface.IGroupMemberTable;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class GroupMemberTable implements IGroupMemberTable {

    private GroupMemberTable() {
    }

    /**
     * Created lazily on the first getInstance call; the synchronized getter keeps two threads from
     * building separate instances.
     */
    private static GroupMemberTable instance = null;

    public static synchronized GroupMemberTable getInstance() {
        if (instance == null) {
            instance = new GroupMemberTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Column order matters because queryMembers reads select * by position: AUTO_KEY is 0,
        // GROUP_ID 1, USER_ID 2, ENTER_TIMESTAMP 3 and USER_NICK 4. GROUP_ID is TEXT while USER_ID
        // is INTEGER, which is why the group id is bound as a string throughout.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s INTEGER, %s INTEGER default 0 , %s TEXT)",
                "GroupMemberTable", "AUTO_KEY", "GROUP_ID", "USER_ID", "ENTER_TIMESTAMP", "USER_NICK");

        YLog.d(sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Can run against a database that has no table or an older one: a missing table is created
        // whole, otherwise each later column is appended if absent.
        if (!DatabaseManager.tableExist(db, "GroupMemberTable")) {
            createTable(db);
        }

        // ENTER_TIMESTAMP is appended before USER_NICK, so the appended columns keep positions 3
        // and 4 as queryMembers expects. A column added this way gets no default of 0, unlike one
        // in a freshly created table.
        if (!DatabaseManager.fieldExist(db, "GroupMemberTable", "ENTER_TIMESTAMP")) {
            db.execSQL(
                    String.format(Locale.getDefault(), "alter table %s add %s Integer"
                            , "GroupMemberTable", "ENTER_TIMESTAMP"));
        }

        if (!DatabaseManager.fieldExist(db, "GroupMemberTable", "USER_NICK")) {
            db.execSQL(
                    String.format(Locale.getDefault(), "alter table %s add %s TEXT"
                            , "GroupMemberTable", "USER_NICK"));
        }
    }

    @Override
    public void insertMembers(final List<UserEntity> members, final String groupId) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                // Pairs already stored for this group are skipped, so repeating the call with the
                // same list inserts nothing new. Only GROUP_ID and USER_ID are written, so
                // ENTER_TIMESTAMP takes the column default and the nickname stays unset.
                for (int i = 0; i < members.size(); i++) {
                    if(exist(groupId,members.get(i).getUserId())){
                        continue;
                    }
                    // Locale.US keeps %d to ASCII digits, since the user id is formatted straight
                    // into the SQL while the group id is bound as a parameter.
                    String sql = String.format(Locale.US, "insert into %s (%s, %s) values (?, %d)",
                            "GroupMemberTable", "GROUP_ID", "USER_ID", members.get(i).getUserId());
                    YLog.d(sql);
                    db.execSQL(sql, new Object[]{String.valueOf(groupId)});
                }
            }
        });
    }

    @Override
    public void insertMembersNew(final List<GroupUserEntity> members, final String groupId) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                // Unlike insertMembers, all three values are bound as parameters, and the member's
                // user name is stored as the in-group nickname; ENTER_TIMESTAMP is not set.
                for (GroupUserEntity e : members) {
                    if(exist(groupId,e.getUserId())){
                        continue;
                    }
                    String sql = String.format(Locale.getDefault(), "insert into %s (%s, %s ,%s) values (?,?,?)",
                            "GroupMemberTable", "GROUP_ID", "USER_ID", "USER_NICK");
                    YLog.d(sql);
                    db.execSQL(sql , new Object[]{groupId , e.getUserId() , e.getUserName()});
                }
            }
        });
    }

    @Override
    public void insertMemberIds(final List<Integer> members, final String groupId, final long enterTimestamp) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                // Every new row gets the same enterTimestamp. For example, ids [5, 9] with 1000
                // give the rows (g, 5, 1000) and (g, 9, 1000), while ids already in the group keep
                // their old timestamp.
                for (int i = 0; i < members.size(); i++) {
                    if(exist(groupId,members.get(i))){
                        continue;
                    }
                    String sql = String.format(Locale.US, "insert into %s (%s, %s, %s) values (?, %d, %d)",
                            "GroupMemberTable", "GROUP_ID", "USER_ID", "ENTER_TIMESTAMP", members.get(i), enterTimestamp);
                    YLog.d(sql);
                    db.execSQL(sql, new Object[]{String.valueOf(groupId)});
                }
            }
        });
    }

    @Override
    public void insertMember(UserEntity member, String groupId, long enterTimestamp) {
        // An existing pair returns early, leaving its stored timestamp unchanged.
        if(exist(groupId,member.getUserId())){
            return;
        }

        deleteMember(member.getUserId(),groupId);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US, "insert into %s (%s, %s, %s) values (?, %d, %d)",
                "GroupMemberTable", "GROUP_ID", "USER_ID", "ENTER_TIMESTAMP", member.getUserId(), enterTimestamp);
        YLog.d(sql);
        // This insert runs outside a transaction and a failure is only printed, so the caller
        // cannot tell whether the row was written.
        try {
            db.execSQL(sql, new Object[]{String.valueOf(groupId)});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void deleteMember(int memberId, String groupId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Removes every row for this pair, so any duplicates go together. A failure is printed and
        // ignored.
        String sql = String.format(Locale.US, "delete from %s where %s = ? and %s = %d",
                "GroupMemberTable", "GROUP_ID", "USER_ID", memberId);
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{String.valueOf(groupId)});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void clearMember(String groupId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Removes all members of one group in one statement; when no rows match it changes
        // nothing.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "GroupMemberTable", "GROUP_ID");
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{String.valueOf(groupId)});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void queryMembers(final List<GroupUserEntity> members, final String gourpId) {
        // Appends to the caller's list without clearing it, so any entries already in the list are
        // kept.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase im) {
                String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                        "GroupMemberTable", "GROUP_ID");
                Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql,
                        new String[]{String.valueOf(gourpId)});
                try {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                // columns: 2 = USER_ID, 3 = ENTER_TIMESTAMP, 4 = USER_NICK
                                GroupUserEntity member = new GroupUserEntity();
                                member.setUserId(cursor.getInt(2));
                                member.setEnterTimestamp(cursor.getLong(3));
                                member.setGroupUserName(cursor.getString(4));
                                members.add(member);
                            } while (cursor.moveToNext());
                        }
                    }
                } catch (Exception ex) {
                    // A read error is logged and ends the loop, leaving the members already added;
                    // the lookup loop below still runs over them.
                    YLog.e(ex);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Once the cursor is closed, each member, with its group fields already set, is
                // passed to the user basic info table's queryOne.
                for (UserEntity u : members) {
                    FriendTableManager.getUserBasicInfoTable().queryOne(u);
                }
            }
        });
    }

    @Override
    public int queryMemberCount(String groupId) {
        // count(*) always yields one row, so count stays 0 only for a group with no members or
        // when the query throws.
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = ?",
                "GroupMemberTable", "GROUP_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        int count = 0;
        try {
            c = db.rawQuery(sql, new String[]{String.valueOf(groupId)});
            if (c != null && c.moveToFirst()) {
                count = c.getInt(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    @Override
    public void queryMemberByCondition(List<UserEntity> members, String groupId, String condition) {
        // Loads every member id of the group first, then asks the friend service once per id, so a
        // group of n members costs n lookups.
        List<Integer> memberIds = new ArrayList<>();
        queryUserIdsInGroup(memberIds, groupId);

        for (int i = 0; i < memberIds.size(); i++) {
            String userName = YueyunClient.getFriendService().queryUserNickByConditionDB(memberIds.get(i), condition);
            // A member is kept only when the friend service returns a non-empty nickname for the
            // condition, and the result holds just the id and that nickname. For example, ids [3,
            // 8] where only 8 matches give one UserEntity for 8.
            if (!TextUtils.isEmpty(userName)) {
                UserEntity user = new UserEntity();
                user.setUserId(memberIds.get(i));
                user.setUserName(userName);
                members.add(user);
            }
        }
    }

    @Override
    public void queryUserIdsInGroup(List<Integer> userIds, String groupId) {

        String sql = String.format(Locale.getDefault(), "select %s from %s where %s = ?",
                "USER_ID", "GroupMemberTable", "GROUP_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{String.valueOf(groupId)});
            if (c != null && c.moveToFirst()) {
                do {
                    // Ids are appended to the given list in query order, without clearing the list
                    // first.
                    userIds.add(c.getInt(0));
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public List<String> queryMemberIdsWithoutSelf(String groupId) {

        int currUserId = AuthManager.getService().getSelfId();
        List<String> data = new ArrayList<>();
        // The caller's own id is filtered out in SQL, and ids are returned as strings. For
        // example, a group holding 7 and 12 with self id 7 returns a list containing only 12.
        String sql = String.format(Locale.US, "select %s from %s where %s = ? and %s != %d",
                "USER_ID", "GroupMemberTable", "GROUP_ID", "USER_ID", currUserId);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{String.valueOf(groupId)});
            if (c != null && c.moveToFirst()) {
                do {
                    data.add(String.valueOf(c.getInt(0)));
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return data;
    }

    @Override
    public boolean hasGroupMember(String groupId) {
        // Runs the same query as queryMemberCount but reduces it to a yes/no answer; a thrown
        // error reads as false.
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = ?",
                "GroupMemberTable", "GROUP_ID");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        boolean hasMember = false;
        try {
            c = db.rawQuery(sql, new String[]{String.valueOf(groupId)});
            if (c != null && c.moveToFirst() && c.getInt(0) > 0) {
                hasMember = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return hasMember;
    }

    @Override
    public boolean exist(String groupId, int memberId) {
        // Column 0 of select * is AUTO_KEY, which AUTOINCREMENT starts at 1. So getInt(0) > 0
        // holds for any row inserted by this class, and has becomes true when the pair is stored.
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s=%d",
                "GroupMemberTable", "GROUP_ID", "USER_ID", memberId);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor c = null;
        boolean has = false;
        try {
            c = db.rawQuery(sql, new String[]{String.valueOf(groupId)});
            if (c != null && c.moveToFirst() && c.getInt(0) > 0) {
                has = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return has;
    }

    @Override
    public String queryMemberNick(String groupId , int memberId ) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "select %s from %s where %s = ? and %s = ?"
                ,"USER_NICK","GroupMemberTable","GROUP_ID","USER_ID");
        Cursor cursor = null;
        try{
            // Both values are bound as strings; the INTEGER affinity of USER_ID converts the id
            // text so it still matches the stored number.
            cursor = db.rawQuery(sql , new String[]{groupId , memberId+""} );
            if(cursor != null && cursor.moveToFirst() ){
                // Returns the nickname of the first matching row. That value is null for rows
                // written by insertMembers or insertMemberIds, and no row or an error also gives
                // null.
                String result = cursor.getString(0);

                return result;
            }

        }catch (Exception ex){
            YLog.e(ex);
        }finally {
            if (cursor != null) cursor.close();
        }

        return null;
    }

    @Override
    public void updateNick(int groupId, int userId, String userName) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        // The int groupId is compared against the TEXT column GROUP_ID, whose affinity turns it
        // into text for the match. Every row for the pair is updated, and a member who is not
        // stored is left untouched; only SQLException is caught.
        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ? where %s = ? and %s = ?"
                , "GroupMemberTable", "USER_NICK", "GROUP_ID", "USER_ID");

        try{
            db.execSQL(sql, new Object[]{userName, groupId, userId});
        }catch (SQLException ex){
            ex.printStackTrace();
        }
    }
}
