/*
 * Result of one page of pictures from a single album: the paging direction, the album id, the
 * pictures and an error code. The fields are not final, but with no setters they do not change
 * after construction. The list is stored as the reference passed in, not copied.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import java.util.List;

/**
 * 一个相册的图片列表回调: pictures of one album from one page request
 */
public class AlbumPicListCallback {
    /**
     * TYPE_UP or TYPE_DOWN tells receivers which end of the picture list this page belongs at.
     */
    public enum RefreshType {
        TYPE_UP, TYPE_DOWN
    }

    private RefreshType refreshType;
    private String albumId;
    private List<AlbumPicEntity> data;
    private int errorCode;

    public AlbumPicListCallback(RefreshType refreshType, String albumId, List<AlbumPicEntity> data, int errorCode) {
        this.refreshType = refreshType;
        this.albumId = albumId;
        this.data = data;
        this.errorCode = errorCode;
    }

    public RefreshType getRefreshType() {
        return refreshType;
    }

    public List<AlbumPicEntity> getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
