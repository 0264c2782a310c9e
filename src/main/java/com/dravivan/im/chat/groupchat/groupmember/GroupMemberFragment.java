/*
 * Shows a group's members in a ListView and keeps their displayed names current. loadData reads
 * the group id from the host activity's intent and fills the list from the local store, asking the
 * group service for members only when the store returns none. handleResult fills names from the
 * local nickname store and requests basic info for the members still missing one. mCallback
 * receives both server responses. mNotify applies user-change pushes to matching members; it is
 * registered in onCreateView and unregistered in onDestroyView. mGroupMembers is the one list
 * shared by the adapter, the callbacks and the click handler.
 */
package com.dravivan.im.chat.groupchat.groupmember;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;
import com.dravivan.sdklib.yueyunsdk.group.constant.GroupDefine;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{
    public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    public static final String EXTRA_GROUP_NAME = "EXTRA_GROUP_NAME";
    /**
     * Set by loadData and cleared on any mCallback response; taps on the tip are ignored while it
     * is set.
     */
    protected boolean isLoading = false;
    protected TextView tvTip;
    protected ListView mLvGroupMember;
    protected GroupMemberAdapter mGroupMemberAdapter;
    protected String mGroupId;
    protected List<UserEntity> mGroupMembers = new ArrayList<UserEntity>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_member, container,false);
        initView(view);
        // initView must run first, because loadData uses tvTip and handleResult notifies the
        // adapter.
        loadData();
        registNotify();

        return view;
    }

    private void initView(View view) {
        tvTip = (TextView) view.findViewById(R.id.tv_tip);
        tvTip.setText(R.string.load_group_member_ing);
        // The tip doubles as a retry button: tapping it calls loadData unless a load is pending.
        tvTip.setOnClickListener(this);

        mLvGroupMember = (ListView) view.findViewById(R.id.lv_group_member);
        mLvGroupMember.setOnItemClickListener(this);
        mGroupMemberAdapter = new GroupMemberAdapter();
        mLvGroupMember.setAdapter(mGroupMemberAdapter);
    }


    private void registNotify(){
        YueyunClient.getFriendService().registNotifier(318767616, mNotify);
    }

    @Override
    public void onDestroyView() {
        unRegistNotify();
        super.onDestroyView();
    }

    private void unRegistNotify() {
        YueyunClient.getFriendService().unRegistNotifier(318767616, mNotify);

        YueyunClient.getGroupService().unRegistNotifier(GroupDefine.NOTIFY_ID_MEMBER_CHANGE, mNotify);
    }

    protected INotifyCallBack mNotify = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            // Pushes that arrive after the fragment is invalid are dropped.
            if (isInvalid())
                return;

            // Only function id 318767616 is handled, and its data is cast to UserChangedNotify.
            if(uiData.getFuncId() == 318767616) {
                UserChangedNotify userChangedNotify = (UserChangedNotify) uiData.getData();
                doUserChange(userChangedNotify);
            }
        }
    };


    protected void updateMembersNames(List<UserEntity> userEntities){
        for (UserEntity userEntity : userEntities) {
            // indexOf relies on UserEntity.equals to match the changed user against a member.
            int index = mGroupMembers.indexOf(userEntity);
            // the changed user may not be a member of this group
            if (index < 0) {
                continue;
            }
            UserEntity entity = mGroupMembers.get(index);
            // Copies the name, or the id fallback from getUserNameOrIid, into the member already
            // in the list.
            entity.setUserName(userEntity.getUserNameOrIid());
        }
        mGroupMemberAdapter.notifyDataSetChanged();
    }

    private void doUserChange(UserChangedNotify userChangedNotify) {
        List<UserEntity> userEntities = userChangedNotify.getUserBasicInfos();
        updateMembersNames(userEntities);
    }

    protected <T extends UserEntity> void handleResult(List<T> data) {

        // Null or empty input returns early and leaves the current list unchanged. When the local
        // store is empty, the list therefore stays as it is until the server response arrives.
        if (data == null || data.isEmpty()) {
            return;
        }

        // Collects ids of members with no local nickname, so their basic info can be requested in
        // one batch.
        List<Integer> retry = new ArrayList<Integer>();
        for (int i = 0; i < data.size(); i++) {
            UserEntity entity = data.get(i);
            String userName = YueyunClient.getFriendService().getUserNickDB(entity.getUserId());
            if (!TextUtils.isEmpty(userName)) {
                entity.setUserName(userName);
            } else {
                retry.add(entity.getUserId());
            }
        }

        // The list's contents are replaced in place, because the adapter reads this same list
        // instance.
        mGroupMembers.clear();
        mGroupMembers.addAll(data);
        mGroupMemberAdapter.notifyDataSetChanged();
        // The batch request is sent even when retry is empty. Its response reaches mCallback under
        // 318767119, where only failures are acted on, with a toast.
        YueyunClient.getFriendService().reqUserBasicInfoBatch(retry,mCallback);
    }

    @Override
    public void onClick(View v) {
        if(isLoading)
            return;
        loadData();

    }


    protected INotifyCallBack<UIData> mCallback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            // The flag is cleared before the validity check, so it resets even when the fragment
            // is gone.
            isLoading = false;
            if(isInvalid()){
                return;
            }
            int funcId = data.getFuncId();
            switch (funcId) {
                case 318767119:
                    if (!data.isRspSuccess()) {
                        showErrorToast(data.getErrorCode());
                    }
                    break;
                // On success the tip is hidden and the list goes through handleResult. On failure
                // the error text is shown, and tapping it reloads.
                case GroupDefine.FUNC_ID_GET_GROUP_MEMBERS_NEW:
                    if (data.isRspSuccess()) {
                        tvTip.setVisibility(View.GONE);
                        List<UserEntity> memberList = (List<UserEntity>) data.getData();
                        handleResult(memberList);
                    } else {
                        tvTip.setText(R.string.load_group_member_error);
                        tvTip.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Lets subclasses route responses into mCallback, and only while the fragment is valid.
     */
    protected void supperCallback(UIData data) {
        if (isInvalid())
            return;
        mCallback.notifyCallBack(data);
    }

    protected void loadData() {
        isLoading = true;
        tvTip.setText(R.string.load_group_member_ing);
        // The loading text is set but the tip stays hidden during the load; only a failed server
        // response makes it visible.
        tvTip.setVisibility(View.GONE);
        Intent intent = getActivity().getIntent();
        mGroupId = intent.getStringExtra(EXTRA_GROUP_ID);
        List data = new ArrayList();
        // queryAllMembers fills data in place from the local store.
        YueyunClient.getGroupService().queryAllMembers(data,mGroupId);
        if (data.isEmpty()) {
            YueyunClient.getGroupService().reqGetGroupMembers(mGroupId, mCallback);
        }
        handleResult(data);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map directly to mGroupMembers, since the adapter adds no headers.
        UserEntity userEntity = mGroupMemberAdapter.getItem(position);
        doItemClick(userEntity);

    }

    protected void doItemClick(UserEntity userEntity){
        ContactInfoActivity.actionLuanch(getActivity(),userEntity.getUserId());
    }


    /**
     * Caches the row's views and stores itself as the row tag. The checkbox is made non-focusable
     * and non-clickable so row taps reach the ListView's item click listener.
     */
    static class Holder {
        HeadView imgHead;
        TextView tvNick;
        CheckBox checkMember;

        public Holder(View view) {
            imgHead = (HeadView) view.findViewById(R.id.head_view_small);
            tvNick = (TextView) view.findViewById(R.id.tv_nick);
            checkMember = (CheckBox) view.findViewById(R.id.member_check);
            checkMember.setFocusable(false);
            checkMember.setFocusableInTouchMode(false);
            checkMember.setClickable(false);
            view.setTag(this);
        }
    }

    public class GroupMemberAdapter extends BaseAdapter {

        private DisplayImageOptions displayImageOptions = new DisplayImageOptions();

        public GroupMemberAdapter() {
            displayImageOptions.setShowRound(true);
            displayImageOptions.setPlaceHolderResId(R.drawable.xuehao_head);

        }

        @Override
        public int getCount() {
            return mGroupMembers.size();
        }

        @Override
        public UserEntity getItem(int position) {
            return mGroupMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @DebugLog
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder holder;
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getActivity().getBaseContext()).inflate(
                        R.layout.group_member_item, parent, false);
                holder = new Holder(view);
            } else {
                holder = (Holder) view.getTag();
            }

            UserEntity userEntity = getItem(position);

            // setCheck is an empty hook here; subclasses override it to set the checkbox per
            // member.
            setCheck(userEntity,holder.checkMember);

            // The avatar is loaded only for ids other than -1, first from a local head file if one
            // exists, otherwise by user id.
            if(userEntity.getUserId()!=-1){
                String path = YFileHelper.getPathByName(YFileHelper.makeFileName(YFileHelper.getHeadFileId(userEntity.getUserId()), 8));
                if (YFileUtils.isFileExist(path)) {
                    holder.imgHead.displayThumbHeadNew(path);
                } else {
                    holder.imgHead.displayThumbHead(userEntity.getUserId());
                }
            }

            holder.tvNick.setText(userEntity.getUserNameOrIid());

            return view;
        }

    }

    /**
     * Does nothing in this class, so the checkbox keeps its layout state unless a subclass
     * overrides this method.
     */
    protected void setCheck(UserEntity userEntity, CheckBox checkMember) {

    }
}
