/*
 * Hands callers the single shared request time record table, typed only by its interface.
 */
package com.dravivan.sdklib.module.common.local;

import com.dravivan.sdklib.module.common.local.Interface.IReqTimeRecordTable;

/**
 * Request time record table manager
 *
 */

public class CommonTableManager {

    public static IReqTimeRecordTable getReqTimeRecordTable() {
        return ReqTimeRecordTable.getInstance();
    }

}
