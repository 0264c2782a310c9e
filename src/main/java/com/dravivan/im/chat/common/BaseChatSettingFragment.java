/*
 * Base settings screen for a single or group chat: a grid of member heads followed by add and
 * remove slots, check boxes for pinning and no-bother, chat background, clearing history,
 * deleting, and renaming the group. onCreateView reads the chat id, creator id and chat type from
 * the host activity's intent, wires views and click listeners, and registers mNotify for contact
 * changes, which onDestroy unregisters. Subclasses supply the grid size, setting type, delete
 * button, delete and clear actions and their tips, and loadData must run after the views exist so
 * the check boxes can be set. Member taps are forwarded to a MemberClickInterface set from
 * outside.
 */
package com.dravivan.im.chat.common;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.photo.PhotoFragment;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogListener;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.UINotify;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.friend.entities.UserChangedNotify;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天设置主界面
 */
public abstract class BaseChatSettingFragment extends PhotoFragment implements View.OnClickListener {

	protected TextView title_txt, memberSizeTxt;
	protected GridView gridMember;
	protected View memberLayout;
	protected View memberTitleLayout;
	protected PullToRefreshScrollView pullScroll;

	protected Button btnDelete;
	/**
	 * Receives grid taps; while it is null, taps do nothing.
	 */
	private MemberClickInterface memberclick;

	protected ShortMembersAdapter adapter;

	protected String chatId;

	/**
	 * Shared by the adapter and the click listener; positions past its size are the add and remove
	 * slots.
	 */
	protected List<UserEntity> members = new ArrayList<>();

	private boolean editMode = false;

	protected boolean isTop = false;
	protected boolean noBother = false;

    public static final String CHAT_TYPE = "CHAT_TYPE";

    public static final String EXTRA_ID = "EXTRA_GROUP_ID";
    public static final String EXTRA_NAME = "EXTRA_GROUP_NAME";
    public static final String EXTRA_GROUP_CREATE_ID = "EXTRA_GROUP_CREATE_ID";

	protected TitleModule titlemodule;

    private CheckBox topBox;
	private CheckBox nobotherBox;

	protected FrameLayout mFrame_set_group_name;

	protected int mCreateID;
	private String mNewGroupName;

