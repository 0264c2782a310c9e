/*
 * Lets a user invite a teacher or a parent into a class by name and phone number. onCreate reads
 * the class id and the mode from the intent, and the title shows which kind of invite this is. A
 * tap on the add button checks both fields and passes them to the presenter. On success
 * handleInviteUserAddClass confirms with a toast and closes the screen.
 */
package com.dravivan.activity.classcontent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.view.InviteUserContract;
import com.dravivan.view.InviteUserPresenter;

public class InviteTeacherOrPatriarchActivity extends BaseActivity  implements View.OnClickListener, InviteUserContract.View {
    private boolean mIsTeacher;//true 邀请老师,false 邀请家长
    /**
     * Puts the two extras under the exact keys onCreate reads back; a missing class id becomes -1
     * there.
     */
    public static void actionLuanch(Activity activity,boolean isTeacher,int classId){
        activity.startActivity(new Intent(activity.getBaseContext(), InviteTeacherOrPatriarchActivity.class)
                .putExtra("isTeacher",isTeacher).putExtra("CLASS_ID",classId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_teacher_patriarch);
        mClassId = getIntent().getIntExtra("CLASS_ID",-1);
        mIsTeacher = getIntent().getBooleanExtra("isTeacher",false);
        // mPresenter is only assigned in setPresenter, and onClick and onDestroy use it with no
        // null check, so both rely on the presenter having called back during construction.
        new InviteUserPresenter(this);
        initView();
    }

    private EditText mEtName,mEtPhone;
    private int mClassId;

    private void initView(){
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, false, false);
        if(mIsTeacher){
            titleModule.setActionTitle(getString(R.string.invite_teacher));
        }else {
            titleModule.setActionTitle(getString(R.string.invite_patriarch));
        }
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.add_class).setOnClickListener(this);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtName = (EditText) findViewById(R.id.et_name);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_class){
            String name = mEtName.getText().toString().trim();
            String phone = mEtPhone.getText().toString().trim();
            // Both fields are trimmed first, so input of only spaces counts as empty and no
            // request is sent.
            if (TextUtils.isEmpty(name)||TextUtils.isEmpty(phone)) {
                ToastUtils.showMessage("手机号或姓名不能为空");
                return;
            }
            // The invite is sent with type 2 (teacher) or 4 (parent) as mIsTeacher says, along
            // with the current user's name.
            mPresenter.reqInviteUserAddClass(mClassId,name,mIsTeacher ? 2 : 4, YueyunClient.getAuthService().getSelfName(),phone);
        }
    }

    @Override
    public void completeRefresh() {

    }

    @Override
    public void showError(int errMsg) {
        showErrorToast(errMsg);
    }

    private InviteUserContract.Presenter mPresenter;
    @Override
    public void setPresenter(InviteUserContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void handleInviteUserAddClass() {
        // The screen closes only on success; after an error showError only shows a toast, and the
        // form stays filled for another try.
        ToastUtils.showMessage("邀请成功");
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.recycle();
    }
}
