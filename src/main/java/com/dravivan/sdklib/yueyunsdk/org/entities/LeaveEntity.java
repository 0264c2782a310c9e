/*
 * Holds one organization message and its reply in a single flat object. The message side uses
 * title, content, fileId and attachs, and the reply side uses the replay-prefixed fields and
 * replayAttachs. Nothing links the two sides, so an unset reply shows only as replayTime 0 and a
 * null replayContent. Times are plain longs with no unit fixed here.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织留言(旧版)及其回复
 */
public class LeaveEntity {

    /**
     * Starts as an empty list and has no setter, so callers add attachments to the list returned
     * by getAttachs, which is this object's own list, not a copy.
     */
    private List<FileParam> attachs = new ArrayList<FileParam>();
    private String content;
    private long disposeTime;
    private String fileId;
    private int from;
    /**
     * Stored as an int exactly as given; nothing in this class reads it.
     */
    private int haveMore;
    private String id;
    private String orgId;
    private int pubId;
    /**
     * Follows the same rule as attachs: there is no setter, and it is filled in place through
     * getReplayAttachs. It is kept as a separate list so message and reply attachments never mix.
     */
    private List<FileParam> replayAttachs = new ArrayList<FileParam>();
    private String replayContent;
    private long replayTime;
    private String replayTitle;
    private String replayTxtFileId;
    private int replayUid;
    private int status;
    private String title;
    /**
     * toUserId and replayUid are separate ints, both 0 until set.
     */
    private int toUserId;
    private long updateTime;

    public List<FileParam> getAttachs() {
        return attachs;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDisposeTime() {
        return disposeTime;
    }

    public void setDisposeTime(long disposeTime) {
        this.disposeTime = disposeTime;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getHaveMore() {
        return haveMore;
    }

    public void setHaveMore(int haveMore) {
        this.haveMore = haveMore;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public int getPubId() {
        return pubId;
    }

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    public List<FileParam> getReplayAttachs() {
        return replayAttachs;
    }

    public String getReplayContent() {
        return replayContent;
    }

    public void setReplayContent(String replayContent) {
        this.replayContent = replayContent;
    }

    public long getReplayTime() {
        return replayTime;
    }

    public void setReplayTime(long replayTime) {
        this.replayTime = replayTime;
    }

    public String getReplayTitle() {
        return replayTitle;
    }

    public void setReplayTitle(String replayTitle) {
        this.replayTitle = replayTitle;
    }

    public String getReplayTxtFileId() {
        return replayTxtFileId;
    }

    public void setReplayTxtFileId(String replayTxtFileId) {
        this.replayTxtFileId = replayTxtFileId;
    }

    public int getReplayUid() {
        return replayUid;
    }

    public void setReplayUid(int replayUid) {
        this.replayUid = replayUid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
