/*
 * Immutable result of one organization content-list load: organization id, refresh direction and
 * the loaded OrganizeContent items. Unlike the other list callbacks it carries no error code.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import java.util.List;

/**
 * 组织内容列表的回调结果
 */
public class OrgContentListCallback {

    public enum RefreshType {
        REFRESH_UP, REFRESH_DOWN
    }

    private final String orgId;
    private final RefreshType refreshType;
    /**
     * Stored as the caller's list, not copied.
     */
    private final List<OrganizeContent> contents;

    public OrgContentListCallback(String orgId, RefreshType refreshType, List<OrganizeContent> contents) {
        this.orgId = orgId;
        this.refreshType = refreshType;
        this.contents = contents;
    }

    public String getOrgId() {
        return orgId;
    }

    public RefreshType getRefreshType() {
        return refreshType;
    }

    public List<OrganizeContent> getContents() {
        return contents;
    }
}
