// Replacement of WCDB's Cursor (com.tencent.wcdb): the plain Android cursor interface, since the
// replacement SQLiteDatabase hands every query on to android.database.sqlite.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
