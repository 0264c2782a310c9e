/*
 * Lets a parent pick one of their related children from a list and returns that child to the
 * caller. The list is passed through the class service query into AddBabyAdapter, and a success
 * notification for one registered function id redraws it. Tapping the right-hand title text takes
 * the first selected id, asks the presenter for its name, and finishes with result code 10001
 * carrying both. The notifier registered in onCreate is removed in onDestroy, which also recycles
 * the presenter.
 */
package com.dravivan.app.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dravivan.adapter.AddBabyAdapter;
import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.view.AddChildContract;
import com.dravivan.view.AddChildPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:选择一个家長关联的小孩
 */
public class SelectChildActivity extends BaseActivity implements View.OnClickListener
        ,AddChildContract.View,INotifyCallBack{


    private int mClassId;
    /**
     * Assigned only through setPresenter, and read in onClick and onDestroy.
     */
    private AddChildContract.Presenter mPresenter;
    private ListView mListView;
    private AddBabyAdapter mAddBabyAdapter;
    private List<MyAboutUser> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child_two);
        mClassId = getIntent().getIntExtra("CLASS_ID", -1);
        // The instance is not stored here; this screen gets it only through setPresenter.
        new AddChildPresenter(this);
        //注册通知回调
        YueyunClient.getFriendService().registNotifier(318767616, this);
        initView();
    }

    private void initView() {
        TitleModule module = new TitleModule(findViewById(R.id.title_container));
        module.initActionMode(true, false, true, true,
                false);
        module.setActionTitle("绑定孩子");
        module.showActionLeftIcon(true);
        module.setActionRightText("完成");
        module.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right-hand text routes to onClick, whose switch handles only that view's id.
        module.setRightEvent(this);

        mListView = (ListView)findViewById(R.id.act_list);
        // mData goes to the service query and then to the adapter. It is never reassigned, and
        // notifyCallBack only asks the adapter to redraw.
        YueyunClient.getClassSercice().queryMyAboutUser(mData);
        mAddBabyAdapter = new AddBabyAdapter(this);
        mAddBabyAdapter.setData(mData);
        mListView.setAdapter(mAddBabyAdapter);
        mAddBabyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.right_txt_event_layout:
                ArrayList<Integer> integerArrayList = mAddBabyAdapter.getIntegerArrayList();
                // With several ids selected, only the first is returned. With none, a toast asks
                // for a choice and the screen stays open.
                if(integerArrayList.size()>0){
                    Integer id = integerArrayList.get(0);
                    String userName = mPresenter.getUserName(id);
                    Intent intent = new Intent();
                    intent.putExtra("USER_ID",id);
                    intent.putExtra("USER_NAME",userName);
                    // The caller reads USER_ID as an Integer and USER_NAME under result code
                    // 10001.
                    setResult(10001,intent);
                    finish();
                }else {
                    ToastUtils.showMessage("请选择孩子");
                }
                break;
        }
    }

    @Override
    public void setPresenter(AddChildContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void completeRefresh() {

    }

    @Override
    public void handlebindingStudent(int flag) {

    }

    @Override
    public void handlebindingNewStudent(int flag) {

    }

    @Override
    public void showError(int erroCode) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册通知回调
        YueyunClient.getFriendService().unRegistNotifier(318767616, this);
        mPresenter.recycle();
    }

    @Override
    public void notifyCallBack(Object o) {
        // The raw INotifyCallBack type delivers an Object, so this cast treats every notification
        // here as UIData; responses that are not a success are ignored.
        UIData uiData = (UIData) o;
        if(uiData.isRspSuccess()){
            mAddBabyAdapter.notifyDataSetChanged();
        }
    }
}
