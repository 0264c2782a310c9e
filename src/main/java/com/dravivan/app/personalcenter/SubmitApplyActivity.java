/*
 * Collects a school application for a child: ten text fields, a gender radio choice, a birth date
 * from a wheel picker and up to nine photos. Photos live in mPhotoPath, where the literal
 * "add_photo" is an extra entry for the add tile and sits at the end while fewer than nine photos
 * are chosen. Submitting validates the form, asks for confirmation, uploads each photo through the
 * shared uploadObserver, and calls schoolApply once the count of returned file ids matches the
 * photo count. The service answers through notifyCallBack, which shows the result dialog that
 * closes the screen.
 */
package com.dravivan.app.personalcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.image.photo.PhotoActivity;
import com.dravivan.commonlibs.image.photo.PhotoDisplayActivity;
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
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.utils.view.ThreeWheelViewPop;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener, grid item listener and service callback, so every handler here
 * shares the form and photo fields below.
 */
public class SubmitApplyActivity extends PhotoActivity implements View.OnClickListener, INotifyCallBack<UIData>, AdapterView.OnItemClickListener {

    /**
     * Form inputs; onClick copies their trimmed text into the matching string fields before
     * validating.
     */
    private EditText mEtChildName,mEtChildIdentity,mEtMother,mEtMotherPhone,mEtFather,
            mEtFatherPhone,mEtCensusNumber,mEtFamilySite,mEtRegistered;
    private TextView mEtBirth;
    private ScroolViewGridView mGridView;
    private RadioGroup mRadioGroup;
    private String mSchoolid,mSchoolname;
    private String mChildName,mChildIdentity,mChildBirth,mFatherName,mFatherPhone,mMotherName,
            mMotherPhone,mRegistered,mFamilySite,mCensusNumber;
    /**
     * Text of the checked radio button, compared with the male label when the gender code is
     * built.
     */
    private CharSequence mGender;
    private ApplySelectPhotoAdapter mAdapter;
    private static final int REQ_CODE_PERMISSION_CAMERA = 1002;
    /**
     * Grid data and photo names: up to nine names plus the "add_photo" tile entry, which is
     * dropped once nine photos are present.
     */
    private ArrayList<String> mPhotoPath = new ArrayList<>();
    /**
     * File ids returned by finished uploads, in completion order; its size is compared with the
     * photo count to decide when to submit.
     */
    private List<String> uploadFileID = new ArrayList<>();

