/*
 * Binds one file message into a chat row built from the file layout. setData stores the list,
 * message and position, registers a notifier and calls refreshView, which runs the base refresh
 * and then each component setter in a fixed order. setFileComp picks which progress value to show,
 * starts a background download when an incoming file is not yet on disk, wires the click and
 * long-click handlers and aligns the bubble by sender. The click handler opens the local copy of
 * the file, except for status 103, where it only re-renders the row.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.im.chat.common.ChatItemMenuEvent;
import com.dravivan.im.chat.customviews.MessageReceiptStatusView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.util.List;

public class FileHolder extends MultiMediaHolder{

    private View content_layout;
    private ImageView iv_icon_file;
    private TextView tv_file_name;

    public FileHolder(Activity mActivity, BaseChatPresenter presenter) {
        super(mActivity, presenter);

    }

    /**
     * Measuring with spec 0 (UNSPECIFIED) gives content_layout's natural width, so initView must
     * have run first.
     */
    @Override
    public int measureMsgContentWidth() {
        content_layout.measure(0, 0);
        return content_layout.getMeasuredWidth();
    }

    @Override
    public int getHolderLayout() {
        return R.layout.adapter_item_chat_file_green;
    }

    /**
     * One listener is shared across binds and reads msg and msgList when the click fires, so it
     * acts on whichever message was bound last.
     */
    private View.OnClickListener onFileItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View file_item) {
            YLog.d("onFileItemClick() " + msg.toString());

            File file;
            // For status 103 nothing is opened. The list is scanned for an entry whose real file
            // id equals this message's local file id, the row is re-rendered on the first match,
            // and the click ends either way.
            if (msg.getStatus() == 103) {
                for (int i = 0; i < msgList.size(); i++) {
                    if (msgList.get(i).getRealFileId().equals(getLocalFileId(msg))) {
                        refreshView();
                        break;
                    }
                }
                return;
            }

            // Own messages open the path they were sent from. Incoming ones look up the name built
            // from timestamp and send name, which is the same name setFileComp checks before
            // downloading.
            if ( YueyunClient.getSelfId() == msg.getSenderId()) {
                file = new File(msg.getSendFilePath());
            } else {
                file = YFileHelper.getFileByName(YFileHelper.makeSendFileName(msg.getTimestamp(), msg.getSendFileName()));
            }

            if(null == file){
                YLog.e("FileHolder file is null");
                return;
            }
            FileUtils.openFile(getActivity(), file);
        }
    };

    /**
     * Progress comes from the transfer manager only when it reports a download for this id and the
     * message itself holds no progress (0 or less). Otherwise the message's stored progress is
     * shown, so a stored 40 wins even mid-download.
     */
    private void setFileComp() {
        // 如果正在下载
        if (YueyunClient.getFTransManager().isDownloading(getLocalFileId(msg), 4) && msg.getProgress() <= 0) {
            int progress = YueyunClient.getFTransManager().getProgress(getLocalFileId(msg), 4);
            YLog.d("ykb progress:" + progress);
            updateProgress(progress);
        }else{
            updateProgress(msg.getProgress());
        }

        String location = YFileHelper.makeSendFileName(msg.getTimestamp(), msg.getSendFileName());
        // This runs on every refresh, so an incoming file missing from the derived location is
        // requested again each time the row is bound until the file exists.
        if (YueyunClient.getSelfId() != msg.getSenderId() && !YFileHelper.isFileExist(location)) {
            YueyunClient.getImService().asyncDownloadMsgFile(msg,false);
        }

        content_layout.setOnClickListener(onFileItemClick);
        // A new long-click menu is built on each bind so that it captures the current position and
        // message.
        content_layout.setOnLongClickListener(new ChatItemMenuEvent(position, msg, getActivity(), presenter));

        tv_file_name.setText(msg.getSendFileName());
        // Existing params are reused when present, and the cast expects lineContent's parent to
        // use FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lineContent.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        // Own messages sit on the right with the right-side bubble, whose drawable depends on the
        // kindergarten config. Others sit on the left with the left bubble.
        if (msg.getSenderId()== YueyunClient.getSelfId()) {
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            if (YueyunConfigs.isKindergarten()) {
                chat_pop_layout.setBackgroundResource(R.drawable.kindergarten_new);
            } else {
                chat_pop_layout.setBackgroundResource(R.drawable.ic_chat_item_right_bg_new1);
            }
        } else {
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            chat_pop_layout.setBackgroundResource(R.drawable.ic_chat_item_left_bg_new1);
        }
        lineContent.setLayoutParams(layoutParams);
    }

    @Override
    public View initView() {
        // The fields are looked up in the view inflated from getHolderLayout, and every setter
        // relies on them, so this must run before setData.
        tvName = (TextView) mRootView.findViewById(R.id.tv_name);
        pbar = (ProgressBar) mRootView.findViewById(R.id.upload_progress);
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

        content_layout = mRootView.findViewById(R.id.content_layout);
        iv_icon_file = (ImageView) mRootView.findViewById(R.id.iv_icon_file);
        tv_file_name = (TextView) mRootView.findViewById(R.id.tv_file_name);
        tvHeadOther.setOnClickListener(onHeadOtherClick);
        return mRootView;
    }

    @Override
    public void setData(List<ImMessage> msgList, int position) {
        this.msgList = msgList;
        msg = msgList.get(position);
        this.position = position;
        // Unlike GifHolder, LocationHolder and MeetingHolder, this holder registers a notifier
        // before the first render.
        registNotifier();
        refreshView();
    }

    @Override
    public void refreshView() {
        // The base refresh runs before the component setters, so the setters can override what it
        // sets.
        super.refreshView();
        setMessageReceiptStatusView();
        setFileComp();
        setTimeComp();
        setHeadComp();
        setDelivering();
        setResend();
        setReplyMsgView();
    }

}
