package com.dravivan.sdklib.module.friend.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.List;

public interface IUserBasicInfoTable extends IBaseTable{

    String TABLE_NAME = "UserBasicInfoTable";
    /**
     * Six columns; the *_INDEX constants give each column's position and must stay within 0..5.
     */
    int COLUMN_COUNT = 6;

    //column index
    int IID_INDEX = 0;
    int USER_NICK_INDEX= 1;
    int PHONE_NUMBER_INDEX = 2;
    int HAS_HEAD_INDEX = 3;
    int PINYIN_INDEX = 4;
    /**
     * HEAD_FILE_ID is the last column, at index 5, after PINYIN.
     */
    int HEAD_FILE_ID_INDEX = 5;
    String HEAD_FILE_ID = "HEAD_FILE_ID";

    String IID ="IID";
    String USER_NICK = "USER_NICK";
    String HAS_HEAD ="HAS_HEAD";
    String PHONE_NUMBER = "PHONE_NUMBER";
    String PINYIN = "PINYIN";

    /**
     * sync user's basic info from server
     * @param iids list of user's iid
     */
    void syncIIds(List<Integer> iids, boolean headPortrait);

    //get some user's basic info
    List<UserEntity> queryAll(List<Integer> iids);

    //query user' nickname from local
    String queryUserNick(int iid);

    //query user's phone number from local
    String queryPhoneNumber(int iid);

    void updateHeadFlag(int iid, int headFlag);

    List<UserEntity> queryAllUserBasicInfo();

    void updateUserBasicInfo(List<UserEntity> userEntities);

    //query user by condition for ui
    void queryUsersByCondition(List<UserEntity> userEntities, String condition);

    /**
     * Returns the nickname stored for iid, using nick as the match condition.
     */
    String queryUserNickByCondition(Integer iid, String nick);

    void updateUserBasicInfo(UserEntity userEntity);

    boolean isUserExist(int iid);

    void insertUser(int iid);

    /**
     * Deprecated; partSync is the path for removing users.
     */
    @Deprecated
    void deleteUser(int iid);

    void partSync(List<Integer> addIIds, List<Integer> delIId);

    UserEntity queryOne(int iid);

    void insertOne(UserEntity userEntity);

    void updateUserNick(int iid, String strRemarks);

    /**
     * Fills the entity that is passed in, using its user id for the lookup.
     */
    void queryOne(UserEntity userEntity);

    /**
     * Inserts when no row exists for the user, otherwise updates it.
     */
    void insertOrUpdateOne(UserEntity userEntity);
}
