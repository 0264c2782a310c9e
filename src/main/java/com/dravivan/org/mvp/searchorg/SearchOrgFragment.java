/*
 * Runs the organisation search page. On creation it shows recommended organisations in a grid, and
 * a keyword search replaces that section with a pull-to-refresh list of matches. Requests go
 * through the presenter, whose replies come back through handleGetRecommondOrgs, handleOrgSearch,
 * completeRefresh and showError. currentPage and mList hold the paging state: a new search resets
 * both, each pull-up asks for the next page, and results are appended. Disband notices remove the
 * affected org from the result list.
 */
package com.dravivan.org.mvp.searchorg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.widget.SearchModule;
import com.dravivan.org.R;
import com.dravivan.org.homepage.RecommendOrgAdapter;
import com.dravivan.org.mvp.orgdetail.OrgDetailActivity;
import com.dravivan.org.mvp.orgdetail.OrgNewDetailActivity;
import com.dravivan.org.search.SearchRssActivity;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索机构
 */
public class SearchOrgFragment extends BaseFragment implements SearchOrgContract.View {

    private static final String TAG = SearchOrgFragment.class.getSimpleName();

    private SearchModule mSearchContainer;
    private View mRootView;
    private SearchOrgContract.Presenter presenter;//处理表现

    private GridView mGdHot; // 最近推荐
    private LinearLayout mLlHot;

    /**
     * Backing list of the recommendation grid. Replies are appended here, and the grid's click
     * handler reads positions from it.
     */
    private List<OrgEntity> mOrgList = new ArrayList<OrgEntity>();
    private RecommendOrgAdapter mAdapter; // 最近推荐adapter

