// Replacement of WCDB's SQLException (com.tencent.wcdb): thrown by the replacement SQLiteDatabase
// in place of the android.database.SQLException that Android's SQLite raised.
package com.tencent.wcdb;

public class SQLException extends RuntimeException {
    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
