/*
 * Shows the signed-in user's attendance for one enterprise, one month at a time, on a calendar
 * with a summary above and a day detail below. onCreate finds the views, fills placeholders, reads
 * the enterprise id from the launching intent and requests the month the calendar shows; the
 * TopBar month buttons request again for the new month. Each response comes back through mCallback
 * into callBackInUiImpl, which turns the record list into three views of the same data: a status
 * string per day for the calendar, a BottomEntry per day stored in the calendar and read back on a
 * day click, and the counts in the top view. Weekend and workday helpers walk the month day by day
 * so weekends show as normal and are left out of the missed-punch count.
 */
package com.dravivan.ent.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.ent.R;
import com.dravivan.ent.views.BottomEntry;
import com.dravivan.ent.views.BottomView;
import com.dravivan.ent.views.CalendarView;
import com.dravivan.ent.views.TopBar;
import com.dravivan.ent.views.TopEntry;
import com.dravivan.ent.views.TopView;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceClassifyEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * MyAttendanceActivity
 * show my attendance in enterprise's all data
*/
public class MyAttendanceActivity extends BaseActivity {
    /**
     * Intent extra key: actionLuanch writes the enterprise id under it and onCreate reads it back.
     */
    public final static String ENTERPRISE_ID = "enterprise_id";
    private CalendarView mCalendarView;
    private TopBar mTopBar;
    private TopView mTopView;
    private BottomView mBottonView;
    /**
     * Goes up by one for each earlier-month click and down by one for each later-month click.
     */
    private int mCurrentPage = 0;
    private SimpleDateFormat format;
    private String mEnterpriseId;
    private TextView calendarCenter;
    private ImageButton calendarLeft;
    private ImageButton calendarRight;
    /**
     * Every service reply arrives here; msg is cast to UIData, so the service must deliver that
     * type, and the progress dialog is dismissed before any check of the reply's ids or error
     * code.
     */
    private INotifyCallBack mCallback = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object msg) {
            UIData uiData = (UIData) msg;
            dismissProgress();
            // Hands the payload and its ids to the dispatcher, which decides whether this reply
            // belongs to this screen.
            callBackInUiImpl(uiData.getData(), uiData.getMid(),
                    uiData.getFuncId(), uiData.getErrorCode());
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myattendance);
        // Must run first, because initData, loadData and the listeners all use the views found
        // here.
        initView();
        initData();
        // Read before loadData because requestData copies it into the request; with no such extra
        // it stays null.
        mEnterpriseId = getIntent().getStringExtra(ENTERPRISE_ID);
        // No progress dialog on the first load; the callback still calls dismissProgress when the
        // reply arrives.
        loadData(false);
    }

    //get my attendance data
    private void loadData(boolean showprogress) {
        if (showprogress) {
            showProgress(getString(R.string.load_wait));
        }
        // The month requested is always the one the calendar currently holds.
        requestData(getMonthString());
    }

    private void requestData(String yearMonth) {
        // The request is always for the signed-in user's own records.
        int userId = YueyunClient.getAuthService().getSelfId();
        //formate the data
        AttendanceClassifyEntry entry = new AttendanceClassifyEntry();
        entry.setEnterPriseId(mEnterpriseId);
        entry.setUserId(userId);
        entry.setYearAndMonth(yearMonth);

        // Asynchronous: the result only reaches the UI through mCallback, so nothing here changes
        // the views.
        YueyunClient.getEntService().reqAttendanceClassify(entry, mCallback);
    }

    /**
     * Formats the calendar's current date as a four-digit year followed by a two-digit month, so
     * month 3 gives the year followed by 03; this is the month key the attendance request expects.
     */
    private String getMonthString() {
        java.util.Calendar date = mCalendarView.getCalendar();
        Date DateSelect = date.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");

        String month = dateFormat.format(DateSelect);
        return month;
    }

    /**
     * Placeholder content shown until the first reply: empty day detail, dashes for both punch
     * times and zero for all three counts.
     */
    private void initData() {
        BottomEntry entry = new BottomEntry();
        entry.setDate("");
        entry.setAttendanceStatus("");
        entry.setOnWorkTime("--:--");
        entry.setOffWorkTime("--:--");
        mBottonView.setBottomData(entry);

        TopEntry entry2 = new TopEntry();
        entry2.setAttendanceCount("0");
        entry2.setWorkLateOrLeaveEarlyCount("0");
        entry2.setNotPunchCount("0");
        mTopView.setTopData(entry2);
    }

    private void initView() {
        mCalendarView = (CalendarView) findViewById(R.id.calendar_view);
        mTopView = (TopView) findViewById(R.id.top_view);
        mBottonView = (BottomView) findViewById(R.id.bottom_view);
        mTopBar = (TopBar) findViewById(R.id.top_bar);
        calendarCenter = (TextView) findViewById(R.id.calendar_center);
        // The top bar gets the calendar so its buttons can move it; the month listener below then
        // reads whatever month the calendar holds when it is called.
        mTopBar.setCalendarView(mCalendarView);
        mTopBar.setOnMonthChangeListener(new TopBar.OnMonthChangeListener() {

            //last month
            @Override
            public void onLastMonthClick() {
                mCurrentPage++;
                String month = getMonthString();
                // Month changes reload without a progress dialog.
                requestData(month);
            }

            //next month
            @Override
            public void onNextMonthClick() {
                mCurrentPage--;
                String month = getMonthString();
                requestData(month);
            }
        });


        mCalendarView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date dateFirst, Date dateTwo, Date date) {
                // Day of month without padding, used as the key into the per-day entries from
                // parseToBottomEntryData.
                String day = new SimpleDateFormat("d").format(date);
                // This new entry is replaced at once by the lookup on the next line.
                BottomEntry entry = new BottomEntry();
                // The map is whichever one setClassifyData last received: keys 1 to 31 after an
                // empty reply, otherwise 1 to the month's last day.
                entry = mCalendarView.getClassifyData().get(Integer.parseInt(day));
                // Adds the full date of the clicked cell to the entry before it is shown in the
                // bottom view.
                entry.setDate(new SimpleDateFormat("yyyy-MM-dd").format(date));
                mBottonView.setBottomData(entry);
            }
        });
    }

    //starts this activity for the given enterprise
    public static void actionLuanch(Activity context, String enterpriseid) {
        // The intent is built from the base context of the calling activity, and the enterprise id
        // travels as an extra.
        Intent it = new Intent(context.getBaseContext(), MyAttendanceActivity.class);
        it.putExtra(ENTERPRISE_ID, enterpriseid);
        context.startActivity(it);
    }


    //the function to parse the specific data to ui need, so the ui is able to get these datas
    private Map<Integer, String> parseToAttendanceData(Object o) {
        // Builds the calendar's day-to-status text map. For a non-null reply the order of steps
        // matters: every day starts as no punch, weekends are then marked normal, records
        // overwrite their own day, and in the current month days from today on are cleared.
        Map<Integer, String> mapData = new HashMap<>();

        //if the o is null, set all the month days to empty
        if (o == null) {
            // 31 keys cover the longest month, so any day the calendar asks for has an entry.
            for (int d = 1; d <= 31; d++) {
                mapData.put(d, "");
            }
            return mapData;
        }

        // Expects a list with at least one record, since the first record is read below to find
        // the month.
        List<AttendanceClassifyEntry> list = (List<AttendanceClassifyEntry>) o;
        Map<Integer, String> mData = new HashMap<>();
        for (int d = 1; d <= 31; d++) {
            mData.put(d, getString(R.string.attendance_no_punch));
        }

        // The first record's month decides the weekends; its on-work time is used, or its off-work
        // time when that is 0, and with both 0 no day is marked as weekend.
        if ((list.get(0)).getOnWorkTime() != 0) {
            Integer[] weekends = computeWeekends((list.get(0)).getOnWorkTime());
            filterWeekend(mData, weekends);
        } else if ((list.get(0)).getOffWorkTime() != 0) {
            Integer[] weekends = computeWeekends((list.get(0)).getOffWorkTime());
            filterWeekend(mData, weekends);
        }

        // Each record overwrites its own day, so with two records for one day the later one in the
        // list wins.
        for (int i = 0; i < list.size(); i++) {
            Integer day = computeDay((list.get(i)).getOnWorkTime(), (list.get(i)).getOffWorkTime());
            int status = (list.get(i)).getAttendanceStatus();
            // Status 0 to 3 map to normal, late, leave early, and late and leave early; any other
            // value shows "--".
            mData.put(day, status == 0 ? getString(R.string.attendance_normal) : status == 1 ? getString(R.string.attendance_late) : status == 2 ?
                    getString(R.string.attendance_leave_early) : status == 3 ? getString(R.string.attendance_late_and_leave_early) : "--");
        }

        // Calendar.MONTH counts from 0, hence the +1 before comparing with the current month
        // number; only the month number is compared.
        if (isPresentMonth(mCalendarView.getCalendar().get(java.util.Calendar.MONTH) + 1)) {
            int today = mCalendarView.getCalendar().get(java.util.Calendar.DAY_OF_MONTH);
            int maxDay = mCalendarView.getCalendar().getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
            // Clears today and every later day: with today at 10 in a 30-day month, days 10 to 30
            // get an empty string.
            for (int i = today; i <= maxDay; i++) {
                mData.put(i, "");
            }
        }
        return mData;
    }

    //the specific day is normal
    private void filterWeekend(Map<Integer, String> mData, Integer[] weekends) {
        for (int i = 0; i < weekends.length; i++) {
            mData.put(weekends[i], getString(R.string.attendance_normal));
        }
    }

    //this days are displayed in bottom
    private void filterWeekendBottom(Map<Integer, BottomEntry> mData, Integer[] weekends) {
        for (int i = 0; i < weekends.length; i++) {
            BottomEntry entry = new BottomEntry();
            entry.setAttendanceStatus(getString(R.string.attendance_normal));
            entry.setDate("-");
            entry.setOnWorkTime("-");
            entry.setOffWorkTime("-");
            mData.put(weekends[i], entry);
        }
    }

    /**
     * Returns the Saturday and Sunday day numbers of the month containing timeStamp, in order. It
     * starts at noon on the 1st and adds whole days; for a 30-day month starting on a Saturday it
     * returns 1, 2, 8, 9, 15, 16, 22, 23, 29, 30.
     */
    public Integer[] computeWeekends(long timeStamp) {
        //input the specific date which you want to compute
        Date timeData = new Date(timeStamp);
        //set timestamp to calendar
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(timeData);
        cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
        //first day of this month at noon, so whole-day steps keep their dates over a clock change
        Date oDate = cal.getTime();
        // Calendar.getTime returns a new Date, so these setters move only oDate and leave cal
        // untouched.
        oDate.setMinutes(0);
        oDate.setHours(12);
        oDate.setSeconds(0);

        //get the day of month
        int dayInMonth = cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);

        //format the day
        String days = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d");
        for (int i = 0; i < dayInMonth; i++) {
            // The 24L makes the product long; by day 30 the offset is 2,592,000,000 ms, more than
            // an int holds.
            Date date = new Date(oDate.getTime() + 1000 * 60 * 60 * 24L * i);
            // Date.getDay returns 0 for Sunday and 6 for Saturday.
            if (date.getDay() == 0 || date.getDay() == 6) {
                String day = simpleDateFormat.format(date);
                days += day;
                days += "-";
            }
        }
        // The trailing "-" yields no empty element after split, and any month of 28 or more days
        // has at least eight weekend days, so every element parses as a number.
        String array[] = days.split("-");
        Integer iArray[] = new Integer[array.length];
        for (int i = 0; i < array.length; i++) {
            iArray[i] = Integer.parseInt(array[i]);
        }
        return iArray;
    }

    //get the working days this month
    public int computeWorkdayCount(long timeStamp) {
        //input the time stamp of the month which you want to compute
        Date timeData = new Date(timeStamp);
        //get to calendar
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(timeData);
        cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
        //first day of this month at noon
        Date oDate = cal.getTime();
        oDate.setMinutes(0);
        oDate.setHours(12);
        oDate.setSeconds(0);
        //all day is on the month
        int dayInMonth = cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        //build the date formate
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d");
        int weekNum = 0;
        for (int i = 0; i < dayInMonth; i++) {
            Date date = new Date(oDate.getTime() + 1000 * 60 * 60 * 24L * i);
            if (date.getDay() == 0 || date.getDay() == 6) {
                weekNum++;
            }
        }

        return dayInMonth - weekNum;
    }

    //get the working days of this month before today
    public int computeWorkdayCountBeforeToday() {

        //current time
        Date timeData = new Date();
        //get to calendar
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(timeData);
        cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
        //first day of this month at noon
        Date oDate = cal.getTime();
        oDate.setMinutes(0);
        oDate.setHours(12);
        oDate.setSeconds(0);
        //all day now is on the month
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d");
        String dayNowString = simpleDateFormat.format(timeData);
        int dayNow = Integer.parseInt(dayNowString);
        int weekNum = 0;
        // Walks days 1 to dayNow - 1, so the 1st of the month gives an empty loop and a result of
        // 0.
        for (int i = 0; i < dayNow - 1; i++) {
            Date date = new Date(oDate.getTime() + 1000 * 60 * 60 * 24L * i);
            if (date.getDay() == 0 || date.getDay() == 6) {
                weekNum++;
            }
        }
        return dayNow - weekNum - 1;
    }

    //counting the workdays, parse the data to ui
    private Map<Integer, BottomEntry> parseToBottomEntryData(Object o) {
        Map<Integer, BottomEntry> mapData = new HashMap<>();
        if (o == null) {
            // An empty reply gives 31 entries with no status and dashes, so any clicked day finds
            // an entry.
            for (int i = 1; i <= 31; i++) {
                BottomEntry tempEntry = new BottomEntry();
                tempEntry.setDate("-");
                tempEntry.setAttendanceStatus("");
                tempEntry.setOnWorkTime("-");
                tempEntry.setOffWorkTime("-");
                mapData.put(i, tempEntry);
            }
            return mapData;
        }
        List<AttendanceClassifyEntry> list = (List<AttendanceClassifyEntry>) o;
        Map<Integer, BottomEntry> mData = new HashMap<>();
        // Starts at the current time; if the first record has both times 0 the month length is the
        // current month's.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        //set the calendar
        if (list.get(0).getOnWorkTime() != 0) {
            calendar.setTime(new Date(list.get(0).getOnWorkTime()));
        } else if (list.get(0).getOffWorkTime() != 0) {
            calendar.setTime(new Date(list.get(0).getOffWorkTime()));
        }

        // Entries are made only for days 1 to this month's last day, taken from the first record's
        // month.
        int maxDay = calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= maxDay; i++) {
            BottomEntry tempEntry = new BottomEntry();
            tempEntry.setAttendanceStatus(getString(R.string.attendance_no_punch));
            tempEntry.setDate("-");
            tempEntry.setOnWorkTime("-");
            tempEntry.setOffWorkTime("-");
            mData.put(i, tempEntry);
        }

        //get the weekends
        if (list.get(0).getOnWorkTime() != 0) {
            Integer[] weekends = computeWeekends(list.get(0).getOnWorkTime());
            filterWeekendBottom(mData, weekends);
        } else if (list.get(0).getOffWorkTime() != 0) {
            Integer[] weekends = computeWeekends(list.get(0).getOffWorkTime());
            filterWeekendBottom(mData, weekends);
        }


        for (int j = 0; j < list.size(); j++) {

            // The day comes from the on-work time, or from the off-work time when that is 0.
            Integer day = computeDay(list.get(j).getOnWorkTime(), list.get(j).getOffWorkTime());
            int status = list.get(j).getAttendanceStatus();

            //counting all the day status as normal/late/leave early
            String statusResult = "";
            // Statuses outside 0 to 3 leave the status text empty.
            if (status == 0) {
                statusResult = getString(R.string.attendance_normal);
            } else if (status == 1) {
                statusResult = getString(R.string.attendance_late);
            } else if (status == 2) {
                statusResult = getString(R.string.attendance_leave_early);
            } else if (status == 3) {
                statusResult = getString(R.string.attendance_late_and_leave_early);
            }

            // The shown date comes from whichever punch exists; with both 0 the default dash
            // stays.
            if (list.get(j).getOnWorkTime() != 0) {
                mData.get(day).setDate(computeDate(list.get(j).getOnWorkTime()));
            } else if (list.get(j).getOffWorkTime() != 0) {
                mData.get(day).setDate(computeDate(list.get(j).getOffWorkTime()));
            }
            mData.get(day).setAttendanceStatus(statusResult);
            // A missing punch shows as "0", the value computeTime returns for a zero time.
            mData.get(day).setOnWorkTime(computeTime(list.get(j).getOnWorkTime()));
            mData.get(day).setOffWorkTime(computeTime(list.get(j).getOffWorkTime()));
        }

        //in the present month, days from today on have no data yet
        if (isPresentMonth(mCalendarView.getCalendar().get(java.util.Calendar.MONTH) + 1)) {
            // Today itself is reset too, matching the calendar map, so today's punches do not show
            // in the detail.
            int today = mCalendarView.getCalendar().get(java.util.Calendar.DAY_OF_MONTH);
            for (int i = today; i <= maxDay; i++) {
                BottomEntry tempEntry = new BottomEntry();
                tempEntry.setAttendanceStatus("");
                tempEntry.setDate("-");
                tempEntry.setOnWorkTime("-");
                tempEntry.setOffWorkTime("-");
                mData.put(i, tempEntry);
            }
        }
        return mData;
    }


    //parse the top view entry data
    private TopEntry parseToTopEntryData(Object o) {
        TopEntry tEntry = new TopEntry();
        //if the o is null, set the top entry counts to 0
        if (o == null) {
            tEntry.setAttendanceCount(String.valueOf(0));
            tEntry.setWorkLateOrLeaveEarlyCount(String.valueOf(0));
            tEntry.setNotPunchCount(String.valueOf(0));
            return tEntry;
        }
        List<AttendanceClassifyEntry> list = (List<AttendanceClassifyEntry>) o;

        // Every record counts as one attended day, weekend records included.
        int attendCount = list.size();
        //init workLateCount as 0
        int workLateCount = 0;
        for (int i = 0; i < list.size(); i++) {
            // Statuses 1, 2 and 3 each count once, so a day both late and early adds one, not two.
            if ((list.get(i)).getAttendanceStatus() == 1 || (list.get(i)).getAttendanceStatus() == 2 || (list.get(i)).getAttendanceStatus() == 3) {
                workLateCount++;
            }
        }
        //records on weekends, added back to the no punch count
        int extraCounts = computeWorkExtraCount(list);
        //no punch counting
        boolean judgeCurMonth = false;
        // The first record decides whether the reply is for the current month, preferring its
        // on-work time.
        if (list.get(0).getOnWorkTime() != 0) {
            judgeCurMonth = isPresentMonth(list.get(0).getOnWorkTime());
        } else if (list.get(0).getOffWorkTime() != 0) {
            judgeCurMonth = isPresentMonth(list.get(0).getOffWorkTime());
        }

        int notPunchCount;
        if (judgeCurMonth) {
            // Current month: workdays before today minus records plus weekend records; 6 workdays,
            // 5 records and 1 of them on a weekend give 6 - 5 + 1 = 2.
            notPunchCount = computeWorkdayCountBeforeToday() - attendCount + extraCounts;
        } else {
            // Other months: all workdays of the first record's month, taken from the on-work time
            // or else the off-work time.
            notPunchCount = computeWorkdayCount(list.get(0).getOnWorkTime() != 0 ? list.get(0).getOnWorkTime() : list.get(0).getOffWorkTime()) - attendCount + extraCounts;
        }
        //transfor the specific data to topEntry
        tEntry.setAttendanceCount(String.valueOf(attendCount));
        tEntry.setWorkLateOrLeaveEarlyCount(String.valueOf(workLateCount));
        tEntry.setNotPunchCount(String.valueOf(notPunchCount));

        return tEntry;
    }

    //count the records that fall on weekends
    private int computeWorkExtraCount(List<AttendanceClassifyEntry> list) {
        // Stays null when the first record has both times 0.
        Integer[] weekends = null;
        if (list.get(0).getOnWorkTime() != 0) {
            weekends = computeWeekends(list.get(0).getOnWorkTime());
        } else if (list.get(0).getOffWorkTime() != 0) {
            weekends = computeWeekends(list.get(0).getOffWorkTime());
        }

        //judge all days is in "weekends"
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < weekends.length; j++)
                if (weekends[j] == computeDay(list.get(i).getOnWorkTime(), list.get(i).getOffWorkTime())) {
                    count++;
                }
        }
        return count;
    }

    //judge is this month
    private boolean isPresentMonth(long timeStamp) {
        // Compares only the month number of timeStamp with the current month, so the same month of
        // another year also counts.
        Date tempDate = new Date(timeStamp);
        Date currentDate = new Date();
        //the formate of month
        SimpleDateFormat sf = new SimpleDateFormat("M");
        if (sf.format(tempDate).equals(sf.format(currentDate))) {
            return true;
        }
        return false;
    }

    //judge is this month
    private boolean isPresentMonth(int month) {
        // Takes a month counted from 1 and compares it with the current month number, ignoring the
        // year.
        Date currentDate = new Date();
        //the formate of month
        SimpleDateFormat sf = new SimpleDateFormat("M");
        int currentMonth = Integer.parseInt(sf.format(currentDate));
        if (month == currentMonth) {
            return true;
        }
        return false;
    }

    //Return the day of month
    private Integer computeDay(long one, long two) {
        // Prefers the first time and falls back to the second only when the first is 0; if both
        // are 0 the epoch's day is used.
        long timeStamp = 0;
        if (one == 0)
            timeStamp = two;
        else
            timeStamp = one;
        Date date = new Date(timeStamp);
        //get the day of month
        String day = new SimpleDateFormat("d").format(date);
        return Integer.parseInt(day);
    }

    //format the date of the given time
    private String computeDate(long checkTime) {
        // A zero time means no punch, shown as the text "0".
        if (checkTime == (long) 0) {
            return "0";
        }
        Date date = new Date(checkTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d");
        String time = simpleDateFormat.format(date);
        return time;
    }

    //format the time of day of the given time
    private String computeTime(long checkTime) {
        if (checkTime == (long) 0) {
            return "0";
        }
        Date date = new Date(checkTime);
        // An AM/PM marker followed by the 24-hour time, so an afternoon punch at 14:05 shows the
        // marker and then 14:05; the marker text depends on the device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("a HH:mm");
        String time = simpleDateFormat.format(date);
        return time;
    }

    /**
     * Handles only replies whose mid is 51; an error code shows a toast and stops, and only funcId
     * 0x3300000b updates the views.
     */
    protected void callBackInUiImpl(Object o, int mid, int funcId, int errorCode) {
        if (mid != 51) {
            return;
        }

        if (errorCode != 0) {
            showErrorToast(errorCode);
            return;
        }

        if (funcId == 0x3300000b) {
            // An empty reply skips the month check and fills all three views with their empty
            // defaults.
            if (o == null) {
                mCalendarView.setAttendanceData(parseToAttendanceData(o));
                mCalendarView.setClassifyData(parseToBottomEntryData(o));
                mTopView.setTopData(parseToTopEntryData(o));
            } else {
                // Only warns; the views are filled even if records fall outside the calendar's
                // month.
                checkAttendanceData(o);
                mCalendarView.setAttendanceData(parseToAttendanceData(o));
                mCalendarView.setClassifyData(parseToBottomEntryData(o));
                mTopView.setTopData(parseToTopEntryData(o));
            }
        }
    }

    /**
     * Compares the month number of each nonzero punch time with the calendar's current month,
     * showing a long toast for every mismatch, so one bad record can show two toasts.
     */
    private void checkAttendanceData(Object o) {
        List<AttendanceClassifyEntry> list = (List<AttendanceClassifyEntry>) o;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M");
        for (int i = 0; i < list.size(); i++) {
            Date timeData1 = new Date(list.get(i).getOnWorkTime());
            Date timeData2 = new Date(list.get(i).getOffWorkTime());

            if (list.get(i).getOnWorkTime() != 0) {
                if (mCalendarView.getCalendarCurrentMonth() != Integer.parseInt(simpleDateFormat.format(timeData1))) {
                    Toast.makeText(this, getString(R.string.attendance_data_error), Toast.LENGTH_LONG).show();
                }
            }

            if (list.get(i).getOffWorkTime() != 0) {
                if (mCalendarView.getCalendarCurrentMonth() != Integer.parseInt(simpleDateFormat.format(timeData2))) {
                    Toast.makeText(this, getString(R.string.attendance_data_error), Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Added to 2000 to give the user id of the generated records.
     */
    int mMockId = 0;

    /**
     * Builds 22 sample records for funcId 0x3300000b, each with both punches at the current time
     * and status 2; any other funcId returns null.
     */
    private Object mockData(int funcId) {
        if (funcId == 0x3300000b) {
            List<AttendanceClassifyEntry> list = new ArrayList<>();
            for (int i = 0; i < 22; i++) {
                AttendanceClassifyEntry entry = new AttendanceClassifyEntry();
                entry.setUserId(mMockId + 2000);
                entry.setOnWorkTime(DateUtil.currentTime());
                entry.setOffWorkTime(DateUtil.currentTime());
                entry.setAttendanceStatus(2);
                list.add(entry);
            }
            return list;
        }
        return null;
    }
}
