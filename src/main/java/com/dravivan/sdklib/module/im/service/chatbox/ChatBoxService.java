package com.dravivan.sdklib.module.im.service.chatbox;

import com.dravivan.sdklib.module.group.local.GroupTableManager;
import com.dravivan.sdklib.module.im.local.ImTableManager;
import com.dravivan.sdklib.module.im.service.ImManager;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.IChatBoxService;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天盒子会话控制
 */
class ChatBoxService implements IChatBoxService {

    private static ChatBoxService instance;

    public static ChatBoxService getInstance() {
        if (null == instance) {
            synchronized (ChatBoxService.class) {
                if (null == instance) {
                    instance = new ChatBoxService();
                }
            }
        }

        return instance;
    }

    private ChatBoxService() {

    }

    @Override
    public boolean isChatTop(String chatId, int chatType) {
        return ImTableManager.getChatBoxTable().isTop(chatId, chatType);
    }

    @Override
    public void insertOrUpdateOne(ChatBox chatBox) {
        ImTableManager.getChatBoxTable().insertOrUpdateOne(chatBox);
    }

    @Override
    public boolean isNobother(String chatId, int chatType) {
        return ImTableManager.getChatBoxTable().isNobother(chatId, chatType);
    }

    @Override
    public void updateNobother(boolean noBother, String chatId, int chatType) {
        ImTableManager.getChatBoxTable().updateNobother(noBother, chatId, chatType);
    }

    @Override
    public void updateTopTimestamp(String chatId, String timeStamp) {
        ImTableManager.getChatBoxTable().updateTopTimestamp(chatId, timeStamp);
    }

    @Override
    public void delChatBoxById(String chatId, int chatType) {
        ImManager.getService().delMessageByChatId(chatId, chatType);
        ImTableManager.getChatBoxTable().delChatboxById(chatId, chatType);
    }

    @Override
    public void queryChatBox(final List<ChatBox> chatBoxList, final int notification) {
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                ImTableManager.getChatBoxTable().queryChatbox(chatBoxList, notification);
                for (ChatBox chatbox : chatBoxList) {
                    chatbox.setUnreadCount(ImManager.getService().queryUnreadMessageCountByChatId(chatbox.getChatId(), chatbox.getChatType()));
                }
            }
        });
    }

    @Override
    public void queryChatBoxWithoutStatus(final List<ChatBox> chatBoxList, final int status) {

        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                ImTableManager.getChatBoxTable().queryChatboxWithoutStatus(chatBoxList, status);

                for (ChatBox chatBox : chatBoxList) {
                    // 临时群会话按群聊统计未读数
                    int chatType = chatBox.getChatType();
                    if (chatType == 100) {
                        chatType = 2;
                    }

                    chatBox.setUnreadCount(ImManager.getService().queryUnreadMessageCountByChatId(chatBox.getChatId(), chatType));
                }
            }
        });
    }

    @Override
    public List<ChatBox> queryAllGroupChatBox() {
        final List<ChatBox> chatBoxList = new ArrayList<>();
        final List<GroupEntity> groupEntities = new ArrayList<>();
        DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
            @Override
            public void run(SQLiteDatabase db) {
                GroupTableManager.getGroupTable().queryAll(groupEntities);
                if(groupEntities.size()> 0){
                    for(GroupEntity groupEntity :groupEntities){
                      ChatBox chatBox = ImTableManager
                              .getChatBoxTable().queryChatboxById(groupEntity.getGroupId(),2);
                        chatBox.setChatTitle(groupEntity.getGroupName());
                        chatBox.setChatId(groupEntity.getGroupId());
                        chatBox.setChatType(2);
                        chatBoxList.add(chatBox);
                    }
                }
            }
        });
        return chatBoxList;
    }

    @Override
    public int queryChatBoxUnReadCount() {
        return ImManager.getService().queryUnreadMessageCount();
    }

    @Override
    public void deleteAllChatBox() {
        ImTableManager.getChatBoxTable().clearChatbox();
    }

    @Override
    public void updateChatTitle(String title, int id,int type) {
        ImTableManager.getChatBoxTable().updateChatTitle(title, String.valueOf(id),1);
    }
}
