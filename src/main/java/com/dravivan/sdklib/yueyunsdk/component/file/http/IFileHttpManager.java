/*
 * Transfers are keyed by fileId. The same id is used to ask isDownloading, to attach further
 * listeners with addCallback or registerObserver, and to cancelRequest. Progress and completion
 * arrive through the FHttpProgressor and FHttpCallback passed in.
 */
package com.dravivan.sdklib.yueyunsdk.component.file.http;

/**
 * 文件HTTP传输: downloads and uploads over the HTTP file URLs of HttpFileUrlHelper.
 */
public interface IFileHttpManager {

    boolean isDownloading(String fileId);

    /**
     * @param needReplace download again even if the file is there or was not found before
     */
    void download(String fileId, String savePath, String fileUrl, FHttpProgressor progressor,
                  FHttpCallback callback, boolean needReplace);

    /**
     * Same as the six-argument download without needReplace. The value used in its place is up to
     * the implementation.
     */
    void download(String fileId, String savePath, String fileUrl, FHttpProgressor progressor,
                  FHttpCallback callback);

    void upload(String fileId, String filePath, String url, FHttpProgressor progressor,
                FHttpCallback callback);

    void addCallback(String fileId, FHttpProgressor progressor, FHttpCallback callback);

    void registerObserver(String fileId, FHttpProgressor httpProgressor, FHttpCallback httpCallback);

    void cancelRequest(String fileId);
}
