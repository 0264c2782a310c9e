/*
 * Runs file downloads and uploads over HTTP through one shared instance built by a static
 * initializer. A download or upload first registers its progressors and callbacks under the file
 * id, then records the id in fileIds, so concurrent requests for the same id share one transfer.
 * The transfer runs at once on the main thread, or is posted through HttpHandler. Downloads are
 * written to savePath plus ".tmp" and renamed on success; uploads post the file as a multipart
 * field through AsyncHttpClient. Completion goes through callback() and cancellation through
 * onCancel(), which clear the id's state and notify its listeners. Uploader and Downloader are
 * HttpURLConnection-based Runnables that report through the same callback and progress paths.
 */
package com.dravivan.sdklib.component.filehttp;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.yueyunsdk.common.constant.ErrorCode;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpCallback;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpProgressor;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpRspCallback;
import com.dravivan.sdklib.yueyunsdk.component.file.http.IFileHttpManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cz.msebera.android.httpclient.Header;

/**
 * Download, upload, callback, onCancel, addRequestHandle and cancelRequest lock on the instance.
 * isDownloading, addCallback and publishProgress take no lock of their own.
 */
public class FileHttpManager implements IFileHttpManager {
    public static final String TAG = FileHttpManager.class.getSimpleName();

    public static final int UPLOAD = 1;

    private static FileHttpManager instance;

    /**
     * Returns the single instance made at class load, so every caller shares the same listener
     * maps, in-flight list and HTTP client.
     */
    public static synchronized FileHttpManager getInstance() {
        return instance;
    }

    private FileHttpManager() {
        // mAsyncHttpClient is already set here even though it is declared below, because field
        // initializers run before the constructor body.
        mAsyncHttpClient.setMaxConnections(1);
        mAsyncHttpClient.setConnectTimeout(5000);

    }


    static {
        // The field initializers run inside this call, so handler is bound to the looper of
        // whichever thread first loads this class.
        instance = new FileHttpManager();
    }

    /**
     * Completion listeners per file id, deduplicated by equals in addCallback. callback() or
     * onCancel() removes an id's whole list.
     */
    private Map<String,
            List<FHttpCallback>> callbacks = new HashMap<>();

    /**
     * Progress listeners per file id, with duplicates allowed, so a progressor added twice gets
     * each update twice. callback() removes them but onCancel() does not.
     */
    private Map<String, List<FHttpProgressor>> progressors = new HashMap<>();

    /**
     * Ids with a transfer in flight, shared by downloads and uploads. An id is added before the
     * transfer starts and removed by callback() or onCancel().
     */
    private List<String> fileIds = new ArrayList<>();

    /**
     * Ids the server reported as missing: a 404, returnCode 14, an empty body or a missing temp
     * file. The class only adds to this list, so download calls for such an id return silently for
     * the life of the process unless needReplace is true.
     */
    private List<String> mNotExistList = new ArrayList<>();

    private HttpHandler handler = new HttpHandler();

    private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

    /**
     * Created lazily by addRequestHandle. One id can collect several handles, and cancelRequest
     * cancels them all together.
     */
    private Map<String, List<RequestHandle>> requestHandles;

    public static final byte CMD_FILE_DATA = (byte) 0xA2;
    public static final byte CMD_OPRATION = (byte) 0xA1;

    /**
     * Carries arguments across a Handler message in the order fileId, url, path. doUpload takes
     * path before url, so HttpHandler reorders them when it calls it.
     */
    class HandlerParam {
        public String fileId;
        public String url;
        public String path;

        public HandlerParam(String fileId,  String url, String path) {
            this.fileId = fileId;
            this.url = url;
            this.path = path;
        }
    }

    /**
     * Static, so it holds no manager reference and reaches the manager through getInstance() on
     * each message.
     */
    static class HttpHandler extends Handler {

        public static final int EVENT_HANDLE_UPLOAD = 101;

