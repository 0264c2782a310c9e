/*
 * Immutable notification that carries a single newly arrived ArticalComment.
 */
package com.dravivan.sdklib.yueyunsdk.artical.entities;

/**
 * 新评论通告
 */
public class ArticleCommentNewNotify {

    private final ArticalComment newComment;

    public ArticleCommentNewNotify(ArticalComment newComment) {
        this.newComment = newComment;
    }

    public ArticalComment getNewComment() {
        return newComment;
    }
}
