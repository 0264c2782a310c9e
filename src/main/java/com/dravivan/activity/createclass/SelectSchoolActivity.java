/*
 * Lets the user search schools by keyword and return the chosen one to the screen that started it.
 * A search goes through the add-class presenter, whose reply in handleSearchSchool refills the
 * adapter's list and appends a sentinel entry named ADD_SCHOOL. Tapping that entry, or the
 * add-school text, opens AddSchoolActivity. Picking a real school, or receiving a reply from
 * AddSchoolActivity, sets SELECT_RESPONSE with the school name and id under
 * CreateNewClassActivity's keys and finishes.
 */
package com.dravivan.activity.createclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravivan.adapter.SelectSchoolAdapter;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.SearchModule;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.dravivan.view.AddClassContract;
import com.dravivan.view.AddClassPresenter;

import java.util.ArrayList;
import java.util.List;

public class SelectSchoolActivity extends BaseActivity implements View.OnClickListener ,AddClassContract.View
        ,AdapterView.OnItemClickListener
{

    private SearchModule mSearchContainer;
    /**
     * Backing list handed to the adapter in initView; it is cleared and refilled in place rather
     * than replaced.
     */
    private List<SchoolEntity> mData = new ArrayList<>();
    private SelectSchoolAdapter mAdapter;
    private ListView  mListview;
    /**
     * Request code that CreateNewClassActivity matches in onActivityResult; SELECT_RESPONSE is the
     * result code set on every reply here.
     */
    public static final int SELECT_REQUEST = 10005;
    public static final int SELECT_RESPONSE = 10006;
    /**
     * Name given to the trailing sentinel entry; onItemClick recognises the sentinel only by this
     * name.
     */
    public static final String ADD_SCHOOL = "ADD_SCHOOL";
    private AddClassContract.Presenter  presenter;

    public static void actionLuanch(Activity activity)
    {
        activity.startActivityForResult(new Intent(activity.getBaseContext(), SelectSchoolActivity.class),
                SELECT_REQUEST);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_school);
        new AddClassPresenter(this);
        initView();

    }

    private void initView()
    {
        mSearchContainer = new SearchModule(findViewById(R.id.search_container));
        mSearchContainer.setEditHintText("请输入你想搜的学校");
        findViewById(R.id.tv_add_school).setOnClickListener(this);
        mSearchContainer.setEvent(this);
        mAdapter = new SelectSchoolAdapter(this);
        mListview = (ListView) findViewById(R.id.listview);
        mAdapter.setData(mData);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(this);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_search)
        {
            String keyword = mSearchContainer.getEditText();
            // Blank keywords never reach the presenter; a toast is shown instead.
            if (!TextUtils.isEmpty(keyword))
            {
                presenter.searchSchool(keyword);
            }
            else
            {
                ToastUtils.showMessage("搜索内容不能为空");
            }
        }
        else if (v.getId() == R.id.iv_finsh)
        {
            finish();
        }
        else if (v.getId() == R.id.tv_add_school)
        {
            AddSchoolActivity.actionLuanch(this);
        }
    }

    @Override
    public void showError(int error)
    {
        showErrorToast(error);
    }

    @Override
    public void setPresenter(AddClassContract.Presenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void handleSearchSchool(List<SchoolEntity> schoolEntityList)
    {
        // Old results are dropped first. A null result leaves the list empty with no sentinel, so
        // the empty view shows; a non-null result, even an empty one, gets the sentinel appended,
        // giving at least one row.
        mData.clear();
        if (schoolEntityList != null)
        {
            mData.addAll(schoolEntityList);
            SchoolEntity schoolEntity = new SchoolEntity();
            schoolEntity.setSchoolName(ADD_SCHOOL);
            mData.add(schoolEntity);
        }
        // The empty view is attached only once a search response arrives.
        mListview.setEmptyView(findViewById(R.id.ll_no_school));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleSearchClass(List<ClassEntity> classList)
    {

    }

    @Override
    public void handleCreateClass(ClassEntity classEntity)
    {

    }

    @Override
    public void handleAddSchool(int result)
    {

    }

    @Override
    public void completeRefresh()
    {

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        presenter.recycle();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes mData directly, so the list and the adapter must stay in step.
        SchoolEntity item = mData.get(position);
        if (item.getSchoolName().equals(ADD_SCHOOL))//添加学校跳转
        {
            AddSchoolActivity.actionLuanch(this);
        }
        else
        {
            Intent intent = new Intent();
            intent.putExtra(CreateNewClassActivity.SCHOOL_NAME, item.getSchoolName());
            intent.putExtra(CreateNewClassActivity.SCHOOL_ID, item.getSchoolID());
            // The caller reads SCHOOL_NAME and SCHOOL_ID from this intent and ignores the result
            // code.
            setResult(SELECT_RESPONSE, intent);
            finish();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null)
        {
            // A school created in AddSchoolActivity is passed straight on to the caller under the
            // same keys, skipping the search list; a null reply keeps this screen open.
            if (requestCode == AddSchoolActivity.ADD_REQUEST)
            {
                Intent intent = new Intent();
                intent.putExtra(CreateNewClassActivity.SCHOOL_NAME, data.getStringExtra("SCHOOL_NAME"));
                intent.putExtra(CreateNewClassActivity.SCHOOL_ID, data.getIntExtra("SCHOOL_ID", -1));
                setResult(SELECT_RESPONSE, intent);
                finish();
            }
        }
    }
}
