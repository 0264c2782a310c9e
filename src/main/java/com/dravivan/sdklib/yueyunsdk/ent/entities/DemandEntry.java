/*
 * Argument of reqDemand: one demand with its id, description, enterprise, an int handler, a launch
 * time as a long and a type, plus its attached files as FileParam objects. attaths starts as an
 * empty list and getAttaths returns that live list, so callers can add attachments to it directly.
 * setAttaths replaces it with the caller's own list, which may be null.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

public class DemandEntry {
    private List<FileParam> attaths = new ArrayList<>();
    private String demandId;
    private String desc;
    private String enterPriseId;
    private int handler;
    private long lunchTime;
    private int type;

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

    public int getHandler() {
        return handler;
    }

    public void setHandler(int handler) {
        this.handler = handler;
    }

    public long getLunchTime() {
        return lunchTime;
    }

    public void setLunchTime(long lunchTime) {
        this.lunchTime = lunchTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
