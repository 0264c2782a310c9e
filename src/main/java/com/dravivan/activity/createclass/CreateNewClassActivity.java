/*
 * Collects the fields for a new class and submits them through the add-class presenter. School,
 * grade and class name are picked in child screens started for a result, and onActivityResult
 * writes their replies into the text views; the enrollment year comes from a date popup. The two
 * toggle images keep their state in isOpen and isAudit. Tapping the title's right action reads the
 * four text views back, validates them in order, shows progress and calls createClass. The
 * presenter answers through handleCreateClass, which closes this screen after a delay; the
 * presenter field is filled only by setPresenter, so createClass and recycle rely on that call.
 */
package com.dravivan.activity.createclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.activity.MyClassActivity;
import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.SchoolEntity;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.utils.view.ChangeDatePopwindow;
import com.dravivan.view.AddClassContract;
import com.dravivan.view.AddClassPresenter;

import java.util.List;

public class CreateNewClassActivity extends BaseActivity implements
        View.OnClickListener ,AddClassContract.View
{

    private ImageView mIvIsOpen;
    private ImageView mIvIsAudit;
    /**
     * Audit toggle, off by default; sent to createClass as 2 when on and 1 when off.
     */
    private boolean isAudit = false;
    /**
     * Open toggle, on by default to match the on image set in initView; sent as 1 when on and 2
     * when off.
     */
    private boolean isOpen = true;
    private TextView mTvEnrollmentYear;
    private TextView mTvGradleName;
    private TextView mTvSchoolName;
    private TextView mTvClassName;
    private RelativeLayout mRlEnrollmentYear;
    /**
     * Extra keys shared with SelectSchoolActivity, which puts its reply under these names; their
     * values equal the literals onActivityResult reads.
     */
    public final static String SCHOOL_NAME = "SCHOOL_NAME";
    public final static String SCHOOL_ID   = "SCHOOL_ID";
    private String mSchoolName;
    /**
     * Stays -1 when no id extra arrived or a reply lacked one; the submit step checks only the
     * school name text, not this id.
     */
    private int mSchoolID;
    private AddClassContract.Presenter  presenter;

    public static void actionLuanch(Activity activity)
    {
        activity.startActivity(new Intent(activity.getBaseContext(), CreateNewClassActivity.class));
    }

    /**
     * Variant that pre-fills the school, so the school row shows schoolName and createClass uses
     * schoolID unless a later selection replaces them.
     */
    public static void actionLuanch(Activity activity,String schoolName, int schoolID)
    {
        activity.startActivity(new Intent(activity.getBaseContext(), CreateNewClassActivity.class)
            .putExtra(SCHOOL_NAME,schoolName).putExtra(SCHOOL_ID,schoolID));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_class);
        // The created presenter is not kept here; the field is assigned only when setPresenter is
        // called with it.
        new AddClassPresenter(this);
        mSchoolName = getIntent().getStringExtra(SCHOOL_NAME);
        mSchoolID = getIntent().getIntExtra(SCHOOL_ID,-1);
        initView();
    }

    private void initView()
    {
        TitleModule titleContainer = new TitleModule(findViewById(R.id
                .title_container));
        titleContainer.initActionMode(true, false , true , true , false);
        titleContainer.setActionTitle("创建班级");
        titleContainer.setActionRightText("完成");
        titleContainer.showActionLeftIcon(true);

        titleContainer.setLeftEvent(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // The right "done" action is routed to onClick, where its view id right_txt_event_layout
        // selects the submit branch.
        titleContainer.setRightEvent(this);
        findViewById(R.id.ll_select_school).setOnClickListener(this);
        findViewById(R.id.rl_class).setOnClickListener(this);
        mRlEnrollmentYear = (RelativeLayout) findViewById(R.id.rl_enrollment_year);
        mRlEnrollmentYear.setOnClickListener(this);
        mTvEnrollmentYear = (TextView) findViewById(R.id.tv_enrollment_year);
        findViewById(R.id.rl_writer_class_name).setOnClickListener(this);
        mTvGradleName = (TextView) findViewById(R.id.tv_gradle_name);
        mTvSchoolName = (TextView) findViewById(R.id.tv_school_name);
        mTvClassName = (TextView) findViewById(R.id.tv_class_name);
        mIvIsOpen = (ImageView) findViewById(R.id.iv_is_open);
        mIvIsAudit = (ImageView) findViewById(R.id.iv_is_audit);
        // Starts in the on state to match isOpen's initial true; the image family depends on
        // whether the config reports kindergarten mode.
        mIvIsOpen.setImageResource(YueyunConfigs.isKindergarten()?R.drawable.kindergarten_create_on:R.drawable.xuehao_create_on);
        // Only a non-empty pre-filled name replaces the layout's default text.
        if (!TextUtils.isEmpty(mSchoolName)) {
            mTvSchoolName.setText(mSchoolName);
        }
        mIvIsOpen.setOnClickListener(this);
        mIvIsAudit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.ll_select_school)
        {
            SelectSchoolActivity.actionLuanch(this);
        }
        else if (v.getId() == R.id.rl_enrollment_year)
        {
            selectDate();
        }
        else if (v.getId() == R.id.rl_class)
        {
            SelectGradeActivity.actionLuanch(this);
        }
        else if (v.getId() == R.id.rl_writer_class_name)
        {
            WriterClassNameActivity.actionLuanch(this);
        }
        else if (v.getId() == R.id.iv_is_open)
        {
            // Each tap flips the flag and redraws; the on image varies by kindergarten mode, while
            // the off image is the same in both modes.
            isOpen = !isOpen;
            if (isOpen)
            {
                if (YueyunConfigs.isKindergarten()) {
                    mIvIsOpen.setImageResource(R.drawable.kindergarten_create_on);
                }
                else
                {
                    mIvIsOpen.setImageResource(R.drawable.xuehao_create_on);
                }
            }
            else
            {
                mIvIsOpen.setImageResource(R.drawable.xuehao_create_off);
            }
        }
        else if (v.getId() == R.id.iv_is_audit)
        {
            // Same toggle pattern as the open switch, applied to isAudit.
            isAudit = !isAudit;
            if (isAudit)
            {
                if (YueyunConfigs.isKindergarten())
                {
                    mIvIsAudit.setImageResource(R.drawable.kindergarten_create_on);
                }
                else
                {
                    mIvIsAudit.setImageResource(R.drawable.xuehao_create_on);
                }
            }
            else
            {
                mIvIsAudit.setImageResource(R.drawable.xuehao_create_off);
            }
        }
        else if (v.getId() == R.id.right_txt_event_layout)
        {
            // Values come from the text views, so whatever each view shows is exactly what gets
            // validated and submitted.
            String schoolName = mTvSchoolName.getText().toString().trim();
            String enrollmentYear = mTvEnrollmentYear.getText().toString().trim();
            String gradleName = mTvGradleName.getText().toString().trim();
            String className = mTvClassName.getText().toString().trim();
            // Fields are checked in school, year, grade, class order; an empty value or the
            // "please select" placeholder shows that field's message and returns, so only the
            // first missing field is reported.
            if (TextUtils.isEmpty(schoolName)|| schoolName.equals(getString(R.string.please_select)))
            {
                ToastUtils.showMessage(getString(R.string.school_name_no));
                return;
            }
            if (TextUtils.isEmpty(enrollmentYear)|| enrollmentYear.equals(getString(R.string.please_select)))
            {
                ToastUtils.showMessage(getString(R.string.enrollment_year_no));
                return;
            }
            if (TextUtils.isEmpty(gradleName)||gradleName.equals(getString(R.string.please_select)))
            {
                ToastUtils.showMessage(getString(R.string.gradle_name_no));
                return;
            }
            if (TextUtils.isEmpty(className)||className.equals(getString(R.string.please_select)))
            {
                ToastUtils.showMessage(getString(R.string.class_name_no));
                return;
            }
            showProgress(getString(R.string.please_writ));
            // With the defaults (audit off, open on) this sends audit 1 and open 1; switching both
            // toggles sends audit 2 and open 2.
            presenter.createClass(mSchoolID,enrollmentYear,gradleName,className,isAudit?2:1,isOpen?1:2);
        }
    }
    private String[] selectDate() {
        String[] date = new String[10];
        ChangeDatePopwindow mChangeBirthDialog = new ChangeDatePopwindow(this);
        // The popup is anchored at the bottom of the enrollment row; the chosen values arrive
        // later through the listener.
        mChangeBirthDialog.showAtLocation(mRlEnrollmentYear, Gravity.BOTTOM, 0, 0);
        mChangeBirthDialog.setBirthdayListener(new ChangeDatePopwindow.OnBirthListener() {
            @Override
            public void onClick(String year, String month) {
                // Year and month are joined by a hyphen, so Y and M become "Y-M"; this text is
                // what createClass receives as enrollmentYear.
                mTvEnrollmentYear.setText(year + "-" + month);
            }
        });
        return date;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as when a child screen closes without a result, leaves every field
        // unchanged; only requestCode is checked, never resultCode.
        if (data != null)
        {
            if (requestCode == SelectGradeActivity.REQUEST_GRADE)
            {
                // SelectGradeActivity's reply is read under the key GRADLE.
                String gradeName = data.getStringExtra("GRADLE");
                mTvGradleName.setText(gradeName);
            }
            else if (requestCode == WriterClassNameActivity.REQUEST_CLASS_NAME)
            {
                String className = data.getStringExtra("CLASS_NAME");
                mTvClassName.setText(className);
            }
            else if (requestCode == SelectSchoolActivity.SELECT_REQUEST)
            {
                // Name and id are both taken from the reply; an empty name keeps the old text on
                // screen while the id still changes, to -1 if absent.
                mSchoolName = data.getStringExtra("SCHOOL_NAME");
                mSchoolID = data.getIntExtra("SCHOOL_ID", -1);
                if (!TextUtils.isEmpty(mSchoolName))
                {
                    mTvSchoolName.setText(mSchoolName);
                }
            }
        }
    }

    @Override
    public void setPresenter(AddClassContract.Presenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void showError(int error)
    {

    }

    @Override
    public void handleSearchSchool(List<SchoolEntity> schoolEntityList)
    {

    }

    @Override
    public void handleSearchClass(List<ClassEntity> classList)
    {

    }

    @Override
    public void handleCreateClass(ClassEntity classEntity)
    {
        // Everything waits 1000 ms on the main handler before the progress dialog is hidden and
        // the screen moves on.
        HandlerUtil.getMainHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                dismissProgress();
                ToastUtils.showMessage("班级创建成功");
                // Opens the class list, then sets result code 1001 for whatever started this
                // screen and closes it.
                MyClassActivity.actionLuanch(CreateNewClassActivity.this);
                setResult(1001);
                finish();
            }
        },1000);
    }

    @Override
    public void handleAddSchool(int result)
    {

    }

    @Override
    public void completeRefresh()
    {

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the presenter; this requires setPresenter to have run during creation.
        presenter.recycle();
    }
}
