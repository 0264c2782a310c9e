/*
 * Immutable result of one article-comment list request. It carries the article id, an error code
 * and the comments returned. The list is stored as the reference passed in, not copied, so changes
 * the caller makes to that list show through getData.
 */
package com.dravivan.sdklib.yueyunsdk.artical.entities;

import java.util.List;

/**
 * 文章评论列表的回调结果
 */
public class ArticleCommentListCallback {

    private final String articleId;
    /**
     * The class gives no meaning to particular codes; the code that builds this result sets them.
     */
    private final int errorCode;
    private final List<ArticalComment> data;

    public ArticleCommentListCallback(String articleId, int errorCode, List<ArticalComment> data) {
        this.articleId = articleId;
        this.errorCode = errorCode;
        this.data = data;
    }

    public String getArticleId() {
        return articleId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<ArticalComment> getData() {
        return data;
    }
}
