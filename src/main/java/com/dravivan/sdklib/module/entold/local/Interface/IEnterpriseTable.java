/*
 * Declares the local enterprise table: six columns with zero-based indices running from ID through
 * department sync time, plus operations to insert, list, count and clear enterprises.
 * queryEnterprises fills a list the caller supplies, while queryEnterprisesByIds returns its list.
 * queryDepartmentSyncTime reads one enterprise's stored sync time as a long.
 */
package com.dravivan.sdklib.module.entold.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.entold.entities.EnterpriseEntity;

import java.util.List;

public interface IEnterpriseTable extends IBaseTable {

    String TABLE_NAME = "EnterpriseTable";

    String ENTERPRISE_ID = "ENTERPRISE_ID";

    int ENTERPRISE_ID_INDEX = 0;

    String ENTERPRISE_NAME = "ENTERPRISE_NAME";

    int ENTERPRISE_NAME_INDEX = 1;

    String ENTERPRISE_LONGITUDE = "ENTERPRISE_LONGITUDE";

    int ENTERPRISE_LONGITUDE_INDEX = 2;

    String ENTERPRISE_LATITUDE = "ENTERPRISE_LATITUDE";

    int ENTERPRISE_LATITUDE_INDEX = 3;

    String IS_MANAGER = "IS_MANAGER";

    int IS_MANAGER_INDEX = 4;

    String DEPARTMENT_SYNC_TIME = "DEPARTMENT_SYNC_TIME";

    int DEPARTMENT_SYNC_TIME_INDEX = 5;

    void insertEnterprises(List<EnterpriseEntity> enterprises);

    void queryEnterprises(List<EnterpriseEntity> enterprises);

    List<EnterpriseEntity> queryEnterprisesByIds(List<String> enterpriseIds);

    int queryEnterpriseCount();

    EnterpriseEntity queryFirstEnterprise();

    long queryDepartmentSyncTime(String enterpriseId);

    void clearEnterprises();
}
