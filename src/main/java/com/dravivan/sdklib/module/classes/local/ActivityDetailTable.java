/*
 * Stores activity details in a local WCDB table named "IActivityDetailTable" with nine columns.
 * insertOne replaces a row by deleting rows with the same ACTIVITY_ID and then inserting. queryOne
 * and queryActivityList read through the database from DatabaseManager and map columns by position
 * 0 to 8, so the column order in createTable, the insert and both readers must stay in step.
 * queryActivityList pages by publish time: the newest 20 first, then up to 15 older than a given
 * value.
 */
package com.dravivan.sdklib.module.classes.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IActivityDetailTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ActivityDeatilEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityDetailTable implements IActivityDetailTable {

    private ActivityDetailTable(){
    }

    private static ActivityDetailTable instance;

    /**
     * Lazy double-checked creation; the lock is taken only while the instance is still null.
     */
    public static ActivityDetailTable getInstance(){
        if(instance==null){
            synchronized (ActivityDetailTable.class){
                if(instance ==null){
                    instance = new ActivityDetailTable();
                }
            }
        }
        return instance;
    }

    @Override
    public void createTable(SQLiteDatabase sqLiteDatabase) {
        // IF NOT EXISTS lets this run again without error when the table exists, but it never
        // changes the columns of an existing table.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT ,%s TEXT,%s INTEGER,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT)",
                "IActivityDetailTable",
                "ACTIVITY_ID",
                "ACTIVITY_TITLE",
                "ACTIVITY_TYPE",
                "ACTIVITY_LOGO",
                "ACTIVITY_URL",
                "APPLY_FINSH_TIME",
                "ACTIVITY_FINSH_TIME",
                "ACTIVITY_PUBLISH_TIME",
                "ACTIVITY_START_TIME"
        );
        YLog.d(getClass().getName(),sql);
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase sqLiteDatabase) {
        // An upgrade only re-runs the create, so an existing table keeps its old columns.
        createTable(sqLiteDatabase);
    }

    @Override
    public void insertOne(final ActivityDeatilEntity activityDeatilEntity) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                // ACTIVITY_ID has no unique constraint, so deleting first on the same db handle is
                // what keeps a single row per id.
                deleteOne(activityDeatilEntity.getContentID(),db);
                String sql = String.format(Locale.getDefault(),
                        "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?)",
                        "IActivityDetailTable",
                        "ACTIVITY_ID",
                        "ACTIVITY_TITLE",
                        "ACTIVITY_TYPE",
                        "ACTIVITY_LOGO",
                        "ACTIVITY_URL",
                        "APPLY_FINSH_TIME",
                        "ACTIVITY_FINSH_TIME",
                        "ACTIVITY_PUBLISH_TIME",
                        "ACTIVITY_START_TIME"
                );
                // Values must follow the column list above; the entity's content id is stored as
                // ACTIVITY_ID.
                Object[] args = new Object[]{activityDeatilEntity.getContentID(),activityDeatilEntity.getActivityTitle()
                        ,activityDeatilEntity.getActivityType(),activityDeatilEntity.getActivityLogo(),
                        activityDeatilEntity.getActivityUrl(),activityDeatilEntity.getApplyTime(),activityDeatilEntity.getFinshTimel()
                        ,activityDeatilEntity.getPublishTime(),activityDeatilEntity.getStartTime()
                };
                db.execSQL(sql,args);


            }
        });

    }

    /**
     * Takes the db from the caller so it can run inside insertOne's runner; it removes every row
     * with that id, or none if absent.
     */
    public void deleteOne(String id,SQLiteDatabase db){
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ?",
                "IActivityDetailTable",
                "ACTIVITY_ID");
        YLog.d(sql);
        db.execSQL(sql, new Object[]{id});

    }

    @Override
    public ActivityDeatilEntity queryOne(String id) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        // The id is bound through the selection args of rawQuery, not placed in the SQL text.
        String sql = String.format(Locale.getDefault(),
                "select * from %s where %s = ?",
                "IActivityDetailTable",
                "ACTIVITY_ID",
                id);

        Cursor cursor = null;
        ActivityDeatilEntity activityDeatilEntity = null;
        try {
            cursor = database.rawQuery(sql,new String[]{id});
            // Only the first matching row is read; with no row, or after an exception, the result
            // is null.
            if(cursor!=null&&cursor.moveToFirst()){
                activityDeatilEntity = new ActivityDeatilEntity();
                // select * depends on the table's column order matching createTable: index 2 is
                // the integer type and 5 to 8 are the times read as longs.
                activityDeatilEntity.setContentID(cursor.getString(0));
                activityDeatilEntity.setActivityTitle(cursor.getString(1));
                activityDeatilEntity.setActivityType(cursor.getInt(2));
                activityDeatilEntity.setActivityLogo(cursor.getString(3));
                activityDeatilEntity.setActivityUrl(cursor.getString(4));
                activityDeatilEntity.setApplyTime(cursor.getLong(5));
                activityDeatilEntity.setFinshTimel(cursor.getLong(6));
                activityDeatilEntity.setPublishTime(cursor.getLong(7));
                activityDeatilEntity.setStartTime(cursor.getLong(8));
            }else {
                activityDeatilEntity = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }


        return activityDeatilEntity;
    }

    @Override
    public List<ActivityDeatilEntity> queryActivityList(long activityID) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        List<ActivityDeatilEntity> list = new ArrayList<>();
        String sql=null;
        // activityID acts as a publish-time cursor: 0 or less returns the newest 20 rows, while
        // 5000 returns up to 15 rows whose publish time is below 5000, newest first.
        if(activityID<=0){
            sql = String.format(Locale.getDefault(),
                    "select * from %s  order by %s desc limit 20",
                    "IActivityDetailTable",
                    "ACTIVITY_PUBLISH_TIME");
        }else {
            // Locale.US makes %d print ASCII digits whatever the device locale, so the number
            // stays valid in the SQL text.
            sql = String.format(Locale.US,
                    "select * from %s  where %s < %d order by %s desc limit 15",
                    "IActivityDetailTable",
                    "ACTIVITY_PUBLISH_TIME", activityID,
                    "ACTIVITY_PUBLISH_TIME");

        }

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql,null);
            // On a fresh cursor moveToNext lands on the first row; an empty result leaves the list
            // empty.
            if(cursor!=null&&cursor.moveToNext()){
                do {
                    ActivityDeatilEntity activityDeatilEntity= new ActivityDeatilEntity();
                    activityDeatilEntity.setContentID(cursor.getString(0));
                    activityDeatilEntity.setActivityTitle(cursor.getString(1));
                    activityDeatilEntity.setActivityType(cursor.getInt(2));
                    activityDeatilEntity.setActivityLogo(cursor.getString(3));
                    activityDeatilEntity.setActivityUrl(cursor.getString(4));
                    activityDeatilEntity.setApplyTime(cursor.getLong(5));
                    activityDeatilEntity.setFinshTimel(cursor.getLong(6));
                    activityDeatilEntity.setPublishTime(cursor.getLong(7));
                    activityDeatilEntity.setStartTime(cursor.getLong(8));

                    list.add(activityDeatilEntity);
                }while (cursor.moveToNext());

            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }


        return list;
    }
}
