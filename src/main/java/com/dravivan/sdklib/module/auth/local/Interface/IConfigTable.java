/*
 * Declares the login configuration table: its name, its column names and a positional index for
 * each column, plus three operations. Callers save one configuration row with insertOrUpdateOne,
 * read it back as a ConfigEntity with queryConfigInfo, and fetch the stored user id with
 * getUserId. The index constants run 0 to 4 in the same order as the column names.
 */
package com.dravivan.sdklib.module.auth.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.auth.entities.ConfigEntity;

/**
 * 数据表：ConfigTable -> 登录配置表
 */
public interface IConfigTable extends IBaseTable {

    String TABLE_NAME = "ConfigTable";
    //列
    String IID = "IID";
    String LOGIN_ID = "LOGIN_ID";
    /**
     * PASSWORD is deprecated but keeps index 2, so REMEMBER_PWD and AUTO_LOGIN stay at indexes 3
     * and 4.
     */
    @Deprecated
    String PASSWORD = "PASSWORD";
    String REMEMBER_PWD = "REMEMBER_PWD";
    String AUTO_LOGIN = "AUTO_LOGIN";

    //列下标
    int IID_INDEX = 0;
    int LOGIN_ID_INDEX = 1;
    @Deprecated
    int PASSWORD_INDEX = 2;
    int REMEMBER_PWD_INDEX = 3;
    int AUTO_LOGIN_INDEX = 4;

    /**
     * 插入或更新一条配置信息
     *
     * @param userId
     * @param loginId
     * @param password
     * @param remember
     * @param autoLogin
     */
    void insertOrUpdateOne(int userId, String loginId, String password, boolean remember,
            boolean autoLogin);

    /**
     * 查询配置信息
     *
     * @return
     */
    ConfigEntity queryConfigInfo();

    /**
     * 获取当前用户ID
     */
    int getUserId();
}