        public static final int EVENT_HANDLE_DOWNLOAD = 102;

        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            switch (msg.what) {
                case EVENT_HANDLE_UPLOAD:
                    HandlerParam para = (HandlerParam) msg.obj;
                    getInstance().doUpload(para.fileId, para.path, para.url);
                    break;
                case EVENT_HANDLE_DOWNLOAD:
                    HandlerParam paraDown = (HandlerParam) msg.obj;
                    getInstance().doDownload(paraDown.fileId,  paraDown.url, paraDown.path);
                    break;
            }
        }
    }

    @Override
    public boolean isDownloading(String fileId) {
        // Returns true for an upload in flight too, since both transfer kinds share fileIds.
        return fileIds.contains(fileId);
    }

    @Override
    public synchronized void download(String fileId, String savePath, String fileUrl,
                                      FHttpProgressor progressor, FHttpCallback callback, boolean needReplace) {
        // When storage is unavailable nothing is registered, so the callback passed in is never
        // invoked.
        if (!YFileUtils.isStorageAvailable()) {
            return;
        }
        // needReplace true bypasses both shortcuts: the missing-file block and the existing-file
        // success.
        if (mNotExistList.contains(fileId) && !needReplace) {
            return;
        }
        // A valid file already at savePath counts as success: the callback gets error code 0 at
        // once and no request is sent.
        if (YFileUtils.isFileValid(savePath) && !needReplace) {
            if(callback != null) {
                callback.callback(false, fileId, 0);
            }
            return;
        }
        addCallback(fileId, progressor, callback);
        // The id stays in fileIds until callback() or a cancel clears it. This makes one request
        // per id, however many callers there are.
        if (fileIds.contains(fileId))
            return;
        fileIds.add(fileId);
        // On the main thread the request starts directly. From any other thread it goes through
        // handler, so doDownload runs on the handler's looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doDownload(fileId, fileUrl, savePath);
        } else {
            handler.obtainMessage(HttpHandler.EVENT_HANDLE_DOWNLOAD,
                    new HandlerParam(fileId, fileUrl, savePath)).sendToTarget();
        }
    }

    /**
     * Behaves like the other overload with needReplace false, so both shortcuts always apply.
     */
    @Override
    public synchronized void download(String fileId, String savePath,
                                      String fileUrl, FHttpProgressor progressor, FHttpCallback callback) {
        if (!YFileUtils.isStorageAvailable()) {
            return;
        }
        if (mNotExistList.contains(fileId)) {
            return;
        }
        if (YFileUtils.isFileValid(savePath)) {
            if(callback != null) {
                callback.callback(false, fileId, 0);
            }
            return;
        }
        addCallback(fileId, progressor, callback);
        if (fileIds.contains(fileId))
            return;
        fileIds.add(fileId);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doDownload(fileId, fileUrl, savePath);
        } else {
            handler.obtainMessage(HttpHandler.EVENT_HANDLE_DOWNLOAD,
                    new HandlerParam(fileId, fileUrl, savePath))
                    .sendToTarget();
        }
    }

    private void doDownload(final String fileId,final String url, final String savePath) {
        // The response is written to this temp file, and savePath is touched only by the rename
        // after a successful check.
        String tmpPath  = savePath + ".tmp";

        // Plain names from getFileNameByRoute, used below for deleting by name rather than by full
        // route.
        final String fName = YFileUtils.getFileNameByRoute(tmpPath);//临时文件名
        final String fTargetName = YFileUtils.getFileNameByRoute(savePath);//目标文件名

        YLog.d(TAG, "download id=" + url);

        // These headers are set on the shared client rather than on this request, so they go out
        // with every later request it sends, uploads included.
        mAsyncHttpClient.addHeader("ua", "android");
        mAsyncHttpClient.addHeader("iid", String.valueOf(SdkProtocol.getSelfId()));
        // The handler streams the body into the temp file. The methods below decide from the
        // headers whether that file counts.
        RequestHandle requestHandle = mAsyncHttpClient.get(url, new FileAsyncHttpResponseHandler(
                YFileUtils.getFileByRoute(tmpPath)) {

            private String getFileId() {
                return fileId;
            }

            private String getFileName() {
                return fName;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {

                String fileId = getFileId();

                boolean ret = false;//为true表示下载失败
                // A 2xx status is not enough: a returnCode header of 14 or a Content-Length of "0"
                // or empty marks the download failed.
                for (int i = 0; i < headers.length; i++) {
                    Header header = headers[i];
                    if ("returnCode".equals(header.getName())) {
                        int returnCode = Integer.parseInt(header.getValue());
                        if (returnCode == 14) {//文件不存在
                            ret = true;
                            // Both the temp file and any previous target are deleted, so a stale
                            // copy does not pass the isFileValid check later.
                            YFileHelper.delFile(getFileName());
                            YFileHelper.delFile(fTargetName);
                            YLog.d(TAG, "onFailure:" + returnCode + " id=" + fileId);
                        }
                    } else if ("User-Agent".equals(header.getName())) {
                        String ua = header.getValue();
                    }
                    /**
                     * 无返回文件,服务器处理失败
                     */
                    if ("Content-Length".equals(header.getName())) {
                        if ("0".equals(header.getValue()) || TextUtils.isEmpty(header.getValue())) {
                            ret = true;
                            YLog.d(TAG, "onFailure: length = 0 id=" + fileId);
                        }
                    }
                }

                // Success needs no failure header and a valid temp file. For example, a 200 reply
                // with Content-Length 0 takes the else branch, adds the id to mNotExistList and
                // reports DOWNLOAD_FILE_NOT_EXIST.
                if (!ret && YFileUtils.isFileValid(tmpPath)) {
                    YFileUtils.renameFileByRoute(tmpPath, savePath);
                    FileHttpManager.this.callback(false, fileId, 0);
                } else {
                    mNotExistList.add(fileId);
                    FileHttpManager.this.callback(false, fileId, ErrorCode.DOWNLOAD_FILE_NOT_EXIST);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, File file) {
                YLog.d(TAG, "onFailure:" + statusCode + " id=" + fileId);
                // Only a 404 blocks later attempts. Other failure codes leave the id free to be
                // downloaded again.
                if (404 == statusCode) {
                    mNotExistList.add(getFileId());
                }
                // Removes the partial temp file by name before the listeners run.
                YFileHelper.delFile(getFileName());
                FileHttpManager.this.callback(false, getFileId(), ErrorCode.DOWNLOAD_FILE_ERROR);
            }


            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // The 1.0 factor makes the division floating point. For 512 of 2048 bytes this
                // gives 0.25 * 100 = 25, where long division alone would give 0.
                FileHttpManager.this.publishProgress(getFileId(), (int) (1.0 * bytesWritten / totalSize * 100));
            }

            @Override
            public void onCancel() {
                // Sends the library's cancel notice to the manager, which clears the id and tells
                // FHttpRspCallback listeners.
                FileHttpManager.this.onCancel(fileId);
            }
        });
        // Kept so cancelRequest can reach it. callback() or onCancel() drops it again when the
        // transfer ends.
        addRequestHandle(fileId, requestHandle);
    }

    @Override
    public synchronized void upload(String fileId, String filePath, String url, FHttpProgressor progressor, FHttpCallback callback) {
        // Unlike download, upload makes no storage, missing-file or existing-file checks; only the
        // in-flight check applies.
        addCallback(fileId, progressor, callback);
        if (fileIds.contains(fileId))
            return;
        fileIds.add(fileId);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doUpload(fileId, filePath, url);
        } else {
            // HandlerParam takes url before path, the reverse of this method's argument order.
            handler.obtainMessage(HttpHandler.EVENT_HANDLE_UPLOAD, new HandlerParam(fileId, url, filePath)).sendToTarget();
        }
    }

    private void doUpload(final String fileId, final String path, final String rurl) {
        try {
            RequestParams params = new RequestParams();
            YLog.d(TAG, "doUpload() path:" + path);
            File file = YFileUtils.getFileByRoute(path);
            // RequestParams.put with a File throws FileNotFoundException when the file is absent,
            // which the catch at the end handles.
            params.put("upload_file", file);
            YLog.d(TAG, "upload id =" + fileId);
            YLog.d(TAG, "file size = " + YFileHelper.getFileSize(fileId));
            RequestHandle requestHandle = mAsyncHttpClient.post(rurl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    YLog.d("onSuccess() statusCode =" + statusCode + " tmpFId=" + fileId);
                    // The upload flag is true so listeners shared by both transfer kinds can tell
                    // the results apart.
                    FileHttpManager.this.callback(true, fileId, 0);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    YLog.d("onFailure() statusCode =" + statusCode + " tmpFId=" + fileId);
                    FileHttpManager.this.callback(true, fileId, ErrorCode.UPLOAD_FILE_ERROR);
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    // Same floating-point percentage as for downloads, computed before super so
                    // the log and the listeners see the same value.
                    int progress = (int) (1.0 * bytesWritten / totalSize * 100);
                    YLog.d("onProgress(): " + progress + " tmpFId=" + fileId);
                    super.onProgress(bytesWritten, totalSize);
                    FileHttpManager.this.publishProgress(fileId, progress);
                }

                @Override
                public void onCancel() {
                    YLog.d("onCancel()");
                    FileHttpManager.this.onCancel(fileId);
                }
            });

            addRequestHandle(fileId, requestHandle);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Reporting through callback() also removes the id from fileIds, so a later upload
            // call for it starts a new request.
            FileHttpManager.this.callback(true, fileId, ErrorCode.UPLOAD_FILE_ERROR);
        }
    }

    @Override
    public void addCallback(String fileId, FHttpProgressor progressor,
                            FHttpCallback callback) {
        // Progressors are appended without a duplicate check; callbacks below are added only if
        // the list does not already contain them.
        if (progressor != null) {
            List<FHttpProgressor> progressLst = progressors.get(fileId);
            if (progressLst == null) {
                progressLst = new ArrayList<>();
                progressors.put(fileId, progressLst);
            }
            progressLst.add(progressor);
        }

        if (callback != null) {
            List<FHttpCallback> cbls = callbacks.get(fileId);
            if (cbls == null) {
                cbls = new ArrayList<>();
                callbacks.put(fileId, cbls);
            }
            if (!cbls.contains(callback)){
                cbls.add(callback);
            }
        }
    }

    @Override
    public void registerObserver(String fileId, FHttpProgressor httpProgressor, FHttpCallback httpCallback) {
        // Attaches listeners without starting a transfer. For an id with nothing in flight, they
        // wait until a later transfer for that id ends or is cancelled.
        addCallback(fileId, httpProgressor, httpCallback);
    }

    private synchronized void addRequestHandle(String fileId, RequestHandle requestHandle) {
        // The map exists only after the first request, which is why the other methods check
        // requestHandles for null.
        if (requestHandles == null) {
            requestHandles = new HashMap<>();
        }

        // A handle for a null id is not stored, so cancelRequest cannot reach it.
        if (fileId != null) {
            List<RequestHandle> handles = requestHandles.get(fileId);
            if (handles == null) {
                handles = new ArrayList<>();
                requestHandles.put(fileId, handles);
            }
            handles.add(requestHandle);
        }
    }

    @Override
    public synchronized void cancelRequest(String fileId) {
        if (requestHandles == null || fileId == null) return;
        List<RequestHandle> handles = requestHandles.get(fileId);
        if (handles == null) return;
        for (int i = 0; i < handles.size(); i++) {
            RequestHandle handle = handles.get(i);
            // cancel(true) may interrupt a running request. The map entry is left here and removed
            // by onCancel() or callback().
            if (handle != null) handle.cancel(true);
        }
    }

    private void publishProgress(String fileId, int progress) {
        // Runs on whatever thread reports progress, and only for listeners still registered for
        // this id.
        List<FHttpProgressor> ps = progressors.get(fileId);
        if (ps != null) {
            for (int i = 0; i < ps.size(); i++) {
                ps.get(i).publicProgress(fileId, progress);
            }
        }
    }

    /**
     * This ends a transfer, as onCancel ends a cancelled one. It clears progressors, the in-flight
     * id and the request handles before running the callbacks, so a callback can start a new
     * transfer for the same id.
     */
    private synchronized void callback(boolean upload, String fileId, int errorCode) {
        progressors.remove(fileId);
        fileIds.remove(fileId);
        if (requestHandles != null) requestHandles.remove(fileId);
        // The list is taken out of the map before it is walked, so a listener that registers again
        // for this id adds to a fresh list instead of the one being iterated.
        List<FHttpCallback> cbs = callbacks.remove(fileId);
        if (cbs != null) {
            for (int i = 0; i < cbs.size(); i++) {
                cbs.get(i).callback(upload, fileId, errorCode);
            }
        }
    }

    /**
     * Cancelling removes the handles, callbacks and the in-flight id, but its progressors stay
     * registered. After that, a new download or upload call for this id starts a new transfer.
     */
    private synchronized void onCancel(String fileId) {
        fileIds.remove(fileId);
        if (requestHandles != null) {
            requestHandles.remove(fileId);
        }
        List<FHttpCallback> cbs = callbacks.remove(fileId);
        if (cbs == null) return;
        for (int i = 0; i < cbs.size(); i++) {
            FHttpCallback cb = cbs.get(i);
            // Only FHttpRspCallback listeners are told about a cancel. Plain FHttpCallback
            // listeners are dropped without any call.
            if (cb instanceof FHttpRspCallback) {
                ((FHttpRspCallback)cb).onCancel(fileId);
            }
        }
    }

    /**
     * Builds a multipart POST by hand over HttpURLConnection and reports through the manager's
     * callback and publishProgress. It throttles progress with its own lastProgress.
     */
    class Uploader implements Runnable {

        private String fileId;

        private String rurl;

        private String path;

        private int lastProgress = 0;

        public Uploader(String fileId, String filePath, String url) {
            this.fileId = fileId;
            this.path = filePath;
            this.rurl = url;
        }

        @Override
        public void run() {
            // A fresh random boundary each run, so the delimiter is unlikely to occur inside the
            // file bytes.
            String boundary = "wjd_" + UUID.randomUUID().toString() + "_wjd";
            URL url = null;
            try {
                url = new URL(rurl);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }

            if (url == null) {
                return;
            }

            HttpURLConnection uc = null;
            try {
                uc = (HttpURLConnection)url.openConnection();
            } catch (IOException e) {
                FileHttpManager.this
                        .callback(true, fileId, ErrorCode.UPLOAD_FILE_ERROR);
                e.printStackTrace();
            }

            uc.setConnectTimeout(5000);
            /*
             * 设置接受数据
             */
            uc.setDoInput(true);
            /*
             * 设置数据输出流
             */
            uc.setDoOutput(true);

            uc.setUseCaches(false);
            // Chunked streaming sends the body in 1024-byte chunks, so the total length is not
            // needed before writing starts.
            uc.setChunkedStreamingMode(1024);

            /*
             * 上传数据方式必须要设置为post
             */
            try {
                uc.setRequestMethod("POST");
            } catch (ProtocolException e1) {
                e1.printStackTrace();
            }

            String acceptType = "text/html, application/xhtml+xml, image/jpeg,*/*";

            uc.setRequestProperty("Accept", acceptType);
            uc.setRequestProperty("Charset", "UTF-8");
            uc.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);

            if (Build.VERSION.SDK_INT > 13) {
                uc.setRequestProperty("Connection", "close");
            }
            DataOutputStream dos = null;
            FileInputStream fis = null;
            try {
                dos = new DataOutputStream(uc.getOutputStream());
                StringBuilder sb1 = new StringBuilder();
                // Part header: opening boundary, a form field named "f" whose filename is the full
                // path, and a content type line.
                sb1.append("--").append(boundary).append("\r\n");
                sb1.append("Content-Disposition:form-data; name=\"f\";");
                sb1.append("filename=\"").append(path).append("\"\r\n");
                sb1.append("Content-Type:image/*, video/*").append("\r\n");

                dos.writeBytes(sb1.toString());

                fis = new FileInputStream(YFileUtils.getFileByRoute(path));
                // The part's Content-Length comes from available(), written before the blank line
                // that ends the part headers.
                dos.writeBytes("Content-Length:" + fis.available() + "\r\n\r\n");

                byte[] buffer = new byte[1024];
                // total also comes from available() and is the denominator for the progress
                // percentage below.
                int total = fis.available(), len, count = 0;
                while ((len = fis.read(buffer)) != -1) {
                    dos.write(buffer, 0, len);
                    count += len;
                    // The 100L keeps the multiplication in long. For count 30,000,000, 30,000,000
                    // * 100 = 3,000,000,000, which would overflow int.
                    int perc = (int) (count * 100L / total);
                    // Progress goes out only when it rises by more than 4 points. Starting from 0,
                    // 5 is published, then next at 10 or above, so listeners see steps of at least
                    // 5.
                    if (perc > lastProgress + 4) {
                        publishProgress(fileId, perc);
                        lastProgress = perc;
                    }
                }

                // Ends the file part and writes the closing boundary, marked by the trailing "--".
                dos.writeBytes("\r\n");
                dos.writeBytes("--" + boundary + "--");
                dos.writeBytes("\r\n");
                dos.flush();
                // Only a 200 counts as success; any other status reports UPLOAD_FILE_ERROR.
                if (HttpURLConnection.HTTP_OK == uc.getResponseCode()) {
                    FileHttpManager.this.callback(true, fileId, 0);
                } else {
                    FileHttpManager.this.callback(true, fileId, ErrorCode.UPLOAD_FILE_ERROR);
                }
            } catch (IOException e) {
                FileHttpManager.this.callback(true, fileId, ErrorCode.UPLOAD_FILE_ERROR);
                e.printStackTrace();
            } finally {
                // The file stream, the output stream and the connection are each closed on every
                // exit from the try, whether or not it threw.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (uc != null) {
                    uc.disconnect();
                }
            }
        }
    }

    /**
     * 已废弃，利用asyncHttp处理。
     */
    @Deprecated
    class Downloader implements Runnable {
        private String fileId;
        private String rurl;
        private String path;

        /**
         * Tracks the last published percentage, so progress is throttled per Downloader instance.
         */
        private int lastProgress = 0;

        public Downloader(String fileId, String path, String url) {
            this.fileId = fileId;
            this.path = path;
            this.rurl = url;
        }

        @Override
        public void run() {

            URL url = null;
            try {
                url = new URL(rurl);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }

            if (url == null) {
                return;
            }

            HttpURLConnection uc = null;
            try {
                uc = (HttpURLConnection) url.openConnection();
            } catch (IOException e) {
                FileHttpManager.this.callback(false, fileId, ErrorCode.DOWNLOAD_FILE_ERROR);
                e.printStackTrace();
                return;
            }

            uc.setConnectTimeout(5000);
            /*
             * 设置接受数据
             */
            uc.setDoInput(true);
            /*
             * 设置数据输出流
             */
            uc.setDoOutput(true);

            uc.setUseCaches(false);
            try {
                uc.setRequestMethod("GET");
            } catch (ProtocolException e1) {
                e1.printStackTrace();
            }

            String acceptType = "text/html, application/xhtml+xml, image/jpeg,*/*";

            uc.setRequestProperty("Accept", acceptType);
            uc.setRequestProperty("Charset", "UTF-8");
            if (Build.VERSION.SDK_INT > 13) {
                uc.setRequestProperty("Connection", "close");
            }

            try {
                if (HttpURLConnection.HTTP_OK == uc.getResponseCode()) {
                    // A missing or non-numeric Content-Length reads as 0 and falls into the
                    // failure branch below.
                    int totalLen = uc.getHeaderFieldInt("Content-Length", 0);
                    YLog.protocolLog(fileId + "totalLen ============== > " + totalLen);
                    if (totalLen <= 0) {
                        int rcode = uc.getHeaderFieldInt("returnCode", 0);
                        YLog.protocolLog(fileId + "rcode ============== > " + rcode);
                        // returnCode 14 becomes DOWNLOAD_FILE_NOT_EXIST and blocks later attempts
                        // through mNotExistList; any other value, including a missing header read
                        // as 0, is a plain DOWNLOAD_FILE_ERROR.
                        int erc = rcode == 14 ? ErrorCode.DOWNLOAD_FILE_NOT_EXIST : ErrorCode.DOWNLOAD_FILE_ERROR;
                        if (rcode == 14) {
                            mNotExistList.add(fileId);
                        }
                        FileHttpManager.this.callback(false, fileId, erc);
                        return;
                    }

                    // The body goes to path plus ".tmp", and the rename below happens only when
                    // storeFile returns true.
                    boolean rs = storeFile(uc, uc.getInputStream(), totalLen);
                    if (rs) {//下载成功后，把临时文件重命名为目标文件
                        YFileUtils.renameFileByRoute(path + ".tmp", path);
                    }
                    FileHttpManager.this.callback(false, fileId, rs ? 0 : ErrorCode.DOWNLOAD_FILE_ERROR);
                } else {
                    FileHttpManager.this.callback(false, fileId, ErrorCode.DOWNLOAD_FILE_ERROR);
                }
            } catch (IOException e) {
                YLog.e(TAG, e);
                FileHttpManager.this.callback(false, fileId, ErrorCode.DOWNLOAD_FILE_ERROR);
            } finally {
                if (uc != null) {
                    uc.disconnect();
                }
            }
        }

        /**
         * Copies the stream into the temp file in 1024-byte reads and publishes throttled
         * progress. Returns false if writing, flushing or closing either stream fails.
         */
        private boolean storeFile(HttpURLConnection uc,
                                  InputStream inputStream, int totalLen) {
            if (inputStream == null) {
                return false;
            }
            boolean rs = true;
            FileOutputStream out = null;
            try {
                byte[] buffer = new byte[1024];
                int len = 0, count = 0;
                File file = YFileUtils.newFileByRoute(path + ".tmp");
                out = new FileOutputStream(file);
                while (true) {
                    // The loop ends on the first read that returns 0 or -1.
                    if ((len = inputStream.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                        count += len;
                        // The same long arithmetic and step throttle as Uploader, measured against
                        // the Content-Length from the header.
                        int perc = (int) (count * 100L / totalLen);
                        if (perc > lastProgress + 4) {
                            publishProgress(fileId, perc);
                            lastProgress = perc;
                        }
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                rs = false;
                e.printStackTrace();
            } finally {
                // A failed flush or close also sets rs to false, so a temp file that may be
                // incomplete is not renamed to the target.
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        rs = false;
                        e.printStackTrace();
                    }
                }

                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        rs = false;
                        e.printStackTrace();
                    }
                }
            }

            return rs;
        }
    }
}
