/*
 * Immutable result of an article search: the matching articles and an error code. The list is
 * stored as the reference passed in, not copied.
 */
package com.dravivan.sdklib.yueyunsdk.artical.entities;

import java.util.List;

/**
 * 文章搜索的回调结果
 */
public class ArticleSearchCallback {

    private final List<Artical> articals;
    private final int errorCode;

    public ArticleSearchCallback(List<Artical> articals, int errorCode) {
        this.articals = articals;
        this.errorCode = errorCode;
    }

    public List<Artical> getArticals() {
        return articals;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
