/*
 * Adjusts the leave-message rows for pushed messages. The target line names the other party and
 * colours that nick. A month header is shown only when a row's month differs from the row above
 * it. The red point follows the read flag. Every branch sets visibility explicitly, so a reused
 * holder does not keep the state of its previous row.
 */
package com.dravivan.org.mvp.leavemsg;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

public class LeaveMsgPushAdapter extends OrgLeaveMessageAdapter{
    @Override
    protected void setTargetText(ViewHolder holder, OrgLeaveMsgEntity msg) {
        // If the current user published the message, the target's nick is shown with "replied to
        // your message". If the current user is the target, the publisher's nick is shown with
        // "left you a message". If neither, tvMsgTarget is not changed here.
        if (msg.getPubUserId() == YueyunClient.getSelfId()) {
            String userNick = YueyunClient.getFriendService().getUserNick(msg.getTargetUserId());
            String target = userNick + " 回复了你的留言.";
            SpannableString spannableString = new SpannableString(target);
            // The span covers the nick plus the following space: for nick "Ann" it colours indices
            // 0 to 4, which is "Ann ".
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.text_pressed)), 0, userNick.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvMsgTarget.setText(spannableString);
        } else if (msg.getTargetUserId() == YueyunClient.getSelfId()) {
            String userNick = YueyunClient.getFriendService().getUserNick(msg.getPubUserId());
            String target = userNick + " 给您留言了.";
            SpannableString spannableString = new SpannableString(target);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.text_pressed)), 0, userNick.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvMsgTarget.setText(spannableString);
        }
    }

    @Override
    protected void setTitleAndItemTime(int position, ViewHolder holder, OrgLeaveMsgEntity msg) {
        // The last handle time drives both the month header and the day label.
        long pubTime  = msg.getLastHandleTime();
        String date = DateUtil.format(pubTime, "yyyy年MM月");
        holder.tvTitleTime.setText(date);
        // For example, rows handled in March, March and April show the header at position 0, hide
        // it at 1, and show it again at 2.
        if (position != 0) {
            OrgLeaveMsgEntity before = getItem(position - 1);
            long beforeTime = before.getLastHandleTime();
            String dateBefore = DateUtil.format(beforeTime, "yyyy年MM月");
            if (date.equals(dateBefore)) {
                holder.llTime.setVisibility(View.GONE);
            } else {
                holder.llTime.setVisibility(View.VISIBLE);
            }
        } else {
            holder.llTime.setVisibility(View.VISIBLE);
        }
        // The row itself shows only month and day, because the header carries the year.
        String time = DateUtil.format(pubTime, "MM-dd");
        holder.tvContentTime.setText(time);
    }

    @Override
    protected void updateRedPoint(ViewHolder holder, OrgLeaveMsgEntity msg) {
        if (msg.isReaded()) {
            holder.tvRedPoint.setVisibility(View.GONE);
        } else {
            holder.tvRedPoint.setVisibility(View.VISIBLE);
        }
    }
}
