/*
 * Defines the enterprise sign-in table: enterprise id, user id, coordinates, location detail, sign
 * time and page. Unlike EntLocationsTable it has no shared instance, and its createTable catches
 * its own errors.
 */
package com.dravivan.sdklib.module.ent.local;

import com.dravivan.sdklib.module.ent.local.Interface.IEntSignTable;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.Locale;

/**
 * 企业签到
 */

class EntSignTable implements IEntSignTable {

    public static final String TAG = "EntSignTable";

    @Override
    public void createTable(SQLiteDatabase db) {
        // ENTERPRISE_ID and USER_ID are NOT NULL, so any insert must supply both; the table has no
        // key or foreign key.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS " +
                        "%s (%s TEXT NOT NULL, %s INTEGER NOT NULL, %s FLOAT, %s FLOAT,%s TEXT, %s LONG,%s INTEGER)",
                "EntSignTable", "ENTERPRISE_ID", "USER_ID", "ENTERPRISE_LONGITUDE", "ENTERPRISE_LATITUDE",
                "LOCATION_DETAIL", "SIGN_TIME", "PAGE");
        YLog.d(sql);
        try{
            // A failed CREATE is printed and swallowed, so updateTable also returns normally after
            // an error.
            db.execSQL(sql);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateTable(SQLiteDatabase db) { createTable(db); }


    public void querySigns() {

    }
}
