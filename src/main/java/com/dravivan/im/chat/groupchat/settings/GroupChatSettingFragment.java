/*
 * Runs the group chat settings screen on top of BaseChatSettingFragment. It fills a member grid of
 * at most three entries from the local group store, and reloads it on pull-to-refresh and on group
 * notifications. It also sends kick, disband and exit requests. All asynchronous group-service
 * replies go to the single mCallback, which dispatches on the function id to handlers that update
 * members, show toasts, broadcast the close-chat action and finish the activity. The notifiers
 * added in registNotify are removed in onDestroy with the same ids and the same mNotify listener.
 * Group type 0 or 100 selects the strings and button rules used.
 */
package com.dravivan.im.chat.groupchat.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.im.chat.common.BaseChatSettingFragment;
import com.dravivan.im.chat.groupchat.groupmember.GroupMemberListActivitiy;
import com.dravivan.sdklib.yueyunsdk.UICallback;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.group.constant.GroupDefine;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupInfoChange;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊设置
 */

public class GroupChatSettingFragment extends BaseChatSettingFragment {

    /**
     * Appended to the self id and chat id to form the background file name; for example, self id
     * 42 and chat "g7" give "42g7_GBG".
     */
    public static final String BG_SUFFIX = "_GBG";

    /**
     * Set by loadData and read by adapterCount to decide how many extra grid cells follow the
     * members.
     */
    private int mGroupType = 0;

    private UICallback mCallback = new UICallback<UIData>() {
        @Override
        public void callback(UIData uiData) {
            // Replies can arrive after the fragment is detached, so they are dropped here before
            // any view or activity is touched.
            if (isInvalid()) return;

            switch (uiData.getFuncId()) {
                case GroupDefine.FUNC_ID_GET_GROUP_INFO:
                    if (uiData.isRspSuccess()) {
                        GroupEntity group = (GroupEntity) uiData.getData();
                        titlemodule.setActionTitle(group.getGroupName());
                    }
                    break;
                case GroupDefine.FUNC_ID_KICK_MEMBER:
                    doKick(uiData);
                    break;
                case GroupDefine.FUNC_ID_DISBAND_GROUP:
                    doDisbandGroup(uiData);
                    break;
                case GroupDefine.FUNC_ID_EXIT_GROUP:
                    doExitGroup(uiData);
                    break;
                case GroupDefine.FUNC_ID_GET_GROUP_MEMBERS_NEW:
                    doGetGroupMembers(uiData);
                    break;
                // On success this reply carries a list of users whose names are copied onto the
                // current members.
                case 318767119:
                    if (uiData.isRspSuccess()) {
                        List members = (List) uiData.getData();
                        updateMembersNames(members);
                    }
                    break;
                case GroupDefine.NOTIFY_ID_KICK_OR_DISBAND:
                    ToastUtils.showMessage(R.string.kick_or_close_group);
                    getActivity().finish();
                    break;
            }
        }
    };

    /**
     * On success the member grid is replaced; on failure the error code is shown, and code 18 also
     * closes the activity.
     */
    private void doGetGroupMembers(UIData uiData) {

        if (uiData.isRspSuccess()) {
            List<UserEntity> memberList = (List<UserEntity>) uiData.getData();
            // updateMembers touches views and resources, so it runs only while the fragment is
            // attached.
            if (isAdded()) {
                updateMembers(memberList);
            }
        } else {
            showErrorToast(uiData.getErrorCode());
            if (18 == uiData.getErrorCode()) {
                getActivity().finish();
            }
        }

        // Runs on both outcomes, so the pull-to-refresh indicator always stops.
        pullScroll.onRefreshComplete();
    }


    private void doKick(UIData uiData) {
        dismissProgress();

        // The payload is the kicked user's id as a decimal string.
        int kickUid = Integer.parseInt((String) uiData.getData());
        if (uiData.isRspSuccess()) {
            // Only the first member with that id is removed before the grid is redrawn.
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getUserId() == kickUid) {
                    members.remove(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showMessage(R.string.kick_member_error);
        }
    }

    /**
     * The payload is a GroupEntity on both branches. Type 100 and type 0 pick different toasts,
     * and other types show none. The activity finishes on either outcome, but only success sends
     * the close-chat broadcast.
     */
    private void doDisbandGroup(UIData uiData) {
        dismissProgress();
        GroupEntity group = (GroupEntity) uiData.getData();
        if (uiData.isRspSuccess()) {
            if (group.getType() == 100) {
                ToastUtils.showMessage(R.string.finish_meeting_success);
            } else if (group.getType() == 0) {
                ToastUtils.showMessage(R.string.disband_group_success);
            }
            getActivity().sendBroadcast(new Intent("com.dravivan.im.chat.ACTION_CLOSE_CHAT"));
            getActivity().finish();

        } else {
            if (group.getType() == 100) {
                ToastUtils.showMessage(R.string.finish_meeting_failure);
            } else if (group.getType() == 0) {
                ToastUtils.showMessage(R.string.delete_exit_failure);
            }
            getActivity().finish();
        }
    }


    private void doExitGroup(UIData uiData) {
        dismissProgress();
        // Error replies show the code and return early, leaving the screen open, before the
        // payload is unboxed as an Integer.
        if (uiData.isRspError()) {
            showErrorToast(uiData.getErrorCode());
            return;
        }
        int groupType = (Integer) uiData.getData();
        if (uiData.isRspSuccess()) {
            if (groupType == 100) {
                ToastUtils.showMessage(R.string.exit_meeting_success);
            } else if (groupType == 0) {
                ToastUtils.showMessage(R.string.delete_exit_success);
                // For type 0 the local chat box is also deleted, with the same kind argument 2
                // that clearChatRecord uses.
                YueyunClient.getImService().delChatBoxById(chatId, 2);
            }
            getActivity().sendBroadcast(new Intent("com.dravivan.im.chat.ACTION_CLOSE_CHAT"));
            getActivity().finish();
        } else {
            if (groupType == 100) {
                ToastUtils.showMessage(R.string.exit_meeting_failure);
            } else if (groupType == 0) {
                ToastUtils.showMessage(R.string.delete_exit_failure);
            }
            getActivity().finish();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=super.onCreateView(inflater, container, savedInstanceState);
        // The grid shows at most three members, so this row opens the full member list for the
        // chat.
        memberTitleLayout.setVisibility(View.VISIBLE);
        memberTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupMemberListActivitiy.actionLunch(getActivity(), chatId);
            }
        });

