/*
 * Shows a two-button dialog asking whether to join a meeting, using the chat id and meeting id
 * from an invite intent like the one CustomMessageProcess broadcasts. Only the confirm button
 * notifies the meeting service of the join.
 */
package com.dravivan.im.custom.fenratia.meeting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.fenratia.immediatoe.dravivan.service.DravivanManager;

public class MeetingDialogHelper {


    public static void showMeetingInviteDialog(Activity activity, Intent inviteIntent) {
        // A missing chat id becomes 0, and a missing meeting id becomes null.
        final int chatId = inviteIntent.getIntExtra("EXTRA_CHAT_ID", 0);
        final String meetingId = inviteIntent.getStringExtra("MEETING_ID");

        DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(null, "是否加入会议？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_sure_btn) {
                    //sdk回调接口
                    DravivanManager.getMeetService()
                            .joinMeetNotify(meetingId, YueyunClient.getSelfId(), chatId, null);
                }
            }
        });
        DialogUtil.showTwoButtonDialog(activity, dialogParams);
    }
}
