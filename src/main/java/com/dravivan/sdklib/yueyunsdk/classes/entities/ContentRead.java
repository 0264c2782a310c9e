/*
 * Mutable bean recording a read of one content item: the content's String id, the reader's int id
 * and an int type code. Each value is stored and returned as it is.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

public class ContentRead {
    private String contentID;
    private int readIID;
    private int type;

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public int getReadIID() {
        return readIID;
    }

    public void setReadIID(int readIID) {
        this.readIID = readIID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
