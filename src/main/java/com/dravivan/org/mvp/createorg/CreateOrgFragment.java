/*
 * Collects a logo, a title and a description for a new organize and submits them in two stages.
 * The logo is picked from the gallery or taken with the camera (camera access is requested through
 * AndPermission), then cropped by PhotoFragment, and onCropComplete stores the crop name in
 * picPath. doSend validates the input, shows progress and uploads the image. On success,
 * uploadObserver passes the uploaded file id and the saved title and content to the presenter,
 * whose callback ends in handleCreate or showError. Back and the left title action ask for
 * confirmation once anything has been entered.
 */
package com.dravivan.org.mvp.createorg;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.image.photo.PhotoFragment;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionListener;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.org.R;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

public class CreateOrgFragment extends PhotoFragment implements CreateOrgContract.View, View.OnClickListener {

    private static final String TAG = "CreateOrgFragment";

    private View mRootView;
    private ImageView mImgLogo;
    private EditText mTitle;
    private EditText mContant;
    private CreateOrgContract.Presenter presenter;
    /**
     * Name of the cropped logo file; it stays empty until a crop completes, and doSend refuses to
     * continue without it.
     */
    private String picPath;
    /**
     * Labels for the logo menu dialog: choosing an existing photo, then taking a new one.
     */
    String[] mItems;
    /**
     * Saved by doSend so the upload callback can send the values read before the upload started.
     */
    private String mStrTitle, mStrContent;

    private DisplayImageOptions displayImageOptions;

