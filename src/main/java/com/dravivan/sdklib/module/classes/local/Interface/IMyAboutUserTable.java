/*
 * Storage contract for MyAboutUserTable. A FIELD_COUNT of 2 matches ID and USER_PROPERTY_ID at
 * indexes 0 and 1; queryMyAboutUser returns nothing, so its results can only come through its list
 * argument.
 */
package com.dravivan.sdklib.module.classes.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;

import java.util.List;

public interface IMyAboutUserTable extends IBaseTable{
    String TABLE_NAME = "MyAboutUserTable";
    int FIELD_COUNT = 2;

    String ID = "ID";
    int ID_INDEX = 0;

    String USER_PROPERTY_ID = "USER_PROPERTY_ID";
    int USER_PROPERTY_ID_INDEX =1;

    void insertAll(List<MyAboutUser> entities);

    void queryMyAboutUser(List<MyAboutUser> entities);
}
