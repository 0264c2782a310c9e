/*
 * Tracks share-file transfers that are in progress and passes their status changes to registered
 * listeners. startDownload and startUpload put a ShareFile into an in-memory map keyed by its
 * transfer id, hand the transfer to the SDK transfer manager with one of two shared observers, and
 * store a status code through the org service. Each observer finds the file by the
 * FileTransferParam id, updates its status, progress and stored code, and drops the map entry on
 * success or failure. Every change reaches listeners through notifyData, which runs them on the
 * main thread.
 */
package com.dravivan.org.mvp.filesharetcp;

import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.constant.ErrorCode;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only one instance is ever created, through getInstance, so every caller shares the same
 * in-flight maps and listener list.
 */
public final class FileStatusControllerTcp {
    private static final String TAG = "FileStatusControllerTcp";
    /**
     * Downloads keyed by real file id. An entry lives from startDownload until the download
     * observer's success or failure callback removes it, and isDownloading reports exactly that
     * window.
     */
    private Map<String, ShareFile> fileDownloadMap = new HashMap<>();
    /**
     * Uploads keyed by init file id. The key stays the same even after onOtherEvent writes the
     * server-assigned real id onto the tracked file.
     */
    private Map<String, ShareFile> fileUploadMap = new HashMap<>();
    /**
     * Listeners are kept in registration order and iterated on the main thread by notifyData; an
     * ArrayList allows duplicates.
     */
    private List<ShareFileTransNotify> notifies = new ArrayList<>();
    private static FileStatusControllerTcp instance;

    /**
     * Creates the instance lazily on the first call; synchronized so that concurrent first calls
     * still share one instance.
     */
    public static synchronized FileStatusControllerTcp getInstance() {
        if (instance == null) {
            instance = new FileStatusControllerTcp();
        }
        return instance;
    }

    private FileStatusControllerTcp() {

    }

    /**
     * Registering the same listener twice makes it fire twice per change, and one unRegistNotify
     * call removes only one of those entries.
     */
    public void registNotify(ShareFileTransNotify notify) {
        notifies.add(notify);
    }

    public void unRegistNotify(ShareFileTransNotify notify) {
        notifies.remove(notify);
    }

    public boolean isUploading(ShareFile file) {
        return fileUploadMap.get(file.getInitFileId()) != null;
    }

    public boolean isDownloading(ShareFile file) {
        return fileDownloadMap.get(file.getRealFileId()) != null;
    }

    /**
     * The file is put in the map before download is called, so that observer callbacks for its id
     * can find it. The parent directories are created first so the transfer can write to
     * localPath; the result of mkdirs is not checked.
     */
    public void startDownload(ShareFile file) {
        fileDownloadMap.put(file.getRealFileId(), file);
        String localPath = file.getLocalPath();
        File localFile = new File(localPath);
        File parentFile = localFile.getParentFile();
        parentFile.mkdirs();
        YueyunClient.getFTransManager().download(file.getRealFileId(), "2", file.getFileType(), localPath, downloadObserver);
        // Status is set after the transfer has been requested, and listeners get a single
        // notification that carries the WAITING state.
        file.setStatus(ShareFile.ShareFileStatus.STATUS_WAITING);
        YueyunClient.getOrgService().updateStatusByRealId(file.getInitFileId(), 5);
        notifyData(file);
    }

    /**
     * The record is inserted through the org service before the upload is tracked and started, and
     * the file is tracked under its init id because the real id does not exist yet.
     */
    public void startUpload(ShareFile file) {
        YueyunClient.getOrgService().insertShareFile(file);
        String initFileId = file.getInitFileId();
        fileUploadMap.put(initFileId, file);
        YueyunClient.getFTransManager().upload(initFileId, "2", file.getFileType(), file.getLocalPath(), uploadObserver);
        file.setStatus(ShareFile.ShareFileStatus.STATUS_WAITING);
        YueyunClient.getOrgService().updateStatusByInitId(file.getInitFileId(), 5);
        notifyData(file);
    }

    /**
     * Shared observer for every download; param.getFileId() is matched against the real-id keys of
     * fileDownloadMap.
     */
    private FTransObserver downloadObserver = new FTransObserver() {
        @Override
        public void onSuccess(FileTransferParam param, int reason) {
            // remove both ends the tracking and returns the file; a null result means the id was
            // not started here or has already finished, so the callback is ignored.
            ShareFile file = fileDownloadMap.remove(param.getFileId());
            if (file == null) {
                return;
            }
            file.setStatus(ShareFile.ShareFileStatus.STATUS_SUCCESS);
            YueyunClient.getOrgService().updateStatusByRealId(param.getFileId(), 2);
            notifyData(file);
        }

        @Override
        public void onFailure(FileTransferParam param, int reason) {
            ShareFile file = fileDownloadMap.remove(param.getFileId());
            if (file == null) {
                return;
            }
            file.setStatus(ShareFile.ShareFileStatus.STATUS_FAILURE);
            YueyunClient.getOrgService().updateStatusByRealId(param.getFileId(), 3);
            notifyData(file);
        }

        @Override
        public void onCancel(FileTransferParam param, int reason) {

        }

        @Override
        public synchronized void onProgress(FileTransferParam param, long rate, long max) {
            ShareFile file = fileDownloadMap.get(param.getFileId());
            if (file == null) return;
            file.setStatus(ShareFile.ShareFileStatus.STATUS_GOING);
            YueyunClient.getOrgService().updateStatusByRealId(param.getFileId(), 4);
            file.setProgress((int) (rate * 100 / max));
            notifyData(file);
        }

        @Override
        public void onOtherEvent(FileTransferParam param, int event) {

        }
    };

