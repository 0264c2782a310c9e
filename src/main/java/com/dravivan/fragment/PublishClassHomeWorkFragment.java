/*
 * Screen for publishing homework to a class, built on the shared publish form with class and
 * subject pickers. The class can come from the launching intent or from SelectClassActivity, and
 * the subject comes from SelectSubjectActivity. onActivityResult sends each reply, by request
 * code, to its label. send checks for text or files, then the class, then the subject, shows
 * progress and hands the trimmed text, the subject label, the class id and the files to the
 * presenter. The presenter's callback dismisses progress and ends in showError or
 * handlePubClassHomeWork.
 */
package com.dravivan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.PublishBaseFragmentCache;
import com.dravivan.commonlibs.baseui.SelectClassActivity;
import com.dravivan.commonlibs.baseui.SelectSubjectActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;

/**
 * 发布班级作业
 */

public class PublishClassHomeWorkFragment extends PublishBaseFragmentCache implements PublishClassHomeWorkContract.View {


    /**
     * Request codes for the two pickers; they must differ so onActivityResult can tell the replies
     * apart.
     */
    private static final int CLASSNAME = 1;
    private static final int SUBJECTNAME = 2;
    /**
     * Holds -1 when the intent has no class id and none has been picked.
     */
    private int mClassId;
    private String mClassName;

    private PublishClassHomeWorkContract.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter's constructor calls setPresenter, so presenter is ready before the form
        // can send.
        new PublishClassHomeWorkPresenter(this);
        mClassId = getActivity().getIntent().getIntExtra("CLASS_ID",-1);
        mClassName = getActivity().getIntent().getStringExtra("CLASS_NAME");
    }

    @Override
    public void send() {

        if(StringCommonUtil.isTextEmpte(mContant) && mFileList.size() == 0){
            showAlertConfirmTip(getResources().getString(R.string.no_content_home), null);
            return;
        }
        if(mClassChoose.getText().toString().trim().equals(getString(R.string.choose_class_hit))){
            showAlertConfirmTip(getResources().getString(R.string.please_writer_class), null);
            return;
        }
        // If the subject label still shows its hint, no subject has been picked; the same hint
        // string is reused as the alert text.
        if(mSubjectChoose.getText().toString().trim().equals(getString(R.string.choose_subject_hit))){
            showAlertConfirmTip(getResources().getString(R.string.choose_subject_hit),null);
            return;
        }
        showProgress("正在发布作业,请稍等...");

        // The subject is read back from its label, so whatever the subject picker wrote there is
        // what gets sent.
        presenter.reqPubClassHomeWork(mContant.getText().toString().trim(),mSubjectChoose.getText().toString().trim(),
                mClassId, mFileList);
    }

    @Override
    protected boolean isContentValidate() {
        if(StringCommonUtil.isTextEmpte(mContant) && mFileList.size() == 0){
            showAlertConfirmTip(getResources().getString(R.string.no_content_home), null);
            return false;
        }
        if(mClassChoose.getText().toString().trim().equals(getString(R.string.choose_class_hit))){
            showAlertConfirmTip(getResources().getString(R.string.please_writer_class), null);
            return false;

        }
        if(mSubjectChoose.getText().toString().trim().equals(getString(R.string.choose_subject_hit))){
            showAlertConfirmTip(getResources().getString(R.string.choose_subject_hit),null);
            return  false;

        }
        return true;
    }

    @Override
    protected void callBackInUiImpl(Object uiData, int functionId, int result, int sendCace) {

    }

    @Override
    protected void setViewVisiable() {
        if(!TextUtils.isEmpty(mClassName)) {
            mClassChoose.setText(mClassName);

        }
        mChooseAudio.setVisibility(View.GONE);
        mChooseVedio.setVisibility(View.GONE);
        // Unlike the circle screen, video is hidden too and the subject chooser is shown.
        mChooseSubject.setVisibility(View.VISIBLE);

        mChooseClass.setOnClickListener(mChooseListener);
        mChooseSubject.setOnClickListener(mChooseListener);
    }

    @Override
    public boolean isCurrentService(int serviceId) {
        // Only service id 33 is treated as belonging to this screen.
        return (serviceId == 33);
    }

    @Override
    public void doSend() {

    }
    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);

    }

    @Override
    public void completeRefresh() {

    }

    @Override
    public void setPresenter(PublishClassHomeWorkContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handlePubClassHomeWork() {
        ToastUtils.showMessage("作业发布成功");
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter's view so that late replies are dropped.
        presenter.recycle();
    }

    View.OnClickListener mChooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hidRecordPanel();
            if(v.getId() == R.id.choose_class){
                Intent intent = new Intent(getActivity(), SelectClassActivity.class);
                // This screen passes TYPE 2 to the class picker, where the circle screen passes 1.
                intent.putExtra("TYPE",2);
                startActivityForResult(intent,CLASSNAME);
            }else if(v.getId() == R.id.choose_subject){
                Intent intent = new Intent(getActivity(), SelectSubjectActivity.class);
                startActivityForResult(intent,SUBJECTNAME);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked: a non-null reply updates the matching label, and a missing
        // CLASS_ID extra sets the id to -1.
        if(requestCode == CLASSNAME){
            if(data!=null){
                mClassId = data.getIntExtra("CLASS_ID",-1);
                String name = data.getStringExtra("CLASS_NAME");
                mClassChoose.setText(name);
            }

        }else if (requestCode == SUBJECTNAME){
            if (data != null) {
                String subject = data.getStringExtra("SUBJECT");
                mSubjectChoose.setText(subject);
            }
        }
    }
}
