/*
 * Argument of reqAttendanceSummary. It identifies the user, enterprise, page and month, and
 * carries counts of attendance, normal work, late arrival and early leave. Every field is an
 * independent get/set pair; nothing computes one count from the others, so attendanceCount is not
 * checked against their sum.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

public class AttendanceSummaryEntry {
    private int attendanceCount;
    private String enterPriseId;
    private int leaveEarlyCount;
    private int page;
    private int userId;
    private int workLateCount;
    /**
     * An int here, unlike the String yearAndMonth of the classify and history entries, so the form
     * of the month differs between these requests.
     */
    private int yearAndMonth;
    private int normalWorkCount;

    public int getAttendanceCount() {
        return attendanceCount;
    }

    public void setAttendanceCount(int attendanceCount) {
        this.attendanceCount = attendanceCount;
    }

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public int getLeaveEarlyCount() {
        return leaveEarlyCount;
    }

    public void setLeaveEarlyCount(int leaveEarlyCount) {
        this.leaveEarlyCount = leaveEarlyCount;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getWorkLateCount() {
        return workLateCount;
    }

    public void setWorkLateCount(int workLateCount) {
        this.workLateCount = workLateCount;
    }

    public int getYearAndMonth() {
        return yearAndMonth;
    }

    public void setYearAndMonth(int yearAndMonth) {
        this.yearAndMonth = yearAndMonth;
    }

    public int getNormalWorkCount() {
        return normalWorkCount;
    }

    public void setNormalWorkCount(int normalWorkCount) {
        this.normalWorkCount = normalWorkCount;
    }
}
