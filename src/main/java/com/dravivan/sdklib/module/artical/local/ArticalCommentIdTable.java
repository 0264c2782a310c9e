/*
 * Stores which comment ids belong to which article, each with a publish time, in a WCDB table. The
 * batch writers resetCommentIds and insertCommentIds run inside a DbTxUtils transaction. They call
 * the private helpers clear, exist and insertOne on that transaction's database. The public
 * insertOne variants write to the shared database directly. queryCommentsDown joins these rows
 * with ArticalCommentTable to build pages of up to 20 comments, newest first.
 */
package com.dravivan.sdklib.module.artical.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.artical.local.Interface.IArticalCommentIdTable;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticalComment;
import com.dravivan.sdklib.yueyunsdk.artical.entities.CommentBase;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ArticalCommentIdTable implements IArticalCommentIdTable {

    private static final String TAG = ArticalCommentIdTable.class.getSimpleName();

    private static ArticalCommentIdTable instance;

    @Override
    public void createTable(final SQLiteDatabase db) {

        // The column order ARTICAL_ID, COMMENT_ID, PUB_TIME matters: queryCommentsDown reads these
        // columns by position 0 to 2.
        String create_table_sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s " +
                        "(%s TEXT , %s TEXT  ," +
                        "%s LONG )",
                "ArticalCommentIdTable",
                "ARTICAL_ID", "COMMENT_ID",
                "PUB_TIME"
        );

        YLog.d(getClass().getName(),create_table_sql);
        db.execSQL(create_table_sql);
    }

    @Override
    public void updateTable(SQLiteDatabase database) {

        // Re-runs the IF NOT EXISTS create, so an existing table and its rows are kept unchanged.
        createTable(database);
    }

    private ArticalCommentIdTable(){
    }

    static synchronized ArticalCommentIdTable getInstance(){
        if(instance == null){
            instance = new ArticalCommentIdTable();
        }
        return instance;
    }

    @Override
    /***删除文章所有评论ID,然后插入新数据**/
    public void resetCommentIds(final String articleId, final List<CommentBase> commentIds) {
        // Runs in one transaction. exist checks COMMENT_ID across all articles, so an id already
        // stored under another article is skipped. A repeated id in the list is inserted only
        // once, because the first insert is visible to the second check.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase database) throws Exception {
                clear(articleId, database);
                for(CommentBase base : commentIds){
                    if(!exist(base, database)) insertOne(articleId, base, database);
                }
            }
        });
    }

    @Override
    /**
     * @param articalId
     * @param pubTime : 发布时间  0 第一次加载   <>0 非第一次
     */
    public List<ArticalComment> queryCommentsDown(String articalId, long pubTime){
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        List<ArticalComment> comments = null;
        // pubTime is an exclusive upper bound for paging. If the oldest row of the last page had
        // PUB_TIME 1000, passing 1000 returns up to 20 rows with PUB_TIME below 1000.
        String queryString = String.format(Locale.US,
                "select * from %s left join %s on %s.%s=%s.%s " +
                        "where %s=? and %s.%s<%d order by %s.%s desc limit 20",
                "ArticalCommentIdTable", "ArticalCommentTable",
                "ArticalCommentIdTable", "COMMENT_ID", "ArticalCommentTable", "COMMENT_ID",
                "ARTICAL_ID",
                "ArticalCommentIdTable", "PUB_TIME", pubTime,
                "ArticalCommentIdTable", "PUB_TIME");

        // A pubTime of zero or less replaces the query with an unbounded one that returns the
        // newest 20 rows.
        if (pubTime <= 0) {//第一次查询不需要加发布时间条件
            queryString = String.format(Locale.getDefault(),
                    "select * from %s left join %s on %s.%s=%s.%s " +
                            "where %s=? order by %s.%s desc limit 20",
                    "ArticalCommentIdTable", "ArticalCommentTable",
                    "ArticalCommentIdTable", "COMMENT_ID", "ArticalCommentTable", "COMMENT_ID",
                    "ARTICAL_ID",
                    "ArticalCommentIdTable", "PUB_TIME");
        }

        Cursor cursor = null;
        try {
            // select * yields this table's three columns at 0 to 2, then ArticalCommentTable's
            // eight columns at 3 to 10 in their create order. That puts COMMENT_DATA at 4,
            // PUB_USER_ID at 6 and REPLY_USER_NAME at 10. Index 2 is this table's PUB_TIME. In a
            // left join, an id with no matching comment row gets nulls at 3 to 10.
            cursor = database.rawQuery(queryString, new String[]{articalId});
            if(null != cursor && cursor.moveToFirst()){
                // The list is created only when a first row exists, so the method returns null
                // when no rows match.
                comments = new ArrayList<>();
                do {
                    ArticalComment articalComment = new ArticalComment();
                    articalComment.setArticalId(cursor.getString(0));
                    articalComment.setCommentId(cursor.getString(1));
                    articalComment.setTimestamp(cursor.getLong(2));
                    articalComment.setPubUserId(cursor.getInt(6));
                    articalComment.setCommentData(cursor.getString(4));
                    articalComment.setPubUserNick(cursor.getString(7));
                    articalComment.setTargetCommentId(cursor.getString(8));
                    articalComment.setTargetCommentData(cursor.getString(9));
                    articalComment.setReplyUserName(cursor.getString(10));
                    comments.add(articalComment);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(null != cursor){
                cursor.close();
            }
        }
        return comments;
    }

    /**
     * 删除文章所有评论ID
     */
    private void clear(String articleId, SQLiteDatabase database) {

        String deleteString = String.format(Locale.getDefault(),
                "delete from %s where %s=?", "ArticalCommentIdTable", "ARTICAL_ID");
        // Runs on the caller's transaction database, so the delete is rolled back together with
        // the inserts if one of them fails.
        database.execSQL(deleteString, new Object[]{articleId});
    }

    /***插入一条，无事务**/
    public void insertOne(String articleId, CommentBase commentId, SQLiteDatabase database){
        String insertString = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s) values (?,?,?)",
                "ArticalCommentIdTable", "ARTICAL_ID", "COMMENT_ID", "PUB_TIME");
        // There is no catch here, so a SQL error propagates out of the TxRunner to DbTxUtils.
        database.execSQL(insertString, new Object[]{articleId, commentId.getCommentId(), commentId.getTimestamp()});
    }

    @Override
    public void insertOne(String articleId, CommentBase commentId){
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String insertString = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s) values (?,?,?)",
                "ArticalCommentIdTable", "ARTICAL_ID", "COMMENT_ID", "PUB_TIME");

        try {
            // Writes to the shared database without an existence check, so repeating a call adds
            // another row for the same comment id. SQLException is printed and swallowed.
            database.execSQL(insertString, new Object[]{articleId, commentId.getCommentId(), commentId.getTimestamp()});
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * 插入一条
     */
    @Override
    public void insertOne(ArticalComment comment) {

        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        String insertString = String.format(Locale.getDefault(),
                "insert into %s (%s,%s,%s) values (?,?,?)",
                "ArticalCommentIdTable", "ARTICAL_ID", "COMMENT_ID", "PUB_TIME");
        try {
            // Takes the article id from the comment itself. Apart from that it behaves like the
            // overload above.
            database.execSQL(insertString, new Object[]{comment.getArticalId(), comment.getCommentId(), comment.getTimestamp()});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /***评论ID是否已存在***/
    private boolean exist(CommentBase commentId, SQLiteDatabase database){

        String queryString = String.format(Locale.getDefault(),
                "select count(*) from %s where %s=?",
                "ArticalCommentIdTable", "COMMENT_ID");

        Cursor cursor = null;
        try {
            // Counts rows with this COMMENT_ID under any article. It returns false when there is
            // no row or on an error, and false lets the caller insert.
            cursor = database.rawQuery(queryString, new String[]{commentId.getCommentId()});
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
        return false;
    }

    @Override
    /***批量添加评论ID**/
    public void insertCommentIds(final String articleId, final List<CommentBase> ids){
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                for(CommentBase id : ids){
                    // Same per-id check and insert as resetCommentIds, but without first clearing
                    // the article's existing ids.
                    if (!exist(id, db)) insertOne(articleId, id , db);
                }
            }
        });
    }

    @Override
    public void deleteCommentId(final String commentId) {
        // Deletes every row with this comment id, whatever the article. There is no catch here.
        DatabaseManager.getInstance().getDatabase().execSQL(String.format(Locale.getDefault(),
                "delete from %s where %s = ?",
                "ArticalCommentIdTable", "COMMENT_ID"), new Object[]{commentId});
    }
}
