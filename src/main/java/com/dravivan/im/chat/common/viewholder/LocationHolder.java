/*
 * Binds a location message whose content is "address,latitude,longitude". setLocationItem shows
 * the text before the first comma, aligns the row by sender and makes the bubble clickable. A tap
 * parses the content from the right, so commas inside the address survive, and opens the map
 * through ThirdMapManager with a marker labelled by the address. The content width this holder
 * reports is fixed rather than measured.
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
import com.dravivan.commonlibs.location.ThirdLocation;
import com.dravivan.commonlibs.location.ThirdMapManager;
import com.dravivan.commonlibs.location.ThirdMapMarker;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.im.chat.common.ChatItemMenuEvent;
import com.dravivan.im.chat.customviews.MessageReceiptStatusView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;

import java.util.List;

public class LocationHolder extends BaseChatHolder {

    /**
     * This value is in dp. measureMsgContentWidth converts it to pixels, so every location row
     * reports the same width whatever the length of its text.
     */
    private int locationMaxWidth = 260;
    private TextView tvLocation;

    public LocationHolder(Activity mActivity, BaseChatPresenter presenter) {
        super(mActivity, presenter);
    }

    @Override
    public int measureMsgContentWidth() {
        return UIUtils.dp2px(locationMaxWidth);
    }

    @Override
    public int getHolderLayout() {
        return R.layout.adapter_item_chat_location_green;
    }

    void setLocationItem() {
        // For example, "Park Road,31.2,121.5" shows "Park Road".
        String[] values = msg.getMsgContent().split(",");
        // An address that itself contains a comma is cut at the first comma.
        String itemName = values[0];
        tvLocation.setText(itemName);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lineContent.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        // The height is forced to wrap_content because reused params may carry a different height.
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        if (msg.getSenderId() == YueyunClient.getSelfId()) {
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        } else {
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }
        lineContent.setLayoutParams(layoutParams);
        // The bubble gets the tap handler, the long-click menu and the message tag. The tap
        // handler reads msg when it fires, not when it is attached.
        chat_pop_layout.setClickable(true);
        chat_pop_layout.setTag(R.id.message_tag, msg);
        chat_pop_layout.setOnClickListener(onLocationItemClick);
        chat_pop_layout.setOnLongClickListener(new ChatItemMenuEvent(position, msg, getActivity(), presenter));

    }

    private View.OnClickListener onLocationItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // content format: address,latitude,longitude
            // The coordinates are the last two parts, so the address may itself contain commas.
            String content = msg.getMsgContent();
            // Worked trace: for "A, B,31.2,121.5", lonSep is the last comma and latSep the one
            // before it, giving address "A, B", latitude "31.2" and longitude "121.5". With fewer
            // than two commas latSep is -1 and the tap does nothing.
            int lonSep = content.lastIndexOf(',');
            int latSep = content.lastIndexOf(',', lonSep - 1);
            if (latSep < 0) {
                return;
            }
            String itemAddress = content.substring(0, latSep);
            String itemLatitude = content.substring(latSep + 1, lonSep);
            String itemLongitude = content.substring(lonSep + 1);
            double latitude;
            double longitude;
            // If either coordinate is not a number, the tap ends silently without opening the map.
            try {
                latitude = Double.parseDouble(itemLatitude);
                longitude = Double.parseDouble(itemLongitude);
            } catch (NumberFormatException e) {
                return;
            }

            // The address labels both the marker and the location, and the map title comes from
            // the str_location string resource.
            ThirdMapMarker mMarker = new ThirdMapMarker();
            ThirdLocation mLoc = new ThirdLocation();
            mLoc.setLatitude(latitude);
            mLoc.setLongitude(longitude);
            mLoc.setAddress(itemAddress);
            mMarker.setmText(itemAddress);
            mMarker.setmLoc(mLoc);

            ThirdMapManager.getInstance().showMap(getActivity(), mMarker, ResourceUtil.getString(R.string.str_location));
        }
    };

    @Override
    public View initView() {
        tvName = (TextView) mRootView.findViewById(R.id.tv_name);
        tvLocation = (TextView) mRootView.findViewById(R.id.tv_location);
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
        setLocationItem();
        setTimeComp();
        setHeadComp();
        setDelivering();
        setResend();
        setReplyMsgView();
    }
}
