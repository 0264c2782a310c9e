/*
 * Shows the web page given by the "url" intent extra, under a title bar taken from the "title"
 * extra, with a progress bar, an offline panel and a reload control. A "from" extra adds a
 * right-hand publish or edit action that finishes with RESULT_OK; the edit case also returns the
 * "position" extra. The WebView client loads every link itself and adds an "iid" header for one
 * host. Failed loads are replaced with the offline panel or a local error page. The back key walks
 * web history before leaving the screen.
 */
package com.dravivan.org.homepage;

import android.app.Activity;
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

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private TitleModule titlemodule;
    /**
     * Last error code from onReceivedError, reset to 0 by the reload control.
     */
    private int loadErrorCode;
    private View noNetConnectivity;
    private View tvReload;
    private View tvLoading;
    private ProgressBar webProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webProgress = (ProgressBar) findViewById(R.id.web_progress);
        noNetConnectivity = findViewById(R.id.no_net_connectivity);
        tvReload = findViewById(R.id.tv_reload);
        // Reload clears the current view and shows the progress bar again so onProgressChanged
        // resumes updating it; it also resets the error code.
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.clearView();
                webView.reload();
                webProgress.setVisibility(View.VISIBLE);
                loadErrorCode = 0;
            }
        });
        tvLoading = findViewById(R.id.tv_loading);
        tvLoading.setVisibility(View.GONE);

        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setActionTitle(getIntent().getStringExtra("title"));
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String from = getIntent().getStringExtra("from");
        if (from != null) {
            if (from.equals("FROM_PUBLISH_EDIT")) {
                titlemodule.showActionRightText(true);
                titlemodule.setActionRightText(getString(R.string.publish));
                titlemodule.setRightEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }
            if (from.equals("FROM_PUBLISH_EDIT_DRAFTS")) {
                titlemodule.showActionRightText(true);
                titlemodule.setActionRightText(getString(R.string.edit));
                titlemodule.setRightEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Defaults to -1 when the caller gave no position, and that value is still
                        // returned.
                        int position = getIntent().getIntExtra("position", -1);
                        intent.putExtra("position", position);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }

        // initWebParams assigns webView, so it must run before loadUrl.
        initWebParams();
        webView.loadUrl(getIntent().getStringExtra("url"));


    }

    private void initWebParams() {
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists, even an expired one, and
        // goes to the network only when there is none.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                String host = Uri.parse(url).getHost();
                // The "iid" header, holding the id from the auth service's getSelfId, is added
                // only when the link's host matches OkHttpUtils.ipText, ignoring case; links to
                // other hosts load with no extra headers.
                if (host != null && host.equalsIgnoreCase(OkHttpUtils.ipText)) {
                    extraHeaders.put("iid", String.valueOf(YueyunClient.getAuthService().getSelfId()));
                }
                view.loadUrl(url, extraHeaders);
                // Returning true tells the WebView the load was handled here, so it does not load
                // the URL a second time.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, final int errorCode, final String description, final String failingUrl) {
                loadErrorCode = errorCode;
                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo mobiNetinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // The offline panel is shown only when neither mobile nor Wi-Fi reports connected;
                // a null NetworkInfo counts as not connected.
                if((mobiNetinfo == null || !mobiNetinfo.isConnected()) && (wifiNetinfo == null || !wifiNetinfo.isConnected())) {
                    noNetConnectivity.setVisibility(View.VISIBLE);
                } else {
                    // With a connection, a missing file gets an inline HTML message, and every
                    // other error loads the bundled asset error page.
                    if (errorCode == WebViewClient.ERROR_FILE_NOT_FOUND) {
                        view.loadData("<html><body><h1>Page not find!</h1></body></html>","text/html","UTF-8");
                    } else {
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
                // A load with no error leaves loadErrorCode at 0, so the panel is hidden.
                // WebViewClient error codes are negative, so after any error the panel stays until
                // the reload control resets the code.
                if (loadErrorCode >= 0) {
                    noNetConnectivity.setVisibility(View.GONE);
                }
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is updated only while it is visible; it is hidden at 100 and shown again
                // only by the reload control.
                if (webProgress.getVisibility() == View.VISIBLE) {
                    webProgress.setProgress(newProgress);
                    if (newProgress == 100) {
                        webProgress.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * The decor views are removed before super.onDestroy, and the WebView is then cleared and
     * destroyed; the null check covers a webView that was never assigned.
     */
    @Override
    protected void onDestroy() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.onDestroy();
        if (this.webView != null) {
            this.webView.removeAllViews();
            this.webView.clearCache(true);
            this.webView.clearFormData();
            this.webView.clearHistory();
            this.webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the page history while there is any, and only otherwise falls through
        // to the activity's default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
