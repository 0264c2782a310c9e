/*
 * Declares the local store for LeaveEntity rows. Each row holds sender and receiver ids, word
 * content, a text file id, status, reply fields and an update time, and rows are looked up by
 * pubId. Callers page with queryList using an upper id bound, a count and a loadMore flag, or
 * filter by org or status. Reply, content, status and update time are changed in place. Deletion
 * works per entry, per org (with or without a caller-held WCDB database) or for the whole table
 * through clear.
 */
package com.dravivan.sdklib.module.org.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveEntity;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface ILeaveMsgTable extends IBaseTable {
    public static final String TABLE_NAME = "LeaveMsgTable";

    public static final String LEAVE_ID = "LEAVE_ID";
    public static final String ORG_ID = "ORG_ID";
    public static final String LEAVE_NAME = "LEAVE_NAME";
    public static final String TOUID = "toUId";
    public static final String PUBID = "pubId";
    public static final String DISPOSE_TIME = "DISPOSE_TIME";
    public static final String WORD_CONTENT = "WORD_CONTENT";
    public static final String TEXT_FILE_ID = "textfileId";
    public static final String HAVE_MORE = "have_more";
    public static final String STATUS = "status";
    public static final String REPLAY_NAME = "REPLAY_NAME";
    public static final String REPLAY_CONTENT = "REPLAY_CONTENT";
    public static final String REPLAY_UID = "replayUId";
    public static final String REPLAY_TEXT_FILE_ID = "replay_textfileId";
    public static final String REPLAY_TIME = "REPLAY_TIME";
    public static final String UPDATE_TIME = "UPDATE_TIME";
    public static final String LEAVE_FROM = "LEAVE_FROM";


    public static final int LEAVE_ID_INDEX = 0;
    public static final int ORG_ID_INDEX = LEAVE_ID_INDEX + 1;
    public static final int LEAVE_NAME_INDEX = ORG_ID_INDEX + 1;
    public static final int TOUID_INDEX = LEAVE_NAME_INDEX + 1;
    public static final int PUBID_INDEX = TOUID_INDEX + 1;
    public static final int DISPOSE_TIME_INDEX = PUBID_INDEX + 1;
    public static final int WORD_CONTENT_INDEX = DISPOSE_TIME_INDEX + 1;
    public static final int TEXTFILEID_INDEX = WORD_CONTENT_INDEX + 1;
    /**
     * Works out to 9 while STATUS_INDEX is 8, so in column position status comes before have_more,
     * although the name constants list them the other way round.
     */
    public static final int HAVE_MORE_INDEX = TEXTFILEID_INDEX + 2;
    public static final int STATUS_INDEX = TEXTFILEID_INDEX + 1;
    public static final int REPLAY_NAME_INDEX = HAVE_MORE_INDEX + 1;
    public static final int REPLAY_CONTENT_INDEX = REPLAY_NAME_INDEX + 1;
    /**
     * Works out to 13 while REPLAY_TEXT_FILE_ID_INDEX is 12, so the replay file id column comes
     * before the replay user id. The later indexes continue from 13: REPLAY_TIME 14, UPDATE_TIME
     * 15 and LEAVE_FROM 16.
     */
    public static final int REPLAYUID_INDEX = REPLAY_CONTENT_INDEX + 2;
    public static final int REPLAY_TEXT_FILE_ID_INDEX = REPLAY_CONTENT_INDEX + 1;
    public static final int REPLAY_TIME_INDEX = REPLAYUID_INDEX + 1;
    public static final int UPDATE_TIME_INDEX = REPLAY_TIME_INDEX + 1;
    public static final int LEAVE_FROM_INDEX = UPDATE_TIME_INDEX + 1;

    /**
     * 插入将反
     * @param leave
     */
    public void insertLeave(LeaveEntity leave);
    /**
     * 获取将反列表
     * @param upperLimitTaskId
     * @param lists
     * @param count
     * @param loadMore
     */
    public void queryList(long upperLimitTaskId, List<LeaveEntity> lists, int count, boolean loadMore);

    /**
     * Same paging inputs and output list as queryList, narrowed to one org id.
     */
    public void queryListWithOrgId(long upperLimitTaskId, List<LeaveEntity> lists, int count, boolean loadMore,String orgId);

    public int queryStatus(String pubId);

    public void queryListWithStatus(List<LeaveEntity> lists, int status);

    public void insertLeaves(List<LeaveEntity> lists);

    public void updateReplay(LeaveEntity entity); //回复

    public void updateUpdateTime(LeaveEntity entity);

    public void delLeave(String activeId);

    public void updateContent(String wordContent,String pubId);

    public void updateStatus(String activeId, int status);

    public LeaveEntity queryActive(String pubId);

    public void clear();

    /**
     * Takes the caller's database so the org delete can join a transaction the caller holds; the
     * overload below takes no handle.
     */
    public void delOrgLeave(SQLiteDatabase db,String orgId);

    public void delOrgLeave(String orgId);

};
