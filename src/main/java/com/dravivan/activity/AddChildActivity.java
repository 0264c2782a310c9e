/*
 * Binds a new child to a class: the user types the child's name, picks a parent role from a popup,
 * and submits. The class id arrives as the CLASS_ID extra. Submit calls the presenter's
 * reqbindingNewStudent, and the presenter answers through handlebindingNewStudent, which opens
 * MyClassActivity, returns result 1005 and closes. The presenter is recycled in onDestroy.
 */
package com.dravivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.utils.view.SelectRolewindow;
import com.dravivan.view.AddChildContract;
import com.dravivan.view.AddChildPresenter;

public class AddChildActivity extends BaseActivity implements View.OnClickListener,AddChildContract.View {


    private AddChildContract.Presenter mPresenter;
    private EditText mEdBabyName;
    private TextView mEdRelativeName;
    private int mClassId;

    /**
     * Started for result with request code 1003. AddChildTwoActivity, one of its callers, closes
     * itself when this screen returns 1005.
     */
    public static void actionLuanch(Activity context,int classId){
        context.startActivityForResult(
                new Intent(context.getBaseContext(), AddChildActivity.class)
                        .putExtra("CLASS_ID",classId),
                1003
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child);
        // Defaults to -1 when the extra is absent, and the value is passed to the presenter
        // unchanged.
        mClassId = getIntent().getIntExtra("CLASS_ID",-1);
        // The instance is not kept here: mPresenter is filled only when setPresenter is called,
        // which has to happen before the first submit click reaches mPresenter.
        new AddChildPresenter(this);
        initView();
    }

    private void initView(){
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(
                true,
                false,
                true,
                false,
                false
        );
        titleModule.setActionTitle("绑定孩子");
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEdBabyName = (EditText) findViewById(R.id.ed_baby_name);

        mEdRelativeName = (TextView) findViewById(R.id.ed_relative_name);
        mEdRelativeName.setOnClickListener(this);

        TextView btnfinish = (TextView) findViewById(R.id.btn_finsh);
        btnfinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_finsh){
            String babyName = mEdBabyName.getText().toString().trim();
            String relativeName = mEdRelativeName.getText().toString().trim();

            // Submission needs a non-blank child name and a role. A relation field still holding
            // the prompt text counts as no role, and every rejected case shows the same toast.
            if (!TextUtils.isEmpty(babyName)&&!TextUtils.isEmpty(relativeName)&&!"请输入家长角色".equals(relativeName)){
                showProgress("请稍等...");
                mPresenter.reqbindingNewStudent(mClassId,babyName,relativeName);
            }else{
                ToastUtils.showMessage("孩子姓名或家长姓名不能为空哦");
            }
        }else if (v.getId() == R.id.ed_relative_name){
            // Hides the soft keyboard before showing the role popup.
            hideSoftKeyboards();
            selectDate();
        }
    }

    @Override
    public void completeRefresh() {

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
    public void handlebindingStudent(int ret) {

    }

    @Override
    public void handlebindingNewStudent(final int type) {
        // Runs on the main handler after one second. Type 1 shows the review notice and any other
        // type shows success; only type 2 also reloads the class list, so for example type 3
        // reports success without reloading.
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                ToastUtils.showMessage(type == 1 ? "请等待审核" : "绑定成功");
                //更新数据
                if (type == 2) {
                    mPresenter.getMyClass();
                }
                Intent it = new Intent(AddChildActivity.this,MyClassActivity.class);
                it.putExtra("SHOW_FRAGMENT",1);
                startActivity(it);

                // Result 1005 tells AddChildTwoActivity, when it started this screen, to finish as
                // well.
                setResult(1005);
                finish();
            }
        },1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.recycle();
    }

    /**
     * Shows the role popup at the bottom of the screen, anchored on the relation field. The chosen
     * role string becomes the field's text, which onClick later reads as the relationship.
     */
    private String[] selectDate(){
        String[] item = new String[10];
        SelectRolewindow mPopWindow = new SelectRolewindow(this);
        mPopWindow.showAtLocation(this.mEdRelativeName,Gravity.BOTTOM,0,0);
        mPopWindow.setBirthdayListener(new SelectRolewindow.OnBirthListener() {
            @Override
            public void onClick(String string) {
                mEdRelativeName.setText(string);
            }
        });
        return item;
    }


}
