/*
 * Shows a paged article list with pull-to-refresh and load-more, optionally topped by a banner
 * header. onCreateView builds the presenter, which registers itself through setPresenter, then
 * requests the first page; results come back through handleProductDataCallback, which applies them
 * to mData after a 300 ms delay posted on the fragment's Handler. The isRefresh flag is shared by
 * the refresh listener, the load-more listener and the delayed runnables. In customization mode
 * the list is wrapped by AddCustomHeadViewAdapter, hotspot articles from each refresh are moved
 * into the banner, and banner or header clicks open detail or protocol pages.
 */
package com.dravivan.org.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.commonlibs.adapter.CustomizationSelectSchoolAdapter;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.widget.DivItemDecoration;
import com.dravivan.org.R;
import com.dravivan.org.mvp.contentdetail.OrgArticleDetailActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArticalListCallback;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomModuleFragment extends BaseFragment implements CustomModuleContract.View, NewArticleAdapterNew.OnItemClickListener, AddCustomHeadViewAdapter.OnCustomClick {
    private SuperRecyclerView mRecyclerView;
    private CustomModuleContract.Presenter mPresenter;
    /**
     * Set by both listeners before a request and cleared once its result has been applied.
     */
    private boolean isRefresh = false;
    private NewArticleAdapterNew mArticleAdapter1;
    /**
     * Rows shown in the list, kept sorted; click positions from the article adapter are used as
     * indexes into it.
     */
    private ArrayList<ContentArtical> mData = new ArrayList<>();
    private OnMoreListener mOnMoreListener;
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    /**
     * Delay in milliseconds before a received page is applied to the list.
     */
    private static final long NOTIFY_WAIT_TIME = 300;
    private Handler handler = new Handler();
    /**
     * Every article received since the last refresh, including hotspot ones moved into the banner;
     * the next-page timestamp comes from its last entry.
     */
    private ArrayList<ContentArtical> mContentArticals = new ArrayList<>();
    /**
     * Hotspot articles from the latest refresh, in the same order as the banner images and titles,
     * so a banner position indexes straight into it.
     */
    private ArrayList<ContentArtical> mHeadList = new ArrayList<>();
    private AddCustomHeadViewAdapter mAddCustomHeadViewAdapter;
    //定制
    private CustomizationSelectSchoolAdapter mSelectSchoolAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_custom_module, null);
        // The presenter's constructor calls setPresenter, so mPresenter is set from here on;
        // initEvent must also run before any result is applied, because the delayed runnables pass
        // mOnMoreListener to setupMoreListener.
        new CustomModulePresenter(this);
        initview(rootView);
        initEvent();
        // First page request: timestamp 0, with the refresh flag supplied by getCustomModuleReq.
        mPresenter.getProductData(0, mPresenter.getCustomModuleReq());
        return rootView;
    }

    private void initview(View rootView) {
        mRecyclerView = (SuperRecyclerView) rootView.findViewById(R.id.recyclerView);
        ((SimpleItemAnimator) mRecyclerView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DivItemDecoration(2, false));
        // -1 is MATCH_PARENT, so the load-more progress view spans the full width.
        mRecyclerView.getMoreProgressView().getLayoutParams().width = -1;
        mArticleAdapter1 = new NewArticleAdapterNew(getActivity());
        // The header adapter wraps the article adapter; which of the two the recycler uses depends
        // on the customization check below.
        mAddCustomHeadViewAdapter = new AddCustomHeadViewAdapter(mArticleAdapter1, getActivity());
        mArticleAdapter1.setDatas(mData);
        mArticleAdapter1.setModuleType(NewArticleAdapterNew.CUSTOM_MODULE_FRAGEMNT);
        if (YueyunConfigs.isCustomization()) {
            mRecyclerView.setAdapter(mAddCustomHeadViewAdapter);
            // Must follow setAdapter, because setHeaderView reads the adapter back from the
            // recycler.
            setHeaderView(mRecyclerView, new CustomHeader(getActivity()));
            mAddCustomHeadViewAdapter.setOnCustomClick(this);
        } else {
            mRecyclerView.setAdapter(mArticleAdapter1);
        }
        mArticleAdapter1.setOnItemClickListener(this);

    }

    /**
     * Adds headerView only when the recycler's adapter is an AddCustomHeadViewAdapter with no
     * header yet, so a repeated call cannot stack a second header; with no adapter or a plain
     * adapter it does nothing.
     */
    public void setHeaderView(SuperRecyclerView mRecyclerView, View headerView) {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null)
            return;
        if (adapter instanceof AddCustomHeadViewAdapter) {
            AddCustomHeadViewAdapter headerViewAdapter = (AddCustomHeadViewAdapter) adapter;
            if (headerViewAdapter.getHeaderViewsCount() == 0) {
                headerViewAdapter.addHeaderView(headerView);
            }
        } else {
            return;
        }
    }

    private void initEvent() {
        // Pull-to-refresh always asks for the newest page (timestamp 0, refresh true), whatever
        // isRefresh holds.
        mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                mPresenter.getProductData(0, true);
            }
        };
        mRecyclerView.setRefreshListener(mRefreshListener);

        mOnMoreListener = new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisibleItem) {
                // isRefresh is the only guard against overlapping page requests; it is cleared
                // inside the delayed handlers and after an empty or failed refresh.
                if (!isRefresh) {
                    isRefresh = true;
                    mRecyclerView.showMoreProgress();
                    // Passes the publish time of the last received article as the paging key.
                    mPresenter.getProductData(getLastTimestamp(), false);
                }
            }
        };
    }

    /**
     * Returns 0 when nothing has been received, the same key a refresh uses; otherwise the publish
     * time of the last entry in mContentArticals, e.g. 1500 if the last of three received items
     * was published at 1500.
     */
    private long getLastTimestamp() {
        if (mContentArticals == null || mContentArticals.isEmpty()) {
            return 0;
        }
        return mContentArticals.get(mContentArticals.size() - 1).getContentPubTime();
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

    @Override
    public void handleProductDataCallback(ContentArticalListCallback callback) {
        // Captured before any list change, so it is the row count at the moment the response
        // arrived.
        int startIndex = mData.size();
        List<ContentArtical> list = callback.getContents();
        ContentArticalListCallback.RefreshType type = callback.getRefreshType();
        // An empty list or a nonzero error code counts as no data; the presenter has already shown
        // the error toast for the code.
        if (list == null || list.size() == 0 || callback.getErrorCode() != 0) {
            if (type == ContentArticalListCallback.RefreshType.REFRESH_UP) {
                // Clears isRefresh so onMoreAsked is not blocked after an empty or failed
                // refresh.
                mRecyclerView.setRefreshing(false);
                isRefresh = false;
            } else {
                // For an empty or failed page, load-more stops and its listener is removed, so no
                // further page is asked for until a later refresh of at least five items re-arms
                // it in handlerUpData.
                mRecyclerView.setLoadingMore(false);
                mArticleAdapter1.notifyDataSetChanged();
                mRecyclerView.removeMoreListener();
            }
            return;
        }
        if (type == ContentArticalListCallback.RefreshType.REFRESH_UP) {
            // A refresh replaces the received set while a page only appends to it, which moves the
            // timestamp used for the next page.
            mContentArticals.clear();
            mContentArticals.addAll(list);
            if (YueyunConfigs.isCustomization()) {
                // Removes hotspot items from list in place, so the rows later built from list in
                // handlerUpData leave them out and they appear only in the banner.
                initHeadData(list);
            }
            handlerUpData(list);
        } else {
            mContentArticals.addAll(list);
            handlerNextData(startIndex, list);
        }
    }

    @Override
    public void handleFeaturedAlumniDataCallback(ContentArticalListCallback callback) {

    }

    /**
     * Collects articles with getIsHotspot() == 1 into mHeadList, builds parallel image URLs (photo
     * prefix plus logo) and titles for the banner, then strips those articles from the caller's
     * list using equals. Example: of four items where the second and fourth are hotspot, the
     * banner gets two entries and list keeps the first and third.
     */
    private void initHeadData(List<ContentArtical> list) {
        mHeadList.clear();
        for (int i = 0; i < list.size(); i++) {
            ContentArtical contentArtical = list.get(i);
            if (contentArtical.getIsHotspot() == 1) {
                mHeadList.add(contentArtical);
            }
        }
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < mHeadList.size(); i++) {
            ContentArtical contentArtical = mHeadList.get(i);
            images.add(OkHttpUtils.getPhotoUrlZoom + contentArtical.getLogo());
            titles.add(contentArtical.getTitle());
        }
        mAddCustomHeadViewAdapter.setHeadList(images, titles);
        list.removeAll(mHeadList);
    }

    private void handlerNextData(final int startIndex, final List<ContentArtical> list) {
        // The runnable runs on the thread that created the fragment's Handler after the 300 ms
        // delay, so all list changes happen there.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mData.addAll(list);
                // Sorting uses ContentArtical's natural order, so appended items may land among
                // existing rows.
                Collections.sort(mData);
                mArticleAdapter1.addDatas(list);
                mRecyclerView.setLoadingMore(false);
                if (YueyunConfigs.isCustomization()) {
                    mAddCustomHeadViewAdapter.notifyDataSetChanged();
                } else {
                    // The sort may move existing rows, so the whole list is notified.
                    mArticleAdapter1.notifyDataSetChanged();
                }
                // Fewer than five items is taken as the last page and load-more is removed;
                // otherwise it is re-armed with a threshold of 1. Example: a page of 3 ends
                // paging, a page of 5 keeps it.
                if (list.size() < 5) {
                    mRecyclerView.removeMoreListener();
                } else {
                    mRecyclerView.setupMoreListener(mOnMoreListener, 1);
                }
                // Cleared only after the rows are applied, so a load-more asked for during the
                // delay is ignored.
                isRefresh = false;
            }
        }, NOTIFY_WAIT_TIME);
    }

    private void handlerUpData(final List<ContentArtical> list) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A refresh replaces all rows with the new list, sorted; in customization mode its
                // hotspot items were already removed.
                mData.clear();
                mData.addAll(list);
                Collections.sort(mData);
                mArticleAdapter1.addUpDatas(list);
                mRecyclerView.setRefreshing(false);
                if (YueyunConfigs.isCustomization()) {
                    mAddCustomHeadViewAdapter.notifyDataSetChanged();
                } else {
                    mArticleAdapter1.notifyDataSetChanged();
                }
                if (list.size() < 5) {
                    mRecyclerView.removeMoreListener();
                } else {
                    mRecyclerView.setupMoreListener(mOnMoreListener, 1);
                }
                isRefresh = false;
            }
        }, NOTIFY_WAIT_TIME);
    }


    @Override
    public void onClick(int pos) {
        // pos from the article adapter is used as an index into mData.
        ContentArtical contentArtical = mData.get(pos);
        // In area-customization mode the detail URL gets schId and schName query parameters, e.g.
        // a URL ending in ?id=1 with school 7 becomes ?id=1&schId=7&schName=<name>, and the school
        // name and id are passed too; otherwise the organisation id is passed with an empty school
        // name.
        if (YueyunConfigs.isAreaCustomization()) {
            OrgArticleDetailActivity.actionLuanch(getActivity(),
                    contentArtical.getContentId(),
                    contentArtical.getTitle(),
                    contentArtical.getLogo(),
                    contentArtical.getUrl() + "&schId=" + contentArtical.getSchoolID() + "&schName=" + contentArtical.getSchoolName(),
                    contentArtical.getSchoolName(),
                    "" + contentArtical.getSchoolID(),
                    true, false);
        } else {
            OrgArticleDetailActivity.actionLuanch(getActivity(),
                    contentArtical.getContentId(),
                    contentArtical.getTitle(),
                    contentArtical.getLogo(),
                    contentArtical.getUrl(),
                    "",
                    contentArtical.getOrgID(),
                    false, false);
        }
    }

    @Override
    public void onBannerClick(int pos) {
        // Banner positions follow mHeadList's order, which initHeadData set together with the
        // images and titles.
        ContentArtical contentArtical = mHeadList.get(pos);
        OrgArticleDetailActivity.actionLuanch(getActivity(),
                contentArtical.getContentId(),
                contentArtical.getTitle(),
                contentArtical.getLogo(),
                contentArtical.getUrl(),
                "",
                contentArtical.getOrgID(),
                false, false);
    }

    /**
     * Handles the class-info-flow response from onCustomClick: the presenter parses it into a code
     * and a string, and only code 200 opens UserProtocolActivity by class name with an empty title
     * and that string as the URL.
     */
    private OkHttpUtils.ResultCallback<String> mResultCallbackTwo = new OkHttpUtils.ResultCallback<String>() {
        @Override
        public void onSuccess(String response) {
            Pair<Integer, String> pair = mPresenter.paresClassInfoFlowString(response.toString());
            if (pair.first == 200) {
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", "");
                bundle.putString("URL", pair.second);
                ActivityRouter.jump(getActivity(), "com.dravivan.org.UserProtocolActivity", bundle);
            }

        }

        @Override
        public void onFailure(Exception e) {

        }
    };

    @Override
    public void onCustomClick(int pos) {
        // Request URL is the class-info-flow base, the product id and the clicked position, e.g.
        // pos 2 ends with &use=2; the reply goes to mResultCallbackTwo.
        String url = OkHttpUtils.getClassInfoFlowURL + YueyunConfigs.PRODUCT_ID + "&use=" + pos;
        OkHttpUtils.get(url, mResultCallbackTwo);
    }

}
