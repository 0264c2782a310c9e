/*
 * Shows an organisation's article as a web page inside a Tencent X5 WebView, with a bottom bar for
 * commenting, collecting and forwarding, plus an overflow menu for WeChat timeline sharing, chat
 * sharing, reporting, praising and collecting. Callers start it through actionLuanch, and onCreate
 * reads the intent extras into fields. Those fields feed both the page load and every share or
 * collect request sent to the presenter. The presenter reports results back through the
 * Contract.View callbacks, and page scripts call back in through the Organization bridge to open
 * organisation details or an image viewer.
 */
package com.dravivan.org.mvp.contentdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.im.chat.common.SelectChatToShareActivity;
import com.dravivan.org.R;
import com.dravivan.org.homepage.HomeFragmentGreen;
import com.dravivan.org.mvp.orgdetail.OrgDetailActivity;
import com.dravivan.org.mvp.orgdetail.OrgNewDetailActivity;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleCommentListCallback;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleCommentNewNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionChangeNotify;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrgContentDetailLinkActivity extends BaseActivity implements OrgContentDetailContract.View, View.OnClickListener{
    /**
     * Intent extra keys. actionLuanch writes TITLE through NEED_COMMENT, while STYLE, PUBLISHER_ID
     * and NOTICE_ID are read or exposed for other launchers to fill.
     */
    private static final String TAG = "OrgContentDetailLinkActivity";
    private static final String SRC_FROM_NAME = "SRC_FROM_NAME";
    public static final String TITLE = "TITLE";
    public static final String LOGO = "LOGO";
    public static final String LINK_URL = "LINK_URL";
    public static final String SRC_FROM_ID = "SRC_FROM_ID";

    public static final String NOTICE_ID = "notice_Id";
    public static final String STYLE = "style";
    public static final String IS_FROM_COLLECTION = "IS_FROM_COLLECTION";
    private static final String ARTICAL_ID = "ARTICAL_ID";
    private static final String NEED_COMMENT = "NEED_COMMENT";
    protected static final String PUBLISHER_ID = "publisher_id";

    private TextView mTvComment;
    private ImageView mIvCollect;
    private ImageView mIvForward;
    private KeyMapDailog dialog;
    private String logo, linkUrl, title, orgName, orgId;
    private OrgContentDetailContract.Presenter presenter;
    private String articalId;
    protected TitleModule titleModule;
    protected int publisherId;
    protected int style;
    //是否收藏文章
    private boolean isCollected;
    private String collectId;
    private boolean needComment;
    //是否点赞属性关联消息
    private String fid;
    //是否已经点赞
    private boolean isPraised;
    private int selfId;
    private String selfName;
    private LinearLayout mLlComment;
    private IWXAPI api;
    private boolean allowComment = true;

    /**
     * needComment is not put in the intent here, so initArgs reads false and the comment bar stays
     * hidden; ARTICAL_ID is also absent, so articalId is null.
     */
    public static void actionLuanch(Context context, String title, String logo, String linkUrl, String orgId, String orgName) {
        context.startActivity(new Intent(context, OrgContentDetailLinkActivity.class)
                .putExtra(TITLE, title)
                .putExtra(LOGO, logo)
                .putExtra(LINK_URL, linkUrl)
                .putExtra(SRC_FROM_ID, orgId)
                .putExtra(SRC_FROM_NAME, orgName));
    }

    public static void actionLuanch(Context context, String title, String logo, String linkUrl, String orgId, String orgName, boolean needComment) {
        context.startActivity(new Intent(context, OrgContentDetailLinkActivity.class)
                .putExtra(TITLE, title)
                .putExtra(LOGO, logo)
                .putExtra(LINK_URL, linkUrl)
                .putExtra(SRC_FROM_ID, orgId)
                .putExtra(SRC_FROM_NAME, orgName)
                .putExtra(NEED_COMMENT, needComment));
    }

    /**
     * The only overload that carries an article id, which is then used for the read mark, comment
     * loading, collecting and reporting.
     */
    public static void actionLuanch(Context context, String articalId, String title, String logo, String linkUrl, String orgId, String orgName, boolean needComment) {
        context.startActivity(new Intent(context, OrgContentDetailLinkActivity.class)
                .putExtra(ARTICAL_ID, articalId)
                .putExtra(TITLE, title)
                .putExtra(LOGO, logo)
                .putExtra(LINK_URL, linkUrl)
                .putExtra(SRC_FROM_ID, orgId)
                .putExtra(SRC_FROM_NAME, orgName)
                .putExtra(NEED_COMMENT, needComment));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat API object is picked by application package name, so each packaged app
        // registers its own id; for any other package name, api stays null.
        if("com.dravivan.std96186".equals(getPackageName())) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID_1");
            api.registerApp("YOUR_WX_APP_ID_1");
        } else if("com.dravivan.sep".equals(getPackageName())) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID_2");
            api.registerApp("YOUR_WX_APP_ID_2");
        } else if("com.dravivan.saprotan".equals(getPackageName())) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID_3");
            api.registerApp("YOUR_WX_APP_ID_3");
        }
        // The presenter is built before initArgs because initArgs calls presenter methods;
        // setPresenter is where the field is assigned.
        new OrgContentDetailPresenter(this);
        HomeFragmentGreen.isNeedUpdate = true;
        initArgs();
        // initArgs runs before setContentView because it touches no views, but initTitle needs
        // selfId and publisherId from it, and viewData needs the views found in initViews.
        setContentView(R.layout.activity_common_xwalk);
        titleModule = new TitleModule(findViewById(R.id.title_container));
        initTitle();
        initViews();
        viewData();
        presenter.setArticleReaded(articalId);
    }

    protected void initTitle() {
        titleModule.setActionTitle(getString(R.string.org_contentdetail_title));
        titleModule.initActionMode(true, false, true, false, true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The menu icon appears only when the publisher differs from the current user; publisherId
        // defaults to 0 when the extra is missing, so the icon shows unless selfId is also 0.
        if(publisherId != selfId) {
            titleModule.setActionRightIcon(R.drawable.icon_menu_selector);
            titleModule.setRightEvent(this);
        }
    }

    @Override
    public void completeRefresh() {

    }

    public void initArgs() {
        articalId = getIntent().getStringExtra(ARTICAL_ID);
        style = getIntent().getIntExtra(STYLE, 0);
        publisherId = getIntent().getIntExtra(PUBLISHER_ID, 0);
        title = getIntent().getStringExtra(TITLE);
        logo = getIntent().getStringExtra(LOGO);
        linkUrl = getIntent().getStringExtra(LINK_URL);
        orgId = getIntent().getStringExtra(SRC_FROM_ID);
        orgName = getIntent().getStringExtra(SRC_FROM_NAME);
        needComment = getIntent().getBooleanExtra(NEED_COMMENT, false);
        // Collection state is derived from the URL. If the presenter returns an empty or null id,
        // isCollected is false and the collect icon shows the unselected drawable.
        collectId = presenter.queryContentIdByUrl(linkUrl);
        isCollected = !TextUtils.isEmpty(collectId);
        // The fid taken from the URL keys the praise state; an empty fid later makes
        // handlePriseClick do nothing.
        fid = presenter.getFid(linkUrl);
        isPraised = presenter.isPraiseByMe(fid);
        selfId = presenter.getSelfId();
        selfName = presenter.getSelfName();
    }

    private ProgressBar webProgress;
    protected void initViews() {
        // Clears the title's right action. The chrome client installs the menu handler only when
        // page progress reaches 100, so the menu stays inert while loading.
        titleModule.setRightEvent(null);
        webProgress = (ProgressBar) findViewById(R.id.web_progress);
        xwalkView = (WebView) findViewById(R.id.xwalk_view);
        mTvComment = (TextView) findViewById(R.id.tv_comment);
        mIvCollect = (ImageView) findViewById(R.id.iv_collect);
        mIvForward = (ImageView) findViewById(R.id.iv_forward);
        mLlComment = (LinearLayout) findViewById(R.id.ll_comment);
        mIvCollect.setImageResource(isCollected ? R.drawable.icon_circlemain_parise2 : R.drawable.icon_circlemain_parise);
        // The comment bar is shown only when needComment is true, and the isIndosino check right
        // after hides it in all cases for that configuration.
        mLlComment.setVisibility(needComment ? View.VISIBLE : View.GONE);
        if (ProductConfig.isIndosino()) {
            mLlComment.setVisibility(View.GONE);
        }
        mTvComment.setOnClickListener(this);
        mIvCollect.setOnClickListener(this);
        mIvForward.setOnClickListener(this);
    }

    protected void viewData() {
        initWebParams();
        showLink();
        // Comments are requested from offset 0; articalId is null when the activity was started
        // through the overloads without an article id.
        presenter.loadCommentsDown(0, articalId);
    }

    private void showLink() {
        synCookies(this, "");
        YLog.d("showLink  url->" + linkUrl);
        Map<String, String> extraHeaders = new HashMap<>();
        // The current user id is sent as a decimal header on the first request, for example selfId
        // 42 gives header iid: 42.
        extraHeaders.put("iid", String.valueOf(selfId));
        xwalkView.loadUrl(linkUrl, extraHeaders);
    }

    /**
     * 同步一下cookie
     */
    public static void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }

    private WebView xwalkView;
    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            // Progress is only handled while the bar is visible. At 100 the bar is hidden, so the
            // menu handler is installed once and later progress events of in-page navigations are
            // ignored.
            if(webProgress.getVisibility() == View.VISIBLE) {
                webProgress.setProgress(i);
                if(i == 100) {
                    titleModule.setRightEvent(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleShowDialog();
                        }
                    });
                    webProgress.setVisibility(View.GONE);
                }
            }
        }
    };

    private void initWebParams() {
        xwalkView.canZoomIn();
        xwalkView.canZoomOut();

        WebSettings webSettings = xwalkView.getSettings();
        // Pinch and built-in zoom controls are enabled through the settings.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        xwalkView.getX5WebViewExtension();
        xwalkView.setWebViewClient(client);
        xwalkView.setWebChromeClient(mWebChromeClient);
        // Exposes an Organization instance to page scripts under the name organization, so the
        // page can call organization.jump(id) and organization.viewImg(cur, list).
        xwalkView.addJavascriptInterface(new Organization(), "organization");
    }

    @Override
    public void handleGetCommentList(ArticleCommentListCallback notify) {

    }

    @Override
    public void handleCommentNew(ArticleCommentNewNotify notify) {

    }

    @Override
    public void handlePraise() {

    }

    @Override
    public void handlePubComment() {

    }

    @Override
    public void handleCollectionChange(CollectionChangeNotify notify) {

    }

    @Override
    public void handleCancelCollect() {

    }

    @Override
    public void showError(final int code) {
        showErrorToast(code);
    }

    @Override
    public void setPresenter(OrgContentDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleSendMsg(ImMessage message) {
        // The broadcast goes out only when the launching intent carried both a chat id and a chat
        // type other than the -1 default; the success toast is shown either way.
        String chatId = getIntent().getStringExtra("CHAT_ID");
        int chatType = getIntent().getIntExtra("CHAT_TYPE", -1);
        if (!TextUtils.isEmpty(chatId) && chatType != -1) {
            Intent intent = new Intent("android.intent.action.NOTIFY_SHARE_TO_CHAT");
            intent.putExtra("share_to_chat", message);
            sendBroadcast(intent);
        }
        Toast.makeText(this, getString(R.string.share_pub_ok), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void handleCreateGroup(GroupEntity entity) {
        // Second half of sharing to a new group: after onActivityResult asks for group creation,
        // the content is shared into the created group with chat type 2.
        presenter.reqShareOrgContentToChat(createShareContent(), 1, getResources().getString(R.string.other_message_tip), entity.getGroupId(), 2);
    }

    @Override
    public void handleComment() {
        showTip("评论成功!");
    }

    @Override
    public void handleReport() {
        showTip(getString(R.string.str_share_report_ok));
    }

    @Override
    public void handleCollectSucc() {
        ToastUtils.showMessage(getString(R.string.collect_success));
    }

    private void forwardContent() {
        try {
            // The target activity is looked up by name at run time. If that class is not in the
            // app, the exception is logged and nothing opens.
            Intent intent = new Intent(this, Class.forName("com.dravivan.circle.circlenew.mvp.circleforward.CircleForwardActivity"));
            intent.putExtra("CIRCLE_FORWARD_TITLE", title);
            intent.putExtra("CIRCLE_FORWARD_LOGO", logo);
            intent.putExtra("CIRCLE_FORWARD_LINK_URL", linkUrl);
            intent.putExtra("CIRCLE_FORWARD_ORG_ID", orgId);
            intent.putExtra("CIRCLE_FORWARD_ORG_NAME", orgName);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            YLog.e(e);
        }
    }

    @Override
    public void onClick(View v) {
        // item1 to item6 are the menu dialog entries, and their meaning changes with the product
        // check inside each handler. The title button and the forward icon both open the same
        // menu.
        if(v.getId() == R.id.item1) {
            handleItem1Click();
        } else if(v.getId() == R.id.item2) {
            handleItem2Click();
        } else if(v.getId() == R.id.item3) {
            handleItem3Click();
        } else if(v.getId() == R.id.item4) {
            handleItem4Click();
        } else if(v.getId() == R.id.item5) {
            handleCollectClick();
        } else if(v.getId() == R.id.item6) {
            handlePriseClick();
        } else if(v.getId() == R.id.img_right || v.getId() == R.id.iv_forward) {
            handleShowDialog();
        } else if(v.getId() == R.id.tv_comment) {
            handleCommentArticle();
        } else if(v.getId() == R.id.iv_collect) {
            handleCollectClick();
        }
    }

    private void handleItem4Click() {
        // Under the Indosino product name this entry forwards to the circle; otherwise it reports
        // the article.
        if(ProductConfig.isProductNameIndosino()) {
            forwardContent();
        } else {
            report();
        }
    }

    private void handlePriseClick() {
        // Asks for the opposite of the current praise state; isPraised itself is not changed here.
        if(!TextUtils.isEmpty(fid)) {
            presenter.reqContentPraise(fid, !isPraised);
        }
    }

    private void handleItem3Click() {
        // Under the Indosino product name this entry reports; otherwise it opens chat selection.
        if(ProductConfig.isProductNameIndosino()) {
            report();
        } else {
            handleShareToChat();
        }
    }

    private void handleJump2Detail() {
        // isZijin selects the newer organisation detail screen; the JavaScript jump bridge follows
        // the same rule.
        if (ProductConfig.isZijin()) {
            OrgNewDetailActivity.actionLuanch(this, orgId);
        } else {
            OrgDetailActivity.actionLuanch(this, orgId);
        }
    }

    protected void reportContent() {
        // Reports by article id, which is null for launches made without ARTICAL_ID.
        presenter.reqOrgContentReport(articalId);
    }

    private void report() {
        // The report is sent only from the confirm listener; null is passed for the other button.
        showAlertTip(getString(R.string.whether_to_report), new DialogListener() {
            @Override
            public void onDialogClick(View view) {
                reportContent();
            }
        }, null);
    }

    private void handleItem2Click() {
        // Under the Indosino product name this entry shares to a chat; otherwise it opens the
        // organisation detail.
        if(ProductConfig.isProductNameIndosino()) {
            handleShareToChat();
        } else {
            handleJump2Detail();
        }
    }

    private void handleShareToChat() {
        // Request code 199 is the one onActivityResult checks for the chosen chat.
        SelectChatToShareActivity.jumpForResult(this, 199);
    }

    private void handleItem1Click() {
        // Under the Indosino product name this entry opens the organisation detail; otherwise it
        // shares to the WeChat timeline.
        if(ProductConfig.isProductNameIndosino()) {
            OrgDetailActivity.actionLuanch(this, orgId);
        } else {
            sendToWXCircle();
        }
    }

    private void handleShowDialog() {
        // Labels are built fresh on each open, so the praise and collect entries read from
        // isPraised and isCollected at that moment. A Zijin article with comments gets six
        // entries, the extra one being collect, and other non-Indosino cases get five.
        String[] items = null;
        if(ProductConfig.isProductNameIndosino()) {
            items = new String[4];
            items[0] = getString(R.string.org_label_title);
            items[1] = getString(R.string.forward_to_chat);
            items[2] = getString(R.string.str_share_contextmenu2);
            items[3] = isPraised ? getString(R.string.unparise) : getString(R.string.parise);
        } else {
            if (ProductConfig.isZijin() && needComment) {
                items = new String[6];
                items[0] = getString(R.string.share_to_weixin_circle);
                items[1] = getString(R.string.org_label_title);
                items[2] = getString(R.string.forward_to_chat);
                items[3] = getString(R.string.str_share_contextmenu2);
                items[4] = isPraised ? getString(R.string.unparise) : getString(R.string.parise);
                items[5] = isCollected ? getString(R.string.cancel_collect) : getString(R.string.collect);
            } else {
                items = new String[5];
                items[0] = getString(R.string.share_to_weixin_circle);
                items[1] = getString(R.string.org_label_title);
                items[2] = getString(R.string.forward_to_chat);
                items[3] = getString(R.string.str_share_contextmenu2);
                items[4] = isPraised ? getString(R.string.unparise) : getString(R.string.parise);
            }
        }
        // this menu replaces the Indosino menu above
        if(ProductConfig.isProductNameIndosino()) {
            items = new String[5];
            items[0] = getString(R.string.org_label_title);
            items[1] = getString(R.string.forward_to_chat);
            items[2] = getString(R.string.str_share_contextmenu2);
            items[3] = getString(R.string.str_share_to_circle);
            items[4] = isCollected ? getString(R.string.cancel_collect) : getString(R.string.collect);
        }
        DialogUtil.showMenuDialog(this, new DialogUtil.DialogParams(this, items), true);
    }

    private void handleCommentArticle() {
        // The callback refers to the dialog field, which is assigned before show, so it is
        // non-null when sendBack runs. The dialog is dismissed in every case, and the tip appears
        // only when allowComment is false.
        dialog = new KeyMapDailog("请输入评论:", new KeyMapDailog.SendBackListener() {
            @Override
            public void sendBack(String msg) {
                if(! allowComment) {
                    showTip("该文章无法评论!");
                }
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    private void handleCollectClick() {
        // Toggles collection. Uncollecting uses the collectId found in initArgs, and collecting
        // sends the page's title, logo, URL, org id and article id.
        if(isCollected) {
            presenter.reqDelCollectShare(collectId);
        } else {
            presenter.reqCollectShare(title, logo, linkUrl, orgId, articalId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles the chat picker started with 199, and only when it returned data.
        if(requestCode == 199 && data != null) {
            DialogUtil.showShareDialog2(this, title, logo, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String chatId  = data.getStringExtra("chat_id");
                    int chatType = data.getIntExtra("chat_type", -1);
                    // An existing chat needs a non-empty chat_id and a real type. A result with
                    // type 2 but no id asks for a new group from group_name and member_ids, and
                    // handleCreateGroup finishes the share.
                    if (!TextUtils.isEmpty(chatId) && chatType != -1) {
                        presenter.reqShareOrgContentToChat(createShareContent(), 1, getResources().getString(R.string.other_message_tip), chatId, chatType);
                    } else if (chatType == 2) { //第一次新建群聊
                        presenter.reqCreateGroup(selfId, selfName, data.getStringExtra("group_name"), (List<Integer>) data.getSerializableExtra("member_ids"), 0);
                    }
                }
            });
        }
    }

    /**
     * Builds the chat share payload, for example
     * {"webTitle":"T","webLogoId":"L","urlStr":"U","webSourceName":"N","orgId":"O"}. On a
     * JSONException it logs and returns an empty string.
     */
    private String createShareContent() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("webTitle", title);
            obj.put("webLogoId", logo);
            obj.put("urlStr", linkUrl);
            obj.put("webSourceName", orgName);
            obj.put("orgId", orgId);
            return obj.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return "";
    }

    private void sendToWXCircle() {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = linkUrl;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        // The thumbnail is always the app icon drawable rather than the article logo. It is
        // encoded to PNG bytes, and the bitmap is recycled because nothing else holds it.
        Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_logo);
        msg.thumbData = bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneTimeline targets the WeChat Moments timeline rather than a single chat; the
        // transaction is "webpage" followed by the current millisecond time.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
        // 分享到朋友圈
    }

    /**
     * Encodes a bitmap as PNG. The quality value 100 has no effect because PNG is lossless. With
     * needRecycle the bitmap is recycled after encoding, so the caller must not use it again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are copied out before close; closing a ByteArrayOutputStream has no effect on
        // data already written.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            YLog.e(e);
        }
        return result;
    }
    private String buildTransaction(final String type) {
        // A null type yields only the millisecond time, for example 1700000000000; otherwise the
        // type is prefixed.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        if(xwalkView != null) {
            // Page timers are paused while the activity is in the background and resumed in
            // onResume.
            xwalkView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(xwalkView != null) {
            xwalkView.resumeTimers();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The presenter is recycled and detached before the web view is destroyed, and super runs
        // last.
        presenter.recycle();
        setPresenter(null);
        if(xwalkView != null) {
            xwalkView.destroy();
        }
        super.onDestroy();
    }

    private final class Organization {
        @JavascriptInterface
        public void jump(String id) {
            if (ProductConfig.isZijin()) {
                OrgNewDetailActivity.actionLuanch(OrgContentDetailLinkActivity.this, id);
            } else {
                OrgDetailActivity.actionLuanch(OrgContentDetailLinkActivity.this, id);
            }
        }

        @JavascriptInterface
        public void viewImg(String curUrl, String urls) {
            // urls is a comma-separated list, for example "a,b,c" with curUrl "b" gives fids for
            // all three and index 1. If no entry matches, index stays 0, and the last match wins
            // if an entry repeats.
            String[] imgUrls = urls.split(",");
            ArrayList<String> fids = new ArrayList<>();
            int index = 0;
            for (int i = 0 ; i < imgUrls.length; i++) {
                fids.add(StringCommonUtil.getFidFormUrlNew(imgUrls[i]));
                if(imgUrls[i].equals(curUrl)) {
                    index = i;
                }
            }
            PhotoDisplayActivity.jumpTcp(OrgContentDetailLinkActivity.this, index, fids, "11");
        }
    }
}
