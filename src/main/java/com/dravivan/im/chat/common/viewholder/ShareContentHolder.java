/*
 * Shows a chat message that carries shared article content. setData binds the message and runs
 * refreshView, which lays out the common parts around setShareContentComp. setShareContentComp
 * aligns the card, parses msgContent into a ShareToChatEntity, and fills the title and logo. A tap
 * opens an article detail screen with the entity's fields passed as extras. No file-progress
 * subscription is made, since the message holds no file.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.im.chat.common.ChatItemMenuEvent;
import com.dravivan.im.chat.customviews.MessageReceiptStatusView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.ShareForwardHelper;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareToChatEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

public class ShareContentHolder extends BaseChatHolder {
    private TextView share_title;
    private ImageView url_logo;
    private View org_share_linearlayout;
    private final DisplayImageOptions options;
    /**
     * Holds the entity from the latest parse; the click listener reads this field when tapped, not
     * the value it had when the listener was set.
     */
    private ShareToChatEntity shareToChatEntity;

    public ShareContentHolder(Activity activity, BaseChatPresenter presenter) {
        super(activity, presenter);
        options = new DisplayImageOptions();
        options.setShowRound(true);
    }

    @Override
    public int measureMsgContentWidth() {
        // A measure spec of 0 is UNSPECIFIED with size 0, so the card reports its natural,
        // unconstrained width. initView must have run first so the view exists.
        org_share_linearlayout.measure(0, 0);
        return org_share_linearlayout.getMeasuredWidth();
    }

    @Override
    public int getHolderLayout() {
        return R.layout.adapter_item_chat_sharetochat2_green;
    }

    public void setShareContentComp() {

        // Uses the params the content view already has from its layout and sets gravity by sender:
        // right for own messages, left for others.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lineContent
                .getLayoutParams();
        if (msg.getSenderId() == YueyunClient.getSelfId()) {
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        } else {
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }
        lineContent.setLayoutParams(params);

        shareToChatEntity = ShareForwardHelper.parseShareToChat(msg.getMsgContent());
        // Content that fails to parse leaves title, logo and the long-click listener from the
        // previous binding in place; the click listener is removed.
        if(shareToChatEntity == null){
            YLog.e("parseShareContent return null");
            lineContent.setOnClickListener(null);
            return;
        }

        share_title.setText(shareToChatEntity.getTitle());
        // The logo is loaded by its id through the shared image loader; the title is set directly
        // from the entity.
        YImageLoader.getInstance().displayThumbImage(shareToChatEntity.getLogoId(), url_logo);

        lineContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToShareContent(shareToChatEntity);
            }
        });

        // Set only after a successful parse, with the position and msg bound at this refresh.
        lineContent.setOnLongClickListener(new ChatItemMenuEvent(position, msg, getActivity(), presenter));
    }

    /**
     * Looks up the target activity by its class name at run time. If that class is not in the app,
     * the ClassNotFoundException is logged and nothing opens. The extras carry the entity's
     * article, logo, link and organisation fields together with the message's chat id and type,
     * and both IS_SHOW flags are false.
     */
    public void jumpToShareContent(ShareToChatEntity entity) {
        Intent intent;
        try {
            intent = new Intent(getActivity(), Class
                    .forName("com.dravivan.org.mvp.contentdetail.OrgArticleDetailActivity"));
            intent.putExtra("TITLE", entity.getTitle());
            intent.putExtra("LOGO", entity.getLogoId());
            intent.putExtra("LINK_URL", entity.getLinkUrl());
            intent.putExtra("ARTICAL_ID", entity.getArticleId());
            intent.putExtra("IS_SHOW_HEAD", false);
            intent.putExtra("IS_SHOW_FOOT", false);
            intent.putExtra("CHAT_ID", msg.getChatId());
            intent.putExtra("CHAT_TYPE", msg.getChatType());
            intent.putExtra("ORG_ID", entity.getOrgID());
            intent.putExtra("ORG_NAME", entity.getOrgName());

            getActivity().startActivity(intent);
        } catch (ClassNotFoundException e) {
            YLog.e(e);
        }
    }

    @Override
    public View initView() {
        share_title = (TextView) mRootView.findViewById(R.id.share_title);
        url_logo = (ImageView) mRootView.findViewById(R.id.url_logo);

        tvName = (TextView) mRootView.findViewById(R.id.tv_name);
        tvTopDate = (TextView) mRootView.findViewById(R.id.tv_time_sysinfo);
        time_and_divider = mRootView.findViewById(R.id.time_and_divider);
        time_divider = mRootView.findViewById(R.id.time_divider);
        tvHeadMine = (HeadView) mRootView.findViewById(R.id.tv_head_mine);
        tvHeadOther = (HeadView) mRootView.findViewById(R.id.tv_head_other);
        lineContent = (LinearLayout) mRootView.findViewById(R.id.line_content);
        pSend = mRootView.findViewById(R.id.progress_send);
        btnResend = mRootView.findViewById(R.id.btn_resend);
        msgReceiptStatusView = (MessageReceiptStatusView) mRootView.findViewById(R.id.message_receipt_status_view);
        tv_pop_time = (TextView) mRootView.findViewById(R.id.tv_datetime);
        chat_pop_layout = (ViewGroup) mRootView.findViewById(R.id.chat_pop_layout);

        org_share_linearlayout = mRootView.findViewById(R.id.org_share_linearlayout);

        tvHeadOther.setOnClickListener(onHeadOtherClick);
        return mRootView;
    }

    @Override
    public void setData(List<ImMessage> list, int pos) {
        this.msgList = list;
        this.msg = msgList.get(pos);
        this.position = pos;
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        setMessageReceiptStatusView();
        setShareContentComp();
        setTimeComp();
        setHeadComp();
        setResend();
        setDelivering();
        setReplyMsgView();
    }
}
