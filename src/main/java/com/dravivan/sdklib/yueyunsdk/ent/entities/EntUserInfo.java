/*
 * Holds one enterprise user's profile: department text, nickname, phone number, a head-portrait
 * flag and file id, an iid and a sex code.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

public class EntUserInfo {
    /**
     * Department information is a single string here, not a DepartmentEntity or a list.
     */
    private String departmentInfo;
    /**
     * The numeric fields are Integer rather than int, so each is null until set. Unboxing an unset
     * one, for instance in an int comparison, throws NullPointerException.
     */
    private Integer hasHeadPortrait;
    private String headFileId;
    private Integer iid;
    private String phoneNumber;
    private Integer sex;
    private String userNick;

    public String getDepartmentInfo() {
        return departmentInfo;
    }

    public void setDepartmentInfo(String departmentInfo) {
        this.departmentInfo = departmentInfo;
    }

    public Integer getHasHeadPortrait() {
        return hasHeadPortrait;
    }

    public void setHasHeadPortrait(Integer hasHeadPortrait) {
        this.hasHeadPortrait = hasHeadPortrait;
    }

    public String getHeadFileId() {
        return headFileId;
    }

    public void setHeadFileId(String headFileId) {
        this.headFileId = headFileId;
    }

    public Integer getIid() {
        return iid;
    }

    public void setIid(Integer iid) {
        this.iid = iid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
}
