/*
 * Shows the home screen of one class, whose ID arrives as an intent extra. onCreate creates a
 * ClassHomePresenter, and init then reads the cached class, membership, detail, group and audit
 * state through mPresenter. initView binds three click paths: moudleOnClick for content tiles,
 * gated on membership and the class's open setting; noInClassOnClick for management rows, which
 * act only for members; and the activity itself for the header buttons, the menu item and the join
 * button. The presenter reports back through the view callbacks: handleClassEntity supplies a
 * detail that was not cached, handleGetClassUserList fills the member grid, and
 * handleClassDissolve closes the screen.
 */
package com.dravivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.activity.classcontent.AuditListActivity;
import com.dravivan.activity.classcontent.ClassHomeSettingActivity;
import com.dravivan.activity.classcontent.ClassHomeWorkActivity;
import com.dravivan.activity.classcontent.ClassMemberActivity;
import com.dravivan.activity.classcontent.FileListActivity;
import com.dravivan.activity.classcontent.GrowingPathActivity;
import com.dravivan.activity.classcontent.InviteTeacherOrPatriarchActivity;
import com.dravivan.activity.classcontent.MyAfficheListActivity;
import com.dravivan.activity.classcontent.MyClassInfoEditorActivity;
import com.dravivan.activity.classcontent.PhotoAlbumListActivity;
import com.dravivan.activity.classcontent.ResultListActivity;
import com.dravivan.adapter.HomeMemberAdapter;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.baseui.SelectClassStudentActivity;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassMemberEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.StudentEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.view.ClassHomeContract;
import com.dravivan.view.ClassHomePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级主界面
 */
public class ClassHomeActivity extends BaseActivity implements View.OnClickListener, ClassHomeContract.View {

    /**
     * Intent extra key for the class ID. actionLuanch writes it and onCreate reads it, and a
     * missing extra reads as -1.
     */
    private static final String CLASS_ID = "CLASS_ID";

    private Button mAddClass;

    private TextView mTvClassName;

    private TextView mTvClassNumber;

    private TextView mTvMemberCount;

    private ImageView mTvInviteUnread;

    private LinearLayout mLlAuditView;

    private GridView mGridView;

    /**
     * Whether the current user belongs to this class. onResume re-reads it, so the join button and
     * both click gates follow a join made on a later screen.
     */
    private boolean mInThisClass;

    private int mClassID;

    /**
     * Cached class record from queryOne. The results tile reads its class role, and role 4 takes
     * the parent branch.
     */
    private ClassEntity mClassEntity;

    /**
     * Full class detail. It stays null until handleClassEntity delivers it when nothing was
     * cached, which is why most handlers check it first.
     */
    private ClassEntity mClassDetailEntity;

    private List<AuditUserEntity> mAuditUserList;

    /**
     * Whether the user created this class. It decides whether the audit row is visible and whether
     * the dissolve menu item may proceed.
     */
    private boolean mCreate;

    /**
     * Group found for the class's group ID, and only looked up in init when the detail was already
     * cached. When it is null, the group chat falls back to the class name and zero sponsor and
     * type.
     */
    private GroupEntity mGroup;

    /**
     * List shared with mAdapter. handleGetClassUserList appends up to five members to it per call.
     */
    private List<ClassMemberEntity> mData = new ArrayList<>();

    private HomeMemberAdapter mAdapter;

    private RelativeLayout mRlAudit;

    private RelativeLayout mRlInviteTeacher;

    private View mInviteView;

    private ClassHomeContract.Presenter mPresenter;

    /**
     * 模块点击事件
     */
    View.OnClickListener moudleOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // mClassDetailEntity may still be null here when the detail has not been loaded yet,
            // since init only requests it; this check treats a missing detail as not open.
            // Non-members are blocked when the class's open value is 2 or unknown; members always pass.
            if (!mInThisClass && (mClassDetailEntity == null || mClassDetailEntity.getClassOpen() == 2)) {
                ToastUtils.showMessage("班级内容未开放...");
                return;
            }
            // Results and files need only mClassID, so they stay usable before the detail loads.
            // Every other branch dereferences mClassDetailEntity, so this check keeps them from
            // running while it is null.
            if (mClassDetailEntity == null && view.getId() != R.id.ll_result
                    && view.getId() != R.id.ll_file) {
                return;
            }

