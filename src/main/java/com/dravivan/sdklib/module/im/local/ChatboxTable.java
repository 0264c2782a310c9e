/*
 * Stores one summary row per chat in a single SQLite table, read and written through a WCDB
 * handle, and keeps that row current as messages arrive. Every method except createTable,
 * updateTable and insertChatbox takes its database from DatabaseManager at call time, and each
 * runs one statement and closes any cursor it opens. Writers merge incoming rows by chat id and
 * chat type, and a stored row is never overwritten by an older timestamp. Readers map "select *"
 * results by column position. Every SQL failure is caught and logged, so callers get a default
 * result and never an exception.
 */
package com.dravivan.sdklib.module.im.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.im.local.Interface.IChatBoxTable;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

/**
 * Readers use fixed positions from the schema: 0 id, 1 title, 2 content, 3 timestamp, 4 top
 * timestamp, 5 message type, 6 chat type, 7 no-bother flag, 8 meeting status. A new column must be
 * appended after MEETING_STATUS, or every getString/getLong/getInt index here shifts.
 */
class ChatboxTable implements IChatBoxTable {

    private static ChatboxTable instance;

    /**
     * Lazily created and synchronized, so concurrent first calls still share one instance. The
     * object has no fields of its own, so all state lives in the database.
     */
    public static synchronized ChatboxTable getInstance() {
        if (null == instance) {
            instance = new ChatboxTable();
        }
        return instance;
    }

    private ChatboxTable() {

    }

    @Override
    public void createTable(SQLiteDatabase database) {

        // The table has no primary key or unique constraint, so uniqueness of (CHAT_ID, CHAT_TYPE)
        // is kept only by insertOrUpdateOne checking for an existing row before it inserts.
        String query = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s " +
                        "(%s TEXT , %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT NOT NULL, %s TEXT, %s INTEGER NOT NULL," +
                        " %s INTEGER NOT NULL, %s INTEGER, %s TEXT)",
                "ChatboxTable", "CHAT_ID", "CHAT_TITLE",
                "CHAT_CONTENT", "CHAT_TIMESTAMP",
                "CHAT_TOP_TIMESTAMP", "CHAT_MSG_TYPE", "CHAT_TYPE",
                "CHAT_NOBOTHER", "MEETING_STATUS");
        YLog.d(query);
        // A failed CREATE is only printed, so startup continues even when the table is missing.
        try {
            database.execSQL(query);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        // "IF NOT EXISTS" only creates a missing table, so an upgrade adds no columns to a table
        // that already exists.
        createTable(database);
    }

    @Override
    public ChatBox queryChatboxById(String chatId, int chatType) {
        // The caller always gets an object, never null. When no row matches, or the query fails,
        // its fields keep the ChatBox defaults.
        ChatBox chatBox = new ChatBox();

        // Locale.US keeps %d as ASCII digits. Some default locales format digits differently and
        // would produce invalid SQL.
        String query = String.format(Locale.US, "select * from %s where %s = %d and %s = ? order by %s desc",
                "ChatboxTable", "CHAT_TYPE", chatType, "CHAT_ID",
                "CHAT_TOP_TIMESTAMP");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{chatId});


            // Only the first row, the one with the highest top timestamp, is read. Chat id and
            // title are not copied into the result.
            if (null != cursor && cursor.moveToFirst()) {
                chatBox.setChatContent(cursor.getString(2));
                chatBox.setTimestamp(cursor.getLong(3));
                chatBox.setTopTimestamp(cursor.getLong(4));
                chatBox.setMsgType(cursor.getInt(5));
                chatBox.setChatType(cursor.getInt(6));
                chatBox.setMeetingStatus(cursor.getInt(8));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return chatBox;
    }

