/*
 * Stores leave messages in a local table and implements ILeaveMessageTable over it. A single
 * lazily created instance builds SQL with String.format from the interface's column constants and
 * runs it on the database from DatabaseManager. Messages are inserted without a reply and read
 * back newest first, ten at a time. They count as unhandled while their status is 0, and
 * updateMessageStatus later sets both the status and the reply.
 */
package com.dravivan.sdklib.module.entold.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.entold.local.Interface.ILeaveMessageTable;
import com.dravivan.sdklib.yueyunsdk.entold.entities.LeaveMessage;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

/**
 * 留言表
 */
class LeaveMessageTable implements ILeaveMessageTable {

    private static LeaveMessageTable instance;

    private LeaveMessageTable() {
    }

    /**
     * synchronized so that two threads calling at once cannot both see null and build two
     * instances.
     */
    static synchronized LeaveMessageTable getInstance() {
        if (instance == null) {
            instance = new LeaveMessageTable();
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The column order here must match the *_INDEX constants, because queryLeaveMessages reads
        // select * rows by position.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT, %s text,%s TEXT,%s int,%s TEXT)",
                TABLE_NAME, MESSAGE_ID, SENDER_NAME, TIMESTAMP, MESSAGE_CONTENT, MESSAGE_STATUS, REPLY_CONTENT);

        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes this a no-op on an existing table, so the columns of an older table
        // stay as they are.
        createTable(db);
    }

    @Override
    public boolean queryLeaveMessages(List<LeaveMessage> messages, int offset) {
        // Locale.US keeps the offset in ASCII digits under any default locale. TIMESTAMP is a text
        // column, so rows are ordered by string comparison.
        String sql = String.format(Locale.US,
                "select * from %s order by %s desc LIMIT %d, 10", TABLE_NAME, TIMESTAMP, offset);

        int count = 0;
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    LeaveMessage leaveMessage = new LeaveMessage();
                    leaveMessage.setMessageId(cursor.getString(MESSAGE_ID_INDEX));
                    leaveMessage.setSenderName(cursor.getString(SENDER_NAME_INDEX));
                    leaveMessage.setTimestamp(cursor.getString(TIMESTAMP_INDEX));
                    leaveMessage.setMessageContent(cursor.getString(MESSAGE_CONTENT_INDEX));
                    leaveMessage.setMessageStatus(cursor.getInt(MESSAGE_STATUS_INDEX));
                    leaveMessage.setReplyContent(cursor.getString(REPLY_CONTENT_INDEX));
                    // Rows are appended, and entries already in messages are kept.
                    messages.add(leaveMessage);
                    count++;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // Exactly 10 rows means more may follow. For example, 25 rows with offset 20 give 5 rows
        // and false.
        return count == 10;
    }

    @Override
    public int queryUnHandledMessageCount() {
        // An empty table or a null cursor gives a count of 0.
        String sql = String.format(Locale.US,
                "select count(*) from %s where %s = %d", TABLE_NAME, MESSAGE_STATUS, 0);

        int count = 0;
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }

        return count;
    }

    @Override
    public void insertMessage(LeaveMessage messages) {
        // REPLY_CONTENT is left out, so a new message has no reply until updateMessageStatus sets
        // one.
        String sql = String.format(Locale.getDefault(),
                "insert into %s(%s, %s, %s, %s, %s) values (?, ?, ?, ?, ?)", TABLE_NAME, MESSAGE_ID, SENDER_NAME,
                TIMESTAMP, MESSAGE_CONTENT, MESSAGE_STATUS);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            // A failure, such as a duplicate MESSAGE_ID against the primary key, is printed and
            // not rethrown.
            db.execSQL(sql, new String[]{
                    messages.getMessageId(), messages.getSenderName(), messages.getTimestamp(),
                    messages.getMessageContent(), String.valueOf(messages.getMessageStatus())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertMessage(List<LeaveMessage> messages) {
        String sql = String.format(Locale.getDefault(),
                "insert into %s(%s, %s, %s, %s, %s) values (?, ?, ?, ?, ?)", TABLE_NAME, MESSAGE_ID, SENDER_NAME,
                TIMESTAMP, MESSAGE_CONTENT, MESSAGE_STATUS);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            // All rows commit together. If any insert throws, setTransactionSuccessful is skipped,
            // endTransaction rolls back the whole batch, and the exception reaches the caller.
            db.beginTransaction();
            for (int i = 0; i < messages.size(); i++) {
                LeaveMessage leaveMessage = messages.get(i);
                db.execSQL(sql, new String[]{
                        leaveMessage.getMessageId(), leaveMessage.getSenderName(), leaveMessage.getTimestamp(),
                        leaveMessage.getMessageContent(), String.valueOf(leaveMessage.getMessageStatus())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void updateMessageStatus(int isDeal, String replyContent, String messageId) {
        String sql = String.format(Locale.getDefault(), "update %s set %s=?, %s = ? where %s = ?",
                TABLE_NAME, MESSAGE_STATUS, REPLY_CONTENT, MESSAGE_ID);

        // A null or empty reply is stored as an empty string, so the column is not null after an
        // update.
        String reply = TextUtils.isEmpty(replyContent) ? "" : replyContent;

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // If no row has this messageId, nothing changes.
        db.execSQL(sql, new String[]{String.valueOf(isDeal), reply, messageId});
    }
}
