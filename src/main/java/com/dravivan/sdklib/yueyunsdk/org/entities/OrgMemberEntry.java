/*
 * Plain holder for one organization member: user id, name, title, url, organization id and three
 * subject fields. It defines no equals or hashCode, so two entries with the same userId and orgId
 * are different objects in lists and sets. OrgEntity keeps these in its user list, and
 * OrgUserChangeNotify carries one per change.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

/**
 * 组织成员
 */
public class OrgMemberEntry {

    private String name;
    private String orgId;
    private String subjectContent;
    /**
     * An int stored as given; nothing in this class reads it.
     */
    private int subjectFlag;
    private String subjectHead;
    private String title;
    private String url;
    private int userId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getSubjectContent() {
        return subjectContent;
    }

    public void setSubjectContent(String subjectContent) {
        this.subjectContent = subjectContent;
    }

    public int getSubjectFlag() {
        return subjectFlag;
    }

    public void setSubjectFlag(int subjectFlag) {
        this.subjectFlag = subjectFlag;
    }

    public String getSubjectHead() {
        return subjectHead;
    }

    public void setSubjectHead(String subjectHead) {
        this.subjectHead = subjectHead;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
