/*
 * Declares the login record table, where each row links a login account to a user id, a timestamp
 * and an auto-login flag. The methods add one record, fetch the most recent login, and look up the
 * last user id for an account. The index constants follow the column order, 0 to 3.
 */
package com.dravivan.sdklib.module.auth.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.auth.entities.LoginRecord;

/**
 * 云云SDK登录记录表,存用户ID,用户ID对应的登录账号，更新时间
 */
public interface ILoginRecordTable extends IBaseTable {

    String TABLE_NAME = "LoginRecordTable";

    //列
    String LOGIN_ID = "LOGIN_ID";
    String USER_ID = "USER_ID";
    String LOGIN_TIMESTAMP = "LOGIN_TIMESTAMP";
    String AUTO_LOGIN = "AUTO_LOGIN";

    //下标
    int LOGIN_ID_INDEX = 0;
    int USER_ID_INDEX = 1;
    int LOGIN_TIMESTAMP_INDEX = 2;
    int AUTO_LOGIN_INDEX = 3;

    void insert(String loginId, int userId, boolean autoLogin);

    LoginRecord queryLastLoginUser();

    int queryLastUserId(String accountId);
}
