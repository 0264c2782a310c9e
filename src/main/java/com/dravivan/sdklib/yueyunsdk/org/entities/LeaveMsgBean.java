/*
 * Carries the title, body text, text file id and attachments of one side of a message.
 * OrgLeaveMsgEntity uses one instance for the sent message and another for the reply.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 留言或回复的正文与附件
 */
public class LeaveMsgBean {

    /**
     * Starts empty, but setAttachs can replace it with any list, null included, so readers should
     * not assume it stays non-null.
     */
    private List<FileParam> attachs = new ArrayList<FileParam>();
    private String msgContent;
    private String msgTitle;
    private String txtFileId;
    /**
     * Both flags are set on their own and never derived from attachs or txtFileId, so a caller
     * that fills attachments must also set hasAttach for the two to agree.
     */
    private boolean hasAttach;
    private boolean hasDetail;

    public List<FileParam> getAttachs() {
        return attachs;
    }

    public void setAttachs(List<FileParam> attachs) {
        this.attachs = attachs;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getTxtFileId() {
        return txtFileId;
    }

    public void setTxtFileId(String txtFileId) {
        this.txtFileId = txtFileId;
    }

    public boolean isHasAttach() {
        return hasAttach;
    }

    public void setHasAttach(boolean hasAttach) {
        this.hasAttach = hasAttach;
    }

    public boolean isHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }
}
