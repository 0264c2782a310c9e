/*
 * Shows a class's shared files page by page and opens a tapped file, downloading it first when
 * needed. The activity and its presenter call each other: onCreate and the pull-up handler ask the
 * presenter for pages. Pages come back through handleFileList and are appended to mData, the same
 * list the adapter shows. A tap either opens the local copy or asks for a download, whose path
 * comes back through handleFileDownload. Failed or empty refreshes end through showError and
 * completeRefresh.
 */
package com.dravivan.activity.classcontent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.adapter.FileListAdapter;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassFileEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.view.FileContract;
import com.dravivan.view.FilePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the files shared in one class; a tap opens the file, downloading it first when
 * it is not on the device yet.
 */
public class FileListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        FileContract.View, AdapterView.OnItemClickListener {

    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Given to the adapter by reference in setData, so appending here and calling
     * notifyDataSetChanged is how new pages appear.
     */
    private ArrayList<ClassFileEntity> mData = new ArrayList<>();
    private FileListAdapter mAdapter;
    private FileContract.Presenter mPresenter;
    /**
     * Read from the CLASS_ID extra; it is -1 when the launcher passed none, and that value is
     * still sent to the presenter.
     */
    private int mClassId;

    public static void actionLuanch(Activity from, int classId) {
        from.startActivity(new Intent(from.getBaseContext(), FileListActivity.class)
                .putExtra("CLASS_ID", classId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_file_list);
        mClassId = getIntent().getIntExtra("CLASS_ID", -1);
        // The presenter hands itself back through setPresenter. This must run before initView,
        // which gives mPresenter to the adapter, and before the first request below.
        new FilePresenter(this);
        initView();
        showProgress(getString(R.string.loading));
        // 1 asks for the first page, 2 for the page after the timestamp.
        mPresenter.reqFileList(mClassId, 0, 1);
    }

    private void initView() {
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, false, false);
        titleModule.setActionTitle(getString(R.string.class_home_file));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.act_list);
        mPullToRefreshListView.setShowIndicator(false);
        // Only pulling up at the list's end loads more, which is why onPullDownToRefresh is empty.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshListView.setOnRefreshListener(this);
        ListView listView = mPullToRefreshListView.getRefreshableView();
        listView.setEmptyView(findViewById(R.id.ll_no_content));
        mAdapter = new FileListAdapter(this);
        mAdapter.setData(mData);
        mAdapter.setPresenter(mPresenter);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The next page's cursor is the timestamp of the last loaded file. With files stamped 900
        // and 500 loaded, the request is (classId, 500, 2); an empty list sends 0.
        long last = mData.isEmpty() ? 0 : mData.get(mData.size() - 1).getTimestamp();
        mPresenter.reqFileList(mClassId, last, 2);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only members may open files; others get a toast and neither an open nor a download.
        if (!mPresenter.isInThisClass(mClassId)) {
            ToastUtils.showMessage(getString(R.string.no_in_class));
            return;
        }
        // position counts the pull-to-refresh header row
        int index = position - 1;
        // A tap on the header row, position 0, gives -1 and is ignored, as is any row past the
        // loaded data.
        if (index < 0 || index >= mData.size()) {
            return;
        }
        ClassFileEntity entity = mData.get(index);
        // The local path comes from the file's type, id and name, the same values the download
        // below is requested with.
        File file = new File(YFileHelper.getPathByName(YFileUtils.getFileNameByFileType(entity.getFileType(),
                entity.getFileID(), true, entity.getFileName())));
        // A copy already on the device opens at once, with no network call.
        if (file.exists()) {
            FileUtils.openFile(this, file);
        } else {
            showProgress(getString(R.string.loading));
            mPresenter.downLoadFile(entity.getFileID(), entity.getFileType(), true, entity.getFileName());
        }
    }

    @Override
    public void handleFileList(List<ClassFileEntity> fileEntities) {
        // Ends the pull spinner whether or not a page came back; a null list leaves the shown data
        // unchanged.
        mPullToRefreshListView.onRefreshComplete();
        if (fileEntities != null) {
            // Pages are appended in arrival order with no duplicate check, so the last entry
            // supplies the cursor for the next pull.
            mData.addAll(fileEntities);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handleFileDownload(String path) {
        // Closes the progress that onItemClick showed when it requested the download.
        dismissProgress();
        FileUtils.openFile(this, new File(path));
    }

    @Override
    public void setPresenter(FileContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showError(int errorCode) {
        mPullToRefreshListView.onRefreshComplete();
        showErrorToast(errorCode);
    }

    @Override
    public void completeRefresh() {
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter once the activity is torn down; mPresenter is always set by then
        // because onCreate does it first.
        mPresenter.recycle();
    }
}
