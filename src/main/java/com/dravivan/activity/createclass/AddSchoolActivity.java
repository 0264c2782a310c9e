/*
 * Collects a new school's name and type, finds the device location, and asks the presenter to add
 * the school, returning the new ID to the caller. The type is picked in a dialog whose five rows
 * each set picthUp to one power of two and show the matching label in mTvType. The "完成" button
 * checks both fields, shows progress and starts a throttled location lookup; its callback passes
 * the name, a "longitude,latitude" string and picthUp to presenter.addSchool. The presenter's
 * reply arrives in handleAddSchool, which hands the name and ID back through setResult and closes
 * the screen.
 */
package com.dravivan.activity.createclass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.location.ThirdLocation;
import com.dravivan.commonlibs.location.ThirdLocationListener;
import com.dravivan.commonlibs.location.ThirdMapManager;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DateUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.dravivan.view.AddClassContract;
import com.dravivan.view.AddClassPresenter;

import java.util.List;

public class AddSchoolActivity extends BaseActivity implements View.OnClickListener, AddClassContract.View {

    private static final String SCHOOLENTITY = "SCHOOLENTITY";
    private static final int ADD_SCHOOL_RESULT_OK = 100;
    private ImageView mIvType5;
    private ImageView mIvType4;
    private ImageView mIvType3;
    private ImageView mIvType2;
    private ImageView mIvType1;
    private LinearLayout mRootLayout;
    private Dialog mDialog;
    private AddClassContract.Presenter presenter;
    /**
     * 添加学校
     */
    public static final int ADD_REQUEST = 1009;
    /**
     * Result code sent with SCHOOL_NAME and SCHOOL_ID when a school was added; callers launched
     * with ADD_REQUEST should check for this value.
     */
    public static final int ADD_RESPONSE = 1008;
    /**
     * Kept from the last tap on "完成" so handleAddSchool can return the same name that was sent.
     */
    private String mSchoolName;
    private String mString;
    /**
     * Type codes are distinct powers of two, 1 through 16, one per dialog row from kindergarten up
     * to the "rest" row.
     */
    private int schoolType1 = 1;
    private int schoolType2 = 2;
    private int schoolType3 = 4;
    private int schoolType4 = 8;
    private int schoolType5 = 16;
    private TextView mTvType;
    /**
     * -1 until a type row is tapped; afterwards it holds that row's code.
     */
    private int picthUp = -1;
    /**
     * Time of the last location request that was let through; starting at 0 lets the first request
     * through as long as the current time exceeds 10000.
     */
    private long lastClickTime;

    public static void actionLuanch(Activity from) {
        // The caller's onActivityResult receives ADD_REQUEST as the request code.
        from.startActivityForResult(new Intent(from.getBaseContext(), AddSchoolActivity.class),ADD_REQUEST
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_school);
        // The presenter arrives through setPresenter, which sets the presenter field used by the
        // location callback and onDestroy.
        new AddClassPresenter(this);
        initView();
        initDialog();
    }

