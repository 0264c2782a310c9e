/*
 * Declares a one-column local list of org ids stored under MySubedOrgTable, with the same shape as
 * MyJoinedOrgTable. It has single and bulk insert, a full read, an exists check, delete by id
 * (optionally on a caller's WCDB database) and clear.
 */
package com.dravivan.sdklib.module.org.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface IMySubedOrgTable extends IBaseTable {

    public static final String TABLE_NAME = "MySubedOrgTable";

    public static final String ORGAINZE_ID = "ORGAINZE_ID";

    public static final int ORGAINZE_ID_INDEX = 0;

    public static final int FIELD_COUNT = ORGAINZE_ID_INDEX + 1;

    public void insertOne(String orgId);

    public void insertOrgs(List<String> orgIds);

    public List<String> queryAll();

    public boolean exist(String orgId);

    public void deleteOne(String orgId);

    public void deleteOne(SQLiteDatabase db, String orgId);

    public void clear();

}
