/*
 * Notification that pairs a class info entry with whether it was added, updated or deleted. The
 * entry may be any ClassInfoEntity subclass, told apart by getInfoType.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

/**
 * 班级信息流变更通知
 */
public class ClassInfoChangeNotify {
    public enum Type {
        ADD, UPDATE, DELETE
    }

    private Type type;
    private ClassInfoEntity infoEntity;

    public ClassInfoChangeNotify(Type type, ClassInfoEntity infoEntity) {
        this.type = type;
        this.infoEntity = infoEntity;
    }

    public Type getType() {
        return type;
    }

    public ClassInfoEntity getInfoEntity() {
        return infoEntity;
    }
}
