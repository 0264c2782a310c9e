/*
 * Argument of reqAttendanceHistory. It adds day, page, enterPriseId and a String yearAndMonth to
 * the fields inherited from HistoryAndTheDayBaseEntry. AttendanceTheDayEntry shares the same base
 * class but adds only enterPriseId and page.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

public class AttendanceHistoryEntry extends HistoryAndTheDayBaseEntry {
    private int day;
    private String enterPriseId;
    private int page;
    private String yearAndMonth;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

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

    public String getYearAndMonth() {
        return yearAndMonth;
    }

    public void setYearAndMonth(String yearAndMonth) {
        this.yearAndMonth = yearAndMonth;
    }
}
