/*
 * Extends Artical with one long field, readTimeStamp, which stays 0 until set; all article data
 * comes from the superclass.
 */
package com.dravivan.sdklib.yueyunsdk.org.entities;

import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;

/**
 * 浏览历史: 文章及阅读时间
 */
public class BrowHistory extends Artical {

    private long readTimeStamp;

    public long getReadTimeStamp() {
        return readTimeStamp;
    }

    public void setReadTimeStamp(long readTimeStamp) {
        this.readTimeStamp = readTimeStamp;
    }
}
