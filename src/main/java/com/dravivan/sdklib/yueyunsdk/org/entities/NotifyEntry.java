/*
 * Both id and applyEntry start unset, so setApplyEntry must be called before any pass-through
 * getter. Each of those getters calls straight into the ApplyEntry, and with none set it throws
 * NullPointerException.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;

import java.io.Serializable;

/**
 * 通知中心的一条组织通知: 本地记录 id 与通知内容(ApplyEntry), 其余读取都取自 ApplyEntry
 */
public class NotifyEntry implements INotifyEntry, Serializable {

    private int id;
    /**
     * Serialized along with this object, which works because ApplyEntry is Serializable too.
     */
    private ApplyEntry applyEntry;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ApplyEntry getApplyEntry() {
        return applyEntry;
    }

    public void setApplyEntry(ApplyEntry applyEntry) {
        this.applyEntry = applyEntry;
    }

    /**
     * Reads the live ApplyEntry on every call, so a later change to it shows here at once.
     */
    public int getAck() {
        return applyEntry.getAck();
    }

    public String getLogoId() {
        return applyEntry.getLogoId();
    }

    public String getNickName() {
        return applyEntry.getNickName();
    }

    public String getOrgId() {
        return applyEntry.getOrgId();
    }

    public String getOrgName() {
        return applyEntry.getOrgName();
    }

    @Override
    public String getTimeStamp() {
        return applyEntry.getTimeStamp();
    }

    public int getType() {
        return applyEntry.getType();
    }

    public int getUserId() {
        return applyEntry.getUserId();
    }
}
