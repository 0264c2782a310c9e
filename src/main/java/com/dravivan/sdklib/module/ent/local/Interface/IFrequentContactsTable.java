package com.dravivan.sdklib.module.ent.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntUserInfo;

import java.util.List;

/**
 * 常用联系人表接口
 */
public interface IFrequentContactsTable extends IBaseTable{
    /**
     * Frequent contacts are keyed by the int user id IID, which isExist, deleteOne and queryOne
     * look up.
     */
    String TABLE_NAME = "FrequentContactsTable";

    /**
     * 用户id
     */
    String IID = "IID";
    /**
     * The indexes are read positions within a row.
     */
    int IID_INDEX = 0;

    /**
     * 用户昵称
     */
    String USER_NICK = "USER_NICK";
    int USER_NICK_INDEX = 1;

    /**
     * 部门信息
     */
    String DEPARTMENT_INFO = "DEPARTMENT_INFO";
    int DEPARTMENT_INFO_INDEX = 2;

    /**
     * 手机号码
     */
    String PHONE_NUMBER = "PHONE_NUMBER";
    int PHONE_NUMBER_INDEX = 3;

    /**
     * 性别
     */
    String SEX = "SEX";
    int SEX_INDEX = 4;

    /**
     * 是否有头像
     */
    String HAS_HEAD_PORTRAIT = "HAS_HEAD_PORTRAIT";
    /**
     * This index is 6, which places it after HEAD_FILE_ID at index 5 even though it is declared
     * before it.
     */
    int IS_HAS_HEAD_PORTRAIT_INDEX = 6;

    /**
     * 头像文件Id
     */
    String HEAD_FILE_ID = "HEAD_FILE_ID";
    /**
     * The head file id is at position 5.
     */
    int HEAD_FILE_ID_INDEX = 5;

    /**
     * 全部插入
     * @param userNicksList
     */
    void insertAll(List<EntUserInfo> userNicksList);

    /**
     * 单条插入或者更新
     * @param entUserInfo
     */
    void insertOrUpdateOne(EntUserInfo entUserInfo);

    /**
     * 单条插入
     * @param entUserInfo
     */
    void insertOne(EntUserInfo entUserInfo);

    /**
     * 用户是否存在
     * @param userId
     * @return
     */
    boolean isExist(int userId);

    /**
     * 删除某个用户
     * @param userId
     */
    void deleteOne(int userId);

    /**
     * 删除全部
     */
    void deleteAll();

    /**
     * 查询单条数据
     * @param userId
     * @return
     */
    EntUserInfo queryOne(int userId);

    /**
     * 查全部
     * @return
     */
    List<EntUserInfo> queryAll();

    /**
     * 单条更新
     * @param entUserInfo
     */
    void updateOne(EntUserInfo entUserInfo);
}
