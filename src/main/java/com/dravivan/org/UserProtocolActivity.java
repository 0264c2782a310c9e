/*
 * Web page screen that opens the URL and title passed by actionLuanch in an X5 WebView, with an
 * optional share menu and an optional phone-number dialog. onCreate reads the extras and sets up
 * the title bar. It then configures the WebView (settings, clients and the "organization"
 * JavaScript bridge) before loading the page with an iid header. Page scripts call the bridge to
 * open organization details, an image viewer or apply screens. The share board routes each chosen
 * platform to sendShare, whose content depends on the build flags in YueyunConfigs.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.org.mvp.orgdetail.OrgDetailActivity;
import com.dravivan.org.mvp.orgdetail.OrgNewDetailActivity;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ActivityDeatilEntity;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserProtocolActivity extends BaseActivity {
    private WebView xwalkView;
    private String mUrl;
    private String mTitle;

    public static final String URL = "URL";
    public static final String TITLE = "TITLE";

    private TitleModule mTitleModule;

    /**
     * Extra keys private to this class; only actionLuanch writes them, and a missing value reads
     * as false in onCreate.
     */
    private static final String SHOWSHARE = "SHOWSHARE";
    private static final String ISSHOWDIALOG = "ISSHOWDIALOG";

    private ShareAction mShareAction;
    private ProgressBar webProgress;

    public static void actionLuanch(Activity activity, String title, String url,boolean isShowShare,boolean isShowDialog) {
        // The caller's base context is used only to build the intent; the activity is started
        // through the calling activity.
        Intent i = new Intent(activity.getBaseContext(), UserProtocolActivity.class);
        i.putExtra(TITLE, title).putExtra(URL, url).putExtra(SHOWSHARE,isShowShare).putExtra(ISSHOWDIALOG,isShowDialog);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_protocol_activity);
        mUrl = getIntent().getStringExtra(URL);
        mTitle = getIntent().getStringExtra(TITLE);
        boolean isShowShare = getIntent().getBooleanExtra(SHOWSHARE, false);
        boolean isShowDialog = getIntent().getBooleanExtra(ISSHOWDIALOG, false);

        // Built once and opened from the title bar's right button through handleShowDialog. A tap
        // on a platform goes to shareBoardlistener rather than sharing directly.
        mShareAction = new ShareAction(UserProtocolActivity.this) .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(shareBoardlistener);
        mTitleModule = new TitleModule(findViewById(R.id.title_container));

        if(isShowShare){
            // The two initActionMode calls differ only in the last argument, which is true only
            // when sharing was requested; the share icon is then chosen by the Rd build flag.
            mTitleModule.initActionMode(true, false, true, false, true);
            if (YueyunConfigs.isRd()){
                mTitleModule.setActionRightIcon(R.drawable.xuehao_link_iv_share);
            }else {
                mTitleModule.setActionRightIcon(R.drawable.more);
            }
        }else {
            mTitleModule.initActionMode(true, false, true, false, false);
        }
        
        if (isShowDialog){
            // The phone number is requested asynchronously; mResultCallbackTwo shows it in a
            // dialog, or a network toast, once the request completes.
            OkHttpUtils.get(OkHttpUtils.getPhoneNumber,mResultCallbackTwo);
        }
        mTitleModule.setActionTitle(mTitle);
        mTitleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back button walks the page history first and closes the screen
                // only when there is none, the same as onKeyDown.
                if (xwalkView.canGoBack()) {
                    xwalkView.goBack();
                } else {
                    finish();
                }
            }
        });
        mTitleModule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShowDialog();
            }
        });
        xwalkView = (WebView) findViewById(R.id.xwalk_view);
        webProgress = (ProgressBar) findViewById(R.id.web_progress);
        // Settings, clients and the JavaScript bridge must be in place before showLink starts the
        // first load; otherwise that load would run with default handling.
        initWebParams();
        showLink();
    }

    private void sendShare(SHARE_MEDIA media){
        // Only the Rd and kindergarten builds share; in any other build, choosing a platform does
        // nothing. Both paths build a web link card with a thumbnail, title and description, and
        // report the outcome to shareListener.
        if (YueyunConfigs.isRd()) {
            // In the Rd build the shared link is the page URL with the query suffix ?l=1 appended.
            UMWeb web = new UMWeb(mUrl +"?l=1");
            web.setThumb(new UMImage(UserProtocolActivity.this, R.drawable.rd_logo_no_rudio));  //缩略图
            web.setTitle("某某学校80华诞庆典活动（10月18日）欢迎您！");//标题
            web.setDescription("盛世华章，鸿庠庆瑞；\n砥砺奋进，峥嵘八秩。");//描述
            new ShareAction(UserProtocolActivity.this).setPlatform(media)
                    .withMedia(web)
                    .setCallback(shareListener).share();
        }else if(YueyunConfigs.isKindergarten()){
            UMWeb web = new UMWeb(mUrl);
            web.setThumb(new UMImage(UserProtocolActivity.this, R.drawable.qidongshiyou_logo));  //缩略图
            web.setTitle("活动");
            web.setDescription("赶快参加活动吧...");
            new ShareAction(UserProtocolActivity.this).setPlatform(media)
                    .withMedia(web)
                    .setCallback(shareListener).share();
        }
    }

    private OkHttpUtils.ResultCallback<String> mResultCallbackTwo = new OkHttpUtils.ResultCallback<String>() {
        @Override
        public void onSuccess(String response) {
            // The raw response goes to the auth service to extract the number, which becomes the
            // dialog's content.
            String phoneNumber = YueyunClient.getAuthService().getPhoneNumber(response);
            DialogUtil.DialogParams params = new DialogUtil.DialogParams(phoneNumber, null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            DialogUtil.showInfoDialog(UserProtocolActivity.this, params);
        }
        @Override
        public void onFailure(Exception e) {
            ToastUtils.showMessage("网络异常...");
        }
    };

    private void handleShowDialog(){
        // The share menu opens only when the build allows sharing; otherwise a toast says sharing
        // is not supported.
        if (YueyunConfigs.isShare()){
            mShareAction.open();
        }else {
            ToastUtils.showMessage("暂不支持分享");
        }
    }

    private void showLink() {
        // Session cookies are cleared before the page loads.
        synCookies(UserProtocolActivity.this, "");
        Map<String, String> headerMap = new HashMap<>();
        // The current user's id is sent as the iid request header. Only this first load carries
        // it; links followed later go through the client's plain loadUrl, which sends no headers.
        headerMap.put("iid", String.valueOf(YueyunClient.getSelfId()));
        xwalkView.loadUrl(mUrl, headerMap);
    }

    public static void synCookies(Context context, String url) {
        // CookieSyncManager needs createInstance before getInstance. The method then enables
        // cookies, drops session cookies and flushes the change.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }

    private void initWebParams() {
        WebSettings webSetting = xwalkView.getSettings();
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportZoom(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAllowFileAccess(true);
        // Caching is off and every load goes to the network, so the page is always fetched fresh.
        webSetting.setAppCacheEnabled(false);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        xwalkView.setWebViewClient(client);
        xwalkView.setWebChromeClient(mWebChromeClient);
        // Exposes the Organization methods to page scripts as the "organization" object; only
        // methods annotated with @JavascriptInterface can be reached.
        xwalkView.addJavascriptInterface(new Organization(), "organization");
    }

    ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // Each standard platform is shared as itself. The two custom buttons are matched by
            // snsPlatform.mKeyword, and both send to WEIXIN.
            if (share_media == SHARE_MEDIA.WEIXIN) {
                sendShare(SHARE_MEDIA.WEIXIN);
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                sendShare(SHARE_MEDIA.WEIXIN_CIRCLE);
            } else if (share_media == SHARE_MEDIA.SINA) {
                sendShare(SHARE_MEDIA.SINA);
            } else if (share_media == SHARE_MEDIA.QQ) {
                sendShare(SHARE_MEDIA.QQ);
            } else if (share_media == SHARE_MEDIA.QZONE) {
                sendShare(SHARE_MEDIA.QZONE);
            } else if ("xuehao_share_im".equals(snsPlatform.mKeyword)) {
                sendShare(SHARE_MEDIA.WEIXIN);
            } else if ("xuehao_share_circle".equals(snsPlatform.mKeyword)) {
                sendShare(SHARE_MEDIA.WEIXIN);
            }
        }
    };

    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Only success and failure show a toast; start and cancel are silent.
            ToastUtils.showMessage("分享成功");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showMessage("分享失败");
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };;

    private WebViewClient client = new WebViewClient() {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation loads inside this same view instead of leaving the screen;
            // returning true tells the WebView the URL was handled here.
            view.loadUrl(url);
            return true;
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar updates only while it is visible and is hidden at 100. Nothing in this class
            // shows it again, so later page loads show no progress.
            if (webProgress.getVisibility()==View.VISIBLE){
                webProgress.setProgress(newProgress);
                if (newProgress==100){
                    webProgress.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps through page history first; only when there is no history does the
        // default handling close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && xwalkView.canGoBack()) {
            xwalkView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bridge object whose annotated methods page scripts call by name to leave the web page for
     * native screens.
     */
    private final class Organization {

        @JavascriptInterface
        public void jump(String id) {
            // In the Zijin build, this screen closes after opening the new detail screen. In other
            // builds it stays on the back stack beneath the older detail screen.
            if (ProductConfig.isZijin()){
                OrgNewDetailActivity.actionLuanch(UserProtocolActivity.this, id);
                finish();
            }else {
                OrgDetailActivity.actionLuanch(UserProtocolActivity.this, id);
            }
        }

        @JavascriptInterface
        public void viewImg(String url, String images) {
            // images is a comma-separated URL list. Each entry becomes a file id for the viewer,
            // and position is the index of the entry equal to url. For "a,b,c" with url "b", the
            // viewer opens at 1. With no match it opens at 0, and with duplicate entries the last
            // match wins.
            String[] arr = images.split(",");
            int position = 0;
            ArrayList<String> list = new ArrayList<String>();
            
            for (int i = 0; i < arr.length; i++) {
                list.add(StringCommonUtil.getFidFormUrlNew(arr[i]));
                if (arr[i].equals(url)) {
                    position = i;
                }
            }
            PhotoDisplayActivity.jumpTcp(UserProtocolActivity.this, position, list, "11");
        }

        @JavascriptInterface
        public void singUp(String activityId){
            //跳转报名页面
            ActivityDeatilEntity entity = YueyunClient.getClassSercice().getActivityEntity(activityId);
            // Nothing happens when no activity entity is found. The apply screen opens only when
            // both the apply time and the finish time are at or after now; otherwise a toast says
            // sign-up has stopped.
            if (entity != null){
                if (entity.getApplyTime() >= System.currentTimeMillis() && entity.getFinshTimel() >= System.currentTimeMillis()){
                    Bundle bundle = new Bundle();
                    bundle.putString("CONTENTID", activityId);
                    ActivityRouter.jump(UserProtocolActivity.this,"com.dravivan.app.personalcenter.ApplyInfoActivity",bundle);
                }else {
                    ToastUtils.showMessage("已停止报名...");
                }
            }

        }

        @JavascriptInterface
        public void sendSchId(String id,String name){
            // The school id and name go under fixed bundle keys to the apply screen, which
            // ActivityRouter starts by class name.
            Bundle bundle = new Bundle();
            bundle.putString("SCHOOLID", id);
            bundle.putString("SCHOOLNAME", name);
            ActivityRouter.jump(UserProtocolActivity.this, "com.dravivan.app.personalcenter.SubmitApplyActivity",bundle);
        }
    }
}
