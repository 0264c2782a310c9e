/* Replacement of the X5 web view: progress and title callbacks, handed on from android.webkit.WebChromeClient. */
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
