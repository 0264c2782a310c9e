/*
 * Builds the personal center tab. It shows the signed-in user's avatar and name, raises red-dot
 * hints for leave messages and activities, and opens other screens from its rows. onCreateView
 * runs initView, which wires clicks and applies app configuration to which rows are visible, then
 * initData, which registers SDK observers and fills in the profile. onDestroy removes each of
 * those registrations using the same ids and objects. onClick dispatches on view id. The QR scan
 * row first goes through a camera permission request, whose outcome reaches the annotated methods
 * via onRequestPermissionsResult; the scanner's result then returns in onActivityResult.
 */
package com.dravivan.app.personalcenter;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.business.modules.demo.ui.DemoActivity;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.newzxing.android.CaptureActivity;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionNo;
import com.dravivan.commonlibs.permission.PermissionYes;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.zbar.scan.QRCodeResultHelper;
import com.dravivan.org.UserProtocolActivity;
import com.dravivan.org.mvp.orglist.OrgListNewActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.StatusObserver;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleNewNotify;
import com.dravivan.sdklib.yueyunsdk.classes.constant.ClassDefine;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ActivityDeatilEntity;
import com.dravivan.sdklib.yueyunsdk.common.constant.SdkDefine;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

/**
 * Also registers itself as an INotifyCallBack with the org service, so org notifications arrive in
 * notifyCallBack at the bottom. The other services report through the anonymous callbacks held in
 * fields.
 */
public class PersonalCenterFragmentGreen extends BaseFragment implements View.OnClickListener,INotifyCallBack<UIData>{

