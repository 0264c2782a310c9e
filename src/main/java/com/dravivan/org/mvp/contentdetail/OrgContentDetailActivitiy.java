/*
 * Shows one organization content item on screen. It takes the item from the local org store, or,
 * if the item is absent, requests it from the server while the page is hidden behind a progress
 * indicator. A single shared callback receives both the detail-query reply and the report reply
 * and tells them apart by module and function id. The body text is the item's base content plus
 * either a fetched addition or a locally cached text file. Whichever part is missing is downloaded
 * and the body is rendered again. Only users other than the publisher get the title bar menu that
 * offers reporting.
 */
package com.dravivan.org.mvp.contentdetail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.dravivan.commonlibs.baseui.DetailBaseActivitiy;
import com.dravivan.commonlibs.baseui.MediaViewFragment;
import com.dravivan.commonlibs.helper.TextLinkHelper;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.org.R;
import com.dravivan.org.mvp.orgdetail.OrgDetailActivity;
import com.dravivan.org.orgcontentdetail.OrgContentDetailFragment;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.component.file.HttpFileUrlHelper;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * Detail screen for one organization content item. Of the static actionLuanch helpers, three build
 * intents for OrgContentDetailLinkActivity and one builds an intent for this class.
 */
@Deprecated
public class OrgContentDetailActivitiy extends DetailBaseActivitiy implements View.OnClickListener {
    protected static final String TAG = OrgContentDetailActivitiy.class.getSimpleName();

    /**
     * orgId comes from the loaded item; orgName comes from the launching intent and falls back to
     * the item's organization name when empty.
     */
    protected String orgId, orgName;
    /**
     * Cached item, which stays null until the local store or a successful server reply supplies
     * it; every rendering step reads from it.
     */
    private OrganizeContent noticeEntity;

    /**
     * Intent extra keys shared by the launch helpers; viewData reads SRC_FROM_NAME back.
     */
    public static final String TITLE = "TITLE";
    public static final String LOGO = "LOGO";
    public static final String LINK_URL = "LINK_URL";
    public static final String SRC_FROM_ID = "SRC_FROM_ID";
    public static final String SRC_FROM_NAME = "SRC_FROM_NAME";
    public static final String COLLECT_ID = "COLLECT_ID";

