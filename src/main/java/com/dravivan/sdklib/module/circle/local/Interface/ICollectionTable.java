/*
 * Declares the collection table, whose columns are the collect id, title, URL, logo, timestamp, an
 * org id and an article id, with index constants 0 to 6. Collections are written one at a time as
 * insert-or-update, or as lists through addData and resetData. They can be looked up by collect
 * id, by URL or by content id. queryNextDatas takes a long start value, the same paging shape that
 * ICircleCommentIdTable uses.
 */
package com.dravivan.sdklib.module.circle.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionEntity;

import java.util.List;

public interface ICollectionTable extends IBaseTable {

    String TABLE_NAME = "CollectionTable";

    String COLLECT_ID = "COLLECT_ID";

    int COLLECT_ID_INDEX = 0;

    String TITLE = "TITLE";

    int TITLE_INDEX = 1;

    String URL = "URL";

    int URL_INDEX = 2;

    String LOGO = "LOGO";

    int LOGO_INDEX = 3;

    String TIMESTAMP = "TIMESTAMP";

    int TIMESTAMP_INDEX = 4;

    String ORG_ID = "ORG_ID";

    int ORG_ID_INDEX = 5;

    String ARTICLE_ID = "ARTICLE_ID";

    int ARTICLE_ID_INDEX = 6;

    public void insertOrUpdateOne(CollectionEntity collection);

    public void addData(List<CollectionEntity> datas);

    public String getCollectIdByUrl(String url);

    public void resetData(List<CollectionEntity> datas);

    public  void deleteCollect(String id);

    public List<CollectionEntity> queryNextDatas(long start);

    public  boolean isCollectedByCollectId(String id);

    boolean isCollectedByContentId(String id);

    CollectionEntity queryOne(String id);

    void deleteAll();

    String queryCollectIdByUrl(String url);
}
