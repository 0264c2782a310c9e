/*
 * Renders a voice-message row in the chat list. It binds the row's views once, then on each bind
 * sizes the bubble by duration, places it by sender, shows the unread dot and the play icon, and
 * fetches missing audio on a pool thread. Tapping the bubble gives the audio file to the shared
 * AudioPlayerWrapper, asks the presenter to redraw the list, and marks the message read in memory
 * and in storage. setData must run first so that msg, msgList and position are set before
 * refreshView runs the base helpers and setAudioComp.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.audio.AudioPlayerWrapper;
import com.dravivan.commonlibs.audio.PlayVolumeCallBack;
import com.dravivan.commonlibs.audio.VolumeView;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.im.chat.common.ChatItemMenuEvent;
import com.dravivan.im.chat.customviews.MessageReceiptStatusView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import hugo.weaving.DebugLog;

import java.util.List;

public class AudioHolder extends MultiMediaHolder {

    private ImageView mIv_audio;
    private TextView tvDuration;
    private TextView mTvDurationRight;

    /**
     * This player is shared across rows and supplied by the creator. The base constructor calls
     * initView before this constructor stores it, so only code that runs later, such as the click
     * listener body, can use it.
     */
    private AudioPlayerWrapper playWrapper;
    private View.OnClickListener onAudioItemClick;
    /**
     * Shown only for incoming messages whose stored play status is 0. It is hidden again on the
     * first tap.
     */
    private View audio_unread_tip;
    private LinearLayout audio_content;

    public AudioHolder(AudioPlayerWrapper playWrapper, Activity activity, BaseChatPresenter presenter) {
        super(activity, presenter);
        this.playWrapper = playWrapper;
    }

    @Override
    public int measureMsgContentWidth() {
        // A spec value of 0 is UNSPECIFIED for both dimensions, so the result is the content's own
        // desired width, not limited by the parent. setReplyMsgView in the base class uses it to
        // size the reply preview.
        audio_content.measure(0, 0);
        return audio_content.getMeasuredWidth();
    }

    @Override
    public int getHolderLayout() {
        return R.layout.adapter_item_chat_audio_green;
    }

    @Override
    public View initView() {
        // This runs from the base constructor, before this class's constructor body. The values
        // assigned here survive only because these fields have no initializers; an initializer
        // would overwrite them after this method returns.
        tvName = (TextView) mRootView.findViewById(R.id.tv_name);
        pbar = (ProgressBar) mRootView.findViewById(R.id.progress_audio);
        tvDuration = (TextView) mRootView.findViewById(R.id.tv_duration);
        mTvDurationRight = (TextView) mRootView.findViewById(R.id.tv_duration_right);
        tvTopDate = (TextView) mRootView.findViewById(R.id.tv_time_sysinfo);
        time_and_divider = mRootView.findViewById(R.id.time_and_divider);
        time_divider = mRootView.findViewById(R.id.time_divider);
        tvHeadMine = (HeadView) mRootView.findViewById(R.id.tv_head_mine);
        tvHeadOther = (HeadView) mRootView.findViewById(R.id.tv_head_other);
        mIv_audio = (ImageView) mRootView.findViewById(R.id.iv_audio);
        lineContent = (LinearLayout) mRootView.findViewById(R.id.line_content);
        pSend = mRootView.findViewById(R.id.progress_send);
        btnResend = mRootView.findViewById(R.id.btn_resend);
        audio_unread_tip = mRootView.findViewById(R.id.audio_unread_tip);
        msgReceiptStatusView = (MessageReceiptStatusView) mRootView.findViewById(R.id.message_receipt_status_view);
        tv_pop_time = (TextView) mRootView.findViewById(R.id.tv_datetime);
        chat_pop_layout = (ViewGroup) mRootView.findViewById(R.id.chat_pop_layout);
        audio_content = (LinearLayout) mRootView.findViewById(R.id.audio_content);
        // The listener must exist before it is attached to the bubble on the next line, otherwise
        // a null listener would be set.
        newAudioClick();
        chat_pop_layout.setOnClickListener(onAudioItemClick);
        tvHeadOther.setOnClickListener(onHeadOtherClick);
        return mRootView;
    }

    private void newAudioClick() {
        onAudioItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 这两种状态下只刷新视图，不播放
                if (msg.getStatus() == 103 || msg.getStatus() == 100) {

                    // Looks for any list item whose real file id equals this message's local file
                    // id and refreshes this row at most once. If nothing matches, the tap does
                    // nothing.
                    for (int i = 0; i < msgList.size(); i++) {
                        if (msgList.get(i).getRealFileId().equals(getLocalFileId(msg))) {
                            refreshView();
                            break;
                        }
                    }
                    return;
                }
                // While the transfer manager reports this file id as downloading (type argument
                // 2), the tap only shows a toast and playback is not started.
                if (YueyunClient.getFTransManager().isDownloading(getLocalFileId(msg), 2)) {
                    ToastUtils.showMessage(R.string.audio_downloading);
                    return;
                }

                // The same name derivation is used in the volume callback and in setAudioComp, so
                // the wrapper's name comparisons line up across all three.
                String audioName = YFileHelper.makeAudioName(getLocalFileId(msg));

                playWrapper.playAudio(audioName, msg.getTimestamp(), new PlayVolumeCallBack() {
                    @Override
                    public void onVolumeChange(double volume, float progress) {
                        // 文件名和时间相同且不在播放状态时才修改图标
                        String audioName = YFileHelper.makeAudioName(getLocalFileId(msg));
                        // Both name and timestamp are compared, so a volume update resets the icon
                        // only when the wrapper still refers to the message that started this
                        // playback and it has stopped playing.
                        if (playWrapper.isSameFile(audioName) &&
                                playWrapper.isSameTime(msg.getTimestamp()) &&
                                !playWrapper.isPlaying(audioName))
                            mIv_audio.setImageResource(YueyunClient.getSelfId() == msg.getSenderId() ? R.drawable.xuehao_icon_message_audio_left : R.drawable.xuehao_icon_message_audio_right);
                    }
                });

                // Every row rebinds, and setAudioComp reads the wrapper's current play state, so
                // the animation moves to this row and stops on any other.
                presenter.updateAdapter();

                // The status is set in memory immediately, so later taps on the same message skip
                // this block.
                if (msg.getAudioReadStatus() != 1) { //还没有标记语音已读
                    setAudioAlreadyPlay(msg);
                    audio_unread_tip.setVisibility(View.GONE);
                }
            }
        };
    }


    @DebugLog
    private void setAudioComp() {

        updateProgress(msg.getProgress());

        // 本地没有语音文件且不是自己发送的则下载，否则检查消息状态
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                if (YFileHelper.isAudioExist(getLocalFileId(msg))) {
                    checkMsgStatus();
                } else {
                    // A file id already in downloadErrorList goes to checkMsgStatus instead of
                    // starting another download, so a failed download is not retried on each bind.
                    if (!downloadErrorList.contains(getLocalFileId(msg))) {
                        if (msg.getSenderId() == YueyunClient.getSelfId()) {
                            checkMsgStatus();
                        } else {
                            YueyunClient.getImService().asyncDownloadMsgFile(msg, false);
                        }
                    } else {
                        checkMsgStatus();
                    }
                }
            }
        });

        // For example, a duration of 7 is shown as "7''" on whichever duration label the sender
        // side makes visible.
        int duration = msg.getDuration();
        YLog.d("LMTPLAYAUDIO", "duration" + duration);

        FrameLayout.LayoutParams lineParams = (FrameLayout.LayoutParams) lineContent.getLayoutParams();
        // A row with no layout params yet gets fresh wrap-content FrameLayout params, which are
        // applied to lineContent further down.
        if (lineParams == null)
            lineParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lineParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Self-sent messages use the left-hand white duration label, never show the unread dot,
        // align the bubble to the end, and take their background from the kindergarten config
        // flag.
        if (YueyunClient.getSelfId() == msg.getSenderId()) {

            mTvDurationRight.setVisibility(View.GONE);
            tvDuration.setVisibility(View.VISIBLE);
            tvDuration.setText(duration + "''");
            tvDuration.setTextColor(Color.WHITE);
            audio_unread_tip.setVisibility(View.GONE);
            lineParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

            if (YueyunConfigs.isKindergarten()) {
                chat_pop_layout.setBackgroundResource(R.drawable.kindergarten_new);
            } else {
                chat_pop_layout.setBackgroundResource(R.drawable.ic_chat_item_right_bg_new1);
            }
            mIv_audio.setImageResource(R.drawable.xuehao_icon_message_audio_left);
        } else {

            tvDuration.setVisibility(View.GONE);
            mTvDurationRight.setVisibility(View.VISIBLE);
            mTvDurationRight.setText(duration + "''");
            mTvDurationRight.setTextColor(Color.parseColor("#003e30"));

            // This is a synchronous query on the binding thread. A stored status of 0 shows the
            // dot, and any other value hides it.
            if (YueyunClient.getImService().queryAudioPlayStatus(msg.getMessageId()) == 0) {
                audio_unread_tip.setVisibility(View.VISIBLE);
            } else {
                audio_unread_tip.setVisibility(View.GONE);
            }
            lineParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            chat_pop_layout.setBackgroundResource(R.drawable.ic_chat_item_left_bg_new1);
            mIv_audio.setImageResource(R.drawable.xuehao_icon_message_audio_right);
        }

        // 语音条宽度随时长的平方根增长
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) audio_content.getLayoutParams();
        // Worked example: a duration of 9 gives sqrt 3 × 40dp = 120dp in pixels, 16 gives 160dp,
        // and 0 gives a width of 0.
        double dDuration = (Math.sqrt(duration) * UIUtils.dp2px(40F));
        layoutParams.width = (int) dDuration;
        if (YueyunClient.getSelfId() == msg.getSenderId()) {
            audio_content.setGravity(Gravity.RIGHT);
        } else {
            audio_content.setGravity(Gravity.LEFT);
        }

        audio_content.setLayoutParams(layoutParams);

        lineContent.setLayoutParams(lineParams);

        chat_pop_layout.setOnLongClickListener(new ChatItemMenuEvent(position, msg, getActivity(), presenter));

        // Both the static icon and the animated icon are chosen by sender, so a row that stops
        // playing falls back to the icon matching its side.
        int normalAudio = YueyunClient.getSelfId() == msg.getSenderId() ? R.drawable.xuehao_icon_message_audio_left : R.drawable.xuehao_icon_message_audio_right;
        int animAudio = YueyunClient.getSelfId() == msg.getSenderId() ? R.drawable.audio_play_animation_right : R.drawable.audio_play_animation_left;

        // The cast to AnimationDrawable holds only if the chosen animation resource inflates to
        // one. Starting it here resumes the animation after every rebind while the file plays.
        if (playWrapper.isPlaying(YFileHelper.makeAudioName(getLocalFileId(msg)))) {
            mIv_audio.setImageResource(animAudio);
            ((AnimationDrawable) mIv_audio.getDrawable()).start();
        } else {
            mIv_audio.setImageResource(normalAudio);
        }

    }


    @Override
    public void setData(List<ImMessage> msgList, int position) {
        // The list, message and position must be set before refreshView, because every helper it
        // calls reads them.
        this.msgList = msgList;
        this.msg = msgList.get(position);
        this.position = position;
        registNotifier();
        refreshView();
    }

    @Override
    public void refreshView() {
        // setReplyMsgView runs last so it measures audio_content after setAudioComp has bound it.
        super.refreshView();
        setMessageReceiptStatusView();
        setAudioComp();
        setTimeComp();
        setHeadComp();
        setDelivering();
        setResend();
        setReplyMsgView();

    }


    private void updateVolumeView(int volume, float progress, VolumeView view) {
        if (volume < 0) {
            if (view != null) {
                view.setVolumeAndProgress(0, progress);
            }
        } else {
            if (view != null) {
                view.setVolumeAndProgress(volume, progress);
            }
        }
    }

    /**
     * 清空VolumeView
     */
    private void clearVolumeView(VolumeView view) {
        updateVolumeView(0, 0f, view);
    }


    /**
     * 保存语音记录已读
     */
    private void setAudioAlreadyPlay(final ImMessage msg) {
        // The in-memory flag is set first so the row shows as read at once. The database write
        // runs on the pool so the click handler doesn't wait on storage.
        msg.setAudioReadStatus(1);

        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                YueyunClient.getImService().updateAudioPlayStatus(msg.getMessageId(), 1);
            }
        });
    }

}
