/*
 * Plain data holder for a new-article row: title, publisher name, a timestamp, an item type and a
 * list of file parameters, with getters and setters and a toString that prints every field.
 */
package com.dravivan.org.homepage;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.ArrayList;

public class NewArticleEntity {
    private String title;
    private String publishName;
    private long timestamp;
    private int itemType;

    /**
     * Starts as an empty list, so the getter returns a non-null list until setFileParams replaces
     * it.
     */
    private ArrayList<FileParam> mFileParams = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getPublishName() {
        return publishName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getItemType() {
        return itemType;
    }

    public ArrayList<FileParam> getFileParams() {
        return mFileParams;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPublishName(String publishName) {
        this.publishName = publishName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setFileParams(ArrayList<FileParam> fileParams) {
        // The given list is stored as is, without a copy, and a null argument replaces the default
        // empty list.
        mFileParams = fileParams;
    }

    @Override
    public String toString() {
        return "NewArticleEntity{" +
                "title='" + title + '\'' +
                ", publishName='" + publishName + '\'' +
                ", timestamp=" + timestamp +
                ", itemType=" + itemType +
                ", mFileParams=" + mFileParams +
                '}';
    }
}
