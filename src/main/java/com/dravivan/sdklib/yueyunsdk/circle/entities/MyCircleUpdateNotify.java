/*
 * Immutable notification that one of the current user's circles changed. It carries the updated
 * CircleEntity.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

/**
 * 我的圈子更新通告
 */
public class MyCircleUpdateNotify {

    private final CircleEntity circle;

    public MyCircleUpdateNotify(CircleEntity circle) {
        this.circle = circle;
    }

    public CircleEntity getCircle() {
        return circle;
    }
}
