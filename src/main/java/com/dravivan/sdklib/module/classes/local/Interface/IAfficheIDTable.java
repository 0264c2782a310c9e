/*
 * Contract for a three-column table of affiche IDs with class ID and publish time, supporting
 * single insert, downward paging by class from an offset, list sync and delete by ID.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;

import java.util.List;

public interface IAfficheIDTable extends IBaseTable {

    String TABLE_NAME = "AfficheIDTable";

    String ID = "ID";

    int ID_INDEX = 0;

    String CLASS_ID = "CLASS_ID";

    int CLASS_ID_INDEX = 1;


    /**
     * The stored column text is HOMEWORK_PUB_TIME_ID, so SQL must use this constant, not the field
     * name.
     */
    String AFFICHE_PUB_TIME_ID = "HOMEWORK_PUB_TIME_ID";

    int AFFICHE_PUB_TIME_ID_INDEX = 2;


    int FIELD_COUNT = 3;

    void insertOne(AfficheEntity entity);

    List<AfficheEntity> loadAfficheListDown(int classID, long offset);

    void syncAfficheIDList(List<AfficheEntity> afficheEntities);

    void delete(final String afficheID);
}
