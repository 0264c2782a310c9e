/*
 * Describes a local table of activity details, where each column name constant is paired with a
 * zero-based _INDEX constant giving its position, from 0 to 8. Implementations store
 * ActivityDeatilEntity rows, fetch one by its string ID, and list activities for a given
 * timestamp.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ActivityDeatilEntity;

import java.util.List;

public interface IActivityDetailTable extends IBaseTable {

    String TABLE_NAME = "IActivityDetailTable";

    String ACTIVITY_ID = "ACTIVITY_ID";
    int ACTIVITY_ID_INDEX = 0;

    String ACTIVITY_TITLE = "ACTIVITY_TITLE";
    int ACTIVITY_TITLE_INDEX = 1;

    String ACTIVITY_TYPE = "ACTIVITY_TYPE";
    int ACTIVITY_TYPE_INDEX = 2;

    String ACTIVITY_LOGO = "ACTIVITY_LOGO";
    int ACTIVITY_LOGO_INDEX = 3;

    String ACTIVITY_URL = "ACTIVITY_URL";
    int ACTIVITY_URL_INDEX = 4;

    String APPLY_FINSH_TIME = "APPLY_FINSH_TIME";
    int APPLY_FINSH_TIME_INDEX = 5;

    String ACTIVITY_FINSH_TIME = "ACTIVITY_FINSH_TIME";
    int ACTIVITY_FINSH_TIME_INDEX = 6;

    String ACTIVITY_PUBLISH_TIME = "ACTIVITY_PUBLISH_TIME";
    int ACTIVITY_PUBLISH_TIME_INDEX = 7;

    String ACTIVITY_START_TIME = "ACTIVITY_START_TIME";
    int ACTIVITY_START_TIME_INDEX = 8;


    /**
     * Must equal the number of column and index pairs above, nine here, so adding a column means
     * adding its _INDEX constant and raising this count.
     */
    int FIELD_COUNT = 9;

    void insertOne(ActivityDeatilEntity entity);

    ActivityDeatilEntity queryOne(String ID);

    List<ActivityDeatilEntity> queryActivityList(long timeStamp);

}
