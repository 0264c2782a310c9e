/*
 * Immutable notification that one circle was added or deleted. It pairs the CircleEntity with an
 * ADD or DELETE Type so that receivers can update their lists.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

/**
 * 圈子增删通告
 */
public class CircleChangeNotify {

    public enum Type {
        ADD, DELETE
    }

    private final CircleEntity circle;
    private final Type type;

    public CircleChangeNotify(CircleEntity circle, Type type) {
        this.circle = circle;
        this.type = type;
    }

    public CircleEntity getCircle() {
        return circle;
    }

    public Type getType() {
        return type;
    }
}
