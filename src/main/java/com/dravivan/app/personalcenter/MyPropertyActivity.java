/*
 * Shows the user's property records in a paged list, together with three balance counts. The first
 * page is requested with timestamp 0 in onCreate, and each later page is requested with the time
 * of the last loaded record as the cursor. Every response reaches notifyCallBack and is applied on
 * the main thread after a 300 ms delay by handlerAddDatas. That method appends rows, sets the
 * counts only for the first page and decides whether to keep load-more enabled. mData is the
 * shared list that both the cursor lookup and the insert position read.
 */
package com.dravivan.app.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.DivItemDecoration;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.property.entities.PropertyEntity;
import com.dravivan.sdklib.yueyunsdk.property.entities.PropertyInfo;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyPropertyActivity extends BaseActivity implements INotifyCallBack<UIData>, View.OnClickListener {

    /**
     * Delay in milliseconds before a response is applied to the views.
     */
    public static final long NOTIFY_WAIT_TIME = 300;

    private TextView mTvJin;
    private TextView mTvYin;
    private TextView mTvTong;

    /**
     * Holds every loaded record in arrival order; its last item supplies the cursor for the next
     * page.
     */
    private List<PropertyInfo> mData = new ArrayList<>();
    private PropertyAdapter mAdapter;
    private OnMoreListener mOnMoreListener;
    private SuperRecyclerView mRecyclerView;

    private boolean isSetText = true;//是否是第一次显示
    /**
     * Created in onCreate on the main thread, so the work posted to it runs on the UI thread.
     */
    private Handler handler;

    public static void actionLuanch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), MyPropertyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        disableSystemBarTint();
        setContentView(R.layout.activity_my_property);
        initView();
        initEvent();
        // A timestamp of 0 asks for the first page; the reply comes back through notifyCallBack.
        YueyunClient.getPropertySercice().reqMyProperty(0, this);
    }

    private void initView() {
        mTvJin = (TextView) findViewById(R.id.tv_jin);
        mTvYin = (TextView) findViewById(R.id.tv_yin);
        mTvTong = (TextView) findViewById(R.id.tv_tong);
        ImageView iv = (ImageView) findViewById(R.id.image);
        if (YueyunConfigs.isAreaCustomization()) {//判断是否区域定制
            iv.setBackgroundResource(R.drawable.kg_my_property_bg);
        } else {
            iv.setBackgroundResource(R.drawable.xuehao_my_property_bg);
        }


        findViewById(R.id.iv_finsh).setOnClickListener(this);
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DivItemDecoration(2, false));
        // Stretches the load-more progress view to the full width of the list.
        mRecyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        mAdapter = new PropertyAdapter();
        mAdapter.setData(mData);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void notifyCallBack(UIData uiData) {
        // The insert start is read now, before the delayed append, so it equals the number of rows
        // loaded so far.
        handlerAddDatas(mData.size(), (PropertyEntity) uiData.getData());
    }

    private void initEvent() {
        // Only creates the listener; handlerAddDatas attaches it after a full page arrives.
        mOnMoreListener = new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int i1, int i2) {

                // Clearing the flag here keeps later pages from overwriting the counts shown from
                // the first response.
                isSetText = false;
                mRecyclerView.showMoreProgress();

                // Example: if the last loaded record has time T, the next request is
                // reqMyProperty(T).
                long timestamp = getLastTimestamp();
                YueyunClient.getPropertySercice().reqMyProperty(timestamp, MyPropertyActivity.this);
            }
        };
    }


    private long getLastTimestamp() {
        // An empty list returns 0, the same cursor as the first request.
        if (mData == null || mData.isEmpty()) {
            return 0;
        }
        PropertyInfo propertyInfo = mData.get(mData.size() - 1);
        return propertyInfo.getTime();
    }

    private void handlerAddDatas(final int start, final PropertyEntity propertyEntity) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // A null entity is treated as the end of the data: the spinner stops and load-more
                // is removed.
                if (propertyEntity == null) {
                    mRecyclerView.setLoadingMore(false);
                    mRecyclerView.removeMoreListener();
                    mAdapter.notifyDataSetChanged();

                } else {
                    if (isSetText) {
                        //初始化金银铜数量
                        mTvJin.setText(propertyEntity.getGoldCount() + "");
                        mTvYin.setText(propertyEntity.getSceatCount() + "");
                        mTvTong.setText(propertyEntity.getKlenieMuenzeCount() + "");
                    }
                    ArrayList<PropertyInfo> infoArrayList = propertyEntity.getInfoArrayList();

                    mData.addAll(infoArrayList);
                    mAdapter.addDatas(infoArrayList);

                    mRecyclerView.setLoadingMore(false);
                    // Example: with 20 rows already loaded and 20 new ones, positions 20 to 39 are
                    // announced as inserted.
                    mAdapter.notifyItemRangeInserted(start, infoArrayList.size());

                    // A page of fewer than 20 records is taken as the last one, and no load-more
                    // listener is attached. A page of 20 or more attaches it with a threshold of 1
                    // item, so scrolling near the end triggers onMoreAsked.
                    if (infoArrayList.size() < 20) {
                        mRecyclerView.setLoadingMore(false);
                    } else {
                        mRecyclerView.setupMoreListener(mOnMoreListener, 1);
                    }
                }


            }
        }, NOTIFY_WAIT_TIME);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finsh://退出当前界面
                finish();
                break;
        }
    }

}
