/*
 * Displays a class's AfficheEntity items in a paged SuperRecyclerView and keeps them in step with
 * the presenter's callbacks. onCreate reads the class id and name from the intent and builds the
 * presenter. It shows a progress dialog, wires the views, then asks for the first page. Each page
 * goes through handleGetAfficheListUp into datas and is inserted into the adapter after a short
 * delay. That delayed step also decides whether scrolling may ask for more. Change notifications
 * replace matching entries in place. Attachments open from a local file or are downloaded first,
 * then opened through handleFileDownload.
 */
package com.dravivan.activity.classcontent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.activity.ClassPublishActivity;
import com.dravivan.activity.ContentReadActivity;
import com.dravivan.adapter.ClassAfficheAdapter;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.widget.DivItemDecoration;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassInfoType;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAfficheListCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.view.MyAfficheContract;
import com.dravivan.view.MyAffichePresenter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyAfficheListActivity extends BaseActivity implements View.OnClickListener, MyAfficheContract.View, ClassAfficheAdapter.OnReadContentOnClick {

    /**
     * Stays -1 when the launching intent carries no CLASS_ID.
     */
    private int mClassId;
    private String mClassName;

    private MyAfficheContract.Presenter mPresenter;
    private ClassAfficheAdapter mAdapter;
    /**
     * Loaded entries in display order; the last one supplies the paging timestamp, and
     * handleUpdateInfo replaces items at their indices.
     */
    private List<AfficheEntity> datas = new ArrayList<>();
    private SuperRecyclerView recyclerView;
    /**
     * Set when a load-more request starts and cleared when its delayed insert runs; while it is
     * true, handleUpdateInfo skips its extra posted row notify.
     */
    private boolean isRefresh;
    private OnMoreListener onMoreListener;
    /**
     * Built during activity construction on the main thread, so runnables posted here run on the
     * UI thread.
     */
    Handler handler = new Handler();

    /**
     * Delay in milliseconds before a fetched page is inserted into the adapter.
     */
    public static final long NOTIFY_WAIT_TIME = 300;

    /**
     * Passes no CLASS_NAME, so mClassName stays null and the publish screen receives null for it.
     */
    public static void actionLuanch(Context context, int classId) {
        context.startActivity(new Intent(context, MyAfficheListActivity.class).putExtra("CLASS_ID", classId));
    }

    public static void actionLuanch(Context context, int classId, String className) {
        context.startActivity(new Intent(context, MyAfficheListActivity.class).putExtra("CLASS_ID", classId).putExtra("CLASS_NAME", className));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_affiche_list);
        mClassId = getIntent().getIntExtra("CLASS_ID", -1);
        mClassName = getIntent().getStringExtra("CLASS_NAME");
        // The instance is not stored; mPresenter is only assigned in setPresenter, and the init
        // steps below call mPresenter, so they depend on the presenter constructor having called
        // setPresenter.
        new MyAffichePresenter(this);
        showProgress("正在加载...");
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // First page uses timestamp 0 and mode 1, the same values the load-more listener sends
        // while the list is empty.
        mPresenter.reqGetAfficheListUp(mClassId, 0, 1);
    }

    private void initView() {
        initTitle();

        recyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DivItemDecoration(2, false));
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        mAdapter = new ClassAfficheAdapter(this);

        mAdapter.setCirclePresenter(mPresenter);
        mAdapter.setDatas(datas);
        mAdapter.setOnReadContentOnClick(this);
        recyclerView.setAdapter(mAdapter);
    }

    private void initTitle() {
        TitleModule mTitle = new TitleModule(findViewById(R.id.title_container));
        mTitle.initActionMode(true, false, true, false, false);
        mTitle.setActionTitle(getString(R.string.class_notify_title));
        mTitle.setActionLeftIcon(R.drawable.icon_back);
        // Only teachers get the right-hand create icon.
        if (mPresenter.isTeacher(mClassId)) {
            mTitle.setActionRightIcon(R.drawable.xuehao_my_org_create);
        }
        mTitle.setEvent(this);
    }

    @Override
    public void onClick(View view) {
        // Any click other than the back area opens the publish screen with CLASS_PUB_ALL 200 and
        // this class's id and name.
        if (view.getId() == R.id.left_img_event_layout) {
            finish();
        } else {
            Intent intent = new Intent(this, ClassPublishActivity.class);
            intent.putExtra("CLASS_PUB_ALL", 200);
            intent.putExtra("CLASS_ID", mClassId);
            intent.putExtra("CLASS_NAME", mClassName);
            startActivity(intent);
        }
    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void setPresenter(MyAfficheContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.recycle();
    }

    @Override
    public void handleGetAfficheListUp(ClassAfficheListCallback callback) {
        // Insert position is the size before appending; e.g. 10 loaded plus 10 fetched gives an
        // inserted range starting at 10 with count 10.
        int position = datas.size();

        List<AfficheEntity> addCircles = callback.getAddCircles();
        // A null or empty page ends paging: the loading indicator stops and the more listener is
        // removed.
        if (addCircles == null || addCircles.isEmpty()) {
            recyclerView.setLoadingMore(false);
            recyclerView.removeMoreListener();
            return;
        }
        datas.addAll(addCircles);

        handlerAddDatas(position, addCircles);

    }

    private void initEvent() {
        // Only created here; it is attached in handlerAddDatas after a full page arrives, so
        // scrolling cannot ask for more before the first page.
        onMoreListener = new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                isRefresh = true;
                recyclerView.showMoreProgress();
                // Asks for the page after the last entry's timestamp, with mode 2 when a timestamp
                // exists and mode 1 when the list is empty (timestamp 0).
                mPresenter.reqGetAfficheListUp(mClassId, getLastTimestamp(), getLastTimestamp() == 0 ? 1 : 2);
            }
        };
    }

    /**
     * Returns 0 for an empty list, otherwise the last entry's timestamp.
     */
    private long getLastTimestamp() {
        if (datas == null || datas.isEmpty()) {
            return 0;
        }

        return datas.get(datas.size() - 1).getTimestamp();
    }

    private void handlerAddDatas(final int position, final List<AfficheEntity> infoEntities) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.addDatas(infoEntities);
                recyclerView.setLoadingMore(false);
                mAdapter.notifyItemRangeInserted(position, infoEntities.size());

                // Fewer than 10 entries means no further pages, e.g. 7 removes the listener, while
                // exactly 10 re-attaches it so the end of the list triggers another request.
                if (infoEntities.size() < 10) {
                    recyclerView.removeMoreListener();
                } else {
                    recyclerView.setupMoreListener(onMoreListener, 1);
                }

                isRefresh = false;

            }
        }, NOTIFY_WAIT_TIME);
    }

    @Override
    public void handleClassInfoChange(ClassInfoChangeNotify notify) {
        ClassInfoEntity infoEntity = notify.getInfoEntity();
        if (infoEntity == null) {
            return;
        }
        ClassInfoChangeNotify.Type type = notify.getType();
        // Only update-type changes are applied; ADD and DELETE notifications, and notifications
        // without an entity, leave the list alone.
        if (type == ClassInfoChangeNotify.Type.DELETE || type == ClassInfoChangeNotify.Type.ADD) {
            return;
        }
        handleUpdateInfo(infoEntity);
    }

    @Override
    public void handleClassUserNameChange() {
        // Redraws every row so they reflect the changed user name.
        mAdapter.notifyDataSetChanged();
    }

    private void handleUpdateInfo(ClassInfoEntity infoEntity) {
        // Only notify-type infos are cast to AfficheEntity; other types would not fit this list.
        if (infoEntity.getInfoType() != ClassInfoType.TYPE_NOTIFY) {
            return;
        }

        AfficheEntity afficheEntity = (AfficheEntity) infoEntity;

        if (datas.isEmpty()) {
            return;
        }

        // Replaces the first entry with an equal id at the same index, refreshes that row and
        // stops scanning; no match leaves the list unchanged.
        for (int i = 0; i < datas.size(); i++) {
            AfficheEntity entity = datas.get(i);

            if (entity.getId().equals(infoEntity.getId())) {
                datas.remove(entity);
                datas.add(i, afficheEntity);

                mAdapter.updateData(i, afficheEntity);
                entity.setIsRead(1);
                mAdapter.notifyItemChanged(i);
                // While a load-more insert is pending, that insert refreshes the list itself;
                // otherwise a second row refresh is posted and the refresh and loading states are
                // reset.
                if (!isRefresh) {
                    handleNotifyItem(i);
                }
              return;
            }
        }
    }

    /**
     * Runs on the next main-loop turn, after the synchronous notifyItemChanged above.
     */
    private void handleNotifyItem(final int position){
        handler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyItemRangeChanged(position,1);
                recyclerView.setRefreshing(false);
                recyclerView.setLoadingMore(false);
                isRefresh = false;
            }
        });

    }

    @Override
    public void completeRefresh() {

    }


    @Override
    public void onReadContentOnClick(int type, String url, int contentId) {
        ContentReadActivity.actionLuanch(this, type, url, contentId);
    }

    @Override
    public void downLoadFile(String fileName, String fileId) {
        // The cache path is built from type 4, the file id and the name. The download request uses
        // the same values, so a finished download lands where the next click finds it and opens it
        // directly.
        String savePath = YFileHelper.getPathByName(
                YFileUtils.getFileNameByFileType(4, fileId, true, fileName));
        File file = new File(savePath);
        if (file.exists()) {
            FileUtils.openFile(this, file);
        } else {
            showProgress("正在下载，请稍等...");
            mPresenter.downLoadFile(fileId, 4, true, fileName);
        }
    }

    @Override
    public void handleFileDownload(String savePath) {
        // Opens the path the presenter reports once the download finishes.
        FileUtils.openFile(this, new File(savePath));
    }
}
