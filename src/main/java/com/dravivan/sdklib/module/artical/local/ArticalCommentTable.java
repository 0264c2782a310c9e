/*
 * Stores the full content of article comments in a WCDB table, one row per comment, which
 * ArticalCommentIdTable joins on COMMENT_ID. insertArticalComments writes a batch in one DbTxUtils
 * transaction and skips comments already present, using the private exist and insertOne helpers on
 * that transaction's database. The public insertOne writes a single comment to the shared database
 * without that check.
 */
package com.dravivan.sdklib.module.artical.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.artical.local.Interface.IArticalCommentTable;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticalComment;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

public class ArticalCommentTable implements IArticalCommentTable{

    private static final String TAG = ArticalCommentTable.class.getSimpleName();
    private static ArticalCommentTable instance;

    @Override
    public void createTable(final SQLiteDatabase db) {

        // ArticalCommentIdTable.queryCommentsDown reads these columns by position 3 to 10 after
        // its select *, so reordering them here changes which field it gets.
        final String create_table_sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s ( %s TEXT ," +
                        "%s TEXT ,%s LONG  , %s INTEGER ,%s TEXT , %s TEXT ,%s TEXT ,%s TEXT)",
                "ArticalCommentTable", "COMMENT_ID", "COMMENT_DATA",
                "PUB_TIME", "PUB_USER_ID", "PUB_USER_NICK", "TARGET_COMMENT_ID",
                "TARGET_COMMENT_DATA", "REPLY_USER_NAME");

        YLog.d(getClass().getName(),create_table_sql);
        db.execSQL(create_table_sql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {

        createTable(database);
    }

    private ArticalCommentTable(){
    }

    static synchronized ArticalCommentTable getInstance(){
        if(instance == null){
            instance = new ArticalCommentTable();
        }
        return instance;
    }

    @Override
    /**插入一条 **/
    public void insertOne(ArticalComment comment) {

        // Uses the shared database outside any transaction and skips the existence check, so the
        // same comment can be stored twice. SQLException is printed and swallowed.
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String insert_sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?)",
                "ArticalCommentTable", "COMMENT_ID", "COMMENT_DATA",
                "PUB_TIME", "PUB_USER_ID", "PUB_USER_NICK", "TARGET_COMMENT_ID",
                "TARGET_COMMENT_DATA", "REPLY_USER_NAME");
        try {
            database.execSQL(insert_sql, new Object[]{comment.getCommentId(), comment.getCommentData(),
                    comment.getTimestamp(), comment.getPubUserId(), comment.getPubUserNick(),
                    comment.getTargetCommentId(), comment.getTargetCommentData(), comment.getReplyUserName()});
        }catch (SQLException e){
            e.printStackTrace();
        }

    }

    @Override
    public void insertArticalComments(final List<ArticalComment> articalComments) {

        // The whole batch commits or fails together. Each comment is inserted only if exist finds
        // no row with the same id and publish time.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {

                for (ArticalComment comment : articalComments) {
                    if (!exist(comment, db)) insertOne(comment, db);
                }
            }
        });

    }

    /***插入一条，无事务***/
    private void insertOne(ArticalComment comment, SQLiteDatabase database) {

        String insert_sql = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?)",
                "ArticalCommentTable", "COMMENT_ID", "COMMENT_DATA",
                "PUB_TIME", "PUB_USER_ID", "PUB_USER_NICK", "TARGET_COMMENT_ID",
                "TARGET_COMMENT_DATA", "REPLY_USER_NAME");

        // There is no catch here, so an error propagates out of the TxRunner to DbTxUtils.
        database.execSQL(insert_sql, new Object[]{comment.getCommentId(), comment.getCommentData(),
                comment.getTimestamp(), comment.getPubUserId(), comment.getPubUserNick(),
                comment.getTargetCommentId(), comment.getTargetCommentData(), comment.getReplyUserName()});

    }

    /**判断评论是否已经存在**/
    private boolean exist(ArticalComment comment, SQLiteDatabase db) {

        // A match needs both COMMENT_ID and PUB_TIME. The same id with a different timestamp
        // counts as new and gets another row. The timestamp is formatted in with Locale.US so its
        // digits stay ASCII, while the id is bound as a parameter.
        String queryString = String.format(Locale.US, "select count(*) from %s where %s=? and %s = %d",
                "ArticalCommentTable", "COMMENT_ID", "PUB_TIME", comment.getTimestamp());

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(queryString, new String[]{comment.getCommentId()});
            if(null != cursor && cursor.moveToFirst()){
                int count = cursor.getInt(0);
                return count > 0;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(null != cursor){
                cursor.close();
            }
        }
        // Returns false when no count row is read or the query throws, which lets the caller
        // insert.
        return false;
    }
}
