/*
 * Gives business code one shared SQLite connection. getInstance creates the singleton lazily, and
 * getDatabase opens the database through DbHelper on first use, or again if the connection was
 * closed.
 */
package com.dravivan.business.database;

import android.database.sqlite.SQLiteDatabase;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * 业务数据库: 第一次使用时在外部存储的应用目录下打开(DbContext), 之后一直用同一个连接
 */
public class DbManager {

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile DbManager instance;

    private SQLiteDatabase database;

    private DbManager() {
    }

    public static DbManager getInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized so concurrent callers cannot open two connections at once.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = new DbHelper(new DbContext(YueyunClient.getAppContext())).getWritableDatabase();
        }
        return database;
    }
}
