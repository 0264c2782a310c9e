/*
 * Shows a class's circle posts in a pull-to-refresh list with paging, with a presenter that
 * fetches pages and pushes post changes. A pull, or the first load in onCreate, asks for the
 * newest page and replaces the list. Scrolling to the end asks for the page after the last item's
 * timestamp and appends it. Page results are handled on a pool thread and merged into mData under
 * a lock, then applied to the adapter through the activity's handler after a short delay. While a
 * load is pending, isRefresh is true: add and delete notifications change only mData, and update
 * notifications skip the row redraw.
 */
package com.dravivan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.DivItemDecoration;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassCircleListCallback;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @用途 班级圈主界面
 */
public class ClassCircleListActivity extends BaseActivity implements ClassCircleListContract.View,View.OnClickListener{

    private static final String TAG=ClassCircleListActivity.class.getSimpleName();
    private SuperRecyclerView recyclerView;
    private ClassCircleAdapter circleAdapter;
    private ClassCircleListContract.Presenter presenter;

    /**
     * Is -1 when the screen was started without a CLASS_ID extra. It is passed unchanged to every
     * load and to the publish screen.
     */
    private int classId;
    private String mClassName;
    /**
     * Is true from the start of a page load until that result, or an empty result, has been
     * applied on the handler. Change notifications check it to decide whether to touch the
     * adapter.
     */
    public boolean isRefresh;

    /**
     * Holds the shown posts, newest first. The paging cursor comes from its last element, and
     * change notifications find items here by position or id.
     */
    private List<ClassCircleEntity>  mData=new ArrayList<>();
    /**
     * Is created in initEvent but attached only by the page handlers once a page of at least 10
     * items arrives, so paging stays off until then.
     */
    private OnMoreListener onMoreListener;
    /**
     * Gives the delay in milliseconds before a fetched page is applied to the adapter.
     */
    public final static long NOTIFY_WAIT_TIME=300;
    Handler handler = new Handler();

    /**
     * Without a class name, the publish screen opened from the title bar receives a null
     * CLASS_NAME.
     */
    public static void actionLuanch(Context context,int classId){
        context.startActivity(new Intent(context,ClassCircleListActivity.class).putExtra("CLASS_ID",classId));
    }

