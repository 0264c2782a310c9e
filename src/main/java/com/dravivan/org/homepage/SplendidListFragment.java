/*
 * Shows a pull-up-to-load list of articles read through the org service, with the first page taken
 * from local cache. onCreateView registers a recommend callback with the content service, builds
 * the list and adapter, and then fills mData. That callback later reloads the first page, and
 * onDestroyView unregisters it. Paging uses the publish time of the last loaded article as its
 * cursor. Tapping a row records browse history before opening the article detail screen.
 */
package com.dravivan.org.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.org.R;
import com.dravivan.org.mvp.contentdetail.OrgArticleDetailActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;

import java.util.ArrayList;
import java.util.List;

public class SplendidListFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private PullToRefreshListView mPullToRefreshListView;

    /**
     * Handed to the adapter when it is built and changed only in place, and every change is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<ContentArtical> mData = new ArrayList<>();

    private NewArticleAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splendid_list, null);
        YueyunClient.getContentService().registRecommend(myHotRedNotifyCallBack);
        // initView must run before initData, because initData calls notifyDataSetChanged on
        // mAdapter, which initView creates.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        // Cleared first so a reload from the recommend callback replaces the list rather than
        // appending a second copy of the first page.
        mData.clear();
        // 获取本地缓存内容信息
        List<ContentArtical> orgSubContentEntities = YueyunClient.getOrgService().loadContentArticalListDown(0);
        mData.addAll(orgSubContentEntities);
        mAdapter.notifyDataSetChanged();
    }

    private void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list);
        mPullToRefreshListView.setOnRefreshListener(this);
        // Only pulling from the end is enabled, so the empty onPullDownToRefresh is not reached by
        // a pull gesture.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mAdapter = new NewArticleAdapter(mData, getActivity());
        ListView listView = mPullToRefreshListView.getRefreshableView();
        listView.setAdapter(mAdapter);
        mAdapter.setType(3);
        mAdapter.notifyDataSetChanged();
        listView.setEmptyView(view.findViewById(R.id.ll_no_content));
        listView.setOnItemClickListener(this);
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 加载下页数据
        List<ContentArtical> orgSubContentEntities = YueyunClient.getOrgService().loadContentArticalListDown(getLastTimestamp());
        // The next page is appended after the existing rows; when the list is empty the cursor is
        // 0 and the first page is requested again.
        mData.addAll(orgSubContentEntities);
        mAdapter.notifyDataSetChanged();
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view's position counts the header row added by the pull-to-refresh list, so one
        // is subtracted to index mData: position 1 maps to mData index 0.
        ContentArtical contentArtical = mData.get(position-1);
        YueyunClient.getOrgService().addBrowHistory(contentArtical.getContentId(), contentArtical.getPubTime());
        OrgArticleDetailActivity.actionLuanch(getActivity(),contentArtical.getContentId(), contentArtical.getTitle(),
                contentArtical.getLogo(), contentArtical.getUrl(), "", contentArtical.getOrgID(), false, true);
    }

    private long getLastTimestamp() {
        if (mData == null || mData.isEmpty()) {
            return 0;
        }
        ContentArtical contentArtical = mData.get(mData.size()-1);
        return contentArtical.getPubTime();
    }

    /**
     * Kept in a field so the instance passed to registRecommend is the same one later passed to
     * unRegistRecommend.
     */
    private INotifyCallBack myHotRedNotifyCallBack = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object o) {
            initData();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        YueyunClient.getContentService().unRegistRecommend(myHotRedNotifyCallBack);
    }
}
