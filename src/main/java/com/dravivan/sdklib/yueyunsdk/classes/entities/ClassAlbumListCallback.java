/*
 * Carries one page of ClassAlbumEntity results with its class id, page kind and error code. The
 * refresh type is readable, so a receiver can tell a first page from a later one.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import java.util.List;

/**
 * 一页班级内容列表的回调 (ClassAlbumEntity): TYPE_UP is the first page, TYPE_DOWN a later one
 */
public class ClassAlbumListCallback {
    public enum RefreshType {
        TYPE_UP, TYPE_DOWN
    }

    private List<ClassAlbumEntity> list;
    private int classId;
    private RefreshType refreshType;
    private int errorCode;

    public ClassAlbumListCallback(List<ClassAlbumEntity> list, int classId, RefreshType refreshType, int errorCode) {
        this.list = list;
        this.classId = classId;
        this.refreshType = refreshType;
        this.errorCode = errorCode;
    }

    /**
     * Returns the stored list itself; if null was passed in, null comes back.
     */
    public List<ClassAlbumEntity> getAddAlbums() {
        return list;
    }

    public RefreshType getRefreshType() {
        return refreshType;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
