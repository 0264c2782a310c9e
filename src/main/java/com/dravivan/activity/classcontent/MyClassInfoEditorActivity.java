/*
 * Shows the user's own name within a class, the student's nickname and the class name, and lets
 * the user change the own name. onCreate creates the presenter, registers a friend-service
 * callback for nickname updates and reads the class id. It then fills the three text views from
 * presenter lookups. Tapping the name row opens an input dialog; trimmed, non-empty text is sent
 * to the presenter with the user's class role. handleUpdateMyClassName shows the new name when the
 * presenter confirms. onDestroy unregisters the callback with the same id before recycling the
 * presenter.
 */
package com.dravivan.activity.classcontent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravivan.activity.MyClassInfoEditorContract;
import com.dravivan.activity.MyClassInfoEditorPresenter;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;

public class MyClassInfoEditorActivity extends BaseActivity implements View.OnClickListener, MyClassInfoEditorContract.View {

    // Function id of the friend nickname update notification
    private static final int ACTION_FRIEND_UPDATE_NICK = 318767616;

    private MyClassInfoEditorContract.Presenter mPresenter;

    private TextView mTvInClassName;
    private TextView mTvChildName;
    private TextView mTvClassName;
    /**
     * May be null; the nickname view is then left unset both at load time and on nickname
     * notifications.
     */
    private StudentEntity mStudentEntity;

    private int mClassId;
    private String mName;
    private ClassEntity mClassEntity;

    public static void actionLuanch(Activity activity, int classId) {
        activity.startActivity(new Intent(activity.getBaseContext(), MyClassInfoEditorActivity.class).putExtra("CLASS_ID", classId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class_info_editor);
        new MyClassInfoEditorPresenter(this);

        // Registered before the views exist, which works only because the callback touches
        // mTvChildName when mStudentEntity is set, and initData sets it after initView.
        YueyunClient.getFriendService().registNotifiers(mNotify,ACTION_FRIEND_UPDATE_NICK);

        // Stays -1 when the intent carries no CLASS_ID.
        mClassId = getIntent().getIntExtra("CLASS_ID", -1);
        initView();
        initData();
    }

    private void initData() {
        mStudentEntity = mPresenter.getStudentEntity(mClassId);
        String myClassName = mPresenter.getMyClassName(mClassId);

        mClassEntity = mPresenter.getClassEntity(mClassId);

        ClassEntity entity = mPresenter.getClassDetialEntity(mClassId);
        // Of these lookups, only the student and class-detail results are null-checked before use;
        // myClassName is set directly.
        if (mStudentEntity != null) {
            mTvChildName.setText(YueyunClient.getFriendService().getUserNick(mStudentEntity.getStudentID()));
        }
        mTvInClassName.setText(myClassName);
        if (entity != null) {
            mTvClassName.setText(entity.getClassName());
        }
    }

    private void initView() {
        TitleModule mTitle = new TitleModule(findViewById(R.id.title_container));
        mTitle.initActionMode(true, false, true, false, false);
        mTitle.setActionTitle(getString(R.string.editor_my_class_info));
        mTitle.showActionLeftIcon(true);

        mTitle.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvInClassName = (TextView) findViewById(R.id.tv_in_class_name);
        mTvChildName = (TextView) findViewById(R.id.tv_child_name);
        mTvClassName = (TextView) findViewById(R.id.tv_class_name);

        findViewById(R.id.rl_my_class_name).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_my_class_name) {
            // The dialog returns the typed text through the clicked view's tag.
            DialogUtil.showInputDialog(this, getString(R.string.writer_my_class_name), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Kept in a field so handleUpdateMyClassName can display it after the
                    // presenter confirms; whitespace-only input is rejected with a toast and
                    // nothing is sent.
                    mName = v.getTag().toString().trim();
                    if (TextUtils.isEmpty(mName)) {
                        ToastUtils.showMessage(R.string.writer_my_class_name);
                        return;
                    }
                    mPresenter.updateMyClassName(mClassId, mName, mClassEntity.getClassRole());
                }
            }, 32);
        }
    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void setPresenter(MyClassInfoEditorContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must use the same callback and function id as the registration in onCreate.
        YueyunClient.getFriendService().unRegistNotifiers(mNotify,ACTION_FRIEND_UPDATE_NICK);
        mPresenter.recycle();
    }

    private INotifyCallBack mNotify = new INotifyCallBack() {
        @Override
        public void notifyCallBack(Object obj) {
            UIData uiData = (UIData) obj;
            // Notifications with other function ids are ignored; a match re-reads the student's
            // nickname from the friend service.
            if (uiData.getFuncId() != ACTION_FRIEND_UPDATE_NICK) {
                return;
            }

            if (mStudentEntity != null) {
                mTvChildName.setText(YueyunClient.getFriendService().getUserNick(mStudentEntity.getStudentID()));
            }

        }
    };

    @Override
    public void handleUpdateMyClassName() {
        // Shows the name stored by the dialog handler, so this relies on onClick having run first.
        mTvInClassName.setText(mName);
        ToastUtils.showMessage("班级昵称修改成功");
    }

    @Override
    public void completeRefresh() {

    }
}
