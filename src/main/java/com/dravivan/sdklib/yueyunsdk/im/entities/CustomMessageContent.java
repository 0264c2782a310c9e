/*
 * Serializable payload of a custom message: an int type, an int version, an extension JSON String
 * and a description.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

import java.io.Serializable;

/**
 * 自定义消息内容: 自定义类型, 版本, 扩展JSON, 描述
 */
public class CustomMessageContent implements Serializable {

    private int customMsgType;
    private int version;
    /**
     * Stored as raw text and never parsed in this class.
     */
    private String extJsonString;
    private String desc;

    public int getCustomMsgType() {
        return customMsgType;
    }

    public void setCustomMsgType(int customMsgType) {
        this.customMsgType = customMsgType;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getExtJsonString() {
        return extJsonString;
    }

    public void setExtJsonString(String extJsonString) {
        this.extJsonString = extJsonString;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        // Prints the full JSON and desc, so long payloads produce long output.
        return "CustomMessageContent{customMsgType=" + customMsgType + ", version=" + version
                + ", extJsonString=" + extJsonString + ", desc=" + desc + "}";
    }
}
