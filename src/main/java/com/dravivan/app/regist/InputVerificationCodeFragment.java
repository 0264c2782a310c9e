/*
 * Takes the verification code and phone number handed over as one "code,phone" argument and lets
 * the user type a new password twice. It sends phone, code and password to the auth service's
 * password-recovery request. The fragment is its own callback: on a non-error response for the
 * recovery function it shows a tip and closes the hosting activity. On an error it shows the
 * message for the error code.
 */
package com.dravivan.app.regist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

public class InputVerificationCodeFragment extends BaseFragment implements View.OnClickListener,INotifyCallBack<UIData> {
    private EditText mEtWriterPwd;
    private EditText mEtWriterPwd1;
    private String mCode;
    private String mPhone;
    public boolean regist = false;

    /**
     * The parameter is named phoneNum but is stored under "code" and must be the combined
     * "code,phone" string that onCreate splits.
     */
    public static InputVerificationCodeFragment newInstance(String phoneNum) {
        InputVerificationCodeFragment inputVerificationCodeFragment = new InputVerificationCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", phoneNum);
        inputVerificationCodeFragment.setArguments(bundle);
        return inputVerificationCodeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 参数格式为 "验证码,手机号"
        String codeStr = getArguments().getString("code");
        // Requires at least one comma: "1234,5678" gives mCode "1234" and mPhone "5678". Without a
        // comma, splits has one element and reading index 1 throws.
        String[] splits = codeStr.split(",");
        mCode = splits[0];
        mPhone = splits[1];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_entry_code, container, false);

        TitleModule titleModule = new TitleModule(view.findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.login_get_code_title));
        titleModule.initActionMode(true, false, true, false, false);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mEtWriterPwd = (EditText) view.findViewById(R.id.et_writer_pwd);
        mEtWriterPwd1 = (EditText) view.findViewById(R.id.et_writer_pwd1);
        view.findViewById(R.id.btn_next_step).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next_step) {
            String pwd = mEtWriterPwd.getText().toString().trim();
            String pwd1 = mEtWriterPwd1.getText().toString().trim();
            // Checks run in the order empty, length, then equality, so only the first failing rule
            // is shown; trimming means surrounding spaces do not count toward the six-character
            // minimum.
            if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd1)) {
                ToastUtils.showMessage(getString(R.string.regist_writer_pwd));
                return;
            }
            if(pwd.length() < 6 || pwd1.length() < 6 ){
                ToastUtils.showMessage(getString(R.string.edit_psdlen_len));
                return;
            }

            if (!pwd.equals(pwd1)) {
                ToastUtils.showMessage(getString(R.string.regist_writer_pwd_no));
                return;
            }

            // pwd1 is sent; it equals pwd at this point.
            YueyunClient.getAuthService().reqGetBackPassword(mPhone, mCode, pwd1, this);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void notifyCallBack(final UIData data) {
        dismissProgress();
        // dismissProgress runs before the validity check, so the progress indicator is cleared
        // even when the response is otherwise ignored.
        if(isInvalid()){
            return;
        }

        // Errors are handled before the function id is checked, so an error from any request shows
        // a tip and stops here.
        if (data.isRspError()) {
            showTip(ResourceUtil.getErrorString(data.getErrorCode()));
            return;
        }
        // 找回密码
        if (data.getFuncId() == 268435463) {
            showTip("密码已经重置");
            getActivity().finish();

        }
    }
}
