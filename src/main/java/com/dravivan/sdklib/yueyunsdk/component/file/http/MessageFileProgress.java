/*
 * A mutable pair of a message id and a progress value, filled through setters. toString prints
 * both, and a null messageId prints as "null".
 */
package com.dravivan.sdklib.yueyunsdk.component.file.http;

/**
 * Transfer progress of a chat message's file (notified under 352323328); 101 means done.
 */
public class MessageFileProgress {
    private String messageId;
    private int progress;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "MessageFileProgress{messageId=" + messageId + ", progress=" + progress + "}";
    }
}
