/*
 * Mutable bean naming an item to delete by its String id and file id, with an int type code. The
 * fields are stored and read without checks.
 */
package com.dravivan.sdklib.yueyunsdk.classes.entities;

public class InformationDelEntity {
    private String fileId;
    private String id;
    private int type;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
