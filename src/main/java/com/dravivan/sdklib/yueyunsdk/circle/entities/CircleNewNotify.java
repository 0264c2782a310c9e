/*
 * Immutable notification that new circle content exists for the given user id.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

/**
 * 有新圈子的通告
 */
public class CircleNewNotify {

    private final int userId;

    public CircleNewNotify(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
