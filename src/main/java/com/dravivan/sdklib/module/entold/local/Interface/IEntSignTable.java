/*
 * Declares only the name and columns of a local table of enterprise sign records: enterprise ID,
 * location, user, sign time and page, each with an index constant. It adds no operations to
 * IBaseTable.
 */
package com.dravivan.sdklib.module.entold.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;

public interface IEntSignTable extends IBaseTable {

    String TABLE_NAME = "EntSignTable";

    String ENTERPRISE_ID = "ENTERPRISE_ID";

    int ENTERPRISE_ID_INDEX = 0;

    String ENTERPRISE_LONGITUDE = "ENTERPRISE_LONGITUDE";

    int ENTERPRISE_LONGITUDE_INDEX = 1;

    String ENTERPRISE_LATITUDE = "ENTERPRISE_LATITUDE";

    int ENTERPRISE_LATITUDE_INDEX = 2;

    String LOCATION_DETAIL = "LOCATION_DETAIL";

    int LOCATION_DETAIL_INDEX = 3;

    String SIGN_TIME = "SIGN_TIME";

    int SIGN_TIME_INDEX = 5;

    String USER_ID = "USER_ID";

    int USER_ID_INDEX = 4;

    String PAGE = "PAGE";

    int PAGE_INDEX = 5;

}
