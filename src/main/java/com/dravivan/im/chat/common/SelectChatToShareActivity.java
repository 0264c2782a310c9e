/*
 * Lets the user pick a chat to share into and hands the choice back to the caller as a result
 * Intent. On each resume it reloads recent chat boxes, sorts them and shows them in one list.
 * Typing in the search box swaps that list for a mixed list of matching users and groups drawn
 * from the friend and group services. A tap on either list, or a result from the create-new-chat
 * screen, sets the result and closes. Both adapters read the activity's own lists, so every change
 * to those lists must be followed by notifyDataSetChanged on the matching adapter.
 */
package com.dravivan.im.chat.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectChatToShareActivity extends BaseActivity implements
		OnClickListener {
	private TitleModule titlemodule;

	private ListView lv_recently_chat;// 最近聊天列表.

	private ListView lv_search_result;// 搜索结果的列表.

	private LinearLayout data_layout;

	private EditText et_search;

	private TextView create_new_chat;// << 创建新聊天.

	private TextView recent_chat_label;

	private RecentlyChatAdapter recentlyChatAdapter;

	private TextView no_result;

	private SearchResultAdapter searchResultAdapter;

	/**
	 * Backing list of RecentlyChatAdapter; row positions index straight into it, so the click
	 * handler must read it in the same order the adapter shows it.
	 */
	List<ChatBox> recentlyChatList = new ArrayList<ChatBox>();// 最近聊天的列表.

	/**
	 * Mixed UserEntity and GroupEntity items backing SearchResultAdapter; users come first, then
	 * name-matched groups, then member-matched groups.
	 */
	List<Object> searchResultList = new ArrayList<Object>();// 搜索的结果.

	/**
	 * Filled by the IM service on each loadData and then filtered into recentlyChatList; it is
	 * reused rather than reallocated.
	 */
	private List<ChatBox> oldChatList = new ArrayList<ChatBox>();// ImService原始获取到的聊天记录.

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_chat_to_share);
		// Paired with removeActivity in onDestroy.
		addActivity(this);

		titlemodule = new TitleModule(findViewById(R.id.title_container));
		titlemodule.setActionTitle(getString(R.string.choose));
		titlemodule.showActionLeftIcon(true);
		titlemodule.setLeftEvent(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectChatToShareActivity.this.finish();
			}
		});

		lv_recently_chat = (ListView) findViewById(R.id.lv_recently_chat);
		recentlyChatAdapter = new RecentlyChatAdapter();
		lv_recently_chat.setAdapter(recentlyChatAdapter);
		lv_recently_chat.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				hideSoftKeyboard();
				// Returns the tapped chat's own id and type; the position is valid because the
				// adapter reads the same list.
				setResult(
						Activity.RESULT_OK,
						new Intent().putExtra("chat_id", recentlyChatList
								.get(position).getChatId()).putExtra(
								"chat_type",
								recentlyChatList.get(position).getChatType()));

				finishAll();
			}
		});

		no_result = (TextView) findViewById(R.id.no_result);
		data_layout = (LinearLayout) findViewById(R.id.data_layout);
		lv_search_result = (ListView) findViewById(R.id.lv_search_result);
		searchResultAdapter = new SearchResultAdapter();
		lv_search_result.setAdapter(searchResultAdapter);
		lv_search_result.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				hideSoftKeyboard();
				// A user hit returns its user id as a chat_id string with chat_type 1, while a
				// group hit returns group_id with chat_type 2, so callers must read different keys
				// per type.
				if (searchResultList.get(position) instanceof UserEntity) {
					UserEntity userEntity = (UserEntity) searchResultList
							.get(position);
					setResult(Activity.RESULT_OK, new Intent()
							.putExtra("chat_id",
									String.valueOf(userEntity.getUserId()))
							.putExtra("chat_type", 1));
				} else if (searchResultList.get(position) instanceof GroupEntity) {
					GroupEntity groupEntity = (GroupEntity) searchResultList
							.get(position);
					setResult(Activity.RESULT_OK, new Intent().putExtra(
							"group_id", groupEntity.getGroupId()).putExtra(
							"chat_type", 2));
				}
				finishAll();

			}
		});
		create_new_chat = (TextView) findViewById(R.id.create_new_chat);
		create_new_chat.setOnClickListener(this);

		recent_chat_label = (TextView) findViewById(R.id.recent_chat_label);

		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(mTextWatcher);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles replies from request code 199, which onClick uses to open the create-new-chat
		// screen, and from 1911; a cancelled reply with no data leaves this screen open.
		if ((requestCode == 199 || requestCode == 1911) && data != null) {
			// Type 1 passes the chat id through; type 2 forwards the group name and member ids
			// instead of an id, and any other type closes without setting a result.
			if (data.getIntExtra("chat_type", -1) == 1) {
				setResult(Activity.RESULT_OK, new Intent().putExtra("chat_id",
						data.getStringExtra("chat_id")).putExtra("chat_type",
						1));
			} else if (data.getIntExtra("chat_type", -1) == 2) {
				setResult(
						Activity.RESULT_OK,
						new Intent().putExtra("chat_type", 2).putExtra(
								"group_name",
								data.getStringExtra("group_name")).putExtra(
								"member_ids",
								data.getSerializableExtra("member_ids")));
			}
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次启动时，都重新获取一次最新的聊天记录.
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
	}

	/**
	 * Rebuilds recentlyChatList from the service, dropping chat type 16, sorts it and refreshes
	 * the adapter.
	 */
	private void loadData() {
		recentlyChatList.clear();
		YueyunClient.getImService().queryChatboxWithoutType(oldChatList, 100);
		for (ChatBox chatBox : oldChatList) {
			if (chatBox.getChatType() != 16) {
				recentlyChatList.add(chatBox);
			}
		}

		// Order is top timestamp descending, then chats with unread messages ahead of fully read
		// ones, then last timestamp descending. Example with equal top timestamps: o1 unread 3 and
		// o2 unread 0 gives 0 - 3 = -3, so o1 sorts first; if both have unread messages the unread
		// counts are ignored and timestamps decide.
		Collections.sort(recentlyChatList, new Comparator<ChatBox>() {
			@Override
			public int compare(ChatBox o1, ChatBox o2) {
				if (o1 == null || o2 == null) {
					return 0;
				}
				if (o1.getTopTimestamp() == o2.getTopTimestamp()) {
					if ((o1.getUnreadCount() != 0 && o2.getUnreadCount() == 0)
							|| (o1.getUnreadCount() == 0 && o2.getUnreadCount() != 0)) {
						return o2.getUnreadCount() - o1.getUnreadCount();
					}
					return o2.getTimestamp() < o1.getTimestamp() ? -1 : o2
							.getTimestamp() == o1.getTimestamp() ? 0 : 1;
				} else {
					return o2.getTopTimestamp() < o1.getTopTimestamp() ? -1 : o2
							.getTopTimestamp() == o1.getTopTimestamp() ? 0 : 1;
				}
			}
		});

		recentlyChatAdapter.notifyDataSetChanged();
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Runs on every edit, so all three database queries repeat for each keystroke.
		@Override
		public void afterTextChanged(Editable s) {
			String input = s.toString();
			// 判断输入的内容是否为空.
			if (TextUtils.isEmpty(input)) {
				// Empty input restores the recent-chat view and hides the search list and the
				// no-result text.
				data_layout.setVisibility(View.VISIBLE);
				no_result.setVisibility(View.GONE);
				lv_recently_chat.setVisibility(View.VISIBLE);
				lv_search_result.setVisibility(View.GONE);
				create_new_chat.setVisibility(View.VISIBLE);
				recent_chat_label.setVisibility(View.VISIBLE);
			} else {
				searchResultList.clear();
				// 从数据库中搜索最匹配的.
				List<UserEntity> list_user = new ArrayList<UserEntity>();
				YueyunClient.getFriendService().queryUsersByConditionDB(
						list_user, input);
				// 如果有结果，加到搜索结果的list中.
				if (!list_user.isEmpty()) {
					searchResultList.addAll(list_user);
					// Marking only the first item of each section makes SearchResultAdapter draw
					// one section header above that group of rows.
					list_user.get(0).setShowPinLeble(true);
				}

				// 查询群组名称
				List<GroupEntity> list_group = new ArrayList<GroupEntity>();
				YueyunClient.getGroupService().queryGroupsByNameCondition(
						list_group, input);
				// 如果有结果，加到搜索结果的list中.
				if (!list_group.isEmpty()) {
					searchResultList.addAll(list_group);
					list_group.get(0).setShowPinLeble(true);
				}

				// 群组成员查询.
				List<GroupEntity> list_groupMember = new ArrayList<GroupEntity>();
				YueyunClient.getGroupService().queryGroupsByMemberCondition(
						list_groupMember, input);

				// 群组名称和群组成员名字匹配重复时去除.
				ArrayList<Integer> list_repeat = new ArrayList<Integer>();
				for (int i = 0; i < list_groupMember.size(); i++) {
					for (int j = 0; j < list_group.size(); j++) {
						if (list_group
								.get(j)
								.getGroupId()
								.equals(list_groupMember.get(i).getGroupId())) {
							list_repeat.add(j);
						}
					}
				}
				for (int i = 0; i < list_repeat.size(); i++) {
					searchResultList.remove(list_group.get(list_repeat.get(i)));
					list_group.remove(list_repeat.get(i));
				}

				// Member-matched groups share the group-chat header, so they get their own header
				// only when no name-matched groups are left in front of them.
				if (!list_groupMember.isEmpty()) {
					searchResultList.addAll(list_groupMember);
					if (list_group.isEmpty()) {
						list_groupMember.get(0).setShowPinLeble(true);
					}
				}

				if (!searchResultList.isEmpty()) {
					data_layout.setVisibility(View.VISIBLE);
					no_result.setVisibility(View.GONE);
					lv_recently_chat.setVisibility(View.GONE);
					lv_search_result.setVisibility(View.VISIBLE);
					create_new_chat.setVisibility(View.GONE);
					recent_chat_label.setVisibility(View.GONE);
				} else {
					// With no results only data_layout is hidden and no_result shown; the inner
					// lists keep their last visibility until text changes again.
					data_layout.setVisibility(View.GONE);
					no_result.setVisibility(View.VISIBLE);
				}
				searchResultAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.create_new_chat) {
			// 创建新的聊天;
			ActivityRouter.jumpToImForResult(this, "CreateNewChatActivity", 199);
		}
	}

	/**
	 * Reuses item_contact rows and caches the looked-up views in a ViewHolder stored as the row's
	 * tag.
	 */
	private class RecentlyChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return recentlyChatList.size();
		}

		@Override
		public ChatBox getItem(int position) {
			return recentlyChatList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(SelectChatToShareActivity.this,
						R.layout.item_contact, null);
				holder = new ViewHolder();
				holder.pin_lable = (LinearLayout) convertView
						.findViewById(R.id.pin_lable);
				holder.head_view = (HeadView) convertView
						.findViewById(R.id.head_view);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ChatBox chatBox = getItem(position);

			// Only types 1 and 2 are bound; a reused row for any other type keeps whatever it
			// showed before.
			switch (chatBox.getChatType()) {
			case 1:
			case 2:
				loadChatItem(holder, chatBox);
				break;
			}
			return convertView;
		}

	}

	/**
	 * Chat type 1 shows the person's thumbnail keyed by the numeric chat id; other types pick a
	 * group icon from the id modulo 5. Example: id "12" gives 12 % 5 = 2, so cl_icon_group_2. The
	 * chat id must be numeric text or parseInt throws, and a negative id leaves a negative
	 * remainder that matches no branch.
	 */
	private void loadChatItem(ViewHolder holder, ChatBox chatbox) {
		holder.name.setText(chatbox.getChatTitle());
		if (chatbox.getChatType() == 1) {
			holder.head_view.displayThumbHead(Integer.parseInt(chatbox
					.getChatId()));
		} else {
			int resid = Integer.parseInt(chatbox.getChatId()) % 5;
			if (resid == 0) {
				holder.head_view.displayImageRes(R.drawable.cl_icon_group);
			} else if (resid == 1) {
				holder.head_view.displayImageRes(R.drawable.cl_icon_group_1);
			} else if (resid == 2) {
				holder.head_view.displayImageRes(R.drawable.cl_icon_group_2);
			} else if (resid == 3) {
				holder.head_view.displayImageRes(R.drawable.cl_icon_group_3);
			} else if (resid == 4) {
				holder.head_view.displayImageRes(R.drawable.cl_icon_group_4);
			}
		}
	}

	/**
	 * Entry point for callers; the chosen chat comes back through their onActivityResult with the
	 * given request code.
	 */
	public static void jumpForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity,
				SelectChatToShareActivity.class), requestCode);
	}

	/**
	 * Builds user or group rows from searchResultList, showing a section header only where
	 * setShowPinLeble(true) was set.
	 */
	private class SearchResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchResultList.size();
		}

		@Override
		public Object getItem(int position) {
			return searchResultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(SelectChatToShareActivity.this,
						R.layout.item_contact, null);
				holder = new ViewHolder();
				holder.pin_lable = (LinearLayout) convertView
						.findViewById(R.id.pin_lable);
				holder.txt_lable = (TextView) convertView
						.findViewById(R.id.txt_lable);
				holder.head_view = (HeadView) convertView
						.findViewById(R.id.head_view);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.include_member = (TextView) convertView
						.findViewById(R.id.include_member);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Object item = getItem(position);
			if (item instanceof UserEntity) {
				UserEntity userEntity = (UserEntity) item;
				if (userEntity.isShowPinLeble()) {
					holder.txt_lable
							.setText(getString(R.string.contacts));
					holder.pin_lable.setVisibility(View.VISIBLE);
				} else {
					holder.pin_lable.setVisibility(View.GONE);
				}
				holder.name.setText(userEntity.getUserNameOrIid());
				holder.head_view.displayThumbHead(userEntity.getUserId());
				holder.include_member.setVisibility(View.GONE);
			} else if (item instanceof GroupEntity) {
				GroupEntity groupEntity = (GroupEntity) item;
				if (groupEntity.isShowPinLeble()) {
					holder.txt_lable.setText(getString(R.string.group_chat));
					holder.pin_lable.setVisibility(View.VISIBLE);
				} else {
					holder.pin_lable.setVisibility(View.GONE);
				}
				// Builds the "contains" prefix followed by each matching member name and a comma,
				// then cuts the final comma. Example: members Ann and Bo give prefix + "Ann,Bo".
				if (!groupEntity.getConditionMembers().isEmpty()) {
					holder.include_member.setVisibility(View.VISIBLE);
					String result = getString(R.string.contains);
					for (int i = 0; i < groupEntity.getConditionMembers()
							.size(); i++) {
						result += groupEntity.getConditionMembers().get(i)
								.getUserNameOrIid();
						result += ",";
					}
					result = result.substring(0, result.length() - 1);
					holder.include_member.setText(result);
				} else {
					holder.include_member.setVisibility(View.GONE);
				}
				holder.name.setText(groupEntity.getGroupName());
				// Same modulo-5 icon choice as loadChatItem, so a group shows the same icon in
				// both lists.
				int resid = Integer.parseInt(groupEntity.getGroupId()) % 5;
				if (resid == 0) {
					holder.head_view.displayImageRes(R.drawable.cl_icon_group);
				} else if (resid == 1) {
					holder.head_view.displayImageRes(R.drawable.cl_icon_group_1);
				} else if (resid == 2) {
					holder.head_view.displayImageRes(R.drawable.cl_icon_group_2);
				} else if (resid == 3) {
					holder.head_view.displayImageRes(R.drawable.cl_icon_group_3);
				} else if (resid == 4) {
					holder.head_view.displayImageRes(R.drawable.cl_icon_group_4);
				}
			}
			return convertView;
		}

	}

	/**
	 * Recent-chat rows fill only pin_lable, head_view and name; txt_lable and include_member are
	 * set only by the search adapter.
	 */
	private class ViewHolder {
		LinearLayout pin_lable;

		TextView txt_lable;

		HeadView head_view;

		TextView name;

		TextView include_member;
	}
}
