/*
 * Holds one file transfer task. It records the file, its path and category, the transfer
 * direction, the status, the progress and the id the server later assigns to an upload. It has
 * getters and setters with no checks: each field keeps exactly what its setter received. The only
 * default is realUploadfileId, which starts as an empty string while every other reference field
 * starts as null and every number as 0. toString lists every field as name=value in one line.
 */
package com.dravivan.sdklib.component.filetcp.entities;

/**
 * One row of the file transfer task table (FTransTaskTable): what is moved, by whom, and how far.
 */
public class FTransTaskEntity {
    /** Client-side file id (upload task id) or the server's file id (download). */
    private String fileId;
    /**
     * An int stored and returned unchanged; it defaults to 0.
     */
    private int iid;
    private String filePath;
    /** Caller's category ("1", "2", "3"...), used to delete a category's tasks together. */
    private String fileCategory;
    /**
     * An int code stored as given; nothing here limits its range.
     */
    private int fileType;
    /** FTransTaskType: 1 upload, 2 continued upload, 3 download. */
    private int transferType;
    /** FTransTaskStatus value. */
    private int transferStatus;
    /** The downloaded original picture is also cut into its thumbnail. */
    private boolean isNeedThumbRename;
    /**
     * Stored as given; no bound is enforced here.
     */
    private int progress;
    /** File id that the server gave an upload; "" until known. */
    private String realUploadfileId = "";

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getIid() {
        return iid;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileCategory() {
        return fileCategory;
    }

    public void setFileCategory(String fileCategory) {
        this.fileCategory = fileCategory;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getTransferType() {
        return transferType;
    }

    public void setTransferType(int transferType) {
        this.transferType = transferType;
    }

    public int getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(int transferStatus) {
        this.transferStatus = transferStatus;
    }

    /**
     * Returns the isNeedThumbRename flag even though the getter has a different name; it pairs
     * with setIsNeedThumbRename.
     */
    public boolean isDownloadThumbReturnSrc() {
        return isNeedThumbRename;
    }

    public void setIsNeedThumbRename(boolean isNeedThumbRename) {
        this.isNeedThumbRename = isNeedThumbRename;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getRealUploadfileId() {
        return realUploadfileId;
    }

    public void setRealUploadfileId(String realUploadfileId) {
        this.realUploadfileId = realUploadfileId;
    }

    @Override
    public String toString() {
        // Null fields print as the text null because string concatenation is used.
        return "fileId=" + fileId + " iid=" + iid + " filePath=" + filePath + " fileCategory="
                + fileCategory + " fileType=" + fileType + " transferType=" + transferType
                + " transferStatus=" + transferStatus + " isNeedThumbRename=" + isNeedThumbRename
                + " progress=" + progress + " realUploadfileId=" + realUploadfileId;
    }
}
