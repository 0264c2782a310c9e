/*
 * Binds an already known child to a class. The list shows the MyAboutUser entries from the class
 * service plus one extra row with user id -1, and the adapter's create-baby click opens
 * AddChildActivity instead. The right title action binds the first selected child with a fixed
 * relationship string. Success on either path returns result 1007. A friend-service notifier
 * registered in onCreate and removed in onDestroy redraws the list on successful replies.
 */
package com.dravivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dravivan.adapter.AddBabyAdapter;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.MyAboutUser;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.view.AddChildContract;
import com.dravivan.view.AddChildPresenter;

import java.util.ArrayList;
import java.util.List;

public class AddChildTwoActivity extends BaseActivity implements View.OnClickListener,AddBabyAdapter.OnCreateBabyClickListener,AddChildContract.View,INotifyCallBack {


    private ListView mListView;
    private AddBabyAdapter mAddBabyAdapter;
    private List<MyAboutUser> mData = new ArrayList<>();
    private AddChildContract.Presenter mPresenter;
    private int mClassId;

    /**
     * Started for result with request code 1004. The id is read back from CLASS_ID in onCreate and
     * is -1 when missing.
     */
    public static void actionLuanch(Activity context,int classId){
        context.startActivityForResult(
                new Intent(context.getBaseContext(), AddChildTwoActivity.class)
                        .putExtra("CLASS_ID",classId),
                1004
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child_two);
        mClassId = getIntent().getIntExtra("CLASS_ID",-1);
        new AddChildPresenter(this);
        // Registered with this activity as listener. onDestroy unregisters the same id and
        // listener, so the two calls must stay matched.
        YueyunClient.getFriendService().registNotifier(318767616,this);
        initView();
    }

    private void initView(){
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(
                true,
                false,
                true,
                true,
                false
        );
        titleModule.setActionTitle("绑定孩子");
        titleModule.showActionLeftIcon(true);
        titleModule.setActionRightText("完成");
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleModule.setRightEvent(this);
        mListView = (ListView) findViewById(R.id.act_list);
        // mData is handed to the class service before the -1 row is appended, so that row comes
        // after whatever the service put in the list.
        YueyunClient.getClassSercice().queryMyAboutUser(mData);

        MyAboutUser activity = new MyAboutUser();
        activity.setUserIDD(-1);
        mData.add(activity);

        mAddBabyAdapter = new AddBabyAdapter(this);
        mAddBabyAdapter.setData(mData);
        mListView.setAdapter(mAddBabyAdapter);
        mAddBabyAdapter.notifyDataSetChanged();
        mAddBabyAdapter.setOnCreateBabyClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_txt_event_layout){
            // Only the first selected id is bound; for example, selections [12, 40] bind 12. With
            // nothing selected the tap does nothing and shows no toast.
            ArrayList<Integer> userIds = mAddBabyAdapter.getIntegerArrayList();
            if (userIds.size() > 0){
                showProgress("请稍等...");
                Integer selectStudentId = userIds.get(0);
                // The name comes from the presenter for that id and is sent along with the class
                // id and relationship.
                String userName = mPresenter.getUserName(selectStudentId);

                final String relationship = "家长";


                mPresenter.reqbindingStudent(mClassId,selectStudentId,userName,relationship);
            }
        }
    }

    @Override
    public void completeRefresh() {

    }

    @Override
    public void onCreateBabyClickListener() {
        AddChildActivity.actionLuanch(this,mClassId);
    }

    @Override
    public void showError(int errorCode) {
        ToastUtils.showMessage("绑定失败");
    }

    @Override
    public void setPresenter(AddChildContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void handlebindingStudent(final int ret) {
        // Same flow as AddChildActivity: after one second on the main handler, ret 1 shows the
        // review notice and any other value shows success. Only ret 2 reloads the class list.
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                ToastUtils.showMessage(ret == 1 ? "请等待审核" : "绑定成功");
                //更新数据
                if (ret == 2) {
                    mPresenter.getMyClass();
                }
                Intent it = new Intent(AddChildTwoActivity.this,MyClassActivity.class);
                it.putExtra("SHOW_FRAGMENT",1);
                startActivity(it);

                // Result 1007 goes to whichever screen started this one with request code 1004.
                setResult(1007);
                finish();
            }
        },1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YueyunClient.getFriendService().unRegistNotifier(318767616,this);
        mPresenter.recycle();
    }

    @Override
    public void notifyCallBack(Object msg) {
        // Only successful replies redraw the list, and mData itself is not reloaded here.
        if (((UIData)msg).isRspSuccess()){
            mAddBabyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handlebindingNewStudent(int ret) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1005 means AddChildActivity already bound the new child and opened MyClassActivity, so
        // this screen passes 1007 up and closes. Any other result code keeps it open.
        if (resultCode == 1005){
            setResult(1007);
            finish();
        }

    }
}
