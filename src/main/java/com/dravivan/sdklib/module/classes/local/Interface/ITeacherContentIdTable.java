/*
 * Storage contract for teacher content ids. A FIELD_COUNT of 2 matches ARTICAL_ID and
 * COMMENT_PUB_TIME_ID at indexes 0 and 1.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;

import java.util.List;

public interface ITeacherContentIdTable extends IBaseTable {

    String TABLE_NAME = "TeacherContentIdTable";
    int FIELD_COUNT = 2;

    String ARTICAL_ID = "ARTICAL_ID";
    int ARTICAL_ID_INDEX = 0;

    String COMMENT_PUB_TIME_ID = "COMMENT_PUB_TIME_ID";
    int COMMENT_PUB_TIME_ID_INDEX = 1;

    void syncArticals(List<ContentArtical> contentArticals);

    /**
     * Reads by a long timestamp, whereas queryAll takes no filter and deleteOne removes a row by
     * String article id.
     */
    List<ContentArtical> queryNextArticals(long timeStamp);

    void deleteAll();

    void deleteOne(String articleId);

    List<ContentArtical> queryAll();
}
