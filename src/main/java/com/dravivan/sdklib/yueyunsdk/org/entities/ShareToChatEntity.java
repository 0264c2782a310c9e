/*
 * Setter-filled holder for an article shared into a chat: its id, title, link and logo id, and the
 * id and name of the organization it comes from; every field starts as null.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

/**
 * 分享到聊天的文章
 */
public class ShareToChatEntity {

    private String articleId;
    private String linkUrl;
    private String logoId;
    /**
     * Spelled orgID here, unlike orgId in the other entities, so its accessors are getOrgID and
     * setOrgID.
     */
    private String orgID;
    private String orgName;
    private String title;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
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

    public String getOrgID() {
        return orgID;
    }

    public void setOrgID(String orgID) {
        this.orgID = orgID;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
