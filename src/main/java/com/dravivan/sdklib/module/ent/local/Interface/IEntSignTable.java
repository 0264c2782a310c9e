/*
 * Names the columns of the local sign-in table and pairs each column name with a position index
 * for reading it; the interface declares no methods of its own beyond those of IBaseTable.
 */
package com.dravivan.sdklib.module.ent.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;

/**
 * 签到本地数据管理类
 */
public interface IEntSignTable extends IBaseTable{
    String TABLE_NAME = "EntSignTable";

    /**
     * id
     */

    String ENTERPRISE_ID = "ENTERPRISE_ID";
    int ENTERPRISE_ID_INDEX = 0;

    /**
     * 经度
     */
    String ENTERPRISE_LONGITUDE = "ENTERPRISE_LONGITUDE";
    /**
     * Longitude is at index 1 and latitude at index 2 here, the reverse of the locations table, so
     * reads must use these constants rather than assume one shared layout.
     */
    int ENTERPRISE_LONGITUDE_INDEX = 1;

    /**
     * 纬度
     */
    String ENTERPRISE_LATITUDE = "ENTERPRISE_LATITUDE";
    int ENTERPRISE_LATITUDE_INDEX = 2;


    /**
     * 位置详情
     */
    String LOCATION_DETAIL = "LOCATION_DETAIL";
    int LOCATION_DETAIL_INDEX = 3;


    /**
     * id
     */

    String USER_ID = "USER_ID";
    int USER_ID_INDEX = 4;

    /**
     * 签到时间
     */

    String SIGN_TIME = "SIGN_TIME";
    int SIGN_TIME_INDEX = 5;

    /**
     * 分页查询
     */

    String PAGE = "PAGE";
    int PAGE_INDEX = 5;
}