    /**
     * Only success continues the flow. Failure and cancel dismiss the progress dialog shown by
     * doSend, and a failure shows a message.
     */
    private FTransObserver uploadObserver = new FTransObserver() {

        @Override
        public void onSuccess(FileTransferParam param, int dataInt) {
            if (presenter == null) {
                return;
            }
            // The icon sent is the id reported by the upload, and the progress dialog stays open
            // until the presenter's callback dismisses it.
            presenter.reqCreateOrganize(param.getRealUploadfileId(), mStrTitle, mStrContent);
        }

        @Override
        public void onProgress(FileTransferParam param, long currentProgress, long maxProgress) {

        }

        @Override
        public void onOtherEvent(FileTransferParam param, int resultCode) {

        }

        @Override
        public void onFailure(FileTransferParam param, int errorCode) {
            dismissProgress();
            ToastUtils.showMessage(R.string.upload_failed_try_later);
        }

        @Override
        public void onCancel(FileTransferParam param, int resultCode) {
            dismissProgress();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        initViews(inflater, container);

        // The presenter's constructor calls setPresenter, which assigns this same field.
        presenter = new CreateOrgPresenter(this);

        displayImageOptions = new DisplayImageOptions();
        displayImageOptions.setShowRound(true);
        return mRootView;
    }

    private void initViews(LayoutInflater inflater, @Nullable ViewGroup container) {
        mItems = new String[]{getString(R.string.get_photo_choose), getString(R.string.paizhao)};
        YLog.d(getClass().getSimpleName(), "onCreateView..");
        // Not attached to the container here, because the fragment manager adds the returned view
        // itself.
        mRootView = inflater.inflate(R.layout.org_create_yueyun, container, false);


        mImgLogo = (ImageView) mRootView.findViewById(R.id.img_logo);
        mTitle = (EditText) mRootView.findViewById(R.id.org_title);
        mContant = (EditText) mRootView.findViewById(R.id.org_subject);

        mRootView.findViewById(R.id.bt_submit).setOnClickListener(this);

        // The logo and the two menu items share mListener, which branches on the clicked view's
        // id.
        mImgLogo.setOnClickListener(mListener);

        TextView textView = (TextView) mRootView.findViewById(R.id.textView1);
        textView.setText(R.string.create_propaganda_icon);
        mContant.setHint(R.string.create_propaganda_content);
    }

    public void doSend() {
        // Checks run in order (logo, then title, then content) and stop at the first failure with
        // a dialog.
        if (TextUtils.isEmpty(picPath)) {
            showAlertConfirmTip(getResources().getString(R.string.error_tip_input_org_logo), null);
            return;
        }

        // The empty check reads the field itself, while the length check uses the value after
        // replaceBlank.
        mStrTitle = StringCommonUtil.replaceBlank(mTitle.getText().toString());
        if (StringCommonUtil.isTextEmpte(mTitle)) {
            showAlertConfirmTip(getResources().getString(R.string.error_tip_input_propaganda_title), null);
            return;
        }

        // A one-character title such as "A" stops here with the short-name message.
        if (mStrTitle.length() < 2) {
            showAlertConfirmTip(getResources().getString(R.string.str_org_name_short), null);
            return;
        }

        // The description is taken exactly as typed, without replaceBlank.
        mStrContent = mContant.getText().toString();
        if (StringCommonUtil.isTextEmpte(mContant)) {
            showAlertConfirmTip(getResources().getString(R.string.error_tip_input_org_content), null);
            return;
        }

        if (mStrContent.length() < 2) {
            showAlertConfirmTip(getResources().getString(R.string.str_org_subject_short), null);
            return;
        }

        // Dismissed by uploadObserver on failure or cancel; otherwise by the presenter's callback.
        showProgress(R.string.pub_wait);

        FileParam fileParam = new FileParam();
        // The file id comes from the crop name, the same id onCropComplete uses to show the
        // preview.
        fileParam.setFileId(YFileHelper.getFileIdByName(picPath));
        fileParam.setFileType(1);
        fileParam.setFileName(picPath);
        fileParam.setPath(YFileHelper.getPathByName(fileParam.getFileName()));
        // Progress and completion of the upload are reported to uploadObserver.
        YueyunClient.getFTransManager().upload(fileParam.getFileId(),
                "2", fileParam.getFileType(), fileParam.getPath(),
                uploadObserver);
    }

    @Override
    protected void onCropComplete() {
        picPath = getCropPicName();
        // Shows the crop as a round preview, using the options built in onCreateView.
        YImageLoader.getInstance().displayImage(YFileHelper.getFileIdByName(picPath), mImgLogo, displayImageOptions);
    }

    private static final int REQUEST_CODE_SETTING = 300; //拒绝后去设置界面回调code
    private static final int REQ_CODE_PERMISSION_CAMERA = 1002;

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // 权限申请成功回调。
            switch (requestCode) {
                case REQ_CODE_PERMISSION_CAMERA:
                    // Only the camera request code is handled; once permission is granted, capture
                    // starts at once.
                    takePhotoAndCrop();
                    break;
            }

        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                AndPermission.defaultSettingDialog(getActivity(), REQUEST_CODE_SETTING)
                        .show();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result to AndPermission so it reaches permissionListener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }


    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item1) {
                choosePhotoAndCrop();
            }
            if (v.getId() == R.id.item2) {
                // Camera and storage must both be granted; if either is missing, both are
                // requested.
                if (AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA) &&
                        AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    takePhotoAndCrop();
                } else {
                    reqCameraPermission();
                }
            }

            if (v.getId() == R.id.img_logo) {
                // mListener itself is passed to the dialog, so clicks on the menu items come back
                // into this listener.
                DialogUtil.showMenuDialog(getActivity(), mListener, true, mItems);
            }

            if (v.getId() == R.id.invite_member) {
            }

        }
    };

    //发起相机权限请求
    private void reqCameraPermission() {
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        //显示拒绝处理弹出框
                        AndPermission.rationaleDialog(getContext(), rationale).show();
                    }
                })
                .send();
    }

    public void onBackPressed() {
        // Back takes the same path as the left title button.
        onTitleLeftClick(null);
    }

    public void onTitleLeftClick(View v) {
        // The screen closes at once only when the title, the content and the logo are all empty.
        if (TextUtils.isEmpty(mTitle.getText()) && TextUtils.isEmpty(mContant.getText()) && TextUtils.isEmpty(picPath)) {
            getActivity().finish();
        } else {
            DialogUtil.showTwoButtonDialog(getActivity(), new DialogUtil.DialogParams(null, getString(R.string.exit_create_org),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the confirm button finishes the activity.
                            if (v.getId() == R.id.dialog_sure_btn) {
                                getActivity().finish();
                            }
                        }
                    }));
        }
    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void setPresenter(CreateOrgContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleCreate() {
        showTip(getString(R.string.create_org_ok));
        // Finishes the hosting activity, which closes the form after the success tip.
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // Recycling first clears the presenter's view, so a create response arriving late is
        // ignored.
        presenter.recycle();
        setPresenter(null);

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_submit) {
            // Takes the same path as the title bar's right action.
            doSend();
        }
    }

    @Override
    public void completeRefresh() {

    }
}
