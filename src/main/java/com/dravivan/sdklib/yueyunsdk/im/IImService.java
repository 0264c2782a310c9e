/*
 * Contract of the IM service. Sending comes in pairs: each plain reqSend or reqShare method has a
 * Reply variant that also takes the ImMessage being replied to. Both kinds report through an
 * INotifyCallBack. The other methods query and update stored messages and unread counts, register
 * custom message types, processors and handlers, and start revoke, resend, forward and file
 * download.
 */
package com.dravivan.sdklib.yueyunsdk.im;

import com.dravivan.sdklib.module.im.service.chatbox.IImMessageHandler;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatCacheItem;
import com.dravivan.sdklib.yueyunsdk.im.entities.CustomMessageContent;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides IChatBoxService, it declares delChatboxById, which differs from delChatBoxById only in
 * letter case. Java treats these as two methods, so implementers must provide both.
 */
public interface IImService extends IBaseService, IChatBoxService {


    /**
     * Each Reply method matches the plain method with the same name minus "Reply", with replyMsg
     * inserted just before the callback.
     */
    void reqSendMediaMessageReply(FileParam fileParam, String chatId, int msgType, ImMessage replyMsg, INotifyCallBack handler);

    void reqSendWordMessageReply(String content, String chatId, int msgType, ImMessage replyMsg, INotifyCallBack handler);

    void reqSendGifMessageReply(String gifUrl, String chatId, int msgType, ImMessage replyMsg, INotifyCallBack callBackHandler);

    void reqSendLocationMessageReply(String content, String chatId, int msgType, ImMessage replyMsg, INotifyCallBack handler);

    /**
     * Unlike the word and media sends, the file send takes contentType and chatType ints but no
     * chatId string.
     */
    void reqSendFileMessageReply(String content, int contentType, int chatType, ImMessage replyMsg, INotifyCallBack handler);

    /**
     * customId selects the custom message kind; such kinds are managed through
     * addCustomMessageType and registCustomMessageProcess.
     */
    void reqSendCustomMessageReply(CustomMessageContent msg, int customId, int msgType, ImMessage replyMsg, INotifyCallBack callBackHandler);

    /**
     * The share carries only a title and a web logo string besides the target chat and type.
     */
    void reqShareOrgContentToChatReply(String chatId, int chatType, String title, String webLogo, int msgType, ImMessage replyMsg, INotifyCallBack handler);



    /**
     * The plain send entry points start here; each has a Reply counterpart above.
     */
    void reqSendWordMessage(String content, String chatId, int msgType, INotifyCallBack handler);

    void reqSendMediaMessage(FileParam fileParam, String chatId, int msgType, INotifyCallBack handler);

    void reqSendGifMessage(String content, String chatId, int msgType, INotifyCallBack handler);

    void reqSendLocationMessage(String content, String chatId, int msgType, INotifyCallBack handler);

    void reqSendFileMessage(String content, int contentType, int chatType, INotifyCallBack handler);

    void reqSendCustomMessage(CustomMessageContent msg, int customId, int msgType, INotifyCallBack callBackHandler);

    void reqShareOrgContentToChat(String chatId, int chatType, String title, String webLogo, int msgType, INotifyCallBack handler);

    /**
     * Expression messages identify the sticker by category, emotionId and URL, plus an int tag.
     */
    void reqSendExpressionMessage(String chatId, String category, String emotionId, String expressionUrl, int tag, INotifyCallBack handler);

    /**
     * Read receipt for single chats; the group variant below also passes a count.
     */
    void reqInformReadMessage(int size, long timeStamp, INotifyCallBack handler);

    void reqInformReadGroupMessage(int size, long timeStamp, int count, INotifyCallBack handler);

    /**
     * This overload takes only a message count; the overload below also bounds the query with
     * fromMsgId and sendTime.
     */
    void queryMessageByChatId(String chatId, List<ImMessage> msgList, int chatType, int msgNum);

    /**
     * 查询两个时间点内的消息
     */
    void queryMessageByChatId(String chatId, List<ImMessage> msgList, int chatType, String fromMsgId, int sendTime, int msgNum);

    /**
     * 根据id查询消息
     */
    ImMessage queryMessageById(String msgId);

    /**
     * 查询图片资源
     */
    void queryPicturesByChatId(String chatId, List<String> urls, List<String> msgIds, int chatType);

    /**
     * 查询某个消息的回复对话
     */
    ImMessage queryBeRepliedMessage(int sendTime, long chatType);


    /**
     * 以文件夹形式查询全部数据
     */
    void queryExportMessages(String msgId, List<ImMessage> msgList, int chatType);

    /**
     * 查询img表数据
     */
    void queryCachesByChatId(List<ChatCacheItem> cache, ArrayList<Integer> msgIds);

    /**
     * 查询聊天id
     */
    void queryChatIds(ArrayList<Integer> chatIds);