    /**
     * Filled by updatePersonalInfo. Both this and headView are looked up in initView, so no update
     * may run before initView.
     */
    private TextView mTvMyName;
    private HeadView headView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        // initView must run before initData: initData ends with updatePersonalInfo, which writes
        // into the views that initView looks up.
        View mRootView = inflater.inflate(R.layout.fragment_personal_center_green, parent, false);
        initView(mRootView);
        initData();
        return mRootView;
    }

    private View viewNewVersionTip;

    /**
     * Wires click handling for the rows and sets both red dots from flags kept by the SDK
     * services, so hints raised while this screen did not exist still show when it is created.
     */
    private void initView(View view) {
        init(view);
        // The leave-message dot shows when the org service's push flag is set. The my_leave_msg
        // click clears the flag, and notifyCallBack shows the dot again.
        boolean leaveMsgPush = YueyunClient.getOrgService().getLeaveMsgPush();
        view.findViewById(R.id.borw_history).setOnClickListener(this);
        view.findViewById(R.id.feedback).setOnClickListener(this);
        view.findViewById(R.id.iv_qr_code).setOnClickListener(this);
        view.findViewById(R.id.rl_my_info).setOnClickListener(this);
        view.findViewById(R.id.rl_property).setOnClickListener(this);
        view.findViewById(R.id.rl_anniversary).setOnClickListener(this);
        mTvMyName = (TextView) view.findViewById(R.id.tv_my_name);
        headView = (HeadView) view.findViewById(R.id.head_view);
        View qr = view.findViewById(R.id.qrcode);
        qr.setOnClickListener(this);
        qr.setVisibility(View.VISIBLE);
        view.findViewById(R.id.my_set).setOnClickListener(this);
        view.findViewById(R.id.my_leave_msg).setOnClickListener(this);
        viewNewVersionTip = view.findViewById(R.id.new_version_tip);
        // 通讯录
        view.findViewById(R.id.my_set1).setOnClickListener(this);
        view.findViewById(R.id.ll_my_org).setOnClickListener(this);
        mIvRedActivity = (ImageView) view.findViewById(R.id.iv_red_activity);
        //测试入口
        view.findViewById(R.id.test_item_layout).setOnClickListener(this);
        mLeaveMsgTip = (ImageView) view.findViewById(R.id.leavemsg_tip);
        if (leaveMsgPush) {
            mLeaveMsgTip.setVisibility(View.VISIBLE);
        }
        // The activity dot follows the class service flag and is set explicitly in both
        // directions. It is cleared by the rl_activity click and shown by mActivityPushNotify.
        if (YueyunClient.getClassSercice().getActivityInfo()) {
            mIvRedActivity.setVisibility(View.VISIBLE);
        }else {
            mIvRedActivity.setVisibility(View.GONE);
        }
        view.findViewById(R.id.my_collection_layout).setOnClickListener(this);
    }

    /**
     * Applies build configuration to the header and rows. A kindergarten build with area
     * customization shows both the activity and apply rows; a kindergarten build without it shows
     * only the activity row; any other build hides both and uses the other header background. The
     * anniversary row is only ever made visible here, for Rd builds; otherwise it keeps the
     * layout's own visibility.
     */
    private void init(View view){
        RelativeLayout rlHeadBg = (RelativeLayout) view.findViewById(R.id.rl_head_bg);
        LinearLayout llAnniversary = (LinearLayout) view.findViewById(R.id.ll_anniversary);
        //周年纪念测试入口

        RelativeLayout rlActivity = (RelativeLayout) view.findViewById(R.id.rl_activity);
        rlActivity.setOnClickListener(this);
        RelativeLayout rlApply = (RelativeLayout) view.findViewById(R.id.rl_apply);
        LinearLayout llApply = (LinearLayout) view.findViewById(R.id.ll_apply);
        rlApply.setOnClickListener(this);
        if (YueyunConfigs.isKindergarten()) {
            rlHeadBg.setBackgroundResource(R.drawable.kindergarten_icon_my_info_bg);
            rlActivity.setVisibility(View.VISIBLE);
            if(YueyunConfigs.isAreaCustomization()){
                llApply.setVisibility(View.VISIBLE);
            }else {
                llApply.setVisibility(View.GONE);
            }

        }else {
            rlHeadBg.setBackgroundResource(R.drawable.xuehao_icon_my_info_bg);
            llApply.setVisibility(View.GONE);
            rlActivity.setVisibility(View.GONE);
        }

        if(YueyunConfigs.isRd()){
            llAnniversary.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads self info from the auth service on every call, so it reflects whatever the SDK holds
     * at that moment. The avatar is keyed by self id, not taken from the entity.
     */
    private void updatePersonalInfo() {
        UserEntity userEntity = YueyunClient.getAuthService().getSelfInfo();
        headView.displayThumbHead(YueyunClient.getSelfId());
        mTvMyName.setText(userEntity.getUserName());
    }
    private ImageView mIvRedActivity;

    private void initData() {
        statusObserver = new StatusObserver() {
            @Override
            public void onStatusChanged(int stateCode) {
                YLog.d("onStatusChanged():" + stateCode);
                // The observer can fire when the fragment is no longer attached, so views are
                // touched only while it is added.
                if (!isAdded()){ return;}
                // Only the sync-complete status refreshes the profile; any other code is just
                // logged.
                if(stateCode == SdkDefine.STATUS_SYNC_DATA_COMPLETE){
                    updatePersonalInfo();
                }
            }
        };
        // Each registration here is undone in onDestroy with the same id and object, so adding one
        // here means adding its removal there.
        YueyunClient.getImService().registDataSyncObserver(statusObserver);
        YueyunClient.getFriendService().registNotifier(318767123, mNotify);
        YueyunClient.getClassSercice().registNotifier(ClassDefine.FUNC_ID_CMD_XH_ACTIVI_PUSH,mActivityPushNotify);
        YueyunClient.getCircleService().registNewCircleNotify(mNewCircleNotify);
        // Registers this fragment itself, so org notifications with id 369125632 arrive in
        // notifyCallBack below.
        YueyunClient.getOrgService().registNotifiers(this, 369125632);
        // Fills the profile at once from the data already held, instead of waiting for the next
        // sync to complete.
        updatePersonalInfo();
    }

    private StatusObserver statusObserver;

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume so that changes to self info made while another screen was in
        // front show on return.
        updatePersonalInfo();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.my_share) {
            ActivityRouter.jump(getActivity(), "com.dravivan.circle.circlenew.mvp.circlemain.CircleMainActivity");
        } else if (id == R.id.my_set) {
            ActivityRouter.jump(getActivity(), "com.dravivan.app.settings.SettingsActivityGreen");
        } else if(id == R.id.selflayout) {
            ActivityRouter.jump(getActivity(), "com.dravivan.app.personalcenter.PersonalInfoActivity");
        } else if (id == R.id.qrcode) {
            // Without camera permission, the request runs and scanning starts later from
            // getLocationYes; with permission, the scanner starts right away. Both paths use
            // request code 201.
            if(!AndPermission.hasPermission(getContext(), Manifest.permission.CAMERA))
                reqCameraPermission();
            else
                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 201);
        } else if(id == R.id.create_app) {
            Bundle bundle = new Bundle();
            bundle.putInt("type",1);
            ActivityRouter.jump(getActivity(), "com.dravivan.app.settings.AboutActivity",bundle);
        } else if (id == R.id.my_leave_msg) {
            // The flag is cleared in the service before the jump, so the dot stays hidden when
            // initView later rebuilds it from that flag.
            YueyunClient.getOrgService().configLeaveMsgPush(false);
            mLeaveMsgTip.setVisibility(View.GONE);
            ActivityRouter.jump(getActivity(), "com.dravivan.org.mvp.leavemsg.MyLeaveMsgActivity");
        } else if(id == R.id.my_set1) {
            MyFriendActivity.jump(getActivity());
        } else if(id == R.id.ll_my_org) {
            OrgListNewActivity.actionLaunch(getActivity());
        } else if(id == R.id.rl_my_info){
            PersonalInfoActivity.jump(getActivity());
        } else if(id == R.id.iv_qr_code){
            // The QR content is the add-friend URL with the self id appended directly, e.g. the
            // prefix followed by 10086 for id 10086.
            MyQRCodeActivity.jump(getActivity(), YueyunConfigs.QRCODE_ADD_FRIEND_URL+YueyunClient.getSelfId());
        } else if(id == R.id.feedback) {
            IdeaFeedBackActivity.jump(getActivity());
        } else if(id == R.id.borw_history){
            BorwHistoryActivity.actionLuanch(getActivity());
        } else if(id == R.id.rl_property){
            MyPropertyActivity.actionLuanch(getActivity());
        }else if(id == R.id.rl_activity){
            // Same pattern as the leave-message dot: hides the dot now and clears the stored flag
            // so it stays off.
            mIvRedActivity.setVisibility(View.GONE);
            YueyunClient.getClassSercice().configActivityInfo(false);
            ActivityListActivity.actionLuanch(getActivity());
        } else if (id == R.id.rl_apply){
            UserProtocolActivity.actionLuanch(getActivity(),getString(R.string.enrollment_guide),
                    OkHttpUtils.schoolApplyUrl,false,true);
        } else if (id == R.id.my_collection_layout){
            ActivityRouter.jump(getActivity(),"com.dravivan.circle.circlenew.mvp.collection.MyCollectionActivity");
        } else if (id == R.id.test_item_layout){
            startActivity(new Intent(getActivity(), DemoActivity.class));
        } else if(id == R.id.rl_anniversary){
            //周年纪念申请
            UserProtocolActivity.actionLuanch(getActivity(),getString(R.string.join_anniversary_apply),
                    OkHttpUtils.joinAnniversary,true,false);
        }
    }

    /**
     * Asks for CAMERA under request code 100. If the system asks for a rationale, AndPermission's
     * rationale dialog shows it. The outcome comes back through onRequestPermissionsResult.
     */
    private void reqCameraPermission() {
        AndPermission.with(this).requestCode(REQ_CODE_PERMISSION_CAMERA).permission(Manifest.permission.CAMERA).rationale(new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                AndPermission.rationaleDialog(getContext(), rationale).show();
            }
        }).send();
    }

    private static final int REQ_CODE_PERMISSION_CAMERA = 100;

    private static final int REQ_CODE_PERMISSION_SETTING = 300;

    private static final String MAIN_ACTIVITY_NAME = "com.dravivan.app.main.MainActivity";

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Forwards the result to AndPermission, which calls the @PermissionYes or @PermissionNo
        // method matching the request code; without this forwarding neither method runs.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }



    /***********
     * 权限申请
     ***********/

    @PermissionYes(REQ_CODE_PERMISSION_CAMERA)
    private void getLocationYes(List<String> grantedPermissions) {
        // On grant, starts the scanner exactly as onClick does when the permission is already
        // present.
        startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 201);
    }

    @PermissionNo(REQ_CODE_PERMISSION_CAMERA)
    private void getLocationNo(List<String> deniedPermissions) {
        // Only a permanent denial shows the settings dialog, under request code 300. An ordinary
        // denial does nothing, so tapping the QR row again asks again.
        if(AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)){
            AndPermission.defaultSettingDialog(this, REQ_CODE_PERMISSION_SETTING)
                    .show();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries no Intent is dropped, whatever its request code.
        if(data == null){
            return;
        }
        // Every request code, including 201 from the scanner, is handed to QRCodeResultHelper.
        switch(requestCode){
            default:
                QRCodeResultHelper.onQRCodeResult(data);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, mirroring initData, so the services stop holding and
        // calling these callbacks.
        YueyunClient.getImService().unRegistDataSyncObserver(statusObserver);
        YueyunClient.getFriendService().unRegistNotifier(318767123, mNotify);
        YueyunClient.getClassSercice().unRegistNotifier(ClassDefine.FUNC_ID_CMD_XH_ACTIVI_PUSH,mActivityPushNotify);
        YueyunClient.getCircleService().unRegistNewCircleNotify(mNewCircleNotify);
        YueyunClient.getOrgService().unRegistNotifiers(this, 369125632);
        super.onDestroy();
    }

    /**
     * Registered for id 318767123 in initData. It reloads only the avatar, not the name.
     */
    private INotifyCallBack mNotify = new INotifyCallBack<UIData>() {

        @Override
        public void notifyCallBack(UIData uiData) {
            if (uiData.getFuncId() == 318767123) {
                headView.displayThumbHead(YueyunClient.getSelfId());
            }
        }
    };
    private INotifyCallBack mActivityPushNotify = new INotifyCallBack<ActivityDeatilEntity>(){

        @Override
        public void notifyCallBack(ActivityDeatilEntity entity) {
            // Any activity push shows the red dot; the entity passed in is not read.
            mIvRedActivity.setVisibility(View.VISIBLE);
        }
    };
    private INotifyCallBack<CircleNewNotify> mNewCircleNotify = new INotifyCallBack<CircleNewNotify>(){

        @Override
        public void notifyCallBack(CircleNewNotify notify) {
        }
    };

    private ImageView mLeaveMsgTip;

    @Override
    public void notifyCallBack(UIData uiData) {
        // Returns early when BaseFragment reports the fragment invalid. After that, only id
        // 369125632 shows the leave-message dot.
        if (isInvalid())
            return;
        if (uiData.getFuncId() == 369125632) {
            mLeaveMsgTip.setVisibility(View.VISIBLE);
        }
    }
}
