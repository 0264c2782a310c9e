/*
 * Turns a list of organisation leave messages into list rows. Each row shows the message title (or
 * a fixed label when there is none), a replied marker, a month header, the day, and a line naming
 * the other party. getView inflates or reuses a row, then calls setTitleAndItemTime, setTargetText
 * and updateRedPoint in that order. Those three are protected, so a subclass can replace one step.
 * The month header compares each item with the one before it in the shared messages list. Row taps
 * go to the single listener set through setOnItemClickListener.
 */
package com.dravivan.org.mvp.leavemsg;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class OrgLeaveMessageAdapter extends BaseAdapter {

    interface OnItemClickListener {
        void onItemClick(OrgLeaveMsgEntity section);
    }

    /**
     * Starts empty so getCount returns 0 before setMessages is called; setMessages swaps in the
     * caller's list itself.
     */
    private List<OrgLeaveMsgEntity> messages = new ArrayList<>();
    OnItemClickListener onItemClickListener;

    /**
     * Only replaces the backing list, so the caller must call notifyDataSetChanged for a shown
     * list to redraw. Passing null makes getCount throw NullPointerException.
     */
    public void setMessages(List<OrgLeaveMsgEntity> list) {
        this.messages = list;
    }

    public OrgLeaveMessageAdapter() {

    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public OrgLeaveMsgEntity getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_org_leave_message, parent, false);
            // The holder's constructor stores itself as the view's tag, and getTag below reads it
            // back for both new and reused rows.
            new ViewHolder(convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final OrgLeaveMsgEntity message = getItem(position);
        holder.tvLeaveQuestion.setText(TextUtils.isEmpty(message.getSendBean().getMsgTitle()) ? "图片留言" : message.getSendBean().getMsgTitle());
        if (message.isReplyed()) {
            holder.tvReply.setText("已回复");
        } else {
            // Cleared explicitly because a reused row may still carry the marker from an earlier
            // message.
            holder.tvReply.setText("");
        }
        setTitleAndItemTime(position, holder, message);
        setTargetText(holder, message);
        updateRedPoint(holder, message);

        holder.llContent.setTag(position);
        // A new listener is attached on every bind and captures this row's message, so a reused
        // row reports the item it now shows.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(message);
                }
            }
        });
        // Odd positions get a pale blue tint and even ones white, giving alternating stripes.
        holder.llContent.setBackgroundColor(position % 2 != 0 ? Color.rgb(246, 252, 255) : Color.WHITE);
        return convertView;
    }

    protected void setTitleAndItemTime(int position, ViewHolder holder, OrgLeaveMsgEntity message) {
        long pubTime = message.getPubTime();
        String text = DateUtil.format(pubTime, "yyyy年MM月");
        holder.tvTitleTime.setText(text);

        // The month header is shown on the first row and wherever the year-month differs from the
        // previous item. For example, if items 3 and 4 fall in the same month, row 4 hides its
        // header. This groups correctly only when the list is ordered by time.
        if (position != 0) {
            OrgLeaveMsgEntity lastMessage = getItem(position - 1);
            long lastTime = lastMessage.getPubTime();
            String lastMonthTitle = DateUtil.format(lastTime, "yyyy年MM月");
            if (text.equals(lastMonthTitle)) {
                // Visibility is set in every branch because a reused row may carry the other
                // state.
                holder.llTime.setVisibility(View.GONE);
            } else {
                holder.llTime.setVisibility(View.VISIBLE);
            }
        } else {
            holder.llTime.setVisibility(View.VISIBLE);
        }

        String contentTime = DateUtil.format(pubTime, "MM-dd");
        holder.tvContentTime.setText(contentTime);
    }

    protected void setTargetText(ViewHolder holder, final OrgLeaveMsgEntity message) {
        // New text is set only when the current user is the sender or the target; otherwise
        // tvMsgTarget keeps whatever it showed before.
        if (message.getPubUserId() == YueyunClient.getSelfId()) {
            int userId = message.getTargetUserId();
            String nick = YueyunClient.getFriendService().getUserNick(userId);
            String source = "我对 " + nick + " 发起一条留言.";
            SpannableString spannableString = new SpannableString(source);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtil
                    .getColor(R.color.text_pressed));
            // The span from 2 to nick.length()+4 covers the space before the nick, the nick itself
            // and the space after it. With a 2-character nick it colours indices 2 to 5.
            spannableString.setSpan(colorSpan, 2, nick.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvMsgTarget.setText(spannableString);
        } else if (message.getTargetUserId() == YueyunClient.getSelfId()) {
            int userId = message.getPubUserId();
            String nick = YueyunClient.getFriendService().getUserNick(userId);
            String source = nick + " 给您留言了.";
            SpannableString spannableString = new SpannableString(source);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtil
                    .getColor(R.color.text_pressed));
            // Colours the nick and the following space; a 2-character nick gives a span of 0 to 3.
            spannableString.setSpan(colorSpan, 0, nick.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvMsgTarget.setText(spannableString);
        }
    }

    /**
     * Called for every row after the text is filled, but does nothing in this class. tvRedPoint is
     * not touched anywhere else here.
     */
    protected void updateRedPoint(ViewHolder holder, OrgLeaveMsgEntity message) {

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder {

        TextView tvTitleTime;
        TextView tvContentTime;
        TextView tvLeaveQuestion;
        TextView tvMsgTarget;
        TextView tvRedPoint;
        TextView tvReply;
        LinearLayout llContent;
        LinearLayout llTime;

        /**
         * Looks up each child view once, and setTag(this) lets getView recover the holder from a
         * reused view.
         */
        public ViewHolder(View itemView) {
            tvTitleTime = (TextView) itemView.findViewById(R.id.tv_title_time);
            tvContentTime = (TextView) itemView.findViewById(R.id.tv_content_time);
            tvLeaveQuestion = (TextView) itemView.findViewById(R.id.tv_leave_question);
            tvMsgTarget = (TextView) itemView.findViewById(R.id.tv_msg_target);
            tvRedPoint = (TextView) itemView.findViewById(R.id.tv_red_point);
            tvReply = (TextView) itemView.findViewById(R.id.tv_reply);
            llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            llTime = (LinearLayout) itemView.findViewById(R.id.ll_time);
            itemView.setTag(this);
        }
    }

}
