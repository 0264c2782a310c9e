/*
 * Bean for one album with an id, a display name, a cover path and a picture count; equality and
 * hash depend on albumId alone.
 */
package com.dravivan.commonlibs.image.photochooser;

/**
 * 相册: 媒体库里的一个图片目录(BUCKET_ID), 以id判断是否同一相册
 */
public class Album {

    private String albumId;
    private String name;
    private String coverPath;
    private int picCount;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getPicCount() {
        return picCount;
    }

    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }

    @Override
    public boolean equals(Object o) {
        // Name, cover and count are ignored, so two entries with the same albumId count as one in
        // sets and maps.
        return o instanceof Album && albumId != null && albumId.equals(((Album) o).albumId);
    }

    @Override
    public int hashCode() {
        return albumId == null ? 0 : albumId.hashCode();
    }
}
