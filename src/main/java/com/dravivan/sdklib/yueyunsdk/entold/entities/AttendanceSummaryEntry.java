package com.dravivan.sdklib.yueyunsdk.entold.entities;

public class AttendanceSummaryEntry {
    private String enterPriseId;
    private int page;
    private int userId;
    private int yearAndMonth;
    private int attendanceCount;
    private int leaveEarlyCount;
    private int normalWorkCount;
    private int workLateCount;

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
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

    public int getYearAndMonth() {
        return yearAndMonth;
    }

    public void setYearAndMonth(int yearAndMonth) {
        this.yearAndMonth = yearAndMonth;
    }

    public int getAttendanceCount() {
        return attendanceCount;
    }

    public void setAttendanceCount(int attendanceCount) {
        this.attendanceCount = attendanceCount;
    }

    public int getLeaveEarlyCount() {
        return leaveEarlyCount;
    }

    public void setLeaveEarlyCount(int leaveEarlyCount) {
        this.leaveEarlyCount = leaveEarlyCount;
    }

    public int getNormalWorkCount() {
        return normalWorkCount;
    }

    public void setNormalWorkCount(int normalWorkCount) {
        this.normalWorkCount = normalWorkCount;
    }

    public int getWorkLateCount() {
        return workLateCount;
    }

    public void setWorkLateCount(int workLateCount) {
        this.workLateCount = workLateCount;
    }
}
