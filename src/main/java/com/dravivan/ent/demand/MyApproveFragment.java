/*
 * Shows an enterprise's demand entries for one approval status, where the status, the tab buttons
 * and the segment control come from a subclass through abstract hooks. On every resume a pool
 * thread fetches the entries and the submitter names, then the UI thread copies them into the list
 * the adapter shows. The type and submitter popups, the order toggle and the keyword box each
 * re-query synchronously into mDataSearch and point mCurrentDataList and the adapter at it, so
 * later reloads keep those filters. Tapping a row opens a detail screen built from that entry, and
 * a registered service notifier redraws the list when a matching message arrives.
 */
package com.dravivan.ent.demand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.widget.SegmentControl;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.ent.R;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandPushEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.NameIdPair;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement getFromFragment, getStatus, setButton and setSegment, and the host
 * activity must implement IApprovedActivity because onCreate casts it.
 */
public abstract class MyApproveFragment extends BaseFragment implements AdapterView.OnItemClickListener, View
        .OnClickListener {

    private static final int DEMAND_TYPE_ALL = 0;
    private static final int DEMAND_TYPE_LEAVE = 1;
    private static final int DEMAND_TYPE_USE = 2;
    private static final int DEMAND_TYPE_REPAY = 3;
    private static final int DEMAND_TYPE_REQUEST = 4;
    private static final int DEMAND_TYPE_TRAVEL = 5;
    private static final int DEMAND_TYPE_REPORT = 6;
    /**
     * Values held in mCurrentMode; switchToNormalMode and switchToSearchMode assign the literals 0
     * and 2, which match NORMAL_MODE and KEY_SEARCH_MODE.
     */
    public static final int NORMAL_MODE = 0;
    public static final int EDIT_MODE = 1;
    public static final int KEY_SEARCH_MODE = 2;
    public static final int DEMAND_STATUS_UNAPPROVED = 0; // 未审批
    public static final int DEMAND_STATUS_APPROVED = 1; // 已审批

    /**
     * Both drop-downs share popupDismisListener, which resets the arrows and hides the dim overlay
     * however the window closes.
     */
    private PopupWindow pwSearchName;
    private PopupWindow pwSearchType;
    private ImageView mBack;
    private TextView tvCancel;
    private TextView tvSearchName;
    private TextView tvSearchType;
    private View tvSearchNameLayout;
    private View tvSearchTypeLayout;
    private TextView tvSearchOrder;
    private TextView filter;
    private View searchNameLayout;
    private View searchTypeLayout;
    private TypeAdapter typeAdapter;
    private NameAdapter nameAdapter;
    private ImageView arrow_name;
    private ImageView arrow_type;
    private ImageButton btnSearch;
    private View searchLayout;
    private View titleMoudle;
    private View search_view_divider;
    /**
     * Overlay that fades in while a popup is open and fades out when it closes.
     */
    private View popup_out_bg;
    private View search_view2;
    protected String mEnterpriseId;

    protected IApprovedActivity mActivity;
    /**
     * Starts in NORMAL_MODE.
     */
    protected int mCurrentMode = 0;
    protected SwipeMenuListView mListView;
    private PullToRefreshListView mPullToRefreshListView;
    private IApprovedAdapter mAdapter;

    /**
     * mCurrentDataList starts as an alias of mDataList; every reassignment in this class points it
     * at mDataSearch, and from then on queryData uses the conditional query instead of
     * queryMyApproved.
     */
    protected List<DemandPushEntry> mDataSearch = new ArrayList<>();
    protected List<DemandPushEntry> mDataList = new ArrayList<>();
    protected List<DemandPushEntry> mCurrentDataList = mDataList;
    /**
     * Replaced on the pool thread by queryData and read afterwards by the UI-thread step of
     * loadData.
     */
    private List<DemandPushEntry> mQueryResult = new ArrayList<>();

    /**
     * Filled in place by queryNames and handed by reference to nameAdapter; name-grid positions
     * are shifted by one because cell 0 is the no-limit entry.
     */
    protected List<NameIdPair> userNames = new ArrayList<>();
    private EditText edSearch;
    private View rootView;
    protected SegmentControl mSegmentControl;

    protected Button mApprovedButton;
    protected Button mUnapprovedButton;

    /**
     * Static, so every onCreate reloads it and all instances share it; TypeAdapter takes its count
     * and labels from this array.
     */
    private static String[] mDemandTypes; // 所有审批类型

    private String mKeyword; // 搜索关键词
    /**
     * Index into the demand_type array chosen in the type grid; starts at 0.
     */
    private int mSearchType; // 审批类型序号
    /**
     * Toggled between 0 and 1 by the order label: 1 shows the ascending label and 0 the descending
     * one.
     */
    private int mSearchOrder; // 排序规则
    /**
     * 0 when the no-limit cell is chosen, otherwise the user id taken from userNames.
     */
    private int mSearchUserId; // 提交人编号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host activity does not implement IApprovedActivity.
        mActivity = (IApprovedActivity) getActivity();
        mDemandTypes = getResources().getStringArray(R.array.demand_type);
        // getStringExtra returns null when the extra is absent, and that value is passed to every
        // query.
        mEnterpriseId = getActivity().getIntent().getStringExtra("enterprise_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_demand_approved, container, false);
        mListView = (SwipeMenuListView) rootView.findViewById(R.id.lv_approved);
        mListView.setOnItemClickListener(this);
        mAdapter = new IApprovedAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        arrow_type = (ImageView) rootView.findViewById(R.id.arrow_type);
        arrow_name = (ImageView) rootView.findViewById(R.id.arrow_name);
        tvSearchType = (TextView) rootView.findViewById(R.id.search_type);
        tvSearchName = (TextView) rootView.findViewById(R.id.search_name);
        tvSearchTypeLayout = rootView.findViewById(R.id.search_type_layout);
        tvSearchOrder = (TextView) rootView.findViewById(R.id.search_order);
        tvSearchNameLayout = rootView.findViewById(R.id.search_name_layout);
        tvSearchTypeLayout.setOnClickListener(this);
        tvSearchOrder.setOnClickListener(this);
        tvSearchNameLayout.setOnClickListener(this);
        // Inflated without a parent because these views live inside the PopupWindows, not in the
        // fragment's layout.
        searchNameLayout = LayoutInflater.from(getActivity()).inflate(R.layout.popup_search_name, null);
        searchTypeLayout = LayoutInflater.from(getActivity()).inflate(R.layout.popup_search_type, null);

        GridView typeGridView = (GridView) searchTypeLayout.findViewById(R.id.type_gridview);
        typeAdapter = new TypeAdapter();
        typeGridView.setAdapter(typeAdapter);
        typeGridView.setOnItemClickListener(mOnTypeItemClick);

        /* 下拉列表监听器 */
        GridView nameGridView = (GridView) searchNameLayout.findViewById(R.id.name_gridview);
        nameAdapter = new NameAdapter();
        nameGridView.setAdapter(nameAdapter);
        nameGridView.setOnItemClickListener(mOnNameItemClick);

        // The true argument makes the window focusable; together with the background drawable set
        // below, a touch outside the window dismisses it.
        pwSearchName = new PopupWindow(searchNameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT,
                true);
        pwSearchName.setTouchable(true);
        pwSearchName.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        pwSearchName.setOnDismissListener(popupDismisListener);
        pwSearchName.setAnimationStyle(R.style.popwin_anim_style);

        pwSearchType = new PopupWindow(searchTypeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT,
                true);
        pwSearchType.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        pwSearchType.setTouchable(true);
        pwSearchType.setOnDismissListener(popupDismisListener);
        pwSearchType.setAnimationStyle(R.style.popwin_anim_style);

        titleMoudle = rootView.findViewById(R.id.title_module);
        searchLayout = titleMoudle.findViewById(R.id.search_layout);
        search_view_divider = rootView.findViewById(R.id.search_view_divider);
        popup_out_bg = rootView.findViewById(R.id.popup_out_bg);
        tvCancel = (TextView) searchLayout.findViewById(R.id.tv_cancel);
        edSearch = (EditText) searchLayout.findViewById(R.id.et_condition);
        tvCancel.setOnClickListener(this);
        edSearch.addTextChangedListener(mTextWatcher);
        btnSearch = (ImageButton) titleMoudle.findViewById(R.id.ibtn_search);
        btnSearch.setOnClickListener(this);

        filter = (TextView) titleMoudle.findViewById(R.id.filter_and_sort);
        filter.setOnClickListener(this);

        mApprovedButton = (Button) rootView.findViewById(R.id.approved_demand);
        mUnapprovedButton = (Button) rootView.findViewById(R.id.unapproved_demand);
        mBack = (ImageView) rootView.findViewById(R.id.img_left);
        mApprovedButton.setOnClickListener(this);
        mUnapprovedButton.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // The same background and a 1dp padding on all sides frame both tab buttons.
        rootView.findViewById(R.id.switch_tab).setBackgroundResource(R.drawable.switch_button_bg_yueyun);
        rootView.findViewById(R.id.switch_tab).setPadding(dp2px(1), dp2px(1), dp2px(1), dp2px(1));
        // setButton runs after the two tab buttons and mBack are found but before mSegmentControl
        // is assigned, so an implementation must not touch mSegmentControl.
        setButton();

        mSegmentControl = (SegmentControl) rootView.findViewById(R.id.segment_control);
        setSegment();

        search_view2 = rootView.findViewById(R.id.search_view2);
        // This opens the separate DemandSearchActivity, unlike the search icon, which switches
        // this screen to inline search mode.
        search_view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DemandSearchActivity.class));
                getActivity().overridePendingTransition(R.anim.show_delay_300, R.anim.slide_down_out);
            }
        });

        // Paired with the unregistration in onDestroy, which must use the same id and the same
        // mNotify instance.
        YueyunClient.getFriendService().registNotifier(318767616, mNotify);
        return rootView;
    }

    @Override
    public void onDestroy() {
        YueyunClient.getFriendService().unRegistNotifier(318767616, mNotify);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the detail screen.
        loadData();
    }

    protected void loadData() {
        // Both queries run on the single-thread pool so they never overlap each other; only the
        // list and adapter updates are posted back to the UI thread, because views may not be
        // touched off it.
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run() {
                queryData();
                queryNames();
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentDataList.clear();
                        mCurrentDataList.addAll(mQueryResult);
                        mAdapter.setData(mCurrentDataList);
                        nameAdapter.setData(userNames, false);
                    }
                });
            }
        });
    }

    protected void queryData() {
        // The service fills the list passed to it in place, so each query fills a fresh list that
        // the UI thread then copies into whichever list is current; after any search or filter
        // that is mDataSearch, which keeps its filters.
        List<DemandPushEntry> result = new ArrayList<>();
        if (mCurrentMode == NORMAL_MODE && mCurrentDataList == mDataList) {
            YueyunClient.getEntService().queryMyApproved(result, mEnterpriseId, getStatus());
        } else if (mCurrentMode == NORMAL_MODE || mCurrentMode == KEY_SEARCH_MODE) {
            YueyunClient.getEntService().queryByConditions(result, mKeyword, getStatus(), mSearchType,
                    mSearchOrder, mSearchUserId, mEnterpriseId);
        }
        mQueryResult = result;

    }

    protected void queryNames() {
        // Runs on the pool thread and fills userNames, the same list object that nameAdapter
        // holds.
        YueyunClient.getEntService().queryUserNamesByStatus(userNames, getStatus(), mEnterpriseId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mCurrentDataList, which is the list most recently handed to the
        // adapter.
        Intent intent = createIntent(position);
        hideSoftKeyboard();
        startActivity(intent);
    }

    @NonNull
    protected Intent createIntent(int position) {
        /* 提交跳转intent打包信息 */
        Intent intent = new Intent(getActivity(), DemandDetailActivity.class);
        intent.putExtra("originator", mCurrentDataList.get(position).getOriginator());
        intent.putExtra("content", mCurrentDataList.get(position).getDesc());
        intent.putExtra("handler_id", mCurrentDataList.get(position).getHandlerId()); // 审批人ID
        intent.putExtra("demandId", mCurrentDataList.get(position).getDemandId());
        intent.putExtra("demand_type", mCurrentDataList.get(position).getDemandType());
        // The value from getFromFragment tells the detail screen which subclass opened it.
        intent.putExtra("from_fragment", getFromFragment());
        return intent;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_type_layout) { // 审批类型下拉
            showPopupWindow(pwSearchType, v);
        } else if (id == R.id.search_order) { // 排序
            // Example: mSearchOrder starts at 0, so the first tap sets 1 and the ascending label,
            // and a second tap returns to 0 and the descending label.
            if (mSearchOrder == 1) {
                mSearchOrder = 0;
                tvSearchOrder.setText(R.string.descending_order);
            } else {
                mSearchOrder = 1;
                tvSearchOrder.setText(R.string.ascending_order);
            }
            // The query runs synchronously on the UI thread with every current filter; afterwards
            // the list and the adapter both switch to mDataSearch.
            YueyunClient.getEntService().queryByConditions(mDataSearch, mKeyword, getStatus(), mSearchType,
                    mSearchOrder, mSearchUserId, mEnterpriseId);
            mCurrentDataList = mDataSearch;
            mAdapter.setData(mCurrentDataList);
        } else if (id == R.id.search_name_layout) { // 提交人下拉
            showPopupWindow(pwSearchName, v);
        } else if (id == R.id.ibtn_search) { // 搜索图标
            switchToSearchMode();
        } else if (id == R.id.tv_cancel) { // 取消搜索图标
            mKeyword = null;
            // Clearing the text also fires afterTextChanged with an empty string, which re-queries
            // with a null keyword before switchToNormalMode queries again.
            edSearch.setText("");
            switchToNormalMode();
        } else if (id == R.id.unapproved_demand) {
            // The host activity handles switching between the unapproved and approved tabs.
            mActivity.switchToUnhandled();
        } else if (id == R.id.approved_demand) {
            mActivity.switchToHandled();
        } else if (id == R.id.img_left) {
            hideSoftKeyboard();
            mActivity.finish();
        } else if (id == R.id.filter_and_sort) {
            // Three labels are shown in a menu dialog built by DialogUtil.
            String[] items = new String[]{getString(R.string.str_share_to_circle),getString(R.string
                    .str_share_contextmenu2),getString(R.string.org_label_title)};
            DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(this, items), true);
        }

    }

    /**
     * The parameter shadows the field of the same name and is whichever popup is passed; the
     * anchor's id decides which arrow flips up, and the window opens dp2px(5) + 1 pixels below the
     * anchor.
     */
    private void showPopupWindow(PopupWindow pwSearchName, View v) {
        if (v.getId() == R.id.search_type_layout) {
            arrow_type.setBackgroundResource(R.drawable.arrow_up);
        } else if (v.getId() == R.id.search_name_layout) {
            arrow_name.setBackgroundResource(R.drawable.arrow_up);
        }
        hideSoftKeyboard();
        pwSearchName.showAsDropDown(v, 0, dp2px(5) + 1);
        popup_out_bg.setVisibility(View.VISIBLE);
        popup_out_bg.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.popup_alpha_in));
    }

    @Override
    public void hideSoftKeyboard() {
        // Returns early when the keyboard is not showing; tvCancel's window token serves because
        // any view in this window identifies it.
        if (!isSoftShowing()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tvCancel.getWindowToken(), 0);
    }

    private PopupWindow.OnDismissListener popupDismisListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            hidePopupWindow();
        }
    };

    private void hidePopupWindow() {
        // Both arrows are reset because the shared dismiss listener cannot tell which popup
        // closed; only pwSearchType is dismissed explicitly here.
        arrow_type.setBackgroundResource(R.drawable.arrow_down);
        arrow_name.setBackgroundResource(R.drawable.arrow_down);
        if (pwSearchType.isShowing()) {
            pwSearchType.dismiss();
        }
        // The fade-out animation is attached before the overlay is set to GONE.
        popup_out_bg.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.popup_alpha_out));
        popup_out_bg.setVisibility(View.GONE);
    }

    /* Activity收到返回消息时执行 */
    public void onBackPressed() {
        // Back only leaves keyword search mode; in any other mode this method does nothing.
        if (mCurrentMode == KEY_SEARCH_MODE) {
            switchToNormalMode();
        }
    }

    /**
     * Restores the title bar but leaves mCurrentDataList on mDataSearch, so the type, order and
     * submitter filters stay in effect while the keyword is dropped and the list is re-queried.
     */
    private void switchToNormalMode() {
        mCurrentMode = 0;
        mBack.setVisibility(View.VISIBLE);
        search_view_divider.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        btnSearch.setVisibility(View.VISIBLE);
        titleMoudle.setBackgroundColor(getResources().getColor(R.color.color_schoolcalenweek_bg));
        mCurrentDataList = mDataSearch;
        mKeyword = null;
        YueyunClient.getEntService().queryByConditions(mCurrentDataList, mKeyword, getStatus(), mSearchType,
                mSearchOrder, mSearchUserId, mEnterpriseId);
        mAdapter.setData(mCurrentDataList);
        hideSoftKeyboard();
    }

    /**
     * Shows the search bar and re-queries with a null keyword, so the list matches only the other
     * filters until the user types.
     */
    private void switchToSearchMode() {
        mCurrentMode = 2;
        mBack.setVisibility(View.GONE);
        search_view_divider.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        btnSearch.setVisibility(View.GONE);
        mCurrentDataList = mDataSearch;
        mKeyword = null;
        YueyunClient.getEntService().queryByConditions(mCurrentDataList, mKeyword, getStatus(), mSearchType,
                mSearchOrder, mSearchUserId, mEnterpriseId);
        mAdapter.setData(mCurrentDataList);
        edSearch.requestFocus();
        showSoftKeyboard();
    }

    /**
     * Value stored in the detail intent under from_fragment.
     */
    protected abstract String getFromFragment();

    /**
     * Status passed to every entry and name query.
     */
    protected abstract int getStatus();

    /**
     * Called once from onCreateView to style the tab buttons.
     */
    protected abstract void setButton();

    /**
     * Called once from onCreateView after mSegmentControl is found.
     */
    protected abstract void setSegment();

    /**
     * Only afterTextChanged acts: a non-empty text becomes the keyword and an empty text clears
     * it, then both branches re-query mDataSearch. Example: typing "ab" queries with "a" and then
     * "ab", and deleting both characters queries with null. The adapter is given mCurrentDataList,
     * which is mDataSearch once search mode has been entered.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                mKeyword = s.toString();
                YueyunClient.getEntService().queryByConditions(mDataSearch, mKeyword, getStatus(), mSearchType,
                        mSearchOrder, mSearchUserId, mEnterpriseId);
                mAdapter.setData(mCurrentDataList);
            } else {
                mKeyword = null;
                YueyunClient.getEntService().queryByConditions(mDataSearch, mKeyword, getStatus(), mSearchType,
                        mSearchOrder, mSearchUserId, mEnterpriseId);
                mAdapter.setData(mCurrentDataList);
            }
        }
    };

    /**
     * Has one more cell than names because cell 0 is the no-limit entry; cell n shows
     * nameIdPairs[n - 1], so three names give four cells.
     */
    private class NameAdapter extends BaseAdapter {
        List<NameIdPair> nameIdPairs = new ArrayList<>();

        /**
         * Stores the caller's list by reference; loadData passes false, so the grid is not told to
         * redraw at that point.
         */
        public void setData(List<NameIdPair> nameIdPairs, boolean notifyChanged) {
            this.nameIdPairs = nameIdPairs;
            if (notifyChanged) {
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return nameIdPairs.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return nameIdPairs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell gets its holder once and keeps it as a tag; recycled cells reuse that
            // holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_name, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (position == 0) {
                holder.tvName.setText(getString(R.string.no_limit));
            } else {
                holder.tvName.setText(nameIdPairs.get(position - 1).getName());
            }

            return convertView;
        }
    }

    /**
     * Shared by both grid adapters; each cell holds a single name TextView.
     */
    class ViewHolder {
        TextView tvName;
    }

    /**
     * Cell positions match indexes into mDemandTypes, and the type click listener stores that
     * index as mSearchType.
     */
    private class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDemandTypes.length;
        }

        @Override
        public Object getItem(int position) {
            return mDemandTypes[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_name, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.tvName.setText(mDemandTypes[position]);
            return convertView;
        }
    }

    /**
     * Returns both tab buttons to their default drawables with white text; the unapproved button
     * uses the left-shaped drawables and the approved button the right-shaped ones.
     */
    protected void resetButton() {
        mApprovedButton.setBackgroundResource(R.drawable.right_button_default_yueyun);
        mApprovedButton.setTextColor(getResources().getColor(android.R.color.white));
        mUnapprovedButton.setBackgroundResource(R.drawable.left_button_default_yueyun);
        mUnapprovedButton.setTextColor(getResources().getColor(android.R.color.white));
    }

    /**
     * Marks only the unapproved button as pressed; callers reset the other button themselves.
     */
    protected void setUnhandledButton() {
        mUnapprovedButton.setBackgroundResource(R.drawable.left_button_pressed_yueyun);
        mUnapprovedButton.setTextColor(getResources().getColor(R.color.contact_switch_text_color));
    }

    protected void setHandledButton() {
        mApprovedButton.setBackgroundResource(R.drawable.right_button_pressed_yueyun);
        mApprovedButton.setTextColor(getResources().getColor(R.color.contact_switch_text_color));
    }
    /**
     * Stores the clicked index as the type filter, re-queries, and labels the header from the
     * demand_type array at that same index; dismiss then triggers the shared dismiss listener.
     */
    private AdapterView.OnItemClickListener mOnTypeItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSearchType = position;
            YueyunClient.getEntService().queryByConditions(mDataSearch, mKeyword, getStatus(), mSearchType,
                    mSearchOrder, mSearchUserId, mEnterpriseId);
            mCurrentDataList = mDataSearch;
            mAdapter.setData(mCurrentDataList);
            tvSearchType.setText(getResources().getStringArray(R.array.demand_type)[mSearchType]);
            pwSearchType.dismiss();
        }
    };
    /**
     * Position 0 clears the submitter filter to 0; any other position is shifted by one into
     * userNames, so position 2 uses userNames.get(1) for both the id and the header label.
     */
    private AdapterView.OnItemClickListener mOnNameItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                mSearchUserId = 0;
            } else {
                mSearchUserId = userNames.get(position - 1).getUserId();
            }
            YueyunClient.getEntService().queryByConditions(mDataSearch, mKeyword, getStatus(), mSearchType,
                    mSearchOrder, mSearchUserId, mEnterpriseId);
            mCurrentDataList = mDataSearch;
            mAdapter.setData(mCurrentDataList);
            if (position == 0) {
                tvSearchName.setText(getString(R.string.no_limit));
            } else {
                tvSearchName.setText(userNames.get(position - 1).getName());
            }
            pwSearchName.dismiss();
        }
    };
    /**
     * Returns at once when isInvalid is true. Only a message with mid 19 and the function id used
     * at registration redraws the list; it does not fetch new data.
     */
    private INotifyCallBack mNotify = new INotifyCallBack() {

        @Override
        public void notifyCallBack(Object obj) {
            if (isInvalid())
                return;
            UIData uiData = (UIData) obj;
            switch (uiData.getMid()) {
                case 19:
                    if (uiData.getFuncId() == 318767616) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }

        }
    };
}
