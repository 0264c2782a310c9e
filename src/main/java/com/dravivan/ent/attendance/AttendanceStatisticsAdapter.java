/*
 * Backs the attendance list. It holds summary entries, inflates row views and caches their text
 * views in a ViewHolder, and fills each row with the user's nickname, counts and a missed-punch
 * figure. That figure is the weekday count of mDate's month minus the entry's attendance count.
 * setData with null clears the list; setData or addData with a list appends to it.
 */
package com.dravivan.ent.attendance;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.ent.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceSummaryEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AttendanceStatisticsAdapter extends BaseAdapter {
	
	private Activity mActivity;
	
	private List<AttendanceSummaryEntry> mListData;

	private Date mDate;
	
	public AttendanceStatisticsAdapter (Activity a, Date d) {
		this.mListData = new ArrayList<AttendanceSummaryEntry>();
		
		this.mActivity = a;
		this.mDate = d;
	}
	
	/**
	 * A non-null list is appended, not swapped in, so callers that want only new rows pass null
	 * first, as the activity's query button does.
	 */
	public void setData (List<AttendanceSummaryEntry> listData) {
		if (listData == null) {
			mListData.clear();
		} else {
			mListData.addAll(listData);
		}
		notifyDataSetChanged();
	}

	public void addData (List<AttendanceSummaryEntry> listData) {
		if (listData != null) {
			mListData.addAll(listData);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public AttendanceSummaryEntry getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A new row inflates the layout and keeps its ViewHolder in the view's tag; a recycled row
		// takes the holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_attendance_statistics, null);
			
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.attendanceCount = (TextView) convertView.findViewById(R.id.attendance_count);
			holder.workLateCount = (TextView) convertView.findViewById(R.id.work_late_count);
			holder.leaveEarlyCount = (TextView) convertView.findViewById(R.id.leave_early_count);
			holder.notPunchCount = (TextView) convertView.findViewById(R.id.not_punch_count);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		loadItemData(position, holder);
		
		return convertView;
	}
	
	private void loadItemData (int position, ViewHolder holder) {
		AttendanceSummaryEntry entry = getItem(position);
		
		holder.name.setText(YueyunClient.getFriendService().getUserNick(
				entry.getUserId()));
		holder.attendanceCount.setText(String.valueOf(entry.getAttendanceCount()));
		holder.workLateCount.setText(String.valueOf(entry.getWorkLateCount()));
		holder.leaveEarlyCount.setText(String.valueOf(entry.getLeaveEarlyCount()));
		
		int workdays = computeWorkdayCount(mDate);
		
		// A month with 22 weekdays and an attendance count of 18 shows 4; an attendance count
		// above the weekday count shows a negative number.
		int notPunch = workdays - entry.getAttendanceCount();
		holder.notPunchCount.setText(String.valueOf(notPunch));
	}
	
	/**
	 * Counts the weekdays in d's month. It steps one day at a time from the first of the month and
	 * subtracts Sundays (0) and Saturdays (6) from the month's length. A 30-day month that starts
	 * on a Monday has 8 weekend days, which gives 22.
	 */
	public int computeWorkdayCount (Date d) {
		Calendar ca = Calendar.getInstance();
		ca.setTime(d);
		ca.set(Calendar.DAY_OF_MONTH, 1);
		
		Date firstDayOfMonth = ca.getTime();
		// Sets the start to noon so that adding whole days of milliseconds lands inside each
		// calendar day.
		firstDayOfMonth.setMinutes(0);
		firstDayOfMonth.setHours(12);
		firstDayOfMonth.setSeconds(0);
		
		// The month's real length, from 28 to 31.
		int days = ca.getActualMaximum(Calendar.DAY_OF_MONTH);
		
	     SimpleDateFormat sdf = new SimpleDateFormat("d");
	    
	     int ofWeekend = 0;
	     for (int i = 0; i < days; i++) {
	    	 
	    	 long dayOfMonth = i;
	    	 // Steps of exactly 24 hours can shift by one hour across a daylight saving change;
	    	 // starting at noon keeps each step on the intended date.
	    	 Date d2 = new Date(firstDayOfMonth.getTime() + (dayOfMonth * 1000 * 60 * 60 * 24));
	    	 
	    	 if (d2.getDay() == 0 || d2.getDay() == 6) {
	    		 ofWeekend++;
	    	 }
	     }
	     
		return days - ofWeekend;
	}

	/**
	 * Holds the five text views found once for each inflated row.
	 */
	class ViewHolder{
		TextView name;
		TextView attendanceCount;
		TextView workLateCount;
		TextView leaveEarlyCount;
		TextView notPunchCount;
	}
	
}
