/*
 * Carries one page of GrowingAlbumEntity results with its page kind and error code. Unlike the
 * class list callbacks, it holds no class id.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import java.util.List;

/**
 * 成长轨迹列表回调
 */
public class GrowingPathCallback {
    public enum RefreshType {
        TYPE_UP, TYPE_DOWN
    }

    private List<GrowingAlbumEntity> list;
    private RefreshType refreshType;
    private int errorCode;

    public GrowingPathCallback(List<GrowingAlbumEntity> list, RefreshType refreshType, int errorCode) {
        this.list = list;
        this.refreshType = refreshType;
        this.errorCode = errorCode;
    }

    /**
     * Returns the stored list reference, not a copy.
     */
    public List<GrowingAlbumEntity> getList() {
        return list;
    }

    public RefreshType getRefreshType() {
        return refreshType;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