        // Fills the grid from the local store before any network refresh.
        loadData(chatId);
        int selfId = YueyunClient.getSelfId();

        // Only the creator gets the group-name row shown and clickable.
        if (mCreateID == selfId) {
            mFrame_set_group_name.setClickable(true);
            mFrame_set_group_name.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    protected void registNotify() {
        // The ids registered here must match those in unRegistNotify, or mNotify keeps receiving
        // events after destroy.
        super.registNotify();
        YueyunClient.getGroupService().registNotifier(GroupDefine.NOTIFY_ID_MEMBER_CHANGE, mNotify);
        YueyunClient.getGroupService().registNotifier(GroupDefine.FUNC_ID_INVITE_MEMBER, mNotify);
        YueyunClient.getGroupService().registNotifier(GroupDefine.FUNC_ID_KICK_MEMBER, mNotify);

    }

    @Override
    protected void handleNotifyImpl(int eventId, Object data) {
        super.handleNotifyImpl(eventId, data);

        // Invite and kick events reload the whole list, while member-change events first pass
        // through handleMemberChange's group filter.
        switch (eventId) {
            case GroupDefine.FUNC_ID_INVITE_MEMBER:
            case GroupDefine.FUNC_ID_KICK_MEMBER:
                loadData(chatId);
                break;
            case GroupDefine.NOTIFY_ID_MEMBER_CHANGE:
                handleMemberChange((GroupInfoChange) data);
                break;
        }
    }


    private void handleMemberChange(GroupInfoChange groupInfoChange) {

        // Changes for other groups are ignored, so only this chat's events reach the status
        // switch.
        if (!groupInfoChange.getGroupId().equals(chatId)) {
            return;
        }

        // Statuses 2 and 3 reload. Status 4 closes the screen when the removed user is self, and
        // otherwise reloads. Status 5 finishes for group type 100 or 0, with a toast only for type
        // 0.
        switch (groupInfoChange.getStatus()) {
            case 2:
            case 3:
                loadData(chatId);
                break;
            case 4:
                if (groupInfoChange.getUserId() == YueyunClient.getAuthService().getSelfId()) {
                    ToastUtils.showMessage(R.string.self_kick_group);
                    if (!isInvalid()) {
                        getActivity().finish();
                    }
                } else {
                    loadData(chatId);
                }
                break;
            case 5:
                int groupType = YueyunClient.getGroupService().queryGroupTpye(String.valueOf(chatId));
                if (groupType == 100) {
                    if (!isInvalid()) {
                        getActivity().finish();
                    }

                } else if (groupType == 0) {
                    if (!isInvalid()) {
                        ToastUtils.showMessage(R.string.group_not_exist);
                        getActivity().finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before super tears down the base state, so no notification arrives
        // mid-destroy.
        unRegistNotify();
        super.onDestroy();
    }

    private void unRegistNotify() {
        YueyunClient.getGroupService().unRegistNotifier(GroupDefine.NOTIFY_ID_MEMBER_CHANGE, mNotify);
        YueyunClient.getGroupService().unRegistNotifier(GroupDefine.FUNC_ID_INVITE_MEMBER, mNotify);
        YueyunClient.getGroupService().unRegistNotifier(GroupDefine.FUNC_ID_KICK_MEMBER, mNotify);

    }


    @Override
    public void loadData(String loadId) {
        // The base load runs first. Members are then read synchronously from the local group store
        // into a fresh list.
        super.loadData(loadId);

        mGroupType = getGroupType(loadId);

        ArrayList<GroupUserEntity> list = new ArrayList<>();
        YueyunClient.getGroupService().queryAllMembers(list, loadId);
        if (isAdded()) {
            updateMembers(list);
        }
    }

    @Override
    public <T extends UserEntity> void updateMembers(List<T> userList) {
        // 相当于隐藏,占位用
        memberSizeTxt.setVisibility(View.GONE);
        // At most three entries are passed on; for example, five members give the first three, as
        // a subList view of the given list.
        super.updateMembers(userList.size() > 3 ? userList.subList(0, 3) : userList);

    }

    @Override
    protected <T extends UserEntity> void updateMemberName(List<T> users) {
        // The renamed users come back asynchronously through mCallback and are applied in
        // updateMembersNames.
        YueyunClient.getGroupService().updateUserName(users, mCallback);
    }

    @Override
    protected void setPullScroll() {
        // Only a pull from the top triggers a refresh. It requests group info, which updates the
        // title, and the member list, whose reply calls onRefreshComplete.
        pullScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullScroll.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_2_refresh_member));
        pullScroll.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.relese_refresh_member));
        pullScroll.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.refresh_member_ing));
        pullScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                YueyunClient.getGroupService().reqGetGroupInfo(chatId, mCallback);
                YueyunClient.getGroupService().refreshGetGroupMembers(chatId, mCallback);
            }
        });
    }

    @Override
    protected int getSettingType() {
        return 2;
    }

    @Override
    protected String getBgFileName() {
        return String.valueOf(YueyunClient.getSelfId()) + chatId + BG_SUFFIX;
    }

    @Override
    protected void setDeleteButton() {

        // The class-detail check at the end hides the button when class detail exists, and
        // otherwise shows it for ordinary groups only.
        if (YueyunClient.getGroupService().queryGroupTpye(chatId) == 0) {
            if (mCreateID == YueyunClient.getSelfId()) {
                btnDelete.setText(R.string.dissolve_group);
            } else {
                btnDelete.setText(R.string.delete_exit);
            }
        } else {
            int meetingStatus = YueyunClient.getImService().queryMeetingStatus(chatId);
            int selfId = YueyunClient.getSelfId();
            int sponsorId = YueyunClient.getGroupService().queryGroupSponsorId(chatId);
            boolean isSponsor = selfId == sponsorId ? true : false;
            btnDelete.setVisibility(isSponsor ? View.VISIBLE : View.GONE);

            if (meetingStatus == 0) {
                btnDelete.setText(getString(R.string.complete_meeting));
            } else {
                btnDelete.setVisibility(View.GONE);
            }
        }
        if (YueyunClient.getClassSercice().isClassDetailExist(chatId)) {
            btnDelete.setVisibility(View.GONE);
        } else if (YueyunClient.getGroupService().queryGroupTpye(chatId) == 0) {
            btnDelete.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void kickMember(int memberId) {
        // The progress dialog shown here is dismissed in doKick when the reply arrives.
        showProgress(R.string.kick_group_member_ing);

        YueyunClient.getGroupService().reqKickGroupMember(chatId, memberId, mCallback);
    }

    @Override
    protected int adapterCount() {
        if (mGroupType == 0) {
            // For type 0, action cells follow the members: two for the creator, one for others.
            // For example, 3 members give 5 cells for the creator and 4 for others.
            return mCreateID == YueyunClient.getSelfId() ? members.size() + 2 : members.size() + 1;
        } else {
            return members.size();
        }
    }

    @Override
    protected void clearChatRecord() {
        // Deletes the local chat box, broadcasts close-chat, then finishes, without contacting the
        // group service.
        YueyunClient.getImService().delChatBoxById(chatId, 2);
        getActivity().sendBroadcast(new Intent("com.dravivan.im.chat.ACTION_CLOSE_CHAT"));
        getActivity().finish();
    }

    @Override
    protected void delete() {

        int selfId = YueyunClient.getSelfId();
        // The owner disbands the group and everyone else exits it. Types other than 0 and 100 get
        // no progress dialog, but the request is still sent.
        boolean isGroupOwner = YueyunClient.getGroupService().isGroupOwner(chatId, selfId);
        if (groupType == 0) {
            showProgress(getString(R.string.delete_exit_ing));
        } else if (groupType == 100) {
            showProgress(getString(R.string.finishing_meeting));
        }
        if (isGroupOwner) {
            YueyunClient.getGroupService().reqDisbandGroup(chatId, mCallback);

        } else {
            YueyunClient.getGroupService().reqExitGroup(chatId, mCallback);
        }

    }

    @Override
    protected String getDeleteTip() {

        if (groupType == 0) {
            return getString(R.string.delete_exit_tip);
        } else if (groupType == 100) {
            return getString(R.string.is_sure_finish_meeting);
        }

        // Any type other than 100 falls back to the ordinary group tip.
        return getString(R.string.delete_exit_tip);
    }

    protected void updateMembersNames(List<UserEntity> users) {
        for (UserEntity user : users) {
            // indexOf finds the member through UserEntity equality, and the matched entry is
            // renamed in place; the grid is redrawn once after the loop.
            members.get(members.indexOf(user)).setUserName(user.getUserNameOrIid());
        }
        adapter.notifyDataSetChanged();
    }

    private int getGroupType(String groupId) {
        return 0;
    }

}
