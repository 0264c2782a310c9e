/*
 * Carries one chat message: sender, chat id, type, text content, timestamp, read, progress and
 * receipt state, media size and duration, file names, reply identifiers and optional custom
 * content. Identity rests on messageId: equals and hashCode compare only that string, and the
 * five-argument constructor derives it from sender, chat id, timestamp and type. The class also
 * implements Parcel writing and reading, where writeToParcel and the Parcel constructor must
 * handle the same fields in the same order. Static helpers convert between message types from
 * MessageType and numeric file types.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravivan.sdklib.yueyunsdk.common.entities.IMessageInterface;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;

public class ImMessage implements IMessageInterface {

    /** 回复消息时，如果查询不到被回复的消息存储在该字段中 */
    public static final String MSG_ID_NOT_FOUND = "MSG_ID_NOT_FOUND";

    /**
     * Held only through its getter and setter; it is neither parceled nor printed by toString.
     */
    private RspParam rspParam;

    /**
     * Starts as an empty string, not null, so equals can call it directly on a freshly built
     * instance.
     */
    private String messageId = "";
    private int senderId;
    private String senderName = "";
    private boolean sendFlag;
    private int msgType;
    private String msgContent = "";
    private int duration;
    private String fName = "";
    private String chatId;
    private long timestamp;
    /**
     * Defaults to 0 here, but the five-argument constructor sets it to 1.
     */
    private int read_Status = 0;
    private int progress = 0;//文件操作进度，如：语音下载进度，图片的上传下载进度
    /**
     * Every instance starts at 10 unless the Parcel constructor or setStatus replaces it.
     */
    private int status = 10;//消息状态

    //##############群组消息相关字段###############
    private String groupName;

    private String photoRadio;

    private int picWidth;
    private int picHeight;

    private int chatType = 1;//发送消息为私聊还是群聊，默认1私聊

    //##############群组消息相关字段###############
    private int audioReadStatus;//语音已读未读状态
    //服务器收到消息通知
    private int receiptStatus;

    /** 上传后包含文件名后缀的全文件名 */
    private String realUploadFileId;
    /**
     * 用户发送文件时保留的fileId名称
     */
    private String sendFileName;
    private String sendFilePath;

    //==========================回复消息 识别参数===========================
    private boolean isReplyMsg;
    /**
     * These reply fields are filled only through setters and are not written to a Parcel, so a
     * message passed through one comes back with null, 0 or false in them.
     */
    private String msgIdFullBytes;
    private int beRepliedIid;
    private long beRepliedTimestamp;
    private String beRepliedMsgId;

    //其他类型消息统一采用CustomMessageContent封装
    private CustomMessageContent customMessageContent;

    public RspParam getRspParam() {
        return rspParam;
    }

    public void setRspParam(RspParam rspParam) {
        this.rspParam = rspParam;
    }

    public String getMsgIdFullBytes() {
        return msgIdFullBytes;
    }

    public void setMsgIdFullBytes(String msgIdFullBytes) {
        this.msgIdFullBytes = msgIdFullBytes;
    }

    public boolean isReplyMsg() {
        return isReplyMsg;
    }

    public void setReplyMsg(boolean replyMsg) {
        isReplyMsg = replyMsg;
    }

    public int getBeRepliedIid() {
        return beRepliedIid;
    }

    public void setBeRepliedIid(int beRepliedIid) {
        this.beRepliedIid = beRepliedIid;
    }

    public long getBeRepliedTimestamp() {
        return beRepliedTimestamp;
    }

    public void setBeRepliedTimestamp(long beRepliedTimestamp) {
        this.beRepliedTimestamp = beRepliedTimestamp;
    }

    public String getBeRepliedMsgId() {
        return beRepliedMsgId;
    }

    public void setBeRepliedMsgId(String beRepliedMsgId) {
        this.beRepliedMsgId = beRepliedMsgId;
    }

    public CustomMessageContent getCustomMessageContent() {
        return customMessageContent;
    }

    public void setCustomMessageContent(CustomMessageContent customMessageContent) {
        this.customMessageContent = customMessageContent;
    }

    public String getRealUploadFileId() {
        return realUploadFileId;
    }

    public void setRealUploadFileId(String realUploadFileId) {
        this.realUploadFileId = realUploadFileId;
    }

    /**
     * Exact match against three types only; TYPE_FILE (4), TYPE_EXPRESSION and combined flag
     * values return false.
     */
    public boolean isMediaMessage(){
        return getMsgType() == MessageType.TYPE_AUDIO
                || getMsgType() == MessageType.TYPE_VIDEO
                || getMsgType() == MessageType.TYPE_PICTURE;
    }

    @Override
    public int getPicWidth() {
        return picWidth;
    }

    @Override
    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    @Override
    public int getPicHeight() {
        return picHeight;
    }

    @Override
    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public ImMessage() {
    }

    /**
     * The second argument is stored as chatId. messageId is built last so that it uses the values
     * just assigned, and read_Status is forced to 1 instead of the field default 0.
     */
    public ImMessage(int senderId,
                     String groupId,
                     int msgType,
                     String msgContent,
                     long timestamp
    ) {
        this.senderId = senderId;
        this.chatId = groupId;
        this.msgType = msgType;
        this.msgContent = msgContent;
        this.timestamp = timestamp;
        this.read_Status = 1;
        setMessageId(senderId, groupId, timestamp, msgType);
    }

    /**
     * Joins the four parts with "-", for example sender 7, chat "g1", timestamp 1000 and type 2
     * give "7-g1-1000-2". Later calls to setTimestamp or setMsgType do not rebuild it, so call
     * this again if those parts change and the id should follow.
     */
    public void setMessageId(int sendId, String groupId, long timestamp,
                             int messageType){
        String messageId = sendId + "-" + groupId + "-" + timestamp + "-" + messageType;
        setMessageId(messageId);
    }

    @Override
    public int getAudioReadStatus() {
        return audioReadStatus;
    }

    @Override
    public void setAudioReadStatus(int audioReadStatus) {
        this.audioReadStatus = audioReadStatus;
    }

    @Override
    public String getMessageId() {
        return messageId;
    }

    @Override
    public int getMsgType() {
        return msgType;
    }

    @Override
    public void setMsgContent(String content) {
        this.msgContent = content;
    }

    @Override
    public int getChatType() {
        return chatType;
    }

    @Override
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    @Override
    public String getChatId() {
        return chatId;
    }

    @Override
    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    @Override
    public String getMsgContent() {
        return msgContent;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getSenderId() {
        return senderId;
    }

    @Override
    public String getSenderName() {
        return senderName;
    }

    @Override
    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getPhotoRadio() {
        return photoRadio;
    }

    @Override
    public int getReadStatus() {
        return read_Status;
    }

    @Override
    public void setReadStatus(int read_Status) {
        this.read_Status = read_Status;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public synchronized int getReceiptStatus() {
        return receiptStatus;
    }

    @Override
    public synchronized void setReceiptStatus(int receiptStatus) {
        this.receiptStatus = receiptStatus;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    @Override
    public void setPhotoRadio(String photoRadio) {
        this.photoRadio = photoRadio;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        return "ImMessage{" +
                "messageId='" + messageId + '\'' +
                ", senderId=" + senderId +
                ", senderName='" + senderName + '\'' +
                ", sendFlag=" + sendFlag +
                ", msgType=" + msgType +
                ", msgContent='" + msgContent + '\'' +
                ", duration=" + duration +
                ", fName='" + fName + '\'' +
                ", chatId='" + chatId + '\'' +
                ", timestamp=" + timestamp +
                ", read_Status=" + read_Status +
                ", progress=" + progress +
                ", status=" + status +
                ", groupName='" + groupName + '\'' +
                ", photoRadio='" + photoRadio + '\'' +
                ", picWidth=" + picWidth +
                ", picHeight=" + picHeight +
                ", chatType=" + chatType +
                ", audioReadStatus=" + audioReadStatus +
                ", receiptStatus=" + receiptStatus +
                ", realUploadFileId='" + realUploadFileId + '\'' +
                ", isReplyMsg=" + isReplyMsg +
                ", msgIdFullBytes=" + msgIdFullBytes +
                ", beRepliedIid=" + beRepliedIid +
                ", beRepliedTimestamp=" + beRepliedTimestamp +
                ", beRepliedMsgId='" + beRepliedMsgId + '\'' +
                ", sendFileName='" + sendFileName + '\'' +
                ", sendFilePath='" + sendFilePath + '\'' +
                ", initFileId='" + initFileId + '\'' +
                ", realFileId='" + realFileId + '\'' +
                ", customMessageContent=" + customMessageContent +
                '}';
    }

    @Override
    public boolean equals(Object o) {

        if (!(o instanceof ImMessage)) {
            return false;
        }

        ImMessage imMessage = (ImMessage)o;
        if (imMessage == this || messageId.equals(imMessage.getMessageId())) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return messageId == null ? 0 : messageId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the 22 values in exactly the order writeToParcel writes them; adding or reordering a
     * field on one side without the other shifts every later read.
     */
    protected ImMessage(Parcel in) {
        messageId = in.readString();
        senderId = in.readInt();
        senderName = in.readString();
        sendFlag = in.readByte() != 0;
        msgType = in.readInt();
        msgContent = in.readString();
        duration = in.readInt();
        fName = in.readString();
        chatId = in.readString();
        timestamp = in.readLong();
        read_Status = in.readInt();
        progress = in.readInt();
        status = in.readInt();
        groupName = in.readString();
        photoRadio = in.readString();
        picWidth = in.readInt();
        picHeight = in.readInt();
        chatType = in.readInt();
        audioReadStatus = in.readInt();
        receiptStatus = in.readInt();
        realUploadFileId = in.readString();
        sendFileName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeInt(senderId);
        dest.writeString(senderName);
        dest.writeByte((byte) (sendFlag ? 1 : 0));
        dest.writeInt(msgType);
        dest.writeString(msgContent);
        dest.writeInt(duration);
        dest.writeString(fName);
        dest.writeString(chatId);
        dest.writeLong(timestamp);
        dest.writeInt(read_Status);
        dest.writeInt(progress);
        dest.writeInt(status);
        dest.writeString(groupName);
        dest.writeString(photoRadio);
        dest.writeInt(picWidth);
        dest.writeInt(picHeight);
        dest.writeInt(chatType);
        dest.writeInt(audioReadStatus);
        dest.writeInt(receiptStatus);
        dest.writeString(realUploadFileId);
        dest.writeString(sendFileName);
    }

    /**
     * The Android Parcelable creator that rebuilds an ImMessage through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ImMessage> CREATOR = new Parcelable.Creator<ImMessage>() {
        @Override
        public ImMessage createFromParcel(Parcel in) {
            return new ImMessage(in);
        }

        @Override
        public ImMessage[] newArray(int size) {
            return new ImMessage[size];
        }
    };

    /**
     * Tests the TYPE_OTHER bit (0x2000) instead of matching a value. TYPE_OTHER_SHARE_TO_CHAT
     * (0x2002) passes, and so do TYPE_SYSTEM (0x3000) and every type built on it, because 0x3000
     * includes that bit. TYPE_CLIENT (0x1000) and the plain types 0 to 6 fail.
     */
    public boolean isCustomMessage() {
        return (msgType & MessageType.TYPE_OTHER) == MessageType.TYPE_OTHER;
    }

    public void setSendFileName(String fileId) {
        this.sendFileName = fileId;
    }

    /**
     * 用户发送文件时保留的fileId名称
     */
    public String getSendFileName() {
        return sendFileName;
    }

    public String getSendFilePath() {
        return sendFilePath;
    }

    public void setSendFilePath(String sendFilePath) {
        this.sendFilePath = sendFilePath;
    }

    /** 存放用户发送文件的本地路径	 */
    private String initFileId;
    /** 存放文件带后缀名的全路径名	 */
    private String realFileId;
    /*********表情消息相关字段*************/
    private String expressionId;
    private String expressionName;

    public String getInitFileId() {
        return initFileId;
    }

    public void setInitFileId(String initFileId) {
        this.initFileId = initFileId;
    }

    public String getRealFileId() {
        return realFileId;
    }

    public void setRealFileId(String realFileId) {
        this.realFileId = realFileId;
    }

    public String getExpressionId() {
        return expressionId;
    }

    public String getExpressionName() {
        return expressionName;
    }

    public void setExpressionId(String expressionId) {
        this.expressionId = expressionId;
    }

    public void setExpressionName(String expressionName) {
        this.expressionName = expressionName;
    }

    /**
     * File types 1, 2 and 3 map to picture, audio and video; any other value, including 4, falls
     * back to TYPE_WORD.
     */
    public static int fileTypeToMessageType(int fileType) {
        switch (fileType) {
            case 1:
                return MessageType.TYPE_PICTURE;
            case 2:
                return MessageType.TYPE_AUDIO;
            case 3:
                return MessageType.TYPE_VIDEO;
        }

        return MessageType.TYPE_WORD;
    }

    /**
     * Maps audio to 2, picture to 1, video to 3 and file to 4, and every other type to 7. Only
     * picture, audio and video convert back to the same type through fileTypeToMessageType.
     */
    public static int msgTypeToFileType(int msgType) {
        switch (msgType) {
            case MessageType.TYPE_AUDIO:
                return 2;
            case MessageType.TYPE_PICTURE:
                return 1;
            case MessageType.TYPE_VIDEO:
                return 3;
            case MessageType.TYPE_FILE:
                return 4;
        }
        return 7;
    }
}
