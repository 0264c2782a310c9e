/*
 * Mutable record of one comment on a circle share. It holds the comment's id, text and time, the
 * share it belongs to, the author, the user it is addressed to, an extra addtion string and a
 * detail flag. All fields have plain accessors, and every field starts as null, 0 or false until
 * set.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

/**
 * 圈子评论
 */
public class ShareComment {

    private String addtion;
    private String commentId;
    private String content;
    /**
     * Links the comment to its share. CommentChangeNotify also carries a circle id alongside this
     * field.
     */
    private String shareId;
    private long timestamp;
    /**
     * A user id. It stays 0 until set, so 0 cannot be told apart from "not set".
     */
    private int toUser;
    private int userId;
    /**
     * Unlike the int flag in Artical, this one is a real boolean.
     */
    private boolean hasDetail;

    public String getAddtion() {
        return addtion;
    }

    public void setAddtion(String addtion) {
        this.addtion = addtion;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getToUser() {
        return toUser;
    }

    public void setToUser(int toUser) {
        this.toUser = toUser;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }
}
