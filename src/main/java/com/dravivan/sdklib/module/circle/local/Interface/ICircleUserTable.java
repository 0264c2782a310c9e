/*
 * Declares the per-user circle table, which links a share id to a user id and a publish time in
 * three columns counted by FIELD_COUNT. It follows the same insert, delete, reset, add and load
 * shape as ICircleMineTable, but the insert, list and lookup methods also take a userId. deleteOne
 * takes only a circle id, and queryUserShareAtts returns attachments for a user.
 */
package com.dravivan.sdklib.module.circle.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleBaseEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface ICircleUserTable extends IBaseTable {

    String TABLE_NAME = "CircleUserTable";

    String SHARE_ID = "SHARE_ID";

    int SHARE_ID_INDEX = 0;

    String SHARE_USER_ID = "USER_ID";

    int SHARE_USER_ID_INDEX = 1;

    String SHARE_PUB_TIME = "SHARE_PUB_TIME";

    int SHARE_PUB_TIME_INDEX = 2;

    /**
     * Counts the three index constants above.
     */
    int FIELD_COUNT = 3;

    void insertOne(CircleBaseEntity circle, int userId);

    void insertOne(SQLiteDatabase db,CircleBaseEntity circle, int userId);

    void deleteOne(String circleId);

    void deleteOne(SQLiteDatabase db,String circleId);

    void resetDatas(int userId,List<CircleBaseEntity> circles);

    void addDatas(int userId, List<CircleBaseEntity> circles);

    List<CircleEntity> loadShareListDown(int userId, long pubTime);

    CircleEntity queryCircle(int userId, String cricleId);

    List<FileParam> queryUserShareAtts(int userId);

}
