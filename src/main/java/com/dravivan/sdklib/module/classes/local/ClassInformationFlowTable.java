/*
 * Keeps a feed of class information entries and turns pages of it into full entities. Each row
 * holds only an ID, a numeric type code and a timestamp. queryInfoFlow reads up to ten rows
 * ordered by timestamp descending, then loads the detailed record for each row from the table for
 * its type through ClassTableManager. insertOne runs in a DbTxUtils transaction and first deletes
 * an identical row; the deletes and reads use the database from DatabaseManager directly. The
 * table has no primary key, so that delete step is the only thing that stops repeated inserts of
 * the same entry from piling up.
 */
package com.dravivan.sdklib.module.classes.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IClassInformationFlowTable;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassHelpEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClassInformationFlowTable implements IClassInformationFlowTable {

    private ClassInformationFlowTable() {
    }

    private static ClassInformationFlowTable instance;

    public static ClassInformationFlowTable getInstance() {
        if (instance == null) {
            synchronized (ClassInformationFlowTable.class) {
                if (instance == null) {
                    instance = new ClassInformationFlowTable();
                }
            }
        }
        return instance;
    }


    @Override
    public void createTable(SQLiteDatabase db) {
        // Column positions are ID 0, INFO_TYPE 1, TIMESTAMP 2, and queryInfoFlow reads by these
        // indexes.
        String sql = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT, %s INTEGER ,%s TEXT)",
                "ClassInformationFlowTable",
                "ID",
                "INFO_TYPE",
                "TIMESTAMP");
        YLog.d(sql);
        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }


    @Override
    public void insertOne(final String id, final ClassInfoType infoType,  final long timeStamp) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase dbOperator) {
                // drop an identical entry first so the flow holds no duplicates
                deleteOne(id, infoType, timeStamp);
                String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s) values (?,?,?)",
                        "ClassInformationFlowTable",
                        "ID",
                        "INFO_TYPE",
                        "TIMESTAMP");
                // Stores the enum's integer code; queryInfoFlow maps it back with
                // ClassInfoType.getEnumType.
                dbOperator.execSQL(sql, new Object[]{id, infoType.getType(), timeStamp});
            }
        } );

    }

    /**
     * Removes only rows that match all three of ID, type code and timestamp. Errors are printed,
     * not thrown.
     */
    public void deleteOne(String id, ClassInfoType infoType, long timeStamp) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ? and %s = ? and %s = ?",
                "ClassInformationFlowTable",
                "ID",
                "INFO_TYPE",
                "TIMESTAMP");
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{id, infoType.getType(), timeStamp});
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public List<ClassInfoEntity> queryInfoFlow(long publishTime) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql;
        // A publishTime of zero or less fetches the first page, the ten rows with the highest
        // TIMESTAMP. A positive value pages backwards: for example, 1700 returns up to ten rows
        // with TIMESTAMP below 1700. Passing the timestamp of the last entry already shown
        // therefore gives the next page.
        if (publishTime <= 0){
            sql = String.format(Locale.getDefault(),
                    "select * from %s order by %s desc limit 10",
                    "ClassInformationFlowTable",
                    "TIMESTAMP");
        }else {
            // Locale.US is used because the number is written straight into the SQL text. It makes
            // %d produce plain ASCII digits, which some default locales would replace.
            sql = String.format(Locale.US,
                    "select * from %s where %s < %d order by %s desc limit 10",
                    "ClassInformationFlowTable",
                    "TIMESTAMP",
                    publishTime,
                    "TIMESTAMP");
        }
        // The method returns null, not an empty list, when no row is found or the query fails
        // before the first row.
        List<ClassInfoEntity> infoList = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                infoList = new ArrayList<>();
                do {
                    ClassInfoEntity classInfoEntity = null;
                    ClassInfoType infoType = ClassInfoType.getEnumType(cursor.getInt(1));
                    String id = cursor.getString(0);
                    long timeStamp = cursor.getLong(2);
                    // Album notifications are looked up by ID and timestamp together; every other
                    // type with a detail table is looked up by ID alone.
                    if (infoType == ClassInfoType.TYPE_CLASS_ALBUM) {
                        classInfoEntity = ClassTableManager.getClassAlbumNotifyTable().queryOne(id, timeStamp);
                    }else if (infoType == ClassInfoType.TYPE_CLASS_CIRCLE){
                        classInfoEntity = ClassTableManager.getClassCircleTable().queryOne(id);
                    }else if (infoType == ClassInfoType.TYPE_HOMEWORK){
                        classInfoEntity = ClassTableManager.getHomeworkDetailTable().queryOne(id);
                    }else if (infoType == ClassInfoType.TYPE_NOTIFY){
                        classInfoEntity = ClassTableManager.getAfficheDetailTable().queryOne(id);
                    }else if (infoType == ClassInfoType.TYPE_EXAM_RECORD){
                        classInfoEntity = ClassTableManager.getExaminationDetailTable().queryOne(id);
                    }else if (infoType == ClassInfoType.TYPE_FILE){
                        classInfoEntity = ClassTableManager.getClassFileTable().queryOne(id);
                    }else if (infoType == ClassInfoType.TYPE_CLASS_HELP){
                        // Class help entries have no detail table, so the entity is built only
                        // from the feed row's ID and timestamp.
                        classInfoEntity = new ClassHelpEntity();
                        classInfoEntity.setId(id);
                        classInfoEntity.setTimestamp(timeStamp);
                    } else if (infoType == ClassInfoType.TYPE_TRACK_RECORD){
                        classInfoEntity = ClassTableManager.getTrackRecordTable().queryOne(id);
                    } else if (infoType == ClassInfoType.TYPE_GROWING_ALBUM){
                        classInfoEntity = ClassTableManager.getGrowingAlbumTable().queryOne(id);
                    }
                    // A row whose type matches no branch, or whose detail lookup returns null, is
                    // still added as null. The list can therefore hold null elements, and its size
                    // equals the number of rows read.
                    infoList.add(classInfoEntity);
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            // An exception part way through the loop still returns the entities gathered so far,
            // because infoList was created before the loop.
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infoList;
    }

    @Override
    public void deleteOne(String id, ClassInfoType infoType) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(), "delete from %s where %s = ? and  %s = ?",
                "ClassInformationFlowTable",
                "ID",
                "INFO_TYPE");
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{id, infoType.getType()});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean exist(int infoType) {
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format("select * from %s where %s=?", "ClassInformationFlowTable", "INFO_TYPE");
        try {
            cursor = db.rawQuery(sql, new String[]{""+infoType});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

}
