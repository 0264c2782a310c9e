/*
 * Lists the current enterprise's departments as expandable groups, with each department's staff as
 * child rows, and lets the user select one person. loadData refills a shared list from the
 * enterprise service on resume and whenever the registered friend-service notification arrives.
 * The enterprise id comes from shared preferences keyed by the signed-in user's id. A child click
 * toggles the person's selected flag and passes a name/id Bundle to the host DepartmentPicker, or
 * null when the row is deselected. Pull-to-refresh runs RefreshTask off the main thread.
 */
package com.dravivan.im.contact.picker;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentEntity;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DepartmentSyncEntity;

import java.util.ArrayList;
import java.util.List;

public class DepartmentPickerFragment extends BaseFragment implements
		ExpandableListView.OnChildClickListener {

	private PullToRefreshExpandableListView listDepartment;
	/**
	 * The currently selected person, whose flag is cleared when another row is picked, which keeps
	 * the selection to at most one.
	 */
	private UserEntity lastUser;
	private boolean isSelectedOne;
	/**
	 * Backing list shared with the adapter: loadData clears and refills it, and every adapter
	 * method reads it directly.
	 */
	private List<DepartmentEntity> departments = new ArrayList<DepartmentEntity>(); // 部门数据集合
	private DepartmentPickerAdapter adapter = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause means reload notifications arrive only
		// while the fragment is resumed.
		YueyunClient.getFriendService().registNotifier(
				318767616, mNotify);
		loadData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		YueyunClient.getFriendService().unRegistNotifier(
				318767616, mNotify);
	}

	private INotifyCallBack<UIData> mNotify = new INotifyCallBack<UIData>() {

		@Override
		public void notifyCallBack(UIData data) {

			// Callbacks that arrive once isInvalid() reports true are dropped.
			if (isInvalid()) {
				return;
			}
			final int func = data.getFuncId();

			// Only the function id registered in onResume triggers a reload.
			if (func == 318767616) {
				loadData();// 获取部门信息
			}

		}
	};
	
	private void loadData() {
		// Clearing first keeps repeated loads from duplicating groups, because queryDepartments
		// fills the list in place.
		departments.clear();
		SharedPreferences sp = getShareCurEnterprise();
		int selfId = YueyunClient.getSelfId();
		// The key joins the self id with a constant, e.g. self id 42 reads
		// "42SHARE_CURRENT_ENTERPRISE_ID". A missing entry yields an empty id.
		String share_current_enterprise_id = sp.getString(selfId + "SHARE_CURRENT_ENTERPRISE_ID", "");

		YueyunClient.getEntService().queryDepartments(
				departments,share_current_enterprise_id);
	
		// An empty local result shows a progress indicator and calls syncDepartments.
		if (departments.isEmpty()) {
			showProgress(R.string.load_wait);
			syncDepartments(false);
		}

		// adapter and listDepartment are created in onCreateView, which the fragment lifecycle
		// runs before onResume, so both exist here.
		adapter.notifyDataSetChanged();
		listDepartment.onRefreshComplete();
	}
	class DepartmentPickerAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return departments.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Child rows are the department's staff list, so a department with no staff shows no
			// children.
			return departments.get(groupPosition).getStuffs().size();
		}

		@Override
		public DepartmentEntity getGroup(int groupPosition) {
			return departments.get(groupPosition);
		}

		@Override
		public UserEntity getChild(int groupPosition, int childPosition) {
			return departments.get(groupPosition).getStuffs()
					.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Derives a child id from both positions, e.g. group 2, child 3 gives 23.
			return groupPosition * 10 + childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			DepartmentHolder holder = null;
			// Inflates and caches the holder only when no recycled view is offered; otherwise the
			// holder is read back from the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.department_item, null);
				holder = new DepartmentHolder();
				holder.tvDepartmentName = (TextView) convertView
						.findViewById(R.id.tv_department_name);
				holder.tvDivider = (TextView) convertView
						.findViewById(R.id.tv_divider);
				convertView.setTag(holder);
			} else {
				holder = (DepartmentHolder) convertView.getTag();
			}
			/* 设置组的文字颜色 */
			holder.tvDepartmentName.setTextColor(Color.BLACK);// 部门名字
			holder.tvDepartmentName
					.setText(this.getGroup(groupPosition).getDepartmentName());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.department_stuff_item, null);
				convertView
						.setBackgroundResource(R.drawable.white_gray_drawable);

				holder.divider = convertView.findViewById(R.id.tv_divider);
				holder.lable = (LinearLayout) convertView
						.findViewById(R.id.lin_lable);
				// Label, invite badge and choose icon visibility are set once at inflation and
				// never changed per row, so recycled rows keep that setup.
				holder.lable.setVisibility(View.GONE);

				holder.txtLable = (TextView) convertView
						.findViewById(R.id.txt_lable);
				holder.txtLable.setVisibility(View.GONE);

				holder.textView = (TextView) convertView
						.findViewById(R.id.name);

				holder.choose = (ImageView) convertView
						.findViewById(R.id.choose);
				holder.choose.setVisibility(View.VISIBLE);

				holder.invite = (TextView) convertView
						.findViewById(R.id.tv_invite_unread);
				holder.invite.setVisibility(View.GONE);

				holder.headView = (HeadView) convertView
						.findViewById(R.id.head_view);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			UserEntity child = getChild(groupPosition, childPosition);

			// The icon is reset on every bind because a recycled row still shows the previous
			// row's state.
			if (child.isSelected()) {
				holder.choose.setBackgroundResource(R.drawable.icon_choosed);
			} else {
				holder.choose
						.setBackgroundResource(R.drawable.icon_choose_default);
			}
			holder.textView.setText(child.getUserNameOrIid());

			holder.headView.displayThumbHead(child.getUserId());
			// Stored under its own key so the ViewHolder tag stays in place for recycled views.
			convertView.setTag(R.id.delet_friend_id_tag,
					Integer.valueOf(R.id.delet_friend_id_tag));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		private class ViewHolder {
			View divider;
			HeadView headView;
			TextView textView;
			ImageView choose;
			LinearLayout lable;
			TextView txtLable;

			TextView invite;
		}

		class DepartmentHolder {
			TextView tvDepartmentName;
			TextView tvDivider;// 部门与子部门的分割线
		}
	}

	/**
	 * Calls syncDepartments on a background thread, waits about one second, then ends the pull
	 * indicator on the main thread in onPostExecute.
	 */
	class RefreshTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			syncDepartments(true);
			try {
				// If the sleep is interrupted, the stack trace is printed and the task still
				// finishes normally.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			listDepartment.onRefreshComplete();
			super.onPostExecute(result);
		}

	}
	/**
	 * Dismisses the progress indicator shown by loadData, unless the fragment is already invalid.
	 */
	private INotifyCallBack mCallback = new INotifyCallBack<UIData>() {

		@Override
		public void notifyCallBack(UIData uiEntity) {
			if (isInvalid()) {
				return;
			}
			
			dismissProgress();

		}
	};

	/**
	 * Builds a sync request with sync time 0 for the enterprise id read from the same preference
	 * key that loadData uses.
	 */
	private void syncDepartments(boolean refresh) {
		DepartmentSyncEntity syncEntity = new DepartmentSyncEntity();
		syncEntity.setSyncTime(0);
		int selfId = YueyunClient.getSelfId();
		SharedPreferences enterShare = getShareCurEnterprise();
		String share_current_enterprise_id = enterShare.getString(selfId 
				+ "SHARE_CURRENT_ENTERPRISE_ID", "");
		syncEntity.setEnterpriseId(share_current_enterprise_id);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_department, container,
				false);

		listDepartment = (PullToRefreshExpandableListView) view
				.findViewById(R.id.expand_department);

		listDepartment.getLoadingLayoutProxy().setPullLabel(
				getResources().getString(R.string.pull_2_refresh_dept));
		listDepartment.getLoadingLayoutProxy().setReleaseLabel(
				getResources().getString(R.string.relese_refresh_dept));
		listDepartment.getLoadingLayoutProxy().setRefreshingLabel(
				getResources().getString(R.string.refresh_dept_ing));
		listDepartment
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// A new task is created on every pull, because an AsyncTask instance can
						// execute only once.
						new RefreshTask().execute();

					}
				});

		adapter = new DepartmentPickerAdapter();
		// The adapter is attached here so that loadData in onResume can notify it.
		listDepartment.getRefreshableView().setAdapter(adapter);
		listDepartment.getRefreshableView().setOnChildClickListener(this);

		return view;
	}

	private SharedPreferences getShareCurEnterprise() {
		// Uses the application context, so the preferences do not depend on the fragment's
		// activity.
		return YueyunClient.getAppContext().getSharedPreferences(
				"SHARE_FILE_CURRENT_ENTERPRISE", Activity.MODE_PRIVATE);
	}
	@Override
	public void onDestroyView() {
		YueyunClient.getEntService().unRegistNotifier(
				855638272, mNotify);
		super.onDestroyView();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		UserEntity user = adapter.getChild(groupPosition, childPosition);
		// Tapping an unselected person selects them, deselects the previous one and hands their
		// name and id to the host. Tapping the selected person clears both the flag and the host's
		// bundle.
		if (!user.isSelected()) {
			user.setSelected(true);
			if (lastUser != null) {
				lastUser.setSelected(false);
			}
			Bundle arg = new Bundle();
			arg.putString(DepartmentPicker.USERNAME, user.getUserNameOrIid());
			arg.putInt(DepartmentPicker.USERID, user.getUserId());
			((DepartmentPicker)getActivity()).setArgument(arg);
			adapter.notifyDataSetChanged();
			lastUser = user;
		}else {
			user.setSelected(false);
			lastUser = null;
			((DepartmentPicker)getActivity()).setArgument(null);
			adapter.notifyDataSetChanged();
		}
		// Returning true marks the click as handled.
		return true;
	}
}
