/*
 * Mutable bean for one audit entry: a parent's application for a student in a class, with the time
 * and the parent's role. Each setter stores its value as given, each getter returns it unchanged,
 * and nothing is validated.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

public class AuditUserEntity {
    /**
     * A long rather than an int, so large time values fit without overflow.
     */
    private long applyTime;
    private int classID;
    /**
     * A String identifier for the entry itself, separate from the int class, parent and student
     * ids.
     */
    private String id;
    private int parentIID;
    private String parentRole;
    private int studentIID;
    private String studentName;

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getParentIID() {
        return parentIID;
    }

    public void setParentIID(int parentIID) {
        this.parentIID = parentIID;
    }

    public String getParentRole() {
        return parentRole;
    }

    public void setParentRole(String parentRole) {
        this.parentRole = parentRole;
    }

    public int getStudentIID() {
        return studentIID;
    }

    public void setStudentIID(int studentIID) {
        this.studentIID = studentIID;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
