/*
 * Opens "data.db" at schema version 1 through SQLiteOpenHelper and hands table creation and
 * upgrade to MsgDao. Any schema change therefore goes through that DAO's createTable and
 * upgradeTable.
 */
package com.dravivan.business.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravivan.business.modules.demo.dao.MsgDao;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created at an older
     * version.
     */
    private static final int DB_VERSION = 1;

    private static final String DB_NAME = "data.db";
    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create, delete, upgrade table, all need to modify.
        // 创建，删除，升级表，都需要修改
        MsgDao.getInstance().createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The check only guards the call, since SQLiteOpenHelper calls onUpgrade only when the
        // stored version is lower.
        if (oldVersion < newVersion) {
            MsgDao.getInstance().upgradeTable(db);
        }
    }

    /**
     * The empty override replaces SQLiteOpenHelper's default, which throws, so a downgrade leaves
     * the schema untouched.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Do not allow downgrade.
    }
}