    /**
     * Shared observer for every upload; param.getFileId() is matched against the init-id keys of
     * fileUploadMap.
     */
    private FTransObserver uploadObserver = new FTransObserver() {

        @Override
        public void onSuccess(FileTransferParam param, int reason) {
            // Success moves in two steps. UPLOAD_SUCCESS is reported at once, and SUCCESS follows
            // only when the reqShareFileUploadSucc callback returns error code 0; any other code
            // leaves the file at UPLOAD_SUCCESS.
            ShareFile shareFile = fileUploadMap.remove(param.getFileId());
            shareFile.setStatus(ShareFile.ShareFileStatus.STATUS_UPLOAD_SUCCESS);
            notifyData(shareFile);
            YueyunClient.getOrgService().updateStatusByInitId(param.getFileId(), 6);
            YueyunClient.getOrgService().reqShareFileUploadSucc(shareFile, new UICallback<UIData>() {
                @Override
                public void callback(UIData data) {
                    if (data.getErrorCode() != 0) {
                        return;
                    }
                    shareFile.setStatus(ShareFile.ShareFileStatus.STATUS_SUCCESS);
                    notifyData(shareFile);
                }
            });
        }

        @Override
        public void onFailure(FileTransferParam param, int reason) {
            ShareFile file = fileUploadMap.remove(param.getFileId());
            if (file == null) {
                return;
            }
            file.setStatus(ShareFile.ShareFileStatus.STATUS_FAILURE);
            YueyunClient.getOrgService().updateStatusByInitId(param.getFileId(), 3);
            notifyData(file);
        }

        @Override
        public void onCancel(FileTransferParam param, int reason) {

        }

        @Override
        public synchronized void onProgress(FileTransferParam param, long rate, long max) {
            String fileId = param.getFileId();
            ShareFile file = fileUploadMap.get(fileId);
            if (file == null)
            return;
            file.setStatus(ShareFile.ShareFileStatus.STATUS_GOING);
            YueyunClient.getOrgService().updateStatusByInitId(fileId, 4);
            // Same percentage as for downloads: rate 300 of max 1200 gives 25.
            int rate1 = (int) (rate * 100 / max);
            file.setProgress(rate1);
            notifyData(file);
        }

        @Override
        public void onOtherEvent(FileTransferParam param, int event) {
            // Only GET_FILE_ID_SUCCESS is handled, and the file stays tracked under its init id
            // afterwards.
            ShareFile file = fileUploadMap.get(param.getFileId());
            if (file == null) {
                return;
            }
            // the server has assigned the real file id for the uploaded file
            if (event == ErrorCode.GET_FILE_ID_SUCCESS) {
                // The real id is written onto the tracked file itself. The GET_UPLOAD_ID_SUCCESS
                // status goes only to a clone, which is stored and sent to listeners, so the
                // tracked file keeps its own status. If clone returns null, the real id is already
                // set but nothing is stored or notified.
                file.setRealFileId(param.getRealUploadfileId());
                ShareFile clone = (ShareFile) file.clone();
                if (clone == null) {
                    return;
                }
                clone.setStatus(ShareFile.ShareFileStatus.STATUS_GET_UPLOAD_ID_SUCCESS);
                YueyunClient.getOrgService().updateShareFileRealId(clone);
                notifyData(clone);
            }

        }
    };

    /**
     * The listener loop is posted to the main handler and runs later. Listeners therefore see the
     * ShareFile as it is at run time, not as it was when posted. synchronized covers only the post
     * call.
     */
    private synchronized void notifyData(final ShareFile file) {
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (ShareFileTransNotify notifyx : notifies) {
                    notifyx.onDataChange(file);
                }
            }
        });
    }

    /**
     * Builds a new list of tracked downloads whose org id and dir id equal the given directory's.
     * It returns an empty list when none match.
     */
    public List<ShareFile> getDownloadingFiles(ShareFileDir dir) {
        Collection<ShareFile> values = fileDownloadMap.values();
        List<ShareFile> shareFiles = new ArrayList<>();
        for (ShareFile shareFile : values) {
            if (shareFile.getOrgId().equals(dir.getOrgId()) && shareFile.getDirId().equals(dir.getId())) {
                shareFiles.add(shareFile);
            }
        }
        return shareFiles;
    }
}
