/*
 * Renders meeting-event custom messages in the plain word-bubble layout. setLabelComp turns the
 * message's MeetingMessageContent into a one-line label with the meeting id and aligns the row by
 * sender. It also picks the bubble background and a text colour from the sender and product
 * checks, then attaches link handling and the long-click menu. refreshView calls it after the base
 * refresh and before the time, head, delivery, resend and reply setters.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.im.chat.common.ChatItemMenuEvent;
import com.dravivan.im.chat.common.LinkMovementClickMethod;
import com.dravivan.im.chat.customviews.MessageReceiptStatusView;
import com.dravivan.im.custom.fenratia.meeting.MeetingMessageContent;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

public class MeetingHolder extends BaseChatHolder {

    private TextView tvCnt;
    /**
     * Both colours are read as white from the app context when the holder is created, so
     * YueyunClient must already hold an app context at that point.
     */
    private int mMyTextCorlor = YueyunClient.getAppContext().getResources().getColor(android.R.color.white);
    private int mOtherTextColor = YueyunClient.getAppContext().getResources().getColor(android.R.color.white);

    public MeetingHolder(Activity mActivity, BaseChatPresenter presenter) {
        super(mActivity, presenter);
    }

    @Override
    public int measureMsgContentWidth() {

        // Measuring with an UNSPECIFIED spec gives the label's natural width, which depends on the
        // text set by the last bind.
        tvCnt.measure(0, 0);
        return tvCnt.getMeasuredWidth();
    }

    @Override
    public int getHolderLayout() {
        return R.layout.adapter_item_chat_word_green;
    }

    void setLabelComp() {
        tvCnt.setVisibility(View.VISIBLE);
        // The cast requires the custom content to be a MeetingMessageContent. A null content is
        // logged and this bind stops here, which skips alignment, colours and listeners.
        MeetingMessageContent meetingMsgContent = (MeetingMessageContent)msg.getCustomMessageContent();

        if (meetingMsgContent == null){
            YLog.e("meetingMsgContent is null, return");
            return;
        }

        // Types 1, 2 and 3 label starting, ending and joining a meeting, each with the meeting id
        // placed between dashes. Any other type sets no text.
        if (meetingMsgContent.getType() == 1)
            tvCnt.setText("---发起会议 " + meetingMsgContent.getMeetingId() + "---");
        else if (meetingMsgContent.getType() == 2)
            tvCnt.setText("---结束会议 " + meetingMsgContent.getMeetingId() + "---");
        else if (meetingMsgContent.getType() == 3)
            tvCnt.setText("---加入会议 " + meetingMsgContent.getMeetingId() + "---");

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lineContent.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        // Own messages go on the right, with the bubble drawable chosen by the kindergarten
        // config. Product checks then select either a fixed hex colour or black for the text,
        // falling back to mMyTextCorlor.
        if (msg.getSenderId() == YueyunClient.getSelfId()) {
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            if (YueyunConfigs.isKindergarten()) {
                chat_pop_layout.setBackgroundResource(R.drawable.kindergarten_new);
            } else {
                chat_pop_layout.setBackgroundResource(R.drawable.ic_chat_item_right_bg_new1);
            }
            // 设置sapro消息右边气泡文字颜色
            if (ProductConfig.isProductNameSaprotan()) {
                tvCnt.setTextColor(Color.parseColor("#003e30"));
            } else if (ProductConfig.isProductNameIndosino() || ProductConfig.isProductNameYjhd()) {
                tvCnt.setTextColor(Color.BLACK);
            } else {
                tvCnt.setTextColor(mMyTextCorlor);
            }
        } else {
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            chat_pop_layout.setBackgroundResource(R.drawable.ic_chat_item_left_bg_new1);
            // mOtherTextColor is the default, and the product checks below may overwrite it in the
            // same bind.
            tvCnt.setTextColor(mOtherTextColor);
            // 设置sapro消息左边气泡文字颜色
            if (ProductConfig.isProductNameSaprotan()) {
                tvCnt.setTextColor(Color.parseColor("#666666"));
            } else if (ProductConfig.isProductNameIndosino() || ProductConfig.isProductNameYjhd()) {
                tvCnt.setTextColor(Color.BLACK);
            }
        }
        lineContent.setLayoutParams(layoutParams);

        // The link movement method makes links in the label tappable. The long-click menu is
        // rebuilt on each bind with the current position.
        tvCnt.setMovementMethod(LinkMovementClickMethod.getInstance());
        tvCnt.setOnLongClickListener(new ChatItemMenuEvent(position, msg, getActivity(), presenter));
    }

    @Override
    public View initView() {
        tvName = (TextView) mRootView.findViewById(R.id.tv_name);
        tvCnt = (TextView) mRootView.findViewById(R.id.tv_normal_content);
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
        tvHeadOther.setOnClickListener(onHeadOtherClick);
        return mRootView;
    }

    @Override
    public void setData(List<ImMessage> msgList, int position) {
        this.msgList = msgList;
        msg = msgList.get(position);
        this.position = position;
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        setMessageReceiptStatusView();
        setLabelComp();
        setTimeComp();
        setHeadComp();
        setDelivering();
        setResend();
        setReplyMsgView();
    }

}
