/*
 * Binds a built-in animated expression message into a chat row. refreshView runs the base refresh
 * and then the component setters in a fixed order. setGifComp resolves the image drawable by name,
 * tags the view with its message, aligns the row by sender and attaches the long-click menu. It
 * sets no bubble background.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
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
import com.dravivan.im.chat.customviews.MessageReceiptStatusView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.YResource;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class GifHolder extends BaseChatHolder {

    private GifImageView gifImageView;

    public GifHolder(Activity mActivity, BaseChatPresenter presenter) {
        super(mActivity, presenter);
    }

    /**
     * Measuring with an UNSPECIFIED spec gives the natural width of the GIF view, so initView must
     * have run first.
     */
    @Override
    public int measureMsgContentWidth() {
        gifImageView.measure(0, 0);
        return gifImageView.getMeasuredWidth();
    }

    @Override
    public int getHolderLayout() {
        return R.layout.adapter_item_chat_gifpicture_green;
    }

    void setGifComp() {
        // The drawable name is the expression name plus "_1", so "smile" becomes "smile_1", which
        // YResource turns into a drawable id.
        String gifName = msg.getExpressionName() + "_1";
        gifImageView.setImageResource(YResource.getDrawableId(gifName));
        // The message is stored under R.id.message_tag so that code holding only the view can
        // recover it.
        gifImageView.setTag(R.id.message_tag, msg);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lineContent.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        if (msg.getSenderId() == YueyunClient.getSelfId()) {
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        } else {
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }
        lineContent.setLayoutParams(layoutParams);
        // The long-click menu sits on lineContent rather than on the image, and it is rebuilt on
        // each bind with the current position.
        lineContent.setOnLongClickListener(new ChatItemMenuEvent(position, msg, getActivity(), presenter));
    }

    @Override
    public View initView() {
        tvName = (TextView) mRootView.findViewById(R.id.tv_name);
        gifImageView = (GifImageView) mRootView.findViewById(R.id.gif_picture);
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
        // List.get throws if the position is outside the list.
        msg = msgList.get(position);
        this.position = position;
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        setMessageReceiptStatusView();
        setGifComp();
        setTimeComp();
        setHeadComp();
        setDelivering();
        setResend();
        setReplyMsgView();
    }
}
