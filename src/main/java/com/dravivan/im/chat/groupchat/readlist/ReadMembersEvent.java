/*
 * Carries the read member ids, as strings, to ReadListFragment; the setter keeps the given list
 * itself.
 */
package com.dravivan.im.chat.groupchat.readlist;

import java.util.List;

/**
 * EventBus event with the ids of the group members who read a message.
 */
public class ReadMembersEvent {

    private List<String> readMemberIds;

    public List<String> getReadMemberIds() {
        return readMemberIds;
    }

    public void setReadMemberIds(List<String> readMemberIds) {
        this.readMemberIds = readMemberIds;
    }
}
