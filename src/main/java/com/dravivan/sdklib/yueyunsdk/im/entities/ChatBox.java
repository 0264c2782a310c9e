/*
 * Holds one conversation entry for a chat list: id, title, last content, message and chat types,
 * last timestamp, unread count, pin time and some display and meeting state. Entries are built
 * through the constructor or setters and ordered by compareTo. That ordering reads only
 * topTimestamp, unreadCount and timestamp, so sorting puts a higher topTimestamp first, then
 * entries with unread messages, then newer ones.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

import java.io.Serializable;

public class ChatBox implements Comparable, Serializable, IChatBox {
    /**
     * A fixed serialVersionUID lets Java serialization accept the class after fields are added;
     * changing the value makes earlier serialized entries fail to load.
     */
    private static final long serialVersionUID = -2403319640487679661L;

    private int chatType;
    private int msgType;
    private String chatTitle;
    private String chatContent;
    private String chatId;
    private long timestamp;
    private int unreadCount;
    private boolean selected;
    /**
     * 置顶时间
     */
    private long topTimestamp;
    /**
     * 头像布局位置控制
     */
    private boolean isShowItemHead;
    /**
     * 会议状态，结束或者持续中
     */
    private int meetingStatus;

    private int nobother;

    /**
     * Values for meetingStatus; since the field defaults to 0, a new entry reads as
     * STATUS_ON_GOING.
     */
    public static final int STATUS_ON_GOING = 0;
    public static final int STATUS_CLOSED = 1;

    public ChatBox() {

    }

    /**
     * unreadCount, topTimestamp, selected, meetingStatus and nobother keep their defaults (0 or
     * false), so a new entry sorts as unpinned with nothing unread.
     */
    public ChatBox(String chatId, String chatTitle, String chatContent, long timestamp, int msgType, int chatType) {
        this.chatId = chatId;
        this.chatTitle = chatTitle;
        this.chatContent = chatContent;
        this.timestamp = timestamp;
        this.msgType = msgType;
        this.chatType = chatType;
    }

    @Override
    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getChatTitle() {
        return chatTitle;
    }

    public void setChatTitle(String chatTitle) {
        this.chatTitle = chatTitle;
    }

    public String getChatContent() {
        return chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    @Override
    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getTopTimestamp() {
        return topTimestamp;
    }

    public void setTopTimestamp(long topTimestamp) {
        this.topTimestamp = topTimestamp;
    }

    public int getNobother() {
        return nobother;
    }

    public void setNobother(int nobother) {
        this.nobother = nobother;
    }

    @Override
    public String toString() {
        return "ChatBox{" +
                "chatType=" + chatType +
                ", msgType=" + msgType +
                ", chatTitle='" + chatTitle + '\'' +
                ", chatContent='" + chatContent + '\'' +
                ", chatId='" + chatId + '\'' +
                ", timestamp=" + timestamp +
                ", unreadCount=" + unreadCount +
                ", selected=" + selected +
                ", topTimestamp=" + topTimestamp +
                ", isShowItemHead=" + isShowItemHead +
                ", meetingStatus=" + meetingStatus +
                ", nobother=" + nobother +
                '}';
    }

    @Override
    public int compareTo(Object another) {
        if (!(another instanceof ChatBox)) {
            return 1;
        }
        ChatBox entry = (ChatBox) another;

        if (entry.getTopTimestamp() != getTopTimestamp()) {
            return new Long(entry.getTopTimestamp()).compareTo(getTopTimestamp());
        }
        // Unread count decides only when exactly one side is positive and the other is zero.
        // Counts such as 3 and 1, or both zero, fall through to the timestamp comparison.
        if (getUnreadCount() > 0 && entry.getUnreadCount() == 0) {
            return -1;
        }
        if (entry.getUnreadCount() > 0 && getUnreadCount() == 0) {
            return 1;
        }
        // Newer first: this timestamp 100 and the other's 200 gives 1, placing this entry after
        // the other.
        return new Long(entry.getTimestamp()).compareTo(getTimestamp());
    }

    public boolean isShowItemHead() {
        return isShowItemHead;
    }

    public void setShowItemHead(boolean showItemHead) {
        this.isShowItemHead = showItemHead;
    }

    public int getMeetingStatus() {
        return meetingStatus;
    }

    public void setMeetingStatus(int meetingStatus) {
        this.meetingStatus = meetingStatus;
    }

    /**
     * Only 100 maps to itself; every other input, including 0 and negatives, yields 2.
     */
    public static int getChatBoxType(int type) {
        switch (type) {
            case 100:
                return 100;
            default:
                return 2;
        }
    }
}