    /**
     * Starts the screen with no extras, so the SCHOOLID and SCHOOLNAME lookups in onCreate find
     * nothing on this path.
     */
    public static void actionLuanch(Activity activity){
        activity.startActivity(new Intent(activity.getBaseContext(), SubmitApplyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_apply);
        // School id and name travel with the application and are shown in the success dialog.
        mSchoolid = getIntent().getStringExtra("SCHOOLID");
        mSchoolname = getIntent().getStringExtra("SCHOOLNAME");
        initView();
    }

    private void initView() {
        TitleModule mTitleModule = new TitleModule(findViewById(R.id.title_container));
        mTitleModule.initActionMode(true, false, true, false, false);
        mTitleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleModule.setActionTitle(getString(R.string.apply));
        mEtChildName = findViewById(R.id.et_child_name);
        mEtChildIdentity = findViewById(R.id.et_child_identity);
        mEtBirth = findViewById(R.id.et_birth);
        mEtFather = findViewById(R.id.et_father);
        mEtFatherPhone = findViewById(R.id.et_father_phone);
        mEtMother = findViewById(R.id.et_mother);
        mEtMotherPhone = findViewById(R.id.et_mother_phone);
        mEtRegistered = findViewById(R.id.et_registered);
        mEtFamilySite = findViewById(R.id.et_family_site);
        mEtCensusNumber = findViewById(R.id.et_censusNumber);
        mRadioGroup = findViewById(R.id.radioGroup);
        mGridView = findViewById(R.id.gridView);

        TextView mBtnLogin = findViewById(R.id.btn_login);
        mAdapter = new ApplySelectPhotoAdapter(SubmitApplyActivity.this);
        // Seeds the list with the add tile, so the grid shows one tappable cell before any photo
        // is chosen.
        if(mPhotoPath.size()==0){
            mPhotoPath.add("add_photo");
        }
        mAdapter.setData(mPhotoPath);
        mGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mGridView.setOnItemClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mEtBirth.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checks fields in a fixed order; the first failure shows its own message and stops, so
        // only one problem is reported per tap.
        if (v.getId() == R.id.btn_login) {
            mChildName = mEtChildName.getText().toString().trim();
            mChildIdentity = mEtChildIdentity.getText().toString().trim();
            mChildBirth = mEtBirth.getText().toString().trim();
            mFatherName = mEtFather.getText().toString().trim();
            mFatherPhone = mEtFatherPhone.getText().toString().trim();
            mMotherName = mEtMother.getText().toString().trim();
            mMotherPhone = mEtMotherPhone.getText().toString().trim();
            mRegistered = mEtRegistered.getText().toString().trim();
            mFamilySite = mEtFamilySite.getText().toString().trim();
            mCensusNumber = mEtCensusNumber.getText().toString().trim();
            if (TextUtils.isEmpty(mChildName)) {
                ToastUtils.showMessage(getString(R.string.wirter_child_name));
                return;
            }
            // The identity number must be non-empty and also pass isIdNoPattern.
            if(TextUtils.isEmpty(mChildIdentity) || !isIdNoPattern(mChildIdentity)){
                ToastUtils.showMessage(getString(R.string.wirter_child_identity));
                return;
            }
            if(TextUtils.isEmpty(mChildBirth)){
                ToastUtils.showMessage(getString(R.string.wirter_child_birth));
                return;
            }
            if(TextUtils.isEmpty(mCensusNumber)){
                ToastUtils.showMessage(getString(R.string.wirter_censusNumber));
                return;
            }
            // Either parent's name is enough; the message shows only when both are empty.
            if(TextUtils.isEmpty(mFatherName) && TextUtils.isEmpty(mMotherName)){
                ToastUtils.showMessage(getString(R.string.wirter_patriarch_name));
                return;
            }
            if(TextUtils.isEmpty(mFatherPhone) && TextUtils.isEmpty(mMotherPhone)){
                ToastUtils.showMessage(getString(R.string.wirter_patriarch_phone));
                return;
            }
            // Passes when at least one of the two numbers satisfies StringCommonUtil.isMobileNO1,
            // so one valid phone and one blank phone are accepted.
            if(!StringCommonUtil.isMobileNO1(mFatherPhone) && !StringCommonUtil.isMobileNO1(mMotherPhone)){
                ToastUtils.showMessage(getString(R.string.wirter_correct_phone));
                return;
            }
            if(TextUtils.isEmpty(mRegistered)){
                ToastUtils.showMessage(getString(R.string.wirter_registered));
                return;
            }
            if(TextUtils.isEmpty(mFamilySite)){
                ToastUtils.showMessage(getString(R.string.wirter_familySite));
                return;
            }
            // While fewer than nine photos are chosen the add tile stays in the list, so a size of
            // one means no photo was picked.
            if(mPhotoPath.size()==1){
                ToastUtils.showMessage(getString(R.string.upload_photo));
                return;
            }
            // Reads the label of the checked radio button; gender is taken from that text, not
            // from the button id.
            int radioButtonId = mRadioGroup.getCheckedRadioButtonId();
            RadioButton rdb = findViewById(radioButtonId);
            mGender = rdb.getText();

            // Nothing is uploaded until the user confirms; only the sure button starts childInfo.
            Dialog dialog = DialogUtil.showTwoButtonDialog(this, new DialogUtil.DialogParams(null, getString(R.string.commit_info), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_sure_btn) {
                        childInfo();
                    }
                }
            }));
            Button sureBtn = dialog.findViewById(R.id.dialog_sure_btn);
            Button cancelBtn = dialog.findViewById(R.id.dialog_cancel_btn);
            // Overrides the dialog's default button labels with submit-now and go-back-and-check
            // texts.
            sureBtn.setText("现在提交");
            cancelBtn.setText("返回检查");

        }else if(v.getId() == R.id.et_birth){
            // Hides the keyboard first so it does not cover the date wheel.
            hideSoftKeyboards();
            selectDate();

        }
    }

    /**
     * Accepts exactly 18 characters: a leading digit 1 to 9 and five digits, a four-digit year
     * starting 1 to 9, a month from 01 to 12, a two-character day, three digits, then a final
     * digit, x or X.
     */
    private static boolean isIdNoPattern(String idNo) {
        String regex = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([\\d|x|X]{1})$";
        return Pattern.matches(regex, idNo);
    }

    /**
     * Turns a phone string into the numeric form schoolApply takes: empty gives 0, "12345" gives
     * 12345, and "12-34" fails parsing and gives 0.
     */
    private static long parsePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return 0;
        }
        try {
            return Long.parseLong(phone);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Starts one upload per real photo, skipping the add tile; all uploads report to
     * uploadObserver, which decides when the whole set is done.
     */
    private void childInfo(){
        this.showProgress(getString(R.string.uploading_info));
        // Clearing first makes a second submit count its ids from zero instead of adding to ids
        // from an earlier attempt.
        uploadFileID.clear();
        for (int i = 0; i < mPhotoPath.size(); i++) {
            String str = mPhotoPath.get(i);
            if(!"add_photo".equals(str)){
                FileParam param = new FileParam();
                param.setFileId(YFileHelper.getFileIdByName(str)); //fileid 初始化成PhotoName
                param.setFileType(1);
                param.setFileName(str);
                param.setPath(YFileHelper.getPathByName(param.getFileName()));
                YueyunClient.getFTransManager().upload(param.getFileId(), "2", param.getFileType(), param.getPath(), uploadObserver);
            }
        }

    }
    /**
     * Only success and failure are handled; progress, cancel and other events are ignored.
     */
    private FTransObserver uploadObserver = new FTransObserver() {
        @Override
        public void onProgress(FileTransferParam path, long l, long l1) {
        }

        @Override
        public void onSuccess(FileTransferParam param, int i) {
            // Each success adds one id; the application is sent only when the id count equals the
            // number of real photos.
            uploadFileID.add(param.getRealUploadfileId());
            // With the add tile present the photo count is one less than the list size, e.g. three
            // photos plus the tile gives size 4, so submission fires on the third success. With
            // nine photos the tile is gone and the full size is used.
            if (mPhotoPath.contains("add_photo")){
                if (uploadFileID.size() == mPhotoPath.size()-1) {
                    // Gender is sent as 1 when the checked button text equals "男" and as 2
                    // otherwise. An empty or non-numeric phone is sent as 0. Any other phone is
                    // parsed with Long.parseLong.
                    YueyunClient.getClassSercice().schoolApply(mSchoolid, mChildName, "男".equals(mGender) ? 1 : 2, mChildIdentity, mChildBirth, mFatherName,
                            parsePhone(mFatherPhone), mMotherName, parsePhone(mMotherPhone), mRegistered, mFamilySite, uploadFileID,mCensusNumber,SubmitApplyActivity.this);
                }
            }else {
                if (uploadFileID.size() == mPhotoPath.size()) {
                    YueyunClient.getClassSercice().schoolApply(mSchoolid, mChildName, "男".equals(mGender) ? 1 : 2, mChildIdentity, mChildBirth, mFatherName,
                            parsePhone(mFatherPhone), mMotherName, parsePhone(mMotherPhone), mRegistered, mFamilySite, uploadFileID,mCensusNumber,SubmitApplyActivity.this);
                }
            }
        }

        @Override
        public void onFailure(FileTransferParam param, int i) {
            // Any single failed upload hides the progress and reports failure.
            dismissProgress();
            ToastUtils.showMessage(getString(R.string.uploading_failed));
        }

        @Override
        public void onCancel(FileTransferParam fileTransferParam, int i) {

        }

        @Override
        public void onOtherEvent(FileTransferParam fileTransferParam, int i) {

        }
    };

    /**
     * 关闭软键盘
     */
    @Override
    public void hideSoftKeyboards() {
        // With no focused view there is no window token to hide the keyboard from, so it returns
        // early.
        View view = getCurrentFocus();
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void selectPhoto() {
        DialogUtil.showMenuDialog(SubmitApplyActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.item1) {//从相册获取
                    // The add tile takes one slot, so free slots are 9 minus size plus 1: four
                    // photos plus the tile (size 5) allow five more picks. A list holding only the
                    // tile allows all nine.
                    if (mPhotoPath.size() == 1) {
                        chooseMutilPhoto(9);
                    } else {
                        int i = 9 - mPhotoPath.size() + 1;
                        chooseMutilPhoto(i);
                    }
                } else if (v.getId() == R.id.item2) {
                    //检查相机,及SD卡权限
                    if (AndPermission.hasPermission(SubmitApplyActivity.this, "android.permission.CAMERA") &&
                        AndPermission.hasPermission(SubmitApplyActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        takePhotoAndCrop();
                    } else {
                        //申请权限
                        reqCameraPermission();
                    }
                }
            }
        }, true, new String[]{getString(R.string.get_photo_choose), getString(R.string.paizhao)});
    }

    @Override
    protected void onChooseCropComplete() {
        // The cropped photo goes to the front, keeping the add tile last. At size 9 (eight photos
        // plus the tile) the tile is removed, so the result is nine photos and no tile.
        String cropPicName = getCropPicName();
        if (mPhotoPath.size() == 9){
            mPhotoPath.remove("add_photo");
            mPhotoPath.add(0,cropPicName);
        }else {
            mPhotoPath.add(0,cropPicName);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCropPhoto(Intent cropIntent) {
        cropIntent.putExtra("scale", (double) 1);
    }

    @Override
    public void onChooseMultiPicPrepareOk(List<String> photoFiles) {
        dismissProgress();
        // With only the add tile present, a full pick of nine replaces the list outright.
        // Otherwise the tile is taken off, the picks appended and the tile put back at the end.
        if (mPhotoPath.size() == 1) {
            if (photoFiles.size() == 9){
                mPhotoPath.clear();
                mPhotoPath.addAll(photoFiles);
            }else {
                mPhotoPath.remove("add_photo");
                mPhotoPath.addAll(photoFiles);
                mPhotoPath.add("add_photo");
            }
        } else {
            // Adding to existing photos also moves the tile to the end, leaving it off when the
            // total reaches nine.
            mPhotoPath.remove("add_photo");
            mPhotoPath.addAll(photoFiles);
            if(mPhotoPath.size()!=9)
                mPhotoPath.add("add_photo");
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyCallBack(final UIData uiData) {
        // Ids are cleared on both outcomes, so the next submit starts with an empty list.
        uploadFileID.clear();
        dismissProgress();
        if (uiData.getErrorCode() != 0) {
            showErrorToast(uiData.getErrorCode());
        } else {
            // On success the returned data is cast to int and shown as text next to the school
            // name.
            int data = (int) uiData.getData();
            Dialog dialog = DialogUtil.showSchoolApplyDialog(this, new DialogUtil.DialogParams(mSchoolname, ""+data, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }));
            // The dialog stays until its button is pressed, and that button closes the screen.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps act only while the list has at most ten entries. The add tile opens the photo menu;
        // any other cell opens the preview.
        String path = mPhotoPath.get(position);
        if (mPhotoPath.size() < (9 + 1)) {
            if ("add_photo".equals(path)) {
                selectPhoto();
            } else {
                // The preview gets the list without the add tile; since the tile is always last,
                // the tapped position still points at the same photo.
                ArrayList<String> filePath = new ArrayList<>();
                for (String s:mPhotoPath) {
                    if (!"add_photo".equals(s)){
                        filePath.add(s);
                    }
                }
                PhotoDisplayActivity.jumpForResultActivity(this, position, filePath, String.valueOf(1), true, -1,true);
            }

        }
    }

    private void reqCameraPermission() {
        // Requests camera and storage together under REQ_CODE_PERMISSION_CAMERA, showing the
        // library's rationale dialog whenever it asks for one.
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(SubmitApplyActivity.this, rationale).show();
                    }
                })
                .send();

    }

    private String[] selectDate() {
        String[] date = new String[10];
        ThreeWheelViewPop pop = new ThreeWheelViewPop(SubmitApplyActivity.this);
        // The picker is shown at the bottom of the window that holds mEtFather; the chosen date is
        // written as year-month-day into the birth field, which validation later checks for
        // emptiness.
        pop.showAtLocation(mEtFather, Gravity.BOTTOM, 0, 0);
        pop.setBirthdayListener(new ThreeWheelViewPop.OnBirthListener() {

            @Override
            public void onClick(String year, String month, String day) {
                mEtBirth.setText(year+"-"+month+"-"+day);
            }
        });
        return date;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The preview can hand back an edited list; it replaces mPhotoPath, and the add tile is
        // appended only when fewer than nine photos remain.
        if (requestCode == PhotoDisplayActivity.REQ_CODE) {
            ArrayList<String> files = intent.getStringArrayListExtra("EXTRA_FILES");
            if (files != null) {
                mPhotoPath.clear();
                mPhotoPath.addAll(files);
                if (mPhotoPath.size() < 9){
                    mPhotoPath.add("add_photo");
                }

                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
