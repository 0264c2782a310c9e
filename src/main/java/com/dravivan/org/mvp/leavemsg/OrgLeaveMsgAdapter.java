/*
 * Reuses all of OrgLeaveMessageAdapter's row binding but replaces the target line. That line
 * always names the message's publisher, whatever the current user's role.
 */
package com.dravivan.org.mvp.leavemsg;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;

public class OrgLeaveMsgAdapter extends OrgLeaveMessageAdapter {

    @Override
    protected void setTargetText(ViewHolder holder, OrgLeaveMsgEntity message) {
        // Because this override sets the text unconditionally, every row gets a fresh target line.
        int userId = message.getPubUserId();
        String nick = YueyunClient.getFriendService().getUserNick(userId);
        String source = nick + " 发起一条留言.";
        SpannableString spannableString = new SpannableString(source);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtil
                .getColor(R.color.text_pressed));
        // Colours the nick plus the following space; a 3-character nick gives a span of 0 to 4.
        spannableString.setSpan(colorSpan, 0, nick.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvMsgTarget.setText(spannableString);
    }
}
