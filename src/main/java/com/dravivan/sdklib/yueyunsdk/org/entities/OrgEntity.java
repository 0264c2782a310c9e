/*
 * Holds one organization's details, counters, attachments and member list, and serves as a
 * HavePinEntry through its pinyin. Identity is the orgId alone: equals and hashCode read only that
 * field. So two instances with the same orgId but different names or counts count as one in hash
 * sets and maps, and two instances with a null orgId are equal too. Most fields have a getter and
 * a setter; the two lists and sortIndex have getters only.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.friend.entities.HavePinEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织(订阅号/工会)
 */
public class OrgEntity implements HavePinEntry {

    /**
     * Starts empty and has no setter; attachments are added through the list returned by
     * getAttachList, which is this object's own list.
     */
    private List<FileParam> attachList = new ArrayList<FileParam>();
    private String auth;
    private String authUrl;
    private int creater;
    private int leaveCount;
    private String logoId;
    private int moneyId;
    private String orgId;
    private String orgName;
    private String pinyin;
    private int sortIndex;
    private int subCount;
    private String subject;
    private int type;
    private int unReadCount;
    /**
     * Follows the same rule as attachList: there is no setter, and it is filled in place through
     * getUserEntrys.
     */
    private List<OrgMemberEntry> userEntrys = new ArrayList<OrgMemberEntry>();
    private int vipCount;
    private int cate;
    private int contentCount;

    public List<FileParam> getAttachList() {
        return attachList;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public int getCreater() {
        return creater;
    }

    public void setCreater(int creater) {
        this.creater = creater;
    }

    public int getLeaveCount() {
        return leaveCount;
    }

    public void setLeaveCount(int leaveCount) {
        this.leaveCount = leaveCount;
    }

    public String getLogoId() {
        return logoId;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public int getMoneyId() {
        return moneyId;
    }

    public void setMoneyId(int moneyId) {
        this.moneyId = moneyId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * Satisfies HavePinEntry by returning the stored value as set, which is null when unset.
     */
    @Override
    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public int getSubCount() {
        return subCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public List<OrgMemberEntry> getUserEntrys() {
        return userEntrys;
    }

    public int getVipCount() {
        return vipCount;
    }

    public void setVipCount(int vipCount) {
        this.vipCount = vipCount;
    }

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public int getContentCount() {
        return contentCount;
    }

    public void setContentCount(int contentCount) {
        this.contentCount = contentCount;
    }

    /**
     * 同一组织 id 即为同一组织, 订阅与加入的列表合并时据此去重
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // OrgEntity, even with the same orgId.
        if (o == null || getClass() != o.getClass()) return false;
        OrgEntity that = (OrgEntity) o;
        // Handles null: two null orgIds are equal, and a null orgId never equals a non-null one.
        return orgId != null ? orgId.equals(that.orgId) : that.orgId == null;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null orgId, matching equals, which treats all null orgIds as one. Both
        // methods must keep reading the same field, or hash lookups will miss.
        return orgId != null ? orgId.hashCode() : 0;
    }
}
