/*
 * Immutable notification that a given user's circle changed. It carries the updated CircleEntity
 * and that user's id.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

/**
 * 某用户圈子更新通告
 */
public class UserCircleUpdateNotify {

    private final CircleEntity circle;
    private final int userId;

    public UserCircleUpdateNotify(CircleEntity circle, int userId) {
        this.circle = circle;
        this.userId = userId;
    }

    public CircleEntity getCircle() {
        return circle;
    }

    public int getUserId() {
        return userId;
    }
}
