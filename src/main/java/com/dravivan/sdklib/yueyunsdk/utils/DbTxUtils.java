/*
 * Runs a TxRunner inside a database transaction and reports success as a boolean instead of
 * throwing.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 在一个事务中执行数据库操作；嵌套调用加入外层事务。异常记入日志，事务回滚。
 */
public class DbTxUtils {
    public interface TxRunner {
        void run(SQLiteDatabase database) throws Exception;
    }

    public static boolean executeInTx(TxRunner runner) {
        return executeInTx(DatabaseManager.getInstance().getDatabase(), runner);
    }

    public static boolean executeInTx(SQLiteDatabase database, TxRunner runner) {
        if (database == null) {
            YLog.e("executeInTx database is null");
            return false;
        }
        // An account switch may close the database meanwhile: what that throws is logged too,
        // and the module thread that runs the transaction goes on.
        try {
            database.beginTransaction();
            try {
                runner.run(database);
                // Reached only when run returns normally; if run throws, endTransaction rolls the
                // transaction back.
                database.setTransactionSuccessful();
            } finally {
                // Runs on both paths, so the transaction is always closed; in a nested call, an
                // inner failure also makes the outer transaction roll back.
                database.endTransaction();
            }
            return true;
        } catch (Exception e) {
            YLog.e(e);
            return false;
        }
    }
}
