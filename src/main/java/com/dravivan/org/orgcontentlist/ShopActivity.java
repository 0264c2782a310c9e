/*
 * onCreate sets up the title bar with a back action. It then turns on JavaScript and opens
 * shop.html from the folder that holds the user protocol page.
 */
package com.dravivan.org.orgcontentlist;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.R;

/**
 * The mall page that some organisations link from their content list, from the web server's
 * html folder; links open inside the page.
 */
public class ShopActivity extends BaseActivity {

    private static final String SHOP_PAGE = "shop.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_ui);
        TitleModule title = new TitleModule(findViewById(R.id.title_container));
        title.initActionMode(true, false, true, false, false);
        title.setActionTitle(getString(R.string.org_shop));
        title.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.shop_web);
        // A WebView runs no JavaScript unless it is turned on here.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the pages that links load in this WebView.
        webView.setWebViewClient(new WebViewClient());
        // The pages of the web server sit in one html folder, the user protocol among them.
        String folder = OkHttpUtils.userProtocolUrl.substring(0, OkHttpUtils.userProtocolUrl.lastIndexOf('/') + 1);
        webView.loadUrl(folder + SHOP_PAGE);
    }
}
