/*
 * Mutable bean linking an int user id, an int property code and a student name. Each value is
 * stored by its setter and returned unchanged by its getter.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

public class MyAboutUser {
    private int userIDD;
    private int userProperty;
    /**
     * Null until set; no default is assigned.
     */
    private String studentName;

    public int getUserIDD() {
        return userIDD;
    }

    public void setUserIDD(int userIDD) {
        this.userIDD = userIDD;
    }

    public int getUserProperty() {
        return userProperty;
    }

    public void setUserProperty(int userProperty) {
        this.userProperty = userProperty;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
