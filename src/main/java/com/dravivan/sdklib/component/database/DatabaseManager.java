/*
 * Keeps one process-wide holder for two SQLite databases: a shared login-record database that init
 * opens at once, and a per-user database named after the user's numeric id, opened later by
 * getDatabase or initDatabase. On each open, the stored version decides whether every table
 * manager creates or upgrades its table, and then CURRENT_VERSION is written back. Debug builds
 * keep the files under the app's external files directory; release builds use the context's
 * database path. The cached user id is shared with SdkProtocol, and releaseDatabase clears it
 * together with the inited flag so that another user can be opened next. Two static helpers report
 * whether a table or a column exists in a given database.
 */
package com.dravivan.sdklib.component.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Printer;

import com.dravivan.sdklib.component.filetcp.FTransTaskTable;
import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.module.artical.local.ArticalTableManager;
import com.dravivan.sdklib.module.auth.local.AuthTableManager;
import com.dravivan.sdklib.module.circle.local.CircleTableManager;
import com.dravivan.sdklib.module.classes.local.ClassTableManager;
import com.dravivan.sdklib.module.common.local.CommonTableManager;
import com.dravivan.sdklib.module.ent.local.EntTableManager;
import com.dravivan.sdklib.module.friend.local.FriendTableManager;
import com.dravivan.sdklib.module.group.local.GroupTableManager;
import com.dravivan.sdklib.module.im.local.ImTableManager;
import com.dravivan.sdklib.module.org.local.OrgTableManager;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteTrace;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 管理当前用户数据库和登录记录数据库。
 */
public class DatabaseManager {
    public static final boolean IS_USE_WCDB = false;
    @SuppressLint("StaticFieldLeak")
    private static DatabaseManager instance = new DatabaseManager();
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    /**
     * Shared login-record database. It is null until initRecordDatabase runs and again after
     * releaseRecordDatabase; that null check is the only test the lazy getters make.
     */
    private volatile SQLiteDatabase recordDatabase;
    /**
     * Per-user database for the id in lastLoginIid. It stays null when getDatabase finds no
     * positive id.
     */
    private volatile SQLiteDatabase database;
    /**
     * Set only after initDatabase has committed its schema transaction, so a failed open leaves it
     * false and the next getDatabase call tries again.
     */
    private volatile boolean inited = false;
    /**
     * Cached current user id. A value of 0 or less means unknown, and getLastLoginIid then reloads
     * it from SdkProtocol.
     */
    private int lastLoginIid;

    /**
     * Written to the user_version of both databases after every open. A stored version from 1 to
     * CURRENT_VERSION - 1 selects the updateTable path; 0, or any value at or above it, selects
     * createTable.
     */
    private static final int CURRENT_VERSION = 56;

    /**
     * File name of the login-record database, the same in debug and release; only the parent
     * directory differs.
     */
    private final String DB_NAME_LOGIN_RECORD = "login_record.db";

    private DatabaseManager() {
    }

    /**
     * Must be the first call: it stores the application context and opens the login-record
     * database at once, while the per-user database waits until a user id is known.
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
        getInstance().initRecordDatabase();
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    /**
     * 获取旧的iid
     */
    public synchronized int getLastLoginIid() {
        // Falls back to the id SdkProtocol holds, for example after releaseDatabase has set the
        // cache to 0. A value still at or below 0 is returned as it is, and getDatabase then skips
        // opening.
        if (lastLoginIid <= 0)
            lastLoginIid = SdkProtocol.getSelfId();
        YLog.d("getLoingId:" + lastLoginIid);
        return lastLoginIid;
    }

    public synchronized void setLastLoginIid(int iid) {
        YLog.d("setLoingId:" + iid);
        lastLoginIid = iid;
        // Also hands the id to SdkProtocol, which is the source getLastLoginIid reads from after
        // the cache is cleared.
        SdkProtocol.setSelfId(iid);
    }

