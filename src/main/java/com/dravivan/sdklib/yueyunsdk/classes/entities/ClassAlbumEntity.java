/*
 * Mutable bean for one class album: its name, cover, owning class, publisher, timestamp and the
 * list of pictures in it.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

import java.util.ArrayList;
import java.util.List;

public class ClassAlbumEntity {
    private String albumName;
    private int classId;
    private String cover;
    /**
     * Starts as an empty list, so a newly built album can be iterated without a null check;
     * setFiles can still replace it with null.
     */
    private List<AlbumPicEntity> files = new ArrayList<>();
    private String id;
    private int publisher;
    private long timestamp;

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Returns the live list, so adding to it changes this album directly.
     */
    public List<AlbumPicEntity> getFiles() {
        return files;
    }

    /**
     * Stores the caller's list reference as it is, without copying.
     */
    public void setFiles(List<AlbumPicEntity> files) {
        this.files = files;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
