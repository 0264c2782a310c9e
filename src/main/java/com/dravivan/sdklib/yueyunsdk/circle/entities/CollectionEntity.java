/*
 * Mutable record of one saved collection (favorite) entry: the id of the saved article, the
 * collection's own id and time, and display fields for logo, organization, title and url. All
 * fields are set and read through plain accessors with no checks.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

/**
 * 我的收藏条目
 */
public class CollectionEntity {

    /**
     * The id of the saved article, kept apart from collectId, which identifies the act of saving.
     */
    private String articleId;
    private String collectId;
    /**
     * A long timestamp whose unit this class does not set. It is 0 until setCollectTime is called.
     */
    private long collectTime;
    private String logo;
    private String orgId;
    private String title;
    private String url;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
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
}
