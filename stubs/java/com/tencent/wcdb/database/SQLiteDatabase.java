// Replacement of WCDB's SQLiteDatabase (com.tencent.wcdb.database): WCDB's natives are Android
// builds that do not load on the host, so each call hands on to android.database.sqlite, which
// Robolectric runs on real SQLite. Android's SQL errors come out as com.tencent.wcdb.SQLException.
package com.tencent.wcdb.database;

import android.content.ContentValues;
import android.database.CursorWrapper;
import android.util.Printer;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;

import java.io.File;

public class SQLiteDatabase {
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public static SQLiteDatabase openOrCreateDatabase(File file, CursorFactory factory) {
        try {
            // The factory argument is ignored and Android gets null, so every query gives the
            // plain wrapped cursor; WCDB would build cursors through a given factory.
            return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null));
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    private static class WrappedCursor extends CursorWrapper implements Cursor {
        WrappedCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }

    public void execSQL(String sql) {
        try {
            db.execSQL(sql);
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public void execSQL(String sql, Object[] bindArgs) {
        try {
            db.execSQL(sql, bindArgs);
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            return new WrappedCursor(db.rawQuery(sql, selectionArgs));
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        try {
            return db.delete(table, whereClause, whereArgs);
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public boolean isReadOnly() {
        return db.isReadOnly();
    }

    public void close() {
        db.close();
    }

    public void setTraceCallback(SQLiteTrace callback) {
    }

    public void dump(Printer printer, boolean verbose) {
        // Writes only the database path and ignores verbose, where WCDB's dump writes the state of
        // its connection pool.
        printer.println(db.getPath());
    }
}
