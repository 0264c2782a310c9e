/*
 * Mutable bean recording that a user's info in a class changed, with an int type code. All three
 * fields are plain ints, stored and read back without checks.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

public class ClassUserInfoChange {
    private int classID;
    private int type;
    private int userID;

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }
}
