/*
 * Shows a paged list of other people's attendance records for one chosen day, either for the whole
 * enterprise or for one person picked in a department picker. The date comes from a
 * DatePickerDialog and is kept as yyyy-MM-dd text in mSelectDate. The query button reads that
 * text, resets paging and sends a today or history request depending on whether the text matches
 * the current date. Replies reach callBackInUiImpl through mCallback, which appends pages to the
 * adapter and turns pull-up loading on or off; pulling up asks for the next page with the current
 * filters.
 */
package com.dravivan.ent.attendance;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.ent.R;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceHistoryEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceTheDayEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.HistoryAndTheDayBaseEntry;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 他人考勤
 */
public class OtherPeopleAttendanceActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final String TAG = OtherPeopleAttendanceActivity.class
            .getSimpleName();


    private PullToRefreshListView mPullToRefreshListView;

    private ListView mListView;

    private OtherPeopleAttendanceAdapter mAdapter;
    /**
     * Set when a request returns no page, and cleared when the query button starts a new search.
     */
    private boolean mIsLoadComplete = false;

    protected static final int MSG_PULL_UP_REFRESH_OK = 11;

    protected static final int SEARCH_SUCCESS = 12;
    protected static final int SEARCH_ERROR = 13;

    private TextView mSelectDate;
    private TextView mSelectPeople;


    /**
     * 1-based number of the last requested page; pull-up raises it before sending, and
     * callBackInUiImpl lowers it again when the page is empty or the request fails.
     */
    private int mPage = 1;
    //企业号ID
    public final static String ENTERPRISE_ID = "enterprise_id";
    //部门选择器请求码
    private static final int REQUEST_QUERY_ONE = 20;

    //标志是否查询指定date当天的考勤数据
    private boolean mIsQueryTheDay = true;

    public static final String DEPARTMENTPICKER_TYPE = "type";
    /**
     * 1表示 部门选择器从考勤页面进入
     */
    public static final int DEPARTMENTPICKER_TYPE_FROM_ATTENDANCE = 1;

    //标志查询一个人还是所有人 默认false 所有人
    private boolean mIsQueryOne;

    //所选人的userid
    private int mSelectedUserId ;

    /**
     * Enterprise id from the launching intent, copied into every today and history request.
     */
    private String mEnterpriseid;

    private Dialog mSearchDialog;


    /**
     * 数据回调
     */
    private INotifyCallBack mCallback = new INotifyCallBack() {

        @Override
        public void notifyCallBack(Object arg0) {
            // Every reply is a UIData, and the progress dialog is hidden for each one, success or
            // error, before the result is handled.
            UIData cbData = (UIData) arg0;

            dismissProgress();

            callBackInUiImpl(cbData.getData(), cbData.getMid(), cbData.getFuncId(),
                    cbData.getErrorCode());
        }
    };

    /**
     * 用户信息更新通知
     */
    private INotifyCallBack mNotify = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object arg0) {
            UIData cbData = (UIData) arg0;

            // Only the listed funcId triggers a redraw; the adapter reads nicknames from the
            // friend service while binding each row, so a redraw shows changed names without a new
            // query.
            switch (cbData.getFuncId()) {
                case 318767616:
                    //更新个人基本信息
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    View.OnClickListener mSearchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Picking one person only opens the picker here; mIsQueryOne and mSelectedUserId are
            // set later in onActivityResult. If the picker is cancelled, the previous choice stays.
            if (v.getId() == R.id.item1) {

                Bundle bundle = new Bundle();

                bundle.putInt(OtherPeopleAttendanceActivity.DEPARTMENTPICKER_TYPE, DEPARTMENTPICKER_TYPE_FROM_ATTENDANCE);

                // The request code lets onActivityResult recognise the picker's reply, and the
                // bundle tells the picker it was opened from attendance.
                ActivityRouter.jumpForResult(OtherPeopleAttendanceActivity.this, "com.dravivan.im.contact.picker.DepartmentPicker", REQUEST_QUERY_ONE, bundle);
            } else if (v.getId() == R.id.item2) {
                // Choosing all only clears the one-person flag; mSelectedUserId keeps its old
                // value but is ignored while mIsQueryOne is false.
                mIsQueryOne = false;
                mSelectPeople.setText(R.string.all);
            }


        }
    };
    /**
     * The date row posts SHOW_DATAPICK here instead of calling showDialog directly, so the dialog
     * is shown on a later pass of this Handler's looper.
     */
    Handler mSelectDateHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DATAPICK:
                    showDialog(DATE_DIALOG_ID);
                    break;
            }
        }

    };
    private static final int SHOW_DATAPICK = 0;

    private static final int DATE_DIALOG_ID = 1;
    private int mYear;
    private int mMonth;
    private int mDay;
    private String mDayOfWeek;
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The picked fields use a 0-based month; storing them lets onPrepareDialog reopen the
            // picker on this date and lets updateDateDisplay format it.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            mCalendar.setTime(new Date(mYear, mMonth, mDay));
            mDayOfWeek = getWeekDayString(mCalendar.get(Calendar.DAY_OF_WEEK));
            updateDateDisplay();

        }
    };
    private Calendar mCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_people_attendance);
        initView();

        // Seed the picker fields with the current date so the first DatePickerDialog opens on
        // today.
        mCalendar = Calendar.getInstance();
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        mDayOfWeek = String.valueOf(mCalendar.get(Calendar.DAY_OF_WEEK));

        mEnterpriseid = getIntent().getStringExtra(ENTERPRISE_ID);

        // Registered here and removed in onDestroy, so mNotify is attached only while this
        // activity is alive.
        registNotify();
    }

    private void registNotify() {
        YueyunClient.getFriendService()
                .registNotifier(318767616, mNotify);
    }

    @Override
    protected void onDestroy() {
        unRegistNotify();
        super.onDestroy();
    }

    private void unRegistNotify() {
        YueyunClient.getFriendService().unRegistNotifier(318767616, mNotify);
    }

    private TitleModule titlemodule;

    /**
     * 绘制界面
     */
    private void initView() {
        initTitleView();
        mSelectDate = (TextView) findViewById(R.id.select_date);
        mSelectPeople = (TextView) findViewById(R.id.select_people);
        //初始化列表
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_other_people_attendance);
        mPullToRefreshListView.setShowIndicator(false);
        // Pull-up stays off until the first successful reply switches the list to PULL_FROM_END,
        // so no page can be requested before a query has run.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.setOnRefreshListener(this);

        mListView = mPullToRefreshListView.getRefreshableView();

        mListView.setDividerHeight(dp2px(1));

        mAdapter = new OtherPeopleAttendanceAdapter(this);

        mListView.setAdapter(mAdapter);

        mSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Message msg = Message.obtain();
                msg.what = SHOW_DATAPICK;
                mSelectDateHandle.sendMessage(msg);
            }
        });

        mSelectPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchDialog = DialogUtil.showMenuDialog(
                        OtherPeopleAttendanceActivity.this,
                        new DialogUtil.DialogParams(mSearchListener, getResources().getStringArray(R.array.search_menu)),
                        true);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        // The page is advanced before sending, with the current date text and person choice, which
        // may differ from the last query if they were changed since; callBackInUiImpl moves the
        // page back if it comes back empty or fails.
        mPage++;

        if (mIsQueryOne) {
            queryOnePeople(mSelectDate.getText().toString(), mSelectedUserId, mPage);
        }else {
            queryAllPeople(mSelectDate.getText().toString(), mPage);
        }


    }

    /**
     * Requests one page for the whole enterprise: a date equal to today goes to the today request
     * with only enterprise id and page, any other date to the history request. selectDate must be
     * yyyy-MM-dd; text without three numeric dash-separated parts makes the parsing throw.
     */
    private void queryAllPeople(String selectDate, int page) {
        int id = YueyunClient.getAuthService().getSelfId();
        if (isToday(selectDate)) {
            // 是当天的数据
            AttendanceTheDayEntry entry = new AttendanceTheDayEntry();
            entry.setEnterPriseId(mEnterpriseid);
            entry.setPage(page);
            YueyunClient.getEntService().reqAttendanceTheDay(entry, mCallback);
        } else {
            // 不是当天的考勤
            String yearAndMonthStr = selectDate.split("-")[0] + selectDate.split("-")[1];
            int day = Integer.parseInt(
                    selectDate.split("-")[0] + selectDate.split("-")[1] + selectDate.split("-")[2]);
            AttendanceHistoryEntry entry = new AttendanceHistoryEntry();
            entry.setEnterPriseId(mEnterpriseid);
            entry.setYearAndMonth(yearAndMonthStr);
            entry.setDay(day);
            entry.setPage(page);
            YueyunClient.getEntService().reqAttendanceHistory(entry, mCallback);
        }
    }

    /**
     * 查询一个人当天或历史的考勤记录
     */
    private void queryOnePeople(String selectDate, int userId, int page) {
        int id = YueyunClient.getAuthService().getSelfId();
        if (isToday(selectDate)) {
            // 是当天的数据
            AttendanceTheDayEntry entry = new AttendanceTheDayEntry();
            entry.setEnterPriseId(mEnterpriseid);
            // Same two requests as queryAllPeople, with the user id added so that only one
            // person's records are returned.
            entry.setUserId(userId);
            entry.setPage(page);
            YueyunClient.getEntService().reqAttendanceTheDay(entry, mCallback);
        } else {
            // 不是当天的考勤
            String yearAndMonthStr = selectDate.split("-")[0] + selectDate.split("-")[1];
            int day = Integer.parseInt(
                    selectDate.split("-")[0] + selectDate.split("-")[1] + selectDate.split("-")[2]);
            AttendanceHistoryEntry entry = new AttendanceHistoryEntry();
            entry.setEnterPriseId(mEnterpriseid);
            entry.setUserId(userId);
            entry.setYearAndMonth(yearAndMonthStr);
            entry.setDay(day);
            entry.setPage(page);
            YueyunClient.getEntService().reqAttendanceHistory(entry, mCallback);
        }
    }

    /**
     * 判断某一天的考勤情况是否是当天的考勤
     */
    private boolean isToday(String attendancedate) {
        // Calendar.MONTH is 0-based, hence the +1. Each dash-separated part is compared as a
        // number, so a month written "03" or "3" both match month 3.
        Calendar a = Calendar.getInstance();
        int nowyear = a.get(a.YEAR);
        int nowmonth = a.get(a.MONTH) + 1;
        int nowday = a.get(a.DAY_OF_MONTH);

        boolean istoday = false;

        for (int i = 0; i < 1; i++) {

            if (nowyear == Integer.parseInt(attendancedate.split("-")[0])) {
                if (nowmonth == Integer.parseInt(attendancedate.split("-")[1])) {
                    if (nowday == Integer.parseInt(attendancedate.split("-")[2])) {
                        istoday = true;
                    }
                }
            }
        }
        return istoday;
    }


    private void initTitleView() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.other_people_attendance));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        titlemodule.showActionRightText(true);
        titlemodule.setActionRightText(getString(R.string.statistics_query));

        titlemodule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both filters need text before a query: the date text is filled only by
                // updateDateDisplay, the people text by the menu or the picker.
                if (TextUtils.isEmpty(mSelectDate.getText())) {
                    OtherPeopleAttendanceActivity.this.showAlertConfirmTip(getString(R.string.please_select_date), null);
                } else if (TextUtils.isEmpty(mSelectPeople.getText())) {
                    OtherPeopleAttendanceActivity.this.showAlertConfirmTip(getString(R.string.please_select_one_or_all), null);
                } else {
                    // A new query starts again from page 1; setData(null) empties the list so the
                    // first reply is not appended after rows from the previous search.
                    mPage = 1;
                    mIsLoadComplete = false;
                    mMockId = 0;

                    mAdapter.setData(null);

                    showProgress(OtherPeopleAttendanceActivity.this.getString(R.string.load_wait));
                    // The single-person branch uses mSelectedUserId, which is 0 if the picker's
                    // result carried no user id.
                    if (mIsQueryOne) {        ////////////////单人考勤记录查询/////////////////////////////
                        queryOnePeople(mSelectDate.getText().toString(), mSelectedUserId, mPage);
                    } else {////////////////////////////////////////企业考勤记录查询////////////////////////////////////////////
                        queryAllPeople(mSelectDate.getText().toString(), mPage);
                    }
                }
            }

        });

    }

    int mMockId = 0;

    /**
     * 进入 他人考勤记录界面
     */
    public static void actionLuanch(Activity activity, String enterpriseid) {
        // The enterprise id travels as the ENTERPRISE_ID extra, which onCreate reads into
        // mEnterpriseid.
        Intent intent = new Intent(activity.getBaseContext(), OtherPeopleAttendanceActivity.class);
        intent.putExtra(ENTERPRISE_ID, enterpriseid);
        activity.startActivity(intent);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // onCreateDialog builds the picker once for this id; later showings reuse it and
                // pass through onPrepareDialog.
                return new DatePickerDialog(this, mDateSetListener, mYear,
                        mMonth, mDay);
        }
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
        }
    }

    private void setDateTime() {
        updateDateDisplay();
    }

    /**
     * Builds the yyyy-MM-dd text that isToday and the query methods split on dashes; month index 2
     * becomes "03" and day 9 becomes "09", while two-digit values such as 11 or 23 are used as
     * they are.
     */
    private void updateDateDisplay() {
        mSelectDate
                .setText(new StringBuilder()
                        // Month is 0 based so add 1
                        .append(mYear)
                        .append("-")
                        .append(
                                (mMonth + 1) < 10 ? "0" + (mMonth + 1)
                                        : (mMonth + 1)).append("-")
                        .append((mDay < 10) ? "0" + mDay : mDay));
    }

    /**
     * 获取星期的名称
     */
    private String getWeekDayString(int i) {
        // Turns a Calendar.DAY_OF_WEEK value (Sunday 1 to Saturday 7) into an index into
        // week_full. With a Sunday-first calendar the value shifts down by one, so Monday 2
        // becomes 1 and reads weeks[0], and Sunday 1 becomes 0, then 7, reading weeks[6];
        // otherwise the raw value is used. Values outside 1 to 7 fall to weeks[1].
        boolean isFirstSunday = (mCalendar.getFirstDayOfWeek() == Calendar.SUNDAY);
        // 是否是国人欧美习惯
        // 1 2 3 4 5 6 7
        if (isFirstSunday) {
            i = i - 1;
            if (i == 0) {
                // 如果是星期天 为每周的末尾
                i = 7;
            }
        }
        String weekString = "";
        String[] weeks = getResources().getStringArray(R.array.week_full);
        switch (i) {
            case 1:
                weekString = weeks[0];
                break;
            case 2:
                weekString = weeks[1];
                break;
            case 3:
                weekString = weeks[2];
                break;
            case 4:
                weekString = weeks[3];
                break;
            case 5:
                weekString = weeks[4];
                break;
            case 6:
                weekString = weeks[5];
                break;
            case 7:
                weekString = weeks[6];
                break;
            default:
                weekString = weeks[1];
                break;
        }
        return weekString;
    }

    /**
     * 数据回调处理
     */
    protected void callBackInUiImpl(Object data, int mid, int funcId,
                                    int errorCode) {
        // 企业模块
        if (mid == 51) {
            if (errorCode == 0) {

                // Any successful reply turns pull-up loading on; the empty-page branches below
                // turn it off again.
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

                switch (funcId) {
                    case 855638024:
                        // A null payload means the page is past the end. Only this branch shows
                        // the toast; the other one calls onRefreshComplete instead. Both branches
                        // end the pull-to-refresh state on a non-null page.
                        if (data == null) {
                            //上拉到没有数据 回退一页 并且设置标志
                            mPage--;

                            mIsLoadComplete = true;

                            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

                            Toast.makeText(this, this.getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                        } else {
                            mAdapter.addData((List<HistoryAndTheDayBaseEntry>) data);
                            mPullToRefreshListView.onRefreshComplete();
                        }

                        break;

                    case 855638025:
                        if (data == null) {
                            //上拉到没有数据 回退一页 并且设置标志
                            mPage--;

                            mIsLoadComplete = true;

                            mPullToRefreshListView.onRefreshComplete();
                            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

                        } else {
                            mAdapter.addData((List<HistoryAndTheDayBaseEntry>) data);
                            mPullToRefreshListView.onRefreshComplete();
                        }
                        break;
                }
            } else {
                // A failed request rolls back the page that onPullUpToRefresh advanced, but never
                // below 1, so a failed first query leaves paging at page 1.
                if (mPage > 1) {
                    mPage--;
                }
                mPullToRefreshListView.onRefreshComplete();
                showErrorToast(errorCode);
            }
        }
    }

    /**
     * Builds 40 entries for each listed funcId, with user ids counting up from 10008 plus mMockId;
     * mMockId keeps rising across calls until the query button resets it to 0. Any other funcId
     * gives null.
     */
    private Object mockData(int funcId) {

        switch (funcId) {
            case 855638024:
                List<HistoryAndTheDayBaseEntry> baseEntries = new ArrayList<HistoryAndTheDayBaseEntry>();
                for (int i = 0; i < 40; i++) {
                    HistoryAndTheDayBaseEntry baseEntry = new HistoryAndTheDayBaseEntry();
                    baseEntry.setUserId(10008 + mMockId);
                    mMockId++;
                    baseEntry.setOnWorkTime(DateUtil.currentTime());
                    baseEntry.setOffWorkTime(DateUtil.currentTime());
                    baseEntry.setAttendanceStatus(1);
                    baseEntries.add(baseEntry);
                }

                return baseEntries;

            case 855638025:
                List<HistoryAndTheDayBaseEntry> historyEntries = new ArrayList<HistoryAndTheDayBaseEntry>();
                for (int i = 0; i < 40; i++) {
                    HistoryAndTheDayBaseEntry baseEntry = new HistoryAndTheDayBaseEntry();
                    baseEntry.setUserId(10008 + mMockId);
                    mMockId++;
                    baseEntry.setOnWorkTime(DateUtil.currentTime());
                    baseEntry.setOffWorkTime(DateUtil.currentTime());
                    baseEntry.setAttendanceStatus(1);
                    historyEntries.add(baseEntry);
                }

                return historyEntries;
        }

        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //部门选择器返回所选的人
        if (requestCode == REQUEST_QUERY_ONE) {
            // A picker closed without a result may return no intent, in which case the earlier
            // choice is kept.
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            String whom = bundle.getString("username");

            // The id is stored even when the name below is empty, but single-person mode is
            // switched on only with a name, so such a result changes the id without changing the
            // query type.
            mSelectedUserId = bundle.getInt("userid");
            //设置所选人
            if (!TextUtils.isEmpty(whom)) {
                mIsQueryOne = true;
                mSelectPeople.setText(whom);
            }
        }
    }
}
