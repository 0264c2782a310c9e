/*
 * Each business table implements these hooks; all of them receive the open database to run on.
 */
package com.dravivan.business.modules.base;

import android.database.sqlite.SQLiteDatabase;

/**
 * 业务数据表: 建表, 升级, 降级
 */
public interface IBaseDao {

    void createTable(SQLiteDatabase db);

    void upgradeTable(SQLiteDatabase db);

    void downgradeTable(SQLiteDatabase db);
}
