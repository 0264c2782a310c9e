/*
 * Mutable record for one article or content item as it is listed. It holds identity and source
 * fields, display fields (title, logo, url), counts and the reader's own state, all set and read
 * through plain accessors. Several flags are stored as ints rather than booleans, and the getters
 * return them as they were stored.
 */
package com.dravivan.sdklib.yueyunsdk.artical.entities;

/**
 * 文章(内容)条目
 */
public class Artical {

    private int commentCount;
    private String contentId;
    private int contentType;
    /**
     * Stored as an int, not a boolean. The class gives no meaning to particular values.
     */
    private int isHasDetail;
    private String logo;
    private String orgID;
    /**
     * Held as a String even though it is a count. Callers that need a number must parse it.
     */
    private String photoCount;
    /**
     * A long timestamp. This class does not fix its unit.
     */
    private long pubTime;
    private int publisherId;
    private String title;
    private String url;
    /**
     * An int, even though its getter is named isPraise. isPraise returns this int as it was
     * stored.
     */
    private int praise;
    /**
     * A local boolean flag that is false until setReaded is called.
     */
    private boolean readed;

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getIsHasDetail() {
        return isHasDetail;
    }

    public void setIsHasDetail(int isHasDetail) {
        this.isHasDetail = isHasDetail;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getOrgID() {
        return orgID;
    }

    public void setOrgID(String orgID) {
        this.orgID = orgID;
    }

    public String getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public int getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(int publisherId) {
        this.publisherId = publisherId;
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

    /**
     * Returns the stored int itself, not a boolean, despite the "is" prefix.
     */
    public int isPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }
}
