/*
 * Declares reads and writes for request time logs addressed by function id alone, with no key
 * text.
 */
package com.dravivan.sdklib.module.common.local.Interface;

import com.dravivan.sdklib.module.common.entities.ReqTimeLog;

import java.util.List;

public interface IRequestTimeTable extends IBaseTable {

    List<ReqTimeLog> findAll();

    ReqTimeLog findOne(int reqFuncId);

    boolean isExist(int reFuncId);

    void insertOne(ReqTimeLog log);

    void updateOne(ReqTimeLog log);

    void insertOrUpdateOne(ReqTimeLog log);

}
