/*
 * Stores and reads file attachments (file id and file type) for leave messages, keyed by message
 * id in the OrgLeaveMsgAttachTable table. A MSG_TYPE column separates attachments of the original
 * message (1) from those of its reply (2), so one id can own both kinds. The list inserts call the
 * single-row inserts once per file, each getting the shared database from DatabaseManager. The two
 * queries filter on id plus MSG_TYPE and return null rather than an empty list when nothing
 * matches.
 */
package com.dravivan.sdklib.module.org.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.org.local.Interface.IOrgLeaveMsgAttachTable;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class OrgLeaveMsgAttachTable implements IOrgLeaveMsgAttachTable{

    private static OrgLeaveMsgAttachTable instance = null;

    private OrgLeaveMsgAttachTable() {

    }

    /**
     * Lazily creates the single shared instance; synchronized so two threads making the first call
     * cannot each build one. It is package-private, so it can only be reached from inside this
     * package.
     */
    static synchronized OrgLeaveMsgAttachTable getInstance() {
        if (null == instance) {
            instance = new OrgLeaveMsgAttachTable();
        }

        return instance;
    }

    /**
     * These values go into MSG_TYPE and are spliced into the query text as literals, so a query
     * written as "MSG_TYPE = 1" matches only rows stored with TYPE_SEND.
     */
    private static final int TYPE_SEND = 1;
    private static final int TYPE_REPLY = 2;
    @Override
    public void createTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS").append(" ");
        builder.append("OrgLeaveMsgAttachTable").append(" ");
        // Column order matters: both queries use select * and read FILE_ID at index 1 and
        // FILE_TYPE at index 2, so reordering these columns breaks them.
        builder.append("(")
                .append("LEAVE_MSG_ID")
                .append(" TEXT, ")
                .append("FILE_ID")
                .append(" TEXT, ")
                .append("FILE_TYPE")
                .append(" INTEGER ,")
                .append("MSG_TYPE")
                .append(" INTEGER")
                .append(")");

        String sql = builder.toString();
        YLog.d(sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Only reruns CREATE TABLE IF NOT EXISTS, so an existing table keeps its current columns
        // and no data is migrated.
        createTable(db);
    }

    @Override
    public void insert(String leaveId, List<FileParam> files) {
        // Each file is a separate insert with no surrounding transaction, and insertOne logs a
        // SQLException and returns, so a failing row is skipped and the rest are still stored. A
        // null list throws here. Nothing checks for duplicates, so inserting the same list twice
        // stores every row twice.
        for (FileParam file : files) {
            insertOne(leaveId, file);
        }
    }


    @Override
    public void insertReply(String msgId, List<FileParam> files) {
        // Same per-row behaviour as insert, but each row is tagged as a reply attachment.
        for (FileParam file : files) {
            insertOneReply(msgId, file);
        }
    }

    @Override
    public List<FileParam> queryAttachs(String leaveId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        StringBuilder builder = new StringBuilder();
        builder.append("select * from").append(" ");
        builder.append("OrgLeaveMsgAttachTable").append(" ");
        builder.append("where")
                .append(" ")
                .append("LEAVE_MSG_ID")
                .append(" ")
                .append("=")
                .append(" ")
                .append("?")
                .append(" ")
                .append("and")
                .append(" ")
                .append("MSG_TYPE")
                .append(" ")
                .append("=")
                .append(" ")
                .append(TYPE_SEND);

        String sql = builder.toString();

        Cursor cursor = null;
        List<FileParam> files = null;
        try {
            // String.valueOf turns a null id into the text "null", which is then bound as the
            // parameter.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(leaveId)});
            // files stays null both when no row matches and when the query throws, so callers must
            // handle null.
            if (null != cursor && cursor.moveToFirst()) {
                files = new ArrayList<>();
                do {
                    FileParam file = new FileParam();
                    file.setFileId(cursor.getString(1));
                    file.setFileType(cursor.getInt(2));
                    files.add(file);
                }while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return files;
    }

    /**
     * Identical to insertOne apart from writing TYPE_REPLY into MSG_TYPE.
     */
    public void insertOneReply(String msgId, FileParam file) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        StringBuilder builder = new StringBuilder();
        builder.append("insert into").append(" ");
        //tableName
        builder.append("OrgLeaveMsgAttachTable").append(" ");
        //field
        builder.append("(")
                .append("LEAVE_MSG_ID")
                .append(",")
                .append("FILE_ID")
                .append(",")
                .append("FILE_TYPE")
                .append(" ")
                .append(", ")
                .append("MSG_TYPE")
                .append(")");
        //placeholder
        builder.append(" ").append("values").append(" ");
        builder.append("(")
                .append("?").append(",")
                .append("?").append(",")
                .append("?")
                .append(" ")
                .append(",")
                .append("?")
                .append(")");

        String sql = builder.toString();
        try {
            // The array order must match the column list above: id, file id, file type, message
            // type.
            Object[] params = new Object[4];
            params[0] = msgId;
            params[1] = file.getFileId();
            params[2] = file.getFileType();
            params[3] = TYPE_REPLY;
            // A SQLException is only printed, so the caller gets no signal that the row was not
            // stored.
            db.execSQL(sql, params);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirror of queryAttachs filtered on TYPE_REPLY, with the same null result on no rows or on an
     * exception.
     */
    @Override
    public List<FileParam> queryReplyAttachs(String msgId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        StringBuilder builder = new StringBuilder();
        builder.append("select * from").append(" ");
        builder.append("OrgLeaveMsgAttachTable").append(" ");
        builder.append("where")
                .append(" ")
                .append("LEAVE_MSG_ID")
                .append(" ")
                .append("=")
                .append(" ")
                .append("?")
                .append(" ")
                .append("and")
                .append(" ")
                .append("MSG_TYPE")
                .append(" ")
                .append("=")
                .append(" ")
                .append(TYPE_REPLY);

        String sql = builder.toString();

        Cursor cursor = null;
        List<FileParam> files = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(msgId)});
            if (null != cursor && cursor.moveToFirst()) {
                files = new ArrayList<>();
                do {
                    FileParam file = new FileParam();
                    file.setFileId(cursor.getString(1));
                    file.setFileType(cursor.getInt(2));
                    files.add(file);
                }while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return files;
    }

    public void insertOne(String leaveId, FileParam file) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        StringBuilder builder = new StringBuilder();
        builder.append("insert into").append(" ");
        //tableName
        builder.append("OrgLeaveMsgAttachTable").append(" ");
        //field
        builder.append("(")
                .append("LEAVE_MSG_ID")
                .append(",")
                .append("FILE_ID")
                .append(",")
                .append("FILE_TYPE")
                .append(" ")
                .append(", ")
                .append("MSG_TYPE")
                .append(")");
        //placeholder
        builder.append(" ").append("values").append(" ");
        builder.append("(")
                .append("?").append(",")
                .append("?").append(",")
                .append("?")
                .append(" ")
                .append(",")
                .append("?")
                .append(")");

        String sql = builder.toString();
        try {
            Object[] params = new Object[4];
            params[0] = leaveId;
            params[1] = file.getFileId();
            params[2] = file.getFileType();
            // Marks the row as an attachment of the original message, which is the only kind
            // queryAttachs returns.
            params[3] = TYPE_SEND;
            db.execSQL(sql, params);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
