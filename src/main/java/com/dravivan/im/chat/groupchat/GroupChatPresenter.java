/*
 * Presenter for a group chat screen. SDK notices reach notifyCallBack, where member-change notices
 * are checked first and every notice then goes on to the base presenter. Read receipts are sent
 * off the calling thread, and the read member list opens as a separate activity. It works with the
 * chatId, chatType and selfId it shares with BaseChatPresenter, and it acts through the attached
 * IGroupChatView only after checking isViewAttached.
 */
package com.dravivan.im.chat.groupchat;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;

import com.dravivan.commonlibs.audio.AudioPlayerWrapper;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.im.chat.groupchat.readlist.GroupChatReadListActicity;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupInfoChange;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;

import java.util.List;

/**
 * Adds group handling on top of the shared chat presenter: closing when this user is removed or
 * the group is disbanded, read receipts for group messages, and the read member list.
 */
public class GroupChatPresenter extends BaseChatPresenter<IGroupChatView> {

    /** Member change notice of the group service (GroupInfoChange). */
    static final int NOTIFY_MEMBER_CHANGE = 385876480;

    public GroupChatPresenter(Activity activity, String condition, int chatId, int chatType, int selfId,
                              AudioPlayerWrapper playerWrapper, AudioManager audioManager) {
        super(activity, condition, chatId, chatType, selfId, playerWrapper, audioManager);
    }

    @Override
    public void notifyCallBack(UIData uiData) {
        // Member changes are handled before the base class sees the notice, and every notice, this
        // one included, still goes on to super.
        if (uiData.getFuncId() == NOTIFY_MEMBER_CHANGE) {
            handleMemberChange((GroupInfoChange) uiData.getData());
        }
        super.notifyCallBack(uiData);
    }

    private void handleMemberChange(GroupInfoChange change) {
        // chatId is an int while the change carries a string group id, so they are compared as
        // text: chatId 1024 matches only the group id "1024". Changes for other groups, and
        // changes arriving with no attached view, are dropped.
        if (change == null || !String.valueOf(chatId).equals(change.getGroupId()) || !isViewAttached()) {
            return;
        }
        // 4: 成员被移出, 5: 群解散
        if ((change.getStatus() == 4 && change.getUserId() == selfId) || change.getStatus() == 5) {
            // A removal closes the screen only when the removed user is this one, while a disband
            // closes it for every member.
            getView().closeActivity();
        }
    }

    @Override
    protected void setupReceiptMsgStatus() {
        // Nothing is reported while the view is gone or not in the foreground.
        if (!isViewAttached() || !getView().isForeground()) {
            return;
        }
        // The database query and the read requests run on the fixed pool, off the calling thread.
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // The newest unread message of each sender is reported read.
                List<ImMessage> unread = YueyunClient.getImService().queryEveryoneLastUnreadMsgInGroup(
                        String.valueOf(chatId), chatType);
                // A null result means there is nothing to report.
                if (unread == null) {
                    return;
                }
                // One request goes out per sender, carrying that sender's newest unread timestamp.
                // For example, three senders with unread messages give three requests, and this
                // presenter is the callback for each response.
                for (ImMessage msg : unread) {
                    YueyunClient.getImService().reqInformReadGroupMessage(chatId, msg.getTimestamp(),
                            chatType, GroupChatPresenter.this);
                }
            }
        });
    }

    @Override
    public void checkReadMemberList(ImMessage imMessage) {
        // With no activity, nothing opens.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The read list screen receives the message id, the chat id and the timestamp under these
        // extra keys.
        activity.startActivity(new Intent(activity, GroupChatReadListActicity.class)
                .putExtra("EXTRA_MESSAGE_ID", imMessage.getMessageId())
                .putExtra("EXTRA_CHAT_ID", chatId)
                .putExtra("EXTRA_MSG_TIMESTAMP", imMessage.getTimestamp()));
    }
}
