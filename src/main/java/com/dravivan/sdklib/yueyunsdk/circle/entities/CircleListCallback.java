/*
 * Immutable result of one page of circle-list loading. It carries the circles added, the user they
 * belong to, the raw request type, whether the page came from paging up or down, and an error
 * code. getCircleType turns the raw type into a CircleType, and the list is stored as the
 * reference passed in, not copied.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

import java.util.List;

/**
 * 圈子列表的回调结果; 请求类型 2 为个人分享列表, 其余为圈子列表
 */
public class CircleListCallback {

    /**
     * Tells receivers which way the page was loaded, so that they can add the new items at the
     * right end of the list.
     */
    public enum RefreshType {
        TYPE_UP, TYPE_DOWN
    }

    public enum CircleType {
        TYPE_CIRCLE, TYPE_PERSONAL
    }

    private final List<CircleEntity> addCircles;
    private final int userId;
    /**
     * The raw request type. getCircleType is the only code here that reads its value.
     */
    private final int type;
    private final RefreshType refreshType;
    private final int errorCode;

    public CircleListCallback(List<CircleEntity> addCircles, int userId, int type, RefreshType refreshType, int errorCode) {
        this.addCircles = addCircles;
        this.userId = userId;
        this.type = type;
        this.refreshType = refreshType;
        this.errorCode = errorCode;
    }

    public List<CircleEntity> getAddCircles() {
        return addCircles;
    }

    public int getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

    public RefreshType getRefreshType() {
        return refreshType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public CircleType getCircleType() {
        // Only request type 2 maps to TYPE_PERSONAL; every other value, such as 0, 1 or 3, maps to
        // TYPE_CIRCLE.
        return type == 2 ? CircleType.TYPE_PERSONAL : CircleType.TYPE_CIRCLE;
    }
}
