/*
 * Names the request time table, its columns and their positions, and declares reads, deletes and
 * upserts keyed by function id plus key text.
 */
package com.dravivan.sdklib.module.common.local.Interface;

import com.dravivan.sdklib.module.common.entities.ReqTimeLog;

import java.util.List;

public interface IReqTimeRecordTable extends IBaseTable {

    String TABLE_NAME = "ReqTimeRecordTable";

    String REQ_FUNC_ID = "REQ_FUNC_ID";

    String REQ_TIME = "REQ_TIME";

    String REQ_KEY = "REQ_KEY";

    /**
     * These positions follow the column order of the CREATE statement, which select * results
     * depend on.
     */
    int REQ_FUNC_ID_INDEX = 0;

    int REQ_TIME_INDEX = 1;

    int REQ_KEY_INDEX = 2;

    long queryOne(int reqFuncId, String param);

    void deleteOne(int reqFuncId, String param);

    void insertOrUpdateOne(ReqTimeLog timeLog);

    List<ReqTimeLog> findAll();

}
