/*
 * Displays and edits a class's settings (name, open flag, audit flag and logo), starting from
 * values passed in the launch intent. Editing is wired up only when the presenter's isUpdate
 * allows updates for this class. Each confirmed change calls presenter.updateClass with a field
 * code (2 name, 3 audit, 4 open, 5 logo) and a value. On success, handleUpdateClass re-requests
 * the class, and handleClassEntity redraws the screen and refreshes the cached flags the dialogs
 * read. A new logo first goes through crop, upload and the upload observer, which then sends the
 * uploaded file id as field 5.
 */
package com.dravivan.activity.classcontent;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.image.photo.PhotoActivity;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionListener;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.commonlibs.widget.roundedimageview.RoundedImageView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.view.UpdateClassContract;
import com.dravivan.view.UpdateClassPresenter;

import java.util.List;

/**
 * 班级设置
 */

public class ClassHomeSettingActivity extends PhotoActivity implements View.OnClickListener, UpdateClassContract.View {

    /**
     * Extra keys shared by actionLuanch and onCreate; both sides must use the same constants.
     */
    private static final String CLASS_ID = "CLASS_ID";
    private static final String CLASSNAME = "CLASSNAME";
    private static final String ISAUDIT = "ISAUDIT";
    private static final String ISOPEN = "ISOPEN";
    private static final String CLASSLOGO = "CLASSLOGO";

    /**
     * Request code for the permission settings screen that opens after a permanent denial.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * Ties the camera permission request to its result in permissionListener.
     */
    private static final int REQ_CODE_PERMISSION_CAMERA = 1002;

    private int mClasID;
    private String mClassName;
    /**
     * Audit and open flags, where 1 is compared against any other value. They decide which toggle
     * the dialogs offer and are replaced on each handleClassEntity.
     */
    private int mAudit;
    private int mIsopen;
    private String mClassLogo;
    /**
     * Result of presenter.isUpdate, which decides whether edit listeners are attached in initView.
     */
    private boolean isUdate;
    private TextView mTvClassName;
    private ImageView mIvIsAudit;
    private ImageView mIvIsOpen;
    private RoundedImageView mIvClassLogo;

    private UpdateClassContract.Presenter presenter;

    /**
     * Started for a result with request code 10000; integer extras the caller omits come back as
     * -1 in onCreate.
     */
    public static void actionLuanch(Activity context, int classId, String className, int audit, int isopen, String classlogo) {
        context.startActivityForResult(new Intent(context.getBaseContext(), ClassHomeSettingActivity.class)
                .putExtra(CLASS_ID, classId)
                .putExtra(CLASSNAME, className)
                .putExtra(ISAUDIT, audit)
                .putExtra(ISOPEN, isopen)
                .putExtra(CLASSLOGO, classlogo), 10000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_home_setting);
        // The presenter field is assigned only through setPresenter, and isUpdate is called on it
        // a few lines down, so that call relies on it being set during this construction.
        new UpdateClassPresenter(this);
        Intent intent = getIntent();
        mClasID = intent.getIntExtra(CLASS_ID, -1);
        mClassName = intent.getStringExtra(CLASSNAME);
        mAudit = intent.getIntExtra(ISAUDIT, -1);
        mIsopen = intent.getIntExtra(ISOPEN, -1);
        // Must run after the presenter exists and after mClasID is read, because the presenter is
        // asked about that id.
        isUdate = presenter.isUpdate(mClasID);
        mClassLogo = intent.getStringExtra(CLASSLOGO);

        initView();
    }

    private void initView() {
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, false, false);
        titleModule.setActionTitle(getString(R.string.class_setting));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvClassName = (TextView) findViewById(R.id.tv_class_name);
        mIvIsOpen = (ImageView) findViewById(R.id.iv_is_open);
        mIvIsAudit = (ImageView) findViewById(R.id.iv_is_audit);
        mIvClassLogo = (RoundedImageView) findViewById(R.id.iv_class_logo);

