/*
 * Class tab: it inflates its layout and creates a MyAboutUserPresenter, then asks it for the
 * user's related members. Clicks open class screens, or the QR scanner after a camera-permission
 * check through AndPermission. A red invite dot follows the presenter's audit flag on creation, on
 * resume and on notify callbacks. showDialog builds a recommended-class dialog once per account.
 * The presenter fills the dialog's list page by page through handleRecommendClassList, and row and
 * add clicks lead to the class home or add-child screens.
 */
package com.dravivan.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.activity.AddChildActivity;
import com.dravivan.activity.AddChildTwoActivity;
import com.dravivan.activity.AddClassActivity;
import com.dravivan.activity.ClassHomeActivity;
import com.dravivan.activity.MyClassActivity;
import com.dravivan.adapter.RecommendClassAdapter;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.newzxing.android.CaptureActivity;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionListener;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.SPUtils;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.RecommendClassEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.view.MyAboutUserContract;
import com.dravivan.view.MyAboutUserPresenter;

import java.util.ArrayList;
import java.util.List;

public class ClassFragment extends BaseFragment implements
        View.OnClickListener, MyAboutUserContract.View, RecommendClassAdapter.OnAddClassClickListener, AdapterView.OnItemClickListener {

    private ImageView mTvInviteUnread;//邀请--未读消息红点

    /**
     * Assigned only through setPresenter, and read in onCreateView, onResume, click handlers and
     * onDestroy.
     */
    private MyAboutUserContract.Presenter mPresenter;

    /**
     * Null until initAddClassDialog runs.
     */
    private Dialog mAddClassDialog;
    private ListView mListView;
    private RecommendClassAdapter mRecommendClassAdapter;

    /**
     * Passed to AndPermission and matched in permissionListener.onSucceed to start the scanner.
     */
    private static final int REQ_CODE_PERMISSION_CAMERA = 100;
    /**
     * Passed to the settings dialog shown when the camera permission is denied for good.
     */
    private static final int REQUEST_CODE_SETTING = 300;

    /**
     * The same instance is given to the adapter, so clear/addAll in handleRecommendClassList
     * changes what the list shows. onItemClick indexes it by row position.
     */
    private List<RecommendClassEntity> mRecommendClassEntities = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's XML layout params are not applied.
        View view = inflater.inflate(R.layout.fragment_class, null);
        // On API 19 and later the top padding is set to the status bar height so the content
        // starts below it.
        if (Build.VERSION.SDK_INT >= 19) {
            View rootLayout = view.findViewById(R.id.root_layout);
            rootLayout.setPadding(0, getStatusBarHeight(), 0, 0);
        }

        // mPresenter is set only by setPresenter, so the next line relies on this constructor
        // calling it back.
        new MyAboutUserPresenter(this);
        mPresenter.reqMyAboutUser();
        // initView calls isShowRed, which reads mPresenter, so the presenter has to exist first.
        initView(view);
        return view;
    }


    private void initView(View view) {
        view.findViewById(R.id.fragment);
        View linearLayout = view.findViewById(R.id.ll_class_home);//班级主页
        View addClass = view.findViewById(R.id.add_class);//添加班级
        // Both this button and add_class open the same add-class screen.
        View button = view.findViewById(R.id.ll_create_new_class1);

        linearLayout.setOnClickListener(this);
        addClass.setOnClickListener(this);
        button.setOnClickListener(this);

        //扫码按钮
        View mScanning = view.findViewById(R.id.ll_scan);
        mScanning.setOnClickListener(this);

        mTvInviteUnread = (ImageView) view.findViewById(R.id.tv_invite_unread);
        isShowRed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the flag whenever the fragment comes back to the front.
        isShowRed();
    }

    /**
     * 显示红点
     */
    private void isShowRed() {
        if (mPresenter.getAuditPush()) {
            mTvInviteUnread.setVisibility(View.VISIBLE);
        } else {
            mTvInviteUnread.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_class_home) {
            MyClassActivity.actionLuanch(getActivity());
        } else if (v.getId() == R.id.add_class) {
            AddClassActivity.actionLuanch(getActivity());
        } else if (v.getId() == R.id.ll_create_new_class1) {
            AddClassActivity.actionLuanch(getActivity());
        } else if (v.getId() == R.id.ll_scan) {
            // Checked on every click, so a permission granted elsewhere opens the scanner
            // directly.
            if (AndPermission.hasPermission(getContext(), android.Manifest.permission.CAMERA)) {
                openScan();
            } else {
                reqCameraPermission();
            }

        } else if (v.getId() == R.id.ll_next) {
            // The next page is derived from the first entry: a list from page 2 requests page 3.
            // An empty list sends nothing.
            if (mRecommendClassEntities.size() > 0) {
                mPresenter.reqRecommendClass(mRecommendClassEntities.get(0).getPage() + 1);
            }
        } else if (v.getId() == R.id.iv_finsh) {
            mAddClassDialog.dismiss();
        }
    }


    private void openScan() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        // Request code 201 is used for the scanner activity.
        startActivityForResult(intent, 201);
    }

    //获取扫描二维码权限
    private void reqCameraPermission() {
        // The outcome returns through onRequestPermissionsResult to permissionListener; the
        // rationale callback shows AndPermission's explanation dialog when asked.
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission(Manifest.permission.CAMERA)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(getContext(), rationale).show();
                    }
                })
                .send();
    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if (requestCode == REQ_CODE_PERMISSION_CAMERA) {
                openScan();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                // Opens a dialog that leads to the app settings, tagged with REQUEST_CODE_SETTING.
                AndPermission.defaultSettingDialog(getActivity(), REQUEST_CODE_SETTING)
                        .show();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Forwards the fragment's permission result so AndPermission can call onSucceed or
        // onFailed on permissionListener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults,
                permissionListener);
    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void setPresenter(MyAboutUserContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the presenter can release what it holds.
        mPresenter.recycle();
    }

    @Override
    public void completeRefresh() {

    }

    @Override
    public void handleReqMyAboutUser() {
    }

    @Override
    public void handleAuditUserEntityINotifyCallBack() {
        // Same check as isShowRed, triggered by the presenter instead of the lifecycle.
        if (mPresenter.getAuditPush()) {
            mTvInviteUnread.setVisibility(View.VISIBLE);
        } else {
            mTvInviteUnread.setVisibility(View.GONE);
        }
    }


    public void showDialog() {
        // The key joins the user id with "RECOMMEND_CLASS", so each account has its own flag; an
        // empty value means the dialog was never offered to that account.
        String recommendClass = (String) SPUtils.get(YueyunClient.getAuthService().getSelfId() + "RECOMMEND_CLASS", "");
        if (TextUtils.isEmpty(recommendClass)) {
            initAddClassDialog();
            // Stores the current time as text, so the key is non-empty from now on and the dialog
            // is not built again for this account.
            SPUtils.put(YueyunClient.getAuthService().getSelfId() + "RECOMMEND_CLASS", DateUtil.currentTime() + "");
        }
    }

    private void initAddClassDialog() {
        View v = View.inflate(getActivity(), R.layout.dialog_recommend_class, null);
        mAddClassDialog = new Dialog(getActivity(), R.style.normal_dialog);
        mAddClassDialog.setContentView(v);
        Window window = mAddClassDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        // Tapping outside does not close it; iv_finsh dismisses it.
        mAddClassDialog.setCanceledOnTouchOutside(false);
        mListView = (ListView) mAddClassDialog.findViewById(R.id.listView);
        TextView nextButton = (TextView) mAddClassDialog.findViewById(R.id.ll_next);
        mAddClassDialog.findViewById(R.id.iv_finsh).setOnClickListener(this);
        nextButton.setOnClickListener(this);

        mRecommendClassAdapter = new RecommendClassAdapter(getActivity());
        mRecommendClassAdapter.setOnAddClassClickListener(this);
        // The adapter shares mRecommendClassEntities rather than a copy.
        mRecommendClassAdapter.setData(mRecommendClassEntities);
        mListView.setAdapter(mRecommendClassAdapter);
        mListView.setOnItemClickListener(this);
        // The dialog is not shown here; handleRecommendClassList shows it once page 1 returns a
        // non-empty list.
        mPresenter.reqRecommendClass(1);
    }

    @Override
    public void onAddClassClickListener(String classId, String id) {
        // With no related members the first add-child screen opens, otherwise the second. classId
        // must be numeric or parseInt throws NumberFormatException.
        if (mPresenter.getMyAboutUser().size() == 0) {
            AddChildActivity.actionLuanch(getActivity(), Integer.parseInt(classId));

        } else {
            AddChildTwoActivity.actionLuanch(getActivity(), Integer.parseInt(classId));
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecommendClassEntity ent = mRecommendClassEntities.get(position);
        // The entity's class id is a string and must parse as an int.
        ClassHomeActivity.actionLuanch(getActivity(), Integer.parseInt(ent.getClassID()));
    }

    @Override
    public void handleRecommendClassList(List<RecommendClassEntity> recommendClassEntities) {
        // A null or empty page leaves the current list and dialog unchanged, so pressing next past
        // the last page keeps the current page on screen.
        if (recommendClassEntities != null && recommendClassEntities.size() > 0) {
            // Replaces the list rather than appending, so only one page is shown at a time.
            mRecommendClassEntities.clear();
            mRecommendClassEntities.addAll(recommendClassEntities);
            mRecommendClassAdapter.notifyDataSetChanged();
            // Avoids calling show again when a later page arrives while the dialog is already
            // open.
            if (!mAddClassDialog.isShowing()) {
                mAddClassDialog.show();
            }
        }
    }

}
