/*
 * Builds server URLs from one host string and runs asynchronous GET requests on a shared OkHttp
 * client, delivering every outcome to a ResultCallback on the main thread through a Handler. A
 * malformed URL, a network error, a non-2xx status and a failed body read all go through
 * postFailure, which logs the error and posts onFailure. Success posts the body text. Callers may
 * pass a null callback.
 */
package com.dravivan.commonlibs.utils;

import android.os.Handler;
import android.os.Looper;

import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @brief 业务服务器的HTTP接口地址和GET请求
 * @details 主机取文件服务器地址(YueyunConfigs.FILE_SERVER_IP, 可由资源 server_address 配置),
 * 图片和视频在文件下载端口28112, 页面和业务接口在网页端口18121。回调在主线程。
 */
public class OkHttpUtils {

    /**
     * Read once at class load, when the host constants below are built from it; assigning ipText
     * later leaves those URLs unchanged.
     */
    public static String ipText = YueyunConfigs.FILE_SERVER_IP;

    /**
     * Fixed at class load from ipText; every file download URL below starts with this host and
     * port.
     */
    private static final String FILE_HOST = "http://" + ipText + ":28112";
    private static final String WEB_HOST = "http://" + ipText + ":18121";

    /** 原图, 后接文件id */
    public static String getPhotoUrls = FILE_HOST + "/file/downLoad?ft=1&u=2&fid=";
    /** 缩略图, 后接文件id */
    public static String getPhotoUrlZoom = FILE_HOST + "/file/downLoad?ft=1&u=2&zoom=1&fid=";
    /** 视频, 后接文件名 */
    public static String getVideoUrl = FILE_HOST + "/file/downLoad?ft=3&u=2&fid=";

    /** 启动页广告, 后接产品id */
    public static String getAdvertisingString = WEB_HOST + "/bmsWeb/advert?proId=";
    /** 客服电话 */
    public static String getPhoneNumber = WEB_HOST + "/bmsWeb/servicePhone";
    /** 学校定制模块, 后接学校id和 "&use=" 位置 */
    public static String getCustomURL = WEB_HOST + "/bmsWeb/custom?schId=";
    /** 班级信息流模块, 后接产品id和 "&use=" 位置 */
    public static String getClassInfoFlowURL = WEB_HOST + "/bmsWeb/infoFlow?proId=";

    /**
     * Fixed pages on the web port; the fields are public and not final, so any caller can
     * overwrite them for the whole process.
     */
    public static String getClassHelp = WEB_HOST + "/bmsWeb/html/classHelp.html";
    public static String getCommonProblem = WEB_HOST + "/bmsWeb/html/commonProblem.html";
    /** 成长足迹分享页, 后接 "recordId=..." */
    public static String growingPathUrl = WEB_HOST + "/bmsWeb/html/growingPath.html?";
    public static String joinAnniversary = WEB_HOST + "/bmsWeb/html/anniversary.html";
    public static String schoolApplyUrl = WEB_HOST + "/bmsWeb/html/schoolApply.html";
    public static String userProtocolUrl = WEB_HOST + "/bmsWeb/html/userProtocol.html";

    /**
     * One client serves all calls so connections and threads are pooled; connecting gives up after
     * 10 s and waiting for data after 15 s.
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread OkHttp finishes
     * on.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /** 请求结果 */
    public abstract static class ResultCallback<T> {
        /**
         * Runs on the main thread with the body text, which is "" when the response has no body.
         */
        public abstract void onSuccess(T response);

        public abstract void onFailure(Exception e);
    }

    /**
     * 异步GET, 应答码2xx时以应答文本回调 onSuccess, 其余和网络错误回调 onFailure
     */
    public static void get(String url, final ResultCallback<String> callback) {
        Request request;
        try {
            // url() throws IllegalArgumentException for a string that isn't an http or https URL;
            // it is reported through a posted onFailure, not thrown to the caller.
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            postFailure(callback, e);
            return;
        }
        // enqueue runs the call on OkHttp's dispatcher threads, so both methods below run there
        // and never on main.
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // isSuccessful means a status from 200 to 299; a 404, for example, becomes
                    // IOException "HTTP 404 <url>" and reaches onFailure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + call.request().url());
                    }
                    // string() reads the whole body here on the background thread, so onSuccess
                    // gets finished text; a read failure throws IOException, which the catch below
                    // handles.
                    final String body = response.body() == null ? "" : response.body().string();
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(body);
                            }
                        }
                    });
                } catch (IOException e) {
                    postFailure(callback, e);
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // thrown status error.
                    response.close();
                }
            }
        });
    }

    private static void postFailure(final ResultCallback<String> callback, final Exception e) {
        // Logged before posting, so the error is recorded even with a null callback.
        YLog.e(e);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }
}
