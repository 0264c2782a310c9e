/*
 * Holds a third-party MID and CID with an arbitrary pass-through object. ReqParam carries one of
 * these, and nothing here reads or checks the values.
 */
package com.dravivan.sdklib.component.rmlib;

public class ThirdReqParam {
    /**第三方MID*/
    private int thirdMid;
    /**第三方CID*/
    private int thirdCid;
    /**透传参数*/
    private Object transmitParam;

    public int getThirdMid() {
        return thirdMid;
    }

    public void setThirdMid(int thirdMid) {
        this.thirdMid = thirdMid;
    }

    public int getThirdCid() {
        return thirdCid;
    }

    public void setThirdCid(int thirdCid) {
        this.thirdCid = thirdCid;
    }

    /**
     * Typed as Object, so callers must cast back to whatever type they stored.
     */
    public Object getTransmitParam() {
        return transmitParam;
    }

    public void setTransmitParam(Object transmitParam) {
        this.transmitParam = transmitParam;
    }
}
