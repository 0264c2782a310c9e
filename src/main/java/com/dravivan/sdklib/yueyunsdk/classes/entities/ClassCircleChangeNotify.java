/*
 * Notification that pairs a class circle entry with whether it was added, changed or deleted. The
 * constructor takes the entity first and the type second.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

/**
 * 班级圈变更通知
 */
public class ClassCircleChangeNotify {
    public enum Type {
        ADD, CHANGE, DELETE
    }

    private ClassCircleEntity circleEntity;
    private Type type;

    public ClassCircleChangeNotify(ClassCircleEntity circleEntity, Type type) {
        this.circleEntity = circleEntity;
        this.type = type;
    }

    public ClassCircleEntity getCircleEntity() {
        return circleEntity;
    }

    public Type getType() {
        return type;
    }
}
