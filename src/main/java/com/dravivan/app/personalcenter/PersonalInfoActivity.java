/*
 * Shows the current user's own profile (avatar, name, signature, sex, birthday) and sends each row
 * tap to an editor screen or action. Data comes from YueyunClient services. loadData fills the
 * rows once at creation. Later SDK notifications for the four registered function ids repaint them
 * through updateView(), and the head-portrait response reloads the avatar. A new avatar goes
 * through the PhotoActivity crop flow, with a camera-and-storage permission check before taking a
 * picture, and ends in getFileParam uploading the cropped file. Birthday edits use the inner
 * MyPicker dialog, whose two flags control how many modify requests one dialog can send.
 */
package com.dravivan.app.personalcenter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.image.photo.PhotoActivity;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionListener;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PersonalInfoActivity extends PhotoActivity implements View.OnClickListener, INotifyCallBack<UIData> {

    /**
     * Value labels for the profile rows, written only by updateView(UserEntity).
     */
    private TextView userName, userSig, userSex, userBirtydy;
    private HeadView myHeadImg;
    /**
     * Kept in a field so the date listener can read and reset the flags of the dialog it belongs
     * to; each tap on the birthday row replaces it with a new MyPicker.
     */
    private MyPicker datePickerDialog;

    /**
     * Starts this screen from any Context with no extras, since every value shown is read from
     * YueyunClient.
     */
    public static void jump(Context context){
        context.startActivity(new Intent(context,PersonalInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because loadData writes into the TextViews and HeadView that
        // initView looks up and would otherwise hit null fields.
        initView();
        loadData();
    }

    @Override
    protected void registNotifiers() {
        // The same four ids must appear in unRegistNotifiers and as case labels in notifyCallBack;
        // an id missing from the switch would be delivered but ignored.
        YueyunClient.getFriendService().registNotifiers(this, 318767114,
                318767117, 318767112,
                318767113);
    }

    @Override
    protected void unRegistNotifiers() {
        YueyunClient.getFriendService().unRegistNotifiers(this, 318767114,
                318767117, 318767112,
                318767113);
    }


    /**
     * Asks for camera and storage together, because the photo path runs only when both are held.
     * The outcome comes back through onRequestPermissionsResult under REQ_CODE_PERMISSION_CAMERA,
     * and when the library reports that a rationale is due, its own dialog is shown first.
     */
    private void reqCameraPermission()
    {
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission("android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE")
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(PersonalInfoActivity.this, rationale).show();
                    }
                }).send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the system result to AndPermission, which calls permissionListener with the
        // granted or denied permissions.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headview_layout:
                // item1 starts gallery choose-and-crop. item2 takes a photo straight away only
                // when both permissions are already held; otherwise it requests them, and the
                // listener resumes takePhotoAndCrop on success.
                DialogUtil.showMenuDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.item1) {
                            choosePhotoAndCrop();
                        } else if (v.getId() == R.id.item2) {

                            if(AndPermission.hasPermission(PersonalInfoActivity.this,"android.permission.CAMERA")
                                    && AndPermission.hasPermission(PersonalInfoActivity.this,"android.permission.WRITE_EXTERNAL_STORAGE"))
                            {
                                takePhotoAndCrop();
                            }else
                            {
                                reqCameraPermission();
                            }
                        }
                    }
                },
                        true,
                        new String[]{getString(R.string.get_photo_choose), getString(R.string.paizhao)});
                break;
            case R.id.name_layout:
                PersonalDetailEdit.jump(this);
                break;
            case R.id.signature_layout:
                ModifySignatureActivity.jump(this, getString(R.string.user_info_note));
                break;
            case R.id.sex_layout:
                PersonSexEdit.jump(this);
                break;
            case R.id.qrcode_layout:
                // The QR payload is the add-friend URL prefix with the user's own id appended.
                MyQRCodeActivity.jump(this, YueyunConfigs.QRCODE_ADD_FRIEND_URL + YueyunClient.getSelfId());
                break;
            case R.id.birthday_layout:
                // Captured as final so the listener compares against the birthday as it was when
                // the dialog opened.
                final UserEntity me = YueyunClient.getAuthService().getSelfInfo();
                final String[] split;
                String bd = me.getBirthday();
                // A missing birthday opens the picker at 2000-01-01. Otherwise the stored value is
                // split on dashes as year-month-day, so "1990-03-05" gives 1990, 3 and 5.
                if (TextUtils.isEmpty(bd)) {
                    split = new String[]{"2000", "1", "1"};
                } else {
                    split = bd.split("-");
                }
                // DatePicker months are zero-based, hence the minus one on the month argument:
                // stored month 3 becomes 2 here, and the +1 in the listener turns it back into 03.
                datePickerDialog = new MyPicker(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Returns unless a dialog button has set isDone and this dialog has not
                        // yet sent a request.
                        if (!(datePickerDialog.isDone && datePickerDialog.isFirst)) {
                            return;
                        }
                        // Locale.US keeps ASCII digits; year 1990, monthOfYear 2 and day 5 give
                        // "1990-03-05", the same shape the branch above splits.
                        String besnewbirthday = String.format(Locale.US, "%d-%02d-%02d",
                                year, (monthOfYear + 1), dayOfMonth);
                        // An unchanged date sends nothing and leaves isFirst true.
                        if (besnewbirthday.equals(me.getBirthday())) {
                            return;
                        }
                        YueyunClient.getFriendService().reqModifyBirthday(besnewbirthday, PersonalInfoActivity.this);
                        // Cleared after sending, so any later onDateSet from this dialog is
                        // dropped by the check above.
                        datePickerDialog.isFirst = false;
                    }
                }, Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
                // Caps the picker at the current moment, so a future birthday cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
                datePickerDialog.setTitle(getString(R.string.set_birthday));
                datePickerDialog.show();
                break;
        }
    }

    @Override
    public void onCropPhoto(Intent cropIntent) {
        cropIntent.putExtra("scale", 1.0);
    }

    @Override
    protected void onCropComplete() {
        // Crops from the camera and from the gallery both end in the same upload.
        getFileParam();
    }

    @Override
    protected void onChooseCropComplete() {
        getFileParam();
    }

    @Override
    public void notifyCallBack(UIData data) {
        // Error responses stop here with a toast, so the cases below only see non-error data.
        if (data.isRspError()) {
            showErrorToast(data.getErrorCode());
            return;
        }
        switch (data.getFuncId()) {
            case 318767114:
            case 318767117:
            case 318767112:
            case 318767113:
                YLog.d("funcId:"+data.getFuncId());
                // Repaints from getSelfInfo, not from the payload carried in data.
                updateView();
                break;
            case 318767123:
                // Head-portrait response: on success the avatar is reloaded from the self id. A
                // non-error response that is not a success gets the failure toast.
                if (data.isRspSuccess()){
                    ToastUtils.showMessage(R.string.modify_head_success);
                    myHeadImg.displayThumbHead(YueyunClient.getSelfId());
                }else {
                    ToastUtils.showMessage(R.string.modify_head_failed);
                }
                break;
        }
    }

    /**
     * Uploads the file named by getCropPicName; the answer comes back to notifyCallBack under the
     * head-portrait id.
     */
    private void getFileParam() {
        YLog.d("getCropPicName:"+getCropPicName());
        String cropPicName = getCropPicName();
        YueyunClient.getFriendService().reqModifyHeadPortrait(cropPicName, this);
    }

    private void initView() {
        setContentView(R.layout.activity_personal_info);
        TitleModule module = new TitleModule(findViewById(R.id.title_container));
        module.setActionTitle(getString(R.string.user_info_details));
        module.showActionLeftIcon(true);
        module.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View headLayout = findViewById(R.id.headview_layout);
        View nameLayout = findViewById(R.id.name_layout);
        View qrLayout = findViewById(R.id.qrcode_layout);

        View signatureLayout = findViewById(R.id.signature_layout);
        View sexLayout = findViewById(R.id.sex_layout);
        View birthdayLayout = findViewById(R.id.birthday_layout);
        userName = (TextView) findViewById(R.id.content_name);
        userSig = (TextView) findViewById(R.id.content_sig);
        userSex = (TextView) findViewById(R.id.content_sex);
        userBirtydy = (TextView) findViewById(R.id.content_birthdy);
        myHeadImg = (HeadView) findViewById(R.id.my_title_img);

        headLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        qrLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
    }

    private void loadData() {
        // A non-null result fills the rows at once. When it is null, the rows keep their layout
        // text until a registered notification calls updateView().
        UserEntity myself = YueyunClient.getFriendService().queryUserDetailAutoReq(YueyunClient.getSelfId(),this);
        if(myself != null){
            updateView(myself);
        }

        // The avatar is loaded from the self id either way, whatever the detail query returned.
        myHeadImg.displayThumbHead(YueyunClient.getSelfId());
    }

    private void updateView(UserEntity myself) {

        userName.setText(myself.getUserNameOrIid());

        String signature = myself.getSignature();
        // An empty signature or birthday shows a hint string instead of a blank row.
        if(TextUtils.isEmpty(signature)){
            userSig.setText(R.string.enter_sgin_hit);
        }else{
            userSig.setText(signature);
        }

        String birtydy = myself.getBirthday();
        if(TextUtils.isEmpty(birtydy)){
            userBirtydy.setText(R.string.choose_birth_hit);
        }else {
            userBirtydy.setText(birtydy);
        }

        // Any user for whom isMale is false shows the woman label.
        if(myself.isMale()){
            userSex.setText(getString(R.string.user_sex_man));
        }else {
            userSex.setText(getString(R.string.user_sex_woman));
        }
    }

    private void updateView(){
        // Used by notifications; reads the auth service's copy of the own user, not the
        // friend-service query used in loadData.
        UserEntity myself= YueyunClient.getAuthService().getSelfInfo();
        updateView(myself);
    }

    // Tracks whether a dialog button was pressed, so the birthday is only submitted once
    private class MyPicker extends DatePickerDialog {

        /**
         * Set by any dialog button press, so onDateSet can tell a call that followed a button.
         */
        public boolean isDone = false;
        /**
         * True until this dialog has sent one modify request.
         */
        public boolean isFirst = true;

        public MyPicker(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
            super(context, theme, listener, year, monthOfYear, dayOfMonth);
        }

        public MyPicker(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
            super(context, listener, year, monthOfYear, dayOfMonth);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Set before super.onClick, because for the positive button the base class calls the
            // date listener from inside onClick, and the flag must already be true at that point.
            isDone = true;
            super.onClick(dialog, which);
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {

        }
    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {

            // Only the camera request code resumes an action; any other code is ignored.
            if (requestCode == REQ_CODE_PERMISSION_CAMERA){
                takePhotoAndCrop();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // A settings dialog appears only when a permission is permanently denied; an ordinary
            // denial leaves the user on this screen with no photo taken.
            if (AndPermission.hasAlwaysDeniedPermission(PersonalInfoActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(PersonalInfoActivity.this, REQUEST_CODE_SETTING)
                        .show();
            }
        }
    };

    /**
     * Links reqCameraPermission to the check in the listener's onSucceed.
     */
    private static final int REQ_CODE_PERMISSION_CAMERA = 1002;
    /**
     * Request code handed to the settings dialog opened after a permanent denial.
     */
    private static final int REQUEST_CODE_SETTING = 300;
}