        mTvClassName.setText(mClassName);
        // An open flag of 1 shows the on icon (the kindergarten variant when
        // YueyunConfigs.isKindergarten() is true); any other value shows the off icon.
        mIvIsOpen.setImageResource(mIsopen == 1 ? YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_create_on : R.drawable.xuehao_create_on : R.drawable.xuehao_create_off);
        // The audit toggle is inverted: audit 1 shows the off icon and any other value shows the
        // on icon. For example, audit 0 on a kindergarten build shows kindergarten_create_on.
        mIvIsAudit.setImageResource(mAudit == 1 ? R.drawable.xuehao_create_off : YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_create_on : R.drawable.xuehao_create_on);

        // An empty logo loads an empty string instead of a prefixed URL; the error drawable is
        // shown whenever the load fails.
        Glide.with(this).load(TextUtils.isEmpty(mClassLogo) ? "" : OkHttpUtils.getPhotoUrlZoom + mClassLogo)
                .error(R.drawable.xuehao_icon_badge_news)
                .into(mIvClassLogo);
        // Without update rights the screen is read-only: no listeners are attached and the name
        // edit icon keeps its layout visibility.
        if (isUdate) {
            findViewById(R.id.iv_class_name).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_update_class_name).setOnClickListener(this);
            mIvIsAudit.setOnClickListener(this);
            mIvIsOpen.setOnClickListener(this);
            findViewById(R.id.rl_class_logo).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_update_class_name) {
            showUpdateClassNameDialog();
        } else if (v.getId() == R.id.iv_is_audit) {
            showUpdateAuditDialog();
        } else if (v.getId() == R.id.iv_is_open) {
            showUpdateOpenDialog();
        } else if (v.getId() == R.id.rl_class_logo) {
            showUpdateClassLogoDialog();
        }
    }

    @Override
    public void onCropPhoto(Intent intent) {
        // Adds a scale value of 1.0 to the crop intent before the crop starts.
        intent.putExtra("scale", 1.0);//设置裁剪缩放比例
    }

    /**
     * Receives the logo upload's outcome. Only success moves on to the class update, while failure
     * and cancel dismiss the progress dialog.
     */
    private FTransObserver uploadObserver = new FTransObserver() {
        @Override
        public void onSuccess(FileTransferParam praram, int msgType) {
            // Field code 5 stores the uploaded file's id as the new logo; this callback does not
            // dismiss the progress dialog.
            presenter.updateClass(mClasID, 5, praram.getRealUploadfileId());
        }

        @Override
        public void onProgress(FileTransferParam praram, long rate, long total) {

        }

        @Override
        public void onFailure(FileTransferParam praram, int msgType) {
            dismissProgress();
            ToastUtils.showMessage(R.string.upload_failed_try_later);
        }

        @Override
        public void onCancel(FileTransferParam praram, int msgType) {
            dismissProgress();
        }

        @Override
        public void onOtherEvent(FileTransferParam praram, int msgType) {
        }
    };

    /**
     * Camera and gallery crops both end in the same upload.
     */
    @Override
    protected void onCropComplete() {
        getFileParam();
    }

    @Override
    protected void onChooseCropComplete() {
        getFileParam();
    }

    /**
     * Uploads the cropped picture stored under the crop name. The progress dialog shown here is
     * dismissed by the class update's answer, or by the upload observer when the upload fails or
     * is cancelled.
     */
    private void getFileParam() {
        showProgress("请稍等...");
        String cropPicName = getCropPicName();
        // Both the file id and the local path are derived from the crop picture's name.
        String fileId = YFileHelper.getFileIdByName(cropPicName);
        String path = YFileHelper.getPathByName(cropPicName);
        YueyunClient.getFTransManager().upload(fileId, "2", 1, path, uploadObserver);
    }

    @Override
    public void showError(int resId) {
        showErrorToast(resId);
    }

    @Override
    public void setPresenter(UpdateClassContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleUpdateClass() {
        // Rather than patching local state, the class is reloaded so the screen and the cached
        // flags reflect what the presenter returns.
        ToastUtils.showMessage("修改成功");
        presenter.reqGetClassEntity(mClasID);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter once the activity is destroyed.
        presenter.recycle();
    }

    @Override
    public void completeRefresh() {

    }

    @Override
    public void handleClassEntity(ClassEntity classEntity) {
        // Updating the cached flags keeps the open and audit dialogs proposing the opposite of the
        // current state; mClassName and mClassLogo are not refreshed here.
        mAudit = classEntity.getIsAudit();
        mIsopen = classEntity.getClassOpen();
        mTvClassName.setText(classEntity.getClassName());
        // Uses the same mapping as initView, but with the kindergarten_create_on1 drawables.
        mIvIsOpen.setImageResource(classEntity.getClassOpen() == 1 ? YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_create_on1 : R.drawable.xuehao_create_on : R.drawable.xuehao_create_off);
        mIvIsAudit.setImageResource(classEntity.getIsAudit() == 1 ? R.drawable.xuehao_create_off : YueyunConfigs.isKindergarten() ? R.drawable.kindergarten_create_on1 : R.drawable.xuehao_create_on);
        Glide.with(this).load(TextUtils.isEmpty(classEntity.getClassLogo()) ? "" : OkHttpUtils.getPhotoUrlZoom + classEntity.getClassLogo())
                .error(R.drawable.xuehao_icon_badge_news)
                .into(mIvClassLogo);
    }

    private void showUpdateClassLogoDialog() {
        DialogUtil.showMenuDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item1 is the gallery entry and item2 the camera entry, matching the order of the
                // labels passed below.
                if (v.getId() == R.id.item1) {
                    choosePhotoAndCrop();
                } else if (v.getId() == R.id.item2) {
                    // The camera needs both camera and storage-write permission. If either is
                    // missing, both are requested and permissionListener continues the flow on
                    // success.
                    if (AndPermission.hasPermission(ClassHomeSettingActivity.this, Manifest.permission.CAMERA) &&
                            AndPermission.hasPermission(ClassHomeSettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        takePhotoAndCrop();
                    } else {
                        reqCameraPermission();
                    }
                }
            }
        }, true, new String[]{getString(R.string.get_photo_choose), getString(R.string.paizhao)});
    }

    private void showUpdateOpenDialog() {
        // Sends "2" to turn an open class (flag 1) off and "1" otherwise, so the value always
        // opposes the cached state; only the sure button triggers the update.
        if (mIsopen == 1) {
            DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null, getString(R.string.update_no_open), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_sure_btn) {
                        presenter.updateClass(mClasID, 4, "2");
                    }
                }
            }));
        } else {
            DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null, getString(R.string.update_open), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_sure_btn) {
                        presenter.updateClass(mClasID, 4, "1");
                    }
                }
            }));
        }
    }

    private void showUpdateAuditDialog() {
        // Works the same way as the open dialog, but with field code 3: audit 1 sends "2" and any
        // other value sends "1".
        if (mAudit == 1) {
            DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null, getString(R.string.update_audit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_sure_btn) {
                        presenter.updateClass(mClasID, 3, "2");
                    }
                }
            }));
        } else {
            DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null, getString(R.string.update_no_audit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_sure_btn) {
                        presenter.updateClass(mClasID, 3, "1");
                    }
                }
            }));
        }
    }

    private void showUpdateClassNameDialog() {
        DialogUtil.showInputDialog(this, getString(R.string.writer_new_class_name), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered text arrives as the clicked view's tag. Whitespace-only input is
                // rejected before any request, and the trimmed text is what gets saved as field 2.
                if (TextUtils.isEmpty(v.getTag().toString().trim())) {
                    ToastUtils.showMessage(R.string.class_name_null);
                    return;
                }
                presenter.updateClass(mClasID, 2, v.getTag().toString().trim());
            }
        }, 32);
    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            if (requestCode == REQ_CODE_PERMISSION_CAMERA) {
                // Reached only for the camera request code, resuming the capture the user asked
                // for before the permission prompt.
                takePhotoAndCrop();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(ClassHomeSettingActivity.this, deniedPermissions)) {
                // Only a permanent denial opens the settings dialog; an ordinary denial does
                // nothing, so the user can tap the camera entry again.
                AndPermission.defaultSettingDialog(ClassHomeSettingActivity.this, REQUEST_CODE_SETTING).show();
            }
        }
    };

    private void reqCameraPermission() {
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // Lets the library show its rationale dialog before asking again.
                        AndPermission.rationaleDialog(ClassHomeSettingActivity.this, rationale).show();
                    }
                })
                .send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to AndPermission, which reports it to permissionListener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

}
