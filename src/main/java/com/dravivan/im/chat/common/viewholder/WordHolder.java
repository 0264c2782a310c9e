/*
 * Renders a text message bubble. refreshView runs the shared receipt, time, head, delivery, resend
 * and reply setups around setLabelComp. setLabelComp fills in the text, picks the bubble
 * background and the text and link colors by sender and product configuration, aligns the bubble,
 * and wires up link clicks and the long-press menu. measureMsgContentWidth reports the
 * unconstrained measured width of the text view.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.emoji.EmotionUtil;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.im.chat.common.ChatItemMenuEvent;
import com.dravivan.im.chat.common.LinkMovementClickMethod;
import com.dravivan.im.chat.customviews.MessageReceiptStatusView;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageType;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import hugo.weaving.DebugLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天项:文本
 *
 */
public class WordHolder extends BaseChatHolder{

    private TextView tvCnt;

    /**
     * Default colors for own and received text; both resolve to white.
     */
    private int mMyTextCorlor = YueyunClient.getAppContext().getResources().getColor(android.R.color.white);
    private int mOtherTextColor = YueyunClient.getAppContext().getResources().getColor(android.R.color.white);

    public WordHolder(Activity activity, BaseChatPresenter presenter) {
        super(activity,presenter);
    }

    @Override
    public int measureMsgContentWidth() {
        // measure(0, 0) passes UNSPECIFIED specs, so the width is the natural width of the current
        // text, not limited by the parent.
        tvCnt.measure(0,0);
        return tvCnt.getMeasuredWidth();
    }

    @DebugLog
    private void setLabelComp() {

        tvCnt.setVisibility(View.VISIBLE);

        // For TYPE_OTHER only the JSON field "w" is shown, and optString yields an empty string
        // when it is missing. Malformed JSON is logged and leaves the recycled view's previous
        // text in place.
        if (msg.getMsgType() == MessageType.TYPE_OTHER) {   //内容为JSON，显示其中"w"字段

            try {
                JSONObject obj = new JSONObject(msg.getMsgContent());
                tvCnt.setText(obj.optString("w"));

            } catch (JSONException e) {
                YLog.e(e);
            }
        } else {    //文本

            // The emoji size argument is the text size plus 2, so a 40.0 px text size gives 42.
            SpannableStringBuilder recodechats = EmotionUtil.createRichText(msg.getMsgContent(),
                    getActivity(),
                    (int) tvCnt.getTextSize() + 2);

            tvCnt.setText(recodechats);
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lineContent.getLayoutParams();
        if (layoutParams == null) { //内容布局参数
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (msg.getSenderId() == YueyunClient.getSelfId()) { //我的
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

            // The background for own bubbles is chosen by a config flag.
            if (YueyunConfigs.isKindergarten()) {

                chat_pop_layout.setBackgroundResource(R.drawable.kindergarten_new);

            } else {

                chat_pop_layout.setBackgroundResource(R.drawable.ic_chat_item_right_bg_new1);
            }

            if(ProductConfig.isProductNameSaprotan()) {
                tvCnt.setTextColor(Color.parseColor("#003e30"));
            } else if (ProductConfig.isProductNameIndosino()||ProductConfig.isProductNameYjhd()) {
                tvCnt.setTextColor(Color.BLACK);
            }else {
                tvCnt.setTextColor(mMyTextCorlor);
            }
            // For own messages, white links and white text are applied after the product checks,
            // so they are the values that take effect.
            tvCnt.setLinkTextColor(Color.WHITE);
            tvCnt.setTextColor(Color.WHITE);
        } else {    //TA的
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            chat_pop_layout.setBackgroundResource(R.drawable.ic_chat_item_left_bg_new1);

            // For received text, the default color is set first and the product-specific overrides
            // follow.
            tvCnt.setTextColor(mOtherTextColor);
            if(ProductConfig.isProductNameSaprotan()) {
                tvCnt.setTextColor(Color.parseColor("#666666"));
            }else if (ProductConfig.isProductNameIndosino()||ProductConfig.isProductNameYjhd()) {
                tvCnt.setTextColor(Color.BLACK);
            }

           // Links in received messages use the title_module_color resource.
           tvCnt.setLinkTextColor(YueyunClient.getAppContext().getResources().getColor(R.color.title_module_color));


        }
        lineContent.setLayoutParams(layoutParams);

        // The shared LinkMovementClickMethod instance makes links in the text clickable.
        tvCnt.setMovementMethod(LinkMovementClickMethod.getInstance());

        // The long-press listener is recreated on each bind with the current position and message,
        // so the menu acts on the bound item.
        tvCnt.setOnLongClickListener(new ChatItemMenuEvent(position,msg, getActivity(), presenter));
    }

    @Override
    public int getHolderLayout() {
        return R.layout.adapter_item_chat_word_green;
    }

    @Override
    public View initView() {
        tvName = (TextView) mRootView.findViewById(R.id.tv_name);
        tvCnt = (TextView) mRootView.findViewById(R.id.tv_normal_content);
        tvTopDate = (TextView) mRootView.findViewById(R.id.tv_time_sysinfo);
        time_and_divider=mRootView.findViewById(R.id.time_and_divider);
        time_divider=mRootView.findViewById(R.id.time_divider);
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
    public void setData(List<ImMessage> msgList,int position) {
        this.msgList=msgList;
        // A position outside the list throws here before any view is updated.
        msg=msgList.get(position);
        this.position=position;
        refreshView();
    }

    @Override
    public void refreshView() {
        // The base refresh runs before the receipt, text, time, head, delivery, resend and reply
        // setups.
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
