/*
 * Shows a video message bubble with a duration label, a progress bar, a thumbnail, tap-to-play and
 * a long-press menu, aligned by sender. setData registers a notifier and calls refreshView, which
 * runs the shared receipt, time, head, delivery, resend and reply setups around setVideoComp.
 * Thumbnails are resolved on a fixed thread pool by showMessageVideoThumb. It checks two file ids,
 * getLocalFileId and then getLocalFileIds, builds a missing thumbnail from a video that is
 * present, and otherwise starts a download. UI work posted back to the main thread is dropped if
 * the holder has been rebound to another message.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.commonlibs.utils.VideoUtil;
import com.dravivan.commonlibs.video.VideoViewActivity;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.im.chat.common.ChatItemMenuEvent;
import com.dravivan.im.chat.customviews.MessageReceiptStatusView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import hugo.weaving.DebugLog;

import java.util.List;

/**
 * 聊天项:视频
 *
 */
public class VideoHolder extends MultiMediaHolder {

    private View vicon;
    private ImageView imgVideo;
    private TextView tvTime;

    /**
     * A tap takes one of three branches. After a download error, or with status 103, the row is
     * refreshed when the list holds a message whose real file id equals this message's
     * getLocalFileIds value, which runs showMessageVideoThumb again. While a download is in
     * progress it shows a toast. Otherwise it opens VideoViewActivity with the first local path
     * found.
     */
    private View.OnClickListener onVideoItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            YLog.d(msg.toString());
            // The same second argument, 3, is passed to both the error check and the downloading
            // check, so the two calls must stay consistent.
            if (YueyunClient.getFTransManager().isDownloadError(getLocalFileIds(msg), 3)
                    || msg.getStatus() == 103) {

                // Only the first matching entry triggers a refresh; if no entry matches, the tap
                // does nothing.
                for (int i=0;i<msgList.size();i++) {
                    String realFileId = msgList.get(i).getRealFileId();
                    if (!TextUtils.isEmpty(realFileId) && realFileId.equals(getLocalFileIds(msg))) {

                        refreshView();
                        break;
                    }
                }

            } else if (YueyunClient.getFTransManager().isDownloading(getLocalFileIds(msg), 3)) {

                ToastUtils.showMessage(R.string.video_downloading);

            } else {

                //优先看本地是否存在 视频,存在则开启播放
                String localFilePath = YFileHelper.getExistPathById(getLocalFileId(msg));
                String primitivePath = YFileHelper.getExistPathById(getLocalFileIds(msg));

                // The path found by getLocalFileId wins over the one found by getLocalFileIds; if
                // both are empty, the tap opens nothing.
                if (!TextUtils.isEmpty(localFilePath)) {

                    getActivity().startActivity(new Intent(getActivity(), VideoViewActivity.class).
                            putExtra("path", localFilePath));

                } else if (!TextUtils.isEmpty(primitivePath)) {

                    getActivity().startActivity(new Intent(getActivity(), VideoViewActivity.class).
                            putExtra("path", primitivePath));
                }
            }
        }
    };

    /**
     * Colors for sent and received durations; both resolve to white, so the sender branches below
     * differ only in gravity.
     */
    private int mMyTextCorlor = YueyunClient.getAppContext().getResources().getColor(android.R.color.white);
    private int mOtherTextColor = YueyunClient.getAppContext().getResources().getColor(android.R.color.white);
    /**
     * Maximum picture width, which also serves as this holder's content width and as the cap on
     * the reply preview width.
     */
    private int picMaxWidth = (int) UIUtils.getDimension(R.dimen.chat_picture_width);


    public VideoHolder(Activity activity, BaseChatPresenter presenter) {
        super(activity,presenter);
    }


    @Override
    public int measureMsgContentWidth() {
        return picMaxWidth;
    }

    @Override
    public int getHolderLayout() {
        return R.layout.adapter_item_chat_video_green;
    }

    /**
     * 设置视频条目
     */
    @DebugLog
    private void setVideoComp() {

        updateProgress(msg.getProgress());

        // Passing whether downloadErrorList already holds this file id lets the background task
        // skip starting a new download for it.
        showMessageVideoThumb(msg, imgVideo,downloadErrorList.contains(getLocalFileIds(msg)));
        imgVideo.setOnClickListener(onVideoItemClick);
        imgVideo.setOnLongClickListener(new ChatItemMenuEvent(position,msg, getActivity(), presenter));

        // The duration is shown with two apostrophes appended, so a duration of 15 displays as
        // 15''.
        tvTime.setText(msg.getDuration() + "''");

        if (msg.getChatId().equals(String.valueOf(msg.getSenderId()))) {
            tvTime.setTextColor(mMyTextCorlor);
        } else {
            tvTime.setTextColor(mOtherTextColor);
        }
        updateProgress(msg.getProgress());

        // The existing lineContent params are reused, cast to FrameLayout params; a new
        // wrap-content set is created only when there are none.
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) lineContent.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Own messages, where the sender id equals the self id, align right and others align left,
        // both centered vertically.
        if (YueyunClient.getSelfId() == msg.getSenderId()) { //我的

            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            tvTime.setTextColor(mMyTextCorlor);

        } else {    //TA的

            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            tvTime.setTextColor(mOtherTextColor);
        }

        // The params are set back on the view so the layout picks up the changed gravity.
        lineContent.setLayoutParams(layoutParams);
    }

    @Override
    public View initView() {
        tvName = (TextView) mRootView.findViewById(R.id.tv_name);
        pbar = (ProgressBar) mRootView.findViewById(R.id.progress_video);
        vicon = mRootView.findViewById(R.id.tv_video_icon);
        imgVideo = (ImageView) mRootView.findViewById(R.id.img_video);
        tvTime = (TextView) mRootView.findViewById(R.id.tv_duration);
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
        // Only the other party's avatar gets a click handler, attached once when the view is
        // created.
        tvHeadOther.setOnClickListener(onHeadOtherClick);
        return mRootView;
    }

    @Override
    public void setData(List<ImMessage> msgList,int position) {
        this.msgList=msgList;
        msg=msgList.get(position);
        this.position=position;
        // registNotifier runs on every bind, before the view is refreshed.
        registNotifier();
        refreshView();
    }

    @Override
    public void refreshView() {
        // The base refresh runs before the receipt, content, time, head, delivery, resend and
        // reply setups.
        super.refreshView();
        setMessageReceiptStatusView();
        setVideoComp();
        setTimeComp();
        setHeadComp();
        setDelivering();
        setResend();
        setReplyMsgView();
    }

    @Override
    protected void setReplyMsgView() {

        // The reply preview width is capped at the picture width before the base class fills in
        // the preview.
        replyMsgShortView.setMaxWidth(picMaxWidth);
        super.setReplyMsgView();

    }

    /**
     * Runs all file checks on a pool thread. It captures msg and imgVideo as finals so the posted
     * UI tasks can compare the captured msg with the holder's current one.
     */
    private void showMessageVideoThumb(final ImMessage msg, final ImageView imgVideo, final boolean isDownloadError) {

        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {

            @Override
            public void run() {

                // The first pass uses getLocalFileId: a thumbnail that exists is shown directly,
                // and a video that exists gets a thumbnail generated and then shown.
                boolean bExist = YFileHelper.isVideoExist(getLocalFileId(msg));
                boolean bExistThumb = YFileHelper.isThumbExist(getLocalFileId(msg));

                if (bExistThumb) {

                    YLog.d(true, "thumb exist fileId:" + getLocalFileId(msg));

                    YImageLoader.getInstance().displayThumbImage(getLocalFileId(msg), imgVideo);
                    // checkMsgStatus runs only when a thumbnail already existed, not after one has
                    // been generated.
                    checkMsgStatus();

                } else {

                    if (bExist) {

                        YLog.d(true, "video exist fileId:" + getLocalFileId(msg) + " create videoThumb...");
                        String videoSourcePath = YFileHelper.getPathByName(YFileHelper.makeVideoName(getLocalFileId(msg)));
                        // createThumbs runs synchronously on the pool thread, so the thumbnail
                        // file exists before the loader is asked to display it.
                        VideoUtil.createThumbs(videoSourcePath, YFileHelper.makeThumbName(getLocalFileId(msg)));

                        YImageLoader.getInstance().displayThumbImage(getLocalFileId(msg), imgVideo);

                    } else {

                        // A dark gray placeholder is posted to the main thread while the second id
                        // is checked.
                        HandlerUtil.getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {

                                // This is a reference comparison: the holder is recycled, so
                                // VideoHolder.this.msg may already point at another message when
                                // this runs.
                                if (msg != VideoHolder.this.msg) {
                                    return;
                                }
                                imgVideo.setImageResource(R.color.dark_gray);
                            }
                        });

                        // The second pass repeats the same checks under the id returned by
                        // getLocalFileIds.
                        bExist = YFileHelper.isVideoExist(getLocalFileIds(msg));
                        bExistThumb = YFileHelper.isThumbExist(getLocalFileIds(msg));

                        if (bExistThumb) {

                            YLog.d(true, "thumb exist fileId:" + getLocalFileIds(msg));

                            final String localthumb = YFileHelper.getThumbPath(getLocalFileIds(msg));

                            HandlerUtil.getMainHandler().post(new Runnable() {

                                @Override
                                public void run() {

                                    if (msg != VideoHolder.this.msg) {
                                        return;
                                    }
                                    // Glide loads the local thumbnail path, using the same
                                    // placeholder drawable for both loading and error.
                                    Glide.with(getActivity()).load(localthumb).
                                            placeholder(R.drawable.icon_photo_placeholder).
                                            error(R.drawable.icon_photo_placeholder).into(imgVideo);
                                }
                            });

                            checkMsgStatus();

                        } else {

                            if (bExist) {

                                YLog.d(true, "video exist fileId:" + getLocalFileIds(msg) + " create videoThumb...");
                                String videoSourcePath = YFileHelper.getPathByName(YFileHelper.makeVideoName(getLocalFileIds(msg)));
                                VideoUtil.createThumbs(videoSourcePath, YFileHelper.makeThumbName(getLocalFileIds(msg)));

                                YImageLoader.getInstance().displayThumbImage(getLocalFileIds(msg), imgVideo);

                            } else {

                                // For own messages with no file under either id, any status other
                                // than 1 or 104 is set to -100.
                                if (msg.getSenderId() == YueyunClient.getSelfId()) {

                                    YLog.d(true, "not exist, sender is self, msgStatus:"+msg.getStatus());
                                    if (msg.getStatus() != 1 && msg.getStatus() != 104) {

                                        asyncUpdateMsgStatus(msg, -100);
                                    }
                                }

                                YLog.d(true, "not exist, will download... isDownloadError:"+isDownloadError);

                                // A download is requested only when no earlier error was recorded
                                // for this file id at bind time.
                                if (!isDownloadError) {
                                    YueyunClient.getImService().asyncDownloadMsgFile(msg, false);
                                }
                            }
                        }
                    }
                }
            }
        });
    }
}
