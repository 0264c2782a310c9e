/*
 * Immutable notification that one collection (favorite) entry was added or deleted. It pairs the
 * CollectionEntity with an ADD or DELETE Type.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

/**
 * 收藏增删通告
 */
public class CollectionChangeNotify {

    public enum Type {
        ADD, DELETE
    }

    private final CollectionEntity entity;
    private final Type type;

    public CollectionChangeNotify(CollectionEntity entity, Type type) {
        this.entity = entity;
        this.type = type;
    }

    public CollectionEntity getEntity() {
        return entity;
    }

    public Type getType() {
        return type;
    }
}
