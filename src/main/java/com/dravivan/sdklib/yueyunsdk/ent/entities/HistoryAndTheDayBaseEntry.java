/*
 * Holds one user's attendance status code with on-work and off-work times as longs. Both times
 * read 0 until set, so an unset time cannot be told apart from an explicit 0.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

public class HistoryAndTheDayBaseEntry {
    private int attendanceStatus;
    private long offWorkTime;
    private long onWorkTime;
    private int userId;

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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
