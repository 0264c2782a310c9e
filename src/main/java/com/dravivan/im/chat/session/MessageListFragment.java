/*
 * Shows the user's chat boxes in a pull-to-refresh list with a search header, keeps the list in
 * step with SDK notifications, and opens the matching screen when a row is tapped. onCreateView
 * builds the views, seeds a help box once per user, registers notifiers and does the first load;
 * onDestroyView unregisters the same IDs. mListData is the shared state: updateListData clears it,
 * refills it from the IM service, sorts it with MessageListComparator and hands it to MsgAdapter,
 * and most notification and lifecycle paths end in that method. Row positions count two headers
 * and the adapter's title rows before the first chat box, so the click, long-click and delete
 * handlers subtract those offsets.
 */
package com.dravivan.im.chat.session;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.SPUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.commonlibs.zbar.scan.QRCodeResultHelper;
import com.dravivan.im.chat.common.MessageListComparator;
import com.dravivan.im.chat.common.MsgAdapter;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.im.chat.search.SearchActivity;
import com.dravivan.im.chat.singlechat.SingleChatActivity;
import com.dravivan.im.chat.utils.HelpActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleNewNotify;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.group.constant.GroupDefine;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageType;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息列表Fragment
 */
public class MessageListFragment extends BaseFragment implements INotifyCallBack<UIData> {


    protected PullToRefreshListView ptrListView; // 列表
    protected MsgAdapter mListAdapter; // 列表适配器
    /**
     * Passed to the adapter by setData after every reload, and indexed directly by onMenuClick, so
     * it must hold the same order the adapter shows: sorted by MessageListComparator.
     */
    List<ChatBox> mListData = new ArrayList<ChatBox>();//会话框列表

