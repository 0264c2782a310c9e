/*
 * Stores per-member receipt state for group messages, one row per message and member, holding the
 * group id, a receipt status and a timestamp. Bulk inserts and deletes run through
 * DbTxUtils.executeInTx, and the row methods use DatabaseManager's shared database. All public
 * methods except queryAll(String) are synchronized on the singleton, so calls through it run one
 * at a time. Failures are printed and swallowed everywhere except the ALTER in updateTable and the
 * transaction runners of insertOneUserAll and the list delete.
 */
package com.dravivan.sdklib.module.im.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.im.local.Interface.IMessageGroupMemberTable;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageGroupMemberEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class MessageGroupMemberTable implements IMessageGroupMemberTable {

    private static final String TAG = "MessageGroupMemberTable";
    private static MessageGroupMemberTable instance;

    private MessageGroupMemberTable() {

    }

    public static MessageGroupMemberTable getInstance() {
        // The second null check under the class lock stops two threads that both saw null from
        // each building an instance.
        if (instance == null) {
            synchronized (MessageGroupMemberTable.class) {
                if (instance == null) {
                    instance = new MessageGroupMemberTable();
                }
            }
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The column order MESSAGE_ID, MEMBER_ID, GROUP_ID, RECEIPT_STATUS, TIMESTAMP is relied on
        // by the positional insert and by every index-based cursor read. There is no key, so the
        // same message and member can be inserted twice.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s" +
                        " (%s TEXT, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER" +
                        ")",
                "MessageGroupMemberTable",
                "MESSAGE_ID", "MEMBER_ID",
                "GROUP_ID",
                "RECEIPT_STATUS",
                "TIMESTAMP");
        YLog.d(sql);
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
        // CREATE IF NOT EXISTS leaves an existing table untouched, so a table made before
        // TIMESTAMP existed gets the column here, while a fresh table already has it and skips
        // this. An exception from this execSQL is not caught.
        if (!DatabaseManager.fieldExist(db, "MessageGroupMemberTable", "TIMESTAMP")) {
            String sql = String.format(Locale.getDefault(), "alter table %s add %s Integer",
                    "MessageGroupMemberTable",
                    "TIMESTAMP");
            db.execSQL(sql);
        }
    }

    @Override
    public synchronized void insertOneMsg(String messageid, int user, int groupid, int receipt, long timestamp) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "insert into %s values (?, ?, ?, ?, ?)", "MessageGroupMemberTable");
        // The argument order must match the column order from createTable.
        Object[] args = new Object[]{messageid, user, groupid, receipt, timestamp};
        YLog.d(sql);
        try {
            database.execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void insertOneUser(final List<ImMessage> msgs, final int user, final int groupid, final int receipt) {
        // All inserts run in one transaction, with one row per message for the same member, each
        // stamped with that message's own timestamp. insertOneMsg catches its own exceptions, so a
        // failing row does not throw out of the runner.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                for (int i = 0; i < msgs.size(); i++) {
                    insertOneMsg(msgs.get(i).getMessageId(), user, groupid, receipt, msgs.get(i).getTimestamp());
                }
            }
        });

    }

    @Override
    public synchronized void insertOneUserAll(final String messageid, final List<String> user, final int groupid, final int receipt, final long timestamp) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                for (int i = 0; i < user.size(); i++) {
                    // Member ids arrive as strings; a non-numeric entry makes Integer.parseInt
                    // throw NumberFormatException, which is not caught here and leaves run.
                    insertOneMsg(messageid, Integer.parseInt(user.get(i)), groupid, receipt, timestamp);
                }
            }
        });
    }

    @Override
    public synchronized void update(int messageid, long user,
                                    int receipt) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Values are formatted straight into the SQL text, and Locale.US keeps %d as ASCII digits
        // whatever the default locale. For example, receipt 1, message 42 and user 7 give "update
        // MessageGroupMemberTable set RECEIPT_STATUS = 1 where MESSAGE_ID = '42' and MEMBER_ID =
        // 7".
        String sql = String.format(Locale.US, "update %s set %s = %d where %s = '%s' and %s = %d", "MessageGroupMemberTable",
                "RECEIPT_STATUS", receipt,
                "MESSAGE_ID", messageid,
                "MEMBER_ID", user);
        YLog.d(sql);
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void delete(String messageId, int user) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // The message id is bound as a parameter, while the member id is formatted into the text.
        String sql = String.format(Locale.US, "delete from %s where %s = ? and %s = %d", "MessageGroupMemberTable",
                "MESSAGE_ID",
                "MEMBER_ID", user);

        YLog.d(sql);
        try {
            database.execSQL(sql, new Object[]{messageId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void delete(int member,int groupId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Removes every row of one member in one group, whatever the message.
        String sql = String.format(Locale.US, "delete from %s where %s = %d and %s = %d", "MessageGroupMemberTable",
                "MEMBER_ID", member,
                "GROUP_ID", groupId);

        YLog.d(sql);
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void deleteAll(final int groupid) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();

        // Removes every row of the group across all messages and members.
        String sql = String.format(Locale.US, "delete from %s where %s = %d", "MessageGroupMemberTable",
                "GROUP_ID", groupid);
        YLog.d(sql);
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void delete(final List<ImMessage> readMsgs,final int user) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                // One delete runs per message for the same member inside one transaction. Unlike
                // insertOneMsg, an exception from execSQL is not caught here, so it leaves the
                // runner.
                for (int i = 0; i < readMsgs.size(); i++) {
                    String sql = String.format(Locale.US, "delete from %s where %s = ? and %s = %d", "MessageGroupMemberTable",
                            "MESSAGE_ID",
                            "MEMBER_ID", user);
                    YLog.d(sql);
                    database.execSQL(sql, new Object[]{readMsgs.get(i).getMessageId()});
                }
            }
        });

    }

    /**
     * Reads every row into entities through setData and returns an empty list when there are no
     * rows or the query fails.
     */
    private List<MessageGroupMemberEntity> queryAll() {
        List<MessageGroupMemberEntity> memberlist = new ArrayList<MessageGroupMemberEntity>();
        String sql = String.format(Locale.getDefault(), "select * from %s", "MessageGroupMemberTable");
        SQLiteDatabase database =  DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do{
                    MessageGroupMemberEntity entity = setData(cursor);
                    memberlist.add(entity);
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null) cursor.close();
        }
        return memberlist;
    }

    /**
     * Maps columns by position, so the cursor must already be on a row and the schema order must
     * hold.
     */
    private MessageGroupMemberEntity setData(Cursor cursor) {
        MessageGroupMemberEntity entity = new MessageGroupMemberEntity();
        entity.setMessageId(cursor.getString(0));
        entity.setMemberId(cursor.getInt(1));
        entity.setGroupId(cursor.getInt(2));
        entity.setReceiptStatus(cursor.getInt(3));
        entity.setTimestamp(cursor.getLong(4));
        return entity;
    }

    @Override
    public synchronized void deleteBefore(int userId,int groupId,long times) {
        SQLiteDatabase database =  DatabaseManager.getInstance().getDatabase();
        // The comparison is <=, so a row stamped exactly at times is removed. For example, times
        // 1000 deletes a row at 1000 but keeps one at 1001.
        String sql = String.format(Locale.US, "delete from %s where %s = %d and %s = %d " +
                        "and %s <= %d",
                "MessageGroupMemberTable",
                "MEMBER_ID", userId,
                "GROUP_ID", groupId,
                "TIMESTAMP", times);
        YLog.d(sql);
        try {
            database.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public synchronized int queryOne(int msgid, int memberId) {
        // -1 is returned both when no row matches and when the query fails. Otherwise only the
        // first matching row's column 3 (RECEIPT_STATUS) is returned.
        int receiptStatus = -1;
        String sql = String.format(Locale.US,"select * from %s where %s = %d and %s = %d",
                "MessageGroupMemberTable",
                "MESSAGE_ID", msgid,
                "MEMBER_ID",memberId);
        SQLiteDatabase database =  DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                receiptStatus = cursor.getInt(3);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null) cursor.close();
        }
        return receiptStatus;
    }

    @Override
    public synchronized List<String> queryUnreadMembers(String messageId) {
        List<String> listid = new ArrayList<>();
        // Selects this message's rows whose RECEIPT_STATUS is -1 and collects column 1 (MEMBER_ID)
        // as strings; for example, member 7 comes back as "7".
        String sql = String.format(Locale.US, "select * from %s where %s = ? and %s = %d",
                "MessageGroupMemberTable",
                "MESSAGE_ID",
                "RECEIPT_STATUS", -1);
        SQLiteDatabase database =  DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{messageId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    listid.add(cursor.getString(1));
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null) cursor.close();
        }

        return listid;
    }

    @Override
    public synchronized List<String> queryOneUserMsgIdsBefore(int member,int group, long before) {
        List<String> msgids = new ArrayList<>();
        // Uses the same member, group and <= timestamp filter as deleteBefore, so calling this
        // first with the same arguments returns the MESSAGE_IDs of the rows deleteBefore would
        // remove.
        String sql = String.format(Locale.US,"select * from %s where %s = %d and %s = %d and %s <= %d",
                "MessageGroupMemberTable",
                "MEMBER_ID", member,
                "GROUP_ID", group,
                "TIMESTAMP",before);
        SQLiteDatabase database =  DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do{
                    msgids.add(cursor.getString(0));
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null) cursor.close();
        }
        return msgids;
    }

    @Override
    public List<String> queryAll(String messageId) {

        List<String> listid = new ArrayList<>();
        String sql = String.format(Locale.US, "select * from %s where %s = ?",
                "MessageGroupMemberTable",
                "MESSAGE_ID");
        SQLiteDatabase database =  DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{messageId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    listid.add(cursor.getString(1));
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null) cursor.close();
        }

        return listid;
    }
}
