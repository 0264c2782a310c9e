/*
 * Holder for one sign-in record: the address and local strings, a time as a long, and uId.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

/**
 * 签到记录
 */
public class SignEntry {

    private String address;
    private String local;
    /**
     * Primitive, so an unset time reads as 0 rather than null; uId likewise defaults to 0.
     */
    private long time;
    private int uId;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }
}