    /**
     * initView must run before updateListData, which calls mListAdapter.setData. checkHelp runs
     * before the first load so a help box it inserts shows up in that load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_list, container, false);
        initView(view);
        checkHelp();
        registNotifies();
        updateListData();
        return view;
    }

    /**
     * Pull is allowed only from the start. The search view added as a list header sits after the
     * pull-to-refresh header, so the first adapter row arrives at raw position 2.
     */
    protected void initView(View view) {
        ptrListView = (PullToRefreshListView) view.findViewById(R.id.msg_list_view);
        ptrListView.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_2_refresh_message));
        ptrListView.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.relese_refresh_message));
        ptrListView.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.refresh_message_ing));
        ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrListView.setShowIndicator(false);
        ptrListView.getRefreshableView().setDividerHeight(0);
        ptrListView.setBackgroundColor(this.getResources().getColor(R.color.white));
        // The long-click listener is set on the inner ListView, so the positions it gets include
        // both headers, just like item clicks.
        ptrListView.getRefreshableView().setOnItemLongClickListener(itemMenuListener);
        View searchView = View.inflate(getContext(), R.layout.include_search_layout, null);

        TextView tvHint = (TextView) searchView.findViewById(R.id.search_hint);
        tvHint.setText(R.string.search_chat_hint);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.actionLuanch(getActivity());
                // A 0, 0 transition turns off the open animation for the search screen.
                getActivity().overridePendingTransition(0, 0);
            }
        });
        ptrListView.getRefreshableView().addHeaderView(searchView);
        mListAdapter = new MsgAdapter(this.getActivity());
        ptrListView.setAdapter(mListAdapter);
        // Item clicks come through the PullToRefreshListView wrapper with raw positions that
        // include both headers.
        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
    }

    private void checkHelp() {
        // The preference key is the user's own ID plus a suffix, so each account on the device
        // gets its own flag.
        String help_page_version = (String) SPUtils.get(YueyunClient.getAuthService().getSelfId() + "HELP_PAGE_VERSION", "");
        // The flag is stored as the current time once the box is inserted, so the help box is
        // added only on the first run for this user, even if it is deleted later.
        if ( TextUtils.isEmpty(help_page_version)) {
            ChatBox chatBox = new ChatBox();
            chatBox.setChatId("s_16");
            chatBox.setChatTitle("使用帮助");
            // Type 16 is the type onChatBoxClick sends to HelpActivity.
            chatBox.setChatType(16);
            chatBox.setChatContent("欢迎使用" + getActivity().getResources().getString(R.string.app_name));
            chatBox.setTimestamp(DateUtil.currentTime());
            YueyunClient.getImService().insertOrUpdateOne(chatBox);
            SPUtils.put(YueyunClient.getAuthService().getSelfId() + "HELP_PAGE_VERSION",  DateUtil.currentTime()+"");
        }
    }

    /**
     * Example with getTitleCount() of 2: raw 2 becomes title row 0, which does nothing; raw 3
     * becomes title row 1 and opens the circle screen; raw 4 becomes 2, falls past the titles and
     * maps to chat box 0.
     */
    protected void onListItemClick(int position) {
        // 减去下拉刷新头和搜索栏两个头部
        position -= 2;
        if (position < mListAdapter.getTitleCount()) {
            switch (position) {
                case 0: {
                    break;
                }
                case 1: {
                    // The target screen is named by its class name string and is looked up at
                    // runtime by ActivityRouter.
                    ActivityRouter.jump(getActivity(), "com.dravivan.circle.circlenew.mvp.circlemain.CircleMainActivity");
                    break;
                }
            }
        } else {
            position -= mListAdapter.getTitleCount();
            onChatBoxClick(position);
        }
    }
    private void onChatBoxClick(int position) {
        ChatBox chatBox = mListAdapter.getData(position);
        // The unread count is reset only on the in-memory box, before dispatch. Chat types other
        // than 1, 2, 100 and 16 get this reset and nothing else.
        chatBox.setUnreadCount(0);
        if (chatBox.getChatType() == 1)
        {
            onSingleChatClick(chatBox);
        }
        else if (chatBox.getChatType() == 2)
        {
            onGroupChatClick(chatBox);
        }
        else if (chatBox.getChatType() == 100)
        {
            onMeetingItemClick(chatBox);
        }
        else if (chatBox.getChatType() == 16)
        {
            startActivity(new Intent(getActivity(),HelpActivity.class));
        }
    }

    /**
     * 点击单聊会话框
     * @param chatBox
     */
    private void onSingleChatClick(ChatBox chatBox) {
        // The read call passes type 1 as a literal. The chat ID is sent under the extra named
        // EXTRA_GROUP_ID.
        YueyunClient.getImService().setMessageReadByChatId(chatBox.getChatId(), 1);
        startActivity(new Intent(getActivity(), SingleChatActivity.class).putExtra("EXTRA_GROUP_ID", chatBox.getChatId()).putExtra("EXTRA_GROUP_NAME", chatBox.getChatTitle()));
    }

    /**
     * 点击群聊会话框
     * @param chatBox
     */
    private void onGroupChatClick(ChatBox chatBox) {
        // If the group is no longer found locally, the stale box is deleted and the list reloaded
        // instead of opening a chat.
        YueyunClient.getImService().setMessageReadByChatId(chatBox.getChatId(), chatBox.getChatType());
        GroupEntity group = YueyunClient.getGroupService().queryGroup(chatBox.getChatId());
        if (null != group) {
            GroupChatActivity.jump(getActivity(), group.getGroupId(),
                    group.getGroupName(), group.getSponsorId(),group.getType());
        }else {
            YueyunClient.getImService().delChatBoxById(chatBox.getChatId(),chatBox.getChatType());
            updateListData();
        }
    }

    /**
     * 点击视频会议回调
     * @param chatBox
     */
    protected void onMeetingItemClick(ChatBox chatBox) {
        YueyunClient.getImService().setMessageReadByChatId(chatBox.getChatId(),
                chatBox.getChatType());
        GroupEntity group = YueyunClient.getGroupService().queryGroup(chatBox.getChatId());
        // The chat opens only when the group exists and queryMeetingStatus returns 0; otherwise
        // the tap only marks messages read.
        if (null != group && YueyunClient.getImService().queryMeetingStatus(
                group.getGroupId()) == 0) {
            GroupChatActivity.jump(getActivity(), group.getGroupId(),
                    group.getGroupName(), group.getSponsorId(),group.getType());
        }
    }

    private AdapterView.OnItemLongClickListener itemMenuListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            // 只有会话框条目可删除（两个头部之后、标题条目之后）
            if (position >= mListAdapter.getTitleCount() + 2) {
                showPopMenu(view,position);
            }
            return true;
        }
    };
    private void showPopMenu(View view, final int position) {
        int[] location = new int[2];
        // The menu is placed at the row's screen position, moved up by the status bar height plus
        // 50 + 55 + 5 = 110 dp.
        view.getLocationOnScreen(location);
        String[] items = new String[]{getString(R.string.delete_chat)};
        DialogUtil.showPopMenu(getActivity(),new DialogUtil.DialogParams(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu has only one entry, delete chat, which carries the view ID item1.
                if (v.getId() == R.id.item1) {
                    onMenuClick(position);
                }
            }
        }, items), true,location[0],location[1]-getStatusBarHeight()-dp2px(50)-dp2px(55)-dp2px(5));
    }
    private void onMenuClick(int position) {
        // This removes both headers and the title rows from the raw position; for example, raw 5
        // with two title rows gives mListData index 1.
        ChatBox chatBox = mListData.get(position-mListAdapter.getTitleCount()-2);
        YueyunClient.getImService().delChatBoxById(chatBox.getChatId(),chatBox.getChatType());
        updateListData();
        // After the delete and reload, a broadcast with the main activity's action name is sent,
        // the same one updateTip sends.
        getActivity().getApplicationContext().sendBroadcast(new Intent("com.dravivan.app.main.MainActivity"));
    }
    //-------------------------------------生命周期（注册、反注册、资源释放等）-------------------------------------

    @Override
    public void onDestroyView() {
      
        // The unregistering runs before super.onDestroyView and mirrors registNotifies.
        unregistNotifier();
        super.onDestroyView();
    }

    /**
     * 反注册事件通知回调
     *
     */
    private void unregistNotifier() {
        // Every ID and service here must match registNotifies; an ID left out would leave this
        // fragment registered as a callback after its view is gone.
        YueyunClient.getImService().unRegistNotifiers(this,
                352322304, 352322560, 352321558, 352321559);

        YueyunClient.getFriendService().unRegistNotifiers(this,
                318767872, 318767616, 318767360);

        YueyunClient.getFriendService().unRegistNotifiers(this,
                318768128, 318768384);

        YueyunClient.getGroupService().unRegistNotifiers(this,
                GroupDefine.NOTIFY_ID_INVITE, GroupDefine.NOTIFY_ID_MEMBER_CHANGE,
                GroupDefine.NOTIFY_ID_GROUP_INFO_UPDATE, GroupDefine.NOTIFY_ID_KICK_OR_DISBAND, GroupDefine.FUNC_ID_MY_GROUPS);
        YueyunClient.getEntService().unRegistNotifiers(this,
                855638020);
        YueyunClient.getOrgService().unRegistNotifiers(this,
                369098781,
                369098770,
                369098767,
                369098772,
                369098747,
                369098746,
                369098775,
                369125632

        );
        // The circle callback is a separate object, so it is removed through its own method with
        // the same instance that was registered.
        YueyunClient.getCircleService().unRegistNewCircleNotify(mNewCircleNotify);
    }

    /**
     * 加载列表数据
     */
    protected void loadData() {
        // Fills mListData in place; updateListData clears it first, so the list holds only what
        // this call returns.
        YueyunClient.getImService().queryChatBoxWithoutStatus(mListData,1);

    }

    /**
     * 判断是否系统消息
     */
    private boolean isSystemMsg(ChatBox chatBox) {
        int msgType = chatBox.getMsgType();
        // This is a bitmask test: true only when every bit of TYPE_SYSTEM is set in msgType.
        if ((msgType & MessageType.TYPE_SYSTEM) == MessageType.TYPE_SYSTEM) {
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload and tip refresh run on each resume, so the list and red point show changes
        // made while another screen was in front.
        updateListData();
        updateTip();
    }

    /**
     * 注册事件通知回调
     *
     */
    private void registNotifies() {
        // 聊天记录通知
        YueyunClient.getImService().registNotifiers(this,
                352322304, 352322560, 352321558, 352321559);

        // The friend service is registered in two calls, which the unregister step repeats the
        // same way.
        YueyunClient.getFriendService().registNotifiers(this,
                318767872, 318767616, 318767360);

        YueyunClient.getFriendService().registNotifiers(this,
                318768128, 318768384);
        YueyunClient.getGroupService().registNotifiers(this,
                GroupDefine.NOTIFY_ID_INVITE, GroupDefine.NOTIFY_ID_MEMBER_CHANGE,
                GroupDefine.NOTIFY_ID_GROUP_INFO_UPDATE, GroupDefine.NOTIFY_ID_KICK_OR_DISBAND, GroupDefine.FUNC_ID_MY_GROUPS);
        YueyunClient.getEntService().registNotifiers(this,
                855638020);
        YueyunClient.getOrgService().registNotifiers(this,
                369098781,
                369098770,
                369098767,
                369098772,
                369098747,
                369098746,
                369098775,
                369125632
        );
        // The circle callback uses its own listener type, so it goes to registNewCircleNotify and
        // not the UIData notifiers.
        YueyunClient.getCircleService().registNewCircleNotify(mNewCircleNotify);
    }

    //-------------------------------------业务逻辑-------------------------------------

    /**
     * 刷新全部列表
     */
    protected void updateListData() {

        // 加载数据
        mListData.clear();
        // The order is clear, load, sort, setData. Each caller that changes chat data relies on
        // this full reload, not a partial update.
        loadData();
        // 排序
        Collections.sort(mListData, new MessageListComparator());
        // 更新数据
        mListAdapter.setData(mListData);

    }
    /**
     * 刷新列表
     *
     * @param chatBox
     */
    protected void updateListData(ChatBox chatBox) {
        // Only the content of the first box with the same chat ID is changed. A box with an
        // unknown ID changes nothing, but the list is still sorted again and set on the adapter.
        for (final ChatBox item : mListData) {
            if (item.getChatId().equals(chatBox.getChatId())) {
                item.setChatContent(chatBox.getChatContent());
                break;
            }
        }
        // 排序
        Collections.sort(mListData, new MessageListComparator());
        // 添加到Adapter
        mListAdapter.setData(mListData);
    }

    /**
     * 更新Notification列表数据
     *
     */
    private void updateNotifyBox() {
        // Redraws rows from the data the adapter already holds, without reloading from the IM
        // service.
        mListAdapter.notifyDataSetChanged();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes are not checked: any result with a non-empty result extra
        // is passed to the QR code helper.
        if (data == null) {
            return;
        }
        String scanContent = data.getStringExtra("result");
        if (TextUtils.isEmpty(scanContent)) {
            return;
        }
        QRCodeResultHelper.onQRCodeResult(scanContent);
    }

    public void refreshListItem(int position) {
        if (position < 0) {
            return;
        }
        // position is a ListView position, so the child index is relative to the first visible
        // row; for example, first 3 and position 5 rebinds child 2. Negative or off-screen
        // positions do nothing.
        int first = ptrListView.getRefreshableView().getFirstVisiblePosition();
        int last = ptrListView.getRefreshableView().getLastVisiblePosition();
        if (position < first || position > last) {
            return;
        }
        View v = ptrListView.getRefreshableView().getChildAt(position - first);

        mListAdapter.getView(position, v, ptrListView.getRefreshableView());
    }
    @Override
    public void notifyCallBack(UIData uiData) {
        // Every branch below touches the adapter or shows a toast, so nothing runs while
        // isInvalid() is true.
        if (isInvalid()) {
            return;
        }
        switch (uiData.getFuncId()) {
            case 318767122: {
                // The toast text is picked by whether the response succeeded.
                ToastUtils.showMessage( uiData.isRspSuccess() ? R.string.add_friend_success_pass : R.string.add_friend_error );
                break;
            }
            case 318767360:
            case 318767616:
                updateListData();
                break;
            case 318767872: {
                updateNotifyBox();
                mListAdapter.setData(mListData);
            }
            break;
            case 318768128:
                // The payload is cast to UserEntity. The first box whose chat ID equals the user
                // ID as a string is renamed, and the rows are redrawn without sorting again.
                UserEntity userEntity = (UserEntity) uiData.getData();
                for (int i = 0; i < mListData.size(); i++) {
                    if (mListData.get(i).getChatId().equals(String.valueOf(userEntity.getUserId()))) {
                        mListData.get(i)
                                .setChatTitle(userEntity.getUserNameOrIid());
                        break;
                    }
                }
                if (isInvalid()) {
                    return;
                }
                mListAdapter.notifyDataSetChanged();
                break;
            case 318768384:
                if (isInvalid()) {
                    return;
                }
                YLog.d("notifyDataSetChanged");
                mListAdapter.notifyDataSetChanged();
                break;
            case 352321558:
                // revokeMsg already reloads the list; the reload and redraw after it run again on
                // the state it leaves.
                revokeMsg(uiData);
                updateListData();
                mListAdapter.notifyDataSetChanged();
                break;
            case 352321559:
                revokeMsg(uiData);
                updateListData();
                mListAdapter.notifyDataSetChanged();
                break;
            case 352322304:
            case 352322560:
                updateListData();
                break;
            case 369098746:
            case 369098747:
            case 369098767:
            case 369098770:
            case 369098772:
            case 369098775:
            case 369098781:
            case 369125632:
                // These org notifications only redraw the rows and do not reload the chat boxes.
                updateNotifyBox();
                break;
            case GroupDefine.FUNC_ID_MY_GROUPS:
            case GroupDefine.NOTIFY_ID_GROUP_INFO_UPDATE:
                updateListData();
                break;
            case GroupDefine.NOTIFY_ID_KICK_OR_DISBAND:{
                // The user is told first, then the list is reloaded, and the circle red point is
                // refreshed.
                ToastUtils.showMessage(R.string.kick_or_close_group);
                updateListData();
                updateTip();
            }
            break;
            default:
                break;
        }
    }


    /**
     * 撤消消息
     * @param uiData
     */
    private void revokeMsg(UIData uiData) {
        RspParam rspParam = (RspParam) uiData.getData();
        byte[] msgid = rspParam.getMsgIdFullBytes();
        // The raw ID bytes are turned into a string with the platform default charset, which
        // becomes the key for queryRevokeMessageById.
        String msgId = new String(msgid);
        ImMessage imMessage = YueyunClient.getImService().queryRevokeMessageById(msgId);
        // 会话框数据中的最后一条是撤消的那条则更新

        if (null != imMessage && !TextUtils.isEmpty(imMessage.getMessageId())
                && !TextUtils.isEmpty(imMessage.getChatId())) {
            for (int i = 0; i < mListData.size(); i++) {
                ChatBox chatBox = mListData.get(i);
                // A box is rewritten only when its chat ID matches and its timestamp equals the
                // revoked message's timestamp exactly.
                if (chatBox.getChatId().equals(imMessage.getChatId())
                        && chatBox.getTimestamp() == imMessage.getTimestamp()) {
                    YueyunClient.getImService().updateChatboxContent(
                            ResourceUtil.getString(R.string.reacll_tui_song_message),
                            imMessage.getChatId(), imMessage.getChatType(), MessageType.TYPE_SYSTEM_USER_RECALL_TUI_SONG_MESSAGE);
                    updateListData();
                    updateTip();
                }
            }
            // Whenever the message is found, the stored message gets the recall text and recall
            // type, whether or not a box matched.
            YueyunClient.getImService().updateMessageContentbyMsgId(imMessage.getMessageId(),
                    ResourceUtil.getString(R.string.reacll_tui_song_message));
            YueyunClient.getImService().updateMsgType(imMessage.getMessageId(),
                    MessageType.TYPE_SYSTEM_USER_RECALL_TUI_SONG_MESSAGE);
        }
        // The reload runs even when no revoked message was found.
        updateListData();
    }

    private void updateSingleChatTitle(UIData uiData){
        UserEntity user = (UserEntity)uiData.getData();
        for (int i = 0; i < mListData.size(); i++) {
            ChatBox chatBox = mListData.get(i);
            // isDigitsOnly is checked before Integer.parseInt, so non-numeric chat IDs such as
            // group IDs are skipped and not parsed.
            if (TextUtils.isDigitsOnly(chatBox.getChatId())
                    &&chatBox.getChatId()!=null&& user.getUserId() == Integer.parseInt(chatBox.getChatId())) {
                mListData.get(i).setChatTitle(user.getUserNameOrIid());
                break;
            }
        }
        mListAdapter.setData(mListData);
    }


    public void onCurrentSelected() {
        // Called from outside when this page becomes the selected one, and does a full reload.
        updateListData();
    }

    /**
     * Circle notifications only refresh the red point; the chat list is not reloaded.
     */
    private INotifyCallBack<CircleNewNotify> mNewCircleNotify = new INotifyCallBack<CircleNewNotify>() {
        @Override
        public void notifyCallBack(CircleNewNotify circleNewNotify) {
            updateTip();
        }
    };

    private void updateTip() {
        // The red-point flag and iid are read from the circle service and passed to the adapter.
        // Then the main-activity broadcast is sent.
        boolean isShow = YueyunClient.getCircleService().hasCircleRedPoint();
        int iid = YueyunClient.getCircleService().getCircleRedPointIid();
        mListAdapter.setHasCircleUnread(isShow,iid);
        YueyunClient.getAppContext().sendBroadcast(new Intent("com.dravivan.app.main.MainActivity"));
    }
}
