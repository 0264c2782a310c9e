// Replacement of WCDB's SQLiteTrace (com.tencent.wcdb.database): the trace callback a database
// takes; Android's SQLite reports none of these events, so it is never called here.
package com.tencent.wcdb.database;

import java.util.List;

public interface SQLiteTrace {
    void onSQLExecuted(SQLiteDatabase db, String sql, int type, long elapsedTime);

    void onConnectionPoolBusy(SQLiteDatabase db, String sql, List<String> params, String error);

    void onDatabaseCorrupted(SQLiteDatabase db);
}
