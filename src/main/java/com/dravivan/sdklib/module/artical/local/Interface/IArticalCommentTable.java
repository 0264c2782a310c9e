/*
 * Declares the table name and eight column names with positions 0 to 7 for stored article
 * comments, plus bulk and single insert operations on top of IBaseTable.
 */
package com.dravivan.sdklib.module.artical.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticalComment;

import java.util.List;

public interface IArticalCommentTable extends IBaseTable {
	String TABLE_NAME = "ArticalCommentTable";

	String COMMENT_ID = "COMMENT_ID";
	/**
	 * Each *_INDEX is meant as the column's position in a result row, so it has to match the order
	 * in which the table's columns are created.
	 */
	int COMMENT_ID_INDEX = 0;

	String COMMENT_DATA = "COMMENT_DATA";
	int COMMENT_DATA_INDEX = 1;

	String PUB_TIME = "PUB_TIME";
	int PUB_TIME_INDEX = 2;

	String PUB_USER_ID = "PUB_USER_ID";
	int PUB_USER_ID_INDEX = 3;

	String PUB_USER_NICK = "PUB_USER_NICK";
	int PUB_USER_NICK_INDEX = 4;

	String TARGET_COMMENT_ID = "TARGET_COMMENT_ID";
	int TARGET_COMMENT_ID_INDEX = 5;

	String TARGET_COMMENT_DATA = "TARGET_COMMENT_DATA";
	int TARGET_COMMENT_DATA_INDEX = 6;

	String REPLY_USER_NAME = "REPLY_USER_NAME";
	int REPLY_USER_NAME_INDEX = 7;

	void insertArticalComments(List<ArticalComment> articalComments);

	void insertOne(ArticalComment articalComment);
}
