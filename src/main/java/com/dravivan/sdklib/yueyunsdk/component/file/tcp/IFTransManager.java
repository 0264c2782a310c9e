/*
 * Uploads are tracked by fileId alone, while downloads are tracked by fileId together with
 * fileType, so one file can be downloaded separately per type. download and upload return one int
 * that is either a request sequence or an error code. Progress and end events go to the
 * FTransObserver passed in.
 */
package com.dravivan.sdklib.yueyunsdk.component.file.tcp;

/**
 * 文件TCP传输管理: uploads and downloads through the file server.
 */
public interface IFTransManager {

    boolean isDownloading(String fileId, int fileType);

    boolean isDownloadError(String fileId, int fileType);

    boolean isUploading(String fileId);

    boolean isUploadError(String fileId);

    /** @return the request sequence, or an error code (10011 no file id, 10012 already local, -1001, -1008) */
    int download(String fileId, String fileCategory, int fileType, String filePath, FTransObserver observer);

    /** @return the request sequence, or -1001 when the file is already being uploaded */
    int upload(String fileId, String fileCategory, int type, String filePath, FTransObserver observer);

    void delelteOneSuccessTask(String filePath);

    void delelteTasksByFileCategory(String fileCategory);

    /** @return 0..100, or 101 when the file is not being transferred */
    int getProgress(String fileId, int fileType);
}
