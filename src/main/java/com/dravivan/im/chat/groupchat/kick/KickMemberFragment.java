/*
 * Lets the user tick members of the loaded group list and remove them. doItemClick toggles each
 * member's selected flag, except for the current user. doKick sends one kick request per selected
 * member, and every request shares mCallback. Each successful reply removes that member from
 * mGroupMembers and refreshes the adapter, and every reply is then handed to supperCallback.
 */
package com.dravivan.im.chat.groupchat.kick;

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

public class KickMemberFragment extends GroupMemberFragment {

    //打开页面前，群成员显示
    protected List<UserEntity> mMembers = new ArrayList<>();


    /**
     * Handles each kick reply and shows a success or error toast. Replies that come after the
     * fragment is invalid are ignored.
     */
    protected INotifyCallBack<UIData> mCallback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            if (isInvalid()) {
                return;
            }

            // 踢出群成员的响应
            if (uiData.getFuncId() == GroupDefine.FUNC_ID_KICK_MEMBER) {
                dismissProgress();
                if (uiData.isRspSuccess()){
                    ToastUtils.showMessage(R.string.kick_group_member_success);
                    //手动刷新界面
                    int kickUserId = Integer.parseInt((String) uiData.getData());
                    // The reply data is the kicked user's id as a string, such as "1024", parsed
                    // to 1024. Only the first member with that id is removed, and the loop stops
                    // there.
                    for (int i = 0; i < mGroupMembers.size(); i++) {
                        if (mGroupMembers.get(i).getUserId() == kickUserId) {
                            mGroupMembers.remove(i);
                            break;
                        }
                    }
                    mGroupMemberAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showMessage(R.string.kick_member_error);
                }
            }
            // Every reply, kick or not, success or failure, is passed on to the parent's handling
            // after the kick-specific work.
            supperCallback(uiData);
        }
    };

    @Override
    protected void doItemClick(UserEntity entity) {
        // Entries in mMembers and the current user cannot be toggled; since mMembers starts empty
        // and is not filled here, every other member can be toggled by default.
        if (mMembers.contains(entity) || entity.getUserId() == YueyunClient.getSelfId()) {
            return;
        }
        entity.setSelected(!entity.isSelected());
        mGroupMemberAdapter.notifyDataSetChanged();
    }

    @Override
    protected <T extends UserEntity> void handleResult(List<T> entities) {
        // Replaces the whole list on each load, so repeated loads never add duplicates.
        mGroupMembers.clear();
        mGroupMembers.addAll(entities);
        mGroupMemberAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setCheck(UserEntity entity, CheckBox checkBox) {
        // The current user's checkbox is hidden, which matches doItemClick refusing to toggle that
        // entry.
        boolean equal = entity.getUserId() == YueyunClient.getSelfId();
        if (equal) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
        checkBox.setChecked(entity.isSelected());
    }

    /**
     * Sends one request per selected id; for example, ticking three members sends three requests.
     * The progress dialog is dismissed on the first reply, so later replies may still arrive after
     * it closes.
     */
    public void doKick() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < mGroupMembers.size();i++){
            if(mGroupMembers.get(i).isSelected()){
                list.add(mGroupMembers.get(i).getUserId());
            }
        }
        if (list.isEmpty()){
            ToastUtils.showMessage(R.string.no_kicked_member);
            return;
        }
        showProgress(getString(R.string.kick_group_member_ing));
        for (int i = 0; i < list.size(); i++){
            YueyunClient.getGroupService().reqKickGroupMember(getActivity().getIntent().getStringExtra("EXTRA_GROUP_ID"), list.get(i), mCallback);
        }
    }
}
