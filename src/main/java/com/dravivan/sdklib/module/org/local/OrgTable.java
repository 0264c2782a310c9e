/*
 * Persists organisation records in the SQLite table OrgTable through one shared OrgTable instance,
 * one row per organisation keyed by ORGAINZE_ID. Writes come in three widths: full detail rows
 * (insertOrgainzeImpl, updateDetailInfo), push upserts that call exist and then update or insert,
 * and light list rows holding only name, logo, pinyin, type and creator. Reads map a select * row
 * onto OrgEntity in loadData by column position, so every index depends on the column order in
 * createTable. Rows whose type is 4 also write and read an attachment list through OrgAttachTable.
 * Batch paths run inside DbTxUtils.executeInTx using the runner's handle, while most single calls
 * fetch the handle from DatabaseManager.
 */
package com.dravivan.sdklib.module.org.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.org.local.Interface.IOrgTable;
import com.dravivan.sdklib.utils.PinyinUtil;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.SearchOrgEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Package-private and reached through getInstance. Most methods are synchronized on that one
 * instance, but some are not, including insertOrgainzes, queryOrgName, exist, updateOrgInfo, the
 * search methods and the join queries.
 */
class OrgTable implements IOrgTable{

    private static final String TAG = "OrgTable";

    /**
     * Created lazily on the first getInstance call; nothing here clears it afterwards.
     */
    private static OrgTable instance = null;

    private OrgTable() {

    }

    /**
     * Locks on the class, so two threads racing the first call cannot build two instances.
     */
    public static synchronized OrgTable getInstance() {
        if(instance == null) {
            instance = new OrgTable();
        }
        return instance;
    }


    @Override
    public void createTable(SQLiteDatabase db) {
        // The positions fixed here (0 ORGAINZE_ID, 1 ORGAINZE_NAME, 2 LOGO_ID, 3 CREATER_ID, 4
        // TYPE, 5 AUTH, 6 AUTH_URL, 7 SUBJECT, 8 to 10 the counts, 11 PINYIN, 12 BENEFICIARY_ID)
        // are the indexes loadData reads, and the join queries read them shifted by one. Adding or
        // reordering a column means updating every getString and getInt index. The format uses
        // only %s, so the default locale does not change the text.
        String sql = String.format(Locale.getDefault(),"CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY NOT NULL, %s TEXT, %s TEXT, " +
                "%s INT DEFAULT 0,  %s INT, %s TEXT,%s TEXT ,%s TEXT,%s INT DEFAULT 0,%s INT DEFAULT 0,%s INT DEFAULT 0,%s TEXT ,%s INT)",
                "OrgTable",
                "ORGAINZE_ID",
                "ORGAINZE_NAME",
                "LOGO_ID",
                "CREATER_ID",
                "TYPE",
                "AUTH",
                "AUTH_URL",
                "SUBJECT",
                "SUB_COUNT",
                "VIP_COUNT",
                "LEAVEMSG_COUNT",
                "PINYIN",
                "BENEFICIARY_ID");
        YLog.d(TAG, sql);
        db.execSQL(sql);

    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Re-runs only the IF NOT EXISTS create, so a column added to createTable does not reach a
        // table that already exists through this path.
        createTable(db);
    }

