/*
 * Stores the IM module's chat messages in one SQLite table, MessageTable, through a lazily created
 * singleton that implements IMessageTable. createTable defines 22 columns. updateTable runs inside
 * a DbTxUtils transaction, creates the table when absent and appends any columns an older table
 * lacks. Writers bind string keys as ? arguments and format integers straight into the SQL, and
 * most methods catch and print exceptions instead of throwing them. Readers rebuild ImMessage
 * objects by column index through setMessageData, or through setGroupMessageData for group chats
 * joined with GroupMemberTable, so both depend on the column order createTable sets.
 */
package com.dravivan.sdklib.module.im.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.module.im.local.Interface.IMessageTable;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatCacheItem;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageSearchResult;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps no message data in memory. Apart from createTable and updateTable, which use the database
 * passed in, each call fetches the database from DatabaseManager when it runs.
 */
class MessageTable implements IMessageTable {
    /**
     * The single shared instance, created on the first getInstance call and never replaced
     * afterwards.
     */
    private static MessageTable instance;

    private MessageTable() {
    }

    /**
     * Double-checked creation. The unlocked null test skips the lock once the instance exists. The
     * second test, made under the class lock, stops two threads that both passed the first test
     * from building two instances.
     */
    public static MessageTable getInstance() {
        if (instance == null) {
            synchronized (MessageTable.class) {
                if (instance == null) {
                    instance = new MessageTable();
                }
            }
        }
        return instance;
    }

