/*
 * Shows a list of department entries fetched from the class service through a callback. onCreate
 * sends the request and then calls initView, which creates mAdapter and gives it mData; the
 * callback appends to mData and notifies mAdapter. Because the adapter holds the same list object,
 * appending to mData is enough for new rows to appear.
 */
package com.dravivan.im.chat.session;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.DivItemDecoration;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.NewDepartmentCallback;
import com.dravivan.sdklib.yueyunsdk.classes.entities.NewDepartmentEntity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:新的院校号
 */
public class NewDepartmentActivity extends BaseActivity{

    private List<NewDepartmentEntity> mData=new ArrayList<>();
    private SuperRecyclerView mRecyclerView;
    private NewDepartmentAdapter mAdapter;

    private INotifyCallBack<NewDepartmentCallback> mNotifyCallBack = new INotifyCallBack<NewDepartmentCallback>() {
        @Override
        public void notifyCallBack(NewDepartmentCallback newDepartmentCallback) {
            // Each callback appends its contents after earlier ones and does not replace them.
            mData.addAll(newDepartmentCallback.getContents());
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_new);
        // The request is sent before initView, while the callback uses mAdapter, which initView
        // assigns.
        YueyunClient.getClassSercice().getDepartmentData(mNotifyCallBack);
        initView();

    }

    private void initView() {
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.school_number));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);

        ((SimpleItemAnimator) mRecyclerView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        //布局管理
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.addItemDecoration(new DivItemDecoration(2,false));
        //进度条充满
        mRecyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        mAdapter=new NewDepartmentAdapter(this);
        // The adapter is given the activity's own list, so later addAll calls show up after a
        // notify.
        mAdapter.setData(mData);
        mRecyclerView.setAdapter(mAdapter);
    }
}