    @Override
    public  synchronized void deleteOrgainze(String organizeId) {

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        // The id is spliced into the SQL as a quoted literal through escape rather than bound. A
        // null id is printed as the text null and matches only an id stored as that word.
        String sql = String.format(Locale.getDefault(),"delete from %s where %s = '%s'",
                "OrgTable",
                "ORGAINZE_ID",escape(organizeId));
        YLog.d(sql);
        try{
            // Deletes only the OrgTable row; attachment rows in OrgAttachTable are not touched. A
            // failed delete is printed and swallowed, so the caller cannot tell that it failed.
            db.execSQL(sql);

        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Variant for use inside a caller's transaction: it uses the given handle and lets
     * SQLException propagate. A failure inside insertOrgainze's runner therefore reaches
     * DbTxUtils.executeInTx instead of being swallowed.
     */
    @Override
    public  synchronized void deleteOrgainze(SQLiteDatabase db, String organizeId) {
        String sql = String.format(Locale.getDefault(),"delete from %s where %s = '%s'",
                "OrgTable",
                "ORGAINZE_ID",escape(organizeId));
        YLog.d(sql);

        db.execSQL(sql);

    }

    /**
     * Empties the whole table; OrgAttachTable is left as it is.
     */
    @Override
    public  synchronized void deleteOrgainzes() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),"delete from %s","OrgTable");
        YLog.d(TAG, sql);
        try{
            db.execSQL(sql);
        }catch (SQLException e){
            e.printStackTrace();
        }

    }

    /**
     * Overwrites every column except the key for an existing row. If no row has the id, nothing
     * changes and no row is created. Attachments are not rewritten, even for type 4.
     */
    @Override
    public  synchronized void updateDetailInfo(OrgEntity orgEntity) {

        String sql = String.format(Locale.getDefault(),"update %s set %s = ?, %s = ?, %s = ? ," +
                        "%s= ? ,%s= ?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=?,%s=? where %s = ?",
                "OrgTable",
                "ORGAINZE_NAME",
                "LOGO_ID",
                "TYPE",
                "SUBJECT",
                "CREATER_ID",
                "AUTH",
                "AUTH_URL",
                "PINYIN",
                "BENEFICIARY_ID",
                "SUB_COUNT",
                "VIP_COUNT",
                "LEAVEMSG_COUNT",
                "ORGAINZE_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(TAG, sql);

        try{
            // The thirteen values must match the placeholders one for one. The last value, the org
            // id, fills the where placeholder, and getMoneyId feeds BENEFICIARY_ID.
            db.execSQL(sql,new Object[]{orgEntity.getOrgName(),
                    orgEntity.getLogoId(),
                    orgEntity.getType(),
                    orgEntity.getSubject(),
                    orgEntity.getCreater(),
                    orgEntity.getAuth(),
                    orgEntity.getAuthUrl(),
                    orgEntity.getPinyin(),
                    orgEntity.getMoneyId(),
                    orgEntity.getSubCount(),
                    orgEntity.getVipCount(),
                    orgEntity.getLeaveCount(),
                    orgEntity.getOrgId()});
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Sets only SUBJECT. A non-empty subject is what isOrgDetailExisted treats as a detailed row.
     */
    @Override
    public  synchronized void updateOrgSubject(String orgId, String subject) {
        String sql = String.format(Locale.getDefault(), "update %s set %s = ? where %s = ?",
                "OrgTable",
                "SUBJECT",
                "ORGAINZE_ID");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(TAG, sql);
        try {
            db.execSQL(sql, new Object[]{subject, orgId});
        } catch (SQLException e) {
           e.printStackTrace();
        }
    }

    /**
     * Inserts one full row inside a transaction. With delete true, an existing row is removed
     * first so the insert can succeed. With delete false and the id already stored, the insert
     * hits the primary key, and insertOrgainzeImpl prints and swallows that SQLException, leaving
     * the stored row as it was.
     */
    @Override
    public synchronized void insertOrgainze(final OrgEntity entry, final boolean delete) {

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {

            @Override
            public void run(SQLiteDatabase db) throws Exception {
                // The lookup and the delete use the runner's db, so they run in the same
                // transaction as the insert that follows.
                if(exist(db,entry.getOrgId())) {
                    if(delete) {
                        deleteOrgainze(db,entry.getOrgId());
                    }

                }

                insertOrgainzeImpl(db,entry);
            }
        });


    }

    /**
     * Writes 11 of the 13 columns. AUTH and AUTH_URL are not in the list, so a new row holds null
     * there until updateDetailInfo sets them.
     */
    private synchronized void insertOrgainzeImpl(SQLiteDatabase db, OrgEntity orgEntity) {
        String sql = String
                .format(Locale.getDefault(),
                        "insert into %s ( %s, %s,  %s, %s,%s,%s,%s,%s,%s,%s,%s) values (?,?,?,?,?,?,?,?,?,?,?)",
                        "OrgTable",
                        "ORGAINZE_ID",
                        "ORGAINZE_NAME",
                        "LOGO_ID",
                        "CREATER_ID",
                        "TYPE",
                        "SUBJECT",
                        "PINYIN",
                        "BENEFICIARY_ID",
                        "SUB_COUNT",
                        "VIP_COUNT",
                        "LEAVEMSG_COUNT");

        // Values line up one for one with the column list above; getMoneyId goes into
        // BENEFICIARY_ID.
        Object[] obj = new Object[]{orgEntity.getOrgId(),
                orgEntity.getOrgName(),
                orgEntity.getLogoId(),
                orgEntity.getCreater(),
                orgEntity.getType(),
                orgEntity.getSubject(),
                orgEntity.getPinyin(),
                orgEntity.getMoneyId(),
                orgEntity.getSubCount(),
                orgEntity.getVipCount(),
                orgEntity.getLeaveCount()};

        try{

            // Any failure here, a duplicate key included, is printed and does not leave this
            // method.
            db.execSQL(sql,obj);
        }catch (SQLException e){
            e.printStackTrace();
        }


        // Runs whether or not the row insert above succeeded, and only for entries of type 4.
        if(haveAttachEntry(orgEntity)) {
        OrgAttachTable.getInstance().insertAttachs(orgEntity.getOrgId(),orgEntity.getAttachList());
            }
    }

    /**
     * Inserts each entry through insertOrgainzeImpl on the shared handle. No transaction is opened
     * here and exist is not checked, so an id already stored fails on the key and that error is
     * swallowed. A null or empty list is a no-op.
     */
    @Override
    public void insertOrgainzes(ArrayList<OrgEntity> orgList) {

        if (orgList == null || orgList.isEmpty()) {
            return;
        }
        SQLiteDatabase dbs = DatabaseManager.getInstance().getDatabase();

        for (OrgEntity orgEntity : orgList) {
            insertOrgainzeImpl(dbs,orgEntity);
        }
    }

    /**
     * Upsert for pushed data. An existing row gets its name, logo, type, subject, pinyin,
     * beneficiary and counts replaced, while CREATER_ID, AUTH and AUTH_URL keep their stored
     * values. A missing row gets the full insert.
     */
    @Override
    public  synchronized void insertPushNewOrgainze(OrgEntity entry) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The existence check and the write are separate statements on DatabaseManager's handle,
        // not one transaction.
        if (exist(entry.getOrgId())) {
            String sql = String.format(Locale.getDefault(),
                    "update %s set %s = ?,%s = ?,%s = ?,%s = ?,%s = ?,%s = ?,%s = ? ,%s = ? ,%s = ? where %s = ?",
                    "OrgTable",
                    "ORGAINZE_NAME",
                    "LOGO_ID",
                    "TYPE",
                    "SUBJECT",
                    "PINYIN",
                    "BENEFICIARY_ID",
                    "SUB_COUNT",
                    "VIP_COUNT",
                    "LEAVEMSG_COUNT",
                    "ORGAINZE_ID");

            // Ten values: the nine set columns in placeholder order, then the id for the where
            // clause.
            Object[] obj = new Object[]{entry.getOrgName(),
                    entry.getLogoId() ,
                    entry.getType(),
                    entry.getSubject(),
                    entry.getPinyin(),
                    entry.getMoneyId(),
                    entry.getSubCount(),
                    entry.getVipCount(),
                    entry.getLeaveCount(),
                    entry.getOrgId()
                    };

            try{
                db.execSQL(sql,obj);
            }catch (SQLException e){
                e.printStackTrace();
            }


            // For type 4 the attachment list is written again through OrgAttachTable after the
            // update.
            if(haveAttachEntry(entry)) {
                OrgAttachTable.getInstance().insertAttachs(entry.getOrgId(), entry.getAttachList());
            }

        }else{

            insertOrgainzeImpl(db,entry);
        }
    }

    /**
     * Batch upsert inside one transaction. Unlike insertPushNewOrgainze, this update sets
     * CREATER_ID but leaves SUBJECT, AUTH and AUTH_URL unchanged. A null or empty list returns
     * before any transaction is opened.
     */
    @Override
    public void pushInsertOrgainzes(final List<OrgEntity> mInsertOrgList) {

        if(mInsertOrgList == null || mInsertOrgList.isEmpty()) return;

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {

            @Override
            public void run(SQLiteDatabase db) throws Exception {
                for (OrgEntity orgEntity : mInsertOrgList) {

                    // Uses exist(String), which queries through DatabaseManager's handle rather
                    // than the runner's db.
                    if (exist(orgEntity.getOrgId())) {
                        String sql = String.format(Locale.getDefault(),
                                "update %s set %s = ?,%s = ?,%s = ?,%s = ?,%s = ?,%s = ?,%s = ?,%s = ? ,%s = ? where %s = ?",
                                "OrgTable",
                                "ORGAINZE_NAME",
                                "LOGO_ID",
                                "CREATER_ID",
                                "TYPE",
                                "PINYIN",
                                "BENEFICIARY_ID",
                                "SUB_COUNT",
                                "VIP_COUNT",
                                "LEAVEMSG_COUNT",
                                "ORGAINZE_ID");

                        Object[] obj = new Object[]{orgEntity.getOrgName(),
                                orgEntity.getLogoId(),
                                orgEntity.getCreater(),
                                orgEntity.getType(),
                                orgEntity.getPinyin(),
                                orgEntity.getMoneyId(),
                                orgEntity.getSubCount(),
                                orgEntity.getVipCount(),
                                orgEntity.getLeaveCount(),
                                orgEntity.getOrgId()
                        };

                            // There is no catch around this call. An SQLException leaves run and
                            // reaches DbTxUtils.executeInTx, which decides what happens to the
                            // rest of the batch.
                            db.execSQL(sql, obj);


                            if (haveAttachEntry(orgEntity)) {
                                OrgAttachTable.getInstance().insertAttachs(orgEntity.getOrgId(), orgEntity.getAttachList());
                            }
                        }else {

                    // A missing id gets the full insert, whose errors are swallowed inside
                    // insertOrgainzeImpl.
                    insertOrgainzeImpl(db,orgEntity);
                    }

                }
            }
        });


    }

    /**
     * Appends every row to orgList without clearing it first. On an error the trace is printed,
     * and the list keeps the rows already added.
     */
    @Override
    public synchronized void queryOrgainzes(List<OrgEntity> orgList) {
        String sql = String.format(Locale.getDefault(),"select * from %s","OrgTable");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);

            // moveToFirst returns false on an empty table, which skips the do-while so no row is
            // read that does not exist.
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    OrgEntity orgEntity = new OrgEntity();

                    loadData(orgEntity,cursor);

                    orgList.add(orgEntity);

                }while (cursor.moveToNext());
            }



        } catch (Exception e) {
            e.printStackTrace();

        }finally {
            if(cursor != null){
                cursor.close();
            }

        }
    }

    /**
     * Runs one query per id, so results follow the order of ids. An id with no row is skipped, and
     * a repeated id adds its row again. A failed lookup is logged and the loop moves on to the
     * next id.
     */
    @Override
    public  synchronized void queryOrgsByIds(List<String> ids, List<OrgEntity> orgEntities) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        OrgEntity entity = null;
        for (int i = 0; i < ids.size(); i++) {

            String cid = ids.get(i);
            String sql = String.format(Locale.getDefault(), "select * from %s where %s = '%s'",
                    "OrgTable", "ORGAINZE_ID", escape(cid));
            YLog.d(TAG, sql);
            // Fetched on each pass; the cursor from the previous pass was already closed in
            // finally.
            db = DatabaseManager.getInstance().getDatabase();

            try {
                cursor = db.rawQuery(sql, null);

                if (cursor != null && cursor.moveToFirst()) {
                    entity = new OrgEntity();
                    loadData(entity, cursor);
                    orgEntities.add(entity);
                }
            } catch (Exception e) {
                YLog.e(TAG, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Collects column 0, ORGAINZE_ID, of every row whose ORGAINZE_NAME is null, appending to
     * orgIds without clearing it.
     */
    @Override
    public void queryNoInfoOrg(List<String> orgIds) {
        String SQL = String.format(Locale.getDefault(),"select * from %s where %s Is null",
                "OrgTable",
                "ORGAINZE_NAME");

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(SQL, null);

            if (cursor != null && cursor.moveToFirst()) {

                do {

                    orgIds.add(cursor.getString(0));

                }while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();

        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Returns a fully loaded entity, or null when no row has the id or the query throws.
     */
    @Override
    public  synchronized OrgEntity queryOrgainze(String orgainzeId) {

        String sql = String.format(Locale.getDefault(),"select * from %s where %s = '%s'",
                "OrgTable",
                "ORGAINZE_ID",escape(orgainzeId));

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        // Stays null unless a row is found, which gives the null result for a missing id.
        OrgEntity orgEntity = null;
        try {
            cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {



                orgEntity = new OrgEntity();

                loadData(orgEntity,cursor);

                return orgEntity;
            }


        } catch (Exception e) {
            e.printStackTrace();

        }finally {
            if(cursor !=null){
                cursor.close();
            }
        }

        return orgEntity;
    }

    /**
     * Maps one select * row of OrgTable alone onto the entity by column position. It does not fit
     * the join queries, whose positions are shifted. A stored TYPE of 0 is not copied, so the
     * entity keeps its own default type.
     */
    private void loadData(OrgEntity orgEntity, Cursor cursor) {
        orgEntity.setOrgId(cursor.getString(0));

        orgEntity.setCreater(cursor.getInt(3));
        orgEntity.setLogoId(cursor.getString(2));
        orgEntity.setOrgName(cursor.getString(1));

        orgEntity.setSubject(cursor.getString(7));

        int type = cursor.getInt(4);
        if(type != 0) {
            orgEntity.setType(type);
        }

        orgEntity.setPinyin(cursor.getString(11));

        //加载附件信息
        if(haveAttachEntry(orgEntity)) {
            // Runs after setType above so the check sees the row's type. With a stored type of 4,
            // this id's attachments are appended to the entity's attachment list.
            OrgAttachTable.getInstance().queryAttachs(orgEntity.getOrgId(),orgEntity.getAttachList());
        }

        orgEntity.setAuth(cursor.getString(5));
        orgEntity.setAuthUrl(cursor.getString(6));

        // BENEFICIARY_ID is read back into the money id, matching how the writers bind getMoneyId
        // to that column.
        orgEntity.setMoneyId(cursor.getInt(12));

        orgEntity.setSubCount(cursor.getInt(8));
        orgEntity.setVipCount(cursor.getInt(9));
        orgEntity.setLeaveCount(cursor.getInt(10));
    }

    /**
     * Returns null when no row has the id, when the stored name is null, or when the query fails.
     */
    @Override
    public  String queryOrgName(String organizeId) {
        String sql = String.format(Locale.getDefault(),"select %s from %s where %s = '%s'",
                "ORGAINZE_NAME",
                "OrgTable",
                "ORGAINZE_ID",
                escape(organizeId));

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        String organizeName = null;

        try{
            cursor = db.rawQuery(sql,null);

            if(cursor != null && cursor.moveToFirst()){

                organizeName = cursor.getString(0);

                return organizeName;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return organizeName;
    }

    /**
     * Returns null for a missing row, a null subject or an error; isOrgDetailExisted relies on
     * this.
     */
    @Override
    public  String queryOrgainzeSubject(String id) {
        String sql = String.format(Locale.getDefault(),"select %s from %s where %s = '%s'",
                "SUBJECT",
                "OrgTable",
                "ORGAINZE_ID",
                escape(id));

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        String subject = null;
        try{
            cursor = db.rawQuery(sql,null);

            if(cursor != null && cursor.moveToFirst()){

                subject = cursor.getString(0);
                return subject;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return subject;
    }

    /**
     * A row counts as detailed only when SUBJECT is non-empty. The list-info inserts never set
     * SUBJECT, so their rows report false, as does a missing id.
     */
    @Override
    public synchronized boolean isOrgDetailExisted(String orgId) {
        String subject = queryOrgainzeSubject(orgId);
        if(TextUtils.isEmpty(subject)) return false;
        return true;
    }

    /**
     * Returns 0 for a missing row, for an error, and for a stored type of 0, so a caller cannot
     * tell these cases apart.
     */
    @Override
    public  synchronized int queryOrgType(String id) {
        String sql = String.format(Locale.getDefault(),"select %s from %s where %s = '%s'",
                "TYPE",
                "OrgTable",
                "ORGAINZE_ID",
                escape(id));

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        int type = 0;
        try{
            cursor = db.rawQuery(sql,null);

            if(cursor != null && cursor.moveToFirst()){

                type = cursor.getInt(0);
                return type;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return type;
    }

    /**
     * Same shape as queryOrgType: a result of 0 can mean a missing row, an error, or a stored 0.
     */
    @Override
    public  synchronized int queryOrgainzeBeneficiary(String id) {
        String sql = String.format(Locale.getDefault(),"select %s from %s where %s = '%s'",
                "BENEFICIARY_ID",
                "OrgTable",
                "ORGAINZE_ID",
                escape(id));

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        int beneficiaryId = 0;
        try{
            cursor = db.rawQuery(sql,null);

            if(cursor != null && cursor.moveToFirst()){

                beneficiaryId = cursor.getInt(0);
                return beneficiaryId;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return beneficiaryId;
    }

    /**
     * Returns null for a missing row, a null logo, or a query error.
     */
    @Override
    public  synchronized String queryOrgLogo(String organizeId) {
        String sql = String.format(Locale.getDefault(),"select %s from %s where %s = '%s'",
                "LOGO_ID",
                "OrgTable",
                "ORGAINZE_ID",
                escape(organizeId));

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        String logoId = null;

        try{
            cursor = db.rawQuery(sql,null);

            if(cursor != null && cursor.moveToFirst()){
                logoId = cursor.getString(0);
                return logoId;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return logoId;
    }


    /**
     * Looks up through DatabaseManager's handle; the private overload takes an explicit handle, as
     * insertOrgainze's runner uses.
     */
    @Override
    public boolean exist(String id) {
        SQLiteDatabase dbs = DatabaseManager.getInstance().getDatabase();

        return exist(dbs,id);
    }

    /**
     * True when at least one row has the id. There is no catch, so a query error propagates to the
     * caller, unlike most of the lookups here.
     */
    private boolean exist(SQLiteDatabase db, String id) {

        String sql = String.format(Locale.getDefault(),"select %s from %s where %s = '%s'",
                "ORGAINZE_ID",
                "OrgTable",
                "ORGAINZE_ID",
                escape(id));

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if(cursor != null && cursor.getCount() > 0) return true;

        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    // Only entries of type 4 carry attachments
    private boolean haveAttachEntry(OrgEntity orgEntity) {
        // Reads the entity's current type, so on the read path it must run after the type is set.
        return 4 == orgEntity.getType();
    }

    /**
     * Updates name, logo, pinyin, type, beneficiary and counts, while SUBJECT, CREATER_ID, AUTH
     * and AUTH_URL keep their values. The eight values are bound, but the id is spliced in through
     * escape, so the array holds no id.
     */
    @Override
    public  void updateOrgInfo(OrgEntity orgEntity) {
        String sql = String.format(Locale.getDefault(),"update %s set %s = ? , %s =?, %s = ?,%s=? ,%s = ?,%s=? ,%s = ? ,%s = ? where %s = '%s'",
                "OrgTable",
                "ORGAINZE_NAME",
                "LOGO_ID",
                "PINYIN",
                "TYPE",
                "BENEFICIARY_ID",
                "SUB_COUNT",
                "VIP_COUNT",
                "LEAVEMSG_COUNT",
                "ORGAINZE_ID",
                escape(orgEntity.getOrgId()));

        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        YLog.d(TAG, sql);

        try{
            db.execSQL(sql,new Object[]{orgEntity.getOrgName(),
                    orgEntity.getLogoId(),
                    orgEntity.getPinyin(),
                    orgEntity.getType(),
                    orgEntity.getMoneyId(),
                    orgEntity.getSubCount(),
                    orgEntity.getVipCount(),
                    orgEntity.getLeaveCount()});
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Substring match on the name: for example, ab matches xaby. A % or _ inside name also acts as
     * a LIKE wildcard, and SQLite's LIKE ignores case for ASCII letters only.
     */
    @Override
    public void searchOrgainzeBName(String name, List<OrgEntity> orgainzeList) {
        YLog.d("searchOrgainzeBName =" + name);
        String sql = String.format(Locale.getDefault(),"select * from %s where %s like ?",
                "OrgTable",
                "ORGAINZE_NAME");

        SQLiteDatabase dbs = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        try{
            cursor = dbs.rawQuery(sql,new String[]{"%" + name + "%"});

            if(cursor == null) return;
            // Walks positions 0 to getCount minus 1; an empty result runs no iterations.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                OrgEntity orgEntity = new OrgEntity();

                loadData(orgEntity,cursor);

                orgainzeList.add(orgEntity);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Insert only: an id already present is left untouched. The existence check goes through
     * DatabaseManager's handle, while the insert uses the given db. SUBJECT stays null on new
     * rows, so isOrgDetailExisted reports false for them.
     */
    @Override
    public void insertOrgListInfo(SQLiteDatabase db, OrgEntity org) {
        if(!exist(org.getOrgId())) {
            String sql = String
                    .format(Locale.getDefault(),
                            "insert into %s ( %s, %s,  %s, %s,%s,%s) values (?,?,?,?,?,?)",
                            "OrgTable",
                            "ORGAINZE_NAME",
                            "LOGO_ID",
                            "PINYIN",
                            "TYPE",
                            "ORGAINZE_ID",
                            "CREATER_ID");
            YLog.d(TAG, sql);

            try {
                db.execSQL(sql, new Object[]{org.getOrgName(),
                        org.getLogoId(),
                        org.getPinyin(),
                        org.getType(),
                        org.getOrgId(),
                        org.getCreater()});
            }catch (SQLException e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Computes each entity's pinyin from its name and writes it back onto the caller's objects,
     * then inserts the ids not yet stored, all in one transaction.
     */
    @Override
    public void insertOrgListInfos(final List<OrgEntity> list) {

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                for (OrgEntity org : list) {
                    // Overwrites any pinyin the caller had already set.
                    org.setPinyin(PinyinUtil.cn2py(org.getOrgName()));
                    insertOrgListInfo(db, org);
                }
            }
        });

    }

    /**
     * Same insert-if-missing as the overload above, but on DatabaseManager's handle and outside
     * any transaction.
     */
    @Override
    public void insertOrgListInfo(OrgEntity org) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if(!exist(org.getOrgId())) {
            String sql = String
                    .format(Locale.getDefault(),
                            "insert into %s ( %s, %s,  %s, %s,%s,%s) values (?,?,?,?,?,?)",
                            "OrgTable",
                            "ORGAINZE_NAME",
                            "LOGO_ID",
                            "PINYIN",
                            "TYPE",
                            "ORGAINZE_ID",
                            "CREATER_ID");
            YLog.d(TAG, sql);

            try {
                db.execSQL(sql, new Object[]{org.getOrgName(),
                        org.getLogoId(),
                        org.getPinyin(),
                        org.getType(),
                        org.getOrgId(),
                        org.getCreater()});
            }catch (SQLException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Gathers, in one transaction, the ids listed in the subscribed or joined tables whose
     * OrgTable match has no name. The HashSet removes ids that appear in both, and the returned
     * order follows the set's iteration.
     */
    @Override
    public List<String> queryNoInfoOrgs() {
        final List<String> result = new ArrayList<>();
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                Set<String> name = new HashSet<>();
                queryNoInfoSubedOrgs(db, name);
                queryNoInfoJoinedOrgs(db, name);
                // addAll copies the ids before clear runs, so clearing the set does not empty
                // result.
                result.addAll(name);
                name.clear();
            }
        });
        return result;
    }

    /**
     * The left join keeps every subscribed row. Indexes are OrgTable's column order shifted by
     * one, which assumes the subscribed table adds exactly one leading column. Where OrgTable has
     * no match, the joined columns are null, so the entity gets a null id and name. Counts,
     * beneficiary and attachments are not read.
     */
    @Override
    public void querySubedOrgs(List<OrgEntity> mSubedOrgs) {
        String sql = String.format(Locale.getDefault(),"select * from %s left join %s on %s.%s = %s.%s",
                "MySubedOrgTable",
                "OrgTable",
                "MySubedOrgTable",
                "ORGAINZE_ID",
                "OrgTable",
                "ORGAINZE_ID"
                );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    OrgEntity orgEntity = new OrgEntity();
                    orgEntity.setOrgId(cursor.getString(1));
                    orgEntity.setOrgName(cursor.getString(2));
                    orgEntity.setAuth(cursor.getString(6));
                    orgEntity.setLogoId(cursor.getString(3));
                    orgEntity.setAuthUrl(cursor.getString(7));
                    orgEntity.setType(cursor.getInt(5));
                    orgEntity.setCreater(cursor.getInt(4));
                    orgEntity.setSubject(cursor.getString(8));
                    orgEntity.setPinyin(cursor.getString(12));
                    mSubedOrgs.add(orgEntity);
                }while (cursor.moveToNext());
            }

        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null) cursor.close();
        }
    }

    /**
     * Same mapping as querySubedOrgs, over the joined-orgs table; the same one-column shift
     * applies.
     */
    @Override
    public void queryJoinedOrgs(List<OrgEntity> mJoinedOrgs) {
        String sql = String.format(Locale.getDefault(),"select * from %s left join %s on %s.%s = %s.%s",
                "MyJoinedOrgTable",
                "OrgTable",
                "MyJoinedOrgTable",
                "ORGAINZE_ID",
                "OrgTable",
                "ORGAINZE_ID"
        );
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    OrgEntity orgEntity = new OrgEntity();
                    orgEntity.setOrgId(cursor.getString(1));
                    orgEntity.setOrgName(cursor.getString(2));
                    orgEntity.setAuth(cursor.getString(6));
                    orgEntity.setLogoId(cursor.getString(3));
                    orgEntity.setAuthUrl(cursor.getString(7));
                    orgEntity.setType(cursor.getInt(5));
                    orgEntity.setCreater(cursor.getInt(4));
                    orgEntity.setSubject(cursor.getString(8));
                    orgEntity.setPinyin(cursor.getString(12));
                    mJoinedOrgs.add(orgEntity);
                }while (cursor.moveToNext());
            }

        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null) cursor.close();
        }
    }

    /**
     * Adds the left table's column 0 id whenever column 2, which is OrgTable's name, is null. This
     * covers both a missing OrgTable row and a row stored without a name. There is no catch, so
     * errors propagate into the runner in queryNoInfoOrgs.
     */
    private void queryNoInfoJoinedOrgs(SQLiteDatabase db, Set<String> orgId){
        String sql = String.format(Locale.getDefault(),"select * from %s left join %s on %s.%s = %s.%s",
                "MyJoinedOrgTable",
                "OrgTable",
                "MyJoinedOrgTable",
                "ORGAINZE_ID",
                "OrgTable",
                "ORGAINZE_ID"
        );
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    if(cursor.getString(2) == null) orgId.add(cursor.getString(0));

                }while (cursor.moveToNext());
            }

        }finally {
            if(cursor != null) cursor.close();
        }
    }

    /**
     * Same test over the subscribed table. The ids go into the shared set, so ids found in both
     * tables are kept once.
     */
    private void queryNoInfoSubedOrgs(SQLiteDatabase db, Set<String> orgId){
        String sql = String.format(Locale.getDefault(),"select * from %s left join %s on %s.%s = %s.%s",
                "MySubedOrgTable",
                "OrgTable",
                "MySubedOrgTable",
                "ORGAINZE_ID",
                "OrgTable",
                "ORGAINZE_ID"
        );
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    if(cursor.getString(2) == null) orgId.add(cursor.getString(0));

                }while (cursor.moveToNext());
            }

        }finally {
            if(cursor != null) cursor.close();
        }
    }

    /**
     * Matches the keyword as a substring of either the name or the subject. Only id and name are
     * filled on each SearchOrgEntry. A row matching both columns still appears once, because the
     * or sits in a single where clause.
     */
    @Override
    public void queryOrgByKeyWord(String keyWord, List<SearchOrgEntry> orgEntries) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        String sql = String.format(Locale.getDefault(),"select * from %s where %s like ? or %s like ? ",
                "OrgTable",
                "ORGAINZE_NAME",
                "SUBJECT"
        );

        Cursor cursor = null;
        try {
            // The same pattern is bound twice, once for each like placeholder.
            cursor = db.rawQuery(sql, new String[]{"%" + keyWord + "%", "%" + keyWord + "%"});
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    SearchOrgEntry searchOrgEntry = new SearchOrgEntry();
                    searchOrgEntry.setOrgId(cursor.getString(0));
                    searchOrgEntry.setOrgName(cursor.getString(1));
                    orgEntries.add(searchOrgEntry);
                }while (cursor.moveToNext());
            }

        }catch (Exception e) {
            YLog.e(TAG, e);
        }finally {
            if(cursor != null) cursor.close();
        }
    }

    /**
     * Refreshes name, logo, pinyin and type for an existing row on the caller's handle. A missing
     * id changes nothing, and the other columns keep their values.
     */
    @Override
    public void updateOrgListInfo(SQLiteDatabase db, OrgEntity org) {
        String sql = String.format(Locale.getDefault(),"update %s set %s = ? , %s =?, %s = ?,%s=? where %s = '%s'",
                "OrgTable",
                "ORGAINZE_NAME",
                "LOGO_ID",
                "PINYIN",
                "TYPE",
                "ORGAINZE_ID",
                escape(org.getOrgId()));
        YLog.d(TAG, sql);
        try{
            db.execSQL(sql,new Object[]{org.getOrgName(),
                    org.getLogoId(),
                    org.getPinyin(),
                    org.getType()});
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Adds to mNoInfoIds, in the set's iteration order, each id that has no row or whose row has a
     * null name. All lookups share one transaction's handle.
     */
    @Override
    public void queryNoInfoOrg(final Set<String> myOrgIds, final List<String> mNoInfoIds) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) throws Exception {
                for (String orgId : myOrgIds) {
                    if(!hasOrgNameInfo(orgId, db)) mNoInfoIds.add(orgId);
                }
            }
        });
    }

    /**
     * Returns true only when a row exists and its name at index 1 is non-null. A missing row and a
     * query error both return false, so an error counts as lacking info.
     */
    private boolean hasOrgNameInfo(String orgId, SQLiteDatabase db){
        String sql = String.format(Locale.getDefault(), "select * from %s where %s = '%s'",
                "OrgTable", "ORGAINZE_ID", escape(orgId));

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if(cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(1);
                if(name != null) return true;
                else return false;

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) cursor.close();
        }
        return false;
    }

    // Doubles single quotes so a value cannot break out of a quoted SQL literal
    private static String escape(String value) {
        // For example, O'Brien becomes O''Brien, which SQLite reads back as O'Brien inside quotes.
        // A null stays null, and String.format then prints it as the text null.
        return value == null ? null : value.replace("'", "''");
    }
}
