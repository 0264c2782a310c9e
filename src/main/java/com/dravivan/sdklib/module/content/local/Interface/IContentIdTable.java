/*
 * Declares the column layout and operations of a local table keyed by article id, with each column
 * name paired with the zero-based position it occupies in a cursor row, and methods to sync,
 * delete and page through stored ContentArtical entries.
 */
package com.dravivan.sdklib.module.content.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;

import java.util.List;

public interface IContentIdTable extends IBaseTable {

    public static final String TABLE_NAME = "ContentIdTable";

    public static final String ARTICAL_ID = "ARTICAL_ID";
    public static final int ARTICAL_ID_INDEX = 0;

    public static final String CONTENT_NEXT_LIST_ID = "CONTENT_NEXT_LIST_ID";
    public static final int CONTENT_NEXT_LIST_ID_INDEX = 1;

    public static final String COMMENT_PUB_TIME_ID = "COMMENT_PUB_TIME_ID";
    public static final int COMMENT_PUB_TIME_ID_INDEX = 2;

    public static final String COMMENT_STICK_ID = "COMMENT_STICK_ID";
    public static final int COMMENT_STICK_ID_ID_INDEX = 3;

    public static final String COMMENT_NATIVE_TIME_ID = "COMMENT_NATIVE_TIME_ID";
    public static final int COMMENT_NATIVE_TIME_ID_INDEX = 4;

    /**
     * Equals the number of name/index pairs above, whose indexes run from 0 to 4.
     */
    public static final int FIELD_COUNT = 5;

    void syncArticals(List<ContentArtical> articals);

    void deleteAll();

    void deleteOne(String contentId);

    List<ContentArtical> queryNextArticals(long lastPubtime);

    List<ContentArtical> queryAll();
}
