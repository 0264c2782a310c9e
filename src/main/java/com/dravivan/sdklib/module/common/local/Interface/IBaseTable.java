/*
 * Declares the two schema steps each table runs against a given database.
 */
package com.dravivan.sdklib.module.common.local.Interface;

import com.tencent.wcdb.database.SQLiteDatabase;

public interface IBaseTable {

    void createTable(SQLiteDatabase db);

    void updateTable(SQLiteDatabase db);

}
