/*
 * Collects a sign-up for a content item: the user picks a child and a class on two
 * result-returning screens, picks or shoots a cropped photo, and types a remark. Submitting first
 * uploads the cropped photo through the file-transfer manager. The form itself is sent only from
 * uploadObserver's success callback, using the id the server gave the uploaded file, and
 * notifyCallBack closes the screen on a zero error code. The form values live in fields filled by
 * onActivityResult and the crop callbacks, so submitting before those have run is stopped by the
 * checks in onClick.
 */
package com.dravivan.app.personalcenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.SelectClassActivity;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.image.photo.PhotoActivity;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

/**
 * Acts as its own click listener for the form views and as the result callback of the form
 * submission.
 */
public class ApplyInfoActivity extends PhotoActivity implements View.OnClickListener, INotifyCallBack<UIData> {
    /**
     * Request codes that let onActivityResult tell which picker returned; SELECT_CHILD is the
     * child picker and CLASSCODE the class picker.
     */
    private static final int SELECT_CHILD = 10001;
    private static final int REQ_CODE_PERMISSION_CAMERA = 1002;
    private static final int CLASSCODE = 1000;
    private EditText mEtRemark;
    private ImageView mIvPhoto;
    /**
     * Name of the last cropped photo, set by getFileParam; while it is empty, submit stops with a
     * toast.
     */
    private String mCropPicName;
    //上传内容到服务端需要的参数
    private String mBabyName;
    private String mClassName;
    private String mInfo;
    /**
     * Ids returned by the pickers: -1 if a result lacks the extra, and 0 if that picker never
     * returned.
     */
    private int mClassId;
    private int mUserId;
    /**
     * Null when the launching intent has no CONTENTID extra; it is passed on unchanged to the
     * submit call.
     */
    private String mContentID;
    private TextView mTvBabyName;
    private TextView mTvInClass;

