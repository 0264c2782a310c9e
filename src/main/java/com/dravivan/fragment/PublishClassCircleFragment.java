/*
 * Screen for posting to a class circle, built on the shared publish form. The class comes from the
 * launching intent and can be changed in SelectClassActivity, whose result updates mClassId and
 * the class label. send checks the input, shows a progress dialog and passes the text, class id
 * and files to the presenter. The presenter's callback closes the dialog and then either shows an
 * error or calls handlePubClassCircle, which shows a toast and finishes the activity.
 */
package com.dravivan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.PublishBaseFragmentCache;
import com.dravivan.commonlibs.baseui.SelectClassActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;

/**
 * 发布班圈碎片
 */

public class PublishClassCircleFragment extends PublishBaseFragmentCache implements PublishClassCircleContract.View {

    /**
     * Request code that marks the class-picker result in onActivityResult.
     */
    private static final int CLASSCODE = 0x01;
    /**
     * Stays -1 when the intent carries no class id and no class is picked later.
     */
    private int mClassId;
    private String mClassName;
    private PublishClassCircleContract.Presenter presenter;


    @Override
    public void send() {

        if (StringCommonUtil.isTextEmpte(mContant) && mFileList.size() == 0) {
            showAlertConfirmTip(getResources().getString(R.string.no_content_home), null);
            return;
        }
        // If the class label still shows the picker hint, no class has been chosen yet.
        if (mClassChoose.getText().toString().trim().equals(getString(R.string.choose_class_hit))) {
            showAlertConfirmTip(getResources().getString(R.string.please_writer_class), null);
            return;
        }
        showProgress("正在发布...");
        // mClassId is sent as it stands, so it is only as current as the last intent extra or
        // picker result.
        presenter.reqPubClassCircle(mContant.getText().toString().trim(),mClassId,mFileList);

    }

    @Override
    protected boolean isContentValidate() {
        if (StringCommonUtil.isTextEmpte(mContant) && mFileList.size() == 0) {
            showAlertConfirmTip(getResources().getString(R.string.no_content_home), null);
            return false;
        }
        if (mClassChoose.getText().toString().trim().equals(getString(R.string.choose_class_hit))) {
            showAlertConfirmTip(getResources().getString(R.string.please_writer_class), null);
            return  false;
        }
        return true;
    }

    @Override
    protected void callBackInUiImpl(Object uiData, int functionId, int result, int serviceId) {

    }

    @Override
    protected void setViewVisiable() {

        if(!TextUtils.isEmpty(mClassName)) {
            mClassChoose.setText(mClassName);
        }
        // Audio attachments are hidden on this screen, and the class chooser is wired to open the
        // picker.
        mChooseAudio.setVisibility(View.GONE);
        mChooseClass.setOnClickListener(mChooseListener);
    }

    @Override
    public boolean isCurrentService(int serviceId) {
        return false;
    }

    @Override
    public void doSend() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter's constructor registers itself through setPresenter, so presenter is set
        // before send can run.
        new PublishClassCirclePresenter(this);
        mClassId = getActivity().getIntent().getIntExtra("CLASS_ID",-1);
        mClassName = getActivity().getIntent().getStringExtra("CLASS_NAME");
    }


    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void completeRefresh() {

    }

    @Override
    public void setPresenter(PublishClassCircleContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds the presenter from this view, so a reply that arrives after the screen is gone
        // is dropped.
        presenter.recycle();
    }

    View.OnClickListener mChooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hidRecordPanel();
            if(v.getId() == R.id.choose_class){
                Intent intent = new Intent(getActivity(), SelectClassActivity.class);
                // This screen passes TYPE 1 to the class picker; the homework screen passes 2.
                intent.putExtra("TYPE",1);
                startActivityForResult(intent,CLASSCODE);
            }
        }
    };

    @Override
    public void handlePubClassCircle() {
        ToastUtils.showMessage("班级圈发布成功");
        getActivity().finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked: any non-null reply with this request code replaces the class
        // id and the label, and a missing CLASS_ID extra gives -1.
        if (requestCode == CLASSCODE) {
            if (data != null) {
                mClassId = data.getIntExtra("CLASS_ID", -1);
                String name = data.getStringExtra("CLASS_NAME");
                mClassChoose.setText(name);
            }
        }


    }
}
