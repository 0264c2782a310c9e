/*
 * Records which users have read which piece of content, in a three-column SQLite table of content
 * ID, reader ID and content type, reached through one lazily created shared instance. Writes go
 * through insertOne, which deletes any row for the same content and reader before inserting, so
 * rows written this way stay one per pair and the latest type wins. insertAll and the
 * single-entity insertOne wrap that work in a DbTxUtils transaction. queryContentUser reads back
 * the readers of a content ID for one type, relying on the column order fixed by createTable.
 */
package com.dravivan.sdklib.module.classes.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IContentReadTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ContentRead;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContentReadTable implements IContentReadTable {
    private static ContentReadTable instance;

    private ContentReadTable() {

    }

    /**
     * Double-checked creation: the unlocked check skips the lock once the instance exists, and the
     * second check inside the lock stops two racing first callers from each building one.
     */
    public static ContentReadTable getInstance(){
        if (instance == null) {
            synchronized (ContentReadTable.class){
                if (instance == null) {
                    instance = new ContentReadTable();
                }
            }
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT , %s INTEGER ,%s INTEGER)",
                "IContentReadTable",
                "ID",
                "READ_USER_ID",
                "CONTENT_TYPE");
        YLog.d(sql);
        database.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {
        // Upgrading only re-runs the IF NOT EXISTS create, so an existing table keeps its columns
        // and data.
        createTable(database);
    }

    @Override
    public void insertAll(final List<ContentRead> contentReads) {
        if (contentReads == null || contentReads.isEmpty()) return;

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) {
                for (int i = 0; i < contentReads.size(); i++) {
                    // Passes the transaction's database down, so each delete and insert runs
                    // inside the same transaction.
                    insertOne(contentReads.get(i), database);
                }
            }
        });
    }

    @Override
    public void insertOne(ContentRead read, SQLiteDatabase database) {
        insertOne(read.getContentID(), read.getReadIID(),read.getType(),database);
    }

    @Override
    public void insertOne(final ContentRead contentRead) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                insertOne(contentRead.getContentID(), contentRead.getReadIID(),contentRead.getType(),database);
            }
        });
    }

    @Override
    public void insertOne(String contentId,int readUserId, int type,SQLiteDatabase database) {
        // Delete-then-insert acts as an upsert keyed on content ID and reader ID only.
        // CONTENT_TYPE is not part of the match, so writing the same pair with a different type
        // replaces the old row.
        deleteOne(contentId, readUserId,database);
        database.execSQL(String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s) values (?,?,?)",
                "IContentReadTable",
                "ID",
                "READ_USER_ID",
                "CONTENT_TYPE"
        ),
                new Object[]{contentId, readUserId,type});
    }

    @Override
    public void deleteOne(String contentId,int readUserId) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // The reader ID is formatted straight into the SQL with Locale.US so the digits stay
        // ASCII; for example, readUserId 42 gives READ_USER_ID = 42. The content ID is bound as a
        // parameter. This overload prints and swallows failures, whereas the overload taking a
        // database lets them reach the caller's transaction.
        String sql = String.format(Locale.US,
                "delete from %s where %s = ? and  %s = %d",
                "IContentReadTable",
                "ID",
                "READ_USER_ID",
                readUserId);
        YLog.d(sql);
        try {
            database.execSQL(sql, new Object[]{contentId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void deleteOne(String contentId, int readUserId, SQLiteDatabase database) {
        String sql = String.format(Locale.US,
                "delete from %s where %s = ? and  %s = %d",
                "IContentReadTable",
                "ID",
                "READ_USER_ID",
                readUserId);
        YLog.d(sql);
        database.execSQL(sql, new Object[]{contentId});
    }

    @Override
    public List<ContentRead> queryContentUser(String contentId, int type) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // Matches on content ID, which is bound, and type, which is formatted in; for example,
        // type 2 gives CONTENT_TYPE = 2.
        String sql = String.format(Locale.US,
                "select * from %s  where %s =?  and %s = %d ",
                "IContentReadTable",
                "ID",
                "CONTENT_TYPE",
                type
        );

        YLog.d(sql);

        List<ContentRead> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{contentId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContentRead contentRead = new ContentRead();
                    // The indexes follow createTable's column order: 0 ID, 1 READ_USER_ID, 2
                    // CONTENT_TYPE.
                    contentRead.setReadIID(cursor.getInt(1));
                    contentRead.setType(cursor.getInt(2));
                    contentRead.setContentID(cursor.getString(0));
                    list.add(contentRead);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure during iteration is only logged, so the caller gets the rows read so far
            // or an empty list, never null.
            YLog.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
