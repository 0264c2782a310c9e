/*
 * Handles the final step of a password reset. It takes a phone number and verification code packed
 * into one comma-separated argument, shows the number, and collects the new password twice. The
 * right-hand title action checks that both entries match and sends them with the phone and code to
 * reqGetBackPassword. The reply either finishes the screen on success or reopens the reset flow on
 * error.
 */
package com.dravivan.app.regist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * 重置密码
 */
public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener, INotifyCallBack<UIData> {

    private String phone; // 电话号码
    private String code; // 验证码
    private EditText etNewPwd1, etNewPwd2;

    /**
     * Passed with the progress dialog; cancelling that dialog does nothing here.
     */
    DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {

        }
    };

    public static ResetPasswordFragment newInstance(String param) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle args = new Bundle();
        args.putString("param", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String param = getArguments().getString("param");
        // The argument must contain at least one comma, so arr[1] exists: "p,c" gives phone "p"
        // and code "c".
        String[] arr = param.split(",");
        phone = arr[0];
        code = arr[1];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_set_pwd, container, false);

        TitleModule titleModule = new TitleModule(view.findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.login_enter_newpwd_title));
        titleModule.setActionLeftText(getString(R.string.cancel));
        titleModule.setActionRightText(getString(R.string.app_comple));

        TextView txt = (TextView) view.findViewById(R.id.txt_left);
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.txt_left) {
                    // The anonymous listener passes itself into the dialog parameters; its
                    // dialog_sure_btn branch finishes the activity when a click with that id
                    // reaches it.
                    DialogUtil.showTwoButtonDialog(getActivity(), new DialogUtil.DialogParams(null, getString(R.string.str_cancel_option), this));
                } else if (v.getId() == R.id.dialog_sure_btn) {
                    getActivity().finish();
                }
            }
        });
        TextView txtRight = (TextView) view.findViewById(R.id.txt_right);
        txtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });

        etNewPwd1 = (EditText) view.findViewById(R.id.login_set_pwd_new_pwd);
        etNewPwd2 = (EditText) view.findViewById(R.id.login_set_pwd_new_pwd_comfim);
        // Each password field gets its own watcher bound to that field.
        etNewPwd1.addTextChangedListener(new PWDTextWatcher(etNewPwd1));
        etNewPwd2.addTextChangedListener(new PWDTextWatcher(etNewPwd2));


        TextView txtTelShow = (TextView) view.findViewById(R.id.login_set_pwd_tel_show);
        txtTelShow.setText(phone);

        return view;
    }

    /**
     * Clicks on this screen are handled by the anonymous listeners set in onCreateView, not here.
     */
    @Override
    public void onClick(View v) {

    }

    private void doLogin() {
        // With no phone number the request is skipped silently, without any tip.
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        String pwd1 = etNewPwd1.getText().toString();
        String pwd2 = etNewPwd2.getText().toString();

        // Unlike registration, the passwords are not trimmed and have no minimum length; they only
        // need to be non-empty and identical.
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2) || !pwd1.equals(pwd2)) {
            showTip(getString(R.string.str_pls_ent_pwd));
            return;
        }

        showProgress(getActivity().getString(R.string.login_wait), listener);
        YueyunClient.getAuthService().reqGetBackPassword(phone, code, pwd1, this);

    }

    @Override
    public void notifyCallBack(UIData uiData) {
        // The progress dialog is dismissed before the validity check, so it closes even if the
        // reply is then ignored.
        dismissProgress();
        if (isInvalid()) return;
        // Errors are checked before the function id, so an error reply of any id closes this
        // screen and reopens RegistAndResetPasswordActivity with mode 1.
        if (uiData.isRspError()) {
            showTip(ResourceUtil.getErrorString(uiData.getErrorCode()));
            getActivity().finish();
            RegistAndResetPasswordActivity.jump(getActivity(), 1, null, false);

        } else if (uiData.getFuncId() == 268435463) {
            // 密码修改成功
            getActivity().finish();
        }
    }
}