    private PullToRefreshListView eListView;
    SearchOrgListAdapter adapter;
    String strKeyWord;
    /**
     * Search results gathered across pages. Each new search clears it, and disband notices remove
     * entries from it.
     */
    List<OrgEntity> mList = new ArrayList<OrgEntity>();
    /**
     * Last page requested: 1 for a fresh search, then 2, 3 and so on as pull-up loads more.
     */
    private int currentPage = 0;
    PullToRefreshBase.OnRefreshListener2 pullListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            showProgress(getString(R.string.querying));
            // The page is incremented before the request, so pull-up fetches the page after the
            // last one requested, with the same keyword.
            presenter.searchOrgByName(strKeyWord, ++currentPage);
        }
    };

    // 搜索框事件
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            switch (i) {
                case EditorInfo.IME_ACTION_SEARCH:
                    searchImpl();

                    return true;

                default:
                    break;
            }

            return false;
        }
    };

    // 搜索框单击事件
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The search button starts a new search from page one. Any other view wired to this
            // listener closes the host activity.
            if (view.getId() == R.id.tv_search) {
                currentPage = 1;
                searchImpl();
            } else {
                getActivity().finish();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.search_org_front_page_fragment, container, false);
        // initViews must run first because the recommendation reply fills mLlHot and mAdapter.
        // showRecommand then calls presenter, which is assigned only through setPresenter, so it
        // must already be set by the presenter's construction.
        initViews(mRootView);
        //创建Presenter
        new SearchOrgPresenter(this);
        //开始处理业务
        showRecommand();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // The presenter is recycled and the reference cleared before the superclass teardown.
        if (presenter != null) {
            presenter.recycle();
            setPresenter(null);
        }
        super.onDestroy();
    }

    private void initViews(View root) {

        // 搜索框布局
        mSearchContainer = new SearchModule(root.findViewById(R.id.search_container));
        mSearchContainer.setEditHintText("请输入你想搜的微学堂");
        mSearchContainer.setEvent(mOnClickListener);

        eListView = (PullToRefreshListView) root.findViewById(R.id.msg_list_view);
        adapter = new SearchOrgListAdapter(getActivity(), eListView.getRefreshableView());

        // 最近推荐布局
        mLlHot = (LinearLayout) root.findViewById(R.id.ll_hot);
        mGdHot = (GridView) root.findViewById(R.id.gd_hot);

        eListView.setAdapter(adapter);

        eListView.setShowIndicator(false);
        eListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts one row ahead of the adapter, so one is subtracted. Indexes
                // below the title count are fixed shortcut rows, and the rest are orgs: with a
                // title count of 4, position 6 gives realPos 5 and org index 1.
                int realPos = position - 1;
                if (realPos < adapter.getTitleCount()) {
                    if (realPos == 0)//与我联系人
                    {
                        ActivityRouter.jump(getActivity(), "com.dravivan.im.chat.search.SearchActivity");
                    } else if (realPos == 1)//订阅
                    {
                        //搜索订阅
                        SearchRssActivity.actionLuanch(getActivity());
                    } else if (realPos == 2) {
                        ActivityRouter.jump(getActivity(), "com.dravivan.im.contact.addfriend.AddFriendActivity");
                    } else if (realPos == 3) {
                        //搜索机构
                        SearchOrgActivity.actionLuanch(getActivity());
                    }
                    return;
                }
                OrgEntity item = (OrgEntity) adapter.getItem(realPos - adapter.getTitleCount());
                if (ProductConfig.isZijin()) {
                    OrgNewDetailActivity.actionLuanch(getActivity(), item.getOrgId());
                } else {
                    OrgDetailActivity.actionLuanch(getActivity(), item.getOrgId());
                }
            }
        });
        eListView.setOnRefreshListener(pullListener);


        // 最近推荐
        mAdapter = new RecommendOrgAdapter(getActivity());
        mAdapter.setData(mOrgList);
        mGdHot.setAdapter(mAdapter);
        mGdHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index straight into mOrgList, the list handed to mAdapter.
                OrgEntity org = mOrgList.get(position);
                //查看其他机构
                OrgDetailActivity.actionLuanch(getActivity(), org.getOrgId());
            }
        });
    }

    private void showRecommand() {
        presenter.reqGetRecommendOrg();
    }

    protected void searchImpl() {
        eListView.setVisibility(View.VISIBLE);
        mLlHot.setVisibility(View.GONE);
        currentPage = 1;
        //清空重置
        eListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mList.clear();
        // A fresh adapter over the cleared list is installed before the keyword check, so even a
        // rejected keyword leaves an empty result list showing in place of the recommendations.
        adapter = new SearchOrgListAdapter(getActivity(), eListView.getRefreshableView());
        adapter.setData(mList);
        eListView.setAdapter(adapter);
        strKeyWord = mSearchContainer.getEditText();
        // An empty keyword, or one shorter than two characters, is rejected with a toast, and no
        // request is sent.
        if (TextUtils.isEmpty(strKeyWord) || strKeyWord.length() < 2) {
            Toast.makeText(getActivity(), R.string.search_key_error, Toast.LENGTH_LONG).show();
            return;
        }
        hideSoftKeyboard();
        showProgress(getString(R.string.querying));
        presenter.searchOrgByName(strKeyWord, currentPage);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showError(int errCode) {
        showErrorToast(errCode);
    }

    @Override
    public void completeRefresh() {
        eListView.onRefreshComplete();
    }

    @Override
    public void setPresenter(SearchOrgContract.Presenter p) {
        presenter = p;
    }

    @Override
    public void handleGetRecommondOrgs(List<OrgEntity> orgEntities) {
        // A null or empty reply leaves the recommendation section and the grid as they were.
        if (orgEntities == null || orgEntities.size() == 0) {
            return;
        }

        mLlHot.setVisibility(View.VISIBLE);
        // Entries are appended to the list given to mAdapter, and then the adapter is told to
        // redraw.
        mOrgList.addAll(orgEntities);

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleOrgSearch(List<OrgEntity> orgEntities) {
        mList.addAll(orgEntities);
        adapter.setData(mList);
        // A page with fewer than 20 entries is taken as the last one, and pull-up is turned off. A
        // full page of 20 enables pulling from the end to load the next page.
        if (orgEntities.size() < 20) {
            eListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            eListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }

        // The no-content view is attached only after a search reply, so it appears when the list
        // is still empty once results arrive.
        eListView.setEmptyView(mRootView.findViewById(R.id.ll_no_content));

    }


    @Override
    public void handleOrgChange(OrgChangeNotify orgChangeNotify) {
        // 机构删除推送
        if (orgChangeNotify.getType() == OrgChangeNotify.Type.DISBAND) {
            OrgEntity disbandOrg = orgChangeNotify.getOrgEntity();
            // Matching relies on OrgEntity equality, and the adapter is reset only when an entry
            // was actually removed.
            if (mList.contains(disbandOrg)) {
                mList.remove(disbandOrg);
                adapter.setData(mList);
            }
        }
    }
}