    /**
     * 查询type非userId的聊天框列表
     *
     * @param chatBox 聊天框列表
     */
    void queryChatboxWithoutType(List<ChatBox> chatBox, int type);

    /**
     * 更新回复的消息id
     */
    void updateBeRepliedMsgId(String msgId, String beRepliedMsgIds);

    /**
     * 查询聊天内容buffer
     */
    String queryChatBuffer(String chatBufferId);


    /**
     * 保存聊天内容buffer
     */
    void saveChatBuffer(String content, String type);

    /**
     * 置聊天框为已读
     */
    void setMessageReadByChatId(String chatId, int type);

    /**
     * See the interface declaration: the two case variants are separate methods.
     */
    void delChatboxById(String chatId, int type);

    /**
     * There are three unread counters: one chat by ID and type, all chats, or one chat type. These
     * are separate from the chat-box count in IChatBoxService.
     */
    int queryUnreadMessageCountByChatId(String chatId, int type);

    int queryUnreadMessageCount();

    int queryUnreadMessageCount(int chatType);

    /**
     * 更新聊天框的内容为图片或者语音
     */
    void updateChatboxContent(String chatId, String content, int msgId, int chatType);

    /**
     * Changes the stored type of one message, identified by its string msgId.
     */
    void updateMsgType(String msgId, int type);

    /**
     * 删除聊天框中的文件
     *
     */
    void delFilesByChatId();

    /**
     * 查询撤回消息
     */
    ImMessage queryRevokeMessageById(String msgId);

    /**
     * 根据消息id删除消息
     */
    void delMessageByMsgId(String msgId);

    /**
     * 根据聊天id删除消息
     */
    void delMessageByChatId(String chatId, int chatType);


    /**
     * 删除文件缓存中的数据
     */
    void delContentFileId(int contentImgId);

    /**
     * 删除撤回消息
     */
    void delMessageByRevokeId(String revokeId);

    /**
     * 添加自定义消息
     */
    void addCustomMessageType(Integer customType);

    /**
     * Returns the processor set through registCustomMessageProcess.
     */
    ICustomMessageProcess getCustomMessageProcess();

    /**
     * 注册自定义消息包括处理器
     */
    void registCustomMessageProcess(ICustomMessageProcess processor);

    /**
     * 发送im数据包
     */
    void reqPostIm();

    /**
     * 获取自定义消息列表
     */
    List<Integer> getCustomMessageTypes();

    /**
     * 注册消息回调
     */
    void addImMessageHandler(IImMessageHandler callback);

    /**
     * 异步下载消息文件
     *
     * @param condition      下载条件
     */
    void asyncDownloadMsgFile(ImMessage condition, boolean callBackHandler);

    /**
     * 撤回消息
     */
    void revokeRequest(String revokeUserId, String chatObjId, INotifyCallBack callBackHandler);

    /**
     * 群聊撤回
     */
    void revokeGroupRequest(String msgId, String msgTime, INotifyCallBack handler);

    /**
     * Resends an existing ImMessage object rather than building a new one from content strings.
     */
    void reqResendMessage(ImMessage messageEntity, INotifyCallBack callback);

    /**
     * 转发消息
     *
     * @param forwardMsg     转发msg
     * @param forwardToId    转发消息给
     * @param forwardType    转发类型
     * @param forwardMsgType 转发消息msgtype
     * @param handler        结果回调
     */
    void forwardMessage(ImMessage forwardMsg, String forwardToId, int forwardType, String forwardMsgType, INotifyCallBack handler);

    /**
     * 直接删除聊天框所有的内容
     */
    void delAllMessages();

    /**
     * Rewrites the stored content of a single message by its ID; its status is updated separately
     * below.
     */
    void updateMessageContentbyMsgId(String msgId, String msgContent);

    void updateMsgStatusByMsgId(String msgId, int msgStatus);

    /**
     * 更新音频播放状态
     */
    void updateAudioPlayStatus(String msgId, int playStatus);

    /**
     * 获取音频播放状态
     */
    int queryAudioPlayStatus(String msgId);

    /**
     * 查询消息是否发送中
     */
    boolean isMsgSending(String msgId);

    /**
     * 通过时间段查询消息
     */
    void queryMessageByCondition(String keyWord, List<MessageSearchResult> dataList, int timetype);

    /**
     * Returns string IDs for one group, unlike the other queries here that fill a list passed in.
     */
    List<String> queryUnreadMembers(String groupId);

    /**
     * The group form returns one last-unread message per member for a given userId; the
     * single-chat form below returns just one message.
     */
    List<ImMessage> queryEveryoneLastUnreadMsgInGroup(String groupId, int userId);

    ImMessage queryLastUnreadMsgInSingleChat(String chatId, int userId);

    /**
     * 查询会议状态
     */
    int queryMeetingStatus(String meetingId);

    /**
     * Fills the given list with the meeting chat boxes that have the given status, the list form
     * of queryMeetingStatus.
     */
    void queryMeetingsByStatus(List<ChatBox> meetings, int status);
}
