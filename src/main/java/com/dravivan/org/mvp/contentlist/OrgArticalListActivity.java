/*
 * onCreate wires the list, creates the presenter and asks for the newest page. Both pull
 * directions go to the presenter, which answers through handleOrgArticalListCallback. An up
 * refresh replaces the rows and a down refresh appends older ones, and completeRefresh ends the
 * spinner. Pushed articles and organisation changes arrive through the other View methods. Every
 * change edits the adapter's data list in place and then calls notifyDataSetChanged.
 */
package com.dravivan.org.mvp.contentlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.R;
import com.dravivan.org.SimpleAdapter;
import com.dravivan.org.mvp.contentdetail.OrgArticleDetailActivity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The articles of one organisation, newest first: pull down for the newest page, pull up for
 * older ones; pushed articles go on top. A tap opens the article.
 */
public class OrgArticalListActivity extends BaseActivity implements OrgArticalListContract.View,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Intent extra keys: actionLuanch writes them, and onCreate and the click listener read them
     * back.
     */
    private static final String ORG_ID = "ORG_ID";
    private static final String ORG_NAME = "ORG_NAME";

    private OrgArticalListContract.Presenter mPresenter;
    private PullToRefreshListView mListView;
    private ArticalAdapter mAdapter;
    private String mOrgId;

    /**
     * orgName becomes the title and is passed on to the detail screen with each tap.
     */
    public static void actionLuanch(Activity activity, String orgId, String orgName) {
        activity.startActivity(new Intent(activity, OrgArticalListActivity.class)
                .putExtra(ORG_ID, orgId).putExtra(ORG_NAME, orgName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_artical_list_ui);
        mOrgId = getIntent().getStringExtra(ORG_ID);
        // mPresenter is only set through setPresenter, so the presenter's constructor must call it
        // before the first load at the end of onCreate, or that call fails on null.
        new OrgArticalListPresenter(this);
        TitleModule title = new TitleModule(findViewById(R.id.title_container));
        title.initActionMode(true, false, true, false, false);
        title.setActionTitle(getIntent().getStringExtra(ORG_NAME));
        title.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (PullToRefreshListView) findViewById(R.id.org_artical_list);
        // BOTH lets a pull at the start and a pull at the end each start a refresh;
        // OnRefreshListener2 routes them to the two methods below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mAdapter = new ArticalAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the pull-to-refresh header row
                int index = position - 1;
                // With three articles, a tap on the header gives index -1 and a tap past the rows
                // gives 3; both are ignored.
                if (index < 0 || index >= mAdapter.getCount()) {
                    return;
                }
                OrgArtical artical = (OrgArtical) mAdapter.getItem(index);
                OrgArticleDetailActivity.actionLuanch(OrgArticalListActivity.this, artical.getContentId(),
                        artical.getTitle(), artical.getLogo(), artical.getUrl(),
                        getIntent().getStringExtra(ORG_NAME), mOrgId);
            }
        });
        // The first load is the same request as a pull down.
        mPresenter.loadOrgArticalUp(mOrgId);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPresenter.loadOrgArticalUp(mOrgId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        int count = mAdapter.getCount();
        // Rows are newest first, so the last row's pubTime bounds the next page: with pubTimes
        // 500, 400, 300 shown, loadOrgArticalDown gets 300. An empty list sends 0.
        long last = count == 0 ? 0 : ((OrgArtical) mAdapter.getItem(count - 1)).getPubTime();
        mPresenter.loadOrgArticalDown(mOrgId, last);
    }

    @Override
    public void handleOrgArticalPush(OrgArtical artical) {
        // Pushes for other organisations are dropped, and a null mOrgId drops every push; index 0
        // keeps the newest-first order.
        if (artical != null && mOrgId != null && mOrgId.equals(artical.getOrgId())) {
            mAdapter.getData().add(0, artical);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handleOrgArticalListCallback(OrgArticalListCallback callback) {
        // A callback for another organisation is dropped; while mOrgId is null every callback
        // passes.
        if (mOrgId != null && !mOrgId.equals(callback.getOrgId())) {
            return;
        }
        // REFRESH_UP replaces the rows with the newest page; any other type appends an older page
        // after the last row.
        if (callback.getRefreshType() == OrgArticalListCallback.RefreshType.REFRESH_UP) {
            mAdapter.getData().clear();
        }
        if (callback.getContents() != null) {
            mAdapter.getData().addAll(callback.getContents());
        }
        // The notify runs even when contents is null, so an up refresh without contents leaves an
        // empty, redrawn list.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleOrgChange(OrgChangeNotify notify) {
        // The data is untouched; the rows are only drawn again.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void completeRefresh() {
        mListView.onRefreshComplete();
    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void setPresenter(OrgArticalListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        mPresenter.recycle();
        super.onDestroy();
    }

    /**
     * Its data list is also changed directly from the activity, which is why each such change is
     * followed by notifyDataSetChanged.
     */
    private class ArticalAdapter extends SimpleAdapter {
        ArticalAdapter() {
            super(OrgArticalListActivity.this);
        }

        @Override
        protected int getViewStyle() {
            return R.layout.item_org_artical_ui;
        }

        @Override
        protected ISimpleViewHolder getViewHolder(View convertView) {
            return new Holder(convertView);
        }

        @Override
        protected void updateView(ISimpleViewHolder viewHolder, int position) {
            OrgArtical artical = (OrgArtical) getItem(position);
            ((Holder) viewHolder).title.setText(artical.getTitle());
            ((Holder) viewHolder).time.setText(DateUtil.getTimeRange(artical.getPubTime()));
        }
    }

    /**
     * Row view holder: its TextViews are looked up once when the row is built, then filled by
     * updateView.
     */
    private static class Holder implements SimpleAdapter.ISimpleViewHolder {
        final TextView title;
        final TextView time;

        Holder(View row) {
            title = (TextView) row.findViewById(R.id.org_artical_title);
            time = (TextView) row.findViewById(R.id.org_artical_time);
        }
    }
}
