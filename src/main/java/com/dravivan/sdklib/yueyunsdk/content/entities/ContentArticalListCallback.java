/*
 * Immutable result of one article-list request: every field is final and set only in the
 * constructor. refreshType gives the direction of the refresh. The list is stored as given,
 * without a copy, so it can be null or can change if the sender changes it.
 */
package com.dravivan.sdklib.yueyunsdk.content.entities;

import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;

import java.util.List;

/**
 * 内容文章列表的回调结果
 */
public class ContentArticalListCallback {

    public enum RefreshType {
        REFRESH_UP, REFRESH_DOWN
    }

    private final int errorCode;
    private final RefreshType refreshType;
    private final List<ContentArtical> contents;

    public ContentArticalListCallback(int errorCode, RefreshType refreshType, List<ContentArtical> contents) {
        this.errorCode = errorCode;
        this.refreshType = refreshType;
        this.contents = contents;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public RefreshType getRefreshType() {
        return refreshType;
    }

    public List<ContentArtical> getContents() {
        return contents;
    }
}
