/*
 * Defines the schema of the employee sign-in table, where each row holds an enterprise id, the
 * signer's user id, coordinates, an address detail, a sign time and a page value; the table is
 * created when it is absent, including on upgrade.
 */
package com.dravivan.sdklib.module.entold.local;

import com.dravivan.sdklib.module.ent.local.Interface.IEntSignTable;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.Locale;

/**
 * 员工签到表
 */
public class EntSignTable implements IEntSignTable {


    // Table for employee sign-in
        /*
         *  -----------------------------------------------------------------------------------------------
         *  -                          Employee Sign Detail                                               -
         *  -----------------------------------------------------------------------------------------------
         *  -  ENTERPRISE_ID    -    USER_ID          -   ENTERPRISE_LONGITUDE            -  ENTERPRISE_LATITUDE
         *  -----------------------------------------------------------------------------------------------
         *  -   LOCATION_DETAIL     -    SIGN_TIME   -      PAGE
         *  -----------------------------------------------------------------------------------------------
         */

    @Override
    public void createTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // The enterprise id and user id are NOT NULL, while the other five columns may be left
        // empty; under SQLite type affinity FLOAT becomes REAL, and LONG, which contains none of
        // the recognised keywords, gets NUMERIC affinity.
        builder.append("CREATE TABLE IF NOT EXISTS %s (")
                .append("%s TEXT NOT NULL, ")
                .append("%s INTEGER NOT NULL, ")
                .append("%s FLOAT, ")
                .append("%s FLOAT,")
                .append("%s TEXT, ")
                .append("%s LONG,")
                .append("%s INTEGER")
                .append(")");
        String sql = String.format(Locale.getDefault(), builder.toString(),
                TABLE_NAME, // 表名称
                ENTERPRISE_ID, // 企业id
                USER_ID, // 签到者的id
                ENTERPRISE_LONGITUDE,
                ENTERPRISE_LATITUDE,
                LOCATION_DETAIL, // 详细地址
                SIGN_TIME, // 签到时间
                PAGE);
        YLog.d(getClass().getName(), sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Creation uses IF NOT EXISTS, so an existing table keeps its columns and rows on upgrade.
        createTable(db);
    }

    public void querySigns(){

    }

}
