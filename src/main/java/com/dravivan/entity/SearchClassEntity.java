/*
 * Mutable holder for a class search result: class name, teacher name, numeric class id and an int
 * flag. toString prints all four fields.
 */
package com.dravivan.entity;

public class SearchClassEntity {


    private String className;
    private String teacherName;
    private int classID;
    /**
     * Stored as an int; the code here gives specific values no meaning.
     */
    private int isADD;

    public String getClassName() {
        return className;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public int getClassID() {
        return classID;
    }

    public int getIsADD() {
        return isADD;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public void setIsADD(int isADD) {
        this.isADD = isADD;
    }

    @Override
    public String toString() {
        return "SearchClassEntity{" +
                "className='" + className + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", classID=" + classID +
                ", isADD=" + isADD +
                '}';
    }
}
