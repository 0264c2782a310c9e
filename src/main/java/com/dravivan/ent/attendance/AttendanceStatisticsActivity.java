/*
 * Queries monthly attendance summaries for an enterprise, either for everyone or for one person
 * chosen through a department picker, and pages through the results with pull-up. The title bar's
 * query button resets the paging state and the list, then sends page 1. Each pull-up requests the
 * next page. Replies reach callBackInUiImpl through mCallback, which appends the page's entries
 * or, when a reply is empty, steps the page back and turns pulling off. The picked user id and the
 * mIsQueryOne flag are shared by the menu listener, onActivityResult and both query paths.
 */
package com.dravivan.ent.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.ent.R;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceSummaryEntry;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttendanceStatisticsActivity extends BaseActivity {

    /**
     * Set when a page comes back empty; reset by each new query.
     */
    private boolean mIsLoadComplete = false;
    /**
     * The 1-based number of the last requested page. Pull-up increments it before sending, and a
     * failed or empty reply decrements it, so the next pull asks for the same page again.
     */
    private int mPage = 1;

    public static final String ENTERPRISE_ID = "enterprise_id";

    public static final String DEPARTMENTPICKER_TYPE = "type";
    public static final int DEPARTMENTPICKER_TYPE_FROM_ATTENDANCE = 1;

    /**
     * Lets onActivityResult recognise the department picker's reply.
     */
    private static final int REQUEST_QUERY_ONE = 20;

    private PullToRefreshListView mPullToRefreshListView;

    private ListView mListView;

    private AttendanceStatisticsAdapter mAdapter;

    private TextView mSelectDate;
    private TextView mSelectPeople;

    /**
     * True after the person picker has returned a person, false after choosing all; it decides
     * which query is sent.
     */
    private boolean mIsQueryOne;

    private String mEnterpriseid;
    private TitleModule titlemodule;

    /**
     * The picker's chosen user id; queries send it only while mIsQueryOne is true.
     */
    private int mSelectedUserId;

    View.OnClickListener mSearchListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // item1 opens the department picker for a result, and the chosen person comes back in
            // onActivityResult.
            if (v.getId() == R.id.item1) {

                Bundle b = new Bundle();
                b.putInt(DEPARTMENTPICKER_TYPE,
                        DEPARTMENTPICKER_TYPE_FROM_ATTENDANCE);
                ActivityRouter.jumpForResult(AttendanceStatisticsActivity.this,
                        "com.dravivan.im.contact.picker.DepartmentPicker",
                        REQUEST_QUERY_ONE, b);
            } else if (v.getId() == R.id.item2) {
                // Choosing all clears the one-person flag, so the next query and later pull-ups
                // ask for everyone.
                mSelectPeople.setText(getString(R.string.all));
                mIsQueryOne = false;
            }
        }
    };

    /**
     * Handles every attendance-summary reply. It closes the progress dialog before dispatching, so
     * both the success path and the error path close it.
     */
    private INotifyCallBack mCallback = new INotifyCallBack() {

        @Override
        public void notifyCallBack(Object arg0) {
            UIData notifyData = (UIData) arg0;
            dismissProgress();
            callBackInUiImpl(notifyData.getData(), notifyData.getMid(),
                    notifyData.getFuncId(),
                    notifyData.getErrorCode());
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 不做具体处理
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            mPage++;

            if (mIsQueryOne) {
                queryOnePeople(mSelectDate.getText().toString(), mSelectedUserId, mPage);
            } else {
                queryAllPeople(mSelectDate.getText().toString(), mPage);
            }

        }
    };

    /**
     * Redraws the rows when notification 318767616 arrives, which runs the adapter's nickname
     * lookups in getView again.
     */
    private INotifyCallBack mNotify = new INotifyCallBack() {

        @Override
        public void notifyCallBack(Object arg0) {
            UIData notifyData = (UIData) arg0;
            switch (notifyData.getFuncId()) {
                case 318767616:

                    mAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_statistics);

        mEnterpriseid = getIntent().getStringExtra(ENTERPRISE_ID);

        initView();

        // Paired with the unregister in onDestroy.
        registNotify();
    }

    private void registNotify () {
        YueyunClient.getFriendService().registNotifier(318767616, mNotify);
    }

    private void initView () {
        initTitleView();

        mSelectDate = (TextView) findViewById(R.id.calendar_center);

        mSelectPeople = (TextView) findViewById(R.id.select_people);
        mSelectPeople.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.showMenuDialog(AttendanceStatisticsActivity.this, new DialogUtil.DialogParams(mSearchListener, getResources().getStringArray(R.array.search_menu)), true);
            }
        });

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_attendance_statistics);
        mPullToRefreshListView.setShowIndicator(false);
        // Pulling starts off; callBackInUiImpl turns on pull-from-end after the first successful
        // reply.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener);

        mListView = mPullToRefreshListView.getRefreshableView();


        // Parses the month shown when the screen is set up, as year-month. The adapter keeps this
        // parsed month for its workday counts.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Date d = null;
        try {
            d = sdf.parse(mSelectDate.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
            YLog.e(e);
        }

        mAdapter = new AttendanceStatisticsAdapter(this, d);


        mListView.setDividerHeight(UIUtils.dp2px(1.0f));
        mListView.setAdapter(mAdapter);

    }

    private void initTitleView() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.attendance_statistics));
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
                // The person check comes first, then the date check; either one shows a tip and
                // stops before any request.
                if (TextUtils.isEmpty(mSelectPeople.getText())) {
                    showAlertConfirmTip(getString(R.string.please_select_one_or_all), null);
                    return;
                }

                if (TextUtils.isEmpty(mSelectDate.getText())) {
                    showAlertConfirmTip(getString(R.string.please_select_date), null);
                    return;
                }

                // Starts the new query at page 1 with an empty list, because setData(null) clears
                // the adapter's rows instead of appending to them.
                mPage = 1;
                mIsLoadComplete = false;
                mMockId = 0;

                mAdapter.setData(null);

                showProgress(getString(R.string.load_wait));

                if (mIsQueryOne) {
                    queryOnePeople(mSelectDate.getText().toString(), mSelectedUserId, mPage);
                } else {
                    queryAllPeople(mSelectDate.getText().toString(), mPage);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        unRegistNotify();
        super.onDestroy();
    }

    private void unRegistNotify () {
        YueyunClient.getFriendService().unRegistNotifier(318767616, mNotify);
    }

    /**
     * Builds a request with the enterprise id, month and page but no user id, which asks for
     * everyone.
     */
    private void queryAllPeople(String date, int page) {
        YueyunClient.getAuthService().getSelfId();
        AttendanceSummaryEntry entry = new AttendanceSummaryEntry();
        entry.setEnterPriseId(mEnterpriseid);
        entry.setYearAndMonth(parseYearAndMonth(date));
        entry.setPage(page);

        YueyunClient.getEntService().reqAttendanceSummary(entry, mCallback);
    }

    /**
     * Same request as queryAllPeople, plus the user id that limits it to one person.
     */
    private void queryOnePeople(String date, int userid, int page) {
        YueyunClient.getAuthService().getSelfId();
        AttendanceSummaryEntry entry = new AttendanceSummaryEntry();
        entry.setEnterPriseId(mEnterpriseid);
        entry.setUserId(userid);
        entry.setYearAndMonth(parseYearAndMonth(date));
        entry.setPage(page);

        YueyunClient.getEntService().reqAttendanceSummary(entry, mCallback);
    }

    /**
     * Turns year-month text into a yyyyMM number. A one-digit month such as 7 gets a 0 appended to
     * the year text, so the joined text ends in 07; a two-digit month such as 11 is joined as is.
     * The text must contain a '-' with digits on both sides, or the split indexing or parseInt
     * throws.
     */
    private int parseYearAndMonth(String date) {
        String year = date.split("-")[0];
        String month = date.split("-")[1];

        if (month.length() == 1) {
            year += "0";
        }

        return Integer.parseInt(year + month);
    }

    protected void callBackInUiImpl(Object result, int mid, int funId,
                                    int errCode) {
        // A nonzero error code steps a pulled-up page back, ends the pull and shows a toast.
        if (errCode == 0) {
        } else {
            if (mPage > 1) {
                mPage--;
            }
            mPullToRefreshListView.onRefreshComplete();
            showErrorToast(errCode);
            return;
        }
        // Any successful reply turns on pull-up from the end.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        switch (funId) {
            case 855638026:

                // An empty result means there are no more pages: the page count steps back to the
                // last page that had data, and pulling is turned off.
                if (result == null) {
                    mPage--;
                    mIsLoadComplete = true;

                    mPullToRefreshListView.onRefreshComplete();
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {

                    // Appends the page to the rows already shown.
                    mAdapter.addData((List<AttendanceSummaryEntry>) result);
                    mPullToRefreshListView.onRefreshComplete();
                }

                break;

            default:
                break;
        }
        return;
    }

    int mMockId = 0;
    /**
     * Builds 40 sample entries for funId 855638026. Their user ids count up from 10008 + mMockId,
     * so a second call continues from 10048. The query button resets mMockId to 0. Any other funId
     * gives null.
     */
    private Object mockData(int funId) {
        Object result = null;

        switch (funId) {
            case 855638026:

                List<AttendanceSummaryEntry> entryList = new ArrayList<AttendanceSummaryEntry>();

                for (int i = 0; i < 40; i ++) {

                    AttendanceSummaryEntry entry = new AttendanceSummaryEntry();

                    entry.setUserId(10008 + mMockId++);
                    entry.setAttendanceCount(24);
                    entry.setNormalWorkCount(18);
                    entry.setWorkLateCount(2);
                    entry.setLeaveEarlyCount(3);

                    entryList.add(entry);
                }

                result = entryList;

                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Starts this screen with the enterprise id that onCreate reads from the extra.
     */
    public static void actionLuanch (Activity aty, String enterpriseId) {

        aty.startActivity(new Intent(aty.getBaseContext(), AttendanceStatisticsActivity.class).putExtra(ENTERPRISE_ID, enterpriseId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the picker returns no data when it is closed without a selection
        if (requestCode == REQUEST_QUERY_ONE && data != null && data.getExtras() != null) {
            Bundle b = data.getExtras();

            String userName = b.getString("username");
            // The id is stored even when the name is empty. Only a non-empty name switches to
            // one-person mode and changes the label.
            mSelectedUserId = b.getInt("userid");

            if (!TextUtils.isEmpty(userName)) {
                YLog.d("YKBTAG", "date: " + mSelectDate.getText().toString() + "userName: " + userName);
                mIsQueryOne = true;
                mSelectPeople.setText(userName);
            }
        }
    }

}
