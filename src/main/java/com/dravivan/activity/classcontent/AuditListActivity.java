/*
 * Shows a class's pending join requests in a list that pages forward on pull-up. The first page is
 * requested with a timestamp of 0, and each later page with the apply time of the last loaded
 * entry. The presenter answers through handleAuditList, which appends to mData and refreshes the
 * adapter. A user joining the class arrives through handleAuditUserAddClass, which drops that
 * user's rows.
 */
package com.dravivan.activity.classcontent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.adapter.AuditListAdapter;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;
import com.dravivan.view.AuditContract;
import com.dravivan.view.AuditPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核列表页面
 */
public class AuditListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AuditContract.View{

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private AuditListAdapter mAuditListAdapter;
    private AuditContract.Presenter mPresenter;
    /**
     * Rows in load order. The last element's apply time is the cursor for the next page, so
     * entries must stay appended in the order the presenter returns them.
     */
    private List<AuditUserEntity> mData = new ArrayList<>();
    private int mClassId;

    public static void actionLuanch(Context context, int classId) {
        Intent intent = new Intent(context, AuditListActivity.class);
        intent.putExtra("CLASS_ID", classId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_list);
        // A missing extra yields -1, which is still sent to the presenter as the class id.
        mClassId = getIntent().getIntExtra("CLASS_ID", -1);
        // mPresenter is assigned only in setPresenter, and both the adapter setup and the first
        // request below read it, so they rely on it being set during this construction.
        new AuditPresenter(this);
        initView();
        mPresenter.reqAuditList(mClassId, 0L);
    }

    private void initView() {
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, false, false);
        titleModule.setActionTitle(getString(R.string.audit_list));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.act_list);
        mPullToRefreshListView.setShowIndicator(false);
        // Only pull-up is enabled, which is why onPullDownToRefresh does nothing.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshListView.setOnRefreshListener(this);
        mListView = mPullToRefreshListView.getRefreshableView();
        mAuditListAdapter = new AuditListAdapter(this, mClassId);
        mAuditListAdapter.setData(mData);
        mAuditListAdapter.setPresenter(mPresenter);
        mListView.setAdapter(mAuditListAdapter);

    }

    // 下一页
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPresenter.reqAuditList(mClassId, getLastTimestamp());
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * For example, with two loaded entries the second one's apply time is returned; an empty list
     * gives 0, the same value as the first-page request.
     */
    private long getLastTimestamp(){
        if (mData == null || mData.isEmpty()){
            return 0;
        }
        AuditUserEntity auditUserEntity = mData.get(mData.size() - 1);
        return auditUserEntity.getApplyTime();
    }


    @Override
    public void showError(int resId) {
        showErrorToast(resId);
    }

    @Override
    public void completeRefresh() {
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void setPresenter(AuditContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void handleAuditList(List<AuditUserEntity> datas) {
        // The refresh indicator is stopped even when the result is null, so a page that returns
        // nothing does not leave the list spinning.
        mPullToRefreshListView.onRefreshComplete();
        if (datas != null) {
            mData.addAll(datas);
            mAuditListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handleAuditUserAddClass(String userId) {
        // Compares each row's id with userId and removes matches, followed by a single adapter
        // refresh.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getId().equals(userId)) {
                mData.remove(i);
            }
        }
        mAuditListAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleUserChange() {
        mAuditListAdapter.notifyDataSetChanged();
    }
}
