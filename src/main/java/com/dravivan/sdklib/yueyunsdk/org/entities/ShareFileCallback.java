/*
 * Immutable result of a shared-file listing: the organization and directory the listing was asked
 * for, together with the files found there.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;

import java.util.List;

/**
 * 共享文件列表的回调结果
 */
public class ShareFileCallback {

    private final String orgId;
    private final String dirId;
    private final List<ShareFile> files;

    public ShareFileCallback(String orgId, String dirId, List<ShareFile> files) {
        this.orgId = orgId;
        this.dirId = dirId;
        // Stores the caller's list itself, so later changes to that list show through getFiles.
        this.files = files;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getDirId() {
        return dirId;
    }

    public List<ShareFile> getFiles() {
        return files;
    }
}
