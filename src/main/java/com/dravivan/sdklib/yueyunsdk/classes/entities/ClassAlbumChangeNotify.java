/*
 * Notification that pairs an album with whether it was newly created or had its data changed. Both
 * values are set by the constructor and can only be read afterwards.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

/**
 * 班级相册变更通知
 */
public class ClassAlbumChangeNotify {
    public enum Type {
        TYPE_CREATE, TYPE_DATA_CHANGE
    }

    private Type type;
    private ClassAlbumEntity albumEntity;

    public ClassAlbumChangeNotify(Type type, ClassAlbumEntity albumEntity) {
        this.type = type;
        this.albumEntity = albumEntity;
    }

    public Type getType() {
        return type;
    }

    public ClassAlbumEntity getAlbumEntity() {
        return albumEntity;
    }
}
