/*
 * Mutable bean pairing a school's int id with its name, the same two values that ClassEntity
 * carries as schoolID and schoolName.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

public class SchoolEntity {
    private int schoolID;
    private String schoolName;

    public int getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(int schoolID) {
        this.schoolID = schoolID;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
