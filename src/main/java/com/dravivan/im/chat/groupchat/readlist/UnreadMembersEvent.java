/*
 * Carries the unread member ids, as strings, to UnreadListFragment through EventBus; the setter
 * stores the given list, not a copy.
 */
package com.dravivan.im.chat.groupchat.readlist;

import java.util.List;

/**
 * EventBus event with the ids of the group members who have not read a message.
 */
public class UnreadMembersEvent {

    private List<String> unreadMemberIds;

    public List<String> getUnreadMemberIds() {
        return unreadMemberIds;
    }

    public void setUnreadMemberIds(List<String> unreadMemberIds) {
        this.unreadMemberIds = unreadMemberIds;
    }
}
