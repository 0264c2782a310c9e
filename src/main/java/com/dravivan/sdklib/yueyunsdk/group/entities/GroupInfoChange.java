/*
 * Record of one group change: a group id, an int status, a long timestamp and an append-only list
 * of user ids.
 */
package com.dravivan.sdklib.yueyunsdk.group.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * 群信息变化(推送): 群id, 变化类型, 涉及的成员, 时间戳
 */
public class GroupInfoChange {

    private String groupId;
    /**
     * Status codes are not interpreted anywhere in this class.
     */
    private int status;
    private long timestamp;
    /**
     * Final and without a setter, so ids enter only through addUserId. Duplicates are kept.
     */
    private final List<Integer> userIds = new ArrayList<>();

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void addUserId(int userId) {
        userIds.add(userId);
    }

    public List<Integer> getUserIds() {
        return userIds;
    }

    /**
     * 涉及的第一个成员, 没有时为0
     */
    public int getUserId() {
        // For userIds [7, 9] this returns 7. For an empty list it returns 0, which cannot be told
        // apart from a real id of 0.
        return userIds.isEmpty() ? 0 : userIds.get(0);
    }

    @Override
    public String toString() {
        return "GroupInfoChange{groupId=" + groupId + ", status=" + status + ", userIds=" + userIds
                + ", timestamp=" + timestamp + "}";
    }
}