    private void initView(){
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));

        titleModule.initActionMode(true, false, true, true, false);

        titleModule.setActionTitle("添加学校");
        titleModule.setActionRightText("完成");
        titleModule.showActionLeftIcon(true);
        mRootLayout =(LinearLayout) findViewById(R.id.root_layout);
        findViewById(R.id.rl_select_school_type).setOnClickListener(this);
        mTvType = (TextView) findViewById(R.id.tv_type);
        final EditText etWriterSchoolName = (EditText) findViewById(R.id.et_writer_school_name);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleModule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so a name of only spaces counts as empty.
                mSchoolName = etWriterSchoolName.getText().toString().trim();
                String trim = mTvType.getText().toString().trim();
                // The type is checked through mTvType's text, which the type rows in onClick fill,
                // rather than through picthUp.
                if (TextUtils.isEmpty(mSchoolName)||TextUtils.isEmpty(trim)){
                    ToastUtils.showMessage(R.string.add_school_marked_words);
                }else {
                    // Progress is shown before the lookup; the location callback dismisses it only
                    // when it cannot send the request.
                    showProgress(R.string.please);
                    getLocation(mSchoolName);
                }
            }
        });
    }

    private void initDialog(){
        mDialog = new Dialog(this, R.style.normal_dialog);
        mDialog.setContentView(R.layout.layout_select_school_type);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // 对话框宽度为屏幕宽度减去两侧各20dp
        wl.width = Math.round(getResources().getDisplayMetrics().widthPixels - 2 * 20 * getResources().getDisplayMetrics().density);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        // Tapping outside closes the dialog without changing the chosen type.
        mDialog.setCanceledOnTouchOutside(true);
        LinearLayout ll_type5 = (LinearLayout)mDialog. findViewById(R.id.ll_type5);
        mIvType5 = (ImageView) mDialog.findViewById(R.id.iv_type5);
        LinearLayout ll_type4 = (LinearLayout) mDialog.findViewById(R.id.ll_type4);
        mIvType4 = (ImageView) mDialog.findViewById(R.id.iv_type4);
        LinearLayout ll_type3 = (LinearLayout) mDialog.findViewById(R.id.ll_type3);
        mIvType3 = (ImageView) mDialog.findViewById(R.id.iv_type3);
        LinearLayout ll_type2 = (LinearLayout) mDialog.findViewById(R.id.ll_type2);
        mIvType2 = (ImageView) mDialog.findViewById(R.id.iv_type2);
        LinearLayout ll_type1 = (LinearLayout) mDialog.findViewById(R.id.ll_type1);
        mIvType1 = (ImageView) mDialog.findViewById(R.id.iv_type1);
        TextView rl_con = (TextView) mDialog.findViewById(R.id.rl_con);
        mDialog.findViewById(R.id.iv_finsh).setOnClickListener(this);
        ll_type5.setOnClickListener(this);
        ll_type4.setOnClickListener(this);
        ll_type3.setOnClickListener(this);
        ll_type2.setOnClickListener(this);
        ll_type1.setOnClickListener(this);
        rl_con.setOnClickListener(this);

    }

    /**
     * Resets all five icons so at most one row shows as selected.
     */
    private void unselected(){
        mIvType5.setImageResource(R.drawable.xuehao_add_school_type_no_sel_icon);
        mIvType4.setImageResource(R.drawable.xuehao_add_school_type_no_sel_icon);
        mIvType3.setImageResource(R.drawable.xuehao_add_school_type_no_sel_icon);
        mIvType2.setImageResource(R.drawable.xuehao_add_school_type_no_sel_icon);
        mIvType1.setImageResource(R.drawable.xuehao_add_school_type_no_sel_icon);
    }
    @Override
    public void onClick(View v) {
        // One handler serves the activity's type row and every clickable view inside the dialog,
        // told apart by ID.
        if (v.getId()==R.id.rl_select_school_type){
            mDialog.show();
        }else
        if (v.getId()==R.id.ll_type5){
            // Each type row clears the icons, stores its code, marks its own icon and writes its
            // label; the dialog stays open until confirm or close.
            unselected();
            picthUp= schoolType5;
            mIvType5.setImageResource(R.drawable.xuehao_add_school_type_yes_sel_icon_new);
            mTvType.setText(getString(R.string.rest));
        }else
        if (v.getId()==R.id.ll_type4){
            unselected();
            picthUp= schoolType4;
            mIvType4.setImageResource(R.drawable.xuehao_add_school_type_yes_sel_icon_new);
            mTvType.setText(getString(R.string.high_school));
        }else
        if (v.getId()==R.id.ll_type3){
            unselected();
            picthUp= schoolType3;
            mIvType3.setImageResource(R.drawable.xuehao_add_school_type_yes_sel_icon_new);
            mTvType.setText(getString(R.string.junior_school));
        }else
        if (v.getId()==R.id.ll_type2){
            unselected();
            picthUp= schoolType2;
            mIvType2.setImageResource(R.drawable.xuehao_add_school_type_yes_sel_icon_new);
            mTvType.setText(getString(R.string.primary_school));
        }else
        if (v.getId()==R.id.ll_type1){
            unselected();
            picthUp= schoolType1;
            mIvType1.setImageResource(R.drawable.xuehao_add_school_type_yes_sel_icon_new);
            mTvType.setText(getString(R.string.kindergarten));
        }else
        if (v.getId()==R.id.rl_con){
            mDialog.dismiss();
        }else
        if (v.getId()==R.id.iv_finsh){
            mDialog.dismiss();
        }
    }

    public void getLocation(final String schoolName) {
        long currentTime = DateUtil.currentTime();
        // A call within 10000 of the last accepted one, as measured by DateUtil.currentTime, does
        // nothing at all, so repeated taps send one request.
        if (currentTime - lastClickTime > 10000) {
            // The time is stored before the lookup starts, so the window runs even when the lookup
            // fails.
            lastClickTime = currentTime;
            ThirdMapManager.getInstance().locate(
                    new ThirdLocationListener() {

                        @Override
                        public void onReceive(ThirdLocation info) {
                            // With a null location, or an empty address, no request is sent; the
                            // progress is dismissed and the user is told the location failed.
                            if (info != null) {
                                YLog.d("location:" + info.getLongitude() + ":"
                                        + info.getLatitude() + " "
                                        + info.getAddress());
                                String longitude = String.valueOf(info.getLongitude());
                                String latitude = String.valueOf(info.getLatitude());
                                if (!TextUtils.isEmpty(info.getAddress())) {
                                    // Coordinates go as one string, longitude first: 116.4 and
                                    // 39.9 become "116.4,39.9".
                                    presenter.addSchool(schoolName, longitude+","+latitude, picthUp);
                                    return;
                                }
                            }
                            dismissProgress();
                            ToastUtils.showMessage(R.string.no_location);
                        }
                    });
        }
    }
    @Override
    public void showError(int error) {
        showErrorToast(error);
    }

    @Override
    public void completeRefresh() {

    }

    @Override
    public void setPresenter(AddClassContract.Presenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public void handleSearchSchool(List<SchoolEntity> schoolEntity) {

    }

    @Override
    public void handleCreateClass(ClassEntity entity) {

    }

    @Override
    public void handleAddSchool(int schoolId) {
        // An ID of -1 leaves no result and keeps the screen open.
        if (schoolId!=-1){
            Intent resultData = new Intent();
            resultData.putExtra("SCHOOL_NAME",mSchoolName);
            resultData.putExtra("SCHOOL_ID",schoolId);
            // ADD_RESPONSE is used as the result code, with the name stored at submit time.
            setResult(ADD_RESPONSE,resultData);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.recycle();
    }

    @Override
    public void handleSearchClass(List<ClassEntity> mClasss) {

    }
}
