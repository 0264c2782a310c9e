/*
 * Storage contract for track records, with seven columns indexed 0 to 6. It offers list and single
 * inserts of TrackRecordEntity and a lookup of one record by String track id.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.TrackRecordEntity;

import java.util.List;

public interface ITrackRecordTable extends IBaseTable {
    String TABLE_NAME = "TrackRecordTable";

    String ID = "ID";
    int ID_INDEX = 0;

    String TRACK_NAME = "TRACK_NAME";
    int TRACK_NAME_INDEX = 1;

    String TIMESTAMP ="TIMESTAMP";
    int TIMESTAMP_INDEX =2;

    String PUBLISHER = "PUBLISHER";
    int PUBLISHER_INDEX =3;

    String FILE_NAME ="FILE_NAME";
    int FILE_NAME_INDEX =4;

    String FILE_ID = "FILE_ID";
    int FILE_ID_INDEX =5;

    /**
     * No method here filters by CLASS_ID; lookups go through the String track id only.
     */
    String CLASS_ID ="CLASS_ID";
    int CLASS_ID_INDEX =6;

    void insertList(List<TrackRecordEntity> entities);

    void insertOne(TrackRecordEntity entity);

    TrackRecordEntity queryOne(String trackId);
}
