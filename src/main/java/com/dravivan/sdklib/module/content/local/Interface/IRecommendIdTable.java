/*
 * Declares a two-column local table that records article ids with a time value, plus operations to
 * insert one Artical, delete rows, and load pages of ContentArtical rows joined with article data.
 */
package com.dravivan.sdklib.module.content.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;

import java.util.List;

public interface IRecommendIdTable extends IBaseTable{

    public static final String TABLE_NAME = "RecommendIdTable";

    public static final String ARTICAL_ID = "ARTICAL_ID";
    public static final int ARTICAL_ID_INDEX = 0;

    public static final String COMMENT_PUB_TIME_ID = "COMMENT_PUB_TIME_ID";
    public static final int COMMENT_PUB_TIME_ID_INDEX = 1;

    /**
     * Only these two columns are stored here; every other field read by the loader comes from the
     * joined ArticalTable.
     */
    public static final int FIELD_COUNT = 2;

    void deleteAll();

    void deleteOne(String contentId);

    void insertOne(Artical parseObj);

    List<ContentArtical> loadContentArticalListDown(long lastPubTime);
}
