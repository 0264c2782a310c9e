/*
 * Shows one user's shared circle posts in a pull-to-refresh list, with a header holding that
 * user's avatar and nickname. onCreate reads the user id from the launch intent, builds a
 * ShareListPresenter, then asks it for the first page. Pulling down reloads from the top, and
 * pulling up asks for more after the last loaded entry's timestamp. Results and change
 * notifications come back through the ShareListContract.View methods, which edit the shared mData
 * list and hand it to the adapter again after each change.
 */
package com.dravivan.circle.circlenew.mvp.circlepersonal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.circle.R;
import com.dravivan.circle.circlenew.adapter.ShareListAdapter;
import com.dravivan.circle.circlenew.mvp.circledetail.CircleDetailActivity;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.UserCircleUpdateNotify;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareListActivity extends BaseActivity implements View.OnClickListener, ShareListContract.View {
    private static final String TAG = "ShareListActivity";
    private PullToRefreshListView pullToRefreshListView;
    private TextView emptyView;
    private View headView;
    private ShareListAdapter circleAdapter;
    private ShareListContract.Presenter presenter;
    private TextView mNickView;
    private ImageView ivHead;

    private int userId;
    /**
     * Backing list for the adapter; each handler that changes it then passes it to setDataSource
     * again.
     */
    private List<CircleEntity> mData = new ArrayList<>();


    /**
     * Starts this screen for the given user; the id travels as the USER_ID extra that onCreate
     * reads back, and a missing extra yields 0.
     */
    public static void actionLunch(Context context, int userId) {
        Intent intent = new Intent(context, ShareListActivity.class).putExtra("USER_ID", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circlelist_layout);
        // The presenter and userId must be set before initViews, because loadUserInfo inside it
        // calls presenter.getUserNick with userId.
        presenter = new ShareListPresenter(this);

        userId = getIntent().getIntExtra("USER_ID", 0);

        initTitle();
        initViews();
        loadData();
    }

    private void initViews() {
        emptyView = (TextView) findViewById(R.id.empty_tip_txt);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.act_list);
        pullToRefreshListView.setShowIndicator(false);
        // BOTH enables pull-down reload and pull-up loading more; handleCircleListCallback later
        // narrows this to PULL_FROM_START when a page comes back short or empty.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(refreshListener);
        ListView actuallyListView = pullToRefreshListView.getRefreshableView();
        headView = LayoutInflater.from(this).inflate(R.layout.header_circle_green, actuallyListView, false);
        // The header's own empty tip stays hidden; emptyView is the one toggled by setEmptyView.
        headView.findViewById(R.id.circle_empty_tip).setVisibility(View.GONE);
        actuallyListView.addHeaderView(headView);
        // 这段代码是显示头像的
        loadUserInfo();
        circleAdapter = new ShareListAdapter();
        actuallyListView.setOnItemClickListener(mOnItemClick);
        actuallyListView.setAdapter(circleAdapter);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // recycle unregisters the presenter's notifications and clears its view, so results
            // arriving after destruction are dropped.
            presenter.recycle();
            presenter = null;
        }
        super.onDestroy();

    }

    private void initTitle() {
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, false, false);
        titleModule.setActionTitle(getString(R.string.str_title_album));
        titleModule.setActionLeftIcon(R.drawable.icon_back);
        titleModule.setEvent(this);
    }

    private void loadData() {
        showProgress(getString(R.string.load_wait));
        // The progress dialog shown here is dismissed by the presenter through hideLoading when
        // the list result arrives, success or error.
        presenter.loadUserShareListUp(userId);

    }

    private void refreshCompleted() {
        // Only calls onRefreshComplete while a pull is active, since the first load from loadData
        // starts without one.
        if (pullToRefreshListView.isRefreshing()) {
            pullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_img_event_layout) {
            finish();
        } else if (id == R.id.head) {

            ArrayList<String> imgIds = new ArrayList<>();
            imgIds.add(String.valueOf(userId));
            PhotoDisplayActivity.jumpForResult(this, 0, imgIds, String.valueOf(3));
        }
    }

    @Override
    public void handleCircleListCallback(CircleListCallback data) {
        // Results for other circle types or for a different user are ignored, so this screen only
        // reacts to its own user's personal list.
        if (data.getCircleType() != CircleListCallback.CircleType.TYPE_PERSONAL) {
            return;
        }
        if (data.getUserId() != userId) {
            return;
        }
        CircleListCallback.RefreshType refreshType = data.getRefreshType();
        List<CircleEntity> circleList = data.getAddCircles();
        // An empty page leaves mData unchanged, updates the empty tip from what is already loaded,
        // and turns off pull-up.
        if (circleList == null || circleList.isEmpty()) {
            refreshCompleted();
            setEmptyView();
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            return;
        }
        handleCirclesChange(circleList, refreshType);
        circleAdapter.setDataSource(mData);

        refreshCompleted();

        // A page shorter than 10 entries is taken as the end: 7 entries set PULL_FROM_START, while
        // exactly 10 keep BOTH so another pull-up can fetch more.
        if (circleList.size() < 10) {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void handleUserCircleUpdate(UserCircleUpdateNotify data) {
        if (data.getUserId() != userId) {
            return;
        }
        // Looks the circle up with CircleEntity's equals; circles not already in mData are ignored
        // rather than added.
        int index = mData.indexOf(data.getCircle());
        if (index < 0) {
            return;
        }
        mData.set(index, data.getCircle());
        circleAdapter.setDataSource(mData);
    }
    /**
     * TYPE_DOWN appends the new entries after those already loaded, TYPE_UP replaces the whole
     * list with them, and any other refresh type leaves mData as it was.
     */
    private void handleCirclesChange(List<CircleEntity> addList, CircleListCallback.RefreshType refreshType) {
        if (refreshType == CircleListCallback.RefreshType.TYPE_DOWN) {
            mData.addAll(addList);
        } else if (refreshType == CircleListCallback.RefreshType.TYPE_UP) {
            mData.clear();
            mData.addAll(0, addList);
        }
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadUserShareListUp(userId);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The last entry's publish time is the cursor for the next page; with nothing loaded
            // it is 0.
            long lastTime = getLastTimestamp();
            presenter.loadUserShareListDown(userId, lastTime);
        }
    };

    private long getLastTimestamp() {
        if (mData == null || mData.isEmpty()) {
            return 0;
        }
        int index = mData.size() - 1;
        return mData.get(index).getPubTime();
    }

    @Override
    public void handleCircleChange(CircleChangeNotify data) {
        // Only deletions change the list; other change types leave mData and the adapter
        // untouched.
        if (data.getType() == CircleChangeNotify.Type.DELETE) {
            handleDeletedCircle(data.getCircle());
            circleAdapter.setDataSource(mData);
        } else {
            if (data.getType() == CircleChangeNotify.Type.ADD) {

            }
        }
    }

    /**
     * 处理删除的事件
     * @param circle 删除
     */
    private void handleDeletedCircle(CircleEntity circle) {
        // remove relies on CircleEntity's equals; with an empty list the method returns before
        // touching the empty tip.
        if (mData.isEmpty()) {
            return;
        }
        mData.remove(circle);
        setEmptyView();
    }

    private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Because a header view was added, the adapter seen here is the list's header-wrapping
            // one, so position maps straight to getItem; the header row yields null and is skipped
            // below.
            CircleEntity circleEntity = (CircleEntity) parent.getAdapter().getItem(position);
            if (circleEntity == null) {
                return;
            }
            CircleDetailActivity.actionLuanch(ShareListActivity.this, circleEntity.getCircleId());
        }
    };

    private void setEmptyView() {
        if (mData == null || mData.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading(String message) {
        showProgress(message);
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


    private void loadUserInfo() {
        mNickView = (TextView) headView.findViewById(R.id.tv_nick);
        ivHead = (ImageView) headView.findViewById(R.id.iv_head);
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo viewer opens only when the user's picture already exists locally;
                // otherwise the tap does nothing.
                if (YFileHelper.isPictureExist(String.valueOf(userId))) {

                    ArrayList<String> iconIds = new ArrayList<String>();
                    iconIds.add(String.valueOf(userId));
                    PhotoDisplayActivity.jumpForResult(ShareListActivity.this, 0, iconIds, "3");
                }
            }
        });

        // Runs during initViews, after ivHead and mNickView are found, since updateHeaderView
        // writes to both.
        updateHeaderView(String.valueOf(userId), presenter.getUserNick(userId));
    }

    /**
     * 更新头像
     */
    public void updateHeaderView(String userId, String nick) {
        // userId must be a decimal integer string; anything else makes parseInt throw
        // NumberFormatException.
        String fileId = YFileHelper.getHeadFileId(Integer.parseInt(userId));
        YImageLoader.getInstance().displayImage(fileId, ivHead);
        mNickView.setText(nick);
    }


}
