/*
 * Immutable result of a shared-folder listing for one organization, holding its directories.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;

import java.util.List;

/**
 * 共享文件夹列表的回调结果
 */
public class ShareFolderCallback {

    private final String orgId;
    private final List<ShareFileDir> data;

    public ShareFolderCallback(String orgId, List<ShareFileDir> data) {
        this.orgId = orgId;
        // The list is kept by reference, so it reflects later changes made by its creator.
        this.data = data;
    }

    public String getOrgId() {
        return orgId;
    }

    public List<ShareFileDir> getData() {
        return data;
    }
}
