/*
 * Compound view for one attendance shift shown below the punch screen. It inflates bottom_view
 * into itself, caches the child views, and fills them from a BottomEntry. setBottomData stores the
 * entry and refreshes the view. The refresh writes the on-work and off-work times and the date. It
 * then derives one color from the status text and applies it to both the circle and the status
 * label, so the two always match.
 */
package com.dravivan.ent.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.ent.R;

/**
 * Description  这是打卡页面下面的那一个班次
 */

public class BottomView extends LinearLayout {

    private Context mContext;
    private FrameLayout mLeft;
    private FrameLayout mRight;
    private TextView mOnWorkTime;
    private CircleView mCircleView;
    private TextView mOffWorkTime;
    private TextView mAttendanceStatus;
    private TextView mAttendanceDate;

    private BottomEntry mBottomEntry;

    public BottomView(Context context) {
        this(context, null);
    }

    public BottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Runs after super so the layout is inflated into a fully constructed LinearLayout.
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true the returned view is this layout itself, so the lookups below
        // search its own children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.bottom_view, this, true);
        mLeft = (FrameLayout) inflate.findViewById(R.id.left);
        mRight = (FrameLayout) inflate.findViewById(R.id.right);
        mOnWorkTime = (TextView) inflate.findViewById(R.id.on_work_time);
        mCircleView = (CircleView) inflate.findViewById(R.id.circle_view);
        mOffWorkTime = (TextView) inflate.findViewById(R.id.off_work_time);
        mAttendanceDate = (TextView) inflate.findViewById(R.id.attendance_date);
        mAttendanceStatus = (TextView) inflate.findViewById(R.id.attendance_status);
    }


    public void setBottomData(BottomEntry entry) {
        this.mBottomEntry = entry;
        refreshView(mBottomEntry);
    }

    //刷新组件
    private void refreshView(BottomEntry bottomEntry) {
        // A null entry leaves whatever values were shown before.
        if (bottomEntry == null) {
            return;
        }

        mOnWorkTime.setText(bottomEntry.getOnWorkTime());
        mOffWorkTime.setText(bottomEntry.getOffWorkTime());
        int i;
        // The status is compared with localized string resources, so the entry must carry exactly
        // those strings. No punch gives orange; late, leaving early, or both give red; normal or
        // any unmatched text gives black. For example, a status equal to attendance_late resolves
        // to red.
        if (bottomEntry.getAttendanceStatus().equals(mContext.getString(R.string.attendance_no_punch))) {
            i = R.color.orange;
        } else if (bottomEntry.getAttendanceStatus().equals(mContext.getString(R.string.attendance_late))) {
            i = R.color.red;
        } else if (bottomEntry.getAttendanceStatus().equals(mContext.getString(R.string.attendance_leave_early))) {
            i = R.color.red;
        } else if (bottomEntry.getAttendanceStatus().equals(mContext.getString(R.string.attendance_normal))) {
            i = R.color.black;
        } else if (bottomEntry.getAttendanceStatus().equals(mContext.getString(R.string.attendance_late_and_leave_early))) {
            i = R.color.red;
        } else {
            i = R.color.black;
        }
        // Turns the chosen color resource id into the actual color int used by both views.
        int color = getResources().getColor(i);

        mCircleView.setColor(color);
        mAttendanceDate.setText(bottomEntry.getDate());
        mAttendanceStatus.setTextColor(color);
        mAttendanceStatus.setText(bottomEntry.getAttendanceStatus());
        // Forces CircleView to redraw with the color set above.
        mCircleView.invalidate();
    }
}
