/*
 * Holds the three attendance counts as strings, which TopView copies straight into its count
 * labels.
 */
package com.dravivan.ent.views;

/**
 * No validation is done: any string, including null, is stored and returned as-is by the getters.
 */
public class TopEntry {

    /**
     * attendanceCount : 2 出勤
     * workLateOrLeaveEarlyCount : 3 迟到早退
     * notPunchCount : 0 缺卡
     */

    private String attendanceCount;
    private String workLateOrLeaveEarlyCount;
    private String notPunchCount;

    public String getAttendanceCount() {
        return attendanceCount;
    }

    public void setAttendanceCount(String attendanceCount) {
        this.attendanceCount = attendanceCount;
    }

    public String getWorkLateOrLeaveEarlyCount() {
        return workLateOrLeaveEarlyCount;
    }

    public void setWorkLateOrLeaveEarlyCount(String workLateOrLeaveEarlyCount) {
        this.workLateOrLeaveEarlyCount = workLateOrLeaveEarlyCount;
    }

    public String getNotPunchCount() {
        return notPunchCount;
    }

    public void setNotPunchCount(String notPunchCount) {
        this.notPunchCount = notPunchCount;
    }

}
