/*
 * Base record for one row in a cache-clearing list, with plain accessors.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

/**
 * 缓存清理列表中的一项: 显示名称, 占用大小(字节), 是否被选中
 */
public class CacheItem {

    private String displayName;
    /**
     * A long, so sizes above 2 GB fit.
     */
    private long fileSize;
    /**
     * Defaults to false, so rows start unselected.
     */
    private boolean selected;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
