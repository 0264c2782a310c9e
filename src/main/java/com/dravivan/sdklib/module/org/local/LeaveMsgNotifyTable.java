/*
 * Stores the ids of leave messages that have a notification in a one-column table, and reads them
 * back ten at a time joined with their OrgLeaveMsgTable rows. A lazily created singleton serves
 * all callers: createTable must run before the other methods, updateTable only repeats it, and
 * insertOne adds one id per call. queryNextDatas pages by LAST_HANDLE_TIME, newest first, building
 * OrgLeaveMsgEntity objects from the join and fetching attachment lists from the attach table when
 * a row's flags ask for them.
 */
package com.dravivan.sdklib.module.org.local;

import android.text.TextUtils;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.org.local.Interface.ILeaveMsgNotifyTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgBean;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LeaveMsgNotifyTable implements ILeaveMsgNotifyTable {

    private static final String TAG = LeaveMsgNotifyTable.class.getSimpleName();

    private static LeaveMsgNotifyTable instance;
    /**
     * Synchronized so concurrent first calls cannot build two instances.
     */
    public static synchronized LeaveMsgNotifyTable getInstance(){
        if(instance == null){
            instance = new LeaveMsgNotifyTable();
        }
        return instance;
    }
    private LeaveMsgNotifyTable(){}

    @Override
    public void createTable(SQLiteDatabase db) {
        // The column has no key or unique constraint, so inserting an id twice stores two rows,
        // and the join then returns that message twice.
        String sql = String.format(Locale.getDefault(),
                "CREATE TABLE IF NOT EXISTS %s (%s TEXT)",
                "LeaveMsgNotifyTable", "LEAVE_MSG_ID");

        YLog.d(TAG, sql);

        db.execSQL(sql);
    }

    @Override
    public void updateTable(SQLiteDatabase db) {
        // Upgrading only re-runs the idempotent create; an existing table keeps its current shape.
        createTable(db);
    }

    @Override
    public void insertOne(OrgLeaveMsgEntity entity) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

        String sql = String.format(Locale.getDefault(),
                "insert into %s (%s) values (?)",
                "LeaveMsgNotifyTable", "LEAVE_MSG_ID");

        // The id is bound as a parameter rather than formatted into the SQL.
        db.execSQL(sql, new Object[]{
                entity.getMsgId(),
        });
    }

    @Override
    public List<OrgLeaveMsgEntity> queryNextDatas(long pageStartTim) {

        // Paging is keyset style: pass the LAST_HANDLE_TIME of the previous page's last entity.
        // With a previous page ending at 1000, the next page holds up to ten rows with times below
        // 1000; the strict less-than skips any other row that also has exactly 1000. Locale.US
        // keeps the inlined number in ASCII digits.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        //获取10的数据
        String sql = String.format(Locale.US,
                "select * from %s left join %s on %s.%s = %s.%s " +
                        "where %s<%d order by %s desc limit 10",
                "LeaveMsgNotifyTable", "OrgLeaveMsgTable", "LeaveMsgNotifyTable", "LEAVE_MSG_ID", "OrgLeaveMsgTable",
                "LEAVE_ID", "LAST_HANDLE_TIME", pageStartTim, "LAST_HANDLE_TIME");
        // Zero or a negative start means the first page, so no time filter is applied.
        if(pageStartTim <= 0){
            sql = String.format(Locale.getDefault(),
                    "select * from %s left join %s on %s.%s = %s.%s " +
                            " order by %s desc limit 10",
                    "LeaveMsgNotifyTable", "OrgLeaveMsgTable", "LeaveMsgNotifyTable", "LEAVE_MSG_ID", "OrgLeaveMsgTable",
                    "LEAVE_ID", "LAST_HANDLE_TIME");
        }

        Cursor cursor = null;
        // Stays null when the query returns no rows or fails before the first row, so callers must
        // handle null rather than an empty list.
        List<OrgLeaveMsgEntity> entityList = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()){
                entityList = new ArrayList<>();
                    /*
                    Columns: 0 msgId, 2 orgId, 3 targetUserId, 4 pubUserId,
                    5 pubTime, 6 msgTitle, 7 msgContent, 8 hasDetail, 9 txtFileId,
                    10 replyed, 11 has_attach, 12 isRead, 13 LAST_HANDLE_TIME,
                    14..18 reply title, content, hasDetail, txtFileId, has_attach
                    */
                do {
                    OrgLeaveMsgEntity msgEntity = new OrgLeaveMsgEntity();
                    // Indexes are positions in the select * result, notify column first, then
                    // OrgLeaveMsgTable's columns; index 1 is not read. Adding or reordering a
                    // column in either table shifts every index below.
                    msgEntity.setMsgId(cursor.getString(0));
                    msgEntity.setOrgId(cursor.getString(2));
                    msgEntity.setPubTime(cursor.getLong(5));
                    msgEntity.setLastHandleTime(cursor.getLong(13));//LAST_HANDLE_TIME
                    msgEntity.setTargetUserId(cursor.getInt(3));
                    msgEntity.setPubUserId(cursor.getInt(4));

                    int replyInt = cursor.getInt(10);
                    // Flags use two encodings: replyed and hasDetail are true only for 2, while
                    // read and has_attach are true only for 1.
                    msgEntity.setReplyed((replyInt == 2));

                    int readInt = cursor.getInt(12);
                    msgEntity.setReaded((readInt == 1));

                    LeaveMsgBean sendEntity = new LeaveMsgBean();
                    sendEntity.setMsgTitle(cursor.getString(6));
                    sendEntity.setMsgContent(cursor.getString(7));
                    int hasDetailInt = cursor.getInt(8);
                    sendEntity.setHasDetail(hasDetailInt == 2);
                    sendEntity.setTxtFileId(cursor.getString(9));
                    int hasAttachInt = cursor.getInt(11);
                    sendEntity.setHasAttach((hasAttachInt == 1));

                    // Each attached row costs one more query against the attach table, keyed by
                    // message id.
                    if(sendEntity.isHasAttach()){
                        sendEntity.setAttachs(
                                OrgTableManager.getOrgLeaveMsgAttachTable().queryAttachs(msgEntity.getMsgId())
                        );
                    }

                    msgEntity.setSendBean(sendEntity);

                    // Reply columns 14 to 18 are read only for replied messages.
                    if(msgEntity.isReplyed()){
                        LeaveMsgBean replyBean = new LeaveMsgBean();
                        replyBean.setMsgTitle(cursor.getString(14));
                        replyBean.setMsgContent(cursor.getString(15));
                        int replyHasDetailInt = cursor.getInt(16);
                        replyBean.setHasDetail(replyHasDetailInt == 2);
                        replyBean.setTxtFileId(cursor.getString(17));
                        int replyHasAttachInt = cursor.getInt(18);
                        replyBean.setHasAttach((replyHasAttachInt == 1));

                        if(replyBean.isHasAttach()){
                            replyBean.setAttachs(
                                    OrgTableManager.getOrgLeaveMsgAttachTable().queryReplyAttachs(msgEntity.getMsgId())
                            );
                        }

                        // A replied message with an empty title and no attachments keeps no reply
                        // bean, even though isReplyed is true.
                        if(!TextUtils.isEmpty(replyBean.getMsgTitle())
                            || (replyBean.getAttachs() != null && !replyBean.getAttachs().isEmpty()))
                            msgEntity.setReplyBean(replyBean);
                    }

                    entityList.add(msgEntity);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            // Errors are swallowed; a failure mid-loop returns the entities built so far.
            e.printStackTrace();
        }finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null)
                cursor.close();
        }

        return entityList;
    }
}
