/*
 * Shows the circle feed in a pull-to-refresh list with paging and keeps it in step with change
 * notices. List replies from the presenter are handled on a worker thread that updates mData under
 * the activity's lock; a runnable posted 300 ms later on the main handler then pushes the data
 * into the adapter and re-attaches or removes paging. While a load is in flight, add, delete and
 * update notices still change mData but skip per-item adapter updates. Adapter positions run one
 * ahead of mData indices throughout.
 */
package com.dravivan.circle.circlenew.mvp.circlemain;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.circle.R;
import com.dravivan.circle.circlenew.adapter.CircleAdapter;
import com.dravivan.circle.circlenew.mvp.circledetail.CircleDetailActivity;
import com.dravivan.circle.circlenew.mvp.circlepersonal.ShareListActivity;
import com.dravivan.circle.circlenew.mvp.circlepub.CirclePublishActivity;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.DivItemDecoration;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.MyCircleUpdateNotify;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CircleMainActivity extends BaseActivity implements CircleMainContract.View, View.OnClickListener {
    protected static final String TAG = "CircleMainActivity";
    /**
     * Delay in milliseconds before a loaded page is handed to the adapter in handlerResetData and
     * handlerAddDatas.
     */
    public static final long NOTIFY_WAIT_TIME = 300;
    private SuperRecyclerView recyclerView;
    private CircleMainContract.Presenter presenter;
    private CircleAdapter circleAdapter;
    private OnMoreListener onMoreListener;
    /**
     * Set in onCreate, on pull and on paging; cleared only on the main thread by the runnables
     * that finish a load or a single-item refresh.
     */
    private boolean isRefresh;
    /**
     * Main-thread handler for all deferred view work; onDestroy clears its queue and nulls it,
     * which is why the posting code copies it to a local and gives up when it is null.
     */
    Handler handler = new Handler();

    /**
     * Feed in display order, handed to the adapter in initView and handlerAddDatas; it is modified
     * from both worker and main threads.
     */
    private List<CircleEntity> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_main);
        // The presenter must exist before initView, which gives it to the adapter.
        presenter = new CirclePresenter(this);
        initView();
        initEvent();
        // The first load starts with the spinner showing and isRefresh set, the same as a manual
        // pull.
        isRefresh = true;
        recyclerView.getSwipeToRefresh().setRefreshing(true);
        presenter.loadShareListUpTime();
    }

    private void initEvent() {

        SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                presenter.loadShareListUpTime();
            }
        };
        recyclerView.setRefreshListener(listener);

        // Created here but not attached; handlerResetData and handlerAddDatas attach it only after
        // a full page arrives.
        onMoreListener = new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                isRefresh = true;
                recyclerView.showMoreProgress();
                // The last item's publish time is the base for the next page; with an empty feed
                // it is 0.
                long lastTimestamp = getLastTimestamp();
                presenter.loadShareListDownTime(lastTimestamp);
            }
        };
    }

    private long getLastTimestamp() {
        if (mData != null && !mData.isEmpty()) {
            return mData.get(mData.size() - 1).getPubTime();
        } else {
            return 0;
        }
    }

    @Override
    protected void onDestroy() {
        // Pending posts are dropped and the handler nulled first, so worker threads stop posting
        // and no queued update touches the adapter after it is recycled.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (circleAdapter != null) {
            circleAdapter.recycle();
            circleAdapter = null;
        }

        if (presenter != null) {
            presenter.recycle();
            presenter = null;
        }

        super.onDestroy();
    }

    @Override
    public synchronized void handleDataChange(final CircleChangeNotify notify) {
        final CircleEntity circle = notify.getCircle();
        if (circle == null) {
            return;
        }
        CircleChangeNotify.Type type = notify.getType();
        if (type == CircleChangeNotify.Type.DELETE) {
            handleDeletedCircle(circle);
        } else if (type == CircleChangeNotify.Type.ADD) {
            // The new item always goes into mData; the adapter gets it only when no load is
            // pending, at adapter position 1 for list index 0. The list scrolls to the top in
            // either case.
            mData.add(0, circle);
            if (!isRefresh) {
                circleAdapter.addData(0, circle);
                circleAdapter.notifyItemInserted(1);
            }
            recyclerView.getRecyclerView().scrollToPosition(0);
        }
    }

    /**
     * Replaces the first entry whose id equals either the update's temporary id or its real id. A
     * match on the temporary id sends the payload "playLoads" with the item refresh, a match on
     * the real id an empty payload. The adapter's entry is updated even during a load; only the
     * item notification waits until isRefresh is false.
     */
    private void handleUpdateCircle(CircleEntity circleEntity) {
        if (!mData.isEmpty()) {
            for (int i = 0; i < mData.size(); i++) {
                CircleEntity tmp = mData.get(i);
                if (!tmp.getCircleId().equals(circleEntity.getTmpCircleId()) && !tmp.getCircleId().equals(circleEntity.getCircleId())) {
                    continue;
                }
                String payLoads = "";
                if (tmp.getCircleId().equals(circleEntity.getTmpCircleId())) {
                    payLoads = "playLoads";
                }
                mData.remove(tmp);
                mData.add(i, circleEntity);
                //刷新点赞数据以及删除评论数据
                circleAdapter.updateData(i, circleEntity);
                if (!isRefresh) {
                    handleNotifyItem(i, payLoads);
                }
                break;
            }
        }
    }

    private void handleDeletedCircle(CircleEntity circle) {
        // Found through contains and indexOf, so matching follows CircleEntity.equals; the index
        // is read before removal and the adapter is told about position index plus one.
        if (mData.contains(circle)) {
            int delIndex = mData.indexOf(circle);
            mData.remove(circle);
            if (!isRefresh) {
                circleAdapter.removeData(delIndex);
                circleAdapter.notifyItemRemoved(delIndex + 1);
            }
        }
    }

    @Override
    public void clickHeadView(int userId) {
        ShareListActivity.actionLunch(this, userId);
    }

    @Override
    public void clickComment(String circleId, int type) {
        // Type 0 opens the publisher with publish type 33, the circle id and
        // COMMENT_AND_START_DETAIL set to true; any other type goes straight to the detail screen.
        if (type == 0) {
            Intent intent = new Intent(this, CirclePublishActivity.class);
            intent.putExtra("CIRCLE_PUBLISH_TYPE", 33);
            intent.putExtra("CIRCLE_ID", circleId);
            intent.putExtra("COMMENT_AND_START_DETAIL", true);
            startActivity(intent);
        } else {
            CircleDetailActivity.actionLuanch(this, circleId);
        }

    }

    @Override
    public void handleCircleListCallback(final CircleListCallback circleListCallback) {
        // The reply is processed on a pool thread, and everything touching views is posted back to
        // the main handler. Replies for circle types other than TYPE_CIRCLE are ignored.
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                CircleListCallback.CircleType circleType = circleListCallback.getCircleType();
                if (circleType == CircleListCallback.CircleType.TYPE_CIRCLE) {
                    CircleListCallback.RefreshType refreshType = circleListCallback.getRefreshType();
                    List<CircleEntity> circles = circleListCallback.getAddCircles();
                    if (circles != null && !circles.isEmpty()) {
                        handleCircleList(circles, refreshType);
                    } else {
                        // An empty or missing page ends the load: spinners stop and paging is
                        // removed, so onMoreAsked cannot fire again until a later full page
                        // re-attaches it.
                        final Handler mainHandler = handler;
                        if (mainHandler == null) {
                            return;
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (circleAdapter == null) {
                                    return;
                                }
                                recyclerView.setRefreshing(false);
                                recyclerView.setLoadingMore(false);
                                recyclerView.removeMoreListener();
                                circleAdapter.notifyDataSetChanged();
                                isRefresh = false;
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void refreshComplete() {
        recyclerView.hideMoreProgress();
        // Both indicators are stopped, the swipe spinner only if it is showing.
        if (recyclerView.getSwipeToRefresh().isRefreshing()) {
            recyclerView.getSwipeToRefresh().setRefreshing(false);
        }
    }

    @Override
    public void handleDelCircle() {
        showMsg(getString(R.string.str_del_ok));
    }

    @Override
    public void handleCircleReport() {
        showMsg(getString(R.string.str_share_report_ok));
    }

    @Override
    public void handleMyCircleUpdate(MyCircleUpdateNotify circleUpdateNotify) {
        final CircleEntity circle = circleUpdateNotify.getCircle();
        if (circle == null) {
            return;
        }
        handleUpdateCircle(circle);
    }

    /**
     * Runs on the pool thread under the activity's lock. The start position is the size before the
     * append: 20 existing items plus a page of 10 gives 20. TYPE_DOWN appends, TYPE_UP replaces
     * the whole feed, and any other refresh type changes nothing.
     */
    private synchronized void handleCircleList(final List<CircleEntity> addCircles, CircleListCallback.RefreshType refreshType) {
        final int startDatePosition = mData.size();
        if (refreshType == CircleListCallback.RefreshType.TYPE_DOWN) {
            mData.addAll(addCircles);
            handlerAddDatas(startDatePosition, addCircles);
        } else if (refreshType == CircleListCallback.RefreshType.TYPE_UP) {
            mData.clear();
            mData.addAll(0, addCircles);
            handlerResetData(addCircles);
        }
    }

    private void handlerResetData(final List<CircleEntity> addCircles) {
        final Handler mainHandler = handler;
        if (mainHandler == null) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (circleAdapter == null) {
                    return;
                }
                // The adapter receives the page list object itself, not mData, which holds the
                // same items after handleCircleList.
                circleAdapter.setDatas(addCircles);
                recyclerView.setRefreshing(false);
                recyclerView.setLoadingMore(false);
                circleAdapter.notifyDataSetChanged();
                // fewer than a full page means there is nothing more to load
                if (addCircles.size() < 10) {
                    recyclerView.removeMoreListener();
                } else {
                    recyclerView.setupMoreListener(onMoreListener, 1);
                }
                isRefresh = false;
            }
        }, NOTIFY_WAIT_TIME);
    }

    private void handlerAddDatas(final int startDatePosition, final List<CircleEntity> addCircles) {

        final Handler mainHandler = handler;
        if (mainHandler == null) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (circleAdapter == null) {
                    return;
                }
                // mData already holds the appended page and any notices taken up while loading.
                synchronized (CircleMainActivity.this) {
                    circleAdapter.setDatas(mData);
                }
                recyclerView.setRefreshing(false);
                recyclerView.setLoadingMore(false);
                circleAdapter.notifyDataSetChanged();
                // Same page-size rule as a reset: a page of 7 removes paging, and a page of 10
                // re-attaches onMoreListener with threshold 1.
                if (addCircles.size() < 10) {
                    recyclerView.removeMoreListener();
                } else {
                    recyclerView.setupMoreListener(onMoreListener, 1);
                }
                isRefresh = false;
            }
        }, NOTIFY_WAIT_TIME);

    }

    /**
     * Refreshes one row at adapter position index plus one with the given payload, then ends any
     * spinners and clears the in-flight flag.
     */
    private void handleNotifyItem(final int position, final String payloads) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                circleAdapter.notifyItemRangeChanged(position + 1, 1, payloads);
                recyclerView.setRefreshing(false);
                recyclerView.setLoadingMore(false);
                isRefresh = false;
            }
        });
    }


    @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
    private void initView() {
        initTitle();
        recyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DivItemDecoration(10, true));
        // The paging footer spans the full list width.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        circleAdapter = new CircleAdapter(this, true);
        circleAdapter.setCirclePresenter(presenter);
        // The adapter starts on the still-empty mData list.
        circleAdapter.setDatas(mData);
        recyclerView.setAdapter(circleAdapter);
    }

    private void initTitle() {
        //设置标题
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, false, true);
        titleModule.setActionTitle(getString(R.string.circle_title));
        titleModule.setActionLeftIcon(R.drawable.icon_back);
        titleModule.setActionRightIcon(R.drawable.icon_share_write);
        titleModule.setEvent(this);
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
    public void showError(int errCode) {
        showErrorToast(errCode);
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.showMessage(msg);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The left icon closes the screen, the right icon opens the publisher with publish type
        // 11, and the head view opens the current user's own share list.
        if (viewId == R.id.left_img_event_layout) {
            finish();
        } else if (viewId == R.id.right_img_event_layout) {
            Intent intent = new Intent(this, CirclePublishActivity.class);
            intent.putExtra("CIRCLE_PUBLISH_TYPE", 11);
            startActivity(intent);
        } else if (viewId == R.id.head) {
            ShareListActivity.actionLunch(this, presenter.getSelfId());
        }
    }

}
