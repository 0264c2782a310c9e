/*
 * Holds a student's membership in a class (student and class IDs, in-class name, creation time,
 * name) plus an optional pinyin key. Students sort by that key, compared alphabetically ignoring
 * case.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import android.text.TextUtils;

import com.dravivan.sdklib.utils.PinyinUtil;
import com.dravivan.sdklib.yueyunsdk.friend.entities.HavePinEntry;

/**
 * 学生信息
 *
 */
public class StudentEntity implements HavePinEntry,Comparable<StudentEntity>{
    private int studentID;
    private int classID;
    private String inClassName;
    private long create;
    private String studentName;

    /**
     * Used as the sort key only when neither null nor empty; outside toString it is read only
     * through getPinyin().
     */
    private String pinying;

    public void setPinying(String pinying) {
        this.pinying = pinying;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public String getInClassName() {
        return inClassName;
    }

    public void setInClassName(String inClassName) {
        this.inClassName = inClassName;
    }

    public long getCreate() {
        return create;
    }

    public void setCreate(long create) {
        this.create = create;
    }

    public int getStudentID() {
        return studentID;
    }

    public void setStudentID(int studentID) {
        this.studentID = studentID;
    }

    @Override
    public String toString() {
        return "StudentEntity{" +
                "studentID=" + studentID +
                ", classID=" + classID +
                ", inClassName='" + inClassName + '\'' +
                ", create=" + create +
                ", studentName='" + studentName + '\'' +
                ", pinying='" + pinying + '\'' +
                '}';
    }

    @Override
    public String getPinyin() {
        // TextUtils.isEmpty covers both null and empty, and either falls back to
        // PinyinUtil.cn2py(studentName); that conversion runs on every call, including each
        // comparison in a sort.
        return TextUtils.isEmpty(pinying) ? PinyinUtil.cn2py(studentName) : pinying;
    }

    @Override
    public int compareTo(StudentEntity another) {
        // Students whose keys differ only in case compare 0, regardless of student or class ID.
        return getPinyin().compareToIgnoreCase(another.getPinyin());
    }
}
