/*
 * Draws a six-row, seven-column month grid under a row of weekday labels, filled from a 42-entry
 * array of day numbers that spans the tail of the previous month, the whole shown month and the
 * start of the next. onMeasure fixes the size, onLayout rebuilds the inner Surface's metrics,
 * paints and grid path when the size changes, and each onDraw recomputes the array from curDate
 * before drawing every cell. Days outside the month are drawn in the border colour, and in-month
 * days can be decorated from an attendance map keyed by day of month. A touch down turns the
 * finger position into a grid index and a Date, and a touch up on a day of the shown month selects
 * that day and reports it to the listener. One Calendar instance is shared scratch state for
 * drawing, navigation and touch handling, so each method sets its time before reading it.
 */
package com.dravivan.ent.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dravivan.ent.R;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CalendarView extends View implements View.OnTouchListener {

    /**
     * Needed for the string resources that drawCellText2 compares against and for the weekday
     * labels loaded by Surface.
     */
    private Context mContext;

    private final static String TAG = "anCalendar";

    /**
     * Sizes and paints are zero or null until Surface.init runs from onLayout, so drawing depends
     * on layout having happened first.
     */
    private Surface surface;

    private Calendar calendar;

    /**
     * curDate chooses the month shown; showFirstDate and showLastDate are the first and last dates
     * visible in the grid, set by calculateDate; downDate is the day under the last touch down.
     */
    private Date today, curDate, showFirstDate, showLastDate,
            selectedStartDate, selectedEndDate, downDate;
    /**
     * curStartIndex is the grid index of day 1 and curEndIndex is one past the last day of the
     * month, so indexes below or at or above these belong to the neighbouring months.
     */
    private int curStartIndex, curEndIndex, downIndex;
    /**
     * Holds only day-of-month numbers, with no month, so the month of a cell is always inferred
     * from its index relative to curStartIndex and curEndIndex.
     */
    private int[] date = new int[42];

    private boolean completed = false;

    private OnItemClickListener onItemClickListener;

    /**
     * Keys are 1-based days of the shown month and values are status texts matched against string
     * resources; a null map makes onDraw draw plain numbers.
     */
    private Map<Integer, String> mAttendanceData = new ConcurrentHashMap<>();

    /**
     * This class only stores and returns this map; drawing never reads it.
     */
    private Map<Integer, BottomEntry> mClassifyData = new ConcurrentHashMap<>();

    /**
     * Returns the shared instance, whose time is whatever the last method set, usually curDate.
     */
    public java.util.Calendar getCalendar() {
        return calendar;
    }

    public CalendarView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Keeps the caller's map itself and redraws so onDraw picks it up.
     */
    public void setAttendanceData(Map<Integer, String> map) {
        mAttendanceData = map;
        invalidate();
    }

    /**
     * A null map sends every cell through the plain drawCellText branch of onDraw.
     */
    public void clearData() {
        mAttendanceData = null;
        invalidate();
    }

    public Map<Integer, BottomEntry> getClassifyData() {
        return mClassifyData;
    }

    public void setClassifyData(Map<Integer, BottomEntry> classifyData) {
        // Unlike setAttendanceData, this does not trigger a redraw.
        this.mClassifyData = classifyData;
    }

    public Integer getCalendarCurrentMonth() {
        // Pattern "M" gives the 1-based month without padding, e.g. March formats as "3" and
        // parses to 3; it reads the shared calendar, so it reflects the last time set on it.
        String month = new SimpleDateFormat("M").format(calendar.getTime());

        return Integer.parseInt(month);
    }

    /**
     * Every date field starts at today, so the first draw shows the current month with today as
     * the single selection.
     */
    private void init() {
        today = new Date();
        selectedEndDate = today;
        selectedStartDate = today;
        curDate = today;
        calendar = Calendar.getInstance();
        surface = new Surface();
        // Density is kept for Surface.init, which derives the border width from it.
        surface.density = getResources().getDisplayMetrics().density;
        setBackgroundColor(surface.bgColor);
        setOnTouchListener(this);
    }

    /**
     * Ignores the parent's specs: width is the full screen width and height is 35/66 of the screen
     * height, e.g. a 1920-pixel-tall screen gives 35 * 1920 / 66 = 1018 after truncation.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        surface.width = getResources().getDisplayMetrics().widthPixels;
        surface.height = (int) (35 * getResources().getDisplayMetrics().heightPixels / 66f);

        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(surface.width,
                View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(surface.height, View.MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Surface.init reads the width and height stored by onMeasure, so it is rerun only when the
     * bounds change.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        YLog.d("[onLayout] changed:" + (changed ? "new size"
                : "not change") + " left:" + left + " top:" + top + " right:"
                + right + " bottom:" + bottom);

        if (changed) {
            surface.init();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    protected void onDraw(Canvas canvas) {
        YLog.d(TAG, "onDraw");
        canvas.drawPath(surface.boxPath, surface.borderPaint);
        // Weekday labels sit on a baseline three quarters of the way down the header row.
        float weekTextY = surface.monthHeight + surface.weekHeight * 3 / 4f;
        // draw day in week
        for (int i = 0; i < surface.weekText.length; i++) {
            // Centres each label in its column by adding half of the width left over after the
            // text.
            float weekx = i * surface.cellWidth
                    + (surface.cellWidth - surface.weekPaint.measureText(surface.weekText[i])) / 2;
            canvas.drawText(surface.weekText[i], weekx, weekTextY,
                    surface.weekPaint);
        }

        // calculateDate moves the shared calendar to the grid's last visible date, hence the reset
        // to curDate just below.
        calculateDate();
        calendar.setTime(curDate); // 在调用 calculateDate()后，要重置
        String mCurrentMonth = "" + calendar.get(Calendar.YEAR)
                + calendar.get(Calendar.MONTH);

        // draw day in month
        for (int i = 0; i < 42; i++) {
            int textColor = surface.textColor;

            // Cells before day 1 and after the last day take the lighter border colour.
            if (isLastMonth(i)) {
                textColor = surface.borderColor;
            } else if (isNextMonth(i)) {
                textColor = surface.borderColor;
            }

            if (mAttendanceData != null) { // 考勤信息不为空
                // Turns the grid index into a day of month, e.g. with curStartIndex 3 index 3
                // looks up day 1 and index 10 looks up day 8.
                if (i >= curStartIndex && i < curEndIndex) {
                    // 当月日期
                    drawCellText2(canvas, i, mAttendanceData.get(i + 1 - curStartIndex), String.valueOf(date[i]));
                } else {
                    // 其它月份天数
                    drawCellText(canvas, i, String.valueOf(date[i]), textColor);
                }
            } else { // 考勤信息为空
                drawCellText(canvas, i, String.valueOf(date[i]), textColor);
            }
        }

        super.onDraw(canvas);
    }

    // 计算日历数据
    private void calculateDate() {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so after the Sunday-to-8 remap and the
        // subtraction monthStart is always between 1 and 7 and there is always at least one
        // previous-month cell.
        calendar.setTime(curDate);
        // 设置月内日期为1
        calendar.set(java.util.Calendar.DATE, 1);
        // day in week
        int dayInWeek = calendar.get(java.util.Calendar.DAY_OF_WEEK);
        YLog.d(TAG, "day in week:" + dayInWeek);
        // 月初为周日时，前面留出一整周上月日期
        if (dayInWeek == 1) {
            dayInWeek = 8;
        }
        // Worked example: a month beginning on Wednesday gives 4 - 1 = 3, so cells 0 to 2 hold
        // previous-month days and day 1 lands in cell 3.
        dayInWeek -= 1;
        // 获取月内开始坐标(第一个月内日期所在位置)
        int monthStart = dayInWeek;
        curStartIndex = monthStart;
        YLog.d(TAG, "monthStart:" + monthStart);

        // 第一个月内日期的值
        date[monthStart] = 1;
        // 根据是否开始位置计算月前部分日期
        if (monthStart > 0) {
            // Setting DATE to 0 rolls the lenient calendar back to the last day of the previous
            // month, e.g. 30 for April, and the loop below fills backwards, so with monthStart 3
            // cells 2, 1, 0 hold 30, 29, 28.
            calendar.set(java.util.Calendar.DATE, 0);
            int dayInmonth = calendar.get(java.util.Calendar.DATE);

            YLog.d(TAG, "last month dayInmonth: " + dayInmonth);
            for (int i = monthStart - 1; i >= 0; i--) {
                date[i] = dayInmonth;
                dayInmonth--;
            }
            YLog.d(TAG, "data[0]" + date[0]);
            // Calendar is still in the previous month here, so this lands on the first visible
            // date; showFirstDate keeps curDate's time of day.
            calendar.set(java.util.Calendar.DATE, date[0]);
        }
        showFirstDate = calendar.getTime();

        YLog.d(TAG, "showFirstDate:" + showFirstDate);
        // 计算月内日期
        calendar.setTime(curDate);
        // move to next month
        calendar.add(java.util.Calendar.MONTH, 1);
        // set day to last day of this month
        calendar.set(java.util.Calendar.DATE, 0);
        // Day 1 is already in place, so the loop writes 2 to dayInMonth, e.g. a 31-day month
        // starting at cell 3 fills cells 3 to 33 with 1 to 31.
        int dayInMonth = calendar.get(java.util.Calendar.DATE);
        for (int i = 1; i < dayInMonth; i++) {
            date[monthStart + i] = i + 1;
        }

        // 月后日期
        int preIndex = monthStart + dayInMonth;
        // With monthStart 1 to 7 and 28 to 31 days, curEndIndex falls between 29 and 38, and the
        // next-month cells are numbered from 1, e.g. curEndIndex 34 gives cells 34 to 41 the
        // values 1 to 8.
        curEndIndex = preIndex;
        for (int j = preIndex; j < 42; j++) {
            date[j] = j - preIndex + 1;
        }

        // 为showLastDate赋值
        if (curEndIndex < 42) {
            // 移动到下月1号
            calendar.add(java.util.Calendar.DATE, 1);
        }
        // The calendar is on the month's last day; one day forward moves it into the next month,
        // and setting date[41] gives the last visible date.
        calendar.set(java.util.Calendar.DATE, date[41]);
        showLastDate = calendar.getTime();
    }

    // 绘制日历天中的文字
    private void drawCellText(Canvas canvas, int index, String dayText, int textColor) {
        // 将数组坐标转换为日历位置
        int x = getXByIndex(index);
        int y = getYByIndex(index);
        // datePaint is shared with every other cell, so its colour is set on each call rather than
        // assumed.
        surface.datePaint.setColor(textColor);

        // Row top is the header height plus (y - 1) rows, and the baseline sits a third of a cell
        // lower; x is centred the same way as the weekday labels.
        float dateTextY = surface.monthHeight + surface.weekHeight + (y - 1) * surface.cellHeight
                + (surface.cellHeight * 1f / 3f);
        float dateTextX = surface.cellWidth * (x - 1)
                + (surface.cellWidth - surface.datePaint.measureText(dayText))
                / 2;
        canvas.drawText(dayText, dateTextX, dateTextY, surface.datePaint);
    }

    /**
     * Set by Surface.init to 0.2 of the cell height and used both as the number's text size and as
     * the radius of the status circle.
     */
    private float mCellTextSize;

    /**
     * A null type draws the day number in the plain text colour. Otherwise the type
     * string is compared with the localized attendance strings to choose colours and an optional
     * filled circle behind the number, and the type text itself is drawn half a cell below the
     * number.
     */
    private void drawCellText2(Canvas canvas, int index, String type, String dayText) {
        if (type == null) {
            surface.datePaint.setColor(surface.textColor);
            // 将数组坐标转换为日历位置
            int x = getXByIndex(index);
            int y = getYByIndex(index);

            float dateTextY = surface.monthHeight + surface.weekHeight + (y - 1) * surface.cellHeight
                    + (surface.cellHeight * 1f / 3f);

            float dateTextX = surface.cellWidth * (x - 1)
                    + (surface.cellWidth - surface.datePaint.measureText(dayText))
                    / 2;

            canvas.drawText(String.valueOf(dayText), dateTextX, dateTextY, surface.datePaint);
        } else {
            // 将数组坐标转换为日历位置
            int x = getXByIndex(index);
            int y = getYByIndex(index);

            float dateTextY = surface.monthHeight + surface.weekHeight + (y - 1) * surface.cellHeight
                    + (surface.cellHeight * 1f / 3f);

            float dateTextX = surface.cellWidth * (x - 1)
                    + (surface.cellWidth - surface.datePaint.measureText(dayText))
                    / 2;

            // Strings are compared by value with getString results on every call; a type matching
            // none of them falls to the last branch and is drawn in plain text colour.
            if (type.equals(mContext.getString(R.string.attendance_normal))) {

                surface.datePaint.setColor(surface.textColor);
                // Each branch also sets textPaint's colour for the status label drawn after the
                // chain.
                surface.textPaint.setColor(getResources().getColor(R.color.lightgray));
                canvas.drawText(String.valueOf(dayText), dateTextX, dateTextY, surface.datePaint);

            } else if (type.equals(mContext.getString(R.string.attendance_late))) {
                surface.datePaint.setColor(getResources().getColor(R.color.white));
                surface.textPaint.setColor(Color.RED);
                surface.dateCirclePaint.setColor(Color.RED);
                // The circle is centred on the middle of the number, raised a third of the text
                // size above the baseline, and its radius equals the text size, so it is wider
                // than the digits.
                canvas.drawCircle(dateTextX + surface.datePaint.measureText(dayText) / 2,
                        dateTextY - mCellTextSize / 3f, mCellTextSize, surface.dateCirclePaint);
                canvas.drawText(String.valueOf(dayText), dateTextX, dateTextY, surface.datePaint);

            } else if (type.equals(mContext.getString(R.string.attendance_leave_early))) {
                surface.datePaint.setColor(getResources().getColor(R.color.white));
                surface.textPaint.setColor(Color.RED);
                surface.dateCirclePaint.setColor(Color.RED);
                canvas.drawCircle(dateTextX + surface.datePaint.measureText(dayText) / 2,
                        dateTextY - mCellTextSize / 3f, mCellTextSize, surface.dateCirclePaint);
                canvas.drawText(String.valueOf(dayText), dateTextX, dateTextY, surface.datePaint);

            } else if (type.equals(mContext.getString(R.string.attendance_no_punch))) {
                surface.datePaint.setColor(getResources().getColor(R.color.white));
                surface.textPaint.setColor(getResources().getColor(R.color.orange));
                surface.dateCirclePaint.setColor(getResources().getColor(R.color.orange));
                canvas.drawCircle(dateTextX + surface.datePaint.measureText(dayText) / 2,
                        dateTextY - mCellTextSize / 3f, mCellTextSize, surface.dateCirclePaint);
                canvas.drawText(String.valueOf(dayText), dateTextX, dateTextY, surface.datePaint);

            } else if (type.equals(mContext.getString(R.string.attendance_late_and_leave_early))) {
                surface.datePaint.setColor(getResources().getColor(R.color.white));
                surface.textPaint.setColor(Color.RED);
                surface.dateCirclePaint.setColor(Color.RED);
                canvas.drawCircle(dateTextX + surface.datePaint.measureText(dayText) / 2,
                        dateTextY - mCellTextSize / 3f, mCellTextSize, surface.dateCirclePaint);
                canvas.drawText(String.valueOf(dayText), dateTextX, dateTextY, surface.datePaint);

            } else {
                surface.datePaint.setColor(surface.textColor);
                surface.textPaint.setColor(surface.textColor);
                canvas.drawText(String.valueOf(dayText), dateTextX, dateTextY, surface.datePaint);
            }

            // Status label sits half a cell below the number; it is measured with datePaint but
            // drawn with textPaint, which share the same size and bold typeface, so the centring
            // still holds.
            canvas.drawText(type, surface.cellWidth * (x - 1) + (surface.cellWidth
                            - surface.datePaint.measureText(type)) / 2,
                    dateTextY + surface.cellHeight * 1f / 2f, surface.textPaint);
        }
    }

    // 绘制天按钮的背影
    private void drawCellBg(Canvas canvas, int index, int color) {
        // 将数组坐标转换为日历位置
        int x = getXByIndex(index);
        int y = getYByIndex(index);

        // Left and top are inset by the border width so the grid lines drawn over the cell edges
        // stay visible.
        surface.cellBgPaint.setColor(color);
        float rectLeft = surface.cellWidth * (x - 1) + surface.borderWidth;
        float rectTop = surface.monthHeight + surface.weekHeight + (y - 1) * surface.cellHeight + surface.borderWidth;
        canvas.drawRect(rectLeft, rectTop, rectLeft + surface.cellWidth - surface.borderWidth,
                rectTop + surface.cellHeight - surface.borderWidth, surface.cellBgPaint);
    }

    // 绘制按下和选择背影
    private void drawDownOrSelectedBg(Canvas canvas) {
        // The pressed cell is highlighted first, before the selection range is painted.
        if (downDate != null) {
            drawCellBg(canvas, downIndex, surface.cellDownColor);
        }

        // Stops early when the whole selected range lies outside the visible grid.
        if (selectedEndDate.before(showFirstDate)
                || selectedStartDate.after(showLastDate)) {
            return;
        }

        // Searches previous-month cells, then current-month cells, then next-month cells, each
        // with the calendar set to that month so date[i] resolves to the right Date, and stops
        // once the end index is found.
        int[] indexs = {-1, -1}; // 开始、结束
        // 当前月之前*****************************
        calendar.setTime(curDate);
        calendar.add(java.util.Calendar.MONTH, -1); // 当前月之前
        findSelectedIndex(0, curStartIndex, calendar, indexs);

        // 当前月
        if (indexs[1] == -1) {
            calendar.setTime(curDate);
            findSelectedIndex(curStartIndex, curEndIndex, calendar, indexs);
        }

        // 当前月之后*****************************
        if (indexs[1] == -1) {
            calendar.setTime(curDate); // 重置
            calendar.add(java.util.Calendar.MONTH, 1);
            findSelectedIndex(curEndIndex, 42, calendar, indexs);
        }

        // 更正开始日期
        if (indexs[0] == -1) {
            // A start before the grid clamps to the first cell and an end after it clamps to the
            // last, so a range spanning the view fills it.
            indexs[0] = 0;
        }
        // 更正结束日期
        if (indexs[1] == -1) {
            indexs[1] = 41;
        }

        // 绘制背景
        for (int i = indexs[0]; i <= indexs[1]; i++) {
            drawCellBg(canvas, i, surface.cellSelectedColor);
        }
    }

    // 查找选择的坐标
    private void findSelectedIndex(int startPos, int endPos,
                                   java.util.Calendar calendar, int[] indexs) {
        // Matching uses compareTo equality, which is exact to the millisecond; the calendar keeps
        // curDate's time of day, so only selected dates with that same time match.
        for (int i = startPos; i < endPos; i++) {
            calendar.set(java.util.Calendar.DATE, date[i]);
            Date date = calendar.getTime();
            if (date.compareTo(selectedStartDate) == 0) {
                indexs[0] = i;
            }
            if (date.compareTo(selectedEndDate) == 0) {
                indexs[1] = i;
                break;
            }
        }
    }

    public Date getSelectedStartDate() {
        return selectedStartDate;
    }

    public Date getSelectedEndDate() {
        return selectedEndDate;
    }

    // 判断是否为上个月的日期
    private boolean isLastMonth(int index) {
        if (index < curStartIndex) {
            return true;
        }
        return false;
    }

    // 判断是否为下个月的日期
    private boolean isNextMonth(int index) {
        if (index >= curEndIndex) {
            return true;
        }
        return false;
    }

    // 根据数组坐标获取日历X
    private int getXByIndex(int index) {
        // Indexes 0 to 41 map to columns 1 to 7 and rows 1 to 6, e.g. index 16 is column 3, row 3.
        return (index % 7) + 1;
    }

    // 根据数组坐标获取日历Y
    private int getYByIndex(int index) {
        return (index / 7) + 1;
    }

    // 得到年月
    public String getYearAndmonth() {
        // MONTH is 0-based, hence the +1, e.g. March yields month part 3 with no padding; it reads
        // the shared calendar as last set.
        return (calendar.get(java.util.Calendar.YEAR)) + "-"
                + (calendar.get(java.util.Calendar.MONTH) + 1);
    }

    // 得到上个月的年月
    public String getLastYearAndMonth() {
        calendar.setTime(curDate);
        // The 0-based month number equals the previous month's 1-based number, e.g. June is 5 and
        // returns May; January's 0 becomes 12 of the previous year.
        int md = calendar.get(java.util.Calendar.MONTH);
        int yr = calendar.get(java.util.Calendar.YEAR);

        if (md == 0) {
            yr -= 1;
            md = 12;
        }

        return yr + "-" + md;
    }

    // 单击左边按钮，改变月份
    public String clickLeftMonth() {
        calendar.setTime(curDate);
        // Calendar clamps the day when the target month is shorter, e.g. March 31 moves to the
        // last day of February; there is no redraw here, so the grid changes on the next draw.
        calendar.add(java.util.Calendar.MONTH, -1);
        curDate = calendar.getTime(); // 重置

        calendar.setTime(curDate);


        return getYearAndmonth();
    }

    // 单击右边按钮，改变月份
    public String clickRightMonth() {
        calendar.setTime(curDate);
        // Same clamping as clickLeftMonth, e.g. January 31 moves to the last day of February.
        calendar.add(java.util.Calendar.MONTH, +1);
        curDate = calendar.getTime(); // 重置

        calendar.setTime(curDate);


        return getYearAndmonth();
    }

    // 改变当前天数
     public void setCalendarData(Date date){
        // Moves curDate, which drives the grid, and the shared calendar. onDraw resets calendar
        // to curDate.
        curDate = date;
        calendar.setTime(date);
        invalidate();
    }

    public void getCalendatData(){
        calendar.getTime();
    }

    // 根据手指的坐标设置选择的日期
    private void setSelectedDateByCoor(float x, float y) {
        // 判断是否在日期区域
        if (y <= surface.monthHeight + surface.weekHeight) {
            return;
        }
        // Column and row are 1-based, e.g. x = 250 with cellWidth 154.3 gives column 2, and
        // downIndex is then the 0-based grid index.
        int col = (int) (Math.floor(x / surface.cellWidth) + 1);
        int row = (int) (Math.floor((y - (surface.monthHeight + surface.weekHeight)) /
                Float.valueOf(surface.cellHeight)) + 1);
        downIndex = (row - 1) * 7 + col - 1;
        YLog.d(TAG, "downIndex:" + downIndex);

        // The month is taken from the index range, and the day number comes from the grid array.
        calendar.setTime(curDate);
        if (isLastMonth(downIndex)) {
            calendar.add(java.util.Calendar.MONTH, -1);
        } else if (isNextMonth(downIndex)) {
            calendar.add(java.util.Calendar.MONTH, 1);
        }
        calendar.set(java.util.Calendar.DATE, date[downIndex]);
        downDate = calendar.getTime();
        YLog.d(TAG, "downDate:" + downDate);
    }

    /**
     * Returning true for every action keeps the gesture, so ACTION_UP arrives after the
     * ACTION_DOWN that set downDate.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
                if (downDate != null && onItemClickListener != null) {
                    // Taps on days of the neighbouring months are consumed without changing the
                    // selection; the selection also changes only when a listener is set.
                    if (curDate.getMonth() != downDate.getMonth()) return true;
                    // A tap always makes a single-day selection, with start and end the same Date.
                    selectedStartDate = selectedEndDate = downDate;
                    onItemClickListener.OnItemClick(selectedStartDate,
                            selectedEndDate,
                            downDate);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // 记录按下的日期
                setSelectedDateByCoor(event.getX(), event.getY());
                break;

            default:
                break;
        }
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void OnItemClick(Date selectedStart,
                         Date selectedEnd,
                         Date downDate);
    }

    /**
     * width and height are written by onMeasure, and every other size, paint and the grid path by
     * init, which onLayout calls.
     */
    private class Surface {

        public int width;
        public int height;
        public float monthHeight;
        public float cellHeight;
        public float weekHeight;
        public float cellWidth;
        public float density;

        /**
         * textColor and borderColor are read directly by the outer view for in-month and
         * out-of-month day numbers.
         */
        public int bgColor = Color.parseColor("#FFFFFF");
        private int textColor = Color.parseColor("#000000");
        private int btnColor = Color.parseColor("#666666");
        private int borderColor = Color.parseColor("#CCCCCC");
        public int todayNumberColor = Color.parseColor("#FF0000");
        public int cellDownColor = Color.parseColor("#CCFFFF");
        public int cellSelectedColor = Color.parseColor("#99CCFF");

        public Paint monthPaint;
        public Paint monthChangeBtnPaint;
        public Paint weekPaint;
        public Paint datePaint;
        public Paint dateCirclePaint;
        public Paint textPaint;
        public Paint borderPaint;
        public Paint cellBgPaint;

        public Path boxPath;
        public float borderWidth;
        public String[] weekText;

        public Surface() {
            weekText = mContext.getResources().getStringArray(R.array.week);
        }

        @SuppressWarnings("deprecation")
        public void init() {

            // monthHeight 0 means no month title row; the grid is six rows of height / 6.5 and the
            // weekday header takes the remaining half row, e.g. height 1018 gives cellHeight 156.6
            // and weekHeight 78.3.
            this.monthHeight = 0;
            // 每行高度
            this.cellHeight = this.height / (float) 6.5;
            // 周数目高度
            this.weekHeight = this.height - this.cellHeight * 6f;
            // 每列宽度
            this.cellWidth = this.width / 7f;
            // draw border
            borderPaint = new Paint();
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            // 设置线的宽度
            borderWidth = (float) 0.5 * density;
            // Half a density-independent pixel with a 1-pixel floor, e.g. density 1.5 gives 0.75
            // raised to 1, density 3 gives 1.5.
            borderWidth = borderWidth < 1 ? 1 : borderWidth;
              borderPaint.setStrokeWidth(borderWidth);

            // 设置月标题的相关属性
            monthPaint = new Paint();
            monthPaint.setColor(textColor);
            monthPaint.setAntiAlias(true);
            monthPaint.setTextSize(cellHeight * 0.4f);
            YLog.d(TAG, "text size:" + cellHeight * 0.4f);
            monthPaint.setTypeface(Typeface.DEFAULT_BOLD);

            // 设置日对应的相关属性
            weekPaint = new Paint();
            weekPaint.setColor(textColor);
            weekPaint.setAntiAlias(true);
            weekPaint.setTextSize(weekHeight * 0.3f);
            weekPaint.setTypeface(Typeface.DEFAULT_BOLD);
            // 绘制日期数目的画笔
            datePaint = new Paint();
            datePaint.setColor(textColor);
            datePaint.setAntiAlias(true);
            // Writes the outer view's field, so the circle radius in drawCellText2 follows any new
            // cell height.
            mCellTextSize = cellHeight * 0.2f;
            datePaint.setTextSize(mCellTextSize);
            datePaint.setTypeface(Typeface.DEFAULT_BOLD);

            // 绘制日期圆圈的画笔
            dateCirclePaint = new Paint();
            dateCirclePaint.setColor(textColor);
            dateCirclePaint.setAntiAlias(true);
            dateCirclePaint.setTypeface(Typeface.DEFAULT);

            // 绘制文字的画笔
            textPaint = new Paint();
            textPaint.setColor(textColor);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(mCellTextSize);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);

            // draw cell
            boxPath = new Path();
            // The path starts at the origin, so this first stroke is the top edge.
            boxPath.rLineTo(width, 0);

            boxPath.moveTo(0, monthHeight + weekHeight);
            boxPath.rLineTo(width, 0);
            // Each pass adds an inner horizontal line below rows 1 to 5 and a vertical line after
            // columns 1 to 5; the sixth vertical line is added after the loop, and vertical lines
            // start below the weekday header.
            for (int i = 1; i < 6; i++) {
                boxPath.moveTo(0, monthHeight + weekHeight + cellHeight * i);
                boxPath.rLineTo(width, 0);

                boxPath.moveTo(cellWidth * i, monthHeight + weekHeight);
                boxPath.rLineTo(0, height - monthHeight);
            }
            boxPath.moveTo(cellWidth * 6, monthHeight + weekHeight);
            boxPath.rLineTo(0, height - monthHeight);

            // month change button
            monthChangeBtnPaint = new Paint();
            monthChangeBtnPaint.setAntiAlias(true);
            monthChangeBtnPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            monthChangeBtnPaint.setColor(btnColor);

            // select background
            cellBgPaint = new Paint();
            cellBgPaint.setAntiAlias(true);
            cellBgPaint.setStyle(Paint.Style.FILL);
            cellBgPaint.setColor(cellSelectedColor);

        }

    }

}
