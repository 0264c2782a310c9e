/*
 * Declares the comment table, whose columns are the comment id, the text, extra content, the reply
 * and author user ids, a timestamp, a have-more flag and the circle id, with index constants 0 to
 * 7. Writes are single inserts and deletes on a SQLiteDatabase supplied by the caller, or a batch
 * insert that takes no handle. Reads fetch one comment by id or test whether an id exists.
 */
package com.dravivan.sdklib.module.circle.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface ICircleCommentTable extends IBaseTable {

    String TABLE_NAME = "CircleCommentTable";

    String COMMENT_ID = "COMMENT_ID";

    int COMMENT_ID_INDEX = 0;

    String CONTENT = "CONTENT";

    int CONTENT_INDEX = 1;

    String CONTENT_ADDTIONAL = "CONTENT_ADDTIONAL";

    int CONTENT_ADDTIONAL_INDEX = 2;

    String REPLY_USERID = "REPLY_USERID";

    int REPLY_USERID_INDEX = 3;

    String COMMENT_USERID = "COMMENT_USERID";

    int COMMENT_USERID_INDEX = 4;

    String COMMENT_TIMESTAMP = "COMMENT_TIMESTAMP";

    int COMMENT_TIMESTAMP_INDEX = 5;

    String COMMENT_HAVE_MORE = "COMMENT_HAVE_MORE";

    int COMMENT_HAVE_MORE_INDEX = 6;

    String CIRCLE_ID = "CIRCLE_ID";

    int CIRCLE_ID_INDEX = 7;

    void insertComment(SQLiteDatabase db, ShareComment comment);

    void  delComment(SQLiteDatabase db, String commentId);

    boolean exist(String commentId);

    void insertComments(List<ShareComment> datas);

    void updateDetail(String commentId, String detail);

    ShareComment queryComment(String commentId);

}
