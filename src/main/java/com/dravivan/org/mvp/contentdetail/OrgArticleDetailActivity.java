/*
 * Shows one organisation article, with its web content in a list header and a paged comment list
 * below, plus a bottom bar for praise, collecting, sharing and commenting. Launch extras are read
 * in onCreate, state is queried from the presenter, and then the views are built; comments start
 * loading only once the header reports that the content has finished loading. User actions go to
 * the presenter, which reports back through the handle* callbacks that update the shared fields
 * (isPraise, isCollected, collectId, mCommentList) and their icons. Tourist sessions are sent to a
 * logout prompt instead of most actions.
 */
package com.dravivan.org.mvp.contentdetail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.helper.LoginHelper;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.SoundUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.im.chat.common.SelectChatToShareActivity;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.org.R;
import com.dravivan.org.UserProtocolActivity;
import com.dravivan.org.homepage.HomeFragmentGreen;
import com.dravivan.org.mvp.orgdetail.OrgDetailActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticalComment;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleCommentListCallback;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleCommentNewNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构文章详情页面
 */
public class OrgArticleDetailActivity extends BaseActivity implements
        OrgContentDetailContract.View, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter
                .OnItemClickListener, CommentAdapter.OnDeleteClickListener, INotifyCallBack<UIData>, CommentAdapter
        .OnHeadClickListener {

    /**
     * Intent extra keys; the private ones are written only by the actionLuanch overloads, and the
     * public ones are also readable by other callers.
     */
    private static final String ARTICAL_ID = "ARTICAL_ID";

    private static final String IS_SHOW_HEAD = "IS_SHOW_HEAD";

    private static final String IS_SHOW_FOOT = "IS_SHOW_FOOT";
    private static final String TAG = "OrgArticleDetailActivity";
    public static final String LINK_URL = "LINK_URL";

    public static final String TITLE = "TITLE";

    public static final String LOGO = "LOGO";

    public static final String ORG_NAME = "ORG_NAME";

    public static final String ORG_ID = "ORG_ID";

    /**
     * Bottom-bar and header widgets, bound in initViews; their icons mirror isPraise and
     * isCollected.
     */
    private RecyclerView mRvComment;
    private ImageView mIvIcon;
    private ImageView mIvParise;
    private ImageView mIvCollect;
    private ImageView mIvForward;

    private OrgContentDetailContract.Presenter presenter;

    private String articalId;

    private String title;

    private String logo;

    private String linkUrl;

    private String mOrgID;

    private String mOrgName;

    private int mOrgType;

    /**
     * Collection id for linkUrl; null or empty means not collected, and it is the id passed to
     * reqDelCollectShare when collection is cancelled.
     */
    private String collectId;

    private LinearLayout mTvComment;

    private CommentAdapter mCommentAdapter;

    private boolean isCollected;

    private OrgArticleHeadView mHeaderView;

    private ImageView mIvBadge;

    private String selfName;

    private int selfId;

    /**
     * Most recently opened comment or reply input dialog; the send callbacks dismiss it through
     * this field, so it is reassigned before each show.
     */
    private KeyMapDailog dialog;

    /**
     * Backing list shared with mCommentAdapter; new comments go to the front, older pages go to
     * the end, and its last timestamp is the paging cursor.
     */
    private List<ArticalComment> mCommentList = new ArrayList<>();
    /**
     * From IS_SHOW_HEAD and IS_SHOW_FOOT, both defaulting to true; they control the org row and
     * the comment footer with its empty view.
     */
    private boolean mIsShow;
    private boolean mIsShowFoot;

    /**
     * Id of the own comment chosen for deletion, kept so notifyCallBack knows which entry to drop
     * once the delete request answers.
     */
    private String mCommentId;

    protected TitleModule titleModule;
    /**
     * Result listener for platform shares started in sendShare; only success and error show a
     * toast, and cancel or start are ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.showMessage("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showMessage("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }

        @Override
        public void onStart(SHARE_MEDIA share) {

        }
    };
    /**
     * Local praise flag; the click handler uses it to refuse a second praise request, and it is
     * only set to true after the presenter confirms.
     */
    private boolean isPraise = false;  //是否点赞
    /**
     * Article cached by the presenter, or null; when null, the logo passed in the intent is used
     * wherever a thumbnail is needed.
     */
    private Artical mArtical;
    /**
     * Read once in onCreate, so a login change while the screen is open is not seen until it is
     * recreated.
     */
    private boolean mTouristLogin; //是否是游客
    private LinearLayout mLlComment;
    private String mOrgHeadID;

    /**
     * Minimal launch with no org data; the org row is then hidden because initViews hides it when
     * the org id is empty.
     */
    public static void actionLuanch(Context context, String articalId, String title, String logo,
                                    String linkUrl) {
        Intent intent = new Intent(context, OrgArticleDetailActivity.class);
        intent.putExtra(ARTICAL_ID, articalId);
        intent.putExtra(TITLE, title);
        intent.putExtra(LOGO, logo);
        intent.putExtra(LINK_URL, linkUrl);
        context.startActivity(intent);
    }

    public static void actionLuanch(Context context, String articalId, String title, String logo,
                                    String linkUrl, String orgName, String orgId) {
        Intent intent = new Intent(context, OrgArticleDetailActivity.class);
        intent.putExtra(ARTICAL_ID, articalId);
        intent.putExtra(TITLE, title);
        intent.putExtra(LOGO, logo);
        intent.putExtra(LINK_URL, linkUrl);
        intent.putExtra(ORG_NAME, orgName);
        intent.putExtra(ORG_ID, orgId);
        context.startActivity(intent);
    }

    /**
     * Full launch; a null Boolean is stored as a null extra, so getBooleanExtra falls back to its
     * default of true.
     */
    public static void actionLuanch(Context context, String articalId, String title, String logo,
                                    String linkUrl, String orgName, String orgId, Boolean
                                            isShowHead, Boolean isShowFoot) {
        Intent intent = new Intent(context, OrgArticleDetailActivity.class);
        intent.putExtra(ARTICAL_ID, articalId);
        intent.putExtra(TITLE, title);
        intent.putExtra(LOGO, logo);
        intent.putExtra(LINK_URL, linkUrl);
        intent.putExtra(ORG_NAME, orgName);
        intent.putExtra(ORG_ID, orgId);
        intent.putExtra(IS_SHOW_HEAD, isShowHead);
        intent.putExtra(IS_SHOW_FOOT, isShowFoot);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before initArgs because initArgs calls presenter queries, so
        // setPresenter must already have been called by this point.
        new OrgContentDetailPresenter(this);
        HomeFragmentGreen.isNeedUpdate = true;
        // Builds the share board once: four platform entries plus two custom buttons, whose first
        // argument is the keyword that shareBoardlistener matches on.
        mShareAction = new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .addButton("xuehao_share_im", "xuehao_share_im", "xuehao_share_im_message_new",
                        "xuehao_share_im_message_new")
                .addButton("xuehao_copy_link", "xuehao_copy_link", "xuehao_icon_copy_link", "xuehao_icon_copy_link")
                .setShareboardclickCallback(shareBoardlistener);
        mTouristLogin = YueyunClient.isTouristLogin();
        // Order matters: arguments and state are read before layout, the title needs titleModule,
        // and viewData needs mHeaderView from initViews.
        initArgs();
        setContentView(R.layout.activity_article_detail);
        titleModule = new TitleModule(findViewById(R.id.title_container));
        initTitle();
        initViews();
        viewData();
    }

    private ShareAction mShareAction;
    /**
     * Sends each of the four platform choices to sendShare with linkUrl, and tells the custom
     * buttons apart by SnsPlatform.mKeyword.
     */
    ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == SHARE_MEDIA.WEIXIN) {
                sendShare(linkUrl, SHARE_MEDIA.WEIXIN);
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                sendShare(linkUrl, SHARE_MEDIA.WEIXIN_CIRCLE);
            } else if (share_media == SHARE_MEDIA.QQ) {
                sendShare(linkUrl, SHARE_MEDIA.QQ);
            } else if (share_media == SHARE_MEDIA.QZONE) {
                sendShare(linkUrl, SHARE_MEDIA.QZONE);
            } else if ("xuehao_share_im".equals(snsPlatform.mKeyword)) {
                handleItem1Click();
            } else if ("xuehao_copy_link".equals(snsPlatform.mKeyword)) {
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context
                        .CLIPBOARD_SERVICE);
                // url是Web端的分享链接
                mClipboardManager.setText(linkUrl);
                ToastUtils.showMessage("链接已复制...");
            }
        }
    };

    /**
     * Appends "&lxst=1" only when the link points at the configured server host; the thumbnail
     * comes from the download URL built by getPhotoUrl and the description is the org name.
     */
    private void sendShare(String linkUrl, SHARE_MEDIA weixin) {
        if (linkUrl.contains(OkHttpUtils.ipText)) {
            linkUrl = linkUrl + "&lxst=1";
        }
        UMWeb web = new UMWeb(linkUrl);
        web.setTitle(title);//标题
        web.setThumb(new UMImage(this, getPhotoUrl(mArtical == null ? logo : mArtical.getLogo())));
        web.setDescription(mOrgName);
        new ShareAction(this).setPlatform(weixin)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Confirm dialog for tourists: only the sure button logs out, and the account is switched only
     * when the logout response succeeds; playback is stopped right after the request, whatever its
     * outcome.
     */
    private void touristLogin() {
        DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null, getString(R.string.touristLogin),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.dialog_sure_btn) {
                            YueyunClient.getAuthService().reqLogout(new UICallback<UIData>() {
                                @Override
                                public void callback(UIData uiData) {
                                    if (uiData.isRspSuccess()) {
                                        LoginHelper.switchAccount(OrgArticleDetailActivity.this, false);
                                    }
                                }
                            });
                            SoundUtil.ins.stopPlay();
                        }

                    }
                }));
    }

    /**
     * Builds a file download URL on the configured host, port 28112, with fixed ft and u values
     * and the given id as fid; a null id becomes the text "null".
     */
    public static String getPhotoUrl(String info) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("http://").append(OkHttpUtils.ipText).append(":").append("28112")
                .append("/file/downLoad?").append("ft=").append(1).append("&u=").append(2)
                .append("&fid=").append(info);
        return buffer.toString();
    }

    protected void initTitle() {
        // 设置标题
        titleModule.setActionTitle(getString(R.string.org_contentdetail_title));
        // 初始化标题导航按钮
        titleModule.initActionMode(true, false, true, false, true);

        //设置左导航键响应侦听及背景、文字颜色
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleModule.setTitleBackground(Color.WHITE);
        titleModule.setActionTitleColor(Color.parseColor("#333333"));
        titleModule.setActionLeftIcon(R.drawable.xuehao_org_iv_finsh);
        titleModule.setActionRightIcon(R.drawable.xuehao_org_iv_more);
        // Right title button opens the more menu, but tourists get the logout prompt instead.
        titleModule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTouristLogin) {
                    touristLogin();
                } else {
                    handleShowDialog();
                }
            }
        });
    }


    /**
     * Reads the launch extras and pulls cached state from the presenter; the org name is looked up
     * only when it was not passed in and an org id exists.
     */
    public void initArgs() {
        mOrgID = getIntent().getStringExtra(ORG_ID);
        mOrgName = getIntent().getStringExtra(ORG_NAME);
        if (TextUtils.isEmpty(mOrgName) && !TextUtils.isEmpty(mOrgID)) {
            mOrgName = presenter.queryOrgName(mOrgID);
        }
        mOrgHeadID = presenter.queryOrgLogo(mOrgID);
        mOrgType = presenter.queryOrgType(mOrgID);   //查询机构类型，用于显示认证标识
        articalId = getIntent().getStringExtra(ARTICAL_ID);
        title = getIntent().getStringExtra(TITLE);
        logo = getIntent().getStringExtra(LOGO);
        linkUrl = getIntent().getStringExtra(LINK_URL);
        mIsShow = getIntent().getBooleanExtra(IS_SHOW_HEAD, true);
        mIsShowFoot = getIntent().getBooleanExtra(IS_SHOW_FOOT, true);
        //查询是否已收藏
        collectId = presenter.queryCollectIdByUrl(linkUrl);
        isCollected = !TextUtils.isEmpty(collectId);
        mArtical = presenter.queryArticleById(articalId);
        if (mArtical != null) {
            isPraise = mArtical.isPraise() == 1;  //是否点赞
        }
        selfId = presenter.getSelfId();
        selfName = presenter.getSelfName();
    }

    protected void initViews() {
        mRvComment = (RecyclerView) findViewById(R.id.rv_comment);
        mRvComment.setLayoutManager(new LinearLayoutManager(this));
        // Zero change duration stops list rows from cross-fading when notifyDataSetChanged redraws
        // them.
        mRvComment.getItemAnimator().setChangeDuration(0);
        mRvComment.setHasFixedSize(true);
        mCommentAdapter = new CommentAdapter(R.layout.item_comment, mCommentList);
        mRvComment.setAdapter(mCommentAdapter);
        mCommentAdapter.setOnItemClickListener(this);
        mCommentAdapter.setOnDeleteClickListener(this);
        mCommentAdapter.setOnHeadClickListener(this);

        mHeaderView = new OrgArticleHeadView(this);
        // The header occupies adapter position 0, so comment i of mCommentList sits at adapter
        // position i + 1.
        mCommentAdapter.addHeaderView(mHeaderView);
        mIvBadge = (ImageView) findViewById(R.id.iv_badge);
        mIvParise = (ImageView) findViewById(R.id.iv_parise);
        mLlComment = (LinearLayout) findViewById(R.id.ll_comment);
        mTvComment = (LinearLayout) findViewById(R.id.tv_comment);
        mIvCollect = (ImageView) findViewById(R.id.iv_collect);
        mIvForward = (ImageView) findViewById(R.id.iv_forward);
        mCommentAdapter.setEnableLoadMore(true);
        // Load-more is driven by onLoadMoreRequested, which uses the last comment's timestamp as
        // the cursor.
        mCommentAdapter.setOnLoadMoreListener(this, mRvComment);

        if (mIsShowFoot) {
            mCommentAdapter.setEmptyView(R.layout.pager_no_comment);
        }
        // Keeps the header visible while the empty view shows, so the article stays on screen when
        // there are no comments.
        mCommentAdapter.setHeaderAndEmpty(true);

        mIvCollect.setImageResource(isCollected ? R.drawable.xuehao_org_iv_collect_two :
                R.drawable.xuehao_org_iv_collect);
        mIvParise.setImageResource(isPraise ? R.drawable.xuehao_org_iv_parise_two : R.drawable.xuehao_org_iv_parise);

        mIvIcon = (ImageView) findViewById(R.id.iv_icon);
        RelativeLayout rlComeOrg = (RelativeLayout) findViewById(R.id.rl_come_org);
        rlComeOrg.setOnClickListener(this);
        TextView name = (TextView) findViewById(R.id.name);
        mTvComment.setOnClickListener(this);
        mIvCollect.setOnClickListener(this);
        mIvForward.setOnClickListener(this);
        mIvParise.setOnClickListener(this);
        YImageLoader.getInstance().displayThumbImage(mOrgHeadID, mIvIcon);
        name.setText(mOrgName);
        rlComeOrg.setVisibility(mIsShow ? View.VISIBLE : View.GONE);
        mLlComment.setVisibility(mIsShowFoot ? View.VISIBLE : View.GONE);
        // The org row is hidden for an id of "0" or an empty id even when IS_SHOW_HEAD asked to
        // show it.
        if ("0".equals(mOrgID) || TextUtils.isEmpty(mOrgID)) {
            rlComeOrg.setVisibility(View.GONE);
        }
        // Org type 5 is the only value that shows the badge.
        if (mOrgType == 5) {
            mIvBadge.setVisibility(View.VISIBLE);
        } else {
            mIvBadge.setVisibility(View.GONE);
        }
    }

    /**
     * The progress dialog stays up until the header reports that linkUrl has loaded; only then is
     * the first comment page requested.
     */
    protected void viewData() {
        showProgress("正在加载...");
        mHeaderView.setDetail(linkUrl, new OrgArticleHeadView.LoadWebListener() {
            @Override
            public void onLoadFinished() {
                dismissProgress();
                onLoadMoreRequested();
            }
        });
    }

    @Override
    public void showError(int errorId) {
        showErrorToast(errorId);
    }

    @Override
    public void handlePraise() {
        isPraise = true;
        mIvParise.setImageResource(R.drawable.xuehao_org_iv_parise_two);
    }

    @Override
    public void completeRefresh() {

    }

    @Override
    public void setPresenter(OrgContentDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The share-to-chat broadcast goes out only when this screen was launched with both CHAT_ID
     * and a CHAT_TYPE other than -1; the success toast shows in every case.
     */
    @Override
    public void handleSendMsg(com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage message) {
        //通知界面进行数据更新
        final String chatId = getIntent().getStringExtra("CHAT_ID");
        final int chatType = getIntent().getIntExtra("CHAT_TYPE", -1);
        if (!TextUtils.isEmpty(chatId) && chatType != -1) {
            Intent intent = new Intent("android.intent.action.NOTIFY_SHARE_TO_CHAT");
            intent.putExtra("share_to_chat", message);
            sendBroadcast(intent);
        }
        Toast.makeText(this, getString(R.string.share_pub_ok), Toast.LENGTH_SHORT).show();
    }

    /**
     * Called after a group was created for sharing; the content is then sent to the new group id
     * with chat type 2.
     */
    @Override
    public void handleCreateGroup(GroupEntity entity) {
        presenter.reqShareOrgContentToChat(createShareContent(), 1, getResources().getString(R.string
                .other_message_tip), entity.getGroupId(), 2);
    }

    /**
     * Collection notices can concern other content, so state changes only when the entity URL
     * equals linkUrl.
     */
    public void handleCollect(CollectionEntity entity) {
        String url = entity.getUrl();
        if (linkUrl.equals(url)) {
            collectId = entity.getCollectId();
            isCollected = true;
            mIvCollect.setImageResource(R.drawable.xuehao_org_iv_collect_two);
        }
    }

    public void handleCancelCollect(CollectionEntity entity) {
        String url = entity.getUrl();
        if (linkUrl.equals(url)) {
            collectId = null;
            isCollected = false;
            mIvCollect.setImageResource(R.drawable.xuehao_org_iv_collect);
        }


    }

    @Override
    public void handleComment() {
        showTip("评论成功!");
    }

    @Override
    public void handleReport() {
        showTip(getString(R.string.str_share_report_ok));
    }

    /**
     * Callbacks for other articles are ignored; a page of fewer than 10 items ends paging, for
     * example 7 results call loadMoreEnd while 10 call loadMoreComplete so that another page can
     * be requested.
     */
    @Override
    public void handleGetCommentList(ArticleCommentListCallback callback) {
        String articleId = callback.getArticleId();
        if (!articalId.equals(articleId)) {
            return;
        }
        List<ArticalComment> data = callback.getData();
        if (data == null || data.isEmpty()) {
            mCommentAdapter.loadMoreEnd();
        } else {
            mCommentList.addAll(data);
            mCommentAdapter.notifyDataSetChanged();
            if (data.size() < 10) {
                mCommentAdapter.loadMoreEnd();
            } else {
                mCommentAdapter.loadMoreComplete();
            }
        }
        //刷新评论数字显示
        mHeaderView.setCommentCount(mCommentList.size());
    }

    @Override
    public void handlePubComment() {
        showTip("评论发送成功!");
    }

    /**
     * The new comment goes to list index 0, which is adapter position 1 behind the header, and the
     * list scrolls there.
     */
    @Override
    public void handleCommentNew(ArticleCommentNewNotify notify) {
        mCommentList.add(0, notify.getNewComment());
        mCommentAdapter.notifyItemInserted(1);
        mRvComment.scrollToPosition(1);
    }

    @Override
    public void handleCollectionChange(CollectionChangeNotify notify) {
        if (notify.getType() == CollectionChangeNotify.Type.ADD) {
            handleCollect(notify.getEntity());
        } else {
            handleCancelCollect(notify.getEntity());
        }
    }

    @Override
    public void handleCollectSucc() {
        ToastUtils.showMessage(getString(R.string.collect_success));
    }

    @Override
    public void handleCancelCollect() {
        ToastUtils.showMessage("已取消收藏");
    }

    /**
     * Opens the circle forward screen by class name at runtime, so a build without that class only
     * logs the ClassNotFoundException.
     */
    private void forwardContent() {
        try {
            Class<?> clazz = Class.forName("com.dravivan.circle.circlenew.mvp.circleforward.CircleForwardActivity");
            Intent intent = new Intent(this, clazz);
            intent.putExtra("CIRCLE_FORWARD_TITLE", title);
            intent.putExtra("CIRCLE_FORWARD_LOGO", logo);
            intent.putExtra("CIRCLE_FORWARD_LINK_URL", linkUrl);
            intent.putExtra("CIRCLE_FORWARD_ARTICLE_ID", articalId);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            YLog.e(e);
        }
    }

    /**
     * Item ids come from the more menu and the other ids from the bottom bar; tourists are
     * redirected to touristLogin for the menu share and report entries, commenting and the collect
     * icon.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item1) {
            if (mTouristLogin) {   //游客
                touristLogin();
            } else {
                mShareAction.open();
            }
        } else if (v.getId() == R.id.item2) {
            if (mTouristLogin) {   //游客
                touristLogin();
            } else {
                handleItem2Click();
            }
        } else if (v.getId() == R.id.item3) {
            handleCollectClick();
        } else if (v.getId() == R.id.item4 || v.getId() == R.id.item5 || v.getId() == R.id.item6) {
            // 暂不处理
        } else if (v.getId() == R.id.iv_forward) {
            //分享
            mShareAction.open();
        } else if (v.getId() == R.id.tv_comment) {
            //评论
            if (mTouristLogin) {   //游客
                touristLogin();
            } else {
                handleCommentArticle();
            }
        } else if (v.getId() == R.id.iv_collect) {
            //点击收藏
            if (mTouristLogin) {   //游客
                touristLogin();
            } else {
                handleCollectClick();
            }
        } else if (v.getId() == R.id.rl_come_org) {
            // Links that carry both schId and schName open a web column list on port 18121 built
            // from the org id and name; other links open the native org detail screen.
            if (linkUrl.contains("&schId=") && linkUrl.contains("&schName=")) {
                UserProtocolActivity.actionLuanch(this, mOrgName, "http://" + OkHttpUtils.ipText + ":" +
                        "18121//bmsWeb/html/column/qdSchContentList.html?schId=" + mOrgID + "&schName=" + mOrgName,
                        false, false);
            } else {
                OrgDetailActivity.actionLuanch(this, mOrgID);
            }
        } else if (v.getId() == R.id.iv_parise) {
            if (isPraise) {
                ToastUtils.showMessage("您已经点过赞了...");
            } else {
                presenter.reqContentPraise(articalId);
            }
        }
    }

    private void handleItem4Click() {
        if (ProductConfig.isProductNameIndosino()) {
            forwardContent();
        } else {
            report();
        }
    }

    private void handleItem3Click() {
        forwardContent();
    }

    protected void reportContent() {
        presenter.reqOrgContentReport(articalId);
    }

    private void report() {
        showAlertTip(getString(R.string.whether_to_report), new DialogListener() {
            @Override
            public void onDialogClick(View view) {
                reportContent();
            }
        }, null);
    }

    private void handleItem2Click() {
        report();
    }

    private void handleJump2Detail() {

    }

    private void handleShareToChat() {
        SelectChatToShareActivity.jumpForResult(this, 199);
    }

    private void handleItem1Click() {
        handleShareToChat();
    }

    /**
     * Menu entries are share, the second context-menu entry and a collect label that flips with
     * isCollected.
     */
    private void handleShowDialog() {
        String[] temps = new String[3];
        temps[0] = "分享";
        temps[1] = getString(R.string.str_share_contextmenu2);
        temps[2] = isCollected ? getString(R.string.cancel_collect) : getString(R.string.collect);
        DialogUtil.showMenuDialog(this, new DialogUtil.DialogParams(this, temps), true);
    }

    /**
     * Blank input, checked after trimming, is rejected with a toast; otherwise the untrimmed text
     * is sent as a top-level comment, with null reply fields.
     */
    private void handleCommentArticle() {
        dialog = new KeyMapDailog("请输入评论:(最多140字)", new KeyMapDailog.SendBackListener() {

            @Override
            public void sendBack(String data) {
                //发送评论给服务器
                if (!TextUtils.isEmpty(data.trim())) {
                    presenter.reqPubComment(articalId, data, null, null, null);
                    dialog.dismissAllowingStateLoss();
                } else {
                    ToastUtils.showMessage("评论不能为空哦");
                }
            }
        });
        getSupportFragmentManager().beginTransaction().add(dialog, "dialog").commitNowAllowingStateLoss();
    }

    /**
     * Toggles collection: removes by the stored collectId, or adds using the article logo when it
     * is cached.
     */
    private void handleCollectClick() {
        if (isCollected) {
            presenter.reqDelCollectShare(collectId);
        } else {
            presenter.reqCollectShare(title, mArtical == null ? logo : mArtical.getLogo(), linkUrl, mOrgID, articalId);
        }
    }

    /**
     * Forwards every result to UMShareAPI so the share SDK receives its platform callbacks;
     * request 199 is the chat picker started in handleShareToChat.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 199 && data != null) {
            DialogUtil.showShareDialog2(this, title, mArtical == null ? logo : mArtical.getLogo(), false, new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String chatId = data.getStringExtra("chat_id");
                    final int chatType = data.getIntExtra("chat_type", -1);
                    // A valid chat id and type shares straight to that chat; chat type 2 without
                    // an id means a new group must be created first, and handleCreateGroup then
                    // sends the share.
                    if (!TextUtils.isEmpty(chatId) && chatType != -1) {
                        presenter.reqShareOrgContentToChat(createShareContent(), 1, getResources().getString(R
                                .string.other_message_tip), chatId, chatType);
                    } else if (chatType == 2) {
                        //创建一个群组并返回用户分享对应的id   //不发送,直接创建,并在创建群成功返回时候,发送消息
                        presenter.reqCreateGroup(selfId, selfName, data.getStringExtra("group_name"), (List<Integer>)
                                data.getSerializableExtra("member_ids"), 0);
                    }
                }
            });
        }
    }

    /**
     * Serialises the share card as a JSON array of {"k","v"} pairs in a fixed key order; on a
     * JSONException the empty string is returned instead.
     */
    private String createShareContent() {
        String content = "";
        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("k", "webTitle");
            object.put("v", title);
            array.put(object);

            JSONObject object2 = new JSONObject();
            object2.put("k", "webLogoId");
            object2.put("v", mArtical == null ? logo : mArtical.getLogo());
            array.put(object2);

            JSONObject object3 = new JSONObject();
            object3.put("k", "urlStr");
            object3.put("v", linkUrl);
            array.put(object3);

            JSONObject object4 = new JSONObject();
            object4.put("k", "contentId");
            object4.put("v", articalId);
            array.put(object4);  //文章id

            JSONObject object5 = new JSONObject();
            object5.put("k", "orgId");
            object5.put("v", mOrgID);
            array.put(object5);

            JSONObject object6 = new JSONObject();
            object6.put("k", "orgName");
            object6.put("v", mOrgName);
            array.put(object6);

            content = array.toString();
        } catch (JSONException e) {
            YLog.e(e);
        }
        return content;
    }

    private IWXAPI api;

    private void sendToWXCircle() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = linkUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;

        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo);
        msg.thumbData = bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * Encodes as PNG, whose quality argument of 100 is ignored because the format is lossless;
     * with needRecycle the bitmap is recycled and must not be used afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            YLog.e(e);
        }
        return result;
    }

    /**
     * Makes a transaction tag by appending the current time to the type, or the time alone for a
     * null type.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(DateUtil.currentTime()) : type + DateUtil
                .currentTime();
    }

    @Override
    protected void onPause() {
        if (mHeaderView != null) {
            mHeaderView.onPause();
        }
        super.onPause();
    }

    /**
     * The article is marked as read on every resume, not just the first.
     */
    @Override
    protected void onResume() {
        //将指定文章id设置为已读状态
        presenter.setArticleReaded(articalId);
        if (mHeaderView != null) {
            mHeaderView.onResume();
        }
        super.onResume();
    }

    /**
     * The presenter is recycled and cleared, so late callbacks such as onLoadMoreRequested see
     * null and stop.
     */
    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.recycle();
            setPresenter(null);
        }
        if (mHeaderView != null) {
            mHeaderView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * An empty list sends 0 as the cursor; otherwise the last loaded comment's timestamp is sent,
     * for example 1000 if the oldest loaded comment has timestamp 1000.
     */
    @Override
    public void onLoadMoreRequested() {
        if (presenter == null) {
            return;
        }
        long time = 0;
        if (mCommentList == null || mCommentList.isEmpty()) {
            time = 0;
        } else {
            time = mCommentList.get(mCommentList.size() - 1).getTimestamp();
        }
        presenter.loadCommentsDown(time, articalId);
    }

    /**
     * Replies quote at most the first 40 characters of the target comment: a 55-character comment
     * is cut to characters 0 to 39.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final ArticalComment comment = mCommentList.get(position);
        String content = comment.getCommentData();
        if (content.length() > 40) {
            content = content.substring(0, 40);
        }
        final String finalContent = content;
        dialog = new KeyMapDailog("回复评论:(最多140字)", new KeyMapDailog.SendBackListener() {

            @Override
            public void sendBack(String data) {
                //发送评论给服务器
                if (!TextUtils.isEmpty(data.trim())) {
                    presenter.reqPubComment(articalId, data, comment.getCommentId(),
                            finalContent, comment.getPubUserNick());
                    dialog.dismiss();
                } else {
                    ToastUtils.showMessage("评论不能为空哦");
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Own comments, matched by user id, offer deletion and pass this activity as the callback,
     * storing the id in mCommentId first; other people's comments open a reply box quoting at most
     * 40 characters.
     */
    @Override
    public void onItemClick(View view, final ArticalComment commentData) {
        String content = commentData.getCommentData();
        if (commentData.getPubUserId() == YueyunClient.getSelfId()) {
            mCommentId = commentData.getCommentId();
            DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null, getString(R.string
                    .delete_comment), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_sure_btn) {
                        YueyunClient.getArticalService().reqArticleDelete(commentData.getArticalId(), commentData
                                .getCommentId(), OrgArticleDetailActivity.this);
                    }
                }
            }));
        } else {
            if (content.length() > 40) {
                content = content.substring(0, 40);
            }
            final String finalContent = content;
            dialog = new KeyMapDailog("回复评论:(最多140字)", new
                    KeyMapDailog.SendBackListener() {

                @Override
                public void sendBack(String data) {
                    //发送评论给服务器
                    if (!TextUtils.isEmpty(data.trim())) {
                        presenter.reqPubComment(articalId, data, commentData.getCommentId(),
                                finalContent, commentData.getPubUserNick());
                        dialog.dismiss();
                    } else {
                        ToastUtils.showMessage("评论不能为空哦");
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "dialog");
        }

    }

    /**
     * Runs when the delete request answers: it removes the comment from the service store and from
     * the loaded list by mCommentId, then redraws the whole list.
     */
    @Override
    public void notifyCallBack(UIData notifyInfo) {
        YueyunClient.getArticalService().deleteComment(mCommentId);
        for (int i = 0; i < mCommentList.size(); i++) {
            ArticalComment articalComment = mCommentList.get(i);
            if (articalComment.getCommentId().equals(mCommentId)) {
                mCommentList.remove(i);
            }
        }
        mCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Head taps pass the commenter's user id to the contact info screen.
     */
    @Override
    public void onItemClick(int userId) {
        ContactInfoActivity.actionLuanch(this, userId);
    }
}
