/*
 * Declares the contract for a local table of browsed articles. It has three columns (article id,
 * publish time, browse time) with matching positional indexes. Its methods are a bulk delete, a
 * sync taking an org id and a last publish time, and a read of the next BrowHistory rows up to a
 * caller-given limit.
 */
package com.dravivan.sdklib.module.org.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.BrowHistory;

import java.util.List;

public interface IBrowsingHistoryTable extends IBaseTable {

    public static final String TABLE_NAME = "BrowsingHistoryTable";

    public static final String ARTICAL_ID = "ARTICAL_ID";
    public static final String PUBLISH_TIME = "PUBLISH_TIME";
    public static final String BROW_TIME = "BROW_TIME";

    public static final int ARTICAL_ID_INDEX = 0;
    public static final int PUBLISH_TIME_ID_INDEX = ARTICAL_ID_INDEX + 1;
    public static final int BROW_TIME_ID_INDEX = PUBLISH_TIME_ID_INDEX + 1;
    /**
     * Works out to 3, one past BROW_TIME_ID_INDEX (2).
     */
    public static final int FIELD_COUNT = BROW_TIME_ID_INDEX + 1;


    public void deleteAll();

    public void syncArticals(String orgId, long lastPublishTime);

    public List<BrowHistory> queryNextArticals(int limit);

}
