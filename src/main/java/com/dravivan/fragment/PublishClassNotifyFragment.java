/*
 * Lets the user publish a notice to one class, built from typed text and attachments managed by
 * PublishBaseFragmentCache. The class comes either from the host activity's intent extras or from
 * SelectClassActivity. send() checks the input, shows a progress dialog and passes text, class id
 * and file list to the presenter, which onCreate creates and which binds itself through
 * setPresenter. The presenter reports back through handlePubClassNotify, which toasts and closes
 * the activity, or through showError. onDestroy calls recycle() so the presenter drops this view.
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
 * @Description 发布班级公告界面
 */
public class PublishClassNotifyFragment extends PublishBaseFragmentCache implements PublishClassNotifyContract.View{


    /**选择班级**/
    private static final int CLASSCODE = 1;

    private int mClassId;
    private String mClassName;
    private PublishClassNotifyContract.Presenter presenter;
    /**
     * 校验内容后发布公告
     */
    @Override
    public void send() {
        // Sending is blocked only when the text is empty and no file is attached; either one alone
        // is enough.
        if(StringCommonUtil.isTextEmpte(mContant) && mFileList.size()==0) {
            showAlertConfirmTip(getResources().getString(R.string.no_content_home), null);
            return;
        }
        // Whether a class was chosen is judged by the label still showing the placeholder hint,
        // not by mClassId. A name preset in setViewVisiable therefore passes this check.
        if (mClassChoose.getText().toString().trim().equals(getString(R.string.choose_class_hit))) {
            showAlertConfirmTip(getResources().getString(R.string.please_writer_class), null);
            return;
        }
        showProgress("正在发布公告,请稍等...");
        presenter.reqPubClassNotify(mContant.getText().toString().trim(), mClassId, mFileList);
    }

    /**
     * @Description 发送内容是否合法
     */
    @Override
    protected boolean isContentValidate() {
        if (StringCommonUtil.isTextEmpte(mContant) && mFileList.size() == 0) {
            showAlertConfirmTip(getResources().getString(R.string.no_content_home), null);
            return false;
        }
        if (mClassChoose.getText().toString().trim().equals(getString(R.string.choose_class_hit))) {
            showAlertConfirmTip(getResources().getString(R.string.please_writer_class), null);
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter registers itself with this view.
        new PublishClassNotifyPresenter(this);
        // A missing extra yields -1 for the id and null for the name; the label then keeps its
        // hint until the user picks a class.
        mClassId = getActivity().getIntent().getIntExtra("CLASS_ID", -1);
        mClassName = getActivity().getIntent().getStringExtra("CLASS_NAME");
    }

    @Override
    public boolean isCurrentService(int funcId) {
        return funcId == 33;
    }

    @Override
    public void completeRefresh() {
    }

    @Override
    protected void callBackInUiImpl(Object obj, int funcId, int status, int errorId) {

    }

    @Override
    protected void setViewVisiable() {
        if (!TextUtils.isEmpty(mClassName)) {
            mClassChoose.setText(mClassName);
        }
        // The audio and video attachment buttons are hidden for class notices.
        mChooseAudio.setVisibility(View.GONE);
        mChooseVedio.setVisibility(View.GONE);
        mChooseClass.setOnClickListener(mChooseListener);
    }

    View.OnClickListener mChooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hidRecordPanel();
            if (view.getId() == R.id.choose_class) {
                Intent intent = new Intent(getActivity(), SelectClassActivity.class);
                //班级
                intent.putExtra("TYPE", 2);
                // The picked class comes back in onActivityResult under CLASSCODE.
                startActivityForResult(intent, CLASSCODE);
            }

        }
    };

    @Override
    public void doSend() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: any returned intent replaces the selection, while a null
        // intent, as from a cancelled picker, leaves the previous class in place.
        if (requestCode == CLASSCODE && data != null) {
            mClassId = data.getIntExtra("CLASS_ID", -1);
            String name = data.getStringExtra("CLASS_NAME");
            mClassChoose.setText(name);
        } 
    }

    @Override
    public void showError(int errorCode) {
        showErrorToast(errorCode);
    }

    @Override
    public void setPresenter(PublishClassNotifyContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After recycle the presenter's callback sees a null view and ignores late replies instead
        // of calling into a destroyed fragment.
        presenter.recycle();
    }

    @Override
    public void handlePubClassNotify() {
        ToastUtils.showMessage("发布成功");
        // Closing the host activity ends the publish flow after a successful reply.
        getActivity().finish();
    }
}
