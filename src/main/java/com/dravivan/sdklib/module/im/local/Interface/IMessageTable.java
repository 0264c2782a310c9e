/*
 * Declares the message store: column names and positions for each stored message, plus operations
 * to insert, page through, search, update and delete messages. Messages are reached by message ID,
 * by chat ID with chat type, by sender ID with timestamp, or by content. Several queries return
 * void and fill a list the caller passes in. Receipt-status updates come in single-message, list
 * and before-timestamp forms.
 */
package com.dravivan.sdklib.module.im.local.Interface;

import com.dravivan.sdklib.module.common.local.Interface.IBaseTable;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatCacheItem;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageSearchResult;

import java.util.List;

/**
 * 消息表
 */

public interface IMessageTable extends IBaseTable {

    /**
     * Equals the number of index constants below, positions 0 through 21, so adding a column means
     * adding an index and raising this count.
     */
    int FIELD_COUNT = 22;

    /**
     * The index constants further down follow the same order as these names, so MESSAGE_ID is
     * position 0 and REVOKE_MSG_ID is position 21.
     */
    public static final String TABLE_NAME = "MessageTable";
    public static final String MESSAGE_ID = "MESSAGE_ID";  //消息ID
    public final static String MESSAGE_TYPE = "MESSAGE_TYPE";  //消息类型：文件、图片、链接、文字
    public static final String CHAT_ID = "CHAT_ID";   //聊天ID
    public static final String SENDER_ID = "SENDER_ID";  //发送方ID
    public static final String MESSAGE_CONTENT = "MESSAGE_CONTENT";   //消息内容
    public static final String MESSAGE_DURATION = "MESSAGE_DURATION";  //消息时长
    public static final String MESSAGE_READED = "MESSAGE_READED";  //消息是否已阅读标识
    public static final String TIMESTAMP = "TIMESTAMP";   //时间戳
    public static final String MESSAGE_STATUS = "MESSAGE_STATUS";  //消息发送的状态，失败、成功、发送中
    public static final String MESSAGE_PHOTO_RADIO = "MESSAGE_PHOTO_RADIO";  //消息图片宽高比
    public static final String CHAT_TYPE = "CHAT_TYPE";  //聊天类型， 群组、个人
    public static final String AUDIO_READ_STATUS = "AUDIO_READ_STATUS";   //音频是否阅读
    public static final String MESSAGE_RECEIPT_STATUS = "MESSAGE_RECEIPT_STATUS";  //消息阅读状态量
    public static final String REAL_UPLOAD_FILE_ID = "REAL_UPLOAD_FILE_ID";   //正在上传任务ID
    public static final String REPLY_MESSSAGE_ID = "REPLY_MESSSAGE_ID";  //被回复消息ID
    public static final String SEND_FILE_NAME = "SEND_FILE_NAME";  //发送文件名
    public static final String SEND_FILE_PATH = "SEND_FILE_PATH";  //发送文件路径
    public static final String INIT_FILE_ID = "INIT_FILE_ID";  //初始文件ID
    public static final String REAL_FILE_ID = "REAL_FILE_ID";  //真实文件ID
    public final static String EXPRESSION_ID = "EXPRESSION_ID";  //表情ID
    public final static String EXPRESSION_NAME = "EXPRESSION_NAME";  //表情名字
    public final static String REVOKE_MSG_ID = "REVOKE_MSG_ID";   //撤回消息ID


