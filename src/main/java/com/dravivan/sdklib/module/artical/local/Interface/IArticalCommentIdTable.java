/*
 * Declares the table name, three column names with their positions, and the operations for a table
 * pairing article ids with comment ids and publish times. It extends IBaseTable and adds insert,
 * query, reset and delete operations keyed by article id.
 */
package com.dravivan.sdklib.module.artical.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticalComment;
import com.dravivan.sdklib.yueyunsdk.artical.entities.CommentBase;

import java.util.List;

public interface IArticalCommentIdTable extends IBaseTable {
	String TABLE_NAME = "ArticalCommentIdTable";

	String ARTICAL_ID = "ARTICAL_ID";
	int ARTICAL_ID_INDEX = 0;

	String COMMENT_ID = "COMMENT_ID";
	int COMMENT_ID_INDEX = 1;
	String PUB_TIME = "PUB_TIME";
	int PUB_TIME_INDEX = 2;

	/**
	 * Number of columns, matching the three positions 0 to 2 above.
	 */
	int FIELD_COUNT = 3;

	void insertCommentIds(String articalId,List<CommentBase> comments);

	void insertOne(String articalId,CommentBase comment);

	List<ArticalComment> queryCommentsDown(String articalId, long pubTime);

	void resetCommentIds(String articalId, List<CommentBase> comments);

	void deleteCommentId(String articalId);

	void insertOne(ArticalComment articalComment);
}
