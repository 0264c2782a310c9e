/*
 * Holds one banner page as six string properties with plain getters and setters; nothing is
 * validated or derived, so every field stays null until it is set.
 */
package com.dravivan.org.homepage;

/**
 * One page of the home banner of pushed organisation content: its image, link and organisation.
 */
public class OrgConPageData {

    /**
     * The fields have no defaults, so code that reads a page must handle any of them being null,
     * such as a page without a url.
     */
    private String imageId;
    private String logo;
    private String orgId;
    private String orgName;
    private String title;
    private String url;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
