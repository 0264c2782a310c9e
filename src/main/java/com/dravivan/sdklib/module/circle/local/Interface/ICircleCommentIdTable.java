/*
 * Declares the table that links circle ids to comment ids together with a publish time, in three
 * columns counted by FIELD_COUNT. Single-comment insert and delete methods come both with and
 * without a SQLiteDatabase supplied by the caller. List operations sit alongside them: addData,
 * resetData for one share id, and queryNextDatas, which takes a share id and a long start value.
 */
package com.dravivan.sdklib.module.circle.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface ICircleCommentIdTable extends IBaseTable {

    public static final String TABLE_NAME = "CircleCommentIdTable";

    public static final String CIRCLE_ID = "CIRCLE_ID";

    public static final int CIRCLE_ID_INDEX = 0;

    public static final String COMMENT_ID = "COMMENT_ID";

    public static final int COMMENT_ID_INDEX = 1;

    public static final String PUB_TIME = "PUB_TIME";

    public static final int PUB_TIME_INDEX = 2;

    /**
     * Equals the number of index constants above, 0 through 2, so it must change whenever they do.
     */
    public static final int FIELD_COUNT = 3;

    public void insertOne(ShareComment comment);

    public void  insertOne(SQLiteDatabase db, ShareComment comment) ;

    public void  delComment(SQLiteDatabase db, String commentId);

    public void  delComment(String commentId);

    public List<ShareComment> queryNextDatas(String shareId, long start);

    public void addData(List<ShareComment> datas);

    public void resetData(String shareId, List<ShareComment> down);
}
