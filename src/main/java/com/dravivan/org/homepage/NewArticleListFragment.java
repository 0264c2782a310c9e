/*
 * Shows the newest articles in a pull-to-refresh list with load-more paging, using the content
 * presenter and the adapter in article-list mode. Refresh, load-more and handRefresh all request
 * pages from the presenter. Results arrive in handleOrgArticalListCallback, which filters them
 * into mCleanData, updates mData at once, and after a short delay passes the same items to the
 * adapter. Load-more and handRefresh skip while isRefresh is set. A five-second timer clears the
 * flag and the spinners if it is still set. Clicks index mData, which is kept in the same sorted
 * order as the adapter's list.
 */
package com.dravivan.org.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.widget.DivItemDecoration;
import com.dravivan.org.R;
import com.dravivan.org.mvp.contentdetail.OrgArticleDetailActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewArticleListFragment extends BaseFragment implements ContentArticleContract.View,
        NewArticleAdapterNew.OnItemClickListener {

    /**
     * The delay, in milliseconds, between receiving a page and applying it to the adapter.
     */
    public static final long NOTIFY_WAIT_TIME = 300;


    private SuperRecyclerView recyclerView;
    private NewArticleAdapterNew mArticleAdapter1;
    private ContentArticleContract.Presenter presenter;
    private List<ContentArtical> mData = new ArrayList<>();
    /**
     * Holds the filtered items of the current callback until the delayed adapter update has copied
     * them; that update then clears it.
     */
    private List<ContentArtical>mCleanData=new ArrayList<>();
    /**
     * Set while a request is in flight and cleared by the delayed adapter update, the five-second
     * timer or handRefresh when there is no presenter.
     */
    private boolean isRefresh;
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    private OnMoreListener mOnMoreListener;
    /**
     * Created with the fragment, so its delayed posts run on that thread's looper.
     */
    Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_article_list1, container, false);
        // The presenter field is assigned only through setPresenter, so it must be set during this
        // call, before initView hands it to the adapter and initData uses it.
        new ContentArticlePresenter(this);
        if (!YueyunConfigs.isCustomization())
            showProgress("正在加载中...");
        initView(rootView);
        initEvent();
        initData();
        return rootView;
    }

    private void initData() {
        boolean isAutoRefresh=  YueyunClient.getContentService().isAutoRefresh();
        // The first load passes a timestamp of 0, the same as a pull-to-refresh. The last argument
        // comes from the content service's auto-refresh setting instead of being fixed at true.
        presenter.loadContentArticalDown(1, 0l,1,isAutoRefresh);
    }

    private void initView(View rootView) {
        recyclerView = (SuperRecyclerView) rootView.findViewById(R.id.recyclerView);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getRecyclerView().getItemAnimator();
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DivItemDecoration(2, false));
        recyclerView.getMoreProgressView().getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;

        mArticleAdapter1 = new NewArticleAdapterNew(getActivity());
        // mData is empty at this point; the adapter copies it, and later updates reach the adapter
        // only through addUpDatas and addDatas.
        mArticleAdapter1.setDatas(mData);
        mArticleAdapter1.setPersenter(presenter);
        mArticleAdapter1.setModuleType(NewArticleAdapterNew.ARTICLE_LIST_FRAGEMNT);
        recyclerView.setAdapter(mArticleAdapter1);
        mArticleAdapter1.setOnItemClickListener(this);
    }

    private void initEvent() {
        mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh does not check isRefresh, so it can start while a load-more is
                // still in flight.
                isRefresh = true;
                presenter.loadContentArticalDown(1, 0l, 1,true);
                handleListener();
            }
        };
        recyclerView.setRefreshListener(mRefreshListener);

        mOnMoreListener = new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                if (!isRefresh) {
                    isRefresh=true;
                    recyclerView.showMoreProgress();
                    // The page is requested after the native time of the last loaded item. With an
                    // empty list this is 0, the same request as a refresh.
                    presenter.loadContentArticalDown(1, getLastTimestamp(), 1,true);
                    handleListener();
                }
            }
        };

    }


    /**
     * Sets a five-second timeout after a request. If no result has cleared isRefresh by then, both
     * spinners stop and the flag is reset so load-more can ask again.
     */
    private void handleListener() {
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRefresh) {
                    recyclerView.setRefreshing(false);
                    recyclerView.setLoadingMore(false);
                    isRefresh = false;
                }
            }
        }, 5*1000);
    }


    private long getLastTimestamp() {
        long time = 0l;
        if (mData != null && !mData.isEmpty()) {
            return mData.get(mData.size() - 1).getNativeTime();
        }
        return time;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        YLog.d("LIUEMNGYUA", "onDestroyView");
        // The adapter is cut off from the presenter first, so pool lookups that are already queued
        // stop before the presenter is recycled.
        if (null != mArticleAdapter1) mArticleAdapter1.recycle();
        if (null != presenter) {
            presenter.recycle();
            // Clearing the field makes a pending handRefresh task see null and reset isRefresh
            // instead of calling a recycled presenter.
            setPresenter(null);
        }
    }

    @Override
    public void completeRefresh() {
        recyclerView.setRefreshing(false);
    }

    @Override
    public void setPresenter(ContentArticleContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleOrgArticalListCallback(ContentArticalListCallback result) {
        // The adapter count before this page; the load-more path uses it as the insert position.
        int count = mData.size();
        List<ContentArtical> newArticleEntities = result.getContents();
        for (int i = 0; i < newArticleEntities.size(); i++) {
            ContentArtical artical = newArticleEntities.get(i);
            // Items whose detail flag is 0 are dropped; only the others reach mCleanData and the
            // list.
            if(artical.getIsHasDetail()==0){

            }else {
                mCleanData.add(artical);
            }
        }
        if (result.getRefreshType() == ContentArticalListCallback.RefreshType.REFRESH_UP) {
            mData.clear();
            // A refresh replaces everything, so only the new page remains in both mData and the
            // adapter.
            mData.addAll(mCleanData);
            // mData is sorted the same way the adapter sorts, so click positions line up for a
            // refresh and for load-more.
            Collections.sort(mData);
            // mCleanData itself is handed over, not a copy. It is cleared only after the adapter
            // has copied it 300 ms later.
            handlerUpData(mCleanData);
        } else {
            mData.addAll(mCleanData);
            Collections.sort(mData);
            handlerAddDatas(count, mCleanData);
        }
    }

    /*
    *下拉刷新
    */
    private void handlerUpData(final List<ContentArtical> contents) {
        // The adapter change, the refresh spinner and the isRefresh reset all happen together 300
        // ms after the page arrived.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mArticleAdapter1.addUpDatas(contents);
                recyclerView.setRefreshing(false);
                mArticleAdapter1.notifyDataSetChanged();
                // Load-more is set up again after each refresh, because handlerAddDatas may have
                // removed it at the end of the list.
                recyclerView.setupMoreListener(mOnMoreListener, 1);
                NewArticleListFragment.this.isRefresh = false;
                mCleanData.clear();
            }
        }, NOTIFY_WAIT_TIME);

    }

    /*
    * 上拉加载更多
    */
    private void handlerAddDatas(final int index, final List<ContentArtical> infoEntities) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mArticleAdapter1.addDatas(infoEntities);
                recyclerView.setLoadingMore(false);
                // The insert is reported at the old end of the list, covering as many rows as
                // arrived.
                mArticleAdapter1.notifyItemRangeInserted(index, infoEntities.size());
                // A page of fewer than 3 items is taken as the end of the list. For example, 2 new
                // items remove load-more until the next refresh sets it up again.
                if (infoEntities.size() < 3) {
                    recyclerView.removeMoreListener();
                } else {
                    recyclerView.setupMoreListener(mOnMoreListener, 1);
                }
                NewArticleListFragment.this.isRefresh = false;
                mCleanData.clear();
            }
        }, NOTIFY_WAIT_TIME);

    }


    @Override
    public void handleContentNextCallback(ContentArticalListCallback result) {

    }

    @Override
    public void showError(int errNo) {
    }

    /*
    * 处理机构变更
    */
    @Override
    public void handleOrgChange(OrgChangeNotify changeNotify) {
        // Rebinding every row re-runs the presenter lookups for the name and time, so changed
        // organisation names appear.
        mArticleAdapter1.notifyItemRangeChanged(0, mData.size());
    }


    @Override
    public void onClick(int position) {
        ContentArtical artical = mData.get(position);
        // The organisation can be null, in which case the detail screen gets empty strings for its
        // logo and name.
        OrgEntity org = YueyunClient.getOrgService().getOrgDetailAutoReq(artical.getOrgID());
        // The checks run in order: a next-content-list item opens that list, a stuck item opens
        // the detail with two extra flags, and any other item is first written to browse history.
        if(artical.getNextContentList()==1){
            NextContentListActivity.actionLuanch(getActivity() ,artical.getContentId());
        }else if(artical.getStickType()==1){
            OrgArticleDetailActivity.actionLuanch(getActivity(), artical.getContentId(),
                    artical.getTitle(), org == null ? "" : org.getLogoId(),
                    artical.getUrl(), org == null ? "" : org.getOrgName(),
                    artical.getOrgID(),false,true);
        }else{
            presenter.insertBrowHistory(artical);
            OrgArticleDetailActivity.actionLuanch(getActivity(), artical.getContentId(),
                    artical.getTitle(), org == null ? "" : org.getLogoId(),
                    artical.getUrl(),org == null ? "" : org.getOrgName(),artical.getOrgID());
        }


    }

    public void handRefresh(){
        // A manual refresh starts only when none is in flight and the fragment is visible to the
        // user. The spinner shows at once, and the request follows one second later.
        if(!isRefresh&&getUserVisibleHint()){
            recyclerView.setRefreshing(true);
            isRefresh=true;
            HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (presenter == null) {
                        isRefresh = false;
                        return;
                    }
                    presenter.loadContentArticalDown(1, 0l, 1,true);
                }
            },1000);

        }
    }
}
