/*
 * Holds the rows of the attendance list and binds each one to show the user's nickname from the
 * friend service, the on and off work times as HH:mm and a status label. The activity empties it
 * with setData(null) before a new query and appends each returned page with addData; both calls
 * redraw the list.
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
import com.dravivan.sdklib.yueyunsdk.ent.entities.HistoryAndTheDayBaseEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OtherPeopleAttendanceAdapter extends BaseAdapter {

    private Activity mActivity;

    /**
     * Grows by whole pages and is emptied only through setData(null).
     */
    private List<HistoryAndTheDayBaseEntry> mListData = new ArrayList<HistoryAndTheDayBaseEntry>();


    public OtherPeopleAttendanceAdapter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * A null list clears the rows; a non-null list is appended after the existing rows instead of
     * replacing them.
     */
    public void setData(List<HistoryAndTheDayBaseEntry> listData) {
        if (listData == null) {
            mListData.clear();
        } else {
            mListData.addAll(listData);
        }
        notifyDataSetChanged();
    }

    public void addData(List<HistoryAndTheDayBaseEntry> listData) {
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
    public HistoryAndTheDayBaseEntry getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertview, ViewGroup parent) {
        ViewHolder holder;
        if (convertview == null) {
            holder = new ViewHolder();
            convertview = LayoutInflater.from(mActivity).inflate(R.layout.item_other_people_attendance, null);

            holder.name = (TextView) convertview.findViewById(R.id.name);
            holder.onWorkTime = (TextView) convertview.findViewById(R.id.on_work_time);
            holder.offWorkTime = (TextView) convertview.findViewById(R.id.off_work_time);
            holder.attendanceStatus = (TextView) convertview.findViewById(R.id.attendance_status);

            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        loadItemData(i, holder);
        return convertview;
    }

    private void loadItemData(int position, ViewHolder holder) {
        HistoryAndTheDayBaseEntry item = getItem(position);

        //得到名称
        String name = YueyunClient.getFriendService().getUserNick(item.getUserId());

        holder.name.setText(name);

        //上下班时间 为时分 未打卡时显示提示
        String ontimeStr = computeTime(item.getOnWorkTime());
        // computeTime returns "0" for a zero timestamp, and that marker is replaced with the
        // no-punch text.
        if (ontimeStr.equals("0")) {
            ontimeStr = mActivity.getString(R.string.attendance_no_punch);
        }
        holder.onWorkTime.setText(ontimeStr);
        String offTimeStr = computeTime(item.getOffWorkTime());
        if (offTimeStr.equals("0")) {
            offTimeStr = mActivity.getString(R.string.attendance_no_punch);
        }
        holder.offWorkTime.setText(offTimeStr);

        holder.attendanceStatus.setText(parseStatus(item.getAttendanceStatus()));
    }

    /**
     * 根据 考勤状态返回显示
     */
    private String parseStatus(int status) {
        // Statuses 0 to 3 each map to a label; any other value leaves the status text empty.
        String retu = "";
        if (status == 0) {
            retu = mActivity.getString(R.string.attendance_normal);
        } else if (status == 1) {
            retu = mActivity.getString(R.string.attendance_late);
        } else if (status == 2) {
            retu = mActivity.getString(R.string.attendance_leave_early);
        } else if (status == 3) {
            retu = mActivity.getString(R.string.attendance_late_and_leave_early);
        }
        return retu;
    }

    /**
     * 计算上下班时间
     */
    private String computeTime(long ontimemill) {
        // Zero means no punch and skips formatting; any other value is read as epoch milliseconds
        // and formatted as 24-hour HH:mm in the default time zone.
        if (ontimemill == 0) {
            return "0";
        }
        Date ontimedate = new Date(ontimemill);
        SimpleDateFormat ontimeformat = new SimpleDateFormat("HH:mm");
        String onTimeStr = ontimeformat.format(ontimedate);
        return onTimeStr;
    }

    class ViewHolder {
        TextView name;

        TextView onWorkTime;

        TextView offWorkTime;

        TextView attendanceStatus;
    }

}
