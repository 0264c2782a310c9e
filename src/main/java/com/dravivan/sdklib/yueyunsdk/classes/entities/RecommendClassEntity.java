/*
 * Mutable bean for one recommended class entry: id, logo, name, label, a page number and a class
 * type.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

public class RecommendClassEntity {
    /**
     * classID is a String here, unlike the int classID in ClassEntity, so ids from the two beans
     * cannot be compared without conversion.
     */
    private String classID;
    private String classLogo;
    private String className;
    private String label;
    /**
     * Each entry carries its own page number; no list holds it for them.
     */
    private int page;
    private int classType;

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }
}
