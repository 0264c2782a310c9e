/*
 * Declares the column layout and operations of a local table of custom-module content, with each
 * column name paired with the zero-based position it is expected to hold in a query row so that
 * readers can fetch fields by index. Implementations sync, delete and page ContentArtical entries
 * by publish time, and also offer an extra updateFromHotspot operation.
 */
package com.dravivan.sdklib.module.content.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;

import java.util.List;

public interface ICustomModuleTable extends IBaseTable{

    public static final String TABLE_NAME = "CustomModuleTable";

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

    public static final String SCHOOL_ID = "SCHOOL_ID";
    public static final int SCHOOL_ID_INDEX = 8;

    public static final String SCHOOL_NAME_ID = "SCHOOL_NAME_ID";
    public static final int SCHOOL_NAME_ID_INDEX = 9;

    /**
     * Ten columns, indexes 0 to 9; SCHOOL_ID and SCHOOL_NAME_ID are the two this layout has beyond
     * the featured-alumni table's eight.
     */
    public static final int FIELD_COUNT = 10;

    void syncArticals(List<ContentArtical> articals);

    void deleteAll();

    void deleteOne(String contentId);

    void updateFromHotspot();

    List<ContentArtical> queryNextArticals(long lastPubtime);
}
