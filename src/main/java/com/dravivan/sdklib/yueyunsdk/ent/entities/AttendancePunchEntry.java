/*
 * Argument of reqAttendancePunch, carrying one clock-in record. It holds the device and
 * enterprise, the position as float latitude and longitude, the punch status and type, the day and
 * month, an id, and two long times. The fields are plain get/set pairs with no checks: unset
 * numbers stay 0 and unset strings stay null.
 */
package com.dravivan.sdklib.yueyunsdk.ent.entities;

public class AttendancePunchEntry {
    private String deviceId;
    private String enterPriseId;
    /**
     * A float keeps about seven significant digits. For a value near 113, adjacent floats are
     * 2^-17 apart, about 0.0000076, so only about five decimal places survive.
     */
    private float latitude;
    private float longitude;
    private int punchStatus;
    private int punchType;
    private int day;
    private String month;
    private String punchId;
    /**
     * punchTime and time are separate longs, and nothing in this class ties one to the other.
     */
    private long punchTime;
    private long time;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEnterPriseId() {
        return enterPriseId;
    }

    public void setEnterPriseId(String enterPriseId) {
        this.enterPriseId = enterPriseId;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public int getPunchStatus() {
        return punchStatus;
    }

    public void setPunchStatus(int punchStatus) {
        this.punchStatus = punchStatus;
    }

    public int getPunchType() {
        return punchType;
    }

    public void setPunchType(int punchType) {
        this.punchType = punchType;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getPunchId() {
        return punchId;
    }

    public void setPunchId(String punchId) {
        this.punchId = punchId;
    }

    public long getPunchTime() {
        return punchTime;
    }

    public void setPunchTime(long punchTime) {
        this.punchTime = punchTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
