/*
 * Shows one exam result as a grid: a header row with a "类型" column followed by one column per
 * child, and a list below filled by ResultDeatilAdapter. The class ID and result ID arrive as
 * intent extras, a ResultPresenter is created against this view, and initData collects the related
 * user IDs and asks the presenter for the parents' result. The presenter answers through
 * handleParentsGetResult, which rebuilds the header and hands the same list to the adapter.
 * mPresenter is assigned only through setPresenter, and initData, showTitle and onDestroy all call
 * it.
 */
package com.dravivan.activity.classcontent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.adapter.ResultDeatilAdapter;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassExamRecordEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.Examination;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.view.ResultContract;
import com.dravivan.view.ResultPresenter;

import java.util.ArrayList;
import java.util.List;

public class ResultDeatilActivity extends BaseActivity implements ResultContract.View {

    private ListView mListview;
    private int mClassID;
    private LinearLayout mFrameTitle;
    private LinearLayout.LayoutParams mLayoutParams;
    private ResultContract.Presenter mPresenter;
    private ResultDeatilAdapter mMyAdapter;
    private String mResultID;

    /**
     * 开启成绩详情
     */
    public static void actionLuanch(Context from, int classID, String resultID){
        // Both extras are read back in onCreate under the same keys, "CLASS_ID" and "RESULT_ID".
        from.startActivity(new Intent(from, ResultDeatilActivity.class)
                .putExtra("CLASS_ID", classID)
                .putExtra("RESULT_ID", resultID)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_detail);
        Intent intent =getIntent();
        // A missing class ID reads as -1 and a missing result ID as null, and both are passed to
        // reqParentsGetResult as read.
        mClassID= intent.getIntExtra("CLASS_ID",-1);
        mResultID= intent.getStringExtra("RESULT_ID");
        // Nothing is kept from this call, yet mPresenter must already hold a presenter before
        // initData runs below, since initData calls it.
        new ResultPresenter(this);
        showProgress("请稍等...");
        initView();
        initData();
    }

    private void initView(){
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));

        titleModule.initActionMode(true, false, true, false, false);

        titleModule.setActionTitle("考试详情");

        titleModule.showActionLeftIcon(true);

        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One params object is shared by every header cell: zero width with weight 1 splits the
        // row evenly, so a type cell plus two child cells each take a third.
        mLayoutParams =new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.weight=1;
        mFrameTitle= (LinearLayout) findViewById(R.id.frameTitle);
        mListview= (ListView) findViewById(R.id.listview);
        mMyAdapter =new ResultDeatilAdapter(this);
        mListview.setAdapter(mMyAdapter);
    }

    private void initData(){
        List<MyAboutUser> aboutUserList=new ArrayList<>();
        // The list is passed in empty and only read afterwards, so the user entries must be added
        // to it by this call.
        YueyunClient.getClassSercice().queryMyAboutUser(aboutUserList);
        List<Integer> ids=new ArrayList<>();
        for (int i = 0; i < aboutUserList.size(); i++) {
            MyAboutUser myAboutUser = aboutUserList.get(i);
            // Users whose property equals 1 are left out; every other user's ID goes into ids, in
            // list order.
            if (myAboutUser.getUserProperty()!=1){
                ids.add(myAboutUser.getUserIDD());
            }
        }
        for (int i = 0; i < ids.size(); i++) {
            mPresenter.getUserName(ids.get(i));
        }
        mPresenter.reqParentsGetResult(mClassID,mResultID,0,ids);
    }
    @Override
    public void showError(int error) {
        showErrorToast(error);
    }

    @Override
    public void completeRefresh() {

    }

    @Override
    public void setPresenter(ResultContract.Presenter presenter) {
        this.mPresenter=presenter;
    }

    @Override
    public void handleExaminationList(List<ClassExamRecordEntity> examList) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.recycle();
    }

    @Override
    public void handleParentsGetResult(List<Examination> examList) {
        // A null or empty list leaves the header and the list as they were.
        if (examList!=null&&examList.size()>0){
            showTitle(examList);
        }
    }
    private void showTitle(List<Examination> list){
        // Clearing first keeps repeated answers from stacking extra columns.
        mFrameTitle.removeAllViews();
        TextView tvType =new TextView(this);
        tvType.setText("类型");
        tvType.setTextSize(14);
        tvType.setTextColor(ContextCompat.getColor(this,R.color.white));
        tvType.setLayoutParams(mLayoutParams);
        tvType.setGravity(Gravity.CENTER);
        mFrameTitle.addView(tvType);
        for (int i = 0; i <list.size(); i++) {
            Examination examination = list.get(i);
            TextView tvTitle =new TextView(this);
            // Each column title is the name the presenter returns for that exam's child ID, so
            // column order follows list order.
            tvTitle.setText(mPresenter.getUserName(examination.getChildID()));
            tvTitle.setTextSize(14);
            tvTitle.setTextColor(ContextCompat.getColor(this,R.color.white));
            tvTitle.setLayoutParams(mLayoutParams);
            tvTitle.setGravity(Gravity.CENTER);
            mFrameTitle.addView(tvTitle);
        }
        mMyAdapter.setDate(list);
    }

    @Override
    public void handleFileDownload(String path) {

    }
}
