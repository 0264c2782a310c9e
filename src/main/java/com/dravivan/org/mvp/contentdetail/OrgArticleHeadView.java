/*
 * Hosts an article body in a Tencent X5 WebView, together with a comment-count label, inside the
 * header_news_detail layout. setDetail configures the WebView, registers two JavaScript bridges,
 * loads the page through showLink and attaches the client, whose onPageFinished notifies the
 * LoadWebListener. The owner must forward onPause and onResume and finally call onDestroy, after
 * which webView is null. mHandler is handed to the NoticeAttachDownload bridge, and messages
 * delivered to this view arrive through processMessage.
 */
package com.dravivan.org.mvp.contentdetail;

import android.content.Context;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.org.R;
import com.dravivan.org.mvp.orgdetail.OrgDetailActivity;
import com.dravivan.org.mvp.orgdetail.OrgNewDetailActivity;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrgArticleHeadView extends FrameLayout implements IHandlerProcessor {
  private TextView  mTvCommentCount;
  /**
   * Callback invoked on every onPageFinished, including pages reached by following links inside
   * the WebView.
   */
  interface LoadWebListener{

    void onLoadFinished();
  }

  private WebView webView;
  private LoadWebListener mWebListener;
  private WeakReferenceHandler mHandler =  new WeakReferenceHandler(this);
  private WebViewClient client = new WebViewClient() {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Every link opens inside this same WebView; returning true marks the URL as handled, so no
      // external browser is started.
      view.loadUrl(url);   //在当前的webview中跳转到新的url

      return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      if(mWebListener != null){
        mWebListener.onLoadFinished();
      }
    }
  };
  public OrgArticleHeadView(@NonNull Context context) {
    this(context, null);
  }

  public OrgArticleHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public OrgArticleHeadView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    inflate(getContext(), R.layout.header_news_detail, this);
    webView = (WebView) findViewById(R.id.wv_content);
    mTvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
  }

  public void onDestroy() {
    if (mWebListener != null) {
      mWebListener = null;
    }

    if (webView != null) {
      // Blanks the page, clears history, detaches the WebView from its parent and then destroys
      // it; setting webView to null makes a second onDestroy a no-op.
      webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
      webView.clearHistory();

      ((ViewGroup) webView.getParent()).removeView(webView);
      webView.destroy();
      webView = null;
    }
  }

  /**
   * Dereferences webView, so it must run after construction and before onDestroy; the listener is
   * stored first so that the page load can report back to it.
   */
  public void setDetail(String content, LoadWebListener listener){
    mWebListener = listener;
    webView.setDrawingCacheEnabled(true);
    WebSettings webSettings = webView.getSettings();

    //支持javascript
    webSettings.setJavaScriptEnabled(true);

    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
    webSettings.setSupportZoom(true); // 支持缩放，默认为true。是下面那个的前提。
    webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件。若上面是false，则该WebView不可缩放，这个不管设置什么都不能缩放。
    webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
    webSettings.setDomStorageEnabled(true);
    webSettings.setAllowFileAccess(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setLoadsImagesAutomatically(true);
    // 设置编码格式
    webSettings.setDefaultTextEncodingName("utf-8");
    // 缓存
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    //js交互接口
    webView.addJavascriptInterface(new Organization(), "organization");
    // "organization" and "NoticeAttachDownload" are the names page scripts call, so renaming them
    // breaks the pages' buttons.
    webView.addJavascriptInterface(new NoticeAttachDownload(getContext(),mHandler), "NoticeAttachDownload");

    // Keeps the WebView from taking focus in touch mode.
    webView.setFocusableInTouchMode(false);
    webView.setFocusable(false);

    showLink(content);

    webView.setWebViewClient(client);
  }

  public void onPause() {
    webView.onPause();
    webView.pauseTimers();
  }

  public void onResume() {
    webView.onResume();
    webView.resumeTimers();
  }
  private void showLink(String photoUrl) {
    // 同步Cookie
    synCookies(getContext(), "");
    YLog.d("showLink  url->" + photoUrl);
    // Pages containing OkHttpUtils.ipText get an "iid" header with the user's id and "&from=0"
    // appended as is; other URLs get "?" or "&" as needed, e.g. "page.html" becomes
    // "page.html?from=0" and "page.html?id=5" becomes "page.html?id=5&from=0".
    if (photoUrl.contains(OkHttpUtils.ipText)) {
      Map<String,String> header = new HashMap<>();
      header.put("iid", String.valueOf(YueyunClient.getSelfId()));
      webView.loadUrl(photoUrl + "&from=0",header);
    }else {
      webView.loadUrl(photoUrl.contains("?")? photoUrl+"&from=0":photoUrl + "?from=0");
    }

  }


  /**
   * 同步Cookie
   * @param context
   * @param url
   */
  public static void synCookies(Context context, String url) {
    CookieSyncManager.createInstance(context);
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setAcceptCookie(true);
    cookieManager.removeSessionCookie();
    CookieSyncManager.getInstance().sync();
  }

  /**
   * Methods called from page JavaScript; they run on a WebView thread rather than the main thread,
   * which is why UI work below is posted to the main handler.
   */
  private final class Organization {

    @JavascriptInterface
    public void jump(String orgId) {
      if (TextUtils.isEmpty(orgId)) {
        return;
      }


      // ProductConfig.isZijin chooses which of the two detail screens opens for the organization.
      if (ProductConfig.isZijin()) {
        OrgNewDetailActivity.actionLuanch(getContext(), orgId);
      } else {
        OrgDetailActivity.actionLuanch(getContext(), orgId);
      }

    }

    @JavascriptInterface
    public void viewImg(String imgUrl, String imgUrls) {
      // imgUrls is comma-separated. Each entry is turned into a fid, and the start index is the
      // last position equal to imgUrl, or 0 if none matches; e.g. "a,b,c" with imgUrl "b" opens at
      // 1.
      String[] strs = imgUrls.split(",");
      ArrayList<String> photoList = new ArrayList<>();
      int inx = 0;
      for (int i = 0; i < strs.length; i++) {
        //获取图片fid
        photoList.add(StringCommonUtil.getFidFormUrlNew(strs[i]));
        if (strs[i].equals(imgUrl)) {
          inx = i;
        }
      }
      PhotoDisplayActivity.jumpTcp(getContext(), inx, photoList, "11");
    }

    /**
     * 播放视频的时候提示流量
     */
    @JavascriptInterface
    public void isPlayVideo() {
      YLog.d("ContentValues","is isPlayVideo");

      // A netType of 1 plays at once; any other value, including 0 after its toast, asks the user
      // for confirmation first.
      int netType = YueyunClient.getAuthService().getNetType();
      YLog.d("ContentValues","is protocolStatus"+netType);
      if (netType == 0) {
        ToastUtils.showMessage("无网络...");
      }
      if (netType == 1) {
        YLog.d("ContentValues","is STATE_WIFI_CONNECTED");

        HandlerUtil.getMainHandler().post(new Runnable() {
          @Override
          public void run() {
            // playVi is a function of the loaded page; loadUrl has to run on the main thread,
            // hence the post.
            webView.loadUrl("javascript:playVi()");
          }
        });
      }else {
        YLog.d("ContentValues","is STATE_MOBILE_CONNECTED");
        HandlerUtil.getMainHandler().post(new Runnable() {
          @Override
          public void run() {
        DialogUtil.showTwoButtonDialog(getContext(),
            new DialogUtil.DialogParams(null,
                getContext().getString(R.string.show_message_org), new OnClickListener() {
              @Override
              public void onClick(final View v) {
                // Only the confirm button starts playback; any other button leaves the video
                // unplayed.
                if (v.getId() == R.id.dialog_sure_btn) {
                  HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                      webView.loadUrl("javascript:playVi()");
                    }
                  });

                }
              }
            }));
          }
        });

      }
    }
  }

  private static final int MSG_SHOW_DIALOG = 1;
  private static final int MSG_DISMISS_DIALOG = 2;

  @Override
  public void processMessage(Message msg) {
    // Only MSG_SHOW_DIALOG shows the "downloading" toast; MSG_DISMISS_DIALOG and every other code
    // are ignored.
    switch (msg.what) {
      case MSG_SHOW_DIALOG:
        ToastUtils.showMessage("正在下载请稍后...");
        break;
      default:
        break;
    }
  }

  public void setCommentCount(int count) {
    // A count of 0 hides the label; e.g. 3 shows "全部评论 3".
    if(count == 0){
      mTvCommentCount.setVisibility(GONE);
    }else {
      mTvCommentCount.setVisibility(VISIBLE);
      mTvCommentCount.setText("全部评论 " + count);
    }
  }
}
