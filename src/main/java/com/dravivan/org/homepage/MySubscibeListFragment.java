/*
 * Shows, in a pull-to-refresh list, the articles pushed for the user's organisations, with an
 * empty view and an add-organisation entry. onCreateView registers a push callback, builds the
 * views, hands the shared orgArticals list to the adapter and loads the first batch. Each later
 * push reloads through initData, and onDestroyView removes the callback. The code relies on the
 * org service filling the list it is given, so orgArticals is both the data store and the
 * adapter's rows. Pulling up from the end appends older results, and tapping a row records browse
 * history and opens the detail screen.
 */
package com.dravivan.org.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.org.R;
import com.dravivan.org.mvp.contentdetail.OrgArticleDetailActivity;
import com.dravivan.org.mvp.searchorg.SearchOrgActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;

import java.util.ArrayList;
import java.util.List;

public class MySubscibeListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private MySubArticalAdapter mArticalAdapter;
    private List<OrgArtical> orgArticals = new ArrayList<>();
    private String mDefaultOrgId;
    /**
     * Called when the org service reports pushed articles; it reruns the first-batch query into
     * the shared list.
     */
    private INotifyCallBack mySubRedNotifyCallBack = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object msg) {
            initData();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_sub_list, null);
        // Registered once per created view; the matching unregister happens in onDestroyView.
        YueyunClient.getOrgService().registOrgPushArticals(mySubRedNotifyCallBack);
        initView(view);

        //数据填充
        mDefaultOrgId = YueyunClient.getOrgService().getDefaultOrgId();
        mArticalAdapter = new MySubArticalAdapter(getActivity());
        // The adapter holds this same list object, so filling orgArticals in place and then
        // calling notifyDataSetChanged is enough to refresh the rows.
        mArticalAdapter.setData(orgArticals);
        mListView.setAdapter(mArticalAdapter);
        mArticalAdapter.notifyDataSetChanged();
        // The empty view is displayed whenever the adapter's count is 0.
        mListView.setEmptyView(view.findViewById(R.id.ll_no_content));
        initData();
        return view;
    }

    private void initData() {
        // Passes 0 as the timestamp, the same value getLastTimestamp returns for an empty list.
        YueyunClient.getOrgService().queryOrgPushArticalsDown(orgArticals, mDefaultOrgId, 0);
        mArticalAdapter.notifyDataSetChanged();
    }

    private void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list);
        final ImageView addImageView = (ImageView) view.findViewById(R.id.iv_add);
        mPullToRefreshListView.setOnRefreshListener(this);
        // Only pulling from the bottom is enabled, so onPullUpToRefresh is the handler that does
        // the loading.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView = mPullToRefreshListView.getRefreshableView();
        view.findViewById(R.id.ll_add_org).setOnClickListener(this);
        mListView.setOnItemClickListener(this);

        // The add icon depends on the product configuration.
        if (YueyunConfigs.isKindergarten()) {
            addImageView.setImageResource(R.drawable.kindergarten_icon_home_add);
        } else {
            addImageView.setImageResource(R.drawable.xuehao_icon_home_add);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the callback here stops pushes from calling initData against a view that no
        // longer exists.
        YueyunClient.getOrgService().unRegistOrgPushArticals(mySubRedNotifyCallBack);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_add_org) {
            SearchOrgActivity.actionLuanch(getActivity());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the pull-to-refresh header occupies position 0
        OrgArtical orgArtical = orgArticals.get(position - 1);
        // The content id and publish time go into browse history before the detail screen opens.
        YueyunClient.getOrgService().addBrowHistory(orgArtical.getContentId(), orgArtical.getPubTime());
        String orgName = YueyunClient.getOrgService().queryOrgName(orgArtical.getOrgId());
        // The org logo and org name are looked up from the article's org id; the detail screen
        // receives these along with the content id, title and URL.
        OrgArticleDetailActivity.actionLuanch(getActivity(), orgArtical.getContentId(),
                orgArtical.getTitle(), YueyunClient.getOrgService().queryOrgLogo(orgArtical.getOrgId()),
                orgArtical.getUrl(), orgName, orgArtical.getOrgId());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Nothing is fetched on pull-down; completing immediately only hides the indicator.
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Results go into a temporary list first, so orgArticals and the adapter change only when
        // the query returned something.
        List<OrgArtical> tempList = new ArrayList<>();
        YueyunClient.getOrgService().queryOrgPushArticalsDown(tempList,mDefaultOrgId,getLastTimestamp());
        if(tempList.size()>0){
            orgArticals.addAll(tempList);
            mArticalAdapter.notifyDataSetChanged();
        }
        // Runs whether or not anything was added, so the loading indicator is always dismissed.
        mPullToRefreshListView.onRefreshComplete();
    }

    /**
     * Returns the publish time of the last item in the list, or 0 for an empty list; for example,
     * items with times 500 and then 300 give 300.
     */
    private long getLastTimestamp() {
        if (orgArticals == null || orgArticals.isEmpty()) {
            return 0;
        }

        OrgArtical articalItem = orgArticals.get(orgArticals.size() - 1);
        return articalItem.getPubTime();

    }

}
