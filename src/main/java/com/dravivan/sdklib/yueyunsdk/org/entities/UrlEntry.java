/*
 * Setter-filled holder for a link inside content: the content id and fid, the link's title, url
 * and logo, and its pariseCount and readCount counters.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

/**
 * 内容中的链接条目
 */
public class UrlEntry {

    private String contentId;
    /**
     * An int, unlike the String ids elsewhere in these entities, so it reads 0 when unset.
     */
    private int fid;
    private String logo;
    /**
     * Both counters are ints that start at 0; the pariseCount spelling is shared by its getter and
     * setter.
     */
    private int pariseCount;
    private int readCount;
    private String title;
    private String url;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getPariseCount() {
        return pariseCount;
    }

    public void setPariseCount(int pariseCount) {
        this.pariseCount = pariseCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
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
