/*
 * Mutable record for one comment on an article. It inherits its comment id and timestamp from
 * CommentBase and adds the article it belongs to, the text, the author, and, for a reply, the
 * comment and user it answers. Every field starts as null or 0 until its setter runs.
 */
package com.dravivan.sdklib.yueyunsdk.artical.entities;

/**
 * 文章评论
 */
public class ArticalComment extends CommentBase {

    /**
     * Identifies the article this comment belongs to. ArticleCommentListCallback carries a
     * matching articleId for the whole list.
     */
    private String articalId;
    private String commentData;
    private int pubUserId;
    private String pubUserNick;
    /**
     * Together with the two target fields, describes the comment being answered. The class does
     * not require the three fields to be set together.
     */
    private String replyUserName;
    private String targetCommentData;
    /**
     * The comment being replied to. Callers can test it for null to tell a reply from a top-level
     * comment, but only if they have left it unset for top-level comments.
     */
    private String targetCommentId;

    public String getArticalId() {
        return articalId;
    }

    public void setArticalId(String articalId) {
        this.articalId = articalId;
    }

    public String getCommentData() {
        return commentData;
    }

    public void setCommentData(String commentData) {
        this.commentData = commentData;
    }

    public int getPubUserId() {
        return pubUserId;
    }

    public void setPubUserId(int pubUserId) {
        this.pubUserId = pubUserId;
    }

    public String getPubUserNick() {
        return pubUserNick;
    }

    public void setPubUserNick(String pubUserNick) {
        this.pubUserNick = pubUserNick;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public String getTargetCommentData() {
        return targetCommentData;
    }

    public void setTargetCommentData(String targetCommentData) {
        this.targetCommentData = targetCommentData;
    }

    public String getTargetCommentId() {
        return targetCommentId;
    }

    public void setTargetCommentId(String targetCommentId) {
        this.targetCommentId = targetCommentId;
    }
}
