/*
 * Chat settings fragment of type 1, keyed by the chatId string. The delete button is shown only
 * for a friend, and the member grid gets an extra slot except for chat 50010. Clearing records and
 * deleting the friend both close the chat screen with ACTION_CLOSE_CHAT and finish the host
 * activity. From onCreate to onDestroy it listens for friend changes (318767360), and
 * notifyCallBack also receives the reqDelFriend response (318767109).
 */
package com.dravivan.im.chat.singlechat.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.im.chat.common.BaseChatSettingFragment;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendChangedNotify;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;

import java.util.List;

/**
 * 文件描述：单聊设置页面
 */
public class SingleChatSettingFragment extends BaseChatSettingFragment implements INotifyCallBack<UIData> {
    /**
     * Matches the "_BG" suffix that SingleChatActivity uses for the background name.
     */
    public static final String BG_SUFFIX = "_BG";

    @Override
    protected int getSettingType() {
        return 1;
    }


    @Override
    protected void setDeleteButton() {
        // Non-friends get no delete button at all.
        if (YueyunClient.getFriendService().isFriend(Integer.parseInt(chatId))) {
            btnDelete.setText(R.string.del_friend);
        } else {
            btnDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregistration in onDestroy; both use this fragment as the callback.
        YueyunClient.getFriendService().registNotifier(318767360, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Data is loaded only after the base view exists.
        loadData(chatId);
        return view;
    }

    @Override
    protected int adapterCount() {
        // For chat 50010 the count equals the member count. For other chats one extra slot is
        // added, so one member gives a count of 2.
        if (Integer.parseInt(chatId) == 50010) {
            return members.size();
        }
        return members.size() + 1;
    }

    @Override
    public void onDestroy() {
        YueyunClient.getFriendService().unRegistNotifier(318767360, this);
        super.onDestroy();
    }

    @Override
    protected void clearChatRecord() {
        // Deletion runs on a pool thread; the broadcast and finish below do not wait for it.
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                YueyunClient.getImService().delChatBoxById(chatId, 1);
                YueyunClient.getImService().delFilesByChatId();
            }
        });
        // This broadcast makes SingleChatActivity hide the keyboard and finish.
        getActivity().sendBroadcast(new Intent("com.dravivan.im.chat.ACTION_CLOSE_CHAT"));
        getActivity().finish();
    }

    @Override
    protected void kickMember(int position) {
    }

    @Override
    protected String getBgFileName() {
        // Self id 7 and chat "42" give "742_BG".
        return YueyunClient.getSelfId() + chatId + BG_SUFFIX;
    }


    @Override
    protected void delete() {
        // The progress shown here is dismissed when notifyCallBack runs.
        showProgress(getString(R.string.del_friend_ing));
        // This fragment is the callback, so the result arrives in notifyCallBack with id
        // 318767109.
        YueyunClient.getFriendService().reqDelFriend(Integer.parseInt(chatId), this);
    }

    @Override
    protected String getDeleteTip() {
        return getString(R.string.del_friend_tip);
    }

    @Override
    public void notifyCallBack(UIData uiData) {
        // Calls that arrive after isInvalid reports true are ignored.
        if (isInvalid()) {
            return;
        }
        // Runs for every id, including friend-change notices.
        dismissProgress();
        if (uiData.getFuncId() == 318767109) {
            if (uiData.isRspSuccess()) {
                ToastUtils.showMessage(R.string.del_friend_success);
                // Here the chat box is removed directly on the callback thread before the chat
                // screen is closed.
                YueyunClient.getImService().delChatBoxById(chatId, 1);
                getActivity().sendBroadcast(new Intent("com.dravivan.im.chat.ACTION_CLOSE_CHAT"));
                getActivity().finish();
            } else {
                ToastUtils.showMessage(R.string.del_friend_error);
            }
        } else if (uiData.getFuncId() == 318767360) {
            handleFriendChange((FriendChangedNotify) uiData.getData());
        }
    }

    private void handleFriendChange(FriendChangedNotify data) {
        List<Integer> list = data.getDeletedFriends();
        if (list == null || list.isEmpty()) {
            return;
        }
        // The id is parsed once, outside the loop.
        int id = Integer.parseInt(chatId);
        for (Integer friendId : list) {
            if (friendId == id) {
                getActivity().finish();
                // Returns on the first match, so finish is called once even if the list repeats
                // the id.
                return;
            }
        }
    }

    @Override
    public void loadData(String chatId) {
        super.loadData(chatId);
    }
}
