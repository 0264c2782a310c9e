/*
 * Holds one cached shared-file folder: the enterprise and optional department it belongs to, its
 * logo id and the local paths of its files.
 */
package com.dravivan.app.settings.clearcache;

import com.dravivan.sdklib.yueyunsdk.im.entities.CacheItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享文件缓存中的一项: 一个企业或一个部门的缓存文件夹
 */
public class ShareFileCacheItem extends CacheItem {

    private String enterpriseId;
    private String orgId;
    private String orgLogoId;
    private final List<String> fileLoaclPath = new ArrayList<>();

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgLogoId() {
        return orgLogoId;
    }

    public void setOrgLogoId(String orgLogoId) {
        this.orgLogoId = orgLogoId;
    }

    /**
     * 文件夹中各个文件的本地路径
     */
    public List<String> getFileLoaclPath() {
        // Returns the live list, so callers add or remove paths on it directly; it is never null.
        return fileLoaclPath;
    }

    /**
     * 部门的缓存(有部门id), 否则为企业的缓存
     */
    public boolean isOrgCache() {
        // Any non-null orgId, even an empty one, marks a department cache.
        return orgId != null;
    }
}
