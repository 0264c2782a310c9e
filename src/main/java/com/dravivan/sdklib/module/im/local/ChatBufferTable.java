/*
 * Keeps one buffered text per chat target in a two-column table (CHAT_TO, MSG_CONTENT).
 * createTable and updateTable work on the database handed to them, while the row methods fetch the
 * shared database from DatabaseManager themselves. insertOrUpdateOne asks isExist first and then
 * either inserts or updates, so a target keeps a single row as long as all writes go through it.
 * Errors are caught and printed or logged, and findOne returns null when no row matches.
 */
package com.dravivan.sdklib.module.im.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.im.local.Interface.IChatBufferTable;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBuffer;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.Locale;

class ChatBufferTable implements IChatBufferTable{

    private static final String TAG = "ChatBufferTable";
    private static ChatBufferTable instance;

    /**
     * Lazily creates the single instance; the method is synchronized on the class, so concurrent
     * first calls cannot create two.
     */
    public static synchronized ChatBufferTable getInstance()
    {
        if(instance == null) instance = new ChatBufferTable();
        return instance;
    }

    private ChatBufferTable(){}

    @Override
    public void createTable(SQLiteDatabase db) {
        // The table has no key or unique constraint, so nothing in the schema stops two rows with
        // the same CHAT_TO.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s INTEGER, %s TEXT)","ChatBufferTable", "CHAT_TO",
                "MSG_CONTENT");
        YLog.d(sql);
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // There is nothing to migrate, so an upgrade only makes sure the table exists.
        createTable(db);
    }


    @Override
    public void insertOne(ChatBuffer chatBuffer){
        SQLiteDatabase database =  DatabaseManager.getInstance().getDatabase();
        // Values are bound by position, so args must follow the column order from createTable:
        // CHAT_TO first, then MSG_CONTENT.
        String sql = String.format(Locale.getDefault(), "insert into %s values (?, ?)", "ChatBufferTable");
        Object[] args = new Object[]{chatBuffer.getChatto(), chatBuffer.getContent()};
        YLog.d(sql);
        try {
            database.execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateOne(ChatBuffer chatBuffer) {
        SQLiteDatabase database =  DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "update %s set %s = ?, %s = ? where %s = ?", "ChatBufferTable", "CHAT_TO",
                "MSG_CONTENT", "CHAT_TO");
        YLog.d(sql);
        try {
            // CHAT_TO is set to the same value it is matched on, so in effect only MSG_CONTENT
            // changes, on every row for that target.
            database.execSQL(sql, new String[]{chatBuffer.getChatto(), chatBuffer.getContent(), chatBuffer.getChatto()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertOrUpdateOne(ChatBuffer chatBuffer) {
        // If the count query fails, isExist returns false and this takes the insert path.
        if(!isExist(chatBuffer.getChatto())) insertOne(chatBuffer);
        else updateOne(chatBuffer);
    }

    @Override
    public boolean isExist(String chatto) {
        boolean result = false;
        String sql = String.format(Locale.getDefault(), "select count(*) from %s where %s = ?", "ChatBufferTable", "CHAT_TO");
        YLog.d(sql);
        SQLiteDatabase database =  DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{chatto});
            // count(*) always yields one row, and any count above zero means present; for example,
            // two rows for a target give 2, which gives true.
            if(cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                if(count > 0) result = true;
            }
        }catch (Exception e){
            YLog.e(e);
        }finally {
            if(cursor != null) cursor.close();
        }
        return result;
    }

    @Override
    public ChatBuffer findOne(String chatTo) {
        ChatBuffer buffer = null;
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?", "ChatBufferTable", "CHAT_TO");
        YLog.d(sql);
        SQLiteDatabase database =  DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{chatTo});
            // Only the first matching row is read, by column position 0 and 1 as laid out in
            // createTable.
            if(cursor != null && cursor.moveToFirst()){
                buffer = new ChatBuffer();
                buffer.setChatto(cursor.getString(0));
                buffer.setContent(cursor.getString(1));
            }
        }catch (Exception e){
            YLog.e(e);
        }finally {
            if(cursor != null) cursor.close();
        }
        return buffer;
    }
}
