/*
 * Searches classes by keyword page by page and appends each page to a pull-to-refresh list. A row
 * opens a class home screen, and a row's add action starts joining that class. Tapping search
 * resets the list and the page to 1, and pulling up at the end asks for the next page with the
 * same keyword. Results come back through the AddClassContract view callbacks from the presenter,
 * which is built in onCreate and recycled in onDestroy. When a child screen returns result code
 * 1005 or 1007, this screen finishes with 1006 for its caller.
 */
package com.dravivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.adapter.SearchClassAdapter;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.dravivan.view.AddClassContract;
import com.dravivan.view.AddClassPresenter;

import java.util.ArrayList;
import java.util.List;

public class RdSearchClassActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        View.OnClickListener, AddClassContract.View, SearchClassAdapter.OnAddClassClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private SearchClassAdapter mAdapter;
    private ArrayList<ClassEntity> mData = new ArrayList<>();
    private AddClassContract.Presenter presenter;
    private EditText mSearchContent;
    private String mSearchContentString;
    private int page = 1;

    /**
     * Request code 1002 lets the starting activity recognise the 1006 result this screen sets
     * before it finishes.
     */
    public static void actionLuanch(Activity activity) {
        activity.startActivityForResult(new Intent(activity.getBaseContext(), RdSearchClassActivity.class), 1002);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rd_search_class);
        // initView passes the presenter field to the adapter, so the presenter is built with this
        // view first.
        new AddClassPresenter(this);
        initView();
    }

    private void initView() {
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, false, false);
        titleModule.setActionTitle("校友加入班级快捷入口");
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
        mPullToRefreshListView.setOnRefreshListener(this);
        // Only pull-up paging is enabled, which is why onPullDownToRefresh is empty.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView = mPullToRefreshListView.getRefreshableView();
        mSearchContent = (EditText) findViewById(R.id.search_hint);
        findViewById(R.id.tv_search).setOnClickListener(this);
        mAdapter = new SearchClassAdapter(this);
        mAdapter.setData(mData);
        mAdapter.setPresenter(presenter);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnAddClassClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        String trim = mSearchContent.getText().toString().trim();
        // A next page is requested only when a search was submitted and the box still holds that
        // keyword. For example, after searching "abc" and then typing "abcd" without tapping
        // search, pulling up only stops the indicator and page stays the same.
        if (!TextUtils.isEmpty(mSearchContentString)) {
            if (mSearchContentString.equals(trim)) {
                // The page is raised before the request, so the first pull after a fresh search
                // asks for page 2.
                page++;
                presenter.reqRdSearchClass(mSearchContentString, page);
            } else {
                mPullToRefreshListView.onRefreshComplete();
            }
        } else {
            mPullToRefreshListView.onRefreshComplete();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            hideSoftKeyboards();
            mSearchContentString = mSearchContent.getText().toString().trim();
            // Keywords shorter than three characters are rejected. A valid search clears the
            // current rows and restarts at page 1, so later pages append onto an empty list.
            if (!TextUtils.isEmpty(mSearchContentString) && mSearchContentString.length() >= 3) {
                mData.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                presenter.reqRdSearchClass(mSearchContentString, page);
            } else {
                ToastUtils.showMessage("搜索内容不能为空或关键字太少");
            }
        }
    }

    @Override
    public void showError(int code) {
        showErrorToast(code);
    }

    @Override
    public void completeRefresh() {
        mPullToRefreshListView.onRefreshComplete();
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

        // Rows are appended, not replaced, because each call delivers one page. A null page keeps
        // the existing rows but still refreshes the adapter.
        if(classs!=null){
            mData.addAll(classs);
        }
        mAdapter.notifyDataSetChanged();

        // The empty view is attached only once a response has arrived, so the no-class text cannot
        // show before the first search.
        mListView.setEmptyView(findViewById(R.id.tv_no_class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter detach from this view once the screen is gone.
        presenter.recycle();
    }

    @Override
    public void onAddClassClickListener(int id, String name) {
        // If getMyAboutUser returns an empty list, AddChildActivity opens; otherwise
        // AddChildTwoActivity opens. Both receive the chosen class id.
        if (presenter.getMyAboutUser().size() == 0) {
            AddChildActivity.actionLuanch(this, id);
        } else {
            AddChildTwoActivity.actionLuanch(this, id);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The refreshable list counts a leading header row in its positions, so position - 1 is
        // the index into mData.
        ClassHomeActivity.actionLuanch(this, mData.get(position - 1).getClassID());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child result codes are forwarded the same way, as 1006, to the activity that
        // started this one with request 1002.
        if (resultCode == 1007) {
            setResult(1006);
            finish();
        } else if (resultCode == 1005) {
            setResult(1006);
            finish();
        }

    }
}
