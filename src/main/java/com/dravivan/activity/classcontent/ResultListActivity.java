/*
 * Lists a class's exam records with paging by pulling up at the list end, and opens a record on
 * tap. onCreate creates the presenter, records once whether the user is a teacher, and asks for
 * the first page; each later page is requested with the timestamp of the last record held. Pages
 * come back through handleExaminationList and are appended to mData. Tapping a record opens its
 * spreadsheet file for a teacher, downloading it first when no local copy exists, or opens
 * ResultDeatilActivity for anyone else in the class.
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
import com.dravivan.adapter.ResultAdapter;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.FileUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassExamRecordEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.Examination;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileUtils;
import com.dravivan.view.ResultContract;
import com.dravivan.view.ResultPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResultListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,ResultContract.View,AdapterView.OnItemClickListener {

    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Records in the order they arrived; the last entry's timestamp is the paging cursor.
     */
    private ArrayList<ClassExamRecordEntity> mData=new ArrayList<>();
    private ListView mListView;
    private ResultAdapter mAdapter;
    private ResultContract.Presenter mPresenter;
    private int mClassId;
    /**
     * Set once in onCreate and not refreshed afterwards.
     */
    private boolean mTeacher;

    public static void actionLuanch(Activity from, int classId) {
        from.startActivity(new Intent(from.getBaseContext(), ResultListActivity.class)
                .putExtra("CLASS_ID", classId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_list);
        mClassId=getIntent().getIntExtra("CLASS_ID",-1);
        new ResultPresenter(this);
        showProgress("正在加载...");
        // The presenter must be in place before this call and before initView, which hands it to
        // the adapter.
        mTeacher =mPresenter.isTeacher(mClassId);
        initView();
        // The first load passes timestamp 0 and 1 as the last argument; onPullUpToRefresh passes
        // 2.
        mPresenter.reqExaminationList(mClassId,0,1);

    }

    private void initView(){
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));

        titleModule.initActionMode(true, false, true, false, false);

        titleModule.setActionTitle(getString(R.string.class_home_result));

        titleModule.showActionLeftIcon(true);

        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPullToRefreshListView= (PullToRefreshListView) findViewById(R.id.act_list);
        mPullToRefreshListView.setShowIndicator(false);
        // Only pulling from the list end is enabled, so onPullDownToRefresh below stays empty.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshListView.setOnRefreshListener(this);

        mListView = mPullToRefreshListView.getRefreshableView();
        // The no-content view shows while the adapter has no rows.
        mListView.setEmptyView(findViewById(R.id.ll_no_content));
        mAdapter=new ResultAdapter(this);
        mAdapter.setData(mData);
        mAdapter.setPresenter(mPresenter);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPresenter.reqExaminationList(mClassId, getLastTimestamp(), 2);
    }

    /**
     * With no records yet it returns 0, the same value the first load uses; e.g. with records
     * stamped 500 and 300 held in that order it returns 300.
     */
    private long getLastTimestamp(){
        if (mData!=null&&!mData.isEmpty()){
            return mData.get(mData.size()-1).getTimestamp();
        }
        return 0;
    }
    @Override
    public void showError(int error) {
        showErrorToast(error);
    }

    @Override
    public void completeRefresh() {
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void setPresenter(ResultContract.Presenter presenter) {
        this.mPresenter=presenter;
    }

    @Override
    public void handleExaminationList(List<ClassExamRecordEntity> examList) {
        // The refresh indicator is stopped before the null check, so it stops even when nothing
        // arrives.
        mPullToRefreshListView.onRefreshComplete();
        if (examList!=null){
            // New records are appended, never replacing earlier ones.
            mData.addAll(examList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.recycle();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mPresenter.isInThisClass(mClassId)) {
            // Positions here run one ahead of mData, so position 1 maps to index 0.
            ClassExamRecordEntity entity = mData.get(position - 1);
            if (mTeacher) {
                // 文件已存在则直接打开，否则先下载
                String fileName=YFileUtils.getFileNameByFileType(4,entity.getFileId(),true,".xls");
                String path= YFileHelper.getPathByName(fileName);
                File file =new File(path);
                if (file.exists()){
                    FileUtils.openFile(this,file);
                }else {
                    mPresenter.downLoadFile(entity.getFileId(), 4, true, ".xls");
                }
            } else {
                ResultDeatilActivity.actionLuanch(this, mClassId, entity.getId());
            }
        } else {
            ToastUtils.showMessage(getString(R.string.no_in_class));
        }
    }
    @Override
    public void handleFileDownload(String path) {
        // Called with the downloaded file's path, which is opened straight away.
        FileUtils.openFile(this,new File(path));
    }

    @Override
    public void handleParentsGetResult(List<Examination> examList) {

    }
}
