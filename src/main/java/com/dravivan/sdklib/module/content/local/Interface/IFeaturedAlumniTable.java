/*
 * Declares an eight-column local table with the same column names and indexes as the custom-module
 * table minus the two school columns, under its own table name. It has matching sync, delete and
 * paging operations over ContentArtical entries.
 */
package com.dravivan.sdklib.module.content.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;

import java.util.List;

public interface IFeaturedAlumniTable extends IBaseTable {

    /**
     * The stored name keeps the leading "I" of the interface name, unlike the other tables;
     * changing this string would point the code at a different table.
     */
    public static final String TABLE_NAME = "IFeaturedAlumniTable";

    public static final String CONTENT_ID = "CONTENT_ID";
    public static final int CONTENT_ID_INDEX = 0;

    public static final String CONTENT_PUBLISH_TIME_ID = "CONTENT_PUBLISH_TIME_ID";
    public static final int CONTENT_PUBLISH_TIME_ID_INDEX = 1;

    public static final String LOGO_ID = "LOGO_ID";
    public static final int LOGO_ID_INDEX = 2;

    public static final String TITLE_ID = "TITLE_ID";
    public static final int TITLE_ID_INDEX = 3;

    public static final String URL_ID = "URL_ID";
    public static final int URL_ID_INDEX = 4;

    public static final String LABEL_ID = "LABEL_ID";
    public static final int LABEL_ID_INDEX = 5;

    public static final String PHOTO_COUNT_ID = "PHOTO_COUNT_ID";
    public static final int PHOTO_COUNT_ID_INDEX = 6;

    public static final String HOSSPOT_ID = "HOSSPOT_ID";
    public static final int HOSSPOT_ID_INDEX = 7;

    public static final int FIELD_COUNT = 8;

    void syncArticals(List<ContentArtical> articals);

    void deleteAll();

    void deleteOne(String contentId);

    List<ContentArtical> queryNextArticals(long lastPubtime);
}
