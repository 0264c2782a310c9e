/*
 * Immutable result of one page of circle comments. It carries the circle id, an error code, the
 * paging direction and the comments returned. The list is stored as the reference passed in, not
 * copied.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

import java.util.List;

/**
 * 圈子评论列表的回调结果
 */
public class CommentListCallback {

    /**
     * Uses the names REFRESH_UP and REFRESH_DOWN, unlike the TYPE_UP and TYPE_DOWN enums in the
     * other list callbacks, so the two kinds of enum cannot be swapped for each other.
     */
    public enum RefreshType {
        REFRESH_UP, REFRESH_DOWN
    }

    private final String circleId;
    private final int errorCode;
    private final RefreshType type;
    private final List<ShareComment> addComments;

    public CommentListCallback(String circleId, int errorCode, RefreshType type, List<ShareComment> addComments) {
        this.circleId = circleId;
        this.errorCode = errorCode;
        this.type = type;
        this.addComments = addComments;
    }

    public String getCircleId() {
        return circleId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public RefreshType getType() {
        return type;
    }

    public List<ShareComment> getAddComments() {
        return addComments;
    }
}
