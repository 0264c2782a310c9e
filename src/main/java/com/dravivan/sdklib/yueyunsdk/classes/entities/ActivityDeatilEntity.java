/*
 * Mutable record of one activity's details. It holds display fields (logo, title, url), an int
 * activity type, the content id, and long times for applying, publishing, starting and finishing.
 * It has plain getters and setters and no checks.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

public class ActivityDeatilEntity {
    private String activityLogo;
    private String activityTitle;
    /**
     * An int code. This class gives no meaning to particular values.
     */
    private int activityType;
    private String activityUrl;
    /**
     * This and the other three time fields are longs whose unit this class does not set. They all
     * stay 0 until set.
     */
    private long applyTime;
    private String contentID;
    /**
     * The field and its accessors all use the name finshTimel, so any rename has to change all
     * three together.
     */
    private long finshTimel;
    private long publishTime;
    private long startTime;

    public String getActivityLogo() {
        return activityLogo;
    }

    public void setActivityLogo(String activityLogo) {
        this.activityLogo = activityLogo;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public long getFinshTimel() {
        return finshTimel;
    }

    public void setFinshTimel(long finshTimel) {
        this.finshTimel = finshTimel;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
