/*
 * Shows a web page in a WebView with a progress bar, a title bar and an offline panel. The "from"
 * extra decides the title bar's right action: publishing returns RESULT_OK, and editing from
 * drafts returns the position that was passed in. The WebViewClient adds an id header for one
 * host, replaces failed loads with a local error page or an offline panel, and uses loadErrorCode
 * to decide whether the panel is hidden once a page finishes. Back steps through the page history
 * before it leaves the screen, and onDestroy takes the WebView apart.
 */
package com.dravivan.org.articaledit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 预览功能
 */
@Deprecated
public class PublishPreviewActivity extends BaseActivity {

    /**
     * Progress is only updated while the bar is visible, so once it hides at 100 it stays hidden
     * until a reload shows it again.
     */
    private ProgressBar webProgress;    //加载进度条

    private WebView webView;

    /**
     * Holds 0 after a clean start or a reload, and the negative WebViewClient error code after a
     * failure, which onPageFinished checks.
     */
    private int loadErrorCode;    //记录网页错误状态码

    private TitleModule titlemodule;
    private View noNetConnectivity;
    private View tvReload;
    private View tvLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        webProgress = (ProgressBar) findViewById(R.id.web_progress);
        noNetConnectivity = findViewById(R.id.no_net_connectivity);
        tvReload = findViewById(R.id.tv_reload);
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reloading clears the old content, shows the bar again and resets the error code,
                // so the next finished load can hide the offline panel.
                webView.clearView();
                webView.reload();

                webProgress.setVisibility(View.VISIBLE);
                loadErrorCode = 0;

            }
        });

        tvLoading = findViewById(R.id.tv_loading);
        tvLoading.setVisibility(View.GONE);

        View titleContainer = findViewById(R.id.title_container);

        titlemodule = new TitleModule(titleContainer);

        titlemodule.showActionLeftIcon(true);
        titlemodule.setActionTitle(getIntent().getStringExtra("title"));
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String from = getIntent().getStringExtra("from");

        // Without a "from" extra the right action is never set up, and the screen only views the
        // page.
        if(from != null){

            if(from.equals("FROM_PUBLISH_EDIT")){        //发布长文
                titlemodule.showActionRightText(true);
                titlemodule.setActionRightText(getString(R.string.publish));
                titlemodule.setRightEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            if(from.equals(PublishEditDraftsActivity.FROM_PUBLISH_EDIT_DRAFTS)){
                titlemodule.showActionRightText(true);
                titlemodule.setActionRightText(getString(R.string.edit));
                titlemodule.setRightEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        // The position from the intent is returned unchanged, and -1 is sent when
                        // none was given.
                        intent.putExtra("position",getIntent().getIntExtra("position",-1));
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }
        }

        initWebParams();
        //加载页面
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    private void initWebParams() {
        webView = (WebView) findViewById(R.id.webview);

        WebSettings ws = webView.getSettings();

        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        //优先使用缓存中的网页
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        ws.setSupportZoom(true);
        //启用支持Javascript
        ws.setJavaScriptEnabled(true);

        ws.setAllowFileAccess(true); // 允许访问文件
        ws.setDomStorageEnabled(true);

        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        //将图片调整到适合WebView的大小
        ws.setLoadWithOverviewMode(true);


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Map<String, String> mapExtraHeaders = new HashMap<String, String>();

                //添加html平台需要的参数
                String host = Uri.parse(url).getHost();
                // The host is compared without regard to case, and the id header is added only for
                // the host in OkHttpUtils.ipText; other links load with no extra headers.
                if (host != null && host.equalsIgnoreCase(OkHttpUtils.ipText)) {
                    mapExtraHeaders.put("iid", String.valueOf(YueyunClient.getAuthService().getSelfId()));
                }

                view.loadUrl(url, mapExtraHeaders);
                // Returning true tells the WebView this method already loaded the link itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view,
                                        int errorCode, String description, String failingUrl) {
                // The code is recorded before any fallback loads, because the error pages also
                // finish loading and reach onPageFinished.
                loadErrorCode = errorCode;

                // 用来判断是否连接网络
                ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo mobNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // getNetworkInfo can return null on devices without mobile or Wi-Fi; a null info
                // counts as not connected.
                if ((mobNetInfo == null || !mobNetInfo.isConnected())
                        && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                    // unconnect network
                    noNetConnectivity.setVisibility(View.VISIBLE);
                } else {
                  // 用来判断是否直接访问页面
                  if (errorCode == WebViewClient.ERROR_FILE_NOT_FOUND) {
                      view.loadData("<html><body><h1>Page not find!</h1></body></html>",
                              "text/html", "UTF-8");
                  }else {
                      view.loadUrl("file:///android_asset/webview_error.html");
                  }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                tvLoading.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // WebViewClient error codes are negative, so after a failure the check fails and
                // the offline panel stays up until a reload resets the code.
                if (loadErrorCode >= 0) {
                    // 网页加载成功，隐藏错误界面
                    noNetConnectivity.setVisibility(View.GONE);
                }
            }
        });


        //加载进度
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (webProgress.getVisibility() == View.VISIBLE) {
                    webProgress.setProgress(newProgress);

                    // At 100 the bar hides, and later progress events are ignored because of the
                    // visibility check above.
                    if (newProgress == 100)
                        webProgress.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        // The decor views are removed before teardown, so the WebView has been taken out of the
        // window before its cache, form data and history are cleared and it is destroyed.
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and leaves the screen only when there is no
        // earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
