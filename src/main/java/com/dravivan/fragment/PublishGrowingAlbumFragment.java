/*
 * Publishes a growing-album entry for one student; it needs text, at least one file, a class and a
 * child. Class and student may arrive as intent extras or be picked through SelectClassActivity
 * and SelectClassStudentActivity, and changing the class resets the child label. send() builds a
 * GrowingAlbumEntity and calls the class service directly with this fragment as callback, so
 * notifyCallBack handles the reply. InputlenthLimit caps the text at 150 characters by undoing any
 * edit that goes past it.
 */
package com.dravivan.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dravivan.classuilib.R;
import com.dravivan.commonlibs.baseui.PublishBaseFragmentCache;
import com.dravivan.commonlibs.baseui.SelectClassActivity;
import com.dravivan.commonlibs.baseui.SelectClassStudentActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.GrowingAlbumEntity;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * @Description 发布成长相册
 **/
public class PublishGrowingAlbumFragment extends PublishBaseFragmentCache implements INotifyCallBack<UIData>{


    /**选择班级**/
    private static final int CLASSNAME = 1;
    /**选择孩子**/
    private static final int CHILDINFO = 2;
    private int mClassId;
    private String mClassName;
    private String mStudentName;
    private int mStudentID;



    /**
     * 校验内容、班级和孩子后上传成长相册
     */
    @Override
    public void send() {
        // Unlike a class notice, text and at least one file are both required; missing either one
        // blocks sending.
        if (StringCommonUtil.isTextEmpte(mContant)||mFileList.size()==0) {
            showAlertConfirmTip(getResources().getString(R.string.growing_path_no_content_home), null);
            return;
        }
        if (mClassChoose.getText().toString().trim().equals(getString(R.string.choose_class_hit))) {
            showAlertConfirmTip(getResources().getString(R.string.please_writer_class), null);
            return;
        }
        // A child counts as chosen only with a known id and a label that is not the placeholder.
        // After a class change resets the label, this fails until a child is picked again, even
        // though mStudentID still holds the old id.
        if(mStudentID!=-1 && !mSubjectChoose.getText().toString().trim().equals(getString(R.string.choose_child_hit))){
            showProgress("正在发布成长相册,请稍等...");
            GrowingAlbumEntity growingAlbumEntity=new GrowingAlbumEntity();
            growingAlbumEntity.setContent(mContant.getText().toString().trim());
            growingAlbumEntity.setStudentID(mStudentID);
            growingAlbumEntity.setFiles(mFileList);
            growingAlbumEntity.setClassID(mClassId);
            // The result is delivered to notifyCallBack because this fragment is the callback.
            YueyunClient.getClassSercice().reqUploadGrowingAlbum(growingAlbumEntity,this);
        }else {
            showAlertConfirmTip(getResources().getString(R.string.choose_child_hit), null);
            return;
        }
    }

