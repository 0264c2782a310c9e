/*
 * Storage contract for the chat-box list. It covers queries by update time or excluded status,
 * single insert-or-update, rename, pin timestamp, do-not-disturb state, deletion and a total
 * unread count. Query methods take a caller-supplied list to fill instead of returning a new one.
 */
package com.dravivan.sdklib.yueyunsdk.im;

import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;

import java.util.List;

/**
 * IImService extends this interface, so any IM service implementation must also provide these
 * chat-box operations.
 */
public interface IChatBoxService {

    /**
     * 查询聊天框列表
     *
     * @param chatBox         聊天框列表，单个返回结果集
     * @param beginUpdateTime 起始的更新时间
     */
    void queryChatBox(List<ChatBox> chatBox, int beginUpdateTime);

    /**
     * 查询非status的聊天框列表
     *
     * @param chatBox 聊天框列表
     */
    void queryChatBoxWithoutStatus(List<ChatBox> chatBox, int status);

    /**
     * 更新聊天框信息
     *
     * @param chatItem 或者一个单侠窗口对象
     */
    void insertOrUpdateOne(ChatBox chatItem);

    /**
     * 删除所有聊天框
     */
    void deleteAllChatBox();

    /**
     * 查询所有群聊信息
     */
    List<ChatBox> queryAllGroupChatBox();

    /**
     * 更新聊天框名字
     */
    void updateChatTitle(String chatId, int type, int title);

    /**
     * 更新置顶时间戳
     */
    void updateTopTimestamp(String chatId, String timeStamp);

    /**
     * 是否置顶
     */
    boolean isChatTop(String chatId, int type);

    /**
     * 是否免打扰
     */
    boolean isNobother(String chatId, int type);

    /**
     * 设置免打扰
     */
    void updateNobother(boolean nobother, String chatId, int time);

    /**
     * 删除某聊天框
     */
    void delChatBoxById(String chatId, int type);

    /**
     * 查询聊天框未读数
     */
    int queryChatBoxUnReadCount();
}
