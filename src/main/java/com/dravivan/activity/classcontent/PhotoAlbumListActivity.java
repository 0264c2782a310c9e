/*
 * Shows a class's albums in a pull-to-refresh grid, with pull-down reloading and pull-up paging.
 * onCreate creates the presenter and reads the class id and name. It checks whether the current
 * user is a teacher of the class, builds the grid and requests the first list. Pull-down calls
 * getClassAlbumListUp and pull-up calls getClassAlbumListDown from the last album's timestamp.
 * handleAlbumListCallback replaces or appends according to the callback's refresh type. For
 * teachers the grid starts with a publish cell, so album positions shift by one. handleAlbumChange
 * inserts created albums at the front and replaces other changed ones in place.
 */
package com.dravivan.activity.classcontent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dravivan.activity.PhotoAlbumDetialActivity;
import com.dravivan.activity.PhotoAlbumListContract;
import com.dravivan.activity.PhotoAlbumListPresenter;
import com.dravivan.activity.PublishPhotoAlbumActivity;
import com.dravivan.adapter.AlbumListAdapter;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumChangeNotify;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassAlbumListCallback;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：班级相册列表
 */
public class PhotoAlbumListActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener, PhotoAlbumListContract.View {

    private final static String TAG = "PhotoAlbumListActivity";
    /**
     * Handed to the adapter in initView; every change here is followed by notifyDataSetChanged.
     */
    private ArrayList<ClassAlbumEntity> mData = new ArrayList<ClassAlbumEntity>();
    private PullToRefreshGridView mPullToRefreshListView;

    private int classId;
    /**
     * When true, grid position 0 is the publish cell and the album at data index i sits at grid
     * position i+1.
     */
    private boolean mTeacher;

    private AlbumListAdapter adapter;
    private PhotoAlbumListContract.Presenter presenter;
    private String mClassName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);

        // The presenter reaches this activity through setPresenter; init uses it, so this call
        // must come first.
        new PhotoAlbumListPresenter(this);
        showProgress("正在加载...");
        // init must precede initView because the adapter is built with mTeacher.
        init();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.recycle();
        presenter = null;
    }

    private void initData() {
        presenter.getClassAlbumListUp(classId);
    }

    private void init() {
        classId = getIntent().getIntExtra("CLASS_ID", -1);
        mClassName = getIntent().getStringExtra("CLASS_NAME");
        // 判断登录用户是否为班级老师
        mTeacher = presenter.isTeacher(classId, YueyunClient.getSelfId());
    }

    private void initView() {

        TitleModule mTitle = new TitleModule(findViewById(R.id.title_container));
        mTitle.initActionMode(true, false, true, false, false);
        mTitle.setActionTitle(getString(R.string.class_photo_album));
        mTitle.showActionLeftIcon(true);

        mTitle.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPullToRefreshListView = (PullToRefreshGridView) findViewById(R.id.act_list);
        mPullToRefreshListView.setShowIndicator(false);
        // BOTH enables pull-down (reload) and pull-up (next page).
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        GridView mGridView = mPullToRefreshListView.getRefreshableView();

        // Shown by the grid whenever the adapter reports no items.
        mGridView.setEmptyView(this.findViewById(R.id.ll_no_content));

        adapter = new AlbumListAdapter(this, mTeacher);
        adapter.setData(mData);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<GridView> refreshView) {
        presenter.getClassAlbumListUp(classId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Pages from the last album's timestamp, or from 0 when nothing is loaded yet.
        presenter.getClassAlbumListDown(classId, getLastTimestamp());
    }

    private long getLastTimestamp() {
        if (mData == null || mData.isEmpty()) {
            return 0;
        }
        return mData.get(mData.size() - 1).getTimestamp();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Teacher example: position 0 opens the publish screen, position 3 opens mData.get(2);
        // non-teachers map positions directly.
        if (mTeacher) {
            if (position == 0) {
                PublishPhotoAlbumActivity.actionLuanch(this, mClassName, classId);
            } else {
                ClassAlbumEntity entity = mData.get(position - 1);
                PhotoAlbumDetialActivity
                        .actionLuanch(this, classId, entity.getId(),
                                entity.getAlbumName());
            }
        } else {
            ClassAlbumEntity entity = mData.get(position);
            PhotoAlbumDetialActivity.actionLuanch(this,
                    classId, entity.getId(), entity.getAlbumName());
        }
    }

    public static void actionLuanch(Context context, int classId, String className) {
        context.startActivity(new Intent(context, PhotoAlbumListActivity.class).putExtra("CLASS_ID", classId).putExtra("CLASS_NAME", className));
    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void completeRefresh() {
        // Completes only an active pull, so it can be called after any load.
        if (mPullToRefreshListView.isRefreshing()) {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void setPresenter(PhotoAlbumListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleAlbumListCallback(ClassAlbumListCallback callback) {
        // Stops the pull indicator before the empty check, so an empty result still ends the
        // spinner but leaves the current list unchanged.
        completeRefresh();
        List<ClassAlbumEntity> addAlbums = callback.getAddAlbums();
        if (addAlbums == null || addAlbums.isEmpty()) {
            return;
        }

        // TYPE_DOWN results (pull-up) are appended; any other type replaces the whole list.
        if (callback.getRefreshType() == ClassAlbumListCallback.RefreshType.TYPE_DOWN) {
            mData.addAll(addAlbums);

        } else {
            mData.clear();
            mData.addAll(addAlbums);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void handleAlbumChange(ClassAlbumChangeNotify notify) {
        YLog.d(TAG, "mid=0x21 handleAlbumChange: ");
        ClassAlbumEntity entity = notify.getAlbumEntity();
        // Any type other than create replaces the equal entry in place. indexOf depends on
        // ClassAlbumEntity.equals, and an unmatched album is ignored apart from the redraw.
        if (notify.getType() == ClassAlbumChangeNotify.Type.TYPE_CREATE) {
            mData.add(0, entity);
        } else {
            int i = mData.indexOf(entity);
            YLog.d(TAG, "mid=0x21 handleAlbumChange: i" + i);
            if (i != -1) {
                mData.remove(i);
                mData.add(i, entity);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
