/*
 * Carries four ready-made display strings for one day through plain getters and setters, with no
 * parsing, checks or defaults; each field stays null until its setter runs.
 */
package com.dravivan.ent.views;

/**
 * What the bottom panel of the attendance calendar shows for the picked day: its date, the
 * attendance status text, and the clock-in and clock-out times ("-" when there are none).
 */
public class BottomEntry {

    private String date;
    private String attendanceStatus;
    /**
     * Stored as given; formatting and the placeholder for a missing time are up to whoever fills
     * the entry.
     */
    private String onWorkTime;
    private String offWorkTime;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    public void setAttendanceStatus(String attendanceStatus) {
        this.attendanceStatus = attendanceStatus;
    }

    public String getOnWorkTime() {
        return onWorkTime;
    }

    public void setOnWorkTime(String onWorkTime) {
        this.onWorkTime = onWorkTime;
    }

    public String getOffWorkTime() {
        return offWorkTime;
    }

    public void setOffWorkTime(String offWorkTime) {
        this.offWorkTime = offWorkTime;
    }
}
