/*
 * Declares the store of friend ids: the table named FriendTable has one column, FRIEND_IID, at
 * index 0. Ids are inserted and deleted as plain ints, while queryAll and queryOne hand back
 * UserEntity objects.
 */
package com.dravivan.sdklib.module.friend.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.List;

public interface IFriendTable extends IBaseTable{

    String TABLE_NAME = "FriendTable";
    int COLUMN_COUNT = 1;

    int IID_INDEX = 0;
    String FRIEND_IID = "FRIEND_IID";

    void insertAll(List<Integer> friendIIds);

    List<UserEntity> queryAll();

    UserEntity queryOne(int iid);

    boolean isExist(int iid);

    void insertOne(int iid);

    void deleteOne(int iid);

    int deleteAll();

    /**
     * Applies an add list and a delete list of friend ids in one call.
     */
    void partSync(List<Integer> addFriendIIds, List<Integer> delFriendIIds);
}
