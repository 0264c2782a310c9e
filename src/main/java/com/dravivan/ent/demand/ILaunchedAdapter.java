/*
 * Binds a list of DemandHandlePushEntry records to list rows, each showing a title built from the
 * signed-in user's name and the demand type, the launch time and the handling status. Callers push
 * data in with setData, which replaces the rows, or addData, which appends them, and both call
 * notifyDataSetChanged so the ListView asks getView again. getView reuses recycled rows through a
 * ViewHolder kept in the view tag, and loadItemData fills every field, including a background
 * chosen by the read flag.
 */
package com.dravivan.ent.demand;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.ent.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandlePushEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ILaunchedAdapter extends BaseAdapter
{
	/**
	 * Owned by the adapter: setData copies the caller's entries in, so later changes to the
	 * caller's list do not reach the rows until the next setData.
	 */
	private List<DemandHandlePushEntry> mListData = new ArrayList<>();
	class ViewHolder
	{
		TextView demandTitle;
		TextView demandTime;
		TextView demandStatus;
		View layout;
	}

	private Activity mActivity;
	
	public ILaunchedAdapter(Activity activity)
	{
		mActivity = activity;
	}
	
	/**
	 * Replaces all rows; unlike addData there is no null check here, so data must not be null or
	 * addAll throws.
	 */
	public void setData(List<DemandHandlePushEntry> data)
	{
		mListData.clear();
		mListData.addAll(data);
		notifyDataSetChanged();
	}
	
	public void addData(List<DemandHandlePushEntry> data)
	{
		// A null list adds nothing but still refreshes the view.
		if (data != null)
		{
			mListData.addAll(data);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return mListData.size();
	}

	@Override
	public DemandHandlePushEntry getItem(int position)
	{
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are plain positions, so they do not follow an entry when setData replaces or
		// reorders the list.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_ilaunched, null);
			holder = new ViewHolder();
			holder.demandTitle = (TextView)convertView.findViewById(R.id.demand_title);
			holder.demandTime = (TextView)convertView.findViewById(R.id.demand_time);
			holder.demandStatus = (TextView)convertView.findViewById(R.id.demand_status);
			holder.layout = convertView.findViewById(R.id.item_ilaunched_layout);
			// The holder stored in the tag lets a recycled convertView skip the findViewById
			// lookups.
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		loadItemData(position, holder);
		return convertView;
	}
	
	private void loadItemData(int position, ViewHolder holder)
	{
		holder.demandTitle.setText(getTitle(position));
		holder.demandTime.setText(parseTime(getItem(position).getLaunchTime()));
		holder.demandStatus.setText(parseStatus(getItem(position).getHandleResult()));
		// Both branches set the background, so a recycled row never keeps the look of the entry it
		// showed before; an isRead of 0 gets the reversed selector.
		if (getItem(position).getIsRead() == 0)
		{
			holder.layout.setBackgroundResource(R.drawable.list_item_selector_reverse);
		}
		else
		{
			holder.layout.setBackgroundResource(R.drawable.list_item_selector);
		}
	}
	
	private String parseTime(long time)
	{
		// time is read as milliseconds since the epoch and printed in the device's default time
		// zone, so 0 prints 1970-01-01 00:00:00 only where that zone is UTC.
		SimpleDateFormat t_simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return t_simpleDateFormat.format(new Date(time));
	}
	
	private String parseStatus(int code)
	{
		// Codes outside 0 to 3 fall through to default and leave an empty status.
		String status = "";
		switch (code)
		{
			//待审批
			case 0:
				status = mActivity.getString(R.string.wait_for_approve);
				break;
			//同意
			case 1:
				status = mActivity.getString(R.string.demand_agree);
				break;
			//驳回
			case 2:
				status = mActivity.getString(R.string.demand_reject);
				break;
			//撤回
			case 3:
				status = mActivity.getString(R.string.demand_back);
				break;
			default:
				break;
		}
		return status;
	}
	
	private String getTitle(int position)
	{
		String title = mActivity.getString(R.string.demand_item_title);
		// The originator is the signed-in user's name from the auth service, not a field read from
		// the entry.
		String originator = YueyunClient.getAuthService().getSelfName();
		String type = "";
		switch (getItem(position).getDemandType())
		{
			//请假
			case 1:
				type = mActivity.getString(R.string.demand_leave);
				break;
			//申请用车
			case 2:
				type = mActivity.getString(R.string.demand_use);
				break;
			//报销
			case 3:
				type = mActivity.getString(R.string.demand_repay);
				break;
			//申请
			case 4:
				type = mActivity.getString(R.string.demand_request);
				break;
			//差旅
			case 5:
				type = mActivity.getString(R.string.demand_travel);
				break;
			//工作汇报
			case 6:
				type = mActivity.getString(R.string.demand_report);
				break;
			default:
				break;
		}
		// The resource string is a format that takes the user name and then the type text; an
		// unknown demand type leaves the type empty, so only the name is filled in.
		title = String.format(title, originator, type);
		return title;
	}
}