    public static final int MESSAGE_ID_INDEX = 0;
    public static final int MESSAGE_TYPE_INDEX = 1;
    public static final int CHAT_ID_INDEX = 2;
    public static final int SENDER_ID_INDEX = 3;
    public static final int MESSAGE_CONTENT_INDEX = 4;
    public static final int MESSAGE_DURATION_INDEX = 5;
    public static final int MESSAGE_READED_INDEX = 6;
    public static final int TIMESTAMP_INDEX = 7;
    public static final int MESSAGE_STATUS_INDEX = 8;
    public static final int MESSAGE_PHOTO_RADIO_INDEX = 9;
    public static final int CHAT_TYPE_INDEX = 10;
    public static final int AUDIO_READ_STATUS_INDEX = 11;
    public static final int MESSAGE_RECEIPT_STATUS_INDEX = 12;
    public static final int REAL_UPLOAD_FILE_ID_INDEX = 13;
    public static final int REPLY_MESSSAGE_ID_INDEX = 14;
    public static final int SEND_FILE_NAME_INDEX = 15;
    public static final int SEND_FILE_PATH_INDEX = 16;
    public static final int INIT_FILE_ID_INDEX = 17;
    public static final int REAL_FILE_ID_INDEX = 18;
    public static final int EXPRESSION_ID_INDEX = 19;
    public static final int EXPRESSION_NAME_INDEX = 20;
    public static final int REVOKE_MSG_ID_INDEX = 21;

    String insertMessage(ImMessage message);

    void insertMessages(List<ImMessage> messageList);

    /**
     * Returns nothing, so the messages found reach the caller only through msgList.
     */
    void queryMessageByChatId(String chatid, List<ImMessage> msgList, int type, int count);

    /**
     *
     * @param chatid
     * @param msgList
     * @param type
     * @param begin
     * @param num
     */
    void queryMessageByChatId(String chatid, List<ImMessage> msgList, int type, String begin, int num, int order);

    /**
     * 导出聊天记录
     *
     * @param chatId
     * @param msgList
     * @param type
     */
    void queryExportMessages(String chatId, List<ImMessage> msgList, int type);

    /**
     * Looks a message up by message ID alone, while the chat queries also need a chat type.
     */
    ImMessage queryOne(String messageId);

    List<ImMessage> queryUnreadMsgFromOtherSide(String chatId, int chatType);

    /**
     * The overload that follows differs only by an extra long startTime.
     */
    List<ImMessage> queryUnreadMsgFromMySide(String chatId, int chatType);

    List<ImMessage> queryUnreadMsgFromMySide(String chatId, int chatType, long startTime);

    /**
     * tag：未读的消息单聊对方发给自己的每个人一条；群聊对方发给自己的
     *
     * @param chatId
     * @param chatType
     * @return
     */
    ImMessage queryLastUnreadMsgInSingleChat(String chatId, int chatType);

    /**
     * tag:单聊另一方或群聊，未读的每种类型各一条
     *
     * @param chatId
     * @param type
     * @return
     */
    List<ImMessage> queryOneUnreadMsgGroupFromOtherSide(String chatId, int type);

    /**
     * Messages can be deleted by message ID here, by chat ID and type next, and by revoke ID or
     * file ID further down.
     */
    void delMessageById(String messageId);

    void delMessageByChatId(String chatId, int type);

    void updateReadStatusByChatId(String chatId, int chatType);

    void updateFileIdByMsgContent(String messageContent, String fileId);

    void updateAudioReadStatus(String msgID, int value);

    /**
     * Receipt status can be set for one message ID, for a list of messages, or by timestamp and
     * sender ID; the third overload puts the status first, not second.
     */
    void updateMessageReceiptStatus(String msgId, int msgStatus);

    void updateMessageReceiptStatus(List<ImMessage> msgIdList, int msgStatus);

    void updateMessageReceiptStatus(int receiptStatus, long msgTimestamp, int senderId);

    void updateMsgReceiptStatusAllBefore(int msgType, long msgTimestamp, int senderId);

    void updateMsgReceiptStatusAndTime(String msgId, int msgStatus,long timeStamp);

    /**
     * updateMsgReceiptStatus and updateMessageReceiptStatus are distinct methods with the same
     * parameter types, so a caller has to choose the name deliberately.
     */
    void updateMsgReceiptStatus(String msgId, int msgStatus);

    void updateMsgReceiptStatusBatch(List<String> msgId, int msgStatus);

