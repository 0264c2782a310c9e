/*
 * Adapts a list of demand push entries into rows showing a title, a launch time and a status.
 * setData replaces the list and addData appends to it; each notifies the list so it redraws.
 * getView reuses rows through a ViewHolder, and loadItemData fills each row and picks its
 * background by read state.
 */
package com.dravivan.ent.demand;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.ent.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandPushEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description: 申请列表adapter
 */
public class IApprovedAdapter extends BaseAdapter {

	/**
	 * Owned copy of the entries; callers' lists are copied in, never kept.
	 */
	private List<DemandPushEntry> mListData = new ArrayList<DemandPushEntry>();
	private Activity mActivity;

	public IApprovedAdapter(Activity mActivity) {
		super();
		this.mActivity = mActivity;
	}

	public void setData(List<DemandPushEntry> data) {
		mListData.clear();
		// A null list clears the rows rather than failing.
		if (data != null) {
			mListData.addAll(data);
		}
		notifyDataSetChanged();
	}
	
	public void addData(List<DemandPushEntry> data) {
		if (data != null) {
			mListData.addAll(data);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public DemandPushEntry getItem(int position) {
		return mListData.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The row position itself serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Rows are inflated without a parent and reused through the holder stored in their
			// tag.
			view = LayoutInflater.from(mActivity).inflate(R.layout.item_ilaunched, null);
			holder.demandTitle = (TextView) view.findViewById(R.id.demand_title);
			holder.demandTime = (TextView) view.findViewById(R.id.demand_time);
			holder.demandStatus = (TextView) view.findViewById(R.id.demand_status);
			holder.layout = view.findViewById(R.id.item_ilaunched_layout);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		loadItemData(position, holder);
		return view;
	}

	private void loadItemData(int position, ViewHolder holder) {
		holder.demandTitle.setText(getTitle(position));
		holder.demandTime.setText(parseTime(getItem(position).getLunchTime()));
		holder.demandStatus.setText(parseStatus(getItem(position).getHandleResult()));
		
		// Entries with isRead 0 use the reverse selector as their background; any other value uses
		// the normal one.
		if(getItem(position).getIsRead() == 0){
			holder.layout.setBackgroundResource(R.drawable.list_item_selector_reverse);
		}else{
			holder.layout.setBackgroundResource(R.drawable.list_item_selector);
		}
	}

	/**
	 * Formats epoch milliseconds in the device time zone, for example 0 gives 1970-01-01 00:00:00
	 * when the zone is UTC. A new formatter is made on each call.
	 */
	private String parseTime(long millsecond) {
		String dateString = "";
		Date date = new Date(millsecond);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateString = dateFormat.format(date);
		return dateString;
	}

	private String parseStatus(int status) {
		String statusString = "";
		// Status codes 0 to 3 map to waiting, agreed, rejected and returned; any other code shows
		// an empty string.
		switch (status) {
		case 0:
			statusString = mActivity.getString(R.string.wait_for_approve);
			break;
		case 1:
			statusString = mActivity.getString(R.string.demand_agree);
			break;
		case 2:
			statusString = mActivity.getString(R.string.demand_reject);
			break;
		case 3:
			statusString = mActivity.getString(R.string.demand_back);
			break;
		}
		return statusString;
	}

	private String getTitle(int position) {
		String titleFormat = mActivity.getString(R.string.demand_item_title);
		String originatorName = YueyunClient.getFriendService().getUserNick(getItem(position).getOriginator());
		// When the friend service has no nickname, the numeric originator id is shown instead.
		if (TextUtils.isEmpty(originatorName)) {
			originatorName = String.valueOf(getItem(position).getOriginator());
		}
		int type = getItem(position).getDemandType();
		String typeName = "";
		// Types 1 to 6 each get a name; any other type leaves the name empty in the title.
		switch (type) {
		case 1:
			typeName = mActivity.getString(R.string.demand_leave);
			break;
		case 2:
			typeName = mActivity.getString(R.string.demand_use);
			break;
		case 3:
			typeName = mActivity.getString(R.string.demand_repay);
			break;
		case 4:
			typeName = mActivity.getString(R.string.demand_request);
			break;
		case 5:
			typeName = mActivity.getString(R.string.demand_travel);
			break;
		case 6:
			typeName = mActivity.getString(R.string.demand_report);
			break;
		}
		// demand_item_title is expected to take the originator first and the type name second.
		return String.format(titleFormat, originatorName, typeName);
	}

	class ViewHolder {
		TextView demandTitle;
		TextView demandTime;
		TextView demandStatus;
		View layout;
	}

}
