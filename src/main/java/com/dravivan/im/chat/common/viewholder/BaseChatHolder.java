/*
 * Base class for chat-list row holders. The constructor inflates the subclass's layout, lets the
 * subclass bind its views, and tags the root view with the holder. The protected helpers read msg,
 * msgList and position, which a subclass's setData sets, and they show the time header, avatar and
 * nick, sending progress, resend button, receipt view and reply preview. The Activity is held only
 * weakly and can be dropped with detachActivity. Tapping a reply preview finds the replied-to
 * message in the loaded list, or asks the presenter to load more, and then jumps to it.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.im.chat.common.BeRepliedMessageCache;
import com.dravivan.im.chat.customviews.MessageReceiptStatusView;
import com.dravivan.im.chat.customviews.ReplyMsgShortView;
import com.dravivan.im.chat.groupchat.atsomebody.IOnLongClickAtSomebody;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import hugo.weaving.DebugLog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public abstract class BaseChatHolder {
    protected static final boolean IS_SHOW_LOG = true;
    protected String tag;
    protected View mRootView;
    protected TextView tvName;
    protected TextView tv_pop_time;
    protected TextView tvTopDate;
    protected HeadView tvHeadMine;
    protected HeadView tvHeadOther;
    protected LinearLayout lineContent;
    protected GifImageView gif_image_view;

    protected View btnResend;
    protected View pSend;

    protected List<ImMessage> msgList;
    protected ImMessage msg;
    protected int position;
    protected BaseChatPresenter presenter;
    /**
     * Holding the Activity weakly keeps the row from keeping it alive. getActivity returns null
     * after detachActivity or once the Activity has been collected.
     */
    protected WeakReference<Activity> activity;
    protected ViewGroup chat_pop_layout;
    protected View time_and_divider;
    protected View time_divider;
    /**
     * If this stays null, a long press on the other sender's avatar is still consumed but does
     * nothing.
     */
    private IOnLongClickAtSomebody onLongClickAtSomebody;
    protected MessageReceiptStatusView msgReceiptStatusView;
    protected ImageView reply_image;
    protected ReplyMsgShortView replyMsgShortView;
    protected View reply_layout;
    protected View reply_word_msg_layout;
    protected TextView tv_reply_word_nick;
    protected TextView tv_reply_word_content;
    protected View reply_gif_msg_layout;
    protected TextView tv_reply_gif_nick;
    protected View reply_media_msg_layout;
    protected TextView tv_reply_image_nick;

    public void attachActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    protected Activity getActivity() {
        return activity == null ? null : activity.get();
    }

    protected boolean isActivityAttached() {
        return activity != null && activity.get() != null;
    }

    /**
     * Clearing and nulling the reference makes getActivity return null and isActivityAttached
     * return false from then on.
     */
    public void detachActivity() {
        if (activity != null) {
            activity.clear();
            activity = null;
        }
    }

    public void onDestroy() {
        detachActivity();
    }

    /**
     * Field initializers run before this body, so the click and long-click listeners already exist
     * when the subclass's initView attaches them. getHolderLayout and initView run on the subclass
     * before its own constructor body does.
     */
    public BaseChatHolder(Activity activity, BaseChatPresenter presenter) {
        attachActivity(activity);
        this.presenter = presenter;
        mRootView = View.inflate(activity, getHolderLayout(), null);
        initView();
        // replyMsgShortView stays null for SystemHolder rows.
        if (!(this instanceof SystemHolder)) {
            replyMsgShortView = (ReplyMsgShortView) mRootView.findViewById(R.id.reply_msg_short_view);
        }
        // Code that holds only the root view can get this holder back through getTag.
        mRootView.setTag(this);
    }

    public abstract int getHolderLayout();

    public abstract View initView();

    public abstract void setData(List<ImMessage> msgList, int position);

    public abstract int measureMsgContentWidth();

    // 长按头像@该成员
    private View.OnLongClickListener onMemberNameLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (onLongClickAtSomebody != null) {
                onLongClickAtSomebody.onLongClickAtSomebody(msg.getSenderId(), msg.getSenderName());
            }
            return true;
        }
    };

    private View.OnClickListener onReplyMsgShortViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            findReplyMsgPosition(msg.getBeRepliedMsgId());
        }
    };

    /**
     * Resolves the target message's position in three steps. It first scans the loaded list. If
     * the target is not loaded, the presenter loads until it is and returns a position and a page
     * start index. If the target is the top item, the presenter loads one page manually. A
     * negative result means no jump.
     */
    private void findReplyMsgPosition(String beRepliedMsgId) {
        YLog.d("beRepliedMsgId:" + beRepliedMsgId);
        if (TextUtils.isEmpty(beRepliedMsgId)) {
            return;
        }
        //判断如果被回复消息已经被删除则返回
        if (!replyMsgShortView.isBeRepliedMsgExist())
            return;
        int pos = -1;
        int pageStarIndex = 0;
        for (int i = 0; i < msgList.size(); i++) {
            if (msgList.get(i).getMessageId().equals(beRepliedMsgId)) {
                pos = i;
                break;
            }
        }
        YLog.d("pos = " + pos);
        // Worked example: if the target is at index 5, pos is 5 and pageStarIndex is 0, so
        // jumpToPosition(5, 0) is called. If the target is not loaded, data[0] and data[1] come
        // from the presenter. If it is at index 0, the value returned by loadDataManual is used
        // for both arguments.
        if (pos == -1) {
            int[] data = presenter.loadDataUntilContainMsg(beRepliedMsgId);
            pos = data[0];
            pageStarIndex = data[1];
            YLog.d("pos:" + pos);
        } else if (pos == 0) {
            // 位于列表顶部时手动加载一页
            pos = presenter.loadDataManual();
            pageStarIndex = pos;
        }
        if (pos >= 0) {
            presenter.jumpToPosition(pos, pageStarIndex);
        }
    }

    public void setOnLongClickAtSomebody(IOnLongClickAtSomebody onLongClickAtSomebody) {
        this.onLongClickAtSomebody = onLongClickAtSomebody;
    }

    @DebugLog
    protected void setReplyMsgView() {
        // findBeRepliedMsg can return null, and the preview is still made visible with that data.
        // Its width follows the subclass's measured content width.
        if (msg.isReplyMsg()) {
            replyMsgShortView.setOnClickListener(onReplyMsgShortViewClick);
            replyMsgShortView.setVisibility(View.VISIBLE);
            replyMsgShortView.setData(findBeRepliedMsg(msg));
            replyMsgShortView.adjustWidth(measureMsgContentWidth());
        } else {
            replyMsgShortView.setVisibility(View.GONE);
        }
    }

    /**
     * Lookup order: an empty id gives null; then the loaded list is checked by message id; then
     * ids with the MSG_ID_NOT_FOUND prefix are resolved by iid and timestamp; any other id is
     * looked up in BeRepliedMessageCache, which may also give null.
     */
    private ImMessage findBeRepliedMsg(ImMessage msg) {
        YLog.d(msg.toString());
        if (TextUtils.isEmpty(msg.getBeRepliedMsgId())) {
            YLog.e("findBeRepliedMsg null");
            return null;
        }
        for (ImMessage imMessage : msgList) {
            if (imMessage.getMessageId().equals(msg.getBeRepliedMsgId())) {
                YLog.d("find " + msg.getBeRepliedMsgId());
                return imMessage;
            }
        }
        if (msg.getBeRepliedMsgId().startsWith("MSG_ID_NOT_FOUND")) {
            YLog.d("find MSG_ID_NOT_FOUND form db");
            // The id is split on "-", so "MSG_ID_NOT_FOUND-12-5000" gives iid 12 and timestamp
            // 5000. A non-numeric part makes parseInt or parseLong throw NumberFormatException.
            String[] split = msg.getBeRepliedMsgId().split("-");
            final int beRepliedIid = Integer.parseInt(split[1]);
            final long beRepliedTimestamp = Long.parseLong(split[2]);
            // A loaded message whose replied-to iid and timestamp match the parsed pair is
            // adopted. msg's replied-to id is rewritten in memory at once, and the stored value is
            // updated on the pool thread.
            for (final ImMessage imMessage : msgList) {
                if (imMessage.getBeRepliedIid() == beRepliedIid && imMessage.getBeRepliedTimestamp() == beRepliedTimestamp) {
                    msg.setBeRepliedMsgId(imMessage.getMessageId());
                    ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                        @Override
                        public void run() {
                            YueyunClient.getImService().updateBeRepliedMsgId(imMessage.getMessageId(), imMessage.getBeRepliedMsgId());
                        }
                    });
                    return imMessage;
                }
            }
            // This storage query runs on the calling thread. When it finds a message, the resolved
            // id is recorded for msg on the pool thread; when it finds nothing, null is returned.
            final ImMessage temp = YueyunClient.getImService().queryBeRepliedMessage(beRepliedIid, beRepliedTimestamp);
            if (temp != null) {
                ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
                    @Override
                    public void run() {
                        YueyunClient.getImService().updateBeRepliedMsgId(msg.getMessageId(), temp.getMessageId());
                    }
                });
            }
            return temp;
        } else {
            ImMessage cacheMessage = BeRepliedMessageCache.getInstance().getBeRepliedMessage(msg.getBeRepliedMsgId());
            YLog.d("cacheMessage:" + cacheMessage);
            return cacheMessage;
        }
    }

    public View getRootView() {
        return mRootView;
    }

    public void setRootView(View mRootView) {
        this.mRootView = mRootView;
    }

    private boolean isShowMsgTopDate(int position) {

        if (position == 0) {
            return true;
        } else {
            ImMessage lastMsg = msgList.get((position - 1));
            ImMessage curMsg = msgList.get((position));
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            String s1 = format.format(new Date(lastMsg.getTimestamp()));
            String s2 = format.format(new Date(curMsg.getTimestamp()));
            if (!s1.equals(s2)) {
                return true;
            }
        }
        return false;
    }

    private boolean showDivider(int position) {
        return false;
    }

    /**
     * Position 0 never shows a time. Otherwise the gap must exceed 60,000 ms: a gap of exactly
     * 60,000 ms hides the header, while 60,001 ms shows it.
     */
    private boolean showTime(int position) {

        if (position == 0) {
            return false;
        } else {
            ImMessage lastMsg = msgList.get((position - 1));
            ImMessage curMsg = msgList.get((position));

            long lastTimeMills = lastMsg.getTimestamp();
            long curTimeMills = curMsg.getTimestamp();

            if (curTimeMills - lastTimeMills > 60 * 1000) {
                return true;
            } else {
                return false;
            }
        }
    }

    @DebugLog
    void setTimeComp() {

        // SystemHolder rows never have their time header touched here.
        if (this instanceof SystemHolder) {
            return;
        }


        long time = msg.getTimestamp();
        // tv_pop_time is hidden on every bind. When the header is shown, time_divider is hidden
        // and only time_and_divider is visible.
        tv_pop_time.setVisibility(View.GONE);
        if (showTime(position)) {
            tvTopDate.setVisibility(View.VISIBLE);
            time_and_divider.setVisibility(View.VISIBLE);
            time_divider.setVisibility(View.GONE);
            // Today's messages use DateUtil.getTimeRange; older ones use the full
            // DateUtil.formatYMDHMA format.
            if (DateUtil.isToday(time)) {
                String timeFormat = DateUtil.getTimeRange(time);
                tvTopDate.setText(timeFormat);
            } else {
                String timeFormat = DateUtil.formatYMDHMA(time);
                tvTopDate.setText(timeFormat);
            }
        } else {
            tvTopDate.setVisibility(View.GONE);
            time_and_divider.setVisibility(View.GONE);
        }

    }

    @DebugLog
    void setDelivering() {

        // Only status 4 shows the sending progress view; every other status hides it.
        if (msg.getStatus() == 4) {
            pSend.setVisibility(View.VISIBLE);
        } else {
            pSend.setVisibility(View.GONE);
        }
    }

    @DebugLog
    void setResend() {
        // Status 2 or -100 shows the resend button and binds mOnResendClick to it; any other
        // status hides it.
        if (msg.getStatus() == 2
                || msg.getStatus() == -100) {
            btnResend.setVisibility(View.VISIBLE);
            btnResend.setOnClickListener(mOnResendClick);
        } else {
            btnResend.setVisibility(View.GONE);
        }
    }

    /**
     * 设置头像
     */
    @DebugLog
    void setHeadComp() {

        // For the user's own messages the nick is hidden and only the user's own avatar is shown.
        if (msg.getSenderId() == YueyunClient.getSelfId()) {

            tvName.setVisibility(View.GONE);
            tvHeadMine.displayThumbHead(msg.getSenderId());
            tvHeadMine.setVisibility(View.VISIBLE);
            tvHeadOther.setVisibility(View.GONE);

        } else {

            // Sender id 50010 gets a fixed drawable instead of a fetched thumbnail.
            if (msg.getSenderId() == 50010) {
                tvHeadOther.displayImageRes(R.drawable.xuehao_kefu);
            } else {
                tvHeadOther.displayThumbHead(msg.getSenderId());
            }

            tvHeadOther.setVisibility(View.VISIBLE);
            tvHeadMine.setVisibility(View.GONE);

            // Chat type 2 shows sender names and allows a long press to @ the sender. A missing
            // nick is blanked first and then looked up off the main thread. The text is posted
            // back to the main thread and dropped if the row is by then showing another message.
            if (2 == msg.getChatType()) {
                tvName.setVisibility(View.VISIBLE);
                tvHeadOther.setOnLongClickListener(onMemberNameLongClick);
                String nick = msg.getSenderName();
                if (!TextUtils.isEmpty(nick)) {
                    tvName.setText(nick);
                } else {
                    tvName.setText("");
                    final ImMessage nameMsg = msg;
                    ThreadPoolManager.getIns().executeInFixedPool(
                            new Runnable() {
                                @Override
                                public void run() {
                                    final String userNick = YueyunClient.getFriendService().getUserNick(nameMsg.getSenderId());
                                    HandlerUtil.getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (nameMsg != msg) {
                                                return;
                                            }
                                            tvName.setText(userNick);
                                        }
                                    });
                                }
                            }
                    );
                }

            } else {
                tvName.setVisibility(View.GONE);
            }


        }



    }

    @DebugLog
    void setMessageReceiptStatusView() {
        // Every branch hides the view. Only self-sent messages also have their receipt status
        // pushed into it.
        if (YueyunConfigs.hasMessageReceipt()) {
            if (msg.getSenderId() == YueyunClient.getSelfId()) {
                msgReceiptStatusView.setVisibility(View.GONE);
                msgReceiptStatusView.setCurrentStatus(msg.getReceiptStatus());
            } else {
                msgReceiptStatusView.setVisibility(View.GONE);
            }
        } else {
            msgReceiptStatusView.setVisibility(View.GONE);
        }
    }

    public void refreshView() {
        // The root background is reset on every bind, so a color set during an earlier binding of
        // this reused view doesn't carry over.
        mRootView.setBackgroundColor(UIUtils.getColorRes(R.color.color_f5f5f5));
    }

    protected View.OnClickListener mOnResendClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Making the button unclickable before issuing the request blocks a second tap on the
            // same button while the resend is sent.
            btnResend.setClickable(false);
            YLog.d("resend message " + msg.toString());
            YueyunClient.getImService().reqResendMessage(msg, presenter);

        }
    };

    protected View.OnClickListener onHeadOtherClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // getActivity can be null here if the holder has been detached or the Activity has
            // been collected.
            ContactInfoActivity.actionLuanch(getActivity(), msg.getSenderId());

        }
    };

}
