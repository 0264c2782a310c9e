/*
 * Declares the local enterprise table, with an id column at index 0 and a name column at index 1,
 * and bulk insert, upsert, query, count and clear operations over EntInfo lists.
 */
package com.dravivan.sdklib.module.ent.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntInfo;

import java.util.List;

/**
 * 企业表接口
 */
public interface IEnterpriseTable extends IBaseTable{
    String TABLE_NAME = "EnterpriseTable";

    /**
     * 企业id
     */
    String ENTERPRISE_ID = "ENTERPRISE_ID";
    /**
     * The id is a String, matching the enterId strings the demand tables filter on.
     */
    int ENTERPRISE_ID_INDEX = 0;

    /**
     * 企业名称
     */
    String ENTERPRISE_NAME = "ENTERPRISE_NAME";
    int ENTERPRISE_NAME_INDEX = 1;

    /**
     * 插入企业数据集合
     * @param entInfoList
     */
    void insertEnterprises(List<EntInfo> entInfoList);

    /**
     * 企业表如果存在则更新所有数据
     * @param entInfoList
     */
    void insertOrUpdateAll(List<EntInfo> entInfoList);

    /**
     * Results go into the passed list, since the method returns nothing.
     */
    void queryEnterprises(List<EntInfo> entInfoList);

    /**
     * 清空所有企业
     */
    void clearEnterprises();

    /**
     * 查询企业数
     * @return
     */
    int queryEnterpriseCount();

    /**
     * 查询第一条企业信息
     * @return
     */
    EntInfo queryFirstEnterprise();

    /**
     * 查询多条企业信息
     * @return
     */
    List<EntInfo> queryEnterprisesByIds(List<String> list);
}
