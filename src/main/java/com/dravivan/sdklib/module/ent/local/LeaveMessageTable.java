/*
 * Keeps leave messages in an SQLite table keyed by the text MESSAGE_ID, reached through a
 * synchronized, lazily created instance visible only within its package. Messages are inserted one
 * at a time, or as a batch inside DbTxUtils.executeInTx. They are read back newest first in pages
 * of ten, counted by status 0, and later given a status and reply by updateMessageStatus. Inserts
 * never fill REPLY_CONTENT, so it stays NULL until that update. Reads map cursor columns by
 * position in the order createTable declares them.
 */
package com.dravivan.sdklib.module.ent.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.ent.local.Interface.ILeaveMessageTable;
import com.dravivan.sdklib.yueyunsdk.ent.entities.LeaveMessage;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

class LeaveMessageTable implements ILeaveMessageTable{

    private static LeaveMessageTable instance;

    private LeaveMessageTable(){}

    /**
     * The whole method is synchronized, so every call takes the class lock, even after the
     * instance exists.
     */
    static synchronized LeaveMessageTable getInstance() {
        if(instance == null){
            instance = new LeaveMessageTable();
        }
        return instance;
    }


    @Override
    public void createTable(SQLiteDatabase db){

        // TIMESTAMP is TEXT, so the "order by" in queryLeaveMessages compares strings, not
        // numbers.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY, %s TEXT, %s text,%s TEXT,%s int,%s TEXT)", "LeaveMessageTable",
                "MESSAGE_ID", "SENDER_NAME", "TIMESTAMP", "MESSAGE_CONTENT", "MESSAGE_STATUS", "REPLY_CONTENT");

        YLog.d(sql);


        try {
            db.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void updateTable(SQLiteDatabase db){

        createTable(db);

    }


    @Override
    public boolean queryLeaveMessages(List<LeaveMessage> messages, int index) {

        boolean hasMore = false;

        // index is a row offset, not a page number: index 20 returns rows 21 to 30 of the
        // newest-first order.
        String sql = String.format(Locale.US, "select * from %s order by %s desc LIMIT %d, 10",
                "LeaveMessageTable",
                "TIMESTAMP",
                index);

        Cursor cursor = null;

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        int count = 0;

        try{

            cursor = db.rawQuery(sql, null);

            if(cursor != null && cursor.moveToFirst()){

                do{

                    LeaveMessage message = new LeaveMessage();

                    message.setMessageId(cursor.getString(0));
                    message.setSenderName(cursor.getString(1));
                    message.setTimestamp(cursor.getString(2));
                    message.setMessageContent(cursor.getString(3));
                    message.setMessageStatus(cursor.getInt(4));
                    message.setReplyContent(cursor.getString(5));

                    // Rows are appended to the caller's list, which is never cleared here, so
                    // successive pages build up in it.
                    messages.add(message);

                    count ++;

                }while (cursor.moveToNext());

            }

        }catch (Exception ex){
            ex.printStackTrace();

        }finally {

            if(cursor != null){
                cursor.close();
            }

        }

        // A full page of 10 is taken to mean more rows may follow. A last page of exactly 10 rows
        // also reports true, and the next call then adds nothing. An error partway through leaves
        // count below 10, which reports false.
        if(count == 10){
            hasMore = true;
        }

        return hasMore;

    }


    @Override
    public int queryUnHandledMessageCount() {
        // Counts rows whose status is 0; the result is also 0 when the query fails.
        String sql = String.format(Locale.US,
                "select count(*) from %s where %s = %d",
                "LeaveMessageTable",
                "MESSAGE_STATUS",
                0);
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        int count = 0;
        try {

            cursor = db.rawQuery(sql, null);

            if(cursor != null && cursor.moveToFirst() ){
                count = cursor.getInt(0);
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {

            if(cursor != null){
                cursor.close();
            }

        }
        return count;
    }


    @Override
    public void insertMessage(LeaveMessage message) {

        String sql = String.format(Locale.getDefault(), "insert into %s(%s, %s, %s, %s, %s) values (?, ?, ?, ?, ?)",
                "LeaveMessageTable",
                "MESSAGE_ID",
                "SENDER_NAME",
                "TIMESTAMP",
                "MESSAGE_CONTENT",
                "MESSAGE_STATUS"
        );

        SQLiteDatabase db  = DatabaseManager.getInstance().getDatabase();

        try {
            // Every argument is bound as a string, including the status. A duplicate MESSAGE_ID
            // breaks the primary key and is only printed.
            db.execSQL(sql, new String[]{
                    message.getMessageId(),
                    message.getSenderName(),
                    message.getTimestamp(),
                    message.getMessageContent(),
                    String.valueOf(message.getMessageStatus())
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void insertMessage(final List<LeaveMessage> messages) {
        // The statement is built once and each message is bound in turn. Exceptions are not caught
        // inside run, so they pass out to DbTxUtils.executeInTx.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {

                String sql = String.format(Locale.getDefault(), "insert into %s(%s, %s, %s, %s, %s) values (?, ?, ?, ?, ?)",
                        "LeaveMessageTable",
                        "MESSAGE_ID",
                        "SENDER_NAME",
                        "TIMESTAMP",
                        "MESSAGE_CONTENT",
                        "MESSAGE_STATUS"
                );

                YLog.d(sql);


                LeaveMessage message;
                for (int i = 0; i < messages.size(); i++){
                    message = messages.get(i);
                    db.execSQL(sql, new String[]{
                            message.getMessageId(),
                            message.getSenderName(),
                            message.getTimestamp(),
                            message.getMessageContent(),
                            String.valueOf(message.getMessageStatus())
                    });
                }

            }
        });
    }

    @Override
    public void updateMessageStatus(int status, String reply, String messageId) {
        String sql = String.format(Locale.getDefault(), "update %s set %s=?, %s = ? where %s = ?",
                "LeaveMessageTable",
                "MESSAGE_STATUS",
                "REPLY_CONTENT",
                "MESSAGE_ID");

        YLog.d(sql);

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        try {
            // A null or empty reply is stored as an empty string. A messageId with no row changes
            // nothing.
            db.execSQL(sql, new String[]{
                    String.valueOf(status),
                    TextUtils.isEmpty(reply) ? "" : reply,
                    messageId
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
