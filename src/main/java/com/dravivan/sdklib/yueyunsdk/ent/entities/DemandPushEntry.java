/*
 * Holds a pushed demand as a handler sees it: ids of the demand, enterprise and handler, its type,
 * description, result, read flag, originator, a lunchTime timestamp and attached files. Values
 * pass in and out without checks. The entold DemandPushEntry subclass inherits everything, and
 * IEntService's queryByConditions and queryMyApproved take lists of that subclass.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

public class DemandPushEntry {
    /**
     * Starts as an empty ArrayList, so a fresh entry can be iterated without a null check;
     * setAttaths can still store null in its place.
     */
    private List<FileParam> attaths = new ArrayList<>();
    private String demandId;
    private int demandType;
    private String desc;
    private String enterPriseId;
    private int handleResult;
    private int handlerId;
    private int isRead;
    /**
     * Named lunchTime, with accessors getLunchTime and setLunchTime, so code that copies from
     * DemandHandlePushEntry's launchTime must use these names.
     */
    private long lunchTime;
    private int originator;

    public List<FileParam> getAttaths() {
        return attaths;
    }

    public void setAttaths(List<FileParam> attaths) {
        this.attaths = attaths;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public int getHandleResult() {
        return handleResult;
    }

    public void setHandleResult(int handleResult) {
        this.handleResult = handleResult;
    }

    public int getHandlerId() {
        return handlerId;
    }

    public void setHandlerId(int handlerId) {
        this.handlerId = handlerId;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getLunchTime() {
        return lunchTime;
    }

    public void setLunchTime(long lunchTime) {
        this.lunchTime = lunchTime;
    }

    public int getOriginator() {
        return originator;
    }

    public void setOriginator(int originator) {
        this.originator = originator;
    }
}
