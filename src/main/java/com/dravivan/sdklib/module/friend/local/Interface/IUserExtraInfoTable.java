/*
 * Declares the store of each user's extra profile fields (sex, birthday, signature, display id and
 * a local flag), keyed by IID in the table named UserExtraInfoTable. Rows are filled in bulk by
 * syncIIds or updateUserExtraInfo, changed one field at a time by the update methods, and read
 * back as UserEntity objects.
 */
package com.dravivan.sdklib.module.friend.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.util.List;

public interface IUserExtraInfoTable extends IBaseTable{

    String TABLE_NAME = "UserExtraInfoTable";

    String IID  = "IID";
    String SEX = "SEX";
    String BIRTHDAY = "BIRTHDAY";
    String USER_SIGN = "USER_SIGN";
    String DISPLAY_ID = "DISPLAY_ID";
    String LOCAL_EXTRA_INFO_FLAG ="LOCAL_EXTRA_INFO_FLAG";

    /**
     * These indexes follow the column names above in declared order, from IID at 0 to
     * LOCAL_EXTRA_INFO_FLAG at 5, so six columns in all.
     */
    int IID_INDEX = 0;
    int SEX_INDEX = 1;
    int BIRTHDAY_INDEX = 2;
    int USER_SIGN_INDEX = 3;
    int DISPLAY_ID_INDEX = 4;
    int LOCAL_EXTRA_INFO_FLAG_INDEX = 5;

    //sync some user's extra info
    void syncIIds(List<Integer> iids, boolean flag);

    //query user's detail info from local
    UserEntity queryUserDetail(int iid);

    List<UserEntity> queryAllUserDetail();

    boolean isUserExist(int iid);

    void updateSignature(int iid, String signature);

    /**
     * Takes a boxed Integer, so a null sex can be passed here, unlike the int id.
     */
    void updateSex(int iid, Integer sex);

    void updateBirthday(int iid, String birthday);

    void updateUserExtraInfo(UserEntity userEntity);

    void updateUserExtraInfo(List<UserEntity> userEntities);

    void insertOrUpdateOne(UserEntity userEntity);

    void updateExtraInfoFlag(int iid, int localExtraInfoFlag);
}
