/*
 * Base class for comments, holding the comment id and a long timestamp that ArticalComment
 * inherits. Both are plain mutable fields that start as null and 0.
 */
package com.dravivan.sdklib.yueyunsdk.artical.entities;

/**
 * 评论的 id 与时间
 */
public class CommentBase {

    private String commentId;
    private long timestamp;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
