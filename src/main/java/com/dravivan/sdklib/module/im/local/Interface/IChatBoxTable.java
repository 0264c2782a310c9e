/*
 * Declares the storage contract for the chat list: a table name, column names for each chat entry,
 * and operations to insert, update, query and delete entries, most of them keyed by chat ID
 * together with chat type. Position constants pair with most of the column names, so an
 * implementation can read row values by index. Query methods that return void take a list from the
 * caller, because results can only come back through that list.
 */
package com.dravivan.sdklib.module.im.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;

import java.util.List;

/**
 * 消息列表
 */

public interface IChatBoxTable extends IBaseTable {
    /**
     * These strings are the table and column names, so changing one changes the name used wherever
     * the constant is referenced.
     */
    public static final String TABLE_NAME = "ChatboxTable";
    public static final String CHAT_ID = "CHAT_ID";
    public static final String CHAT_TITLE = "CHAT_TITLE";
    public static final String CHAT_CONTENT = "CHAT_CONTENT";
    public static final String CHAT_TIMESTAMP = "CHAT_TIMESTAMP";
    public static final String CHAT_TOP_TIMESTAMP = "CHAT_TOP_TIMESTAMP";
    public static final String CHAT_MSG_TYPE = "CHAT_MSG_TYPE";
    public static final String CHAT_TYPE = "CHAT_TYPE";
    public static final String CHAT_NOBOTHER = "CHAT_NOBOTHER";
    public static final String MEETING_STATUS = "MEETING_STATUS";
    /**
     * Each index gives a column's position among the values read back; CHAT_NOBOTHER has no index
     * constant here.
     */
    public static final int CHAT_ID_INDEX = 0;
    public static final int CHAT_TITLE_INDEX = 1;
    public static final int CHAT_CONTENT_INDEX = 2;
    public static final int CHAT_TIMESTAMP_INDEX = 3;
    public static final int CHAT_TOP_TIMESTAMP_INDEX = 4;
    public static final int CHAT_MSG_TYPE_INDEX = 5;
    public static final int CHAT_TYPE_INDEX = 6;
    public static final int MEETING_STATUS_INDEX = 8;

    /**
     * msgIds
     */
    public  static   class ORGMSG_IDS {
        public static final String ORG_POP = "ORGMSG_ID_POP";
    }

    /**
     * 系统消息
     */
    public static  class SYSMSG_IDS {
       public static final String SYSMSG_ID_NOTIFY="SYSMSG_ID_NOTIFY";
    }

    void insertOrUpdateOne(ChatBox chatBox);

    void insertOrUpdateAll(List<ChatBox> chatBoxList);

    /**
     * The timestamp is an int here, while the message tables in this package take long timestamps.
     */
    void updatechatContent(String chatId, String content, int timestamp, int chatType);

    void updateTopTimestamp(String chatId, int timestamp);

    /**
     * This overload takes the top timestamp as a string, so callers that hold the value as text
     * need no conversion first.
     */
    void updateTopTimestamp(String chatId, String tsString);

    /**
     * Returns nothing, so matching entries reach the caller only through chatBoxList.
     */
    void queryChatbox(List<ChatBox> chatBoxList, int excludeType);

    void queryChatboxWithoutStatus(List<ChatBox> chatBoxList, int status);

    void queryChatboxWithoutType(List<ChatBox> chatBoxList, int type);

    ChatBox queryChatboxByType(int chatType);

    ChatBox queryChatboxById(String chatId, int chatType);

    void delChatboxById(String chatId, int chatType);

    void clearChatbox();

    void updateMeetingStatus(String chatId, int status);

    int queryMeetingStatus(String chatId);

    void queryMeetingsByStatus(List<ChatBox> chatboxList, int status);

    boolean isGroupExist(String chatId);

    void updateSingleChatTitle(String chatId, String title);

    void updateGroupChatTitle(String chatId, String title);

    /**
     * Takes both the old and the new chat type because chat entries are addressed by chat ID
     * together with chat type.
     */
    void updateChatType(String chatid, int oldChattype, int newChattype);

    void updateChatTitle(String chatId, String title, int chatType);

    boolean exist(String chatId, int type);

    void updateNobother(boolean nobother, String chatid, int istype);

    boolean isNobother(String chatId, int istype);

    boolean isTop(String chatId, int istype);


}