    /**
     * Marked deprecated; updateFileId and updateRealFileId take the same parameter types.
     */
    @Deprecated
    void updateRealUploadFileId(String messageId, String uploadfileId);

    void updateFileId(String messageId, String realFileId);

    void updateRealFileId(String messageId, String realFileId);

    void updateMsgType(String messageId, int msgType);

    void updateMessageContentbyMsgId(String msgId, String messageContent);

    void updateMsgStatusByMsgId(String msgId, int msgStatus);

    /**
     * This overload also takes a duration, which matches the MESSAGE_DURATION column.
     */
    void updateMsgStatusByMsgId(String msgId, int msgStatus, int duration);

    void updateMsgStatusByMsgContent(String msgContent, int msgStatus);

    void updateTimestamp(String msgId, long timestamp);

    void updateMsgRevokeByidMsgId(String revokeMsgId, String msgId);

    void updateBeRepliedMsgId(String beRepliedMsgContent, String msgId);

    /**
     * isExist keys on message ID, while isMessageExist keys on sender ID and timestamp.
     */
    boolean isExist(String msgId);

    int queryMessageReceiptStatus(String messageId);

    /**
     * 查询单个消息的音频阅读状态
     *
     * @param messageId
     * @return
     */
    int queryAudioReadStatus(String messageId);

    /**
     * Finds a message by sender ID and timestamp instead of message ID; isMessageExist,
     * queryMessage and queryBeRepliedMessage use the same kind of pair.
     */
    String queryMsgId(int sendid, long timeStamp);

    List<ImMessage> queryMessageByMsgContent(String imageurl);

    List<ImMessage> queryMsgIdAfterTimestamp(long timeStamp);

    boolean isMessageExist(int friendid, long msgTs);

    ImMessage queryMessageByMsgId(String msgId);

    List<ImMessage> queryMessageByMsgIds(List<String> unreplayid);

    ImMessage queryMessage(int messageId, long timeStamp);

    ImMessage queryBeRepliedMessage(int replyFriendId, long replyTimeStamp);

    /**
     * Fills two lists from the caller, one with message IDs and one with file IDs, since the
     * method returns nothing.
     */
    void queryPicturesByChatId(String chatId, List<String> messageIds, List<String> messageFileIds, int chatType);

    /**
     * Unread counts are offered overall, per chat type, or per chat ID and type.
     */
    int queryUnreadMessageCount();

    int queryUnreadMessageCountByChatType(int chatType);

    void updateChatType(String chatId, int chatType);

    /**
     * Chat IDs come back as Integers here, though most other methods take chat IDs as Strings.
     */
    void queryChatIds(List<Integer> chatIdList);

    List<ImMessage> queryMessageBySendId(int newfriendid, int filetype);

    ImMessage queryMessageByMsgContent(String chatId, String msgContent);

    int queryUnreadMessageCountByChatId(String chatId, int chatType);

    /**
     * 查询会话缓存列表的聊天缓存
     *
     * @param cacheItemList
     * @param chatIds
     */
    void queryCachesByChatId(List<ChatCacheItem> cacheItemList, List<Integer> chatIds);

    /**
     * 查询最小时间戳
     *
     * @param chatId
     * @param chatType
     * @return
     */
    long queryMinTimestamp(String chatId, int chatType);

    /**
     * 清楚所有消息表的所有内容
     */
    void deleteAll();

    /**
     * Search results go into chatIdList as MessageSearchResult entries, not as plain IDs.
     */
    void queryMessageByCondition(String content, List<MessageSearchResult> chatIdList, int type);

    /**
     * 查询被撤回消息
     *
     * @param revokeMsgId
     * @return
     */
    ImMessage queryRevokeOne(String revokeMsgId);

    /**
     * 根绝截图或者日志缓存文件名字删除消息
     *
     * @param fileId
     */
    void delContentFileId(int fileId);

    /**
     * 根据被撤回消息Id删除消息
     *
     * @param revokeMsgId
     */
    void delMessageByRevokeID(String revokeMsgId);
}
