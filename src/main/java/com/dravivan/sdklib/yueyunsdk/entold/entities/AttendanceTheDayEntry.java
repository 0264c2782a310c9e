package com.dravivan.sdklib.yueyunsdk.entold.entities;

public class AttendanceTheDayEntry {
    private String enterPriseId;
    private int page;
    private int userId;
    private int attendanceStatus;
    private long offWorkTime;
    private long onWorkTime;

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

    public int getAttendanceStatus() {
        return attendanceStatus;
    }

    public void setAttendanceStatus(int attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public long getOffWorkTime() {
        return offWorkTime;
    }

    public void setOffWorkTime(long offWorkTime) {
        this.offWorkTime = offWorkTime;
    }

    public long getOnWorkTime() {
        return onWorkTime;
    }

    public void setOnWorkTime(long onWorkTime) {
        this.onWorkTime = onWorkTime;
    }
}
