/*
 * Summary strip with three count/caption text pairs inflated from a layout. setTopData keeps the
 * given TopEntry and copies its three counts into the count TextViews. The captions come from the
 * layout and are left untouched by the code.
 */
package com.dravivan.ent.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.ent.R;

public class TopView extends LinearLayout {

    /**
     * 出勤数
     */
    private TextView mAttendanceCount;
    /**
     * 出勤
     */
    private TextView mAttendance;

    /**
     * 迟到早退数目
     */
    private TextView mWorkLateOrLeaveEarlyCount;
    /**
     * 迟到早退
     */
    private TextView mWorkLateOrLeaveEarly;

    /**
     * 缺卡数目
     */
    private TextView mNotPunchCount;
    /**
     * 缺卡
     */
    private TextView mNotPunch;

    /**
     * Last entry passed to setTopData, kept even when it is null.
     */
    private TopEntry mTopEntry;


    public TopView(Context context) {
        this(context, null);
    }

    public TopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here; the three-argument LinearLayout constructor needs API
     * 11.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {

        // Children are attached directly to this LinearLayout, so lookups on the returned view
        // find them.
        View view = LayoutInflater.from(context).inflate(R.layout.top_view, this, true);

        mAttendanceCount = (TextView) view.findViewById(R.id.attendance_count);
        mAttendance = (TextView) view.findViewById(R.id.attendance);
        mWorkLateOrLeaveEarlyCount = (TextView) view.findViewById(R.id.work_late_or_leave_early_count);
        mWorkLateOrLeaveEarly = (TextView) view.findViewById(R.id.work_late_or_leave_early);
        mNotPunchCount = (TextView) view.findViewById(R.id.not_punch_count);
        mNotPunch = (TextView) view.findViewById(R.id.not_punch);

    }

    /**
     * 设置顶部数据
     */
    public void setTopData(TopEntry topEntry) {
        // Stored before the refresh, so passing null replaces the stored entry while the labels
        // keep showing the previous counts.
        mTopEntry = topEntry;

        refreshView(mTopEntry);
    }

    private void refreshView(TopEntry topEntry) {
        if (topEntry == null) {
            return;
        }

        // Only the count views are written.
        mAttendanceCount.setText(topEntry.getAttendanceCount());
        mWorkLateOrLeaveEarlyCount.setText(topEntry.getWorkLateOrLeaveEarlyCount());
        mNotPunchCount.setText(topEntry.getNotPunchCount());

    }

}
