/*
 * Holder for one property entry: the describe and incident texts and a time as a long, which reads
 * 0 until it is set.
 */
package com.dravivan.sdklib.yueyunsdk.property.entities;

public class PropertyInfo {
    private String describe;
    private String incident;
    private long time;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getIncident() {
        return incident;
    }

    public void setIncident(String incident) {
        this.incident = incident;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
