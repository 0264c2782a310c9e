/*
 * Groups a product id and a default org id with a list of EnterpriseEntity values, all exposed
 * through plain getters and setters.
 */
package com.dravivan.sdklib.yueyunsdk.entold.entities;

import java.util.ArrayList;
import java.util.List;

public class EnterprisePostEntity {
    private String defaultOrgId;
    /**
     * Starts as an empty list, so the getter returns null only after setEnterpriseList(null). The
     * getter hands out this live list, so callers can add to it in place.
     */
    private List<EnterpriseEntity> enterpriseList = new ArrayList<>();
    private int productId;

    public String getDefaultOrgId() {
        return defaultOrgId;
    }

    public void setDefaultOrgId(String defaultOrgId) {
        this.defaultOrgId = defaultOrgId;
    }

    public List<EnterpriseEntity> getEnterpriseList() {
        return enterpriseList;
    }

    public void setEnterpriseList(List<EnterpriseEntity> enterpriseList) {
        this.enterpriseList = enterpriseList;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
