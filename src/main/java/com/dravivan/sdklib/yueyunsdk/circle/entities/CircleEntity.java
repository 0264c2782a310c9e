/*
 * Extends the base circle post with display content: title, logo, text, link, attachment list,
 * counters and content flags, all held as plain fields behind getters and setters. The only
 * derived value is getType, which picks a category code from linkUrl and the attachment list.
 * Changing either of those, through a setter or the live list, can therefore change the type.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;
import java.util.List;

public class CircleEntity extends CircleBaseEntity {

    private int pubUserId;
    private String circleTitle;
    private String picLogo;
    private String fileContentId;
    private String detailContent;
    /**
     * Starts as an empty list, but setAttaths may replace it with null; getType treats both null
     * and empty as the text-only case.
     */
    private List<FileParam> attaths = new ArrayList<>();
    private String tmpCircleId;
    private String contentId;
    private String linkUrl;
    private String contentTitle;
    private int commentCount;
    private int pariseCount;
    private boolean hasContent;//有无文章
    private boolean hasAttachs;//有无图文

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
    public String getContentTitle() {
        return contentTitle;
    }

    public String getTmpCircleId() {
        return tmpCircleId;
    }

    public void setTmpCircleId(String tmpCircleId) {
        this.tmpCircleId = tmpCircleId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getPicLogo() {
        return picLogo;
    }

    public void setPicLogo(String picLogo) {
        this.picLogo = picLogo;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPariseCount() {
        return pariseCount;
    }

    public void setPariseCount(int pariseCount) {
        this.pariseCount = pariseCount;
    }

    public int getPubUserId() {
        return pubUserId;
    }

    public void setPubUserId(int pubUserId) {
        this.pubUserId = pubUserId;
    }

    public String getCircleTitle() {
        return circleTitle;
    }

    public void setCircleTitle(String circleTitle) {
        this.circleTitle = circleTitle;
    }

    // 4: link, 5: text only, 6: several pictures, otherwise the first attachment's file type
    public int getType() {
        // The link check runs first, so a post with both a linkUrl and attachments reports 4;
        // TextUtils.isEmpty also treats null as empty.
        if (!TextUtils.isEmpty(linkUrl)) {
            return 4;
        }
        if (attaths==null||attaths.isEmpty()) {
            return 5;
        }
        FileParam f = attaths.get(0);
        // Only the first entry's type is examined: two attachments whose first has type 1 give 6,
        // while a single type-1 attachment falls through and yields 1.
        if (f.getFileType()==1&&attaths.size()>1) {
            return 6;
        }
        return f.getFileType();
    }

    /**
     * Returns the stored list itself, so callers adding or removing entries change what getType
     * returns.
     */
    public List<FileParam> getAttaths() {
        return attaths;
    }

    /**
     * Keeps the passed reference as is; a null here reaches getType's null check.
     */
    public void setAttaths(List<FileParam> attaths) {
        this.attaths = attaths;
    }

    public String getFileContentId() {
        return fileContentId;
    }

    public void setFileContentId(String fileContentId) {
        this.fileContentId = fileContentId;
    }

    public String getDetailContent() {
        return detailContent;
    }

    public void setDetailContent(String detailContent) {
        this.detailContent = detailContent;
    }

    public boolean isHasContent() {
        return hasContent;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }

    public void setHasAttachs(boolean hasAttachs) {
        this.hasAttachs = hasAttachs;
    }

    public boolean isHasAttachs() {
        return hasAttachs;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }
}
