/*
 * Declares column names and indexes for org content rows, with no table name or methods of its
 * own.
 */
package com.dravivan.sdklib.module.org.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;

public interface IOrgContentTable extends IBaseTable{
    public static final String ORG_ID = "ORG_ID";
    public static final String CONTENT_ID = "CONTENT_ID";
    public static final String PUB_TIMESTAMP = "PUB_TIMESTAMP";
    public static final String CONTENT_TYPE = "CONTENT_TYPE";
    public static final String CONTENT_RANGE = "CONTENT_RANGE";
    public static final String PUB_USER = "PUB_USER";
    public static final String CONTENT_INDEX = "CONTENT_INDEX";

    /**
     * The indexes are set by hand: ORG_ID 1, CONTENT_ID 2, PUB_TIMESTAMP 6 and PUB_USER 10, while
     * CONTENT_TYPE, CONTENT_RANGE and CONTENT_INDEX are also 2. They do not follow the order of
     * the names above.
     */
    public static final int ORG_ID_INDEX = 1;
    public static final int CONTENT_ID_INDEX = 2;
    public static final int PUB_TIMESTAMP_INDEX = 6;
    public static final int PUB_USER_INDEX = 10;
    public static final int CONTENT_TYPE_INDEX = 2;
    public static final int CONTENT_RANGE_INDEX = 2;
    public static final int CONTENT_INDEX_INDEX = 2;
}
