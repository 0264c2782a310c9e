/*
 * Keeps the chat-box table, one row per conversation, in step with messages being sent or
 * received. Each path takes a title from local group or friend data and works out a box type, then
 * upserts a ChatBox built from the message's id, content, timestamp and message type. When no
 * title is found locally, a remote friend or group lookup starts after the row is written. For
 * groups, the lookup's callback fills in the title later. The batch path first keeps only the
 * newest message in each conversation.
 */
package com.dravivan.sdklib.module.im.service.chatbox;

import android.text.TextUtils;

import com.dravivan.sdklib.module.friend.service.FriendManager;
import com.dravivan.sdklib.module.group.local.GroupTableManager;
import com.dravivan.sdklib.module.group.service.GroupManager;
import com.dravivan.sdklib.module.im.local.ImTableManager;
import com.dravivan.sdklib.module.im.service.ImManager;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.constant.GroupDefine;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.im.entities.IChatBox;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 消息会话盒子会话处理
 */
public class ChatBoxHandler implements IImMessageHandler {

    private static ChatBoxHandler instance;

    private ChatBoxHandler() {

    }

    /**
     * Creates the handler on the first call and checks again under the class lock, so two threads
     * racing here build only one.
     */
    public static ChatBoxHandler getInstance() {
        if (null == instance) {
            synchronized (ChatBoxHandler.class) {
                if (null == instance) {
                    instance = new ChatBoxHandler();
                }
            }
        }

        return instance;
    }


    @Override
    public void onBeforeSendMessage(IChatBox msg) {
        // The message must be an ImMessage; any other IChatBox makes this cast throw
        // ClassCastException.
        ImMessage message = (ImMessage) msg;
        String chatTitle = getMessageTitle(message);

        // A group chat (type 2) gets its box type from the local group table through
        // ChatBox.getChatBoxType; if the group is not stored, the query returns -1 and the box
        // keeps type 2. Any other chat type is copied unchanged.
        int chatType = 2;
        if (message.getChatType() == 2) {
            int type = GroupTableManager.getGroupTable().queryGroupTpye(message.getChatId());
            if (type != -1) {
                chatType = ChatBox.getChatBoxType(type);
            }
        } else {
            chatType = message.getChatType();
        }

        ChatBox chatBox = new ChatBox(message.getChatId(), chatTitle, message.getMsgContent(),
                message.getTimestamp(), message.getMsgType(), chatType);


        // The row is written before the title request because the group-info callback only
        // retitles a row that already exists.
        ImTableManager.getChatBoxTable().insertOrUpdateOne(chatBox);

        if (TextUtils.isEmpty(chatTitle)) {
            reqChatTitle(chatBox);
        }

    }

    @Override
    public void onReceiveMessage(IChatBox msg) {
        YLog.d("onReceiveMessage");
        ImMessage message = (ImMessage) msg;
        String chatTitle = getMessageTitle(message);

        int chatType = 2;

        if (message.getChatType() == 2) {
            int type = GroupTableManager.getGroupTable().queryGroupTpye(message.getChatId());
            if (type != -1) {
                chatType = ChatBox.getChatBoxType(type);
            }
        } else {
            chatType = message.getChatType();
        }

        ChatBox chatBox = new ChatBox(message.getChatId(), chatTitle, message.getMsgContent(),
                message.getTimestamp(), message.getMsgType(), chatType);
        ImTableManager.getChatBoxTable().insertOrUpdateOne(chatBox);

        if (TextUtils.isEmpty(chatTitle)) {
            reqChatTitle(chatBox);
        }
    }

    @Override
    public void onReceiveMessages(List<? extends IChatBox> msgList) {
        if (null == msgList || msgList.isEmpty()) {
            return;
        }

        // Keeps the newest message for each conversation key. For example, three messages to group
        // 5 stamped 10, 30 and 20 all map to "g5", and the one stamped 30 is kept. When timestamps
        // are equal, the first message seen stays.
        Map<String, ImMessage> lastMessageMap = new HashMap<>();

        for (int i = 0; i < msgList.size(); i++) {
            ImMessage msg = (ImMessage) msgList.get(i);
            String key = getMessageKey(msg);
            ImMessage value = lastMessageMap.get(key);
            if (null == value) {
                lastMessageMap.put(key, msg);
            } else if (value.getTimestamp() < msg.getTimestamp()) {
                lastMessageMap.put(key, msg);
            }
        }


        Iterator<Map.Entry<String, ImMessage>> iterator = lastMessageMap.entrySet().iterator();
        List<ChatBox> tryQueryContactList = new ArrayList<>();
        List<ChatBox> chatBoxList = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<String, ImMessage> entry = iterator.next();
            ImMessage message = entry.getValue();
            String chatTitle = getMessageTitle(message);

            int chatType = 2;


            if (message.getChatType() == 2) {
                int type = GroupTableManager.getGroupTable().queryGroupTpye(message.getChatId());
                if (type != -1) {
                    chatType = ChatBox.getChatBoxType(type);
                }
            } else {
                chatType = message.getChatType();
            }

            ChatBox chatBox = new ChatBox(message.getChatId(), chatTitle, message.getMsgContent(), message.getTimestamp(),
                    message.getMsgType(), chatType);

            if (TextUtils.isEmpty(chatTitle)) {
                tryQueryContactList.add(chatBox);
            } else {
                chatBoxList.add(chatBox);
            }
        }

