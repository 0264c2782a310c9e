/*
 * Serializable friend-invite record that is also an INotifyEntry, so invites sort newest first
 * alongside other notification entries.
 */
package com.dravivan.sdklib.yueyunsdk.friend.entities;

import java.io.Serializable;

/**
 * 好友邀请: 邀请人, 时间戳, 处理状态(0-未处理 1-同意 2-拒绝)
 */
public class FriendInvite implements INotifyEntry, Serializable {

    private int userId;
    private String userName;
    /**
     * Kept as a String. INotifyEntry.toTime parses it as a long, and a null or non-numeric value
     * counts as 0, which sorts it last.
     */
    private String timestamp;
    private int status;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getTimeStamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
