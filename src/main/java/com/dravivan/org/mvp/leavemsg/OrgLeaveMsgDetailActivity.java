/*
 * Shows one leave message in detail: the sender's avatar, name, time, text and pictures, and below
 * them the reply, if any, from the target user. onCreate builds the presenter, reads the views and
 * the message id from the intent, loads the message, and marks it read. It then runs initData,
 * initAdvisory and initReply in that order, because the last two read the send and reply beans
 * that initData extracts. Missing body text or reply detail is requested from the presenter.
 * handleLMChange reruns the same three steps when an update for this message arrives.
 */
package com.dravivan.org.mvp.leavemsg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.widget.ExpandTextView;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.MultiImageViewLayout;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.R;
import com.dravivan.org.mvp.advisory.OrgAdvisoryActivity;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgBean;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构留言详情页面
 */

public class OrgLeaveMsgDetailActivity extends BaseActivity implements LeaveMsgDetailContract.View {


    private static final String TAG = "OrgLeaveMsgDetailActivity";
    private HeadView ivHead;
    private TextView tvName;
    private TextView tvTime;
    private MultiImageViewLayout miPics;
    private TextView tvReply;
    private ExpandTextView textMore;
    private OrgLeaveMsgEntity advisoryBean;
    /**
     * Read from the intent in initView. Every presenter call and the update filter in
     * handleLMChange key on it.
     */
    private String leaveMsgid;
    public static final String LEAVE_MSG_ID = "LEAVE_MSG_ID";
    private TitleModule titleModule;
    private LeaveMsgDetailContract.Presenter presenter;
    private LinearLayout mLlReply;
    private HeadView ivReplyHead;
    private ExpandTextView tvReplyMore;
    private MultiImageViewLayout miReplyPics;
    private TextView tvReplyName;
    private TextView tvReplyTime;
    /**
     * Filled by initData from advisoryBean. initAdvisory reads sendBean without a null check, so
     * it must run after initData.
     */
    private LeaveMsgBean sendBean;
    private LeaveMsgBean replyBean;

    @Override
    protected void onDestroy() {
        // Releases the presenter and drops the reference before the base teardown, which is why
        // handleUserChange checks for null.
        if (presenter != null) {
            presenter.recycle();
            setPresenter(null);
        }
        super.onDestroy();
    }