            // In kindergarten mode the results tile means growth path. Non-parent roles choose a
            // student first, while parents go straight to their own child's path. Nothing happens
            // if the presenter finds no student of theirs in this class.
            if (view.getId() == R.id.ll_result) {
                //幼儿园
                if (YueyunConfigs.isKindergarten()){
                    //非家长身份跳转选择班级学生
                    if (mClassEntity.getClassRole() != 4){
                        SelectClassStudentActivity.actionLuanch(ClassHomeActivity.this, mClassID, true,
                                true, mClassDetailEntity==null?"":mClassDetailEntity.getClassName());
                    }else { //家长身份
                        StudentEntity studentEntity = mPresenter.queryInClassStudent(mClassID);
                        if(studentEntity!=null){
                            GrowingPathActivity.actionLuanch(ClassHomeActivity.this,false, mClassID,
                                    studentEntity.getStudentID(), mClassDetailEntity==null?"":mClassDetailEntity.getClassName());
                        }
                    }
                }else {
                    ResultListActivity.actionLuanch(ClassHomeActivity.this, mClassID);
                }

            } else if (view.getId() == R.id.ll_photo_album) {
                PhotoAlbumListActivity.actionLuanch(ClassHomeActivity.this, mClassID,
                        mClassDetailEntity.getClassName());
            } else if (view.getId() == R.id.ll_homework) {
                ClassHomeWorkActivity.actionLuanch(ClassHomeActivity.this, mClassID,
                        mClassDetailEntity.getClassName());
            } else if (view.getId() == R.id.ll_class_circle) {
                ClassCircleListActivity.actionLuanch(ClassHomeActivity.this, mClassID,
                        mClassDetailEntity.getClassName());
            } else if (view.getId() == R.id.ll_affiche) {
                MyAfficheListActivity.actionLuanch(ClassHomeActivity.this,
                        mClassDetailEntity.getClassID(),
                        mClassDetailEntity.getClassName());
            } else if (view.getId() == R.id.ll_file) {
                FileListActivity.actionLuanch(ClassHomeActivity.this, mClassID);
            }
        }
    };

    /**
     * 非班级内点击事件
     */
    View.OnClickListener noInClassOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Every management row requires membership, so a non-member gets the same not-joined
            // toast whichever row is tapped.
            if (mInThisClass) {
                if (view.getId() == R.id.rl_my_class_info) {
                    // 班级信息编辑
                    MyClassInfoEditorActivity.actionLuanch(ClassHomeActivity.this, mClassID);
                } else if (view.getId() == R.id.rl_invite_patriarch) {
                    //邀请家长
                    Bundle bundle = new Bundle();
                    // The QR content is the join URL with the class ID appended as text; for class
                    // 25 it ends in "25".
                    bundle.putString("content", YueyunConfigs.QRCODE_ADD_CLASS_URL + mClassID);
                    bundle.putString("CLASS_CODE", mClassDetailEntity == null ? "" : mClassDetailEntity.getClassCode());
                    bundle.putString("CLASS_NAME", mClassDetailEntity ==null?"":mClassDetailEntity.getClassName());
                    // The target screen is named by its class-name string through ActivityRouter
                    // rather than referenced directly.
                    ActivityRouter.jump(ClassHomeActivity.this, "com.dravivan.org.mvp.contentdetail.MyClassCodeActivity", bundle);

                } else if (view.getId() == R.id.rl_invite_teacher) {
                    //邀请老师
                    InviteTeacherOrPatriarchActivity.actionLuanch(ClassHomeActivity.this, true,
                            mClassID);
                } else if (view.getId() == R.id.rl_class_setting) {
                    //班级设置
                    if (mClassDetailEntity == null) {
                        // Settings needs the detail's audit, open and logo values, so the tap does
                        // nothing until the detail has loaded.
                        return;
                    }
                    ClassHomeSettingActivity.actionLuanch(ClassHomeActivity.this, mClassDetailEntity.getClassID(),
                            mClassDetailEntity.getClassName(), mClassDetailEntity.getIsAudit(),
                            mClassDetailEntity.getClassOpen() , mClassDetailEntity.getClassLogo());
                } else if (view.getId() == R.id.ll_group_member) {
                    //班群成员
                    ClassMemberActivity.actionLuanch(ClassHomeActivity.this, mClassID);
                } else if (view.getId() == R.id.iv_more) {
                    //更多弹出框
                    handleShowDialog();
                } else if (view.getId() == R.id.rl_audit) {
                    //班级审核
                    mPresenter.configAuditPush(false);
                    // The push flag is cleared and the red dot hidden before the list opens.
                    // initData shows the dot only while the flag is set, so it does not reappear
                    // on a later refresh.
                    mTvInviteUnread.setVisibility(View.GONE);
                    AuditListActivity.actionLuanch(ClassHomeActivity.this, mClassID);
                } else if (view.getId() == R.id.rl_group) {
                    //班级群聊
                    if (mClassDetailEntity == null || mClassDetailEntity.getClassGroupID() == 0) {
                        // A group ID of 0 is treated as the class having no chat group.
                        return;
                    }
                    // The group ID is passed as a string. Name, sponsor and type come from mGroup
                    // when it is cached, otherwise from the class name, 0 and 0.
                    GroupChatActivity.jump(ClassHomeActivity.this, mClassDetailEntity.getClassGroupID() + "",
                            mGroup == null ? mClassDetailEntity.getClassName() : mGroup.getGroupName(),
                            mGroup == null ? 0 : mGroup.getSponsorId(),
                            mGroup == null ? 0 : mGroup.getType());
                }
            } else {
                ToastUtils.showMessage(R.string.no_add_class);
            }
        }
    };

    /**
     * Builds the intent from the caller's base context and carries only the class ID.
     */
    public static void actionLuanch(Activity activity, int classID) {
        Intent intent = new Intent(activity.getBaseContext(), ClassHomeActivity.class);
        intent.putExtra(CLASS_ID, classID);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableSystemBarTint();
        setContentView(R.layout.activity_class_home);
        mClassID = getIntent().getIntExtra(CLASS_ID, -1);
        // The presenter is not kept from this expression; mPresenter is only filled through
        // setPresenter. init dereferences it on the next line, so it must be set by then.
        new ClassHomePresenter(this);

        // Order matters: initView must bind the views before initData touches them, and the member
        // request comes last so that handleGetClassUserList finds mAdapter already created.
        init();
        initView();
        initData();

        mPresenter.reqClassMemberList(mClassID);
    }

    private void init() {
        mClassEntity = mPresenter.queryOne(mClassID);
        mInThisClass = mPresenter.isInThisClass(mClassID);
        mClassDetailEntity = mPresenter.queryClassDetail(mClassID);
        if (mClassDetailEntity == null) {
            // With no cached detail, the detail is requested; the answer arrives in
            // handleClassEntity, which re-runs initData.
            mPresenter.reqClassDetail(mClassID);
        }
        if(mClassDetailEntity != null) {
            // The group lookup needs the group ID from the detail. A detail that arrives later
            // through handleClassEntity leaves mGroup null, so the chat then uses its fallbacks.
            mGroup = mPresenter.getGroup(mClassDetailEntity.getClassGroupID()+"");
        }
        mAuditUserList = mPresenter.getAuditUserList(mClassID);
        mCreate = mPresenter.isCreate(mClassID);
    }

    private void initView() {

        mRlInviteTeacher = (RelativeLayout) findViewById(R.id.rl_invite_teacher);
        mInviteView = findViewById(R.id.invite_view);

        mRlAudit = (RelativeLayout) findViewById(R.id.rl_audit);

        findViewById(R.id.rl_invite_patriarch).setOnClickListener(noInClassOnClick);
        findViewById(R.id.rl_class_setting).setOnClickListener(noInClassOnClick);
        findViewById(R.id.rl_my_class_info).setOnClickListener(noInClassOnClick);
        findViewById(R.id.ll_group_member).setOnClickListener(noInClassOnClick);
        findViewById(R.id.rl_group).setOnClickListener(noInClassOnClick);
        findViewById(R.id.iv_more).setOnClickListener(noInClassOnClick);
        mRlAudit.setOnClickListener(noInClassOnClick);
        mRlInviteTeacher.setOnClickListener(noInClassOnClick);

        findViewById(R.id.ll_result).setOnClickListener(moudleOnClick);
        findViewById(R.id.ll_photo_album).setOnClickListener(moudleOnClick);
        findViewById(R.id.ll_homework).setOnClickListener(moudleOnClick);
        findViewById(R.id.ll_class_circle).setOnClickListener(moudleOnClick);
        findViewById(R.id.ll_affiche).setOnClickListener(moudleOnClick);
        findViewById(R.id.ll_file).setOnClickListener(moudleOnClick);

        mTvInviteUnread = (ImageView) findViewById(R.id.tv_invite_unread);
        mLlAuditView = (LinearLayout) findViewById(R.id.ll_audit_view);
        mAddClass = (Button) findViewById(R.id.add_class);
        mTvMemberCount = (TextView) findViewById(R.id.tv_member_count);

        mTvClassName = (TextView) findViewById(R.id.tv_class_name);
        mTvClassNumber = (TextView) findViewById(R.id.tv_class_number);

        mGridView = (GridView) findViewById(R.id.gridView);

        mAddClass.setOnClickListener(this);
        findViewById(R.id.iv_finsh).setOnClickListener(this);
        findViewById(R.id.ll_my_class_code).setOnClickListener(this);

        TextView tvResultName = (TextView) findViewById(R.id.tv_result_name);
        ImageView ivResult = (ImageView) findViewById(R.id.iv_result_logo);
        // Kindergarten mode relabels the results tile and swaps its icon. Otherwise the layout's
        // own text and image stay.
        if(YueyunConfigs.isKindergarten()){
            String resultName = "成长足迹";
            int res = R.drawable.icon_growing_path_class_detail;
            tvResultName.setText(resultName);
            ivResult.setImageResource(res);
        }
    }

    private void initData() {
        // initShow leaves the header untouched while the detail is null. It fills in when
        // handleClassEntity calls initData again.
        initShow();
        // The audit row and its container are shown only to the creator.
        mRlAudit.setVisibility(mCreate?View.VISIBLE:View.GONE);
        mLlAuditView.setVisibility(mCreate?View.VISIBLE:View.GONE);
        mAddClass.setVisibility(mInThisClass ? View.GONE : View.VISIBLE);

        boolean auditPush = YueyunClient.getClassSercice().getAuditPush();
        List<AuditUserEntity> list = YueyunClient.getClassSercice().queryAuditUser(mClassID);

        // The red dot shows only when the audit push flag is on and this class has at least one
        // pending audit user. For example, the flag on with an empty list keeps it hidden.
        if(auditPush && list.size() !=  0){
            mTvInviteUnread.setVisibility(View.VISIBLE);
        }else {
            mTvInviteUnread.setVisibility(View.GONE);
        }

        // A new adapter is built on each initData call but bound to the same mData. Members
        // already loaded survive when handleClassEntity re-runs this method.
        mAdapter = new HomeMemberAdapter(this);
        mAdapter.setData(mData);
        mGridView.setAdapter(mAdapter);



    }

    private void initShow(){
        if(mClassDetailEntity!=null){

            int creatorID = mClassDetailEntity.getCreateID();
            mTvClassName.setText(mClassDetailEntity.getClassName());
            mTvClassNumber.setText(String.format(getString(R.string.class_code),
                    mClassDetailEntity.getClassCode()));

            // The invite-teacher row and its divider are visible only when the signed-in user's ID
            // equals the class creator's ID.
            mRlInviteTeacher.setVisibility(YueyunClient.getSelfId()==creatorID?View.VISIBLE:View.GONE);
            mInviteView.setVisibility(YueyunClient.getSelfId()==creatorID?View.VISIBLE:View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Membership is re-read because the join flow started from add_class may have changed it
        // while this screen was paused.
        mInThisClass = mPresenter.isInThisClass(mClassID);
        mAddClass.setVisibility(mInThisClass ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //编辑班级信息返回, 刷新页面名称
        if (requestCode == 10000) {
            mClassDetailEntity = mPresenter.queryClassDetail(mClassID);
            mTvClassName.setText(mClassDetailEntity.getClassName());
        }
    }

    @Override
    public void showError(int error) {
        showErrorToast(error);
    }

    @Override
    public void setPresenter(ClassHomeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void completeRefresh() {

    }

    @Override
    public void handleGetClassUserList(List<ClassMemberEntity> list) {
        // The count shows the full list size while the grid gets at most five. For example, 12
        // members display "12" and five avatars.
        mTvMemberCount.setText(list.size() + "");
        for (int i = 0; i < list.size(); i++) {
            ClassMemberEntity entity = list.get(i);
            if (i < 5) { //首页只显示前5个成员
                mData.add(entity);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands cleanup to the presenter when the screen is destroyed.
        mPresenter.recycle();
    }

    /**
     * 创建解散班级对话框
     */
    private void handleShowDialog() {
        // The menu has a single entry. Its tap reaches this activity's onClick as R.id.item1.
        String destroyClass = "解散班级";
        String[] str = {destroyClass};
        DialogUtil.DialogParams params = new DialogUtil.DialogParams(this, str);
        DialogUtil.showMenuDialog(this, params, true);
    }

    /**
     * 班级解散
     */
    @Override
    public void handleClassDissolve() {
        ToastUtils.showMessage("班级已解散");
        // The class no longer exists, so the screen closes after the toast.
        finish();
    }

    @Override
    public void handleClassEntity(ClassEntity classEntity) {
        // The server detail replaces the missing one. initData then refreshes the header, row
        // visibilities, the red dot and the adapter.
        mClassDetailEntity = classEntity;
        initData();
    }

    @Override
    public void onClick(View v) {
        // Until the detail loads, only the join button works. Every other id handled here,
        // including the close button, shows the not-joined toast instead.
        if (mClassDetailEntity == null && v.getId() != R.id.add_class) {
            ToastUtils.showMessage(R.string.no_add_class);
            return;
        }

        if (v.getId() == R.id.ll_my_class_code) { //班级二维码
            Bundle bundle = new Bundle();
            bundle.putString("content", YueyunConfigs.QRCODE_ADD_CLASS_URL + mClassID);
            bundle.putString("CLASS_CODE", mClassDetailEntity.getClassCode());
            bundle.putString("CLASS_NAME", mClassDetailEntity==null?"":mClassDetailEntity.getClassName());
            bundle.putString("CLASS_LOGO", mClassDetailEntity == null?"":mClassDetailEntity.getClassLogo());
            ActivityRouter.jump(this, "com.dravivan.org.mvp.contentdetail.MyClassCodeActivity", bundle);
        } else if (v.getId() == R.id.iv_finsh) { //关闭页面
            finish();
        } else if (v.getId() == R.id.item1) { //删除班级
            // Only the creator may dissolve the class. The confirm dialog calls reqClassDissolve
            // only for the sure button, and the result comes back through handleClassDissolve.
            if (mCreate) {
                DialogUtil.showTwoButtonDialog(this,
                        new DialogUtil.DialogParams(null, getString(R.string.delete_class),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v.getId() != R.id.dialog_sure_btn) {
                                            return;
                                        }
                                        mPresenter.reqClassDissolve(mClassID);
                                    }
                                }));
            }else {
                ToastUtils.showMessage("只有创建者才可以解散噢...");
            }
        } else if (v.getId() == R.id.add_class) {//输入邀请码加入班级
            // The join flow splits on the size of getMyAboutUser: an empty list opens
            // AddChildActivity, any entries open AddChildTwoActivity.
            if(mPresenter.getMyAboutUser().size() == 0){
                AddChildActivity.actionLuanch(this, mClassID);
            }else {
                AddChildTwoActivity.actionLuanch(this, mClassID);
            }
        }
    }


}
