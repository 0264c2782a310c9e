/*
 * Holds one draft: a chatto String and the unsent content, both null until set.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

/**
 * 聊天输入框草稿: 会话id与未发送的内容
 */
public class ChatBuffer {

    private String chatto;
    private String content;

    public String getChatto() {
        return chatto;
    }

    public void setChatto(String chatto) {
        this.chatto = chatto;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