	public static final int CHAT_TYPE_SINGLE = 1;
	public static final int CHAT_TYPE_GROUP = 2;
	/**
	 * Read from the group service when the view is created; 0 and 100 pick the member section
	 * title, and any other value leaves the title unchanged.
	 */
	protected int groupType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.chat_setting_fragment, container, false);
		initTitle(rootView);
		gridMember = (GridView) rootView.findViewById(R.id.grid_member);
		memberLayout = rootView.findViewById(R.id.group_mem_layout);

		memberTitleLayout = rootView.findViewById(R.id.group_mem_title_layout);
		memberSizeTxt = (TextView) memberTitleLayout.findViewById(R.id.mem_size_txt);
		mFrame_set_group_name = (FrameLayout) rootView.findViewById(R.id.frame_set_group_name);
		title_txt = (TextView) memberTitleLayout.findViewById(R.id.title_txt);
		// For a single chat this id must be a numeric user id because parseInt below throws
		// otherwise; for a group an empty id skips the type lookup.
		chatId = getActivity().getIntent().getStringExtra(EXTRA_ID);
		mCreateID = getActivity().getIntent().getIntExtra(EXTRA_GROUP_CREATE_ID, 0);

        if (getActivity().getIntent().getIntExtra(CHAT_TYPE, 0) == CHAT_TYPE_SINGLE) {
            title_txt.setText(YueyunClient.getFriendService().getUserNick(Integer.parseInt(chatId)));
        } else if (!TextUtils.isEmpty(chatId)) {
            groupType = YueyunClient.getGroupService().queryGroupTpye(chatId);
            if (groupType == 0) {
                title_txt.setText(getResources().getString(R.string.group_member));
            } else if (groupType == 100) {
                title_txt.setText(getString(R.string.meeting_members));
            }

        }
        initMemberView();
        rootView.findViewById(R.id.frame_top_msg).setOnClickListener(this);
        rootView.findViewById(R.id.frame_nobother_msg).setOnClickListener(this);
        rootView.findViewById(R.id.frame_set_chat_background).setOnClickListener(this);
        rootView.findViewById(R.id.frame_clear_chat_record).setOnClickListener(this);
        mFrame_set_group_name.setOnClickListener(this);

		btnDelete = (Button) rootView.findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(this);

		topBox = (CheckBox) rootView.findViewById(R.id.check_top_msg);
		nobotherBox = (CheckBox) rootView.findViewById(R.id.check_nobother_msg);
		pullScroll = (PullToRefreshScrollView) rootView.findViewById(R.id.scrollView1);
		setDeleteButton();
		setPullScroll();

		// Registered after every view the handler touches exists, and undone in onDestroy.
		registNotify();
		return rootView;
	}

	protected void registNotify() {
		// 联系人信息变更通知
		YueyunClient.getFriendService().registNotifier(318767616, mNotify);
	}

	private void initTitle(View rootView) {
		titlemodule = new TitleModule(rootView.findViewById(R.id.title_container));
        titlemodule.setActionTitle(getActivity().getIntent().getStringExtra(EXTRA_NAME));
		titlemodule.showActionLeftIcon(true);
		titlemodule.setLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		YueyunClient.getFriendService().unRegistNotifier(318767616, mNotify);
		super.onDestroy();
	}

	protected void setPullScroll() {
		pullScroll.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	public void setMemberClickInterface(MemberClickInterface memberclick) {
		this.memberclick = memberclick;
	}

	private void initMemberView() {

		gridMember.setNumColumns(5);
		// Positions map as members first, then the add slot, then the remove slot: with 3 members,
		// 0 to 2 open a member, 3 asks to add and 4 to remove. When class details exist for this
		// chat, both slots do nothing.
		gridMember.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				boolean isDetailExist = YueyunClient.getClassSercice().isClassDetailExist(chatId);
				if (position < members.size()) {
					if (null != memberclick)
						memberclick.onMemberClick(adapter.getItem(position), "");
				} else if (position == members.size()) {
					// 如果班级存在 是不可以添加人的
					if (!isDetailExist && null != memberclick) {
						memberclick.onMemberClick(null, ADD_USER);
					}
				} else if (position == members.size() + 1 && !isDetailExist) {
					if (null != memberclick) {
						memberclick.onMemberClick(null, DEL_USER);
					}
				}
			}
		});
		adapter = new ShortMembersAdapter();
		gridMember.setAdapter(adapter);
	}

	/**
	 * The list is copied into members, then names are refreshed on the same entity objects, so the
	 * caller's list changes too; the adapter is null if this runs before onCreateView.
	 */
	public <T extends UserEntity> void updateMembers(List<T> memberList) {
		members.clear();
		members.addAll(memberList);
		updateMemberName(memberList);
		if (null != adapter)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Overwrites each entity's user name with the nick from the friend service, one lookup per
	 * member.
	 */
	protected <T extends UserEntity> void updateMemberName(List<T> memberList) {
		for (int i = 0; i < memberList.size(); i++) {
			memberList.get(i).setUserName(YueyunClient.getFriendService().getUserNick(memberList.get(i).getUserId()));
		}
	}

	protected abstract int adapterCount();

	protected abstract void kickMember(int position);

	protected abstract int getSettingType();

	protected abstract void setDeleteButton();

	/**
	 * Needs topBox and nobotherBox from onCreateView; reads pin and no-bother state under the
	 * setting type the subclass reports.
	 */
	public void loadData(String chatID) {
		this.chatId = chatID;
		isTop = YueyunClient.getImService().isChatTop(chatID, getSettingType());
		setTopMessageView();
		noBother = YueyunClient.getImService().isNobother(chatID, getSettingType());
		setNobotherView();
	}

	protected void topMessage() {
		// Pinning stores the current time as the top timestamp and unpinning stores an empty one;
		// the flag flips only after the write, whose value it chose.
		YueyunClient.getImService().updateTopTimestamp(isTop ? "" : String.valueOf(DateUtil.currentTime()), chatId);
		isTop = !isTop;
		setTopMessageView();
	}

	protected void noBother() {
		// Unlike topMessage, the flag flips first and its new value is what gets saved.
		noBother = !noBother;
		YueyunClient.getImService().updateNobother(noBother, chatId, getSettingType());
		setNobotherView();
	}

	protected abstract void delete();

	protected void setTopMessageView() {
		topBox.setChecked(isTop);
	}

	protected void setNobotherView() {
		nobotherBox.setChecked(noBother);
	}

	protected void setChatBackground() {
		// Item 0 starts photo picking, whose crop ends in onCropComplete; item 1 deletes the
		// stored background picture.
		showMemu(new String[] { getString(R.string.choose_picture), getString(R.string.clear_background) }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					choosePhoto();
				} else if (which == 1) {
					YFileHelper.delFile(YFileHelper.makePicName(getBgFileName()));
				}
			}
		});
	}

	protected String getBgFileName() {
		return "";
	}

	@Override
	protected void onCropComplete() {
		// Moves the cropped picture to the name built from getBgFileName, so the subclass decides
		// which chat the background belongs to.
		YFileHelper.renameFileByName(getInitPicName(), YFileHelper.makePicName(getBgFileName()));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.frame_top_msg) {
			topMessage();
		} else if (v.getId() == R.id.frame_nobother_msg) {
			noBother();
		} else if (v.getId() == R.id.frame_set_chat_background) {
			setChatBackground();
		} else if (v.getId() == R.id.frame_clear_chat_record) {
			// Clear and delete each go through a confirmation dialog, and only its confirm
			// listener runs the abstract action.
			showAlertTip(getClearChatTip(), new DialogListener() {
				@Override
				public void onDialogClick(View v) {
					clearChatRecord();
				}
			}, null);
		} else if (v.getId() == R.id.btn_delete) {
			showAlertTip(getDeleteTip(), new DialogListener() {
				@Override
				public void onDialogClick(View v) {
					delete();
				}
			}, null);
		} else if (v.getId() == R.id.frame_set_group_name) {
			modifyGroupName(getString(R.string.input_new_group_name));
		}
	}

	private void modifyGroupName(String tip) {
		DialogUtil.showInputDialog(getActivity(), tip, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed name arrives as the button's tag; blank or whitespace-only input is
				// rejected, but the untrimmed text is stored and sent, and the chat id must parse
				// as an integer.
				if (TextUtils.isEmpty(v.getTag().toString().trim())) {
					ToastUtils.showMessage(R.string.change_meeting_name_wrong);
				} else {
					mNewGroupName = v.getTag().toString();
					YueyunClient.getGroupService().reqModifyGroupInfo(Integer.parseInt(chatId), v.getTag().toString(), groupNameCallBack);
				}
			}
		}, 12);
	}

	/**
	 * Updates the title only on a successful reply, using the last submitted name held in
	 * mNewGroupName.
	 */
	INotifyCallBack groupNameCallBack = new INotifyCallBack<UIData>() {
		public void notifyCallBack(final UIData uiData) {
			if (uiData.isRspSuccess()) {
				titlemodule.setActionTitle(mNewGroupName);
			}
		}
	};

	protected abstract void clearChatRecord();

	protected String getClearChatTip() {
		return getString(R.string.clear_msg_tip);
	}

	protected abstract String getDeleteTip();

	protected UINotify mNotify = new UINotify<UIData>() {
		@Override
		public void notify(UIData t) {
			// Notifications that arrive after the fragment is no longer valid are dropped before
			// any view work.
			if (isInvalid())
				return;
			int funcId = t.getFuncId();
			Object obj = t.getData();
			handleNotifyImpl(funcId, obj);
		}
	};

	private UserEntity delUser;

	/**
	 * Subclasses can override this to handle more function ids. For contact changes, each member
	 * whose id matches an updated user takes that user's name-or-id value, then the grid redraws;
	 * the work is members times updates.
	 */
	protected void handleNotifyImpl(int funcId, Object obj) {
		if (funcId == 318767616) {
			if (isInvalid())
				return;
			UserChangedNotify notify = (UserChangedNotify) obj;
			List<UserEntity> userList = notify.getUserBasicInfos();
			for (UserEntity user : members) {
				for (UserEntity userNotify : userList) {
					if (user.getUserId() == userNotify.getUserId())
						user.setUserName(userNotify.getUserNameOrIid());
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	public class ShortMembersAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The subclass sets the count, which decides whether the add and remove slots after
			// the members appear.
			return adapterCount();
		}

		@Override
		public UserEntity getItem(int position) {
			// Slot positions have no entity and return null.
			if (position < members.size())
				return members.get(position);
			else
				return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A fresh row and holder are built on every call instead of reusing convertView.
			convertView = LayoutInflater.from(getActivity().getBaseContext()).inflate(R.layout.chat_setting_member_item, parent, false);
			ViewHolder holder = new ViewHolder(convertView);

			holder.imgDel.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);

			if (position < members.size()) {
				holder.headView.setVisibility(View.VISIBLE);

				final UserEntity user = members.get(position);
				// This one user id gets a fixed drawable instead of a loaded thumbnail.
				if (user.getUserId() == 50010) {
					holder.headView.displayImageRes(R.drawable.xuehao_kefu);
				} else
					holder.headView.displayThumbHead(user.getUserId());
			} else {
				// Slot cells never show the delete marker and are hidden entirely when class
				// details exist, matching the click listener.
				holder.imgDel.setVisibility(View.GONE);
				if (!YueyunClient.getClassSercice().isClassDetailExist(chatId)) {
					holder.headView.setVisibility(View.VISIBLE);
					if (position == members.size()) {
						holder.headView.displayImageRes(R.drawable.icon_add_circle);
					} else if (position == members.size() + 1) {
						holder.headView.displayImageRes(R.drawable.icon_delete_circle);
					}
				} else {
					holder.headView.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		class ViewHolder {
			ImageView imgDel;

			HeadView headView;

			ViewHolder(View convertView) {
				super();
				imgDel = (ImageView) convertView.findViewById(R.id.img_del);
				headView = (HeadView) convertView.findViewById(R.id.head_view);
				convertView.setTag(this);
			}

		}

	}

	/**
	 * Passed as the second argument of onMemberClick for add and remove slot taps; member taps
	 * pass an empty string.
	 */
	public static final String ADD_USER = "ADD_USER";
	public static final String DEL_USER = "DEL_USER";

	public static final String ACTION_CLEAR_CHAT = "com.dravivan.im.chat.ACTION_CLEAR_CHAT";
	public static final String ACTION_CLOSE_CHAT = "com.dravivan.im.chat.ACTION_CLOSE_CHAT";

}