    /**
     * Starts the detail screen with the message id stored under LEAVE_MSG_ID.
     */
    public static void actionLuanch(Context context, String msgId) {
        context.startActivity(new Intent(context, OrgLeaveMsgDetailActivity.class)
                .putExtra(LEAVE_MSG_ID, msgId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_advisory_detail);
        titleModule = new TitleModule(findViewById(R.id.title_container));
        // The presenter field is filled only through setPresenter, so queryLeaveMsg below relies
        // on that assignment having happened during this construction.
        new LeaveMsgDetailPresenter(this);
        // initView must come before the query because it is what reads leaveMsgid from the intent.
        initView();
        initTitle();
        // May return null; then initData and initAdvisory do nothing, and initReply hides the
        // reply section.
        advisoryBean = presenter.queryLeaveMsg(leaveMsgid);
        presenter.setLeaveMsgReaded(leaveMsgid);
        initData();
        initAdvisory();
        initReply();
    }

    private void initData() {
        if (advisoryBean != null) {
            sendBean = advisoryBean.getSendBean();
            replyBean = advisoryBean.getReplyBean();
            // A message flagged as having detail but with empty content has its body fetched.
            // Until the body arrives, the text shows only the title and any cached text file.
            if (sendBean.isHasDetail() && TextUtils.isEmpty(sendBean.getMsgContent())) {
                presenter.reqLeaveMsgContent(leaveMsgid);
            }
            // A replied message whose reply bean is not loaded yet has its reply fetched;
            // meanwhile initReply hides the reply section.
            if (advisoryBean.isReplyed() && replyBean == null) {
                presenter.reqLeaveMsgReplayDetail(leaveMsgid);
            }
        }
    }

    private void initReply() {
        if (replyBean == null) {
            mLlReply.setVisibility(View.GONE);
            return;
        }

        mLlReply.setVisibility(View.VISIBLE);
        // The reply author shown is the message's target user.
        int pubUserId = advisoryBean.getTargetUserId();
        ivReplyHead.displayThumbHead(pubUserId);
        tvReplyName.setText(presenter.getUserNick(pubUserId));
        String msgTitle = replyBean.getMsgTitle();
        String msgContent = replyBean.getMsgContent();

        msgTitle = TextUtils.isEmpty(msgTitle) ? "" : msgTitle;
        msgContent = TextUtils.isEmpty(msgContent) ? "" : msgContent;
        String txtFileId = replyBean.getTxtFileId();
        String content = "";
        // The text file is read from local storage if present. Otherwise a download is started,
        // and this pass shows the text without it.
        if (!TextUtils.isEmpty(txtFileId)) {
            boolean txtExist = YFileHelper.isTxtExist(txtFileId);

            if (!txtExist) {
                presenter.downloadLeaveMsgTxt(txtFileId);
            } else {
                content = FileUtils.readTxtFileContent(YFileHelper.makeTxtName(txtFileId));
            }
        }
        // Title, content and file text are joined with no separator, and each missing part counts
        // as an empty string.
        tvReplyMore.setText(msgTitle + msgContent + content);

        long lastHandleTime = advisoryBean.getLastHandleTime();
        // The reply time comes from the message's last handling time, not from a field of the
        // reply bean.
        tvReplyTime.setText(DateUtil.format(lastHandleTime, "MM-dd HH:mm"));

        final List<FileParam> attachs = replyBean.getAttachs();
        // The picture grid is only made visible here; with no attachments it keeps the visibility
        // it had in the layout.
        if (attachs != null && !attachs.isEmpty()) {
            miReplyPics.setVisibility(View.VISIBLE);
            miReplyPics.setList(attachs);
            miReplyPics.setOnItemClickListener(new MultiImageViewLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The full id list and the tapped index are passed so the viewer opens on the
                    // tapped picture and can page through the rest.
                    ArrayList<String> fileIdList = new ArrayList<>();
                    for (FileParam param : attachs) {
                        fileIdList.add(param.getFileId());
                    }
                    PhotoDisplayActivity.jumpTcp(OrgLeaveMsgDetailActivity.this, position, fileIdList, "11");
                }
            });
        }

    }

    private void initView() {
        leaveMsgid = getIntent().getStringExtra(LEAVE_MSG_ID);
        ivHead = (HeadView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvReply = (TextView) findViewById(R.id.tv_reply);
        miPics = (MultiImageViewLayout) findViewById(R.id.multi_image_view);
        textMore = (ExpandTextView) findViewById(R.id.text_more);
        ivReplyHead = (HeadView) findViewById(R.id.iv_reply_head);
        tvReplyName = (TextView) findViewById(R.id.tv_reply_name);
        tvReplyTime = (TextView) findViewById(R.id.tv_reply_time);
        miReplyPics = (MultiImageViewLayout) findViewById(R.id.multi_reply_image_view);
        tvReplyMore = (ExpandTextView) findViewById(R.id.text_reply_more);
        mLlReply = (LinearLayout) findViewById(R.id.ll_reply);
    }

    private void initAdvisory() {
        if (advisoryBean == null) {
            return;
        }
        //如果是收到且未回复的留言则可以点击回复
        if (advisoryBean.getTargetUserId() == presenter.getSelfId() && !advisoryBean.isReplyed()) {
            tvReply.setVisibility(View.VISIBLE);
            tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrgLeaveMsgDetailActivity.this, OrgAdvisoryActivity.class);
                    intent.putExtra("ORG_ID", advisoryBean.getOrgId());
                    intent.putExtra("TARGET_USER_ID", advisoryBean.getPubUserId());
                    intent.putExtra("TARGET_USER_NICK", presenter.getUserNick(advisoryBean.getPubUserId()));
                    intent.putExtra("IS_REPLY", true);
                    // This screen finishes right after launching the reply screen, so pressing
                    // back there does not return here.
                    intent.putExtra("LEAVE_MSG_ID", leaveMsgid);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            tvReply.setVisibility(View.GONE);
        }
        int pubUserId = advisoryBean.getPubUserId();
        // The sender's avatar and nick are shown whether or not the reply button is visible.
        ivHead.displayThumbHead(pubUserId);
        tvName.setText(presenter.getUserNick(pubUserId));
        String content = "";
        // sendBean was assigned by initData, which runs before this method in both onCreate and
        // handleLMChange.
        String txtFileId = sendBean.getTxtFileId();
        if (!TextUtils.isEmpty(txtFileId)) {
            boolean txtExist = YFileHelper.isTxtExist(txtFileId);
            if (!txtExist) {
                presenter.downloadLeaveMsgTxt(txtFileId);
            } else {
                content = FileUtils.readTxtFileContent(YFileHelper.makeTxtName(txtFileId));
            }
        }

        String msgTitle = sendBean.getMsgTitle();
        String msgContent = sendBean.getMsgContent();
        msgTitle = (TextUtils.isEmpty(msgTitle) ? "" : msgTitle);
        msgContent = (TextUtils.isEmpty(msgContent) ? "" : msgContent);
        // Joined the same way as the reply text: title, content, then cached file text, with empty
        // strings for missing parts.
        textMore.setText(msgTitle + msgContent + content);

        long pubTime = advisoryBean.getPubTime();
        tvTime.setText(DateUtil.format(pubTime, "MM-dd HH:mm"));
        final List<FileParam> attachs = sendBean.getAttachs();
        if (attachs != null && !attachs.isEmpty()) {
            miPics.setVisibility(View.VISIBLE);
            miPics.setList(attachs);
            miPics.setOnItemClickListener(new MultiImageViewLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ArrayList<String> fileIdList = new ArrayList<>();
                    for (FileParam param : attachs) {
                        fileIdList.add(param.getFileId());
                    }
                    PhotoDisplayActivity.jumpTcp(OrgLeaveMsgDetailActivity.this, position, fileIdList, "11");
                }
            });
        }
    }

    @Override
    public void showError(int errorId) {
        // Errors reported by the presenter appear as a toast through the base activity.
        showErrorToast(errorId);
    }

    @Override
    public void setPresenter(LeaveMsgDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleLMChange(LeaveMsgChangeNotify notify) {
        LeaveMsgChangeNotify.ChangeType changeType = notify.getChangeType();
        OrgLeaveMsgEntity entity = notify.getEntity();
        // Only UPDATE notifications for the message on screen are applied. The new entity replaces
        // the bean, and all three init steps rerun so fetched content, the reply and the replied
        // state show up.
        if (changeType == LeaveMsgChangeNotify.ChangeType.UPDATE && entity.getMsgId().equals(leaveMsgid)) {
            advisoryBean = entity;
            initData();
            initAdvisory();
            initReply();
        }
    }

    private void initTitle() {
        titleModule.setActionTitle(getString(R.string.leave_msg_detail));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void handleUserChange() {
        // Nothing to refresh before the message has loaded or after onDestroy has cleared the
        // presenter.
        if (advisoryBean == null || presenter == null) {
            return;
        }
        // Refreshes both avatars and nicks; the reply views are updated even while the reply
        // section is hidden.
        int replyId = advisoryBean.getTargetUserId();
        ivReplyHead.displayThumbHead(replyId);
        tvReplyName.setText(presenter.getUserNick(replyId));

        int pubUserId = advisoryBean.getPubUserId();
        ivHead.displayThumbHead(pubUserId);
        tvName.setText(presenter.getUserNick(pubUserId));
    }

    @Override
    public void completeRefresh() {

    }

}
