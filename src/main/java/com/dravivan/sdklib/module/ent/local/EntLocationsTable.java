/*
 * Keeps latitude/longitude points for each enterprise id in a WCDB SQLite table whose rows are
 * tied to EnterpriseTable by a cascading foreign key. One lazily created instance serves all
 * callers. The table methods use the database passed in, while the row methods fetch the shared
 * database from DatabaseManager. Failures in row methods are caught and printed, so callers get
 * false, null or no change instead of an exception. insertAll runs insertOne inside a DbTxUtils
 * transaction, and insertOrUpdateOne picks update or insert from isExist.
 */
package com.dravivan.sdklib.module.ent.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.ent.local.Interface.IEntLocationsTable;
import com.dravivan.sdklib.yueyunsdk.ent.entities.EntInfo;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class EntLocationsTable implements IEntLocationsTable {

    /**
     * The shared instance, created on the first getInstance call.
     */
    private static EntLocationsTable instance;

    private EntLocationsTable(){

    }

    /**
     * Synchronized so that two threads calling at once for the first time cannot each create an
     * instance.
     */
    public static synchronized EntLocationsTable getInstance(){
        if (instance == null){
            instance = new EntLocationsTable();
        }

        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // There is no primary key, so the same point can be stored twice for one id; IF NOT EXISTS
        // makes repeated calls harmless, and the cascade clauses carry deletes and id changes on
        // the enterprise row over to its location rows.
        String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s " +
                "(%s TEXT, %s FLOAT, %s FLOAT, foreign key (%s) references %s(%s) on delete cascade on update cascade)",
                "EntLocationsTable", "ENT_ID", "LATITUDE", "LONGITUDE", "ENT_ID", "EnterpriseTable","ENTERPRISE_ID");
        YLog.d(sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) { createTable(db); }

    @Override
    public boolean isExist(String entId) {
        String sql = String.format(Locale.getDefault(),"select count(*) from %s where %s = ?",
                "EntLocationsTable", "ENT_ID");
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        Cursor cursor = null;
        try{
            cursor = database.rawQuery(sql, new String[]{entId});
            if (cursor != null && cursor.moveToFirst()){
                // For an id with two stored points, count(*) is 2, so the result is true.
                int ct = cursor.getInt(0);
                return ct > 0;
            }else {
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }

        // Reached only after an exception has been caught and printed.
        return false;
    }

    @Override
    public void insertOne(String entId, float latitude, float longitude) {
        // Coordinates are formatted into the SQL with the US locale, while only the id is
        // bound as a parameter. %f keeps six decimals, so 31.2345678 is stored as 31.234568.
        String sql = String.format(Locale.US, "insert into %s(%s,%s,%s) values (?, %f, %f)",
                "EntLocationsTable", "ENT_ID", "LATITUDE", "LONGITUDE", latitude, longitude);
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            // entId is the only bound parameter, filling the single '?' in the statement.
            db.execSQL(sql, new Object[]{entId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertAll(final String entId, final List<EntInfo.EntLocation> entLocations) {
        // Exceptions are caught inside insertOne, so a failing row is printed and the loop goes on
        // with the next location.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                for(EntInfo.EntLocation entLocation : entLocations){
                    insertOne(entId, entLocation.getLatitude(), entLocation.getLongitude());
                }
            }
        });
    }

    @Override
    public void updateOne(String entId, float latitude, float longitude) {
        // Every row with this id gets the same coordinates, so an id with three stored points ends
        // with three identical rows.
        String sql = String.format(Locale.US, "update %s set %s = %f, %s = %f " +
                        "where %s = ?",  "EntLocationsTable", "LATITUDE", latitude, "LONGITUDE", longitude, "ENT_ID");
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(sql, new Object[]{entId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertOrUpdateOne(String entId, float latitude, float longitude) {
        // The check and the write are two separate statements; if any row exists, all rows for the
        // id are overwritten rather than a new point being added.
        if (isExist(entId)){
            updateOne(entId, latitude, longitude);
        }else {
            insertOne(entId, latitude, longitude);
        }
    }

    @Override
    public void deleteOne(String entId, float latitude, float longitude) {
        // The coordinates are written as six-decimal literals, as insertOne writes them, and every
        // row matching id and both values is removed, duplicates included.
        String sql = String.format(Locale.US, "delete from %s where %s = ? and %s = %f and %s = %f",
                "EntLocationsTable", "ENT_ID", "LATITUDE", latitude, "LONGITUDE", longitude);
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(sql, new Object[]{entId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll(String entId) {
        // Removes every location row for the id; an id with no rows changes nothing.
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "EntLocationsTable", "ENT_ID");
        YLog.d(sql);
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try {
            db.execSQL(sql, new Object[]{entId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null rather than an empty list when the id has no rows or the query fails, so
     * callers must check for null.
     */
    public List<EntInfo.EntLocation> queryAll(String entId) {
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = ?",
                "EntLocationsTable", "ENT_ID");
        YLog.d(sql);
        Cursor cursor = null;
        List<EntInfo.EntLocation> ret = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        try{
            cursor = db.rawQuery(sql, new String[]{entId});
            if (cursor != null && cursor.moveToFirst()){
                ret = new ArrayList<>();
                // column 1 is LATITUDE, column 2 is LONGITUDE
                do {
                    EntInfo.EntLocation item = new EntInfo.EntLocation();
                    item.setLongitude(cursor.getFloat(2));
                    item.setLatitude(cursor.getFloat(1));
                    ret.add(item);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        // Still null here unless at least one row was read.
        return ret;
    }
}