    protected String title, logo, linkUrl;
    /**
     * Starts at 1 and is raised after the first addition request, so downloadContent runs at most
     * once per activity instance: the check 1 < 2 passes and the counter becomes 2, after which 2
     * < 2 fails.
     */
    private int contentDetailReqLimit = 1;
    /**
     * Shared callback for the detail query and report requests; replies are routed only when the
     * module id is 22, and any other function id is ignored.
     */
    protected INotifyCallBack mCallback = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object object) {
            UIData uiData = (UIData) object;
            int mid = uiData.getMid();
            int fId = uiData.getFuncId();
            int errorCode = uiData.getErrorCode();
            if (mid == 22) {
                if (fId == 369098750) {
                    procQueryDetail(errorCode);
                } else if (fId == 369098849) {
                    procContentJubao(errorCode);
                }
            }

        }
    };
    private View rootView;
    private MediaViewFragment mediaViewFragment;
    private OrgContentDetailFragment orgContentDetailFragment;

    /**
     * Opens OrgContentDetailLinkActivity with title, logo, link and source extras; no request code
     * is given, so no result comes back.
     */
    public static void actionLuanch(Context context, String title, String logo, String linkUrl, String srcFromId, String srcFromName) {
        Intent intent = new Intent(context, OrgContentDetailLinkActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(LOGO, logo);
        intent.putExtra(LINK_URL, linkUrl);
        intent.putExtra(SRC_FROM_ID, srcFromId);
        intent.putExtra(SRC_FROM_NAME, srcFromName);
        context.startActivity(intent);
    }

    /**
     * Same as the helper above, plus the notice id under the literal key "notice_Id".
     */
    public static void actionLuanch(Context context, String title, String logo, String linkUrl, String srcFromId, String srcFromName,String noticeId) {
        Intent intent = new Intent(context, OrgContentDetailLinkActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(LOGO, logo);
        intent.putExtra(LINK_URL, linkUrl);
        intent.putExtra(SRC_FROM_ID, srcFromId);
        intent.putExtra(SRC_FROM_NAME, srcFromName);
        intent.putExtra("notice_Id", noticeId);
        context.startActivity(intent);
    }

    /**
     * Starts the link screen for a result, which is delivered to the caller's onActivityResult
     * with the given requestCode.
     */
    public static void actionLuanch(Activity activity, String title, String logo, String linkUrl, String srcFromId, String srcFromName, int requestCode) {
        Intent intent = new Intent(activity, OrgContentDetailLinkActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(LOGO, logo);
        intent.putExtra(LINK_URL, linkUrl);
        intent.putExtra(SRC_FROM_ID, srcFromId);
        intent.putExtra(SRC_FROM_NAME, srcFromName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The only helper that opens this class itself; it passes the notice id, source name, style
     * and publisher id, and the layout and title choices depend on these.
     */
    public static void actionLuanch(Context context, String noticeId, String srcFromName, int style,int publisher_id) {
        Intent intent = new Intent(context, OrgContentDetailActivitiy.class);
        intent.putExtra("notice_Id", noticeId);
        intent.putExtra("SRC_FROM_NAME", srcFromName);
        intent.putExtra("style", style);
        intent.putExtra("publisher_id",publisher_id);
        context.startActivity(intent);
    }

    @Override
    protected int obtainLayoutRes() {
        // Style 3 selects a different layout, and for that style showOrgContentDetail skips
        // rendering the media and the body.
        if(style == 3) {
            return R.layout.activity_org_content_detail;
        }else {
            return R.layout.activity_orgcon_detail_layout;
        }
    }
    @Override
    protected void initTitle() {
        titleModule.setActionTitle(getString(R.string.org_contentdetail_title));
        titleModule.initActionMode(true, false, true, false,true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right menu icon and its click handler are attached only when the viewer is not the
        // publisher, so publishers get no report menu on their own items.
        int selfId = YueyunClient.getAuthService().getSelfId();
        if(publisherId != selfId){
            titleModule.setActionRightIcon(R.drawable.icon_menu_selector);
            titleModule.setRightEvent(this);
        }
    }

    @Override
    protected void viewData() {
        // rootView must be bound before showOrgContentDetail runs, because that method hides the
        // root view while the item loads.
        rootView = findViewById(R.id.root_view);
        orgName = getIntent().getStringExtra(SRC_FROM_NAME);
        showOrgContentDetail();

    }

    /**
     * Fills the header views from the item. When the item is not cached, it hides the page, shows
     * progress and returns; procQueryDetail calls this method again once the server replies.
     */
    private void showOrgContentDetail() {

        if (noticeEntity == null) {
            // The local store is tried first, so a known item opens without a network round trip.
            noticeEntity = YueyunClient.getOrgService().queryContentsByContentId(noticeId);
            if (noticeEntity == null) {
                rootView.setVisibility(View.GONE);
                showProgress(getString(R.string.load_wait));
                YueyunClient.getOrgService().reqGetContentDetail(noticeId, mCallback);
                return;
            }

        }
        orgId = noticeEntity.getOrgnizeId();
        if (TextUtils.isEmpty(orgName)) {
            orgName = noticeEntity.getOrgnizeName();
        }
        YLog.d("viewData content Id ->" + noticeId + " orgName:" + orgName + " entity:" + noticeEntity);
        mTitle.setText(noticeEntity.getName());
        String from = getString(R.string.content_from, orgName);
        SpannableString spannableString = new SpannableString(from);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.bind_cancel));
        // Colors the first five characters of the formatted source line; setSpan needs the string
        // to be at least five characters long.
        spannableString.setSpan(span, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mPublisher.setText(spannableString);
        mPublisher.setOnClickListener(this);
        mTime.setText(DateUtil.getDateByteTime(noticeEntity.getTimeStamp()));
        mFileList = noticeEntity.getAttachs();
        // For style 3 only the header is filled. For any other style, attached files go to the
        // media fragment when there are any, and the body text is shown in both cases.
        if (noticeEntity.getStyle() != 3) {
            if (mFileList != null && !mFileList.isEmpty()) {
                ((MediaViewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_media))
                        .setFileList(mFileList);
                showContent();
            } else {
                showContent();
            }
        }
    }

    public OrganizeContent getNoticeEntity() {
        return noticeEntity;
    }

    @Override
    public void onClick(View v) {
        if (v == mPublisher) {
            OrgDetailActivity.actionLuanch(this, orgId);
        } else if (v.getId() == R.id.item1) {
            reportContent();
        }else if(v.getId() == R.id.img_right){
            String[] menu = {getString(R.string.str_share_contextmenu2)};
            DialogUtil.showMenuDialog(OrgContentDetailActivitiy.this, new DialogUtil.DialogParams(this, menu), true);
        }
    }

    @Override
    protected void uploadReadReport() {

    }

    /**
     * The body always starts with the base content. With hasMore 1 the addition follows; otherwise
     * the cached text of fContent follows when an fContent is named.
     */
    private void showContent() {
        int hasMore = noticeEntity.getHaveMore();
        String fContent = noticeEntity.getfContent();
        String content = noticeEntity.getContent();
        String addtion = noticeEntity.getAddtion();
        StringBuilder showContent = new StringBuilder(content);
        if (hasMore == 1) {

            if (TextUtils.isEmpty(addtion)) {
                // While the addition is empty, only the base content is shown; it is fetched at
                // most once.
                mTextConent.setText(TextLinkHelper.obtainShowText(showContent.toString()));
                if (contentDetailReqLimit < 2) {
                    downloadContent(noticeEntity.getContentId());
                    contentDetailReqLimit++;
                }
            } else {
                // Once downloadContent has stored the addition, its callback comes back here and
                // shows the content plus the addition.
                showContent.append(addtion);
                mTextConent.setText(TextLinkHelper.obtainShowText(showContent.toString()));
            }
        } else {
            // Items without fContent show only the base content; with fContent, the body stays
            // unset until the text file exists locally.
            if (!TextUtils.isEmpty(noticeEntity.getfContent())) {
                if (YFileHelper.isTxtExist(fContent)) {
                    String txtPath = YFileHelper.makeTxtName(fContent);
                    showContent.append(FileUtils.readTxtFileContent(txtPath, true));
                    mTextConent.setText(TextLinkHelper.obtainShowText(showContent.toString()));
                } else {
                    // On success, the download callback calls showContent again, which then reads
                    // the file and appends it.
                    downloadContentFile(fContent);
                }
            } else {
                mTextConent.setText(TextLinkHelper.obtainShowText(showContent.toString()));
            }

        }
    }

    /**
     * Requests the item's addition. On error code 0 it stores the reply text and re-renders; any
     * other error code is dropped without a message.
     */
    private void downloadContent(String contentId) {
        YueyunClient.getOrgService().reqGetContentDetail(contentId, new INotifyCallBack() {
            @Override
            public void notifyCallBack(Object object) {
                UIData data = (UIData) object;
                Object result = data.getData();
                int errorCode = data.getErrorCode();
                if (errorCode == 0 && noticeEntity != null) {
                    // A null result is stored as an empty string, so showContent sees an empty
                    // addition and, with the request limit already used, shows only the base
                    // content.
                    String addtion = result == null ? "" : result.toString();
                    noticeEntity.setAddtion(addtion);
                    showContent();
                }

            }
        });
    }

    /**
     * Downloads fContent to the local path built from makeTxtName, the same name showContent later
     * reads from.
     */
    private void downloadContentFile(String fContent) {
        String url = HttpFileUrlHelper.getDownloadUrl(fContent, 7, "", 2);
        String txtPath = YFileHelper.makeTxtName(fContent);
        String localPath = YFileHelper.getPathByName(txtPath);
        YueyunClient.getFileHttpManager().download(fContent, localPath, url, null, new FHttpCallback() {
            @Override
            public void callback(boolean success, String parmas, int errorCode) {
                if (errorCode == 0) {
                    // The re-render is posted to the UI thread because it updates views; a
                    // non-zero error code leaves the body unset.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showContent();
                        }
                    });
                }
            }
        }, false);
    }

    @Override
    protected boolean isCurrentTextFile(String fileName) {
        // Returns false until the item is loaded, and afterwards true only for the item's own
        // fContent name.
        return noticeEntity != null && fileName.equals(noticeEntity.getfContent());
    }

    protected void reportContent() {
        // The report reply arrives through mCallback and is handled by procContentJubao.
        YueyunClient.getOrgService().reqOrgContnetJubao(noticeId, mCallback);
    }

    private void procQueryDetail(int errorCode) {
        // On success, the item is read from the local store when none is loaded yet, and
        // showOrgContentDetail then renders it; an item that is already loaded is kept.
        if (noticeEntity == null) {
            if (errorCode == 0) {
                noticeEntity = YueyunClient.getOrgService().queryContentsByContentId(noticeId);
            }
        }
        dismissProgress();
        if (errorCode == 0) {
            rootView.setVisibility(View.VISIBLE);
            showOrgContentDetail();
            uploadReadReport();
        } else {
            // On failure, a one-button dialog is shown, and dismissing it finishes the activity,
            // so the hidden, empty page is never left open.
            DialogUtil.showOneButtonDialog(this, new DialogUtil.DialogParams(null, getString(R.string.str_orgdetail_failure), null, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            }));
        }
    }

    private void procContentJubao(int errorCode) {
        // Success shows a fixed confirmation; any other code is turned into a message by
        // ResourceUtil.
        if (errorCode == 0) {
            showTip(getString(R.string.str_share_report_ok));
        } else {
            showTip(ResourceUtil.getErrorString(errorCode));
        }
    }

}
