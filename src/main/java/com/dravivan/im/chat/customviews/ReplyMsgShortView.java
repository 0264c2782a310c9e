/*
 * Two stacked TextViews describe a replied-to message: a nick line and an ellipsized one-line
 * summary. setData fills them and records in beRepliedMsgExist whether a message was given.
 * adjustWidth then caps both lines at the smaller of the bubble content width and the maximum set
 * by setMaxWidth.
 */
package com.dravivan.im.chat.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.ShareForwardHelper;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageType;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareToChatEntity;

/**
 * Short view of the message a chat bubble replies to: its sender and a one-line summary. A
 * replied message that is gone shows a note instead.
 */
public class ReplyMsgShortView extends LinearLayout {

    private final TextView nickView;
    private final TextView contentView;
    private boolean beRepliedMsgExist;
    /**
     * There is no cap until setMaxWidth is called, and a new value takes effect only at the next
     * adjustWidth.
     */
    private int maxWidth = Integer.MAX_VALUE;

    public ReplyMsgShortView(Context context) {
        this(context, null);
    }

    public ReplyMsgShortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        nickView = new TextView(context);
        contentView = new TextView(context);
        // Long text ends in an ellipsis on one line instead of wrapping.
        contentView.setSingleLine(true);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        addView(nickView);
        addView(contentView);
    }

    public void setData(ImMessage msg) {
        beRepliedMsgExist = msg != null;
        if (msg == null) {
            nickView.setText("");
            contentView.setText(R.string.reply_msg_not_exist);
            return;
        }
        // An empty sender name falls back to the nick looked up by sender id.
        String senderName = TextUtils.isEmpty(msg.getSenderName())
                ? YueyunClient.getFriendService().getUserNick(msg.getSenderId()) : msg.getSenderName();
        nickView.setText(senderName);
        // 8194: 链接, 1: 语音, 2/3: 图片/视频, 6: 动图
        switch (msg.getMsgType()) {
            case MessageType.TYPE_OTHER_SHARE_TO_CHAT:
                ShareToChatEntity link = ShareForwardHelper.parseShareToChat(msg.getMsgContent());
                // A share that does not parse still shows the link token, without a title.
                contentView.setText(ResourceUtil.getString(R.string.link_token) + (link == null ? "" : link.getTitle()));
                break;
            case MessageType.TYPE_AUDIO:
                // A voice message adds its duration in seconds inside brackets after the audio
                // token, for example 5 for a five-second clip.
                contentView.setText(ResourceUtil.getString(R.string.audio_token) + "(" + msg.getDuration() + "s\")");
                break;
            case MessageType.TYPE_PICTURE:
            case MessageType.TYPE_VIDEO:
                // Videos use the same picture token.
                contentView.setText(R.string.picture_token);
                break;
            case MessageType.TYPE_EXPRESSION:
                contentView.setText(R.string.gif_token);
                break;
            default:
                // Text and every other type show the raw message content, cut to one line.
                contentView.setText(msg.getMsgContent());
                break;
        }
    }

    public boolean isBeRepliedMsgExist() {
        return beRepliedMsgExist;
    }

    /** Takes the width of the bubble content below it, within the maximum width. */
    public void adjustWidth(int msgContentWidth) {
        int width = Math.min(msgContentWidth, maxWidth);
        // A width of 0 or less leaves the earlier caps in place.
        if (width > 0) {
            nickView.setMaxWidth(width);
            contentView.setMaxWidth(width);
        }
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
}
