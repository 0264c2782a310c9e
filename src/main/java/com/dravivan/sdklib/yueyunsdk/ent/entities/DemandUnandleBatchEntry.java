/*
 * Holds a batch of unhandled demands as an outer list of ChildEntry records. Each child carries a
 * demand's id, type, content description, enterprise, handler, originator, launch time and
 * attached files. The outer object only wraps that list and never sorts, deduplicates or validates
 * the children. The entold DemandUnandleBatchEntry subclass reuses the whole shape.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

public class DemandUnandleBatchEntry {
    /**
     * Empty by default, so a batch with no children yields an empty list rather than null, unless
     * a caller sets null.
     */
    private List<ChildEntry> demandUnhandle = new ArrayList<>();

    public List<ChildEntry> getDemandUnhandle() {
        return demandUnhandle;
    }

    public void setDemandUnhandle(List<ChildEntry> demandUnhandle) {
        this.demandUnhandle = demandUnhandle;
    }

    /**
     * Static nested class, so children can be built without an outer instance. Its description
     * field is contentDesc, not desc as in the push entries.
     */
    public static class ChildEntry {
        private List<FileParam> attaths = new ArrayList<>();
        private String contentDesc;
        private String demandId;
        private int demandType;
        private String enterpriseId;
        /**
         * Named handler, with accessors getHandler and setHandler, not handlerId as in
         * DemandPushEntry.
         */
        private int handler;
        private long launchTime;
        private int originator;

        public List<FileParam> getAttaths() {
            return attaths;
        }

        public void setAttaths(List<FileParam> attaths) {
            this.attaths = attaths;
        }

        public String getContentDesc() {
            return contentDesc;
        }

        public void setContentDesc(String contentDesc) {
            this.contentDesc = contentDesc;
        }

        public String getDemandId() {
            return demandId;
        }

        public void setDemandId(String demandId) {
            this.demandId = demandId;
        }

        public int getDemandType() {
            return demandType;
        }

        public void setDemandType(int demandType) {
            this.demandType = demandType;
        }

        public String getEnterpriseId() {
            return enterpriseId;
        }

        public void setEnterpriseId(String enterpriseId) {
            this.enterpriseId = enterpriseId;
        }

        public int getHandler() {
            return handler;
        }

        public void setHandler(int handler) {
            this.handler = handler;
        }

        public long getLaunchTime() {
            return launchTime;
        }

        public void setLaunchTime(long launchTime) {
            this.launchTime = launchTime;
        }

        public int getOriginator() {
            return originator;
        }

        public void setOriginator(int originator) {
            this.originator = originator;
        }
    }
}
