/*
 * Shows a group's members in a pull-to-refresh list, lets the group owner remove members, and
 * keeps the list in step with group and friend service callbacks. onCreateView reads the group id
 * and an IS_SHOW value from the activity intent. initData then builds the adapter, loads members
 * on a background task and asks the server when the list is still empty. Server replies, pull
 * refreshes and change notifications all arrive in notifyCallBack, which updates the shared users
 * list and calls updateView to rebuild the adapter data. Kicking takes two steps: a long press
 * stores kickUid and opens a menu, and the menu click sends the request with that stored id.
 */
package com.dravivan.im.chat.groupchat.groupmember;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.widget.ScrollViewListView;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.group.constant.GroupDefine;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupInfoChange;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListFragment extends BaseFragment implements View.OnClickListener, INotifyCallBack<UIData> {
	private ScrollViewListView mListview;

	private PullToRefreshScrollView mPullScroll;

	private GroupMemListAdapter mListAdapter;

	/**
	 * Full member list, written by the background load, by server replies and by member-change
	 * notifications; updateView derives the displayed list from it.
	 */
	private List<GroupUserEntity> users = new ArrayList<GroupUserEntity>();

	private String groupId;

	private int myId;

	/**
	 * Sponsor id of the group, set once in initData and compared with myId to decide whether long
	 * presses may kick.
	 */
	private int owner;

	/**
	 * Holds -1 when the intent has no IS_SHOW extra; any other value makes item taps open contact
	 * info with the extra true argument.
	 */
	private int departmentType;

	/**
	 * User picked by the last accepted long press; onClick reads it when the delete item is
	 * chosen, so it must be set before the menu is shown.
	 */
	private int kickUid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_common_contact_list1, container, false);
		groupId = getActivity().getIntent().getStringExtra("group_id");
		departmentType=getActivity().getIntent().getIntExtra("IS_SHOW", -1);
		// The progress dialog is closed by updateView or by the first notifyCallBack, whichever
		// runs first.
		showProgress("请稍等...");
		initView(view);
		// Must run after initView, because it uses mPullScroll, which initView looks up.
		setPullScroll();
		initData();
		return view;
	}

	protected void setPullScroll() {
		mPullScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullScroll.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_2_refresh_member));
		mPullScroll.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.relese_refresh_member));
		mPullScroll.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.refresh_member_ing));

		mPullScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

				// The reply comes back to notifyCallBack, which calls onRefreshComplete for every
				// callback and so ends the spinner.
				YueyunClient.getGroupService().refreshGetGroupMembers(groupId, GroupMemberListFragment.this);
			}
		});
	}



	private void initView(View view) {
		mListview = (ScrollViewListView) view.findViewById(R.id.listview);
		mPullScroll = (PullToRefreshScrollView) view.findViewById(R.id.scrollView1);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserEntity uEntity = (UserEntity) mListAdapter.getItem(position);
				if (uEntity != null) {
					// Tapping your own entry opens the personal info page instead of a contact
					// page.
					if (myId == uEntity.getUserId()) {
						ActivityRouter.jump(getActivity(), "com.dravivan.app.personalcenter.PersonalInfoActivity");
					} else {
						if(departmentType!=-1){
							ContactInfoActivity.actionLuanch(getActivity(),uEntity.getUserId(),true);
						}else {
							ContactInfoActivity.actionLuanch(getActivity(), uEntity.getUserId());
						}
					}
				}
			}
		});
		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				//只允许群主进行踢人操作，而且群主不会对自己操作
				if (owner != myId) {
					return false;
				}
				UserEntity uEntity = (UserEntity) mListAdapter.getItem(position);
				// For a null entry or the owner's own entry, returning false leaves the long press
				// unhandled.
				if (uEntity != null && myId != uEntity.getUserId()) {
					kickUid = uEntity.getUserId();
					// This fragment is the menu's click listener, so choosing the delete item
					// reaches onClick with id item1.
					DialogUtil.showMenuDialog(getActivity(), GroupMemberListFragment.this, true, new String[]{getString(R.string.delete)});
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void registNotifiers() {
		YueyunClient.getGroupService().registNotifiers(this, new int[]{GroupDefine.NOTIFY_ID_MEMBER_CHANGE, GroupDefine.NOTIFY_ID_KICK_OR_DISBAND});
		// 318767616 is also a case in notifyCallBack, where a successful reply redraws the list.
		YueyunClient.getFriendService().registNotifier(318767616, this);
	}

	@Override
	protected void unRegistNotifiers() {
		YueyunClient.getGroupService().unRegistNotifiers(this, new int[]{GroupDefine.NOTIFY_ID_MEMBER_CHANGE, GroupDefine.NOTIFY_ID_KICK_OR_DISBAND});
		YueyunClient.getFriendService().unRegistNotifier(318767616, this);
	}

	private void initData() {
		// The adapter and owner are set up only once; later calls only refresh myId and reload the
		// members.
		if (mListAdapter == null) {
			owner = YueyunClient.getGroupService().queryGroupSponsorId(groupId);
			int type = YueyunClient.getGroupService().queryGroupTpye(groupId);
			mListAdapter = new GroupMemListAdapter(getActivity(), 101, owner, type,departmentType);
			mListview.setAdapter(mListAdapter);
		}
		myId = YueyunClient.getSelfId();
		LoadDataTask task = new LoadDataTask();
		task.execute();
		// The check runs right after the task starts, so it sees users as it is at that moment; a
		// server reply later replaces the list as a whole.
		if (users.isEmpty()) {
			YueyunClient.getGroupService().reqGetGroupMembers(groupId, this);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.item1) {
			YueyunClient.getGroupService().reqKickGroupMember(groupId, kickUid, this);
		}
	}

	/**
	 * @desc 根据userEntity刷新view
	 */
	private void updateView() {
		// Example: with A having a cached nick and B none, members becomes [A] and uids becomes
		// [B]; B shows up only after the batch info reply triggers updateView again.
		List<GroupUserEntity> members = new ArrayList<GroupUserEntity>();
		List<Integer> uids = new ArrayList<Integer>();
		if (users != null && !users.isEmpty()) {
			for (int i = 0; i < users.size(); i++) {
				UserEntity userEntity = users.get(i);
				String nick = YueyunClient.getFriendService().getUserNickDB(userEntity.getUserId());
				if (TextUtils.isEmpty(nick)) {
					uids.add(userEntity.getUserId());
				} else {
					if (userEntity instanceof GroupUserEntity) {
						members.add((GroupUserEntity) userEntity);
					}
				}
				// The nick is written back even when empty.
				userEntity.setUserName(nick);
			}
		}

		if (!uids.isEmpty()) {
			// 请求没有昵称的用户的基本信息
			YueyunClient.getFriendService().reqUserBasicInfoBatch(uids, this);
		}
		mListAdapter.setData(members);
		mListAdapter.notifyDataSetChanged();
		dismissProgress();
	}

	/**
	 * @desc 处理踢人响应
	 */
	private void procKickResp(int uid) {
		// Only the first entry with a matching uid is removed; if none matches, the list is
		// unchanged but the view is still rebuilt.
		if (!users.isEmpty()) {
			for (int i = 0; i < users.size(); i++) {
				if (users.get(i).getUserId() == uid) {
					users.remove(i);
					break;
				}
			}
		}
		updateView();
	}

	@Override
	public void notifyCallBack(UIData notifyData) {
		// The progress dialog and refresh spinner are stopped for every callback, even when the
		// fragment is invalid.
		dismissProgress();
		mPullScroll.onRefreshComplete();
		if (isInvalid()) {
			return;
		}
		switch (notifyData.getFuncId()) {
			case 318767119:
				if (notifyData.isRspSuccess())
					updateView();
				break;
			// 踢人
			case GroupDefine.FUNC_ID_KICK_MEMBER: {
				if (notifyData.isRspSuccess()) {
					// The kick reply carries the removed user's id as a string, which is parsed
					// into an int.
					procKickResp(Integer.valueOf((String) notifyData.getData()));
				}
			}
			break;
			// 群成员列表返回
			case GroupDefine.FUNC_ID_GET_GROUP_MEMBERS_NEW: {
				if (notifyData.isRspSuccess()) {
					users = (List<GroupUserEntity>) notifyData.getData();
					updateView();
				}
			}
			break;
			case GroupDefine.NOTIFY_ID_MEMBER_CHANGE: {
				if (!isInvalid()) {
					doMemberChange((GroupInfoChange) notifyData.getData());
				}
			}
			break;
			case 318767616:
				if (notifyData.isRspSuccess())
					updateView();
				break;
			case GroupDefine.NOTIFY_ID_KICK_OR_DISBAND: {
				if (!isInvalid()) {
					// On the kick-or-disband notification the hosting activity is closed.
					getActivity().finish();
				}
			}
			break;
			default:
				break;
		}
	}

	private void doMemberChange(final GroupInfoChange change) {
		// Changes for other groups are ignored.
		if (!change.getGroupId().equals(groupId)) {
			return;
		}
		// Status 3 carries a list of user ids, whose info is fetched and appended. Statuses 2 and
		// 4 carry a single user id, which is removed. Other statuses do nothing.
		if (change.getStatus() == 3) {
			List<Integer> users = change.getUserIds();
			YueyunClient.getFriendService().getUserInfoBatch(users, new INotifyCallBack<UIData>() {
				@Override
				public void notifyCallBack(UIData uiData) {
					// The reply may arrive after the fragment is no longer valid, so it is dropped
					// then.
					if (isInvalid()) {
						return;
					}
					List<GroupUserEntity> members = (List<GroupUserEntity>) uiData.getData();
					GroupMemberListFragment.this.users.addAll(members);
					updateView();
				}
			});
		} else if (change.getStatus() == 2 || change.getStatus() == 4) {
			// This loop reads the users field. The break right after the removal stops iterating a
			// list that has just changed, which would otherwise throw
			// ConcurrentModificationException.
			for (UserEntity user : users) {
				if (user.getUserId() == change.getUserId()) {
					GroupMemberListFragment.this.users.remove(user);
					break;
				}
			}
			updateView();
		}
	}

	private class LoadDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Passes the shared users list and the group id to the group service off the UI
			// thread; onPostExecute then renders the list on the UI thread.
			YueyunClient.getGroupService().queryAllMembers(users, groupId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			updateView();
		}
	}
}