    /**
     * Called directly and also as the first step of updateTable, so it must stay harmless on a
     * database where the table already exists.
     */
    @Override
    public void createTable(SQLiteDatabase db) {
        // Locale.US keeps the formatted DEFAULT 10 in ASCII digits. The column positions here fix
        // the indexes 0 to 21 that setMessageData reads, and the order in which insertMessage
        // binds its 22 values, so all three must change together.
        String CREATE_TABLE_MESSAGE = String.format(Locale.US,
                "CREATE TABLE IF NOT EXISTS %s " +
                        "(%s TEXT NOT NULL, " +
                        "%s INTEGER, " +
                        "%s TEXT NOT NULL, " +
                        "%s INTEGER, " +
                        "%s TEXT NOT NULL, " +
                        "%s INTEGER, " +
                        "%s INTEGER , " +
                        "%s TEXT NOT NULL, " +
                        "%s INTEGER DEFAULT %d, " +
                        "%s text," +
                        "%s INTEGER DEFAULT 0, " +
                        "%s INTEGER DEFAULT 0, " +
                        "%s INTEGER DEFAULT 0, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT, " +
                        "%s TEXT)",
                "MessageTable",
                "MESSAGE_ID",
                "MESSAGE_TYPE",
                "CHAT_ID",
                "SENDER_ID",
                "MESSAGE_CONTENT",
                "MESSAGE_DURATION",
                "MESSAGE_READED",
                "TIMESTAMP",
                "MESSAGE_STATUS", 10,
                "MESSAGE_PHOTO_RADIO",
                "CHAT_TYPE",
                "AUDIO_READ_STATUS",
                "MESSAGE_RECEIPT_STATUS",
                "REAL_UPLOAD_FILE_ID",
                "REPLY_MESSSAGE_ID",
                "SEND_FILE_NAME",
                "SEND_FILE_PATH",
                "INIT_FILE_ID",
                "REAL_FILE_ID",
                "EXPRESSION_ID",
                "EXPRESSION_NAME",
                "REVOKE_MSG_ID"
        );
        YLog.d(CREATE_TABLE_MESSAGE);

        try {
            // IF NOT EXISTS makes this a no-op on an existing table. Any failure is only printed,
            // so a caller cannot tell whether the table now exists.
            db.execSQL(CREATE_TABLE_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据库升级
     */
    @Override
    public void updateTable(SQLiteDatabase db) {
        // createTable runs first, so a fresh database gets every column at once and each
        // fieldExist check below finds its column and skips. On an older table, each missing
        // column is added with ALTER TABLE, which appends it after the existing columns.
        DbTxUtils.executeInTx(db, new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                createTable(db);
                // Each column is added only when missing, so running the upgrade again changes
                // nothing. AUDIO_READ_STATUS added here gets no default, unlike the DEFAULT 0 that
                // createTable gives it.
                if (!DatabaseManager.fieldExist(db, "MessageTable", "AUDIO_READ_STATUS")) {
                    db.execSQL(String.format(Locale.getDefault(),
                            "alter table %s add %s Integer",
                            "MessageTable", "AUDIO_READ_STATUS"));
                }

                if (!DatabaseManager.fieldExist(db, "MessageTable", "INIT_FILE_ID")) {
                    db.execSQL(String.format(Locale.getDefault(),
                            "alter table %s add %s TEXT",
                            "MessageTable", "INIT_FILE_ID"));
                }

                if (!DatabaseManager.fieldExist(db, "MessageTable", "REAL_FILE_ID")) {
                    db.execSQL(String.format(Locale.getDefault(),
                            "alter table %s add %s TEXT",
                            "MessageTable", "REAL_FILE_ID"));
                }

                if (!DatabaseManager.fieldExist(db, "MessageTable", "EXPRESSION_ID")) {
                    db.execSQL(String.format(Locale.getDefault(),
                            "alter table %s add %s TEXT",
                            "MessageTable", "EXPRESSION_ID"));
                }

                if (!DatabaseManager.fieldExist(db, "MessageTable", "EXPRESSION_NAME")) {
                    db.execSQL(String.format(Locale.getDefault(),
                            "alter table %s add %s TEXT",
                            "MessageTable", "EXPRESSION_NAME"));
                }

                if (!DatabaseManager.fieldExist(db, "MessageTable", "REVOKE_MSG_ID")) {
                    db.execSQL(String.format(Locale.getDefault(),
                            "alter table %s add %s TEXT",
                            "MessageTable", "REVOKE_MSG_ID"));
                }
            }
        });
    }

    /**
     * The insert has no column list, so its 22 parameters bind by position to the table's physical
     * column order. The array below must keep exactly the order createTable declares.
     */
    @Override
    public synchronized String insertMessage(ImMessage message) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "insert into %s values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)",
                "MessageTable");
        YLog.d(sql);
        // The last value, getMsgIdFullBytes, lands in column 21, REVOKE_MSG_ID. setMessageData
        // reads that column back into setMsgIdFullBytes, and updateMsgRevokeByidMsgId and
        // delMessageByRevokeID also match on it.
        Object[] param = new Object[]{
                message.getMessageId(),
                message.getMsgType(),
                message.getChatId(),
                message.getSenderId(),
                message.getMsgContent(),
                message.getDuration(),
                message.getReadStatus(),
                message.getTimestamp(),
                message.getStatus(),
                message.getPhotoRadio(),
                message.getChatType(),
                message.getAudioReadStatus(),
                message.getReceiptStatus(),
                message.getRealUploadFileId(),
                message.getBeRepliedMsgId(),
                message.getSendFileName(),
                message.getSendFilePath(),
                message.getInitFileId(),
                message.getRealFileId(),
                message.getExpressionId(),
                message.getExpressionName(),
                message.getMsgIdFullBytes()
        };
        // A failed insert, for example a null in one of the NOT NULL columns MESSAGE_ID, CHAT_ID,
        // MESSAGE_CONTENT or TIMESTAMP, is only printed. The message id is still returned as if
        // the row had been stored.
        try {
            db.execSQL(sql, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message.getMessageId();

    }

    /**
     * Returns 0 when no row has this id and also when the query throws, so a 0 result cannot
     * distinguish a missing message from a stored 0. Only the first matching row is read.
     */
    @Override
    public synchronized int queryAudioReadStatus(String messageId) {
        String sql = String.format(Locale.getDefault(),
                "select %s from %s where %s = ?",
                "AUDIO_READ_STATUS", "MessageTable", "MESSAGE_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        int status = 0;

        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{messageId});
            if (c != null && c.moveToFirst()) {
                status = c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return status;
    }

    /**
     * Uses the same lookup as queryAudioReadStatus, but on MESSAGE_RECEIPT_STATUS, with 0 as the
     * fallback when the row is absent or the query fails.
     */
    @Override
    public synchronized int queryMessageReceiptStatus(String messageId) {
        String sql = String.format(Locale.getDefault(),
                "select %s from %s where %s = ?",
                "MESSAGE_RECEIPT_STATUS", "MessageTable", "MESSAGE_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        int status = 0;

        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{messageId});
            if (c != null && c.moveToFirst()) {
                status = c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return status;
    }

    /**
     * The status is formatted into the SQL with Locale.US so the number stays in ASCII digits.
     * Only the string message id is bound as an argument.
     */
    @Override
    public synchronized void updateAudioReadStatus(String messageId, int status) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d where %s = ?",
                "MessageTable", "AUDIO_READ_STATUS", status, "MESSAGE_ID");
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{messageId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the receipt status unconditionally. The forward-only check lives in
     * updateMessageReceiptStatus(String, int), not here.
     */
    @Override
    public synchronized void updateMsgReceiptStatus(String messageId, int status) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d where %s = ?",
                "MessageTable", "MESSAGE_RECEIPT_STATUS", status, "MESSAGE_ID");
        YLog.d(sql);

        try {
            db.execSQL(sql, new Object[]{messageId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Example: feedbackFromId 7, timestamp 1000 and receiptStatus 3 set status 3 on every row sent
     * by 7 at or before 1000. Rows already at status 4 keep it. Every value is an integer, so the
     * statement binds no arguments.
     */
    @Override
    public synchronized void updateMsgReceiptStatusAllBefore(int feedbackFromId, long timestamp, int receiptStatus) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d where %s = %d and %s <= %d and %s != %d",
                "MessageTable",
                "MESSAGE_RECEIPT_STATUS",
                receiptStatus,
                "SENDER_ID",
                feedbackFromId,
                "TIMESTAMP",
                timestamp,
                "MESSAGE_RECEIPT_STATUS",
                4);
        YLog.d(sql);
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receipt status and timestamp change in one UPDATE statement, so no reader sees one changed
     * without the other.
     */
    @Override
    public synchronized void updateMsgReceiptStatusAndTime(String messageId, int status, long timestamp) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d, %s = %d where %s = ?",
                "MessageTable", "MESSAGE_RECEIPT_STATUS", status, "TIMESTAMP", timestamp, "MESSAGE_ID");
        YLog.d(sql);

        try {
            db.execSQL(sql, new Object[]{messageId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the per-id updates inside one DbTxUtils transaction, in list order; an empty list does
     * nothing. updateMsgReceiptStatus fetches the database from DatabaseManager itself rather than
     * using the runner's db.
     */
    @Override
    public synchronized void updateMsgReceiptStatusBatch(final List<String> msgIds, final int status) {

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (int i = 0; i < msgIds.size(); i++) {
                    updateMsgReceiptStatus(msgIds.get(i), status);
                }
            }
        });

    }


    /**
     * Matches one sender and an exact timestamp. The timestamp is formatted as a quoted text
     * literal, which SQLite compares against the INTEGER TIMESTAMP column after applying that
     * column's numeric affinity. Unlike most writers here, this method is not synchronized.
     */
    @Override
    public void updateMessageReceiptStatus(int receiverId, long timestamp, int receiptStatus) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d where %s = %d and %s = '%s'",
                "MessageTable",
                "MESSAGE_RECEIPT_STATUS",
                receiptStatus,
                "SENDER_ID",
                receiverId,
                "TIMESTAMP",
                timestamp);
        YLog.d(sql);

        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receipt status only moves forward or stays put. With a stored 3, a request for 2 returns
     * early, while 3 or 4 is written. An unknown id also returns without writing. The read and the
     * write are separate statements.
     */
    @Override
    public void updateMessageReceiptStatus(String msgId, int receiptStatus) {
        ImMessage message = queryMessageByMsgId(msgId);
        if (message == null) {
            return;
        }

        if (message.getReceiptStatus() > receiptStatus) {
            return;
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d where %s = ?",
                "MessageTable",
                "MESSAGE_RECEIPT_STATUS",
                receiptStatus,
                "MESSAGE_ID");
        YLog.d(sql);

        try {
            db.execSQL(sql, new Object[]{msgId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the id of each ImMessage and applies the forward-only update above inside one
     * transaction, so messages whose stored status is already higher keep it.
     */
    @Override
    public synchronized void updateMessageReceiptStatus(final List<ImMessage> voidMessageId, final int status) {

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (int i = 0; i < voidMessageId.size(); i++) {
                    updateMessageReceiptStatus(voidMessageId.get(i).getMessageId(), status);
                }
            }
        });

    }

    /**
     * Counts the matching rows without moving the cursor. A null cursor gives false, and any
     * exception is logged and also reported as false.
     */
    @Override
    public synchronized boolean isExist(String messageId) {
        Cursor c = null;

        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            String sql = String.format(Locale.getDefault(),
                    "select * from %s where %s = ?",
                    "MessageTable", "MESSAGE_ID");

            YLog.d(sql);
            c = db.rawQuery(sql, new String[]{messageId});

            if (c == null) {
                return false;
            }
            return c.getCount() > 0;
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * Inserts each message in list order within one transaction. insertMessage prints and swallows
     * its own failures, so one bad message does not stop the rest.
     */
    @Override
    public synchronized void insertMessages(final List<ImMessage> list) {

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (int i = 0; i < list.size(); i++) {
                    insertMessage(list.get(i));
                }
            }
        });

    }

    /**
     * Deletes every row whose REVOKE_MSG_ID equals the given id, which can be more than one row.
     * Not synchronized, unlike delMessageById.
     */
    @Override
    public void delMessageByRevokeID(String currentMsgId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ? ",
                "MessageTable", "REVOKE_MSG_ID");

        YLog.d(sql);

        try {
            db.execSQL(sql, new Object[]{currentMsgId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by primary message id; an unknown id simply affects no rows.
     */
    @Override
    public synchronized void delMessageById(String messageId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "delete from %s where %s = ? ",
                "MessageTable", "MESSAGE_ID");
        YLog.d(sql);

        try {
            db.execSQL(sql, new Object[]{messageId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the table but keeps its schema and columns.
     */
    @Override
    public synchronized void deleteAll() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "delete from %s",
                "MessageTable");
        YLog.d(sql);

        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets MESSAGE_READED to 1 for every message of the given chat and type. The unread counts
     * further down test that same column against 0.
     */
    @Override
    public synchronized void updateReadStatusByChatId(String chatId, int chatType) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d where %s = ? and %s=%d",
                "MessageTable", "MESSAGE_READED", 1, "CHAT_ID", "CHAT_TYPE", chatType);
        YLog.d(sql);

        try {
            db.execSQL(sql, new Object[]{chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces MESSAGE_STATUS for one message id, with the status formatted in and the id bound.
     */
    @Override
    public synchronized void updateMsgStatusByMsgId(String messageId, int status) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d where %s = ?",
                "MessageTable", "MESSAGE_STATUS", status, "MESSAGE_ID");
        YLog.d(sql);

        try {
            db.execSQL(sql, new Object[]{messageId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status and receipt status change together in one statement.
     */
    @Override
    public synchronized void updateMsgStatusByMsgId(String messageId, int status, int receiptStatus) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d, %s = %d where %s = ?",
                "MessageTable", "MESSAGE_STATUS", status, "MESSAGE_RECEIPT_STATUS", receiptStatus, "MESSAGE_ID");
        YLog.d(sql);

        try {
            db.execSQL(sql, new Object[]{messageId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Matches by exact content, so every row sharing that content, in any chat, gets the new
     * status.
     */
    @Override
    public synchronized void updateMsgStatusByMsgContent(String content, int status) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d where %s = ?",
                "MessageTable", "MESSAGE_STATUS", status, "MESSAGE_CONTENT");
        YLog.d(sql);

        try {
            db.execSQL(sql, new Object[]{content});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pageIndex is a row offset, not a page number: LIMIT pageIndex, 30 skips that many of the
     * newest rows and reads up to 30 more. Example: pageIndex 30 returns the 31st to 60th newest
     * messages of the chat.
     */
    @Override
    public synchronized void queryMessageByChatId(String chatId, List<ImMessage> list, int pageIndex, int chatType) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        ImMessage message;

        // Chat type 1 reads MessageTable alone. Every other type joins GroupMemberTable so the
        // sender's name can be filled in.
        if (chatType == 1) {
            String sql = String.format(Locale.US,
                    "select * from %s where %s = ? and %s=%d order by %s desc limit %d, %d",
                    "MessageTable", "CHAT_ID", "CHAT_TYPE", chatType, "TIMESTAMP", pageIndex, 30);
            YLog.d(sql);

            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, new String[]{chatId});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        message = new ImMessage();
                        setMessageData(message, cursor);
                        // Rows arrive newest first and each is inserted at index 0, so the page
                        // ends up oldest first and ahead of whatever the list already held.
                        // Example: timestamps 300, 200, 100 read in that order give [100, 200,
                        // 300, ...existing].
                        list.add(0, message);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            // The left join matches the member row whose GROUP_ID is the chat id and whose USER_ID
            // is the sender. Messages with no such member row still come back, with null member
            // columns.
            String sql = String.format(Locale.US,
                    "select * from %s left join %s on %s.%s = %s.%s and %s.%s = %s.%s where %s = ? and %s=%d order by %s desc limit %d, %d",
                    "MessageTable",
                    "GroupMemberTable",
                    "MessageTable", "CHAT_ID",
                    "GroupMemberTable", "GROUP_ID",
                    "MessageTable", "SENDER_ID",
                    "GroupMemberTable", "USER_ID",
                    "CHAT_ID",
                    "CHAT_TYPE", chatType,
                    "TIMESTAMP", pageIndex, 30);
            YLog.d(sql);

            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, new String[]{chatId});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        message = new ImMessage();
                        setGroupMessageData(message, cursor);
                        list.add(0, message);
                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Uses the same mapping as setMessageData for indexes 0 to 21, plus the sender name at index
     * 26. MessageTable fills 0 to 21, so index 26 is the fifth column of the joined
     * GroupMemberTable row and depends on that table's column order too.
     */
    private void setGroupMessageData(ImMessage message, Cursor cursor) {
        message.setMessageId(cursor.getString(0));
        message.setSenderId(cursor.getInt(0 + 3));
        message.setChatId(cursor.getString(0 + 2));
        message.setChatType(cursor.getInt(0 + 10));
        message.setMsgType(cursor.getInt(0 + 1));
        message.setMsgContent(cursor.getString(0 + 4));
        message.setReadStatus(cursor.getInt(0 + 6));
        message.setTimestamp(cursor.getLong(0 + 7));
        message.setStatus(cursor.getInt(0 + 8));
        message.setPhotoRadio(cursor.getString(0 + 9));
        message.setDuration(cursor.getInt(0 + 5));
        message.setAudioReadStatus(cursor.getInt(0 + 11));
        message.setReceiptStatus(cursor.getInt(0 + 12));
        message.setRealUploadFileId(cursor.getString(0 + 13));
        message.setSendFileName(cursor.getString(0 + 15));
        message.setSendFilePath(cursor.getString(0 + 16));
        message.setInitFileId(cursor.getString(0 + 17));
        message.setRealFileId(cursor.getString(0 + 18));
        message.setExpressionId(cursor.getString(0 + 19));
        message.setExpressionName(cursor.getString(0 + 20));
        message.setMsgIdFullBytes(cursor.getString(0 + 21));
        message.setSenderName(cursor.getString(26));

        // Only a non-empty reply id marks the message as a reply. A null or empty value leaves
        // both reply fields at their ImMessage defaults.
        String replyMsgId = cursor.getString(0 + 14);
        if (!TextUtils.isEmpty(replyMsgId)) {
            message.setBeRepliedMsgId(replyMsgId);
            message.setReplyMsg(true);
        }
    }

    /**
     * Has no ORDER BY, so rows come in SQLite's order, and inserting each at index 0 reverses it.
     * Returns an empty list, never null, when nothing matches or the query fails.
     */
    @Override
    public List<ImMessage> queryMessageBySendId(int senderId, int chatType) {
        List<ImMessage> list = new ArrayList<ImMessage>();

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.US,
                "select * from %s where %s = %d and %s=%d",
                "MessageTable", "SENDER_ID", senderId, "CHAT_TYPE", chatType);

        YLog.d(sql);
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                ImMessage message;
                do {
                    message = new ImMessage();
                    setMessageData(message, cursor);
                    list.add(0, message);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Returns a chat's full history, oldest first and without the 30-row page limit. Rows are
     * appended to the caller's list without clearing it first.
     */
    @Override
    public void queryExportMessages(String chatId, List<ImMessage> list, int chatType) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "select * from %s where %s = ? and %s = %d order by %s asc",
                "MessageTable", "CHAT_ID", "CHAT_TYPE", chatType, "TIMESTAMP");
        YLog.d(sql);

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{chatId});
            if (cursor != null && cursor.moveToFirst()) {
                ImMessage message;
                do {
                    message = new ImMessage();
                    setMessageData(message, cursor);
                    list.add(message);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Adds each distinct chat id that has at least one message of type 1, 2 or 3, read back as an
     * int. Ids already in the caller's list are not checked, so repeated calls can add duplicates.
     */
    @Override
    public void queryChatIds(List<Integer> chatIds) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            String sql = String.format(Locale.US,
                    "select distinct %s from %s where %s = %d or %s = %d or %s = %d",
                    "CHAT_ID", "MessageTable",
                    "MESSAGE_TYPE", 2,
                    "MESSAGE_TYPE", 3,
                    "MESSAGE_TYPE", 1);
            YLog.d(sql);

            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int chatId = cursor.getInt(0);
                    chatIds.add(chatId);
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
     * Builds one ChatCacheItem per chat id, all inside one transaction, holding the non-empty
     * MESSAGE_CONTENT values of that chat's type 1, 2 and 3 messages.
     */
    @Override
    public void queryCachesByChatId(final List<ChatCacheItem> entityList, final List<Integer> chatIds) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (int i = 0; i < chatIds.size(); i++) {
                    final ChatCacheItem entity = new ChatCacheItem();
                    entity.setChatId(chatIds.get(i));

                    String sql = String.format(Locale.US,
                            "select * from %s where %s = %d and (%s = %d or %s = %d or %s = %d)",
                            "MessageTable", "CHAT_ID", chatIds.get(i), "MESSAGE_TYPE", 3,
                            "MESSAGE_TYPE", 1, "MESSAGE_TYPE", 2);
                    YLog.d(sql);

                    Cursor cursor = null;
                    try {
                        cursor = db.rawQuery(sql, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // The chat type comes from the first returned row only, not from every
                            // matching message.
                            entity.setChatType(cursor.getInt(10));
                            do {
                                String msgContent = cursor.getString(4);
                                if (!TextUtils.isEmpty(msgContent)) {
                                    entity.getCacheFileIds().add(msgContent);
                                }
                            } while (cursor.moveToNext());

                            // Chats with no matching rows, or with only empty contents, are left
                            // out, so entityList can end up shorter than chatIds.
                            if (entity.getCacheFileIds().size() > 0) {
                                entityList.add(entity);
                            }
                        }
                    } catch (Exception e) {
                        // An exception for one chat is logged, and the loop moves on to the next
                        // id instead of ending the transaction.
                        YLog.e(e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        });
    }

    /**
     * The condition is bound as %condition%, so any % or _ inside it acts as a LIKE wildcard.
     * Paging by row offset and the oldest-first insertion at index 0 work as in the paged
     * queryMessageByChatId.
     */
    @Override
    public void queryMessageByChatId(String chatId, List<ImMessage> list, int pageIndex, String condition, int senderId, int chatType) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.US,
                "select * from %s where %s = ? and %s =%d and %s like ? order by %s desc limit %d, %d",
                "MessageTable", "CHAT_ID", "CHAT_TYPE", chatType, "MESSAGE_CONTENT", "TIMESTAMP", pageIndex, 30);
        String[] selectionArgs = new String[]{chatId, "%" + condition + "%"};

        // A senderId of -1 keeps content-only matching. Any other value switches to a query that
        // also accepts rows whose MESSAGE_TYPE equals senderId's text.
        if (-1 != senderId) {
            sql = String.format(Locale.US,
                    "select * from %s where %s = ? and %s =%d  and (%s = ? or %s like ?) order by %s desc limit %d, %d",
                    "MessageTable", "CHAT_ID", "CHAT_TYPE", chatType, "MESSAGE_TYPE", "MESSAGE_CONTENT", "TIMESTAMP", pageIndex, 30);

            selectionArgs = new String[]{chatId, String.valueOf(senderId), "%" + condition + "%"};
        }

        YLog.d(sql);

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, selectionArgs);
            if (cursor != null && cursor.moveToFirst()) {
                ImMessage message;
                do {
                    message = new ImMessage();
                    setMessageData(message, cursor);
                    list.add(0, message);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns up to 20 chats, each with the number of its messages that match. Cursor column 0 is
     * count(*) and column 1 is CHAT_ID, the reverse of how they are assigned below.
     */
    @Override
    public void queryMessageByCondition(String condition, List<MessageSearchResult> list, int senderId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.US,
                "select count(*),%s from %s where %s like ? group by %s order by %s desc limit 0, %d",
                "CHAT_ID", "MessageTable", "MESSAGE_CONTENT", "CHAT_ID", "TIMESTAMP", 20);
        String[] selectionArgs = new String[]{"%" + condition + "%"};

        // As in the chat search, senderId -1 means content-only matching, and any other value adds
        // the MESSAGE_TYPE alternative.
        if (-1 != senderId) {
            sql = String.format(Locale.US,
                    "select count(*),%s from %s where (%s = ? or %s like ?) group by %s order by %s desc limit 0, %d",
                    "CHAT_ID", "MessageTable", "MESSAGE_TYPE", "MESSAGE_CONTENT", "CHAT_ID", "TIMESTAMP", 20);
            selectionArgs = new String[]{String.valueOf(senderId), "%" + condition + "%"};
        }

        YLog.d(sql);

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, selectionArgs);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MessageSearchResult result = new MessageSearchResult();
                    result.chatId = cursor.getString(1);
                    result.resultCount = cursor.getInt(0);
                    list.add(result);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Fills two parallel lists for the type 2 messages of one chat, oldest first, so
     * msgContent.get(i) and msgId.get(i) always describe the same message.
     */
    @Override
    public void queryPicturesByChatId(String chatId, List<String> msgContent, List<String> msgId, int chatType) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "select * from %s where %s = ? and %s = %d and %s=%d  order by %s",
                "MessageTable", "CHAT_ID", "CHAT_TYPE", chatType, "MESSAGE_TYPE", 2, "TIMESTAMP");
        YLog.d(sql);


        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{chatId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // For messages sent by the current user, compared with YueyunClient.getSelfId,
                    // the entry is column 13, REAL_UPLOAD_FILE_ID. For messages from anyone else
                    // it is column 18, REAL_FILE_ID.
                    if (cursor.getInt(3) == YueyunClient.getSelfId()) {
                        msgContent.add(cursor.getString(13));
                        msgId.add(cursor.getString(0));
                    } else {
                        msgContent.add(cursor.getString(18));
                        msgId.add(cursor.getString(0));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the newest message in the chat that the current user did not send and whose receipt
     * status is 3. Returns null when no row matches or when the query itself throws.
     */
    @Override
    public ImMessage queryLastUnreadMsgInSingleChat(String chatId, int chatType) {

        int selfId = SdkProtocol.getSelfId();
        String sql = String.format(Locale.US,
                "select * from %s where %s = ? and %s = %d and %s != %d and %s == %d order by %s desc",
                "MessageTable", "CHAT_ID", "CHAT_TYPE", chatType, "SENDER_ID", selfId, "MESSAGE_RECEIPT_STATUS", 3, "TIMESTAMP");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        YLog.d(sql);
        Cursor c = null;

        ImMessage message = null;
        try {
            YLog.d("queryLastUnreadMsgInSingleChat before rawQuery");
            c = db.rawQuery(sql, new String[]{chatId});
            YLog.d("queryLastUnreadMsgInSingleChat after rawQuery");
            if (c == null || !c.moveToFirst()) {
                return null;
            }

            message = new ImMessage();
            setMessageData(message, c);
        } catch (Exception e) {
            YLog.e(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return message;
    }

    /**
     * Returns messages the current user sent in this chat that still have receipt status 3, newest
     * first. The result is an empty list, never null, when none match.
     */
    @Override
    public List<ImMessage> queryUnreadMsgFromMySide(String chatId, int chatType) {
        List<ImMessage> imMessages = new ArrayList<ImMessage>();

        String sql = String.format(Locale.US,
                "select * from %s where %s = ? and %s = %d and %s = %d and %s = %d order by %s desc",
                "MessageTable",
                "CHAT_ID",
                "CHAT_TYPE", chatType,
                "MESSAGE_RECEIPT_STATUS", 3,
                "SENDER_ID", SdkProtocol.getSelfId(),
                "TIMESTAMP");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);

        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{chatId});
            if (c != null && c.moveToFirst()) {
                do {
                    ImMessage message = new ImMessage();
                    setMessageData(message, c);
                    imMessages.add(message);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return imMessages;
    }


    /**
     * GROUP BY SENDER_ID yields one row per other sender with status-3 messages. Senders stored as
     * -1 are dropped, so the list holds at most one message per remaining sender.
     */
    @Override
    public synchronized List<ImMessage> queryOneUnreadMsgGroupFromOtherSide(String chatId, int chatType) {
        List<ImMessage> imMessages = new ArrayList<ImMessage>();
        int selfId = SdkProtocol.getSelfId();

        String sql = String.format(Locale.US,
                "select * from %s where %s = ? and %s = %d and %s != %d and %s == %d group by %s order by %s desc",
                "MessageTable", "CHAT_ID", "CHAT_TYPE", chatType, "SENDER_ID", selfId, "MESSAGE_RECEIPT_STATUS", 3, "SENDER_ID", "TIMESTAMP");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);

        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{chatId});
            if (c != null && c.moveToFirst()) {
                do {
                    ImMessage message = new ImMessage();
                    setMessageData(message, c);

                    if(message.getSenderId() != -1) {
                        imMessages.add(message);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return imMessages;
    }


    /**
     * Runs the same lookup as queryMessageByMsgId, but without synchronization. Returns null when
     * the id is absent.
     */
    @Override
    public ImMessage queryOne(String msgId) {
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?",
                "MessageTable", "MESSAGE_ID");

        YLog.d(sql);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        ImMessage message = null;

        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{msgId});
            if (c != null && c.moveToFirst()) {
                message = new ImMessage();
                setMessageData(message, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return message;
    }



    /**
     * Returns the first message whose REVOKE_MSG_ID holds the given id, or null when there is
     * none.
     */
    @Override
    public ImMessage queryRevokeOne(String currentMsgId) {
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?",
                "MessageTable", "REVOKE_MSG_ID");

        YLog.d(sql);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        ImMessage message = null;

        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{currentMsgId});
            if (c != null && c.moveToFirst()) {
                message = new ImMessage();
                setMessageData(message, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return message;
    }

    /**
     * Unlike most writers here, this method catches nothing, so a database error reaches the
     * caller.
     */
    @Override
    public void updateMessageContentbyMsgId(String msgId, String msgContent) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?",
                "MessageTable", "MESSAGE_CONTENT", "MESSAGE_ID");
        db.execSQL(sql, new Object[]{msgContent, msgId});
    }

    /**
     * Works like the two-argument version, but also requires TIMESTAMP at or below
     * currentTimestamp and MESSAGE_STATUS equal to 1. Example: with currentTimestamp 500, a
     * status-1 row at 500 is kept and one at 501 is dropped.
     */
    @Override
    public List<ImMessage> queryUnreadMsgFromMySide(String chatId, int chatType, long currentTimestamp) {
        List<ImMessage> imMessages = new ArrayList<ImMessage>();

        String sql = String.format(Locale.US,
                "select * from %s where %s = ? and %s = %d and %s <= %d and %s = %d and %s <= %d and %s == %d order by %s desc",
                "MessageTable",
                "CHAT_ID",
                "CHAT_TYPE", chatType,
                "MESSAGE_RECEIPT_STATUS", 3,
                "SENDER_ID", SdkProtocol.getSelfId(), "TIMESTAMP",
                currentTimestamp, "MESSAGE_STATUS", 1, "TIMESTAMP");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);

        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{chatId});
            if (c != null && c.moveToFirst()) {
                do {
                    ImMessage message = new ImMessage();
                    setMessageData(message, c);
                    imMessages.add(message);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return imMessages;
    }


    /**
     * Reads every message with no filter or ordering, appending each in cursor order. Returns an
     * empty list on failure.
     */
    private List<ImMessage> queryAll() {
        List<ImMessage> list = new ArrayList<ImMessage>();
        String sql = String.format(Locale.getDefault(),
                "select * from %s",
                "MessageTable");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);

        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                ImMessage message;
                do {
                    message = new ImMessage();
                    setMessageData(message, c);
                    list.add(message);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * 查询指定会话中按时间倒序的第一条消息的时间戳，无消息时返回当前时间
     */
    @Override
    public long queryMinTimestamp(String chatId, int chatType) {
        // Column 7 is TIMESTAMP of the single newest row. The current time also stands in when the
        // query throws.
        String sql = String.format(Locale.US,
                "select * from %s where %s = ? and %s = %d order by %s desc Limit 1 ",
                "MessageTable", "CHAT_ID", "CHAT_TYPE", chatType, "TIMESTAMP");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);

        //默认返回当前时间
        long minTimeStamp = DateUtil.currentTime();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{chatId});
            if (c != null && c.moveToFirst()) {
                minTimeStamp = c.getLong(7);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return minTimeStamp;
    }


    /**
     * 查询未读的聊天消息数，根据Chat_Id 和 Chat_Type
     */
    @Override
    public int queryUnreadMessageCountByChatId(String chatId, int chatType) {
        // A row counts as unread only when MESSAGE_READED is exactly 0. The column has no default,
        // so a row stored with NULL there is not counted.
        String sql = String.format(Locale.US,
                "select count(*) from %s where %s = ? and %s = %d and %s = %d",
                "MessageTable", "CHAT_ID", "CHAT_TYPE", chatType, "MESSAGE_READED", 0);
        YLog.d(sql);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        int unReadCount = 0;
        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{chatId});
            if (c != null && c.moveToFirst()) {
                unReadCount = c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return unReadCount;
    }

    /**
     * 根据聊天类型，查询全部的未读消息
     */
    @Override
    public int queryUnreadMessageCountByChatType(int chatType) {
        // Applies the same MESSAGE_READED = 0 rule across every chat of one type. Returns 0 on
        // failure.
        String sql = String.format(Locale.US,
                "select count(*) from %s where %s = %d and %s = %d",
                "MessageTable", "CHAT_TYPE", chatType, "MESSAGE_READED", 0);
        YLog.d(sql);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        int unReadCount = 0;
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                unReadCount = c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return unReadCount;
    }

    /**
     * 查询所有的未读消息
     */
    @Override
    public int queryUnreadMessageCount() {
        // Counts unread rows over the whole table, regardless of chat or type.
        String sql = String.format(Locale.US,
                "select count(*) from %s where %s = %d",
                "MessageTable", "MESSAGE_READED", 0);
        YLog.d(sql);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        int unReadCount = 0;
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                unReadCount = c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return unReadCount;
    }

    /**
     * Returns the first message in the chat whose content equals msgContent exactly, or null.
     */
    @Deprecated
    @Override
    public ImMessage queryMessageByMsgContent(String chatId, String msgContent) {
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ? and %s = ? ",
                "MessageTable", "CHAT_ID", "MESSAGE_CONTENT");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        Cursor c = null;

        ImMessage message = null;
        try {
            c = db.rawQuery(sql, new String[]{chatId, msgContent});
            if (c != null && c.moveToFirst()) {
                message = new ImMessage();
                setMessageData(message, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return message;
    }

    /**
     * Returns null, not an empty list, when no row has this exact content, so callers must test
     * for null before iterating.
     */
    @Override
    public synchronized List<ImMessage> queryMessageByMsgContent(String messageContent) {
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ? ",
                "MessageTable", "MESSAGE_CONTENT");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        Cursor c = null;

        List<ImMessage> imMessages = null;
        try {
            c = db.rawQuery(sql, new String[]{messageContent});
            if (c != null && c.moveToFirst()) {
                imMessages = new ArrayList<ImMessage>();

                do {
                    ImMessage imMessage = new ImMessage();
                    setMessageData(imMessage, c);
                    imMessages.add(imMessage);
                } while (c.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return imMessages;
    }


    /**
     * Returns the first row with this id, or null. updateMessageReceiptStatus and
     * queryMessageByMsgIds both build on it.
     */
    @Override
    public synchronized ImMessage queryMessageByMsgId(String msgId) {
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ? ",
                "MessageTable", "MESSAGE_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        Cursor c = null;

        ImMessage message = null;
        try {
            c = db.rawQuery(sql, new String[]{msgId});
            if (c != null && c.moveToFirst()) {
                message = new ImMessage();
                setMessageData(message, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return message;
    }

    /**
     * Looks up each id in list order inside one transaction and skips ids with no row. The result
     * can be shorter than msgIds and is never null.
     */
    @Override
    public synchronized List<ImMessage> queryMessageByMsgIds(final List<String> msgIds) {
        final List<ImMessage> messages = new ArrayList<ImMessage>();
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for (int i = 0; i < msgIds.size(); i++) {
                    ImMessage message = queryMessageByMsgId(msgIds.get(i));
                    if (message != null) {
                        messages.add(message);
                    }
                }
            }
        });
        return messages;
    }


    /**
     * Returns the first message from this sender at this exact timestamp, or null. The sender id
     * is formatted as a quoted literal, which the INTEGER affinity of SENDER_ID converts before
     * the comparison.
     */
    @Override
    public ImMessage queryMessage(int senderId, long timestamp) {
        String sql = String.format(Locale.US,
                "select * from %s where %s ='%s' and %s = %d",
                "MessageTable", "SENDER_ID", senderId, "TIMESTAMP", timestamp);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        Cursor c = null;

        ImMessage message = null;
        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                message = new ImMessage();
                setMessageData(message, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return message;
    }

    /**
     * Matches strictly later timestamps, so a message exactly at the given value is excluded.
     * There is no ORDER BY, so the list follows SQLite's row order.
     */
    @Override
    public List<ImMessage> queryMsgIdAfterTimestamp(long timestamp) {
        List<ImMessage> list = new ArrayList<ImMessage>();


        String sql = String.format(Locale.US,
                "select * from %s where %s > %d",
                "MessageTable", "TIMESTAMP", timestamp);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);
        Cursor c = null;

        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                ImMessage message;
                do {
                    message = new ImMessage();
                    setMessageData(message, c);
                    list.add(message);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Maps columns by index in createTable's order: 0 id, 1 type, 2 chat id, 3 sender, 4 content,
     * 5 duration, 6 read flag, 7 timestamp, 8 status, 9 photo ratio, 10 chat type, and on up to
     * 21, which goes to setMsgIdFullBytes. Moving or inserting a column shifts every later index.
     */
    private void setMessageData(ImMessage message, Cursor c) {
        message.setMessageId(c.getString(0));
        message.setSenderId(c.getInt(0 + 3));
        message.setChatId(c.getString(0 + 2));
        message.setChatType(c.getInt(0 + 10));
        message.setMsgType(c.getInt(0 + 1));
        message.setMsgContent(c.getString(0 + 4));
        message.setReadStatus(c.getInt(0 + 6));
        message.setTimestamp(c.getLong(0 + 7));
        message.setStatus(c.getInt(0 + 8));
        message.setPhotoRadio(c.getString(0 + 9));
        message.setDuration(c.getInt(0 + 5));
        message.setAudioReadStatus(c.getInt(0 + 11));
        message.setReceiptStatus(c.getInt(0 + 12));
        message.setRealUploadFileId(c.getString(0 + 13));
        message.setSendFileName(c.getString(0 + 15));
        message.setSendFilePath(c.getString(0 + 16));
        message.setInitFileId(c.getString(0 + 17));
        message.setRealFileId(c.getString(0 + 18));
        message.setExpressionId(c.getString(0 + 19));
        message.setExpressionName(c.getString(0 + 20));
        message.setMsgIdFullBytes(c.getString(0 + 21));

        // Reply fields are set only for a non-empty REPLY_MESSSAGE_ID, the same rule
        // setGroupMessageData follows.
        String replyMsgId = c.getString(0 + 14);
        if (!TextUtils.isEmpty(replyMsgId)) {
            message.setBeRepliedMsgId(replyMsgId);
            message.setReplyMsg(true);
        }

    }

    /**
     * Replaces one message's content and sets MESSAGE_STATUS to 13 in a single statement. The json
     * is bound, so its quotes need no escaping.
     */
    @Deprecated
    @Override
    public synchronized void updateFileId(String msgId, String json) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = ? ,%s = %d where %s = ?",
                "MessageTable", "MESSAGE_CONTENT", "MESSAGE_STATUS", 13, "MESSAGE_ID");
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{json, msgId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores currentMsgId in the REVOKE_MSG_ID column of message msgId. queryRevokeOne and
     * delMessageByRevokeID later match on that value.
     */
    @Override
    public void updateMsgRevokeByidMsgId(String msgId, String currentMsgId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ? where %s = ?",
                "MessageTable", "REVOKE_MSG_ID", "MESSAGE_ID");
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{currentMsgId, msgId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on exact MESSAGE_CONTENT, so every row whose content equals json receives the same
     * REAL_UPLOAD_FILE_ID.
     */
    @Deprecated
    @Override
    public synchronized void updateRealUploadFileId(String json, String fileId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ? where %s = ?",
                "MessageTable", "REAL_UPLOAD_FILE_ID", "MESSAGE_CONTENT");
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{fileId, json});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets REAL_FILE_ID on every row whose INIT_FILE_ID equals the json argument.
     * queryPicturesByChatId reads this column for pictures sent by other users.
     */
    @Override
    public synchronized void updateRealFileId(String json, String realFileId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ? where %s = ?",
                "MessageTable", "REAL_FILE_ID", "INIT_FILE_ID");
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{realFileId, json});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every row whose content equals oldContent gets newContent and MESSAGE_STATUS 13, in one
     * statement.
     */
    @Deprecated
    @Override
    public synchronized void updateFileIdByMsgContent(String oldContent, String newContent) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = ? , %s = %d where %s = ?",
                "MessageTable", "MESSAGE_CONTENT", "MESSAGE_STATUS", 13, "MESSAGE_CONTENT");
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{newContent, oldContent});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves one message to another chat type. Queries filtered by CHAT_TYPE then see it under the
     * new type only.
     */
    @Override
    public synchronized void updateChatType(String messageId, int chatType) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d where %s = ?",
                "MessageTable", "CHAT_TYPE", chatType, "MESSAGE_ID");
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{messageId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites MESSAGE_TYPE for one message, which changes whether queryChatIds,
     * queryCachesByChatId and queryPicturesByChatId select it.
     */
    @Override
    public synchronized void updateMsgType(String messageId, int msgType) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d where %s = ?",
                "MessageTable", "MESSAGE_TYPE", msgType, "MESSAGE_ID");
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{messageId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not synchronized, unlike the neighbouring single-column updates. Changing TIMESTAMP also
     * moves the message within every timestamp-ordered query.
     */
    @Override
    public void updateTimestamp(String messageId, long timestamp) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = %d where %s = ?",
                "MessageTable", "TIMESTAMP", timestamp, "MESSAGE_ID");
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{messageId});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resolves a sender and timestamp pair to the first matching message id. Returns null when
     * nothing matches or the query fails.
     */
    @Override
    public String queryMsgId(int feedbackId, long feedbackTimeStamp) {
        String sql = String.format(Locale.US,
                "select * from %s where %s = %d and %s = %d",
                "MessageTable", "SENDER_ID", feedbackId, "TIMESTAMP", feedbackTimeStamp);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String msgId = null;
        YLog.d(sql);
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                msgId = c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return msgId;
    }

    /**
     * Stores msgId in REPLY_MESSSAGE_ID of message messageId, which makes setMessageData flag it
     * as a reply when it is next read.
     */
    @Override
    public void updateBeRepliedMsgId(String messageId, String msgId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),
                "update %s set %s = ? where %s = ?",
                "MessageTable", "REPLY_MESSSAGE_ID", "MESSAGE_ID");
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{msgId, messageId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same sender-and-timestamp match as queryMsgId, but returns the whole message, or
     * null.
     */
    @Override
    public ImMessage queryBeRepliedMessage(int feedbackId, long feedbackTimeStamp) {
        String sql = String.format(Locale.US,
                "select * from %s where %s = %d and %s = %d",
                "MessageTable", "SENDER_ID", feedbackId, "TIMESTAMP", feedbackTimeStamp);

        YLog.d(sql);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        ImMessage message = null;

        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                message = new ImMessage();
                setMessageData(message, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return message;
    }

    /**
     * Clears the content of every message in the chat. An empty string is written because
     * MESSAGE_CONTENT is declared NOT NULL.
     */
    @Override
    public synchronized void delContentFileId(int chatId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.US,
                "update %s set %s = '%s' where %s = %d",
                "MessageTable", "MESSAGE_CONTENT", "", "CHAT_ID", chatId);
        YLog.d(sql);
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every message of one chat and type. The chatType 2 branch builds the same statement
     * as passing 2 to the general branch.
     */
    @Override
    public synchronized void delMessageByChatId(String chatId, int chatType) {
        String sql;

        if (chatType == 2) {
            sql = String.format(Locale.US,
                    "delete from %s where %s = ? and %s = %d",
                    "MessageTable", "CHAT_ID", "CHAT_TYPE", 2);
        } else {
            sql = String.format(Locale.US,
                    "delete from %s where %s = ? and %s = %d",
                    "MessageTable", "CHAT_ID", "CHAT_TYPE", chatType);
        }

        YLog.d(sql);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(sql, new Object[]{chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tests for a row with this sender and timestamp. Returns false when no row exists, when the
     * cursor is null and when an exception occurs.
     */
    @Override
    public boolean isMessageExist(int senderId, long timeStamp) {
        String sql = String.format(Locale.US,
                "select * from %s where %s = %d and %s = %d",
                "MessageTable", "SENDER_ID", senderId, "TIMESTAMP", timeStamp);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);

        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            if (c == null || !c.moveToFirst()) {
                return false;
            }

            return c.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }


    /**
     * Returns messages from other senders with receipt status 3 in this chat, unordered. The
     * result is null rather than an empty list when none match.
     */
    @Override
    public List<ImMessage> queryUnreadMsgFromOtherSide(String chatId, int chatType) {
        List<ImMessage> imMessages = null;

        int selfId = SdkProtocol.getSelfId();
        String sql = String.format(Locale.US,
                "select * from %s where %s = ? and %s = %d and %s != %d and %s == %d",
                "MessageTable", "CHAT_ID", "CHAT_TYPE", chatType, "SENDER_ID", selfId, "MESSAGE_RECEIPT_STATUS", 3);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(sql);

        Cursor c = null;
        try {
            c = db.rawQuery(sql, new String[]{chatId});
            if (c != null && c.moveToFirst()) {
                imMessages = new ArrayList<ImMessage>();
                do {
                    ImMessage message = new ImMessage();
                    setMessageData(message, c);
                    imMessages.add(message);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return imMessages;
    }

}
