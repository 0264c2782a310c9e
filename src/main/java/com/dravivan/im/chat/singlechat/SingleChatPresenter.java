/*
 * Presenter for a single chat that reacts to friend-service notifications registered by
 * SingleChatActivity. A deleted friend matching chatId closes the view, and a changed user
 * matching chatId rebuilds the header. Each notification is then passed on to BaseChatPresenter.
 * While the view is attached and in the foreground, it also reports the last unread message as
 * read, using a pool thread.
 */
package com.dravivan.im.chat.singlechat;

import android.app.Activity;
import android.media.AudioManager;

import com.dravivan.commonlibs.audio.AudioPlayerWrapper;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendChangedNotify;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

public class SingleChatPresenter extends BaseChatPresenter<ISingleChatView> {
    public SingleChatPresenter(Activity activity, String condition, int chatId, int chatType, int mSelfId, AudioPlayerWrapper playerWrapper, AudioManager audioManager) {
        super(activity, condition, chatId, chatType, mSelfId, playerWrapper, audioManager);
    }

    @Override
    public void notifyCallBack(UIData uiData) {
        // Any other id falls through to the base class untouched.
        switch (uiData.getFuncId()) {
            case 318767360:
                handleFriendChange((FriendChangedNotify) uiData.getData());
                break;
            case 318767616:
                handleUserChange((UserChangedNotify) uiData.getData());
                break;
        }
        // Runs after the switch, so the base class also sees the two ids handled above.
        super.notifyCallBack(uiData);
    }

    private void handleUserChange(UserChangedNotify data) {
        List<UserEntity> list = data.getUserBasicInfos();
        // A null or empty list ends early, with no view call.
        if (list == null || list.isEmpty()) {
            return;
        }
        for (UserEntity userEntity : list) {
            if (userEntity.getUserId() == chatId) {
                // Runs once per matching entry, so a list holding the peer twice rebuilds the
                // header twice.
                getView().setHeadView();
            }
        }
    }

    private void handleFriendChange(FriendChangedNotify data) {
        List<Integer> list = data.getDeletedFriends();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (Integer friendId : list) {
            // friendId is unboxed for the comparison with the int chatId.
            if (friendId == chatId) {//already delete this friend
                getView().closeActivity();
            }
        }
    }

    @Override
    protected void setupReceiptMsgStatus() {
        // Nothing is sent while the view is detached or in the background.
        if (!isViewAttached() || !getView().isForeground()) {
            return;
        }
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // The query runs on a fixed pool thread, off the caller's thread.
                ImMessage imMessage = YueyunClient.getImService().queryLastUnreadMsgInSingleChat(String.valueOf(chatId), chatType);
                YLog.d("lastUnReadMsg:" + imMessage);
                if (imMessage == null) {
                    return;
                }
                // Only the newest unread message's sender and timestamp are sent, and this
                // presenter receives the response.
                YueyunClient.getImService().reqInformReadMessage(imMessage.getSenderId(),
                        imMessage.getTimestamp(),
                        SingleChatPresenter.this);
            }
        });
    }
}
