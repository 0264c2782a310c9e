/*
 * Lists teacher articles in a pull-to-refresh list driven by TeacherContentPresenter. Pulling down
 * requests from timestamp 0, and that reply replaces the list. Pulling up requests from the last
 * loaded publish time, and that reply is appended. Only articles that have detail content are
 * kept. Each pull also schedules a three-second fallback that ends the refresh animation if no
 * reply has done so. Tapping a row records browse history and opens the detail screen, with the
 * org's logo and name when they are known.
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
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;

import java.util.ArrayList;
import java.util.List;

public class TeacherListFragment extends BaseFragment implements TeacherContentContract.View,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private PullToRefreshListView mPullToRefreshListView;

    private TeacherContentContract.Presenter mPresenter;

    private ArrayList<ContentArtical> mData = new ArrayList<>();

    private NewArticleAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_list, null);
        // The presenter's constructor calls setPresenter, which assigns mPresenter, so it must run
        // before reqTeacherData below; initView must also come before the request because the
        // reply uses mAdapter and the list view.
        new TeacherContentPresenter(this);
        initView(view);
        mPresenter.reqTeacherData(0);
        return view;
    }


    private void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list);
        mPullToRefreshListView.setOnRefreshListener(this);
        // BOTH enables pull-down, which reloads from the start, and pull-up, which loads the next
        // page.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        mAdapter = new NewArticleAdapter(mData,getActivity());
        mAdapter.setType(4);
        ListView listView = mPullToRefreshListView.getRefreshableView();
        listView.setEmptyView(view.findViewById(R.id.ll_no_content));
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void completeRefresh() {
        mPullToRefreshListView.onRefreshComplete();
    }


    @Override
    public void showError(int errorCode) {

    }

    @Override
    public void setPresenter(TeacherContentContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void handleTeacherContentCallback(ContentArticalListCallback contentArticalListCallback) {
        List<ContentArtical> orgSubContentEntities = contentArticalListCallback.getContents();
        // A REFRESH_UP reply replaces the whole list; any other refresh type appends to it.
        if (contentArticalListCallback.getRefreshType() == ContentArticalListCallback.RefreshType.REFRESH_UP) {
            mData.clear();
        }
        for (int i=0; i<orgSubContentEntities.size(); i++) {
            ContentArtical contentArtical = orgSubContentEntities.get(i);
            // Articles whose getIsHasDetail() is 0 are skipped, so the list can grow by fewer rows
            // than the reply holds, or by none at all.
            if (contentArtical.getIsHasDetail() != 0) {
                mData.add(contentArtical);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefreshComplete();
        mPresenter.reqTeacherData(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefreshComplete();
        mPresenter.reqTeacherData(getLastTimestamp());
    }

    /**
     * Unlike the list view's onRefreshComplete, this only schedules a check on the main thread
     * 3000 ms later. It ends the refresh only if one is still running, so a reply that already
     * completed it is left alone.
     */
    private void onRefreshComplete() {
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPullToRefreshListView.isRefreshing()) {
                    mPullToRefreshListView.onRefreshComplete();
                }
            }
        }, 3000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position includes the pull-to-refresh header row, hence the minus one.
        ContentArtical contentArtical = mData.get(position-1);
        YueyunClient.getOrgService().addBrowHistory(contentArtical.getContentId(), contentArtical.getPubTime());
        // When no org entity is returned, empty strings are passed for the logo and the org name.
        OrgEntity orgEntity = mPresenter.getOrgDetailAutoReq(contentArtical.getOrgID());
        OrgArticleDetailActivity.actionLuanch(getActivity(),contentArtical.getContentId(), contentArtical.getTitle(),
                orgEntity == null ? "": orgEntity.getLogoId(), contentArtical.getUrl(),
                orgEntity == null ? "": orgEntity.getOrgName(), contentArtical.getOrgID(), false, true);
    }

    private long getLastTimestamp() {
        if (mData == null || mData.isEmpty()) {
            return 0;
        }
        ContentArtical contentArtical = mData.get(mData.size()-1);
        return contentArtical.getPubTime();
    }
}
