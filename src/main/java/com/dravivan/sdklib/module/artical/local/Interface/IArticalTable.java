/*
 * Declares the article table's name, its thirteen column names paired with positions 0 to 12, and
 * the insert, search, flag-setting and lookup operations that ArticalTable implements.
 * ArticalTable reads query results by these positions, so each index must match the column's place
 * in its CREATE TABLE statement.
 */
package com.dravivan.sdklib.module.artical.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;

import java.util.List;

public interface IArticalTable extends IBaseTable{

    String TABLE_NAME = "ArticalTable";
    String ARTICAL_ID = "ARTICAL_ID";
    int   ARTICAL_ID_INDEX = 0;
    String PUBLISHER_ID = "PUBLISHER_ID";
    int   PUBLISHER_ID_INDEX = 1;
    String PUB_TIME = "PUB_TIME";
    int PUB_TIME_INDEX = 2;
    String ARTICAL_TITLE = "ARTICAL_TITLE";
    int ARTICAL_TITLE_INDEX = 3;
    String ARTICAL_LOGO = "ARTICAL_LOGO";
    int ARTICAL_LOGO_INDEX = 4;
    String ARTICAL_URL = "ARTICAL_URL";
    int ARTICAL_URL_INDEX = 5;
    String ARTICAL_CONTENT_TYPE = "ARTICAL_CONTENT_TYPE";
    int ARTICAL_CONTENT_TYPE_INDEX = 6;
    String ARTICAL_READ_STATUS = "ARTICAL_READ_STATUS";
    int ARTICAL_READ_STATUS_INDEX = 7;
    String ARTICAL_COMMENT_COUNT ="ARTICAL_COMMENT_COUNT";
    int ARTICAL_COMMENT_COUNT_INDEX = 8;
    String ARTICAL_PHTOT_COUNT = "ARTICAL_PHTOT_COUNT";
    int ARTICAL_PHTOT_COUNT_INDEX = 9;
    /**
     * The constant is named ORG_ID but the SQL column it names is ORG_IDS, and every statement
     * built from it uses ORG_IDS.
     */
    String ORG_ID = "ORG_IDS";
    int  ORG_ID_INDEX = 10;

    String ARTICAL_HAS_DETAIL ="ARTICAL_HAS_DETAIL";
    int ARTICAL_HAS_DETAIL_INDEX = 11;

    String ARTICAL_IS_PRAISE ="ARTICAL_IS_PRAISE";
    int ARTICAL_IS_PRAISE_INDEX = 12;

     void insertArticals(List<Artical> articals);

     void insertArtical(Artical artical);

     List<Artical> queryArticalLocal(String key,long time);

     void setArticleReaded(String id);

     void setPraiseed(String id);

    /**
     * Looks up by content id alone, though ArticalTable keeps rows apart by content id and publish
     * time together.
     */
    Artical queryArtical(String id);
}
