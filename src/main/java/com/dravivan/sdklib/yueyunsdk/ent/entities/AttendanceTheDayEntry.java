/*
 * Argument of reqAttendanceTheDay. It adds enterPriseId and page to the fields of
 * HistoryAndTheDayBaseEntry, the base it shares with AttendanceHistoryEntry.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

public class AttendanceTheDayEntry extends HistoryAndTheDayBaseEntry {
    private String enterPriseId;
    private int page;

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
}