    public static void actionLuanch(Context context,int classId,String className){
        context.startActivity(new Intent(context,ClassCircleListActivity.class)
                .putExtra("CLASS_ID",classId)
                .putExtra("CLASS_NAME", className));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_circle_list);
        // The presenter must exist before initView, because initTitle asks it about this class;
        // init runs before that so classId is already read.
        presenter=new ClassCircleListPresenter(this);
        init();
        initView();
        initEvent();
        // The first load is marked as a refresh and shows the spinner directly, since no pull
        // gesture started it.
        isRefresh = true;
        recyclerView.getSwipeToRefresh().setRefreshing(true);
        presenter.loadShareListUpTime(classId);
    }

    private void init(){
        classId=getIntent().getIntExtra("CLASS_ID", -1);
        mClassName = getIntent().getStringExtra("CLASS_NAME");
    }

    private void initEvent(){
        SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                presenter.loadShareListUpTime(classId);
            }
        };
        recyclerView.setRefreshListener(onRefreshListener);

        // Requests the page after the last shown item's timestamp. The listener is attached later
        // by the handlers, not here.
        onMoreListener = new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                isRefresh = true;
                recyclerView.showMoreProgress();
                long lastTimestamp = getLastTimestamp();
                presenter.loadShareListDownTime(classId, lastTimestamp);
            }
        };
    }

    private void handlerResetData(final List<ClassCircleEntity> addCircles) {
        // The page replaces the adapter contents after NOTIFY_WAIT_TIME. If onDestroy already
        // nulled the adapter, the update is skipped, but isRefresh is still cleared.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(circleAdapter!=null){
                    circleAdapter.setDatas(addCircles);
                    recyclerView.setRefreshing(false);
                    recyclerView.setLoadingMore(false);
                    circleAdapter.notifyDataSetChanged();

                    // A page of fewer than 10 items counts as the last and switches paging off; a
                    // page of 10 or more re-attaches the more listener with a threshold of 1.
                    if (addCircles.size() < 10) {
                        recyclerView.removeMoreListener();
                    } else {
                        recyclerView.setupMoreListener(onMoreListener, 1);
                    }
                }
                isRefresh = false;
            }
        }, NOTIFY_WAIT_TIME);
    }

    /**
     * Appends a page after the existing items. index is the list size before the append, so for 10
     * old and 10 new items the range inserted is 10..19.
     */
    private void handlerAddDatas(final int index,final List<ClassCircleEntity> addCircles) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (circleAdapter == null) return;
                circleAdapter.addDatas(addCircles);
                recyclerView.setRefreshing(false);
                recyclerView.setLoadingMore(false);
                // Only the appended range is notified, so rows already shown are not rebound. The
                // same rule applies as in handlerResetData: fewer than 10 items ends paging.
                circleAdapter.notifyItemRangeInserted(index, addCircles.size());
                if (addCircles.size() < 10) {
                    recyclerView.removeMoreListener();
                } else {
                    recyclerView.setupMoreListener(onMoreListener, 1);
                }
                isRefresh = false;
            }
        },NOTIFY_WAIT_TIME);
    }

    /**
     * Supplies the cursor for the next page: the timestamp of mData's last item, or 0 when nothing
     * is loaded yet.
     */
    private long getLastTimestamp() {
        if (mData == null || mData.isEmpty()) return 0;
        ClassCircleEntity entity = mData.get(mData.size() - 1);
        return entity.getTimestamp();
    }

    private void initView(){
        initTitle();
        recyclerView=(SuperRecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DivItemDecoration(5,false));
        View moreProgView = recyclerView.getMoreProgressView();
        // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so the load-more progress view spans the
        // list width.
        moreProgView.getLayoutParams().width = -1;
        circleAdapter=new ClassCircleAdapter(this,presenter);
        // The adapter is bound to the still-empty mData before any load, so the list has an
        // adapter from the start.
        circleAdapter.setDatas(mData);
        recyclerView.setAdapter(circleAdapter);
    }

    private void initTitle(){
        TitleModule titleModule=new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true,
                false,
                true,
                false,
                false);
        titleModule.setActionTitle(getString(R.string.class_circle_title));
        titleModule.setActionLeftIcon(R.drawable.icon_back);
        // The right icon, which opens publishing, appears only when presenter.isInThisClass
        // returns true for this class.
        if (presenter.isInThisClass(classId)) {
            titleModule.setActionRightIcon(R.drawable.xuehao_my_org_create);
        }
        titleModule.setEvent(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_img_event_layout) {
            finish();
        } else {
            Intent intent = new Intent(this, ClassPublishActivity.class);
            intent.putExtra("CLASS_PUB_ALL",100);
            intent.putExtra("CLASS_ID",classId);
            intent.putExtra("CLASS_NAME",mClassName);
            startActivity(intent);
        }
    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void completeRefresh() {
        recyclerView.hideMoreProgress();
        if(recyclerView.getSwipeToRefresh().isRefreshing()){
            recyclerView.getSwipeToRefresh().setRefreshing(false);
        }
    }

    @Override
    public void setPresenter(ClassCircleListContract.Presenter presenter) {
        this.presenter=presenter;
    }

    @Override
    protected void onDestroy() {
        // The posted runnables check circleAdapter for null, so nulling it here keeps late page
        // results from reaching a released adapter; presenter.recycle also unregisters change
        // notifications.
        if(circleAdapter!=null) {
            circleAdapter.recycle();
            circleAdapter=null;
        }
        if(presenter!=null) {
            presenter.recycle();
            presenter=null;
        }
        super.onDestroy();
    }

    /**
     * Synchronized so that two page results on pool threads do not interleave their edits to
     * mData. TYPE_DOWN appends and records the old size as the insert position. TYPE_UP clears the
     * list and refills it with the newest page. Any other type changes nothing and posts no
     * update.
     */
    private synchronized void handleCircleList(List<ClassCircleEntity> list,ClassCircleListCallback.RefreshType type) {
        int index  = mData.size();
        if (type == ClassCircleListCallback.RefreshType.TYPE_DOWN) {
            mData.addAll(list);
            handlerAddDatas(index,list);
        } else if(type == ClassCircleListCallback.RefreshType.TYPE_UP){
            mData.clear();
            mData.addAll(0, list);
            handlerResetData(list);
        }
    }

    @Override
    public void handleClassCircleListCallback(final ClassCircleListCallback data) {
        // Leaves the SDK callback thread at once: list work runs on the fixed pool, and UI work is
        // posted back to handler.
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                ClassCircleListCallback.RefreshType refreshType = data.getRefreshType();
                List<ClassCircleEntity> list = data.getAddCircles();
                // A missing or empty page ends loading at once: spinners stop, paging is switched
                // off and isRefresh is cleared. mData is left as it was, so an empty pull keeps
                // the old items.
                if (list == null || list.isEmpty()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setRefreshing(false);
                            recyclerView.setLoadingMore(false);
                            recyclerView.removeMoreListener();
                            if (circleAdapter != null) circleAdapter.notifyDataSetChanged();
                            isRefresh = false;
                        }
                    });

                    return;
                }
                handleCircleList(list, refreshType);
            }
        });
    }

    @Override
    public void handleClassCircleChange(ClassCircleChangeNotify data) {
        ClassCircleEntity circleEntity=data.getCircleEntity();
        // A notification without an entity is ignored. Besides DELETE and ADD, every other type is
        // treated as an update.
        if(circleEntity==null)return;
        final ClassCircleChangeNotify.Type type=data.getType();
        if(type== ClassCircleChangeNotify.Type.DELETE){
            handleDeletedCircle(circleEntity);
        }else if(type== ClassCircleChangeNotify.Type.ADD){
            // A new post goes to the head of mData. The adapter gets it only when no load is
            // pending, but the list scrolls to the top either way.
            mData.add(0,circleEntity);
            if(!isRefresh) {
                circleAdapter.addData(0,circleEntity);
                circleAdapter.notifyItemInserted(0);
            }
            recyclerView.getRecyclerView().scrollToPosition(0);
        }else{
            handleUpdateCircle(circleEntity);
        }
    }

    @Override
    public void handleClassUserNameChange() {
        // Called when a class member lookup returns; it redraws every row.
        circleAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the first item with an equal id at the same position, in both mData and the
     * adapter; the row redraw is skipped while a load is pending. An entity whose id matches
     * nothing is dropped.
     */
    private void handleUpdateCircle(ClassCircleEntity entity) {
        if(!mData.isEmpty()){
            for(int i=0;i<mData.size();i++){
                ClassCircleEntity cacheEntity=mData.get(i);
                if(cacheEntity.getId().equals(entity.getId())){
                    mData.remove(cacheEntity);
                    mData.add(i,entity);
                    circleAdapter.updateData(i, entity);
                    if (!isRefresh) {
                        handleNotifyItem(i);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Posted without delay; besides redrawing the row, it stops the spinners and clears isRefresh.
     */
    private void handleNotifyItem(final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (circleAdapter == null) return;
                circleAdapter.notifyItemRangeChanged(position, 1);
                recyclerView.setRefreshing(false);
                recyclerView.setLoadingMore(false);
                isRefresh = false;
            }
        });
    }

    /**
     * Matches by equals and removes the first equal item. The adapter removes the same position
     * only when no load is pending.
     */
    private void handleDeletedCircle(ClassCircleEntity circleEntity) {
        if(mData.contains(circleEntity)){
            int index=mData.indexOf(circleEntity);
            mData.remove(circleEntity);
            if(!isRefresh) {
                circleAdapter.removeData(index);
                // The notified position is the removed data index.
                circleAdapter.notifyItemRemoved(index);
            }
        }
    }

}
