/*
 * A cache row for one chat. It adds the chat id, the chat type and the file ids of cached media,
 * and derives a missing display name from the friend or group service. The name is resolved lazily
 * on first read and then stored back through setDisplayName.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个会话的聊天缓存: 会话id与类型, 以及其媒体消息的文件id
 */
public class ChatCacheItem extends CacheItem {

    private int chatId;
    private int chatType;
    /**
     * Final with no setter, so callers add ids to the returned list directly.
     */
    private final List<String> cacheFileIds = new ArrayList<>();

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public List<String> getCacheFileIds() {
        return cacheFileIds;
    }

    /**
     * 未设置名称时, 单聊取对方昵称, 群聊取群名称
     */
    @Override
    public String getDisplayName() {
        // Only runs a lookup while no name is stored. If the lookup yields null, it runs again on
        // the next call.
        if (super.getDisplayName() == null) {
            // A chat type of 1 goes to the user nickname. Any other value goes to the group path.
            if (chatType == 1) {
                setDisplayName(YueyunClient.getFriendService().getUserNick(chatId));
            } else {
                GroupEntity group = YueyunClient.getGroupService().queryGroup(String.valueOf(chatId));
                // If there is no group, the id text is used. For example, chatId 123 with no group
                // shows "123".
                setDisplayName(group != null ? group.getGroupName() : String.valueOf(chatId));
            }
        }
        return super.getDisplayName();
    }
}
