/*
 * Common contract for chat messages. On top of IChatBox it adds the id, sender, type, content and
 * timestamp; send, read, receipt and audio-read states; and audio duration, progress and picture
 * size. Because it extends Parcelable, implementations can be passed through a Parcel.
 */
package com.dravivan.sdklib.yueyunsdk.common.entities;

import android.os.Parcelable;

import com.dravivan.sdklib.yueyunsdk.im.entities.IChatBox;

/**
 * 聊天消息的公共接口: 会话归属(IChatBox)、内容、状态与媒体属性, 可跨 Parcel 传递
 */
public interface IMessageInterface extends IChatBox, Parcelable {

    /**
     * getMessageId, getSenderId and getMsgType have no setter in this contract. Callers can change
     * content, state and media fields, but not a message's id, sender id or type.
     */
    String getMessageId();

    int getSenderId();

    String getSenderName();

    void setSenderName(String senderName);

    int getMsgType();

    String getMsgContent();

    void setMsgContent(String content);

    void setChatId(String chatId);

    void setChatType(int chatType);

    long getTimestamp();

    void setTimestamp(long timestamp);

    int getDuration();

    void setDuration(int duration);

    int getProgress();

    void setProgress(int progress);

    int getStatus();

    void setStatus(int status);

    int getReadStatus();

    void setReadStatus(int readStatus);

    int getReceiptStatus();

    void setReceiptStatus(int receiptStatus);

    int getAudioReadStatus();

    void setAudioReadStatus(int audioReadStatus);

    /**
     * Kept as a String alongside the int picture width and height, and returned as stored.
     */
    String getPhotoRadio();

    void setPhotoRadio(String photoRadio);

    int getPicWidth();

    void setPicWidth(int picWidth);

    int getPicHeight();

    void setPicHeight(int picHeight);
}
