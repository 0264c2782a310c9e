/*
 * A WebView with a 3-pixel horizontal progress bar as a child view. Its own WebChromeClient
 * updates the bar and hides it at 100. onScrollChanged moves the bar to the current scroll offset
 * so it stays at the visible top. Calling setWebChromeClient from outside replaces this client,
 * and the bar then stops updating.
 */
package com.dravivan.org.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 带顶部进度条的WebView
 */
public class ProgressWebView extends WebView{

    private ProgressBar progressbar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null,android.R.attr.progressBarStyleHorizontal);

        // WebView extends AbsoluteLayout, so the bar is placed with absolute params: full width, 3
        // pixels high, at x 0 and y 0.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3, 0,0));
        addView(progressbar);

        setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moving the bar to the scroll offset keeps it pinned to the top edge of the visible area
        // instead of scrolling away with the page.
        LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it again, so a new page load brings
            // it back.
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);
            } else {
                if (progressbar.getVisibility() == GONE)
                    progressbar.setVisibility(VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