    /**
     * 创建当期用户的DB文件
     */
    private static File createUserDbForDebug(int iid, String fileName) {
        if (TextUtils.isEmpty(fileName))
            return null;
        File file = new File(mContext.getExternalFilesDir(null), iid + File.separator + fileName);
        // An existing file is returned untouched. If creating a missing file throws, the error is
        // logged and null is returned, which initDatabase turns into a RuntimeException.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                YLog.e(e);
                file = null;
            }
        }

        return file;
    }

    /**
     * 创建用户登录记录的DB文件
     */
    private static File createLoginRecordDb(String fileName) {
        if (TextUtils.isEmpty(fileName))
            return null;
        // Unlike the per-user file, this one sits directly in the external files directory, with
        // no id folder.
        File file = new File(mContext.getExternalFilesDir(null), fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                YLog.e(e);
                file = null;
            }
        }

        return file;
    }

    private static File getUserDbForDebug(int iid, String fileName) {
        if (TextUtils.isEmpty(fileName))
            return null;
        // Builds the same path as createUserDbForDebug without touching the disk, so the returned
        // file may not exist.
        return new File(mContext.getExternalFilesDir(null), iid + File.separator + fileName);
    }

    private boolean exist(int iid, String fileName) {
        File file = getUserDbForDebug(iid, fileName);
        // A zero-length file counts as absent, so initDatabase calls createUserDbForDebug, which
        // finds the file already there and simply returns it.
        return file != null && file.exists() && file.length() > 0;

    }

    private static File getLoginRecordDb(String fileName) {
        if (TextUtils.isEmpty(fileName))
            return null;
        return new File(mContext.getExternalFilesDir(null), fileName);
    }

    public synchronized void initDatabase(int iid) {
        File dbFile = null;
        // The database opens once per login: while inited is true, any iid, even a different one,
        // is ignored until releaseDatabase clears the flag.
        if (inited) return;
        YLog.d("iid:" + iid);
        YFileHelper.createDirsInCache(String.valueOf(iid));
        // The id alone names the file, for example 1024.db, so each user gets a separate database.
        String fileName = String.valueOf(iid) + ".db";
        if (YueyunConfigs.IS_DEBUG) {
            if (!exist(iid, fileName))
                dbFile = createUserDbForDebug(iid, fileName);
            else
                dbFile = getUserDbForDebug(iid, fileName);
            if (dbFile == null)
                throw new RuntimeException("db file is not found");
            database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            openForeignKeySupport();
        } else {

            // Release builds keep the file in the app-private database directory that the context
            // resolves for this name.
            database = SQLiteDatabase.openOrCreateDatabase(mContext.getDatabasePath(fileName), null);
            openForeignKeySupport();
        }
        if (YueyunConfigs.IS_DEBUG) {
            // Debug-only tracing: when the connection pool is busy, it logs the query parameters,
            // the error text and a full dump of the database state under the ykb tag. The
            // corruption and per-statement callbacks do nothing.
            database.setTraceCallback(new SQLiteTrace() {
                @Override
                public void onConnectionPoolBusy(SQLiteDatabase db, String sql, List<String> params, String error) {
                    for (String param : params) {
                        YLog.d("ykb", param);
                    }
                    YLog.d("ykb", error);
                    db.dump(new Printer() {
                        @Override
                        public void println(String x) {
                            YLog.d("ykb", x);
                        }
                    }, true);
                }

                @Override
                public void onDatabaseCorrupted(SQLiteDatabase db) {

                }

                @Override
                public void onSQLExecuted(SQLiteDatabase db, String sql, int type, long elapsedTime) {

                }

            });
        }
        // Every createTable or updateTable call and the version stamp run in one transaction. If
        // any of them throws, endTransaction in finally rolls everything back because
        // setTransactionSuccessful was never reached; the exception then propagates and inited
        // stays false.
        try {
            database.beginTransaction();
            // Worked cases: a new file reports version 0, and a file already at 56 also takes the
            // create branch, while a file stamped 40 takes the update branch. The version is read
            // before setVersion, so the stamp below never affects this choice.
            if (database.getVersion() == 0 || CURRENT_VERSION <= database.getVersion()) {
                YLog.d("create tables if not exist, db version" + database.getVersion() + " " +
                        "CURRENT_VERSION:" + CURRENT_VERSION);
                // The create list and the update list cover the same set of tables in slightly
                // different orders, so a table added to one branch needs the matching call in the
                // other.
                ImTableManager.getMessageTable().createTable(database);
                GroupTableManager.getGroupTable().createTable(database);
                GroupTableManager.getGroupMemberTable().createTable(database);
                ImTableManager.getChatBoxTable().createTable(database);
                FriendTableManager.getUserBasicInfoTable().createTable(database);
                FriendTableManager.getUserExtraInfoTable().createTable(database);
                FriendTableManager.getFriendTable().createTable(database);
                CircleTableManager.getUserShareTable().createTable(database);
                CircleTableManager.getShareAttachTable().createTable(database);
                CircleTableManager.getCircleTable().createTable(database);
                CircleTableManager.getCircleCommentTable().createTable(database);
                CircleTableManager.getCircleCommentIdTable().createTable(database);
                CircleTableManager.getMyCircleTable().createTable(database);
                /*classses begin*/
                ClassTableManager.getClassTable().createTable(database);
                ClassTableManager.getHomeWorkTable().createTable(database);
                ClassTableManager.getHomeworkDetailTable().createTable(database);
                ClassTableManager.getClassInformationFlowTable().createTable(database);
                ClassTableManager.getAfficheDetailTable().createTable(database);
                ClassTableManager.getClassAlbumTable().createTable(database);
                ClassTableManager.getClassCircleTable().createTable(database);
                ClassTableManager.getClassCircleIdTable().createTable(database);
                ClassTableManager.getAfficheIDTable().createTable(database);
                ClassTableManager.getClassDetailTable().createTable(database);
                ClassTableManager.getClassAlbumPicTable().createTable(database);
                ClassTableManager.getClassAlbumNotifyTable().createTable(database);
                ClassTableManager.getMyAboutUserTable().createTable(database);
                ClassTableManager.getClassMemberTable().createTable(database);
                ClassTableManager.getClassFileTable().createTable(database);
                ClassTableManager.getExaminationDetailTable().createTable(database);
                ClassTableManager.getStudentInfoTable().createTable(database);
                ClassTableManager.getTeacherContentIdTable().createTable(database);
                ClassTableManager.getContentReadTable().createTable(database);
                ClassTableManager.getSubjectTable().createTable(database);
                ClassTableManager.getAuditUserTable().createTable(database);//初始化审核用户表
                ClassTableManager.getActivityDetailTable().createTable(database);
                ClassTableManager.getSchoolInfoTable().createTable(database);
                ClassTableManager.getGrowingAlbumTable().createTable(database);
                ClassTableManager.getTrackRecordTable().createTable(database);
                ClassTableManager.getDepartmentDeatilTable().createTable(database);
                ClassTableManager.getDepartmentIDTable().createTable(database);

                /*classes end*/

                /*organize begin*/
                OrgTableManager.getBrowsingHistoryTable().createTable(database);
                OrgTableManager.getContentIdTable().createTable(database);
                OrgTableManager.getOrgTable().createTable(database);
                OrgTableManager.getCustomModuleTable().createTable(database);
                OrgTableManager.getFeaturedAlumniTable().createTable(database);
                OrgTableManager.getMySubedOrgTable().createTable(database);
                OrgTableManager.getMyJoinedOrgTable().createTable(database);
                OrgTableManager.getOrganizeNotifyTable().createTable(database);
                OrgTableManager.getOrganizeUserTable().createTable(database);
                OrgTableManager.getOrgUserIdTable().createTable(database);
                OrgTableManager.getOrgArticalTable().createTable(database);
                OrgTableManager.getOrgPushArticalTable().createTable(database);
                OrgTableManager.getOrganizeContentTable().createTable(database);
                OrgTableManager.getOrgAttachTable().createTable(database);
                OrgTableManager.getOrganizeContentSubTable().createTable(database);//初始化机构动态数据表
                OrgTableManager.getLeaveMsgTable().createTable(database);//创建留言相关的数据表
                OrgTableManager.getOrgLeaveMsgTable().createTable(database);//创建留言相关的数据表
                OrgTableManager.getMyReceivedLeaveMsgTable().createTable(database);//创建我收到的留言数据表
                OrgTableManager.getMyPubLeaveMsgTable().createTable(database);//创建我发布的留言相关的数据表
                OrgTableManager.getLeaveMsgAttachTable().createTable(database);//创建留言json表
                OrgTableManager.getOrgLeaveMsgAttachTable().createTable(database);//创建留言的机构附件表
                OrgTableManager.getOrgLeaveMsgIdsTable().createTable(database);//创建留言的ID数据表
                OrgTableManager.getLeaveMsgNotifyTable().createTable(database);//创建留言的提醒数据表
                OrgTableManager.getRecommendIdTable().createTable(database);
                ArticalTableManager.getArticalTable().createTable(database);//创建文章所有数据表
                ArticalTableManager.getArticalCommentTable().createTable(database);//创建文章评论
                ArticalTableManager.getArticalCommentIdTable().createTable(database);//创建文章评论ID
                OrgTableManager.getShareFileTable().createTable(database);
                /*organize end*/

                /*enterprise begin*/
                EntTableManager.getLeaveMessageTable().createTable(database);
                EntTableManager.getDepartmentTable().createTable(database);
                EntTableManager.getDemandPushTable().createTable(database);
                EntTableManager.getDemandHandlePushTable().createTable(database);
                EntTableManager.getDemandAttachTable().createTable(database);
                EntTableManager.getEnterpriseTable().createTable(database);
                EntTableManager.getEmployeeTable().createTable(database);
                /*enterprise end*/
                OrgTableManager.getPublishEditDraftsTable().createTable(database);
                ImTableManager.getMessageGroupMemberTable().createTable(database);
                FriendTableManager.getFriendInviteTable().createTable(database);
                // The login-record and config tables are also created here inside the per-user
                // database, separately from the shared login-record database.
                AuthTableManager.getLoginRecordTable().createTable(database);
                AuthTableManager.getConfigTable().createTable(database);
                FTransTaskTable.getInstance().createTable(database);
                ImTableManager.getChatBufferTable().createTable(database);
                CircleTableManager.getCollectionTable().createTable(database);
                CommonTableManager.getReqTimeRecordTable().createTable(database);
                EntTableManager.getEntLocationsTable().createTable(database);
                EntTableManager.getFrequentContactsTable().createTable(database);
            } else {
                YLog.d("upgrade tables, db version:" + database.getVersion() + " CURRENT_VERSION:" + CURRENT_VERSION);
                // Upgrade path: each table manager receives the open database inside the same
                // transaction. Only the database is passed, not the old version number.
                AuthTableManager.getLoginRecordTable().updateTable(database);
                AuthTableManager.getConfigTable().updateTable(database);
                FriendTableManager.getFriendInviteTable().updateTable(database);
                ImTableManager.getMessageTable().updateTable(database);
                GroupTableManager.getGroupTable().updateTable(database);
                GroupTableManager.getGroupMemberTable().updateTable(database);
                ImTableManager.getChatBoxTable().updateTable(database);
                FriendTableManager.getUserBasicInfoTable().updateTable(database);
                FriendTableManager.getUserExtraInfoTable().updateTable(database);
                FriendTableManager.getFriendTable().updateTable(database);
                CircleTableManager.getUserShareTable().updateTable(database);
                CircleTableManager.getCircleTable().updateTable(database);
                CircleTableManager.getShareAttachTable().updateTable(database);
                CircleTableManager.getCircleCommentTable().updateTable(database);
                CircleTableManager.getCircleCommentIdTable().updateTable(database);
                CircleTableManager.getMyCircleTable().updateTable(database);
                /*classes begin*/
                ClassTableManager.getClassTable().updateTable(database);
                ClassTableManager.getHomeWorkTable().updateTable(database);
                ClassTableManager.getHomeworkDetailTable().updateTable(database);
                ClassTableManager.getClassInformationFlowTable().updateTable(database);
                ClassTableManager.getAfficheDetailTable().updateTable(database);
                ClassTableManager.getClassAlbumTable().updateTable(database);
                ClassTableManager.getClassCircleTable().updateTable(database);
                ClassTableManager.getClassCircleIdTable().updateTable(database);
                ClassTableManager.getClassDetailTable().updateTable(database);
                ClassTableManager.getAfficheIDTable().updateTable(database);
                ClassTableManager.getClassAlbumPicTable().updateTable(database);
                ClassTableManager.getClassAlbumNotifyTable().updateTable(database);
                ClassTableManager.getMyAboutUserTable().updateTable(database);
                ClassTableManager.getClassMemberTable().updateTable(database);
                ClassTableManager.getClassFileTable().updateTable(database);
                ClassTableManager.getExaminationDetailTable().updateTable(database);
                ClassTableManager.getStudentInfoTable().updateTable(database);
                ClassTableManager.getTeacherContentIdTable().updateTable(database);
                ClassTableManager.getContentReadTable().updateTable(database);
                ClassTableManager.getSubjectTable().updateTable(database);
                ClassTableManager.getAuditUserTable().updateTable(database);//审核用户表
                ClassTableManager.getActivityDetailTable().updateTable(database);
                ClassTableManager.getSchoolInfoTable().updateTable(database);
                ClassTableManager.getGrowingAlbumTable().updateTable(database);
                ClassTableManager.getTrackRecordTable().updateTable(database);
                ClassTableManager.getDepartmentDeatilTable().updateTable(database);
                ClassTableManager.getDepartmentIDTable().updateTable(database);
                /*classes end*/

                /*organize begin*/
                OrgTableManager.getBrowsingHistoryTable().updateTable(database);
                OrgTableManager.getContentIdTable().updateTable(database);
                OrgTableManager.getCustomModuleTable().updateTable(database);
                OrgTableManager.getFeaturedAlumniTable().updateTable(database);
                OrgTableManager.getOrgTable().updateTable(database);
                OrgTableManager.getMySubedOrgTable().updateTable(database);
                OrgTableManager.getMyJoinedOrgTable().updateTable(database);
                OrgTableManager.getOrganizeNotifyTable().updateTable(database);
                OrgTableManager.getOrganizeUserTable().updateTable(database);
                OrgTableManager.getOrgUserIdTable().updateTable(database);
                OrgTableManager.getOrganizeContentTable().updateTable(database);
                OrgTableManager.getOrgArticalTable().updateTable(database);
                OrgTableManager.getOrgPushArticalTable().updateTable(database);
                OrgTableManager.getOrgAttachTable().updateTable(database);
                OrgTableManager.getOrganizeContentSubTable().updateTable(database);//机构动态数据表
                OrgTableManager.getLeaveMsgTable().updateTable(database);//留言相关的数据表
                OrgTableManager.getOrgLeaveMsgTable().updateTable(database);//留言相关的数据表
                OrgTableManager.getMyReceivedLeaveMsgTable().updateTable(database);//我收到的留言数据表
                OrgTableManager.getMyPubLeaveMsgTable().updateTable(database);//我发布的留言相关的数据表
                OrgTableManager.getLeaveMsgAttachTable().updateTable(database);//留言json表
                OrgTableManager.getOrgLeaveMsgAttachTable().updateTable(database);//留言的机构附件表
                OrgTableManager.getOrgLeaveMsgIdsTable().updateTable(database);//留言的ID数据表
                OrgTableManager.getLeaveMsgNotifyTable().updateTable(database);//留言的提醒数据表
                OrgTableManager.getRecommendIdTable().updateTable(database);
                ArticalTableManager.getArticalTable().updateTable(database);//文章所有数据表
                ArticalTableManager.getArticalCommentTable().updateTable(database);//文章评论
                ArticalTableManager.getArticalCommentIdTable().updateTable(database);//文章评论ID
                OrgTableManager.getShareFileTable().updateTable(database);
                /*organize end*/
                /*enterprise begin*/
                EntTableManager.getLeaveMessageTable().updateTable(database);
                EntTableManager.getDepartmentTable().updateTable(database);
                EntTableManager.getDemandPushTable().updateTable(database);
                EntTableManager.getDemandHandlePushTable().updateTable(database);
                EntTableManager.getDemandAttachTable().updateTable(database);
                EntTableManager.getEnterpriseTable().updateTable(database);
                EntTableManager.getEmployeeTable().updateTable(database);
                /*enterprise end*/
                OrgTableManager.getPublishEditDraftsTable().updateTable(database);
                ImTableManager.getMessageGroupMemberTable().updateTable(database);
                FTransTaskTable.getInstance().updateTable(database);
                ImTableManager.getChatBufferTable().updateTable(database);
                CircleTableManager.getCollectionTable().updateTable(database);
                CommonTableManager.getReqTimeRecordTable().updateTable(database);
                EntTableManager.getEntLocationsTable().updateTable(database);
                EntTableManager.getFrequentContactsTable().updateTable(database);
            }
            // Stamping the version inside the transaction means the schema changes and the new
            // version commit or roll back together.
            database.setVersion(CURRENT_VERSION);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Reached only when endTransaction returned normally, that is, after the schema work
        // committed.
        inited = true;
    }

    private void openForeignKeySupport() {
        // Runs only on a writable connection. Foreign key enforcement is a per-connection setting,
        // so each newly opened user database needs this call again.
        if (!database.isReadOnly()) database.execSQL("PRAGMA foreign_keys=ON;");
    }

    /**
     * 登录记录数据库的初始化。
     */
    public synchronized void initRecordDatabase() {
        // Returns at once when the database is already open, so init, getDatabase and
        // getRecordDatabase can all call this without reopening.
        if (null != recordDatabase) return;
        YLog.d("initRecordDatabase");

        File file = null;
        if (YueyunConfigs.IS_DEBUG) {
            // The debug branch checks existence through YFileHelper, then either creates the file
            // or builds its path. A failed create leaves file null, which ends in the
            // RuntimeException below.
            if (!YFileHelper.isFileExist(DB_NAME_LOGIN_RECORD))
                file = createLoginRecordDb(DB_NAME_LOGIN_RECORD);
            else
                file = getLoginRecordDb(DB_NAME_LOGIN_RECORD);
            if (file == null)
                throw new RuntimeException("recorddb file not found");
            recordDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
        } else {
            recordDatabase = SQLiteDatabase.openOrCreateDatabase(mContext.getDatabasePath(DB_NAME_LOGIN_RECORD),
                    null);
        }
        // Same version rule as the user database, but it covers the login-record table only and
        // uses no transaction and no foreign keys: 0 or CURRENT_VERSION and above create, while 1
        // to CURRENT_VERSION - 1 update.
        if (recordDatabase.getVersion() == 0 || CURRENT_VERSION <= recordDatabase.getVersion()) {//创建数据表
            AuthTableManager.getLoginRecordTable().createTable(recordDatabase);
        } else {//更新数据表
            AuthTableManager.getLoginRecordTable().updateTable(recordDatabase);
        }
        // Stamped on every open, so after this the file reports CURRENT_VERSION and the next open
        // takes the create branch.
        recordDatabase.setVersion(CURRENT_VERSION);
    }


    public synchronized SQLiteDatabase getDatabase() {
        // Lazy path: makes sure the record database exists, then opens the user database for the
        // cached or SdkProtocol id. With no positive id it only logs, and the method returns null,
        // so callers must expect null before a user is known.
        if (!inited) {
            initRecordDatabase();
            int iid = getLastLoginIid();
            if (iid > 0)
                initDatabase(iid);
            else
                YLog.e("getDatabase iid is " + iid);
        }
        return database;
    }

    /**
     * 获取记录数据库，可用于登录记录。
     */
    public synchronized SQLiteDatabase getRecordDatabase() {
        // Reopens on demand after releaseRecordDatabase.
        if (null == recordDatabase) initRecordDatabase();
        return recordDatabase;
    }

    public synchronized void releaseDatabase() {
        YLog.d("releaseDatabase");
        // Resetting lastLoginIid and inited together with the close lets the next getDatabase read
        // a new user's id and run initDatabase again. When no database is open, nothing is reset.
        if (database != null) {
            database.close();
            lastLoginIid = 0;
            database = null;
            inited = false;
        }
    }

    public synchronized void releaseRecordDatabase() {
        YLog.d("releaseRecordDatabase");
        if (recordDatabase != null) {
            // Only the record database is closed here; the user database and the inited flag are
            // left as they are.
            recordDatabase.close();
            recordDatabase = null;
        }
    }

    /**
     * 判断某个表中是否存在某字段
     *
     * @param db        当前使用数据库
     * @param tableName 要查询的表
     * @param fieldName 查询的字段名称
     * @return true:存在 ；false:不存在
     */
    public static boolean fieldExist(SQLiteDatabase db, String tableName, String fieldName) {
        Cursor cursor = null;
        // Selecting all columns is enough because the cursor's column names come from the
        // statement, so the check works even on an empty table and no row is read.
        String sql = "select * from " + tableName;
        boolean result = false;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                // getColumnIndex returns -1 when the name is not a column; for example, checking
                // avatar against a table without that column gives false.
                result = (-1 != cursor.getColumnIndex(fieldName));
            }

        } finally {
            // Closed in finally so the cursor is released whether or not the lookup throws; any
            // exception still reaches the caller.
            if (cursor != null) {
                cursor.close();
            }

        }
        return result;
    }


    /**
     * 判断某张表是否存在
     *
     * @param db        当前使用数据库
     * @param tableName 要查询的表
     * @return true:存在 ；false:不存在
     */
    public static boolean tableExist(SQLiteDatabase db, String tableName) {
        // A null name answers false without running a query.
        if (tableName == null) {
            return false;
        }
        // Looks the name up in sqlite_master with a bound parameter. Only entries of type table
        // count, so a view or index of that name gives false.
        String sql = "select count(*) from sqlite_master   where type ='table' and name =? ";
        Cursor cursor = null;
        boolean flag = false;
        try {
            cursor = db.rawQuery(sql, new String[]{tableName});
            if (cursor != null) {
                // count(*) yields one row, so moveToFirst succeeds and the count decides the
                // result: any value above 0 means the table exists.
                if (cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        flag = true;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return flag;
    }
}
