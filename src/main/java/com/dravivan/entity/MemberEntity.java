/*
 * Mutable holder for a member's name, numeric id, phone number and an int flag. toString prints
 * all four fields.
 */
package com.dravivan.entity;

public class MemberEntity {

    private String userName;
    private int userID;
    private String phoneNumber;
    /**
     * Stored as an int rather than a boolean; the code here assigns no meaning to particular
     * values.
     */
    private int isTeacher;

    public String getUserName() {
        return userName;
    }

    public int getUserID() {
        return userID;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getIsTeacher() {
        return isTeacher;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setIsTeacher(int isTeacher) {
        this.isTeacher = isTeacher;
    }

    @Override
    public String toString() {
        return "MemberEntity{" +
                "userName='" + userName + '\'' +
                ", userID=" + userID +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", isTeacher=" + isTeacher +
                '}';
    }
}
