/*
 * Lists browsing history from the org service in pages fetched by offset. onCreate and the clear
 * action reload the first page, and pulling up at the end of the list appends the next page,
 * starting at the current row count. mData is the same list the adapter shows, so each change is
 * followed by notifyDataSetChanged. Tapping a row opens the article detail, taking the logo and
 * org name from the org record when one is found.
 */
package com.dravivan.app.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.org.mvp.contentdetail.OrgArticleDetailActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.BrowHistory;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

import java.util.ArrayList;
import java.util.List;

public class BorwHistoryActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private PullToRefreshListView mPullToRefreshListView;
    private BrowHistoryAdapter mAdapter;
    /**
     * Handed to the adapter as-is, so clearing or appending here changes what the list shows.
     */
    private List<BrowHistory> mData=new ArrayList<>();

    public static void actionLuanch(Activity activity){
        activity.startActivity(new Intent(activity.getBaseContext(), BorwHistoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brow_history);
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, true, false);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleModule.setActionTitle("浏览历史");
        titleModule.setActionRightText("清空");
        titleModule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDelete();
            }
        });
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
        mPullToRefreshListView.setOnRefreshListener(this);
        // Only a pull from the end loads data, which is why onPullDownToRefresh is empty.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mAdapter = new BrowHistoryAdapter(this);
        ListView listView = mPullToRefreshListView.getRefreshableView();
        // Shown in place of the list whenever the adapter has no rows, for example after clearing.
        listView.setEmptyView(findViewById(R.id.tv_no_class));
        mAdapter.setData(mData);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        initData();
    }

    /**
     * Asks for confirmation; only the confirm button deletes all history, and the reload that
     * follows leaves the empty view showing.
     */
    private void isDelete() {
        DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null, getString(R.string.delete_borw), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_sure_btn) {
                    YueyunClient.getOrgService().deleteAll();
                    initData();
                }
            }
        }));
    }
    private void initData(){
        // Clearing first makes the offset below always 0, so this load replaces the list with
        // the first batch rather than appending.
        mData.clear();
        List<BrowHistory> historys = YueyunClient.getOrgService().queryNextArticals(mData.size());
        mData.addAll(historys);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // The offset is the current count: with 20 rows loaded, the query starts at 20.
        // onRefreshComplete then resets the pull footer once the rows are added.
        mData.addAll(YueyunClient.getOrgService().queryNextArticals(mData.size()));
        mAdapter.notifyDataSetChanged();
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The clicked position is shifted back by one to index mData, which treats the list's
        // first row as a header.
        BrowHistory item = mData.get(i - 1);
        OrgEntity orgDetailAutoReq = YueyunClient.getOrgService().getOrgDetailAutoReq(item.getOrgID());
        // When no org record is found, the logo id and org name are passed as empty strings.
        OrgArticleDetailActivity.actionLuanch(this, item.getContentId(),item.getTitle(),orgDetailAutoReq==null?"":orgDetailAutoReq.getLogoId(),item.getUrl(),orgDetailAutoReq == null ? "" : orgDetailAutoReq.getOrgName(), item.getOrgID());
    }
}
