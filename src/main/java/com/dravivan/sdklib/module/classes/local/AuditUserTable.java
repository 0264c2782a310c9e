/*
 * Stores audit-user rows (ID, class id, student name, parent role, parent id, student id) in a
 * local WCDB table and reads them back as AuditUserEntity lists. Callers use the one instance that
 * getInstance returns. createTable, or updateTable, which only reruns it, must have run on the
 * database before any insert, delete or query. insertOne replaces a row by deleting and then
 * inserting on the database handle that DbTxUtils.executeInTx supplies. The standalone delete and
 * both queries take the database from DatabaseManager and log or print their errors instead of
 * rethrowing them.
 */
package com.dravivan.sdklib.module.classes.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.classes.local.Interface.IAuditUserTable;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AuditUserTable implements IAuditUserTable {

    /**
     * Created lazily. getInstance checks it a second time under the class lock so that only one
     * instance is built when threads race on the first call.
     */
    private static AuditUserTable _this;

    private AuditUserTable() {}

    public static AuditUserTable getInstance(){
        if(_this == null){
            synchronized (AuditUserTable.class){
                if(_this == null){
                    _this = new AuditUserTable();
                }
            }
        }
        return _this;
    }

    /**
     * The column order here fixes cursor positions 0 to 5, which both queryAuditUser methods read,
     * so adding or reordering columns means changing those indices too. IF NOT EXISTS makes
     * repeated calls harmless, which is what lets updateTable reuse this method.
     */
    @Override
    public void createTable(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (%s TEXT , %s INTEGER ,%s TEXT,%s TEXT,%s INTEGER,%s INTEGER)","IAuditUserTable", "ID", "CLASS_ID","STUDENT_NAEM","PARENT_ROLE","PARENT_ID","STUDENT_ID");
        YLog.d(sql);
        db.execSQL(sql);
    }

    /**
     * Has no migration steps; it only ensures the table exists, so existing rows and columns stay
     * as they are.
     */
    @Override
    public void updateTable(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void insertOne(final AuditUserEntity auditUserEntity) {
        // Deleting before inserting makes this an upsert keyed on ID: inserting id "a" twice
        // leaves one row holding the second entity's values. Both statements use the db handed to
        // the runner. Any exception, including one from deleteOne(id, db), is thrown out of run to
        // DbTxUtils rather than caught here.
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                deleteOne(auditUserEntity.getId(),db);
                String insertSql = String.format(Locale.getDefault(),"insert into %s (%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?)", "IAuditUserTable", "ID", "CLASS_ID","STUDENT_NAEM","PARENT_ROLE","PARENT_ID","STUDENT_ID");
                db.execSQL(insertSql, new Object[]{auditUserEntity.getId(),auditUserEntity.getClassID(),auditUserEntity.getStudentName(),
                        auditUserEntity.getParentRole(),auditUserEntity.getParentIID(),auditUserEntity.getStudentIID()});
            }
        });
    }

    /**
     * Unlike the one-argument overload, this delete uses the caller's handle and lets SQL errors
     * propagate so the enclosing runner sees them; insertOne depends on that.
     */
    public void deleteOne(String id,SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(),"delete from %s where %s = ? ", "IAuditUserTable", "ID");
        YLog.d(sql);
        db.execSQL(sql, new Object[]{id});
    }

    /**
     * Deletes on the shared database. A failure is only printed, so callers cannot tell whether
     * the row was removed, and an unknown id simply matches no rows.
     */
    @Override
    public void deleteOne(String id) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),"delete from %s where %s = ? ", "IAuditUserTable", "ID");
        YLog.d(sql);
        try {
            db.execSQL(sql, new Object[]{id});
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public List<AuditUserEntity> queryAuditUser(int classId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),"select * from %s  where %s = ?","IAuditUserTable", "CLASS_ID");
        YLog.d(sql);
        List<AuditUserEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // classId is bound as text, so 12 is passed as "12".
            cursor =  db.rawQuery(sql,new String[]{classId + ""});
            // An empty result leaves the list empty rather than null. If an error occurs partway
            // through the scan, the rows read before it are still returned.
            if(cursor != null && cursor.moveToFirst()){
                do {
                    AuditUserEntity entity = new AuditUserEntity();
                    // Indices follow the createTable column order: 0 ID, 1 CLASS_ID, 2
                    // STUDENT_NAEM, 3 PARENT_ROLE, 4 PARENT_ID, 5 STUDENT_ID.
                    entity.setId(cursor.getString(0));
                    entity.setClassID(cursor.getInt(1));
                    entity.setStudentIID(cursor.getInt(5));
                    entity.setParentIID(cursor.getInt(4));
                    entity.setParentRole(cursor.getString(3));
                    entity.setStudentName(cursor.getString(2));
                    list.add(entity);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            YLog.e(e);
        }finally {
            // Closing in finally releases the cursor whether the scan finished or threw.
            if(cursor != null){
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Uses the same row mapping as the class-filtered query but reads every row. There are no
     * placeholders, so null is passed as the selection arguments.
     */
    @Override
    public List<AuditUserEntity> queryAuditUser() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),"select * from %s ","IAuditUserTable");
        YLog.d(sql);
        List<AuditUserEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor =  db.rawQuery(sql,null);
            if(cursor != null && cursor.moveToFirst()){
                do {
                    AuditUserEntity entity = new AuditUserEntity();
                    entity.setId(cursor.getString(0));
                    entity.setClassID(cursor.getInt(1));
                    entity.setStudentIID(cursor.getInt(5));
                    entity.setParentIID(cursor.getInt(4));
                    entity.setParentRole(cursor.getString(3));
                    entity.setStudentName(cursor.getString(2));
                    list.add(entity);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            YLog.e(e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return list;
    }
}
