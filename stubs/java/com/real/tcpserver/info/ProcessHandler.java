// Replacement (small, written from its callers) of the outside library's TCP file transfer task:
// what to move, and the events FilePool reports while it moves it.
package com.real.tcpserver.info;

/**
 * One file transfer for {@link com.real.thread.FilePool}. Events given to {@link #notify}:
 * 1 the server's file id is known (getFileId now holds it; arg2 the size), 2 progress (arg1 done,
 * arg2 total), 15 finished, 16 bad task (no address, path or id), 17 cannot connect,
 * 18 close failed, 19 the transfer broke off, 20 the file does not exist (local file for an
 * upload, server file for a download).
 */
public abstract class ProcessHandler {
    /** Transfer type (setUpLoadType) of a download; 1 is an upload, 2 continues an upload under the server's id. */
    public static final int DOWNLOAD = 3;

    private String filePath;
    private int iid;
    private String fileType;
    private int upLoadType;
    private int port;
    private String remoteIp;
    private String fileId;

    public abstract void notify(int notify, int arg1, int arg2);

    /** Network type; 0 means no network and the transfer is not tried. */
    public abstract int getNetwork();

    public abstract byte[] getPubKey();

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getIid() {
        return iid;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getUpLoadType() {
        return upLoadType;
    }

    public void setUpLoadType(int upLoadType) {
        this.upLoadType = upLoadType;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
