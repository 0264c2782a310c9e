/*
 * Lists the ContentRead entries stored locally for one content item, found by the content id and
 * type passed in the intent, with an empty-state view when there are none. Constructing
 * ClassModulePresenter wires the view and presenter pair. The adapter receives the class id and
 * the presenter, and user-name changes reported to this view redraw the list. The presenter is
 * recycled in onDestroy.
 */
package com.dravivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dravivan.ClassModuleContract;
import com.dravivan.ClassModulePresenter;
import com.dravivan.adapter.ContentReadListAdapter;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ContentRead;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容阅读情况查看activity
 * 内容发布者可以查看内容接受人的阅读状态
 */

public class ContentReadActivity extends BaseActivity implements ClassModuleContract.View {

    /**
     * The extras match the keys read in onCreate; the type is passed as an int.
     */
    public static void actionLuanch(Activity context, int clsId, String infoID, int type) {
        context.startActivity(new Intent(context.getBaseContext(), ContentReadActivity.class)
                .putExtra("CLASS_ID", clsId)
                .putExtra("CONTENT_ID",infoID)
                .putExtra("CONTENT_TYPE",type));
    }

    private ListView mListview;
    /**
     * The adapter holds this same list instance, so initData appends in place and then notifies.
     */
    private List<ContentRead> mData = new ArrayList<>();
    private ContentReadListAdapter mAdapter;
    private int mClassID;
    private String mContentID;
    private int mContentType;
    private ClassModuleContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_read);

        // presenter 通过 setPresenter 回设
        new ClassModulePresenter(this);

        Intent intent = getIntent();
        // Missing class id or type default to -1.
        mClassID = intent.getIntExtra("CLASS_ID",-1);
        mContentID = intent.getStringExtra("CONTENT_ID");
        mContentType = intent.getIntExtra("CONTENT_TYPE",-1);
        // initView must run first because initData uses mAdapter, and initView passes mPresenter
        // to the adapter, so the presenter must already be set.
        initView();
        initData();
    }

    private void initData() {
        // Read once from local storage; this screen makes no server request for the list.
        List<ContentRead> list = YueyunClient.getClassSercice().queryContentUser(mContentID,mContentType);
        mData.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true,false,true,false,false);
        titleModule.setActionTitle("查看阅读情况");
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListview = (ListView) findViewById(R.id.listview);
        // Shown whenever the adapter reports no rows, for example when the query returns an empty
        // list.
        mListview.setEmptyView(findViewById(R.id.ll_no_content));
        mAdapter = new ContentReadListAdapter(this,mClassID);
        mAdapter.setPresenter(mPresenter);
        mListview.setAdapter(mAdapter);
        mAdapter.setData(mData);
    }

    @Override
    public void handleClassUserNameChange() {
        // Redrawing lets the adapter look up member names again after they change.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Intentionally empty: this screen has no pull-to-refresh.
     */
    @Override
    public void completeRefresh() {

    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void setPresenter(ClassModuleContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the superclass teardown.
        mPresenter.recycle();
    }
}
