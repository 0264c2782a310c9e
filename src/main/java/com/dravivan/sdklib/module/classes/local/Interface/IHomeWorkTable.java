/*
 * Storage contract for homework. A FIELD_COUNT of 3 matches ID, CLASS_ID and HOMEWORK_PUB_TIME_ID
 * at indexes 0 to 2; rows go in through syncHomeWork and come out per class through the cache-time
 * load.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.HomeWorkEntity;

import java.util.List;

public interface IHomeWorkTable extends IBaseTable {
    String TABLE_NAME = "HomeWorkTable";
    int FIELD_COUNT = 3;
    String ID = "ID";
    int ID_INDEX = 0;

    String CLASS_ID = "CLASS_ID";
    int CLASS_ID_INDEX = 1;

    String HOMEWORK_PUB_TIME_ID = "HOMEWORK_PUB_TIME_ID";
    int HOMEWORK_PUB_TIME_ID_INDEX = 2;

    List<HomeWorkEntity> loadHoemWorkListDown(int classId, long cacheTime);

    void syncHomeWork(List<HomeWorkEntity> entities);

}
