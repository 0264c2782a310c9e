/*
 * Renders a system tip row in the chat list. setData stores the list, message and position, then
 * refreshView runs the base refresh, the shared time header and setSystemComp, which formats the
 * tip text and styles it as a gray background with white text. Unlike the bubble holders, it
 * reports a content width of 0.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;

import java.util.List;

/**
 * 聊天项:系统消息（tip）
 *
 */
public class SystemHolder extends BaseChatHolder{

    private TextView tvNormalContent;

    /**
     * White text color, resolved once per holder from the app context and reused for every tip
     * this holder shows.
     */
    private int mMyTextCorlor = YueyunClient.getAppContext().getResources().getColor(android.R.color.white);

    public SystemHolder(Activity activity, BaseChatPresenter presenter) {
        super(activity,presenter);
    }

    @Override
    public int measureMsgContentWidth() {
        // Zero content width, so callers that size rows by this value get no width for system
        // tips.
        return 0;
    }

    @Override
    public int getHolderLayout() {
        return R.layout.adapter_item_chat_system_green;
    }

    private void setSystemComp() {

        // ResourceUtil.getChatInfo builds the shown text from the message type and content, given
        // the current text size in pixels truncated to an int.
        tvNormalContent.setText(ResourceUtil.getChatInfo(msg.getMsgType(),msg.getMsgContent(),
                (int) tvNormalContent.getTextSize()));

        //设置背景颜色
        tvNormalContent.setBackgroundResource(R.drawable.light_gray_drawable);

        //设置字体颜色
        tvNormalContent.setTextColor(mMyTextCorlor);

        //设置padding
        Rect area_padding_out = new Rect(UIUtils.dp2px(18.0F), UIUtils.dp2px(6.0F), UIUtils.dp2px(8.0F), UIUtils.dp2px(6.0F));
        // The padding values are converted from dp to pixels so the spacing stays the same across
        // screen densities.
        tvNormalContent.setPadding(area_padding_out.left, area_padding_out.top, area_padding_out.left, area_padding_out.bottom);
    }


    @Override
    public View initView() {
        // Views are looked up once per inflated root; setData and refreshView rely on initView
        // having run first, or these fields stay null.
        tvNormalContent = (TextView) mRootView.findViewById(R.id.tv_normal_content);
        tvTopDate = (TextView) mRootView.findViewById(R.id.tv_time_sysinfo);
        time_and_divider=mRootView.findViewById(R.id.time_and_divider);
        time_divider=mRootView.findViewById(R.id.time_divider);
        return mRootView;
    }

    @Override
    public void setData(List<ImMessage> msgList,int position) {
        this.msgList=msgList;
        // A position outside the list throws IndexOutOfBoundsException here, before any view is
        // touched.
        msg=msgList.get(position);
        this.position=position;
        refreshView();

    }

    @Override
    public void refreshView() {
        // The base refresh runs first, then the time header, then the tip content.
        super.refreshView();
        setTimeComp();
        setSystemComp();
    }

}