        // Both lists are written before any lookup starts, so the lookup callbacks have rows to
        // update.
        ImTableManager.getChatBoxTable().insertOrUpdateAll(chatBoxList);

        ImTableManager.getChatBoxTable().insertOrUpdateAll(tryQueryContactList);

        reqChatTitles(tryQueryContactList);

    }

    private void reqChatTitles(List<ChatBox> chatBoxList) {
        for (int i = 0; i < chatBoxList.size(); i++) {
            reqChatTitle(chatBoxList.get(i));
        }
    }

    /**
     * Type 1 asks the friend service for the user's basic info with no callback, and its chat id
     * must parse as an int. Every other type is treated as a group: if the group service reports
     * the group deleted, its chat box is removed; otherwise group info is requested.
     */
    private void reqChatTitle(final ChatBox chatBox) {

        if (1 == chatBox.getChatType()) {
            FriendManager.getService().reqUserBasicInfo(Integer.parseInt(chatBox.getChatId()), null);

        } else if (YueyunClient.getGroupService().isGroupDel(chatBox.getChatId())) {

            YLog.d("delete group chat " + chatBox.getChatId());

            ImManager.getService().delChatBoxById(chatBox.getChatId(), 2);

        } else {
            GroupManager.getService().reqGetGroupInfo(chatBox.getChatId(),
                    new INotifyCallBack<UIData>() {
                        @Override
                        public void notifyCallBack(UIData data) {

                            // A failed response updates nothing. For a group of type 100,
                            // updateChatType is called with 2 and 100. The title and box type are
                            // set only if the group already has a chat-box row, and the UI is
                            // notified of the group update in either case.
                            if (data.isRspSuccess()) {
                                GroupEntity groupEntity = (GroupEntity) data.getData();
                                int isNewGroup = groupEntity.getType();
                                if (isNewGroup == 100) {
                                    ImTableManager.getChatBoxTable().updateChatType(groupEntity.getGroupId(), 2, 100);
                                }
                                if (ImTableManager.getChatBoxTable().isGroupExist(groupEntity.getGroupId())) {
                                    YLog.d("group is exist:" + groupEntity.getGroupId());
                                    ImTableManager.getChatBoxTable()
                                            .updateChatTitle(groupEntity.getGroupName(), groupEntity.getGroupId(), ChatBox.getChatBoxType(isNewGroup));
                                }

                                YueyunClient.getGroupService().notifyUI(GroupDefine.NOTIFY_ID_GROUP_INFO_UPDATE, groupEntity);
                            }
                        }
                    });
        }
    }

    /**
     * The prefixes keep a group and a one-to-one chat that share an id apart, for example "g12"
     * and "i12". Every type other than 2, including 100, gets "i".
     */
    private String getMessageKey(IChatBox message) {
        String key = null;
        if (2 == message.getChatType()) {
            key = "g" + message.getChatId();
        } else {
            key = "i" + message.getChatId();
        }

        return key;
    }

    /**
     * Types 2 and 100 use the stored group name; other types use the friend nickname, which needs
     * a numeric chat id. If nothing is found the title is empty, and callers then request it
     * remotely.
     */
    private String getMessageTitle(IChatBox message) {

        if (2 == message.getChatType() || 100 == message.getChatType()) {
            GroupEntity groupEntity = GroupTableManager.getGroupTable().queryOne(message.getChatId());

            if (null != groupEntity && !TextUtils.isEmpty(groupEntity.getGroupName())) {
                return groupEntity.getGroupName();
            }
        } else {
            String name = FriendManager.getService().getUserNick(Integer.parseInt(message.getChatId()));

            if (null != name) {
                return name;
            }
        }
        return "";
    }


}
