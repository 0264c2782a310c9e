/*
 * Base fragment for pull-to-refresh leave-message lists; subclasses choose which list through
 * doLoad, onRefresh, onLoadMore and handleLeaveMsgChange. onCreateView inflates the layout,
 * creates a LeaveMsgListPresenter for this view, sets up the list and adapter, then calls doLoad.
 * Batches come back through handleGetLeaveMsgList, which replaces or extends mData and decides
 * whether pulling up for more is allowed. onDestroyView recycles the presenter.
 */
package com.dravivan.org.mvp.leavemsg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class LeaveMsgListBaseFragment extends BaseFragment implements LeaveMsgListContract.View, PullToRefreshBase.OnRefreshListener2<ListView> {

    protected LeaveMsgListContract.Presenter presenter;
    protected PullToRefreshListView refreshListView;
    protected ListView listView;
    protected OrgLeaveMessageAdapterNew adapter;
    /**
     * This same list is handed to the adapter in initViews; the code here changes it in place and
     * then calls notifyDataSetChanged.
     */
    protected List<OrgLeaveMsgEntity> mData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_my_leave_msg_list, container, false);
        // The instance is not stored here, so the presenter field is filled only if it calls
        // setPresenter. It is created before doLoad runs.
        new LeaveMsgListPresenter(this);
        initViews(inflate);
        doLoad();
        return inflate;
    }

    protected void initViews(View inflate) {
        refreshListView = (PullToRefreshListView) inflate.findViewById(R.id.pull_to_refresh_lv);
        // Starts with pull-down only; handleRefreshMode turns pull-up on after a full batch.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);
        //设置无数据时的视图
        refreshListView.setEmptyView(inflate.findViewById(R.id.ll_no_content));
        listView = refreshListView.getRefreshableView();
        adapter = new OrgLeaveMessageAdapterNew();
        adapter.setOnItemClickListener(new OrgLeaveMessageAdapterNew.OnItemClickListener() {
            @Override
            public void onItemClick(OrgLeaveMsgEntity entity) {
                // The entry is marked read and redrawn before the detail screen opens, so the list
                // already shows it as read on return.
                entity.setReaded(true);
                adapter.notifyDataSetChanged();
                OrgLeaveMsgDetailActivity.actionLuanch(getContext(), entity.getMsgId());
            }
        });
        adapter.setMessages(mData);
        listView.setAdapter(adapter);
    }

    protected abstract void doLoad();

    public abstract void handleLeaveMsgChange(LeaveMsgChangeNotify notify);

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The pubTime of the last shown message is the paging cursor for loading more.
        onLoadMore(getLastMsgTimestamp());
    }

    protected abstract void onRefresh();

    protected abstract void onLoadMore(long timestamp);

    /**
     * Needs mData to be non-empty. Pull-up is enabled only after a batch of 10 or more has been
     * added to mData, so the list has items whenever this runs from a pull-up.
     */
    private long getLastMsgTimestamp() {
        return mData.get(mData.size() - 1).getPubTime();
    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void completeRefresh() {
        // A no-op when no pull is in progress or before initViews has run.
        if (refreshListView != null && refreshListView.isRefreshing()) {
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void setPresenter(LeaveMsgListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleGetLeaveMsgList(String orgId, LeaveMsgListCallback.RefreshType type, List<OrgLeaveMsgEntity> list) {
        // REFRESH_UP replaces the list, and any other type appends. For example, 10 shown plus a
        // batch of 4 gives 14, and the mode returns to pull-down only because 4 is below 10.
        if (type == LeaveMsgListCallback.RefreshType.REFRESH_UP) {
            mData.clear();
        }
        if (list != null && !list.isEmpty()) {
            mData.addAll(list);
        }
        adapter.notifyDataSetChanged();
        handleRefreshMode(list);
    }

    protected void handleRefreshMode(List<OrgLeaveMsgEntity> list) {
        // A batch of 10 or more is treated as a full page that may have more behind it, so both
        // directions are enabled. A null or shorter batch disables pull-up.
        if (list != null && list.size() >= 10) {
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is recycled and then dropped, so the fragment keeps no reference to it,
        // and a repeated onDestroyView skips this block.
        if (presenter != null) {
            presenter.recycle();
            setPresenter(null);
        }
        super.onDestroyView();
    }



}
