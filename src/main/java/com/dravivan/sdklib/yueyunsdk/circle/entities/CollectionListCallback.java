/*
 * Immutable result of one page of collection loading: an error code, the paging direction and the
 * entries returned. The list is stored as the reference passed in, not copied, and a null list is
 * kept as null.
 */
package com.dravivan.sdklib.yueyunsdk.circle.entities;

import java.util.List;

/**
 * 收藏列表的回调结果
 */
public class CollectionListCallback {

    /**
     * TYPE_UP or TYPE_DOWN tells receivers which end of their list the new entries belong at.
     */
    public enum RefreshType {
        TYPE_UP, TYPE_DOWN
    }

    private final int errorCode;
    private final RefreshType refreshType;
    private final List<CollectionEntity> collectionEntities;

    public CollectionListCallback(int errorCode, RefreshType refreshType, List<CollectionEntity> collectionEntities) {
        this.errorCode = errorCode;
        this.refreshType = refreshType;
        this.collectionEntities = collectionEntities;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public RefreshType getRefreshType() {
        return refreshType;
    }

    public List<CollectionEntity> getCollectionEntities() {
        return collectionEntities;
    }
}
