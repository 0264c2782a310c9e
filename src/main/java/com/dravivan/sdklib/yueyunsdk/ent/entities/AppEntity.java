/*
 * Plain holder of a product id and its AppDetail entries; each entry names one app by logo, name
 * and URL together with the org it belongs to. appDetails starts as an empty list, so
 * getAppDetails returns null only after setAppDetails(null). setAppDetails stores the caller's
 * list itself, not a copy.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

import java.util.ArrayList;
import java.util.List;

public class AppEntity {
    private List<AppDetail> appDetails = new ArrayList<>();
    private int productId;

    public List<AppDetail> getAppDetails() {
        return appDetails;
    }

    public void setAppDetails(List<AppDetail> appDetails) {
        this.appDetails = appDetails;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    /**
     * Static, so entries need no enclosing AppEntity and can be built on their own.
     */
    public static class AppDetail {
        private String appLogo;
        private String appName;
        private String appUrl;
        private String orgId;
        /**
         * An int, while orgId is a String, so the two cannot be compared directly.
         */
        private int orgType;

        public String getAppLogo() {
            return appLogo;
        }

        public void setAppLogo(String appLogo) {
            this.appLogo = appLogo;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public void setAppUrl(String appUrl) {
            this.appUrl = appUrl;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public int getOrgType() {
            return orgType;
        }

        public void setOrgType(int orgType) {
            this.orgType = orgType;
        }
    }
}
