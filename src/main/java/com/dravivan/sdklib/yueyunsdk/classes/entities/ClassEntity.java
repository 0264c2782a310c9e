/*
 * Mutable bean for one class: its numeric and text identifiers, group, display logo and photo,
 * open and audit flags, a role code, creator, school and year. Every getter returns exactly what
 * the matching setter stored, and no field is derived from another or checked.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

public class ClassEntity {
    /**
     * A text code kept alongside the numeric classID. The two are set independently, and nothing
     * here keeps them in step.
     */
    private String classCode;
    private int classGroupID;
    private int classID;
    private String classLogo;
    private String className;
    /**
     * The open and audit flags are plain ints, not booleans, so any int a setter receives is
     * returned unchanged.
     */
    private int classOpen;
    private String classPhoto;
    private int classRole;
    /**
     * The creator's id and name are stored separately, so a new name only appears once
     * setCreateName is called.
     */
    private int createID;
    private String createName;
    /**
     * A long rather than an int, so large time values fit without overflow.
     */
    private long createTime;
    private String gradleName;
    private int isAudit;
    /**
     * schoolID and schoolName form the same pair of values that SchoolEntity holds.
     */
    private int schoolID;
    private String schoolName;
    /**
     * year is a String, so it is returned as stored text and never parsed.
     */
    private String year;

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public int getClassGroupID() {
        return classGroupID;
    }

    public void setClassGroupID(int classGroupID) {
        this.classGroupID = classGroupID;
    }

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public String getClassLogo() {
        return classLogo;
    }

    public void setClassLogo(String classLogo) {
        this.classLogo = classLogo;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getClassOpen() {
        return classOpen;
    }

    public void setClassOpen(int classOpen) {
        this.classOpen = classOpen;
    }

    public String getClassPhoto() {
        return classPhoto;
    }

    public void setClassPhoto(String classPhoto) {
        this.classPhoto = classPhoto;
    }

    public int getClassRole() {
        return classRole;
    }

    public void setClassRole(int classRole) {
        this.classRole = classRole;
    }

    public int getCreateID() {
        return createID;
    }

    public void setCreateID(int createID) {
        this.createID = createID;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getGradleName() {
        return gradleName;
    }

    public void setGradleName(String gradleName) {
        this.gradleName = gradleName;
    }

    public int getIsAudit() {
        return isAudit;
    }

    public void setIsAudit(int isAudit) {
        this.isAudit = isAudit;
    }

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

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
