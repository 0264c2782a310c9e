/*
 * Lets the user pick friends to invite into a group, reusing the list UI of GroupMemberFragment.
 * handleResult receives the current group members, stores them in mMembers and replaces the shown
 * list with all friends from the local database. Entries that are already members get no checkbox
 * and ignore taps. doInvite collects the selected friends and sends the request. mCallback shows a
 * toast for the reply and closes the screen on success.
 */
package com.dravivan.im.chat.groupchat.invite;

import android.view.View;
import android.widget.CheckBox;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.im.chat.groupchat.groupmember.GroupMemberFragment;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.group.constant.GroupDefine;

import java.util.ArrayList;
import java.util.List;

public class InviteMemberFragment extends GroupMemberFragment {

    /**
     * Current group members; any entry contained here stays unselectable.
     */
    protected List<UserEntity> mMembers = new ArrayList<UserEntity>();


    @Override
    protected void doItemClick(UserEntity entity) {
        // Taps on existing members are ignored, so they can never become selected.
        if(mMembers.contains(entity)) {
            return;
        }
        entity.setSelected(!entity.isSelected());
        mGroupMemberAdapter.notifyDataSetChanged();
    }

    @Override
    protected <T extends UserEntity> void handleResult(List<T> data) {
        mMembers.clear();
        mMembers.addAll(data);
        // Clears the selection flag on every current member before the list is replaced.
        for(int i = 0; i < data.size(); i++) {
            data.get(i).setSelected(false);
        }
        mGroupMembers.clear();
        // From here on the shown list is the friends list from the local database, and doInvite
        // reads selections from it.
        mGroupMembers = YueyunClient.getFriendService().queryAllFriendsFromDb();
        mGroupMemberAdapter.notifyDataSetChanged();
    }



    @Override
    protected void setCheck(UserEntity gUserEntity, CheckBox cb) {
        if(mMembers.contains(gUserEntity)) {
            cb.setVisibility(View.GONE);
            return;
        }
        cb.setVisibility(View.VISIBLE);
        cb.setChecked(gUserEntity.isSelected());
    }

    /**
     * Handles the invite reply, then always passes the callback on to supperCallback for the
     * shared handling.
     */
    protected INotifyCallBack<UIData> mCallback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            if(isInvalid()) {
                return;
            }
            switch (uiData.getFuncId()) {
                case GroupDefine.FUNC_ID_INVITE_MEMBER:
                    if(isInvalid()) {
                        return;
                    }
                    dismissProgress();
                    if(uiData.isRspSuccess()) {
                        ToastUtils.showMessage(R.string.invite_group_member_success);
                        getActivity().finish();
                    } else {
                        ToastUtils.showMessage(R.string.invite_group_member_error);
                    }
                    break;
            }
            supperCallback(uiData);
        }
    };

    public void doInvite() {
        List<Integer> userIds = new ArrayList<Integer>();
        // Only entries flagged by doItemClick are collected; if none are selected, a toast is
        // shown and no request is sent.
        for(int i = 0; i < mGroupMembers.size(); i++) {
            if(mGroupMembers.get(i).isSelected()) {
                userIds.add(mGroupMembers.get(i).getUserId());
            }
        }
        if(userIds.isEmpty()) {
            ToastUtils.showMessage(R.string.no_selected_member);
            return;
        }
        showProgress(getString(R.string.invite_group_member_ing));
        // The caller's own id is sent along with the group id and name taken from the extras that
        // InviteMemberActivity.jump put on the intent.
        YueyunClient.getGroupService().reqInviteMembers(YueyunClient.getSelfId(),getActivity().getIntent().getStringExtra("EXTRA_GROUP_ID"),getActivity().getIntent().getStringExtra("EXTRA_GROUP_NAME"),userIds,mCallback);
    }
}