    /**
     * @Description 发送内容是否合法
     */
    @Override
    protected boolean isContentValidate() {
        if (StringCommonUtil.isTextEmpte(mContant)||mFileList.size()==0) {
            showAlertConfirmTip(getResources().getString(R.string.growing_path_no_content_home), null);
            return false;
        }
        if (mClassChoose.getText().toString().trim().equals(getString(R.string.choose_class_hit))) {
            showAlertConfirmTip(getResources().getString(R.string.please_writer_class), null);
            return false;
        }
        // This check looks only at the child label, not at mStudentID.
        if(mSubjectChoose.getText().toString().trim().equals(getString(R.string.choose_child_hit))){
            showAlertConfirmTip(getResources().getString(R.string.choose_child_hit), null);
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        mClassId = getActivity().getIntent().getIntExtra("CLASS_ID", -1);
        mClassName = getActivity().getIntent().getStringExtra("CLASS_NAME");
        mStudentName=getActivity().getIntent().getStringExtra("STUDENT_NAME");
        // -1 marks an id that was not supplied; with mClassId at -1 the child picker refuses to
        // open.
        mStudentID=getActivity().getIntent().getIntExtra("STUDENT_ID",-1);
        YLog.d("PUBGROW","mClassId"+mClassId+"mClassName"+mClassName+"mStudentName"+mStudentName+"mStudentID"+mStudentID);
    }

    @Override
    public boolean isCurrentService(int funcId) {
        return funcId == 33;
    }

    @Override
    protected void callBackInUiImpl(Object obj, int funcId, int status, int errorId) {

    }

    @Override
    protected void setViewVisiable() {
        if (!TextUtils.isEmpty(mClassName)) {
            mClassChoose.setText(mClassName);
        }
        // The placeholder is written explicitly because both validators recognise "no child" by
        // comparing the label against it.
        if(!TextUtils.isEmpty(mStudentName)){
            mSubjectChoose.setText(mStudentName);
        }else {
            mSubjectChoose.setText(getString(R.string.choose_child_hit));
        }
        // Text is limited to 150 characters.
        mContant.addTextChangedListener(new InputlenthLimit(getActivity(),mContant,150));
        mChooseAudio.setVisibility(View.GONE);
        mChooseVedio.setVisibility(View.GONE);
        mChooseSubject.setVisibility(View.VISIBLE);
        mChooseClass.setOnClickListener(mChooseListener);
        mChooseSubject.setOnClickListener(mChooseListener);

    }

    /**
     * 内容输入限制
     */
    private static class InputlenthLimit implements TextWatcher {

        /**
         * Holds the full text as it was before the latest edit, so an overlong edit can be undone.
         */
        private String oldString;
        private Context context;
        private int limitLen;
        private CharSequence charSequence;
        private int editStart;
        private int editEnd;
        private EditText editText;

        public InputlenthLimit(Context context,EditText editText,int limitLen) {
            oldString = new String();
            this.context = context;
            this.editText=editText;
            this.limitLen=limitLen;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            charSequence = s;
            // A snapshot is taken before every change, including the restoring replace below.
            oldString = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();
            // Example: the field holds 150 characters and 10 are pasted, giving 160 > 150. The
            // whole text is replaced by the 150-character snapshot, so the paste is dropped. The
            // replace fires the watcher again, but 150 is not over the limit, so the process stops
            // there.
            if (s.toString().length()- limitLen > 0) {
                ToastUtils.showMessage(context.getString(R.string.growing_max_length_limit));
                s.replace(0, s.length(), oldString);
            }
        }
    }


    View.OnClickListener mChooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hidRecordPanel();
            if (view.getId() == R.id.choose_class) {
                Intent intent = new Intent(getActivity(), SelectClassActivity.class);
                //班级
                intent.putExtra("TYPE", 1);
                startActivityForResult(intent, CLASSNAME);
            }else if(view.getId()==R.id.choose_subject){
                // The student list depends on the class, so a class must be picked first.
                if(mClassId==-1){
                    showAlertConfirmTip(getResources().getString(R.string.please_writer_class), null);
                }else {
                    // If the class is not found locally, nothing opens and the tap has no effect.
                    ClassEntity classEntity=YueyunClient.getClassSercice().queryClass(mClassId);
                    if(classEntity!=null){
                        Intent intent = new Intent(getActivity(),SelectClassStudentActivity.class);
                        intent.putExtra("CLASS_ID",mClassId);
                        // IS_TEACHER is false only for class role 4 and true for every other role.
                        intent.putExtra("IS_TEACHER",classEntity.getClassRole()==4?false:true);
                        startActivityForResult(intent, CHILDINFO);
                    }
                }
            }

        }
    };

    @Override
    public void doSend() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data, as from a cancelled picker, leaves both selections unchanged; resultCode is
        // not checked.
        if(data!=null){
            if (requestCode == CLASSNAME) {
                mClassId = data.getIntExtra("CLASS_ID", -1);
                String name = data.getStringExtra("CLASS_NAME");
                // Picking a different class resets the child label to the placeholder, so send()
                // refuses until a child of the new class is chosen. Re-picking the same class
                // keeps the child.
                if(!mClassChoose.getText().toString().equals(name)){
                    mSubjectChoose.setText(getString(R.string.choose_child_hit));
                }
                mClassChoose.setText(name);
            }else if(requestCode==CHILDINFO){
                mStudentID=data.getIntExtra("STUDENT_ID",-1);
                String name=data.getStringExtra("STUDENT_NAME");
                mSubjectChoose.setText(name);
            }
        }
    }

    @Override
    public void notifyCallBack(UIData data) {
        if(data.isRspSuccess()){
            ToastUtils.showMessage("发布成功");
            // The fragment may already be detached when the reply arrives, in which case
            // getActivity() is null and only the toast is shown.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }else{
            showErrorToast(data.getErrorCode());
        }
    }
}
