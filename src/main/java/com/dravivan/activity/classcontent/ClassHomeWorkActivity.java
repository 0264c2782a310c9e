/*
 * Shows a class's homework in a paged SuperRecyclerView and gives teachers of the class a button
 * that opens the publish screen. onCreate reads the class id and name from the intent, builds the
 * presenter, sets up the views and the load-more listener, then asks for the first page with
 * cursor 0. Each page comes back through handlereqGetHomeWorkList. It is appended to mData at once
 * and handed to the adapter after a short delay, and the last item's timestamp becomes the cursor
 * for the next request. Class-info updates mark the matching homework item as read; a user-name
 * change redraws every row.
 */
package com.dravivan.activity.classcontent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.activity.ClassPublishActivity;
import com.dravivan.activity.ContentReadActivity;
import com.dravivan.adapter.HomeWorkAdapter;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.DivItemDecoration;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassHomeWorkListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.HomeWorkEntity;
import com.dravivan.view.ClassHomeWorkContract;
import com.dravivan.view.ClassHomeWorkPresenter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ClassHomeWorkActivity extends BaseActivity implements ClassHomeWorkContract.View, HomeWorkAdapter.OnReadContentOnClick {
    private SuperRecyclerView recyclerView;
    private HomeWorkAdapter mAdapter;
    private List<HomeWorkEntity> mData = new ArrayList<>();
    private ClassHomeWorkContract.Presenter mPresenter;
    /**
     * Delay in milliseconds between receiving a page and pushing it into the adapter.
     */
    public static final long NOTIFY_WAIT_TIME = 300L;
    private int mClassId;
    private String mClassName;
    Handler handler = new Handler();
    private OnMoreListener onMoreListener;
    /**
     * Set while a load-more request is in flight; handlerAddDatas and handleNotifyItem clear it,
     * and while it is set handleUpdateInfo skips its posted re-notify.
     */
    private boolean isRefresh;

    public static void actionLuanch(Activity activity, int classId) {
        activity.startActivity(new Intent(activity.getBaseContext(), ClassHomeWorkActivity.class).putExtra("CLASS_ID", classId));
    }

    /**
     * Launching through the overload without a name leaves mClassName null, and that null is what
     * the publish screen receives.
     */
    public static void actionLuanch(Activity activity, int classId, String classname) {
        activity.startActivity(new Intent(activity.getBaseContext(), ClassHomeWorkActivity.class).putExtra("CLASS_ID", classId).putExtra("CLASS_NAME", classname));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_home_work);
        // Falls back to -1 when the launching intent carries no class id.
        mClassId = getIntent().getIntExtra("CLASS_ID", -1);
        mClassName = getIntent().getStringExtra("CLASS_NAME");
        // The constructor's result is discarded, so mPresenter must already be filled through
        // setPresenter here; initView and initData dereference it next.
        new ClassHomeWorkPresenter(this);
        showProgress("正在加载...");
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // A cursor of 0 requests the first page, the same value getLastTimestamp returns for an
        // empty list.
        mPresenter.reqGetHomeWorkList(mClassId,0L);
    }

    private void initEvent() {
        // Created here but not attached; handlerAddDatas attaches it only after a full page has
        // arrived.
        onMoreListener = new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                isRefresh = true;
                recyclerView.showMoreProgress();
                mPresenter.reqGetHomeWorkList(mClassId,getLastTimestamp());
            }
        };
    }

    /**
     * The paging cursor is the timestamp of the last loaded item; with three items whose last has
     * timestamp 1500, the next request passes 1500, and an empty list gives 0.
     */
    private long getLastTimestamp() {
        if (mData == null || mData.isEmpty()) {
            return 0L;
        }
        int size = mData.size();
        return mData.get(size - 1).getTimestamp();
    }

    private void initView() {
        TitleModule mTitleModule = new TitleModule(findViewById(R.id.title_container));
        mTitleModule.initActionMode(true,false,true,false,false);
        mTitleModule.setActionTitle(getString(R.string.class_home_work));
        mTitleModule.showActionLeftIcon(true);
        mTitleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only a teacher of this class gets the create icon and its click handler; everyone else
        // sees no right action.
        boolean hasRight=mPresenter.isTeacher(mClassId);
        if(hasRight){
            mTitleModule.setActionRightIcon(R.drawable.xuehao_my_org_create);
            mTitleModule.setRightEvent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转至作业发布界面
                    Intent intent=new Intent(ClassHomeWorkActivity.this,ClassPublishActivity.class);
                    intent.putExtra("CLASS_PUB_ALL",300);
                    intent.putExtra("CLASS_ID",mClassId);
                    intent.putExtra("CLASS_NAME",mClassName);
                    startActivity(intent);
                }
            });
        }
        recyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DivItemDecoration(2,false));
        // Stretches the load-more spinner to the full list width.
        recyclerView.getMoreProgressView().getLayoutParams().width=ViewGroup.LayoutParams.MATCH_PARENT;
        mAdapter = new HomeWorkAdapter(this);
        mAdapter.setCirclePresenter(mPresenter);
        mAdapter.setDatas(mData);
        mAdapter.setOnReadContentOnClick(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void setPresenter(ClassHomeWorkContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.recycle();
    }

    @Override
    public void handlereqGetHomeWorkList(ClassHomeWorkListCallback classHomeWorkListCallback) {
        // Captured before appending, so it is the adapter position of the first new row; with 10
        // rows loaded and 10 arriving, the insert covers positions 10 to 19.
        int startIndex = mData.size();
        List<HomeWorkEntity> homeWorkEntities = classHomeWorkListCallback.getAddCircles();
        // A null or empty page ends paging: the spinner stops and the listener is removed, so
        // scrolling to the end asks for nothing more.
        if (homeWorkEntities == null || homeWorkEntities.isEmpty()) {
            recyclerView.setLoadingMore(false);
            recyclerView.removeMoreListener();
            return;
        }
        mData.addAll(homeWorkEntities);
        handlerAddDatas(startIndex,homeWorkEntities);

    }

    private void handlerAddDatas(final int index,final List<HomeWorkEntity> infoEntities) {
        // Runs on the activity's Handler after NOTIFY_WAIT_TIME, so the index and list are
        // captured as finals for the delayed Runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.addDatas(infoEntities);
                recyclerView.setLoadingMore(false);
                mAdapter.notifyItemRangeInserted(index, infoEntities.size());
                // a page shorter than 10 items means there is nothing more to load
                if (infoEntities.size() < 10) {
                    recyclerView.removeMoreListener();
                } else {
                    // A full page re-arms paging with a threshold of 1, so nearing the last row
                    // triggers onMoreAsked again.
                    recyclerView.setupMoreListener(onMoreListener, 1);
                }
                isRefresh = false;
            }
        }, NOTIFY_WAIT_TIME);
    }

    @Override
    public void completeRefresh() {
    }

    @Override
    public void handleClassInfoChange(ClassInfoChangeNotify notify) {
        ClassInfoEntity infoEntity = notify.getInfoEntity();
        if (infoEntity == null) {
            return;
        }
        ClassInfoChangeNotify.Type type = notify.getType();
        // ADD and DELETE notifications are ignored; every other type is treated as an update to
        // one homework item.
        if (type == ClassInfoChangeNotify.Type.DELETE || type == ClassInfoChangeNotify.Type.ADD) {
        } else {
            handleUpdateInfo(infoEntity);
        }
    }

    /**
     * Linear search by id; only the first item whose id matches is marked read (setIsRead(1)) and
     * redrawn, then the loop stops, and an empty list returns at once.
     */
    private void handleUpdateInfo(ClassInfoEntity infoEntity) {
        if (!mData.isEmpty()) {
            for (int i = 0; i < mData.size(); i++) {
                HomeWorkEntity entity = mData.get(i);
                if (entity.getId().equals(infoEntity.getId())) {
                    entity.setIsRead(1);
                    mAdapter.notifyItemChanged(i);
                    // The extra posted re-notify, which also resets the loading indicators, is
                    // skipped while a load-more is pending.
                    if (!isRefresh) {
                        handleNotifyItem(i);
                    }
                    break;
                }
            }
        } else {
            return;
        }
    }

    private void handleNotifyItem(final int position) {
        // Posted rather than run inline, so the range notify and the indicator reset happen after
        // the current main-thread message finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyItemRangeChanged(position, 1);
                recyclerView.setRefreshing(false);
                recyclerView.setLoadingMore(false);
                isRefresh = false;
            }
        });
    }

    @Override
    public void onReadContentOnClick(final int id,final String title, final int type) {
        ContentReadActivity.actionLuanch(this,id,title,type);
    }

    @Override
    public void handleClassUserNameChange() {
        // Redraws every row, since the changed name may appear anywhere in the list.
        mAdapter.notifyDataSetChanged();
    }
}
