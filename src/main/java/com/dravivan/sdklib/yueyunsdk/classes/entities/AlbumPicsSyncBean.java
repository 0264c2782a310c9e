/*
 * Parameter holder for an album picture sync request. The class id, album id and timestamp are
 * fixed by the constructor, and no setter exists to change them afterwards.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

/**
 * 相册图片同步请求的参数
 */
public class AlbumPicsSyncBean {
    private int classId;
    private String albumId;
    private long timestamp;

    public AlbumPicsSyncBean(int classId, String albumId, long timestamp) {
        this.classId = classId;
        this.albumId = albumId;
        this.timestamp = timestamp;
    }

    public int getClassId() {
        return classId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
