package com.dravivan.sdklib.module.ent.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntInfo;

import java.util.List;

/**
 * 企业地址表
 */
public interface IEntLocationsTable extends IBaseTable{
    /**
     * A location row is an enterprise id plus a latitude and longitude pair stored as floats, and
     * one enterprise can have several rows.
     */
    String TABLE_NAME = "EntLocationsTable";

    /**
     * 企业ID
     */
    String ENT_ID = "ENT_ID";
    /**
     * deleteOne matches the whole triple, so the float values passed in must equal the stored ones
     * exactly.
     */
    int ENT_ID_INDEX = 0;

    /**
     * 纬度
     */
    String LATITUDE = "LATITUDE";
    int LATITUDE_INDEX = 1;

    /**
     * 经度
     */
    String LONGITUDE = "LONGITUDE";
    /**
     * The indexes 0 to 2 are the read positions for id, latitude and longitude.
     */
    int LONGITUDE_INDEX = 2;

    /**
     * 插入一条数据
     * @param entId
     * @param latitude
     * @param longitude
     */
    void insertOne(String entId, float latitude, float longitude);

    /**
     * 插入多条数据
     * @param entId
     * @param locationList
     */
    void insertAll(String entId, List<EntInfo.EntLocation> locationList);

    /**
     * 更新一条数据
     * @param entId
     * @param latitude
     * @param longitude
     */
    void updateOne(String entId, float latitude, float longitude);

    /**
     * 数据是否存在
     * @param entId
     * @return
     */
    boolean isExist(String entId);

    /**
     * 插入或更新
     * @param entId
     * @param latitude
     * @param longitude
     */
    void insertOrUpdateOne(String entId, float latitude, float longitude);

    /**
     * 删除表里某条数据
     * @param locationId
     * @param latitude
     * @param longitude
     */
    void deleteOne(String locationId, float latitude, float longitude);

    /**
     * 根据企业ID删除接口
     * @param locationId
     */
    void deleteAll(String locationId);
}
