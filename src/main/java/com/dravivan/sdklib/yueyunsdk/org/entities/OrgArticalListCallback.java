/*
 * Immutable result of one organization article-list load: error code, organization id, refresh
 * direction and the loaded articles, each stored exactly as passed.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import java.util.List;

/**
 * 组织文章列表的回调结果
 */
public class OrgArticalListCallback {

    /**
     * A separate nested type, so it cannot be passed where another callback's RefreshType is
     * expected, despite having the same constants.
     */
    public enum RefreshType {
        REFRESH_UP, REFRESH_DOWN
    }

    private final int errorCode;
    private final String orgId;
    private final RefreshType refreshType;
    /**
     * Holds the caller's list itself, not a copy.
     */
    private final List<OrgArtical> contents;

    public OrgArticalListCallback(int errorCode, String orgId, RefreshType refreshType, List<OrgArtical> contents) {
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

    public List<OrgArtical> getContents() {
        return contents;
    }
}
