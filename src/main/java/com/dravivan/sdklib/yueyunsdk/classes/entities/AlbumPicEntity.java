/*
 * Mutable record of one picture in an album. It extends FileParam and adds the album id, the
 * publisher's user id, a long timestamp and the class id. It has plain accessors and no checks.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

public class AlbumPicEntity extends FileParam {
    private String albumId;
    /**
     * Holds a user id as an int, 0 until set.
     */
    private int publisher;
    private long timestamp;
    /**
     * Ties the picture to one class by its int id.
     */
    private int classId;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public int getPublisher() {
        return publisher;
    }

    public void setPublisher(int publisher) {
        this.publisher = publisher;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }
}
