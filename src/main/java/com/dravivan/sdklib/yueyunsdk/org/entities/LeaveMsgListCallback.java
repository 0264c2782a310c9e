/*
 * Immutable result of one message-list load: an error code, the organization id, the refresh
 * direction and the loaded entries, all stored exactly as passed.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import java.util.List;

/**
 * 留言列表的回调结果
 */
public class LeaveMsgListCallback {

    /**
     * Nested here, so it is a distinct type from the RefreshType enums of the other list
     * callbacks, even though the constants match.
     */
    public enum RefreshType {
        REFRESH_UP, REFRESH_DOWN
    }

    private final int errorCode;
    private final String orgId;
    private final RefreshType refreshType;
    /**
     * Kept as the caller's list, not copied, so changes made to it after construction show through
     * getContents.
     */
    private final List<OrgLeaveMsgEntity> contents;

    public LeaveMsgListCallback(int errorCode, String orgId, RefreshType refreshType, List<OrgLeaveMsgEntity> contents) {
        this.errorCode = errorCode;
        this.orgId = orgId;
        this.refreshType = refreshType;
        this.contents = contents;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getOrgId() {
        return orgId;
    }

    public RefreshType getRefreshType() {
        return refreshType;
    }

    public List<OrgLeaveMsgEntity> getContents() {
        return contents;
    }
}
