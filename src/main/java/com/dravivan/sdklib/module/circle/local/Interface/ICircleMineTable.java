/*
 * Declares the table behind the list of my circles, where each row holds a circle id, its publish
 * timestamp and a praised-by-me flag. Rows go in from CircleBaseEntity values, either one at a
 * time or as lists through resetDatas and addDatas. Reads return full CircleEntity values, either
 * one by id or a list from loadShareListDown, which is given a publish time.
 */
package com.dravivan.sdklib.module.circle.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleBaseEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

/**
 * 对存储我的圈子、我关注的人的圈子、好友圈子的列表的表接口
 */
public interface ICircleMineTable extends IBaseTable{

    String TABLE_NAME = "CircleMineTable";

    /**
     * 圈子ID
     */
    String CIRCLE_ID = "CIRCLE_ID";

    int CIRCLE_ID_INDEX = 0;

    /**
     * 圈子发布时间戳
     */
    String CIRCLE_PUB_TIME = "CIRCLE_PUB_TIME";

    int CIRCLE_PUB_TIME_INDEX = 1;

    /**
     * 是否点过赞
     */
    String PARISE_BY_ME_FLAG = "PARISE_BY_ME_FLAG";

    int PARISE_BY_ME_FLAG_INDEX = 2;

    /**
     * Counts the three index constants above, 0 to 2.
     */
    int FIELD_COUNT = 3;

    boolean isSharePraiseByMe(String circleId);

    void updateFlagPariseme(String circleId, boolean flag);

    void insertOne(CircleBaseEntity circle);

    void insertOne(SQLiteDatabase db,CircleBaseEntity circle);

    void deleteOne(String circleId);

    void deleteOne(SQLiteDatabase db,String circleId);

    void resetDatas(List<CircleBaseEntity> circles);

    void addDatas(List<CircleBaseEntity> circles);

    List<CircleEntity> loadShareListDown(long pubTime);

    CircleEntity queryCircle(String cricleId);


}
