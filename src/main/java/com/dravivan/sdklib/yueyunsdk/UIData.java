/*
 * Carries one result to the UI: a function id, an error code where 0 means success, and an untyped
 * payload. getMid reads the module id from the top byte of the function id and getCid reads the
 * command id from the lower bits. The static factories build such ids by scaling the module id
 * with SdkDefine.MID_MOVE_LEFT.
 */
package com.dravivan.sdklib.yueyunsdk;

import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;

/**
 * 传给ui的通用数据类
 */
public class UIData {

    private int funcId;
    private int errorCode;
    private Object data;
    private int mid;
    private int cid;

    public UIData(int funcId, int errorCode, Object data){
        this.funcId = funcId;
        this.errorCode = errorCode;
        this.data = data;
    }

    public UIData(int funcId, Object object) {
        this.funcId = funcId;
        this.data = object;
    }

    public int getMid() {
        // Takes the top byte, for example 0x05000102 gives 5.
        return (funcId >> 24) & 0x000000FF;
    }

    public int getCid() {
        // A command in the second byte is returned unshifted, for example 0x05000300 gives 0x300;
        // otherwise the low byte is returned, for example 0x05000002 gives 2.
        if((funcId & 0x0000FF00) > 0){
            return funcId & 0x0000FF00;
        }
        return funcId & 0x000000FF;

    }

    public int getFuncId() {
        // Caches mid and cid so that toString shows them; until the first call they print as 0.
        mid = getMid();
        cid = getCid();
        return funcId;
    }

    public void setFuncId(int funcId) {
        this.funcId = funcId;
    }

    @SuppressWarnings("unchecked")
    public <T> T  getData() {
        // Unchecked cast; a wrong T only shows up as a ClassCastException where the caller uses
        // the value.
        return (T)data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isRspSuccess(){
        return errorCode == 0;
    }

    public boolean isRspError(){
        return errorCode != 0;
    }

    @Override
    public String toString() {
        return "UIData{" +
                "funcId=" + funcId +
                ", errorCode=" + errorCode +
                ", data=" + data +
                ", mid=" + mid +
                ", cid=" + cid +
                '}';
    }
    /* 生成自定义的广播ID */
    public static int createCustomFuncId(int mid, int fid){
        // Puts fid in the second byte (fid times 0x100), which getCid reads through its first
        // branch.
        return mid*SdkDefine.MID_MOVE_LEFT+fid*0x100;
    }
    /* 生成成功失败的回调ID */
    public static int createDefaultFuncId(int mid, int fid){
        return mid*SdkDefine.MID_MOVE_LEFT+fid;
    }
}
