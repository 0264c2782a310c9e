/*
 * Adds the owning message's id to a file transfer parameter, so a transfer can be tied back to its
 * chat message.
 */
package com.dravivan.sdklib.module.im.entities;

import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;

/**
 * 聊天消息的文件传输任务, 记住所属消息的id, 传输回调据此找回消息
 */
public class MessageFileTransTask extends FileTransferParam {

    private String messageId;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
