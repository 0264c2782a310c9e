/*
 * Plain data holder for one hit of an organization content search: the matched content with its id
 * and link, plus the organization's id, name and logo id, and a timestamp. Every field is a String
 * that starts as null and is filled through its setter, so readers must expect null for any value
 * the source left unset.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

/**
 * 组织内容搜索结果
 */
public class SearchOrgEntry {

    private String content;
    private String linkUrl;
    private String logoId;
    private String orgId;
    private String orgName;
    private String contentId;
    /**
     * Kept as text rather than a number, so any conversion to a date is left to whoever reads it.
     */
    private String timestamp;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLogoId() {
        return logoId;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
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

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