    /**
     * Starts this screen with the content id under the CONTENTID extra, which onCreate reads back.
     */
    public static void actionLuanch(Activity activity,String contentId){
        activity.startActivity(new Intent(activity.getBaseContext(), ApplyInfoActivity.class)
                .putExtra("CONTENTID",contentId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_info);
        mContentID = getIntent().getStringExtra("CONTENTID");
        initView();
    }

    private void initView(){
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, false, false);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleModule.setActionTitle("报名信息");
        mTvBabyName = (TextView) findViewById(R.id.tv_baby_name);
        mTvInClass = (TextView) findViewById(R.id.tv_in_class);
        mIvPhoto = (ImageView) findViewById(R.id.iv_photo);
        mEtRemark = (EditText) findViewById(R.id.et_remark);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        mTvBabyName.setOnClickListener(this);
        mTvInClass.setOnClickListener(this);
        mIvPhoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_baby_name) {
            startActivityForResult(new Intent(this, SelectChildActivity.class), SELECT_CHILD);
        } else if (view.getId() == R.id.tv_in_class) {
            Intent intent = new Intent(this, SelectClassActivity.class);
            intent.putExtra("TYPE", 1);
            startActivityForResult(intent, CLASSCODE);
        } else if (view.getId() == R.id.iv_photo) {
            // Shows a two-item menu: item1 picks from the gallery and item2 takes a photo; both
            // paths end in a crop callback.
            DialogUtil.showMenuDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.item1) {
                        choosePhotoAndCrop();
                    } else if (view.getId() == R.id.item2) {
                        // Capture needs both camera and storage permission; if either is missing,
                        // this tap requests them instead of opening the camera.
                        if (AndPermission.hasPermission(ApplyInfoActivity.this, Manifest.permission.CAMERA) && AndPermission.hasPermission(ApplyInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            takePhotoAndCrop();
                        } else {
                            reqCameraPermission();
                        }
                    }
                }
            }, true, new String[]{getString(R.string.get_photo_choose), getString(R.string.paizhao)});
        } else if (view.getId() == R.id.tv_submit) {
            mBabyName = mTvBabyName.getText().toString().trim();
            mClassName = mTvInClass.getText().toString().trim();
            mInfo = mEtRemark.getText().toString().trim();
            // Treats the placeholder text 请选择 as "nothing picked" for either the child or the
            // class.
            if ("请选择".equals(mBabyName) || "请选择".equals(mClassName)) {
                ToastUtils.showMessage("请选择宝宝或所在班级");
                return;
            }else if (TextUtils.isEmpty(mCropPicName)) {
                ToastUtils.showMessage("请上传活动照片");
                return;
            }
            //然后上传图片，然后再上传文字信息，最里面关闭进度条
            showProgress(R.string.pub_wait);
            FileParam fileParam = new FileParam();
            // File id and path are both derived from the crop name, so they point at the file
            // getFileParam previewed.
            fileParam.setFileId(YFileHelper.getFileIdByName(mCropPicName));
            fileParam.setFileType(1);
            fileParam.setFileName(mCropPicName);
            fileParam.setPath(YFileHelper.getPathByName(fileParam.getFileName()));
            YueyunClient.getFTransManager().upload(fileParam.getFileId(), "2", fileParam.getFileType(), fileParam.getPath(), uploadObserver);
        }
    }

    /**
     * Upload callbacks: success chains into the form submission, while failure and cancel close
     * the progress dialog; progress and other events are ignored, so the dialog stays up until one
     * of those ends.
     */
    private FTransObserver uploadObserver = new FTransObserver() {

        @Override
        public void onSuccess(FileTransferParam fileTransferParam, int i) {
            // Sends the form with the server-side file id from the transfer result, not the local
            // one. Long.parseLong throws if the stored phone text is not a plain integer. The
            // reply arrives in notifyCallBack.
            YueyunClient.getClassSercice().submitActivityInfo(mBabyName, Long.parseLong(YueyunClient.getSelfInfo().getCellPhone()), mClassId, mClassName, fileTransferParam.getRealUploadfileId(), mUserId, mContentID, mInfo, ApplyInfoActivity.this);
        }

        @Override
        public void onFailure(FileTransferParam fileTransferParam, int i) {
            dismissProgress();
            ToastUtils.showMessage(R.string.upload_failed_try_later);
        }

        @Override
        public void onProgress(FileTransferParam fileTransferParam, long l, long l1) {

        }

        @Override
        public void onCancel(FileTransferParam fileTransferParam, int i) {
            dismissProgress();
        }

        @Override
        public void onOtherEvent(FileTransferParam fileTransferParam, int i) {

        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data means the picker closed without a result, so earlier choices are kept.
        if (data != null) {
            if (requestCode == CLASSCODE) {
                mClassId = data.getIntExtra("CLASS_ID", -1);
                String className = data.getStringExtra("CLASS_NAME");
                mTvInClass.setText(className);
            } else if (requestCode == SELECT_CHILD) {
                mUserId = data.getIntExtra("USER_ID", -1);
                String userName = data.getStringExtra("USER_NAME");
                mTvBabyName.setText(userName);
            }
        }
    }

    //权限
    private void reqCameraPermission() {
        // Requests camera and storage together under REQ_CODE_PERMISSION_CAMERA, and shows the
        // library's rationale dialog whenever the library asks for one.
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int i, final Rationale rationale) {
                        AndPermission.rationaleDialog(ApplyInfoActivity.this, rationale).show();
                    }
                }).send();
    }

    //裁剪图片
    @Override
    public void onCropPhoto(Intent intent) {
        intent.putExtra("scale", 1.0);
    }

    //拍照后获取图片回调
    @Override
    protected void onCropComplete() {
        // Camera and gallery crops both end here, so the stored name and preview come out the same
        // for either source.
        getFileParam();
    }

    //相册获取图片回调
    @Override
    protected void onChooseCropComplete() {
        getFileParam();
    }

    private void getFileParam() {
        // Stores the crop name for submit and previews the same file through the path derived from
        // it.
        mCropPicName = getCropPicName();
        String picPath = YFileHelper.getPathByName(mCropPicName);
        YImageLoader.getInstance().displayImageByPath(picPath, mIvPhoto);
    }

    @Override
    public void notifyCallBack(UIData uiData) {
        dismissProgress();
        // Only a zero error code counts as success; any other code closes the dialog but keeps the
        // screen open with no message, so the user can submit again.
        if (uiData.getErrorCode() == 0) {
            ToastUtils.showMessage("报名成功");
            finish();
        }
    }
}
