/*
 * Searches classes by keyword in a single request and shows the matches in a plain list, replacing
 * earlier results on each response. A row opens a class home screen. A row's add action starts one
 * of two joining screens, picked by whether the presenter's user list is empty. A separate button
 * fetches a phone number over HTTP, pulls it out through the auth service and opens the dialer.
 * When a child screen returns 1005 or 1007, this screen finishes with 1006.
 */
package com.dravivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.adapter.SearchClassAdapter;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.SearchModule;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.dravivan.view.AddClassContract;
import com.dravivan.view.AddClassPresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchClassActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AddClassContract.View, SearchClassAdapter.OnAddClassClickListener {

    private SearchModule mSearchContainer;
    private ListView mListView;
    private SearchClassAdapter mAdapter;
    private ArrayList<ClassEntity> mData = new ArrayList<>();
    private AddClassContract.Presenter presenter;
    private TextView mTvSearch;

    public static void actionLuanch(Activity activity) {
        activity.startActivityForResult(new Intent(activity.getBaseContext(), SearchClassActivity.class),
                1002);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_class);
        // initView passes the presenter field to the adapter, so the presenter is built with this
        // view first.
        new AddClassPresenter(this);
        initView();
    }

    private void initView() {
        mSearchContainer = new SearchModule(findViewById(R.id.search_container));
        mSearchContainer.setEditHintText("请输入你想搜的班级");
        mSearchContainer.setEvent(this);
        mSearchContainer.showSoftKeyboard(this);
        mListView = (ListView) findViewById(R.id.act_list);
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        findViewById(R.id.tv_call_phone).setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mAdapter = new SearchClassAdapter(this);
        mAdapter.setData(mData);
        mAdapter.setPresenter(presenter);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnAddClassClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            hideSoftKeyboards();
            String content = mSearchContainer.getEditText();
            // Unlike the paged search, any non-empty keyword is accepted and no page number is
            // sent.
            if (!TextUtils.isEmpty(content)) {
                presenter.reqSearchClass(content);
            }
            // The empty view is attached on every search tap, even when the box was empty and no
            // request went out.
            mListView.setEmptyView(findViewById(R.id.tv_no_class));
        } else if (v.getId() == R.id.iv_finsh) {
            finish();
        } else if (v.getId() == R.id.tv_call_phone) {
            // The number is not stored here; it is fetched on every tap and handled by
            // mResultCallbackTwo.
            OkHttpUtils.get(OkHttpUtils.getPhoneNumber, mResultCallbackTwo);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This plain ListView has no header row, so position indexes mData directly.
        ClassHomeActivity.actionLuanch(this, mData.get(position).getClassID());
    }

    @Override
    public void showError(int code) {
        showErrorToast(code);
    }

    @Override
    public void completeRefresh() {

    }

    @Override
    public void setPresenter(AddClassContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleAddSchool(int schoolID) {

    }

    @Override
    public void handleCreateClass(ClassEntity classEntity) {

    }

    @Override
    public void handleSearchSchool(List<SchoolEntity> schols) {

    }

    @Override
    public void handleSearchClass(List<ClassEntity> classs) {

        // Each response replaces the whole list, so a null result leaves the list empty.
        mData.clear();
        if(classs!=null){
            mData.addAll(classs);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter detach from this view once the screen is gone.
        presenter.recycle();
    }

    @Override
    public void onAddClassClickListener(int id,String name) {
        // If getMyAboutUser returns an empty list, AddChildActivity opens; otherwise
        // AddChildTwoActivity opens, both with the chosen class id.
        if (presenter.getMyAboutUser().size() == 0) {
            AddChildActivity.actionLuanch(this,id);
        }else{
            AddChildTwoActivity.actionLuanch(this,id);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either child result code makes this screen finish with 1006 for the caller that used
        // request 1002.
        if(resultCode == 1007){
            setResult(1006);
            finish();
        }else if(resultCode == 1005){
            setResult(1006);
            finish();
        }

    }

    /**
     * The raw response text goes to the auth service, which extracts the number; the number is
     * then dialed as a tel: URI.
     */
    private OkHttpUtils.ResultCallback<String> mResultCallbackTwo = new OkHttpUtils.ResultCallback<String>() {
        @Override
        public void onSuccess(String response) {
            String phoneNumber = YueyunClient.getAuthService().getPhoneNumber(response);
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still
            // places the call.
            Intent intent=new Intent(Intent.ACTION_DIAL);
            Uri data=Uri.parse("tel:"+phoneNumber);
            intent.setData(data);
            startActivity(intent);
        }

        @Override
        public void onFailure(Exception e) {
            // A failed request shows a network-error toast and opens no dialer.
            ToastUtils.showMessage("网络异常...");
        }
    };
}