    @Override
    public void insertOrUpdateOne(ChatBox chatBox) {
        // -1 means no row exists for this id and type, which selects the insert branch below.
        long timeStamp = queryBoxTime(chatBox.getChatId(), chatBox.getChatType());
        String query;
        Object[] args;
        if (timeStamp != -1) {
            // Drops out-of-order updates: if the stored timestamp is 1000 and the incoming one is
            // 900, nothing is written. An incoming 1000 or more overwrites the row.
            if (timeStamp > chatBox.getTimestamp()) {
                return;
            }
            // Timestamp, message type and chat type are formatted straight into the SQL text.
            // Title, content, id and chat type go through the bound args, in the same order as the
            // four "?" marks.
            query = String.format(Locale.US, "update %s set %s=?, %s= ? , %s='%s', %s= %d ," +
                            "%s = %d where %s=? and %s=?", "ChatboxTable", "CHAT_TITLE",
                    "CHAT_CONTENT", "CHAT_TIMESTAMP", chatBox.getTimestamp(),
                    "CHAT_MSG_TYPE", chatBox.getMsgType(), "CHAT_TYPE",
                    chatBox.getChatType(), "CHAT_ID", "CHAT_TYPE");
            args = new Object[]{chatBox.getChatTitle(), chatBox.getChatContent(), chatBox.getChatId(), chatBox.getChatType()};
        } else {
            // The insert leaves CHAT_NOBOTHER and CHAT_TOP_TIMESTAMP unset. The update branch
            // above does not touch them either, so pin and mute settings survive later message
            // merges.
            query = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?)",
                    "ChatboxTable", "CHAT_ID", "CHAT_TITLE",
                    "CHAT_CONTENT", "CHAT_TIMESTAMP",
                    "CHAT_MSG_TYPE", "CHAT_TYPE", "MEETING_STATUS");
            args = new Object[]{chatBox.getChatId(), chatBox.getChatTitle(),
                    chatBox.getChatContent(), chatBox.getTimestamp(),
                    chatBox.getMsgType(), chatBox.getChatType(), chatBox.getMeetingStatus()};
        }
        YLog.d(query + " " + chatBox.toString());

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            // Failures are printed and swallowed. The caller cannot tell whether the row was
            // written.
            db.execSQL(query, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes all nine columns, including no-bother and top timestamp, without checking for an
     * existing row. It uses the handle it is given rather than the one from DatabaseManager.
     */
    private void insertChatbox(SQLiteDatabase database, ChatBox chatBox) {
        String query = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?)", "ChatboxTable",
                "CHAT_ID", "CHAT_TITLE", "CHAT_CONTENT",
                "CHAT_TIMESTAMP", "CHAT_MSG_TYPE", "CHAT_TYPE",
                "CHAT_NOBOTHER", "CHAT_TOP_TIMESTAMP", "MEETING_STATUS");

        Object[] args = new Object[]{chatBox.getChatId(), chatBox.getChatTitle(), chatBox.getChatContent(),
                chatBox.getTimestamp(), chatBox.getMsgType(), chatBox.getChatType(), chatBox.getNobother(), chatBox.getTopTimestamp(),
                chatBox.getMeetingStatus()};
        YLog.d(query);
        try {
            database.execSQL(query, args);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void insertOrUpdateAll(final List<ChatBox> messages) {

        // A null or empty list returns at once, without opening a transaction.
        if (null == messages || messages.isEmpty()) {
            return;
        }

        // Groups all merges into one transaction. Each insertOrUpdateOne catches its own SQL
        // errors, so one failing row does not stop the loop.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {

            @Override
            public void run(SQLiteDatabase database) throws Exception {
                for (ChatBox chatBox : messages) {
                    // insertOrUpdateOne gets its handle from DatabaseManager, not from the
                    // database argument passed to run.
                    insertOrUpdateOne(chatBox);
                }
            }

        });
    }

    @Override
    public void updateTopTimestamp(String timestamp, String chatId) {
        // Matches on CHAT_ID only, so the pin time changes for every chat type that shares this
        // id.
        String query = String.format(Locale.getDefault(), "update %s set %s=? where %s=?",
                "ChatboxTable", "CHAT_TOP_TIMESTAMP",
                "CHAT_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(query);
        try {
            db.execSQL(query, new Object[]{timestamp, chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateTopTimestamp(String timestamp, int chatType) {
        // Sets the same pin time on every row of the given chat type.
        String query = String.format(Locale.US, "update %s set %s=? where %s=%d",
                "ChatboxTable", "CHAT_TOP_TIMESTAMP",
                "CHAT_TYPE", chatType);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(query);
        try {
            db.execSQL(query, new Object[]{timestamp});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isTop(String chatId, int chatType) {
        boolean isTop = false;
        String query;
        String[] args = null;
        // With an id, only that chat is checked. With a null or empty id, the first row of the
        // chat type decides the result.
        if (!TextUtils.isEmpty(chatId)) {
            query = String.format(Locale.US, "select %s from %s where %s = ? and %s = %d",
                    "CHAT_TOP_TIMESTAMP",
                    "ChatboxTable", "CHAT_ID", "CHAT_TYPE", chatType);
            args = new String[]{chatId};
        } else {
            query = String.format(Locale.US, "select %s from %s where %s = %d",
                    "CHAT_TOP_TIMESTAMP",
                    "ChatboxTable", "CHAT_TYPE", chatType);
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, args);
            // No ORDER BY is given, so in the id-less case the row that is read is whichever
            // SQLite returns first.
            if (null != cursor && cursor.moveToFirst()) {
                String time = cursor.getString(0);
                // A chat counts as pinned when the stored top timestamp reads back as non-empty
                // text. A missing row, or a null or empty value, gives false.
                isTop = !TextUtils.isEmpty(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return isTop;
    }

    @Override
    public void updateNobother(boolean nobother, String chatId, int chatType) {
        String query;
        // The flag is stored as 1 or 0, and isNobother tests for exactly 1.
        int temp = 0;
        if (nobother) temp = 1;
        Object[] args;
        // A null or empty chatId widens the update to every row of the chat type.
        if (!TextUtils.isEmpty(chatId)) {
            query = String.format(Locale.US, "update %s set %s=%d where %s=? and %s = %d",
                    "ChatboxTable", "CHAT_NOBOTHER", temp,
                    "CHAT_ID", "CHAT_TYPE", chatType);
            args = new Object[]{chatId};
        } else {
            query = String.format(Locale.US, "update %s set %s=%d where %s = %d",
                    "ChatboxTable", "CHAT_NOBOTHER", temp,
                    "CHAT_TYPE", chatType);
            // The id-less statement has no placeholders, so an empty argument array is passed.
            args = new Object[0];
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(query, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isNobother(String chatId, int chatType) {

        boolean isNobother = false;
        String query;
        String[] args = null;
        if (!TextUtils.isEmpty(chatId)) {
            // Uses the same id-or-whole-type choice as isTop. Without an id, only the first row of
            // the type is read.
            query = String.format(Locale.US, "select %s from %s where %s = ? and %s =%d",
                    "CHAT_NOBOTHER", "ChatboxTable", "CHAT_ID",
                    "CHAT_TYPE", chatType);
            args = new String[]{chatId};
        } else {
            query = String.format(Locale.US, "select %s from %s where %s=%d",
                    "CHAT_NOBOTHER", "ChatboxTable", "CHAT_TYPE", chatType);
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, args);
            if (null != cursor && cursor.moveToFirst()) {
                // Only a stored 1 counts as muted. Rows created by insertOrUpdateOne never set
                // this column until updateNobother runs.
                isNobother = (1 == cursor.getInt(0));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return isNobother;
    }

    @Deprecated
    @Override
    public void updateChatTitle(String chatTitle, String chatId, int chatType) {

        // Renames the one chat of the given type. updateGroupChatTitle and updateSingleChatTitle
        // fix the type at 2/100 and 1.
        String query = String.format(Locale.US, "update %s set %s=? where %s=? and %s =%d",
                "ChatboxTable", "CHAT_TITLE", "CHAT_ID",
                "CHAT_TYPE", chatType);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(query);
        try {
            db.execSQL(query, new String[]{chatTitle, chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateGroupChatTitle(String chatTitle, String chatId) {
        // One call renames the chat under both type 2 and type 100, so both rows sharing the id
        // stay in step.
        String query = String.format(Locale.US, "update %s set %s=? where %s=? and (%s = %d or %s = %d)",
                "ChatboxTable", "CHAT_TITLE", "CHAT_ID",
                "CHAT_TYPE", 2, "CHAT_TYPE",
                100);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(query);
        try {
            db.execSQL(query, new String[]{chatTitle, chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateSingleChatTitle(String chatTitle, String chatId) {
        // Only type 1 rows are affected, so a group row with the same id keeps its title.
        String query = String.format(Locale.US, "update %s set %s=? where %s=? and %s = %d",
                "ChatboxTable", "CHAT_TITLE", "CHAT_ID",
                "CHAT_TYPE", 1);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(query);
        try {
            db.execSQL(query, new String[]{chatTitle, chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updatechatContent(String chatContent, String chatId, int chatType, int msgType) {
        // Content is bound as an argument, while the message type is formatted into the text. The
        // timestamp is not touched, so the later stale check in insertOrUpdateOne is unaffected.
        String query = String.format(Locale.US, "update %s set %s=?, %s = %d where %s=? and %s =%d",
                "ChatboxTable", "CHAT_CONTENT", "CHAT_MSG_TYPE",msgType,
                "CHAT_ID", "CHAT_TYPE", chatType);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(query);
        try {
            db.execSQL(query, new String[]{chatContent, chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateChatType(String chatId, int oldChatType, int newChatType) {

        // Moves a chat from oldChatType to newChatType, matching on id and the old type.
        String query = String.format(Locale.US, "update %s set %s=%d where %s=? and %s=%d",
                "ChatboxTable", "CHAT_TYPE", newChatType, "CHAT_ID",
                "CHAT_TYPE", oldChatType);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(query);
        try {
            db.execSQL(query, new Object[]{chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored CHAT_TIMESTAMP for one chat, or -1 when there is none.
     */
    private long queryBoxTime(String chatId, int chatType) {


        // %s is used for the int here, which gives Integer.toString digits whatever the default
        // locale is.
        String query = String.format(Locale.getDefault(), "select * from %s where %s = ? and %s=%s",
                "ChatboxTable", "CHAT_ID", "CHAT_TYPE", chatType);

        YLog.d(query);

        long timeStamp = -1;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{chatId});

            if (null != cursor && cursor.moveToFirst()) {
                // Column 3 is CHAT_TIMESTAMP. It is declared TEXT and read back with getLong for
                // the comparison in insertOrUpdateOne.
                timeStamp = cursor.getLong(3);
            }

        } catch (Exception e) {
            // On failure the method logs and still returns -1, so the caller goes on to insert.
            YLog.e("queryBoxTime exp");
            YLog.e(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        YLog.d("timestamp:" + timeStamp);

        return timeStamp;
    }

    @Override
    public boolean exist(String chatId, int chatType) {

        // Uses the same lookup as queryBoxTime but only tests whether any row exists.
        String query = String.format(Locale.getDefault(), "select * from %s where %s = ? and %s=%s",
                "ChatboxTable", "CHAT_ID", "CHAT_TYPE", chatType);

        boolean isExit = false;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{chatId});
            if (null != cursor && cursor.moveToFirst()) {
                isExit = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return isExit;
    }

    @Override
    public boolean isGroupExist(String chatId) {
        // A group is found under either type 2 or type 100.
        String query = String.format(Locale.US, "select * from %s where %s = ? and (%s = %d or %s = %d)",
                "ChatboxTable", "CHAT_ID", "CHAT_TYPE", 2,
                "CHAT_TYPE", 100);

        YLog.d(query);

        boolean isExit = false;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{chatId});
            if (null != cursor && cursor.moveToFirst()) {
                isExit = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return isExit;
    }

    @Override
    public void delChatboxById(String chatId, int chatType) {

        String query;
        // Both branches delete only rows matching the id and the exact chat type. For type 2 the
        // condition is CHAT_TYPE = 2.
        if(chatType == 2){
            query = String.format(Locale.US, "delete from %s where %s = ? and %s = %d",
                    "ChatboxTable", "CHAT_ID",
                    "CHAT_TYPE", 2, "CHAT_TYPE");
        }else {
            query = String.format(Locale.US, "delete from %s where %s = ? and %s = %d",
                    "ChatboxTable", "CHAT_ID",
                    "CHAT_TYPE", chatType);
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(query);
        try {
            db.execSQL(query, new Object[]{chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearChatbox() {
        // Deletes every row but keeps the table, so no createTable call is needed afterwards.
        String query = String.format(Locale.getDefault(), "delete from %s", "ChatboxTable");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(query);
        try {
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryChatbox(List<ChatBox> chatBoxArray, int chatType) {
        // Any chatType other than 1 or 2 keeps this unfiltered query. For example, 100 returns
        // every row.
        String query = String.format(Locale.getDefault(), "select * from %s order by %s desc",
                "ChatboxTable", "CHAT_TOP_TIMESTAMP");
        // Types 2 and 1 each restrict the list to exactly that CHAT_TYPE value.
        if (chatType == 2) {
            query = String.format(Locale.US, "select * from %s where %s = %d order by %s desc",
                    "ChatboxTable", "CHAT_TYPE", chatType, "CHAT_TOP_TIMESTAMP");
        }else if(chatType == 1){
            query = String.format(Locale.US, "select * from %s where %s = %d order by %s desc",
                    "ChatboxTable", "CHAT_TYPE", chatType, "CHAT_TOP_TIMESTAMP");
        }
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);

            // Rows are appended to the caller's list, which is not cleared first, so repeated
            // calls accumulate entries. Column 7 (no-bother) is not copied.
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    ChatBox chatBox = new ChatBox();
                    chatBox.setChatId(cursor.getString(0));
                    chatBox.setChatTitle(cursor.getString(1));
                    chatBox.setChatContent(cursor.getString(2));
                    chatBox.setTimestamp(cursor.getLong(3));
                    chatBox.setTopTimestamp(cursor.getLong(4));
                    chatBox.setMsgType(cursor.getInt(5));
                    chatBox.setChatType(cursor.getInt(6));
                    chatBox.setMeetingStatus(cursor.getInt(8));
                    chatBoxArray.add(chatBox);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    @Override
    public void queryChatboxWithoutStatus(List<ChatBox> chatBoxArray, int status) {
        // SQL "!=" is not true against NULL, so rows whose MEETING_STATUS is NULL are excluded as
        // well as those equal to status.
        String query = String.format(Locale.US, "select * from %s where %s != %d order by %s desc",
                "ChatboxTable", "MEETING_STATUS", status, "CHAT_TOP_TIMESTAMP");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    // Uses the same position-based mapping as queryChatbox, appending to the
                    // caller's list.
                    ChatBox chatBox = new ChatBox();
                    chatBox.setChatId(cursor.getString(0));
                    chatBox.setChatTitle(cursor.getString(1));
                    chatBox.setChatContent(cursor.getString(2));
                    chatBox.setTimestamp(cursor.getLong(3));
                    chatBox.setTopTimestamp(cursor.getLong(4));
                    chatBox.setMsgType(cursor.getInt(5));
                    chatBox.setChatType(cursor.getInt(6));
                    chatBox.setMeetingStatus(cursor.getInt(8));
                    chatBoxArray.add(chatBox);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    @Override
    public void queryChatboxWithoutType(List<ChatBox> chatBoxArray, int type) {
        // Returns every chat except those of the given type, highest top timestamp first.
        String query = String.format(Locale.US, "select * from %s where %s != %d order by %s desc",
                "ChatboxTable", "CHAT_TYPE", type, "CHAT_TOP_TIMESTAMP");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    ChatBox chatBox = new ChatBox();
                    chatBox.setChatId(cursor.getString(0));
                    chatBox.setChatTitle(cursor.getString(1));
                    chatBox.setChatContent(cursor.getString(2));
                    chatBox.setTimestamp(cursor.getLong(3));
                    chatBox.setTopTimestamp(cursor.getLong(4));
                    chatBox.setMsgType(cursor.getInt(5));
                    chatBox.setChatType(cursor.getInt(6));
                    chatBox.setMeetingStatus(cursor.getInt(8));
                    chatBoxArray.add(chatBox);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    @Override
    public ChatBox queryChatboxByType(int chatType) {
        // Sorted by CHAT_TIMESTAMP rather than the top timestamp, so the first row is the one
        // whose stored timestamp sorts highest.
        String query = String.format(Locale.US, "select * from %s where %s= %d order by %s desc",
                "ChatboxTable", "CHAT_TYPE", chatType, "CHAT_TIMESTAMP");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            if (null != cursor && cursor.moveToFirst()) {
                // Only id, timestamps, type and meeting status are filled in. Title, content and
                // message type keep their defaults.
                ChatBox chatBox = new ChatBox();
                chatBox.setChatId(cursor.getString(0));
                chatBox.setTimestamp(cursor.getLong(3));
                chatBox.setChatType(cursor.getInt(6));
                chatBox.setTopTimestamp(cursor.getLong(4));
                chatBox.setMeetingStatus(cursor.getInt(8));
                // Returning inside try still runs finally, so the cursor is closed.
                return chatBox;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // Null means no row of this type, or a failed query.
        return null;
    }

    @Override
    public int queryMeetingStatus(String chatId) {
        // Looks across all chat types for the id and takes the row whose timestamp sorts first.
        String query = String.format(Locale.getDefault(), "select * from %s where %s= ? order by %s desc",
                "ChatboxTable", "CHAT_ID", "CHAT_TIMESTAMP");
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        // -1 is returned when no row matches or the query fails.
        int status = -1;
        try {
            cursor = db.rawQuery(query, new String[]{chatId});
            if (null != cursor && cursor.moveToFirst()) {
                status = cursor.getInt(8);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return status;
    }

    @Override
    public void queryMeetingsByStatus(List<ChatBox> chatBoxArray, int status) {
        String query = "";
        // 0: meetings not yet ended, 1: ended meetings
        if(status == 0){
            // Only type 100 rows are listed. Any MEETING_STATUS other than 1 counts here, for
            // example 0 or 2.
            query = String.format(Locale.US, "select * from %s where %s != %d and %s = %d order by %s desc",
                    "ChatboxTable", "MEETING_STATUS", 1,
                    "CHAT_TYPE", 100, "CHAT_TOP_TIMESTAMP");
        }else if(status == 1){
            // Selects type 100 rows whose status is exactly 1, highest top timestamp first.
            query = String.format(Locale.US, "select * from %s where %s = %d and %s = %d order by %s desc",
                    "ChatboxTable", "MEETING_STATUS", 1,
                    "CHAT_TYPE", 100, "CHAT_TOP_TIMESTAMP");
        }

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    ChatBox chatBox = new ChatBox();
                    chatBox.setChatId(cursor.getString(0));
                    chatBox.setChatTitle(cursor.getString(1));
                    chatBox.setChatContent(cursor.getString(2));
                    chatBox.setTimestamp(cursor.getLong(3));
                    chatBox.setTopTimestamp(cursor.getLong(4));
                    chatBox.setMsgType(cursor.getInt(5));
                    chatBox.setChatType(cursor.getInt(6));
                    chatBox.setMeetingStatus(cursor.getInt(8));
                    chatBoxArray.add(chatBox);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    @Override
    public void updateMeetingStatus(String chatId, int meetingStatus) {
        // The status is written only to the type 100 row with this id, so a row of another type
        // sharing the id is not changed.
        String query = String.format(Locale.US, "update %s set %s=%d where %s=? and %s =%d",
                "ChatboxTable", "MEETING_STATUS", meetingStatus,
                "CHAT_ID", "CHAT_TYPE", 100);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(query);
        try {
            db.execSQL(query, new Object[]{chatId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
