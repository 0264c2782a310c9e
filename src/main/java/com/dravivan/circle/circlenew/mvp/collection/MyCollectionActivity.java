/*
 * Shows the user's collected articles in a pull-to-refresh list and lets the user open,
 * multi-select or delete entries. The activity is the view for CollectionPresenter: it asks for
 * the first page on creation, older pages on pull-up and newer ones on pull-down, and merges each
 * page into mList, which backs the adapter. Deletions only send requests. The list shrinks or
 * reorders when the presenter forwards a change notice to handleCollectionChange, and a list left
 * with five or fewer entries triggers another page load. The presenter is recycled in onDestroy.
 */
package com.dravivan.circle.circlenew.mvp.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.circle.R;
import com.dravivan.circle.circlenew.adapter.CollectionAdapter;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionListCallback;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener
    , PullToRefreshBase.OnRefreshListener2<ListView>, CollectionContract.View, CollectionAdapter.OnDeleteBtnClickListener {
    TitleModule titlemodule;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Backing list shared with the adapter; every edit to it here is followed by
     * notifyDataSetChanged.
     */
    private List<CollectionEntity> mList = new ArrayList<CollectionEntity>();
    private CollectionAdapter mAdapter;
    private Button mDeleteBtn;

    public static final int LACK_DATA_NUM = 5;
    private static final String TAG = MyCollectionActivity.class.getSimpleName();
    private CollectionContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_layout);
        // The presenter must exist before loadData runs, and it registers its change listener as
        // soon as it is built.
        presenter = new CollectionPresenter(this);
        initTitle();
        initViews();
        loadData();
    }

    private void initViews() {
        TextView mTextView = (TextView) findViewById(R.id.null_hint);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
        pullToRefreshListView.setShowIndicator(false);
        // Starts with pull-down only; handleGetCollectionList turns on pull-up once a page is full
        // enough.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);

        pullToRefreshListView.setEmptyView(mTextView);
        ListView listView = pullToRefreshListView.getRefreshableView();

        listView.setOnItemClickListener(onItemClickListener);
        mAdapter = new CollectionAdapter(this, mList);

        mAdapter.setChooseModel(false);
        mAdapter.setOnDeleteBtnClickListener(this);
        listView.setAdapter(mAdapter);

        mDeleteBtn = (Button) findViewById(R.id.delete_btn);
        mDeleteBtn.setOnClickListener(this);
    }

    private void initTitle() {
        //view setting of title    
        titlemodule = new TitleModule(findViewById(R.id.title_container));

        titlemodule.setActionTitle(getString(R.string.my_collection));

        titlemodule.setActionLeftIcon(R.drawable.icon_back);
        titlemodule.setLeftEvent(this);

        titlemodule.setActionRightText(getString(R.string.edit));
        titlemodule.setRightEvent(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_img_event_layout) {
            finish();
        } else if (id == R.id.right_txt_event_layout) {
            // Entering edit mode is skipped on an empty list, but leaving it is always allowed.
            if (mAdapter.getCount() == 0&&!mAdapter.getChooseModel()) return;
            if (!mAdapter.getChooseModel()) {
                // Choose mode shows the delete button and turns the title action into cancel; the
                // adapter is redrawn so the rows reflect the mode.
                mDeleteBtn.setVisibility(View.VISIBLE);
                titlemodule.setActionRightText(getString(R.string.cancel));
                mAdapter.setChooseModel(true);
                mAdapter.notifyDataSetChanged();
            } else {
                mDeleteBtn.setVisibility(View.GONE);
                titlemodule.setActionRightText(getString(R.string.edit));
                mAdapter.setChooseModel(false);
                mAdapter.notifyDataSetChanged();
            }
        } else if (id == R.id.delete_btn) {
            ArrayList<CollectionEntity> tempList = mAdapter.getArrayList();
            if (tempList.size() == 0) {
                ToastUtils.showMessage("请选择要删除的文章哦");
            } else {
                // One delete request is sent per entry; the list is not edited here, and entries
                // leave it only through handleCancelCollect.
                for (int i = 0; i < tempList.size(); i++) {
                    CollectionEntity entity = tempList.get(i);
                    presenter.reqDelCollectShare(entity.getCollectId());
                }
                titlemodule.setActionRightText(getString(R.string.edit));
                mAdapter.setChooseModel(false);
                mAdapter.notifyDataSetChanged();
            }
            mDeleteBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadRefreshDown();
    }

    private void loadRefreshDown() {
        // Pull-down passes the newest entry's time, from the head of the list, with refresh set; 0
        // is sent when the list is empty.
        long collectTime = 0;
        if (!mList.isEmpty()) {
            collectTime = mList.get(0).getCollectTime();
        }
        if (presenter != null) {
            presenter.loadMyCollectionDown(collectTime, true);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadListDown();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadData() {
        presenter.loadMyCollectionUp();
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows open only outside choose mode, so taps while selecting never navigate.
            if (!mAdapter.getChooseModel()) {
                // The row position is lowered by one before the adapter lookup, so list positions
                // are taken as one ahead of adapter indices.
                CollectionEntity entity = (CollectionEntity) mAdapter.getItem(position - 1);
                Intent it = new Intent();
                try {
                    String className = "com.dravivan.org.mvp.contentdetail.OrgArticleDetailActivity";

                    // The detail screen is resolved by class name at runtime, so this module holds
                    // no compile-time reference to it; a failed lookup is logged and nothing
                    // opens.
                    Class<?> className1 = Class.forName(className);
                    it.setClass(MyCollectionActivity.this, className1);
                    it.putExtra("LINK_URL", entity.getUrl())
                        .putExtra("TITLE", entity.getTitle())
                        .putExtra("ARTICAL_ID", entity.getArticleId())
                        .putExtra("IS_SHOW_HEAD", false)
                        .putExtra("IS_SHOW_FOOT", false)
                        .putExtra("LOGO", entity.getLogo())
                        .putExtra("ORG_ID", entity.getOrgId());
                    startActivity(it);
                } catch (Exception e) {
                    YLog.e(e);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {

        if(presenter != null) {
            // Recycling unregisters the change listener and detaches this view before teardown;
            // nulling the field makes both page loaders skip later calls.
            presenter.recycle();
            presenter = null;
        }
        super.onDestroy();

    }

    @Override
    public void showLoading(String msg) {
        showProgress(msg);
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void showMsg(String msg) {
        showTip(msg);
    }

    public void handleCancelCollect(CollectionEntity collectionEntity) {
        mList.remove(collectionEntity);
        mAdapter.notifyDataSetChanged();
        // Five or fewer remaining entries, the value of LACK_DATA_NUM, ask for the next older
        // page; when the list is empty, edit mode is also reset first.
        if (mList.size() <= 5) {
            if (mList.isEmpty()) {
                titlemodule.setActionRightText(getString(R.string.edit));
                mAdapter.setChooseModel(false);
            }
            loadListDown();
        }
    }

    private void loadListDown() {
        long collectTime = 0;
        if (!mList.isEmpty()) {
            // Paging uses the oldest entry's time, from the tail of the list, with refresh off; 0
            // is sent when the list is empty.
            collectTime = mList.get(mList.size() - 1).getCollectTime();
        }
        if (presenter != null) {
            presenter.loadMyCollectionDown(collectTime, false);
        }
    }

    public void handleCollect(CollectionEntity collectionEntity) {
        mList.remove(collectionEntity); //先移除已经存在的这一项并且加到列表最前
        mList.add(0, collectionEntity);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleGetCollectionList(CollectionListCallback.RefreshType refreshType, List<CollectionEntity> collectionEntities) {
        // Fewer than 10 entries, or none, turns pull-up off; for example, a page of 10 entries
        // enables both directions.
        if (collectionEntities == null || collectionEntities.size() < 10) {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        if (refreshType == CollectionListCallback.RefreshType.TYPE_UP) {
            // A full refresh clears the list even when the new page is empty.
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }

        // Entries whose collect id is already listed are skipped, so overlapping pages don't show
        // duplicates; new entries are appended at the end.
        if (collectionEntities != null && !collectionEntities.isEmpty()) {
            for (CollectionEntity entity : collectionEntities) {
                if (!isListed(entity.getCollectId())) {
                    mList.add(entity);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * CollectionEntity has no equals, so an entry already listed is found by its collect id.
     */
    private boolean isListed(String collectId) {
        for (CollectionEntity item : mList) {
            // A listed entry with a null id never matches, and a null collectId argument matches
            // nothing.
            if (item.getCollectId() != null && item.getCollectId().equals(collectId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void completeRefresh() {
        // Only an active refresh is completed, because loads from onCreate and handleCancelCollect
        // also reach this method without one.
        if (pullToRefreshListView.isRefreshing()) {
            pullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void handleCollectionChange(CollectionChangeNotify changeNotify) {
        // Any type other than ADD is handled as a removal.
        if (changeNotify.getType() == CollectionChangeNotify.Type.ADD) {
            handleCollect(changeNotify.getEntity());
        } else {
            handleCancelCollect(changeNotify.getEntity());
        }
    }

    @Override
    public void onDeleteBtnClickListener(CollectionEntity collectionEntity) {
        // Single-row delete from the adapter; like the bulk delete, the row stays until a change
        // notice removes it.
        presenter.reqDelCollectShare(collectionEntity.getCollectId());
    }

    /**
     * Starts the screen with no extras; it loads its own first page in onCreate.
     */
    public static void actionLuanch(Context context) {
        context.startActivity(new Intent(context, MyCollectionActivity.class));
    }
}
