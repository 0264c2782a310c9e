/*
 * Gives Artical's organization id a second getter and setter pair; both pairs read and write one
 * stored value.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;

/**
 * 组织文章
 */
public class OrgArtical extends Artical {



    /**
     * 所属组织 id, 与 Artical 的 orgID 为同一值
     */
    public String getOrgId() {
        return getOrgID();
    }

    public void setOrgId(String orgId) {
        setOrgID(orgId);
    }
}
