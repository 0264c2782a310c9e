/*
 * Shows the featured-alumni articles as a paged list with pull-to-refresh and load-more. It
 * creates a CustomModulePresenter that registers itself, requests the first page with timestamp 0,
 * and receives replies through handleFeaturedAlumniDataCallback, which applies them to mData after
 * a 300 ms delay. The isRefresh flag keeps load-more from overlapping a request in flight, and a
 * page of fewer than ten items ends paging.
 */
package com.dravivan.org.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.widget.DivItemDecoration;
import com.dravivan.org.R;
import com.dravivan.org.mvp.contentdetail.OrgArticleDetailActivity;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArticalListCallback;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FeaturedAlumniFragment extends BaseFragment implements NewArticleAdapterNew.OnItemClickListener, CustomModuleContract.View {
    private SuperRecyclerView mRecyclerView;
    private CustomModuleContract.Presenter mPresenter;
    private NewArticleAdapterNew mArticleAdapter1;
    private ArrayList<ContentArtical> mData = new ArrayList<>();
    private OnMoreListener mOnMoreListener;
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    private static final long NOTIFY_WAIT_TIME = 300;
    private Handler handler = new Handler();
    /**
     * True while a request is in flight; cleared once a reply is applied or found empty.
     */
    private boolean isRefresh = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fetured_alumni, null);
        new CustomModulePresenter(this);
        initview(rootView);
        initEvent();
        // The first request uses the refresh flag from getFeaturedAlumniReq.
        mPresenter.getFeaturedAlumniData(0, mPresenter.getFeaturedAlumniReq());
        return rootView;
    }

    private void initview(View rootView) {
        mRecyclerView = (SuperRecyclerView) rootView.findViewById(R.id.recyclerView);
        ((SimpleItemAnimator) mRecyclerView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DivItemDecoration(2, false));
        mRecyclerView.getMoreProgressView().getLayoutParams().width = -1;
        mArticleAdapter1 = new NewArticleAdapterNew(getActivity());
        mArticleAdapter1.setDatas(mData);
        mArticleAdapter1.setModuleType(NewArticleAdapterNew.FEATURED_ALIMNI_FRAGEMNT);
        mRecyclerView.setAdapter(mArticleAdapter1);
        mArticleAdapter1.setOnItemClickListener(this);
    }

    @Override
    public void onClick(int pos) {
        // pos from the adapter indexes mData; the detail page gets the organisation id and an
        // empty school name.
        ContentArtical contentArtical = mData.get(pos);
        OrgArticleDetailActivity.actionLuanch(getActivity(),
                contentArtical.getContentId(),
                contentArtical.getTitle(),
                contentArtical.getLogo(),
                contentArtical.getUrl(),
                "",
                contentArtical.getOrgID(),
                false, false);
    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void setPresenter(CustomModuleContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void completeRefresh() {

    }

    /**
     * Empty because this fragment only calls getFeaturedAlumniData, so product replies never reach
     * it.
     */
    @Override
    public void handleProductDataCallback(ContentArticalListCallback callback) {

    }

    @Override
    public void handleFeaturedAlumniDataCallback(ContentArticalListCallback callback) {
        int startIndex = mData.size();
        List<ContentArtical> list = callback.getContents();
        ContentArticalListCallback.RefreshType type = callback.getRefreshType();
        // Both empty-reply branches clear isRefresh, so a later load-more or refresh is not
        // blocked; a load-more that returns nothing also removes the listener, which ends paging.
        if (list == null || list.size() == 0) {
            if (type == ContentArticalListCallback.RefreshType.REFRESH_UP) {
                mRecyclerView.setRefreshing(false);
            } else {
                mRecyclerView.setLoadingMore(false);
                mArticleAdapter1.notifyDataSetChanged();
                mRecyclerView.removeMoreListener();
            }
            isRefresh = false;
            return;
        }
        if (type == ContentArticalListCallback.RefreshType.REFRESH_UP) {
            handlerUpData(list);
        } else {
            handlerNextData(startIndex, list);
        }
    }

    /**
     * Appends without sorting, so the new rows sit at the end and notifyItemRangeInserted can name
     * them exactly: with 10 rows and a page of 10, rows 10 to 19 are inserted.
     */
    private void handlerNextData(final int startIndex, final List<ContentArtical> list) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mData.addAll(list);
                mArticleAdapter1.addDatas(list);
                mRecyclerView.setLoadingMore(false);
                mArticleAdapter1.notifyItemRangeInserted(startIndex, list.size());
                // Ten is the page-size threshold here: a shorter page is treated as the last.
                if (list.size() < 10) {
                    mRecyclerView.removeMoreListener();
                } else {
                    mRecyclerView.setupMoreListener(mOnMoreListener, 1);
                }
                isRefresh = false;
            }
        }, NOTIFY_WAIT_TIME);
    }

    /**
     * A refresh replaces every row, so the whole list is notified.
     */
    private void handlerUpData(final List<ContentArtical> list) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mData.clear();
                mData.addAll(list);
                mArticleAdapter1.addUpDatas(list);
                mRecyclerView.setRefreshing(false);
                mArticleAdapter1.notifyDataSetChanged();
                if (list.size() < 10) {
                    mRecyclerView.removeMoreListener();
                } else {
                    mRecyclerView.setupMoreListener(mOnMoreListener, 1);
                }
                isRefresh = false;
            }
        }, NOTIFY_WAIT_TIME);
    }

    private void initEvent() {
        mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Refresh always restarts at timestamp 0.
                mPresenter.getFeaturedAlumniData(0, true);
            }
        };
        mRecyclerView.setRefreshListener(mRefreshListener);

        mOnMoreListener = new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisibleItem) {
                if (!isRefresh) {
                    isRefresh = true;
                    mRecyclerView.showMoreProgress();
                    mPresenter.getFeaturedAlumniData(getLastTimestamp(), false);
                }
            }
        };
    }

    /**
     * The paging key is the publish time of the last shown row, or 0 when the list is empty, the
     * same value a refresh sends.
     */
    private long getLastTimestamp() {
        if (mData == null || mData.isEmpty()) {
            return 0;
        }
        return mData.get(mData.size() - 1).getContentPubTime();
    }
}
