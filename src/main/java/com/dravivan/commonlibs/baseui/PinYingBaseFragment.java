/*
 * Hosts a pull-to-refresh list grouped by pinyin initial, with an AssortView letter index beside
 * it, a large letter overlay and a placeholder shown when there is no data. onCreateView wires the
 * views and leaves refreshing off. The caller must then give an adapter through setPinyingAdapter
 * before calling setData or isEmpty, or touching a letter, since all three use mPinyingAdapter.
 * Touching a letter scrolls to that letter's first entry, and item clicks reach the caller with
 * header rows subtracted. enableRefresh and endRefresh turn on pull-down refreshing and close it.
 */
package com.dravivan.commonlibs.baseui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.widget.AssortView;
import com.dravivan.sdklib.yueyunsdk.friend.entities.HavePinEntry;

import java.util.List;

public class PinYingBaseFragment extends BaseFragment {

    protected static final String TAG = "PinYingBaseFragment";

    protected TextView tvTip;
    private LinearLayout mLl_null;
    public AssortView assortView;
    private TextView dialog;
    public PullToRefreshListView eListView;
    protected GroupListStyleAdapter mPinyingAdapter;

    private RelativeLayout dataList;

    private AssortView.OnTouchAssortListener mOnTouchAssortListener = new AssortView.OnTouchAssortListener() {
        @Override
        public void onTouchAssortListener(String str) {
            dialog.setVisibility(View.VISIBLE);
            // The overlay shows only the first character, upper-cased, so str must not be empty.
            dialog.setText(String.valueOf(str.toUpperCase().charAt(0)));//设置选着的字名
            // The letter is mapped to its section key and then to a data index; -1 means the
            // letter has no entries, and the list stays where it is.
            int positionForSection = mPinyingAdapter.getDataIndexByPYIndex(mPinyingAdapter.indexOfKey(str.charAt(0)));
            if (positionForSection != -1) {
                // ListView positions count header rows, so they are added back; data index 4 with
                // one header selects position 5.
                eListView.getRefreshableView().setSelection(positionForSection + eListView.getRefreshableView().getHeaderViewsCount());
            }
        }

        @Override
        public void onTouchAssortUP() {
            // The overlay hides when the finger lifts from the index.
            dialog.setVisibility(View.GONE);
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (onItemClickListener != null) {
                // The list position is shifted down by the header count before reaching the caller's
                // listener, to step past the pull-to-refresh row and any headers added through
                // addHeaderView that sit ahead of the data.
                onItemClickListener.onItemClick(parent, view, position - eListView.getRefreshableView().getHeaderViewsCount(), id);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pinying_list, container, false);
        assortView = (AssortView) view.findViewById(R.id.assort);
        tvTip = (TextView) view.findViewById(R.id.tv_tip);
        mLl_null = (LinearLayout) view.findViewById(R.id.ll_null);
        dialog = (TextView) view.findViewById(R.id.dialog);
        // The cast assumes the overlay's parent is a RelativeLayout; the overlay is sized 80 dp
        // square with 60 sp text.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialog.getLayoutParams();
        layoutParams.width = dp2px(80);
        layoutParams.height = dp2px(80);
        dialog.setTextSize(60);
        view.findViewById(R.id.root_view).setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        dataList = (RelativeLayout) view.findViewById(R.id.data_list);
        eListView = (PullToRefreshListView) view.findViewById(R.id.list);
        // Refreshing stays off until enableRefresh turns it on.
        eListView.setMode(PullToRefreshBase.Mode.DISABLED);//默认不可刷新
        eListView.setShowIndicator(false);
        assortView.setOnTouchAssortListener(mOnTouchAssortListener);
        return view;
    }

    public void hideAssortView() {
        if (assortView != null)
            assortView.setVisibility(View.GONE);
    }

    public void setEmptyView(View emptyView) {
        eListView.setEmptyView(emptyView);
    }

    /**
     * labels must hold at least three entries in the order pull, release, refreshing, or indexing
     * throws.
     */
    public void enableRefresh(String[] labels, PullToRefreshBase.OnRefreshListener<ListView> listener) {
        eListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        eListView.getLoadingLayoutProxy().setPullLabel(labels[0]);
        eListView.getLoadingLayoutProxy().setReleaseLabel(labels[1]);
        eListView.getLoadingLayoutProxy().setRefreshingLabel(labels[2]);
        eListView.setOnRefreshListener(listener);
    }

    public void endRefresh() {
        // Call once a refresh has finished so the header leaves its refreshing state.
        eListView.onRefreshComplete();
    }

    public void setTipText(int resId) {
        tvTip.setText(resId);
    }

    public void setTipVisibility(int visible) {
        tvTip.setVisibility(visible);
    }

    public void setDataListVisibility(int visibility) {
        dataList.setVisibility(visibility);
    }

    public GroupListStyleAdapter getPinyingAdapter() {
        return mPinyingAdapter;
    }

    /**
     * Empty data shows the placeholder but leaves dataList visibility as it was; non-empty data
     * shows the list and hides the placeholder.
     */
    public void setData(List<? extends HavePinEntry> data) {
        mPinyingAdapter.setData(data);
        mPinyingAdapter.notifyDataSetChanged();
        if (mPinyingAdapter.getCount() == 0) {
            mLl_null.setVisibility(View.VISIBLE);
        } else {
            dataList.setVisibility(View.VISIBLE);
            mLl_null.setVisibility(View.GONE);
        }
    }

    public void setPinyingAdapter(GroupListStyleAdapter pinyingAdapter) {
        this.mPinyingAdapter = pinyingAdapter;
        // eListView is assigned in onCreateView, so this works only after the view is created.
        eListView.setAdapter(mPinyingAdapter);
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // The wrapper is installed rather than the caller's listener, so every click goes through
        // the header offset.
        eListView.getRefreshableView().setOnItemClickListener(mOnItemClickListener);
    }

    public void addHeaderView(View view) {
        eListView.getRefreshableView().addHeaderView(view);
    }

    public PullToRefreshListView getListView() {
        return eListView;
    }

    /**
     * Relies on setPinyingAdapter having been called.
     */
    public boolean isEmpty() {
        return (mPinyingAdapter.getCount() == 0);
    }
}
