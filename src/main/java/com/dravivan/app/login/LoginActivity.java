/*
 * Signs the user in with account and password, then replaces itself with the main screen. The
 * account field is filled from the launching intent or, failing that, from the last recorded
 * login, and a kicked extra adds a tip. Login is requested with this activity as the callback. The
 * reply may arrive off the main thread, so notifyCallBack moves to it before touching views;
 * success routes to the main activity by its class name.
 */
package com.dravivan.app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dravivan.app.R;
import com.dravivan.app.regist.RegistAndResetPasswordActivity;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.LoginRecord;

/**
 * 登录页面: 账号密码登录, 进入注册和找回密码
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, INotifyCallBack<UIData> {

    /**
     * Extra key shared by jump and onCreate.
     */
    private static final String EXTRA_ACCOUNT = "account";

    private EditText mEtAccount;
    private EditText mEtPassword;

    /**
     * 打开登录页面, 账号预先填好
     */
    public static void jump(Activity activity, String account) {
        activity.startActivity(new Intent(activity.getBaseContext(), LoginActivity.class)
                .putExtra(EXTRA_ACCOUNT, account));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mEtAccount = (EditText) findViewById(R.id.et_account);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_regist).setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);

        // 没有带账号时填上次登录的账号
        String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        if (TextUtils.isEmpty(account)) {
            LoginRecord record = YueyunClient.getAuthService().queryLastLoginUser();
            // With no record the field is set to null and stays empty.
            account = record == null ? null : record.getAccount();
        }
        mEtAccount.setText(account);
        // A true kicked extra shows the kicked-out tip once, when the page opens.
        if (getIntent().getBooleanExtra("kicked", false)) {
            showTip(getString(R.string.login_kicked_out));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            // Both fields are trimmed, so input of only spaces counts as empty and gets a tip
            // instead of a request.
            String account = mEtAccount.getText().toString().trim();
            String password = mEtPassword.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                showTip(getString(R.string.login_enter_account));
            } else if (TextUtils.isEmpty(password)) {
                showTip(getString(R.string.str_pls_ent_pwd));
            } else {
                showProgress(getString(R.string.login_wait));
                // The progress shown here is closed in notifyCallBack, for failures as well as
                // success.
                YueyunClient.getAuthService().reqLogin(account, password, true, true, this);
            }
        } else if (v.getId() == R.id.tv_regist) {
            // Both links open the same registration and reset screen, each with its own arguments.
            RegistAndResetPasswordActivity.jump(this, 4, null, true);
        } else if (v.getId() == R.id.tv_forget_pwd) {
            RegistAndResetPasswordActivity.jump(this, 1, null, false);
        }
    }

    @Override
    public void notifyCallBack(final UIData data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the page is already finishing, the reply is dropped, so no dialog or
                // navigation runs on a closing activity.
                if (isFinishing()) {
                    return;
                }
                dismissProgress();
                if (data.isRspSuccess()) {
                    // The main screen is reached by class name through ActivityRouter, and this
                    // page then finishes so that back does not return to login.
                    ActivityRouter.jump(LoginActivity.this, "com.dravivan.app.main.MainActivity");
                    finish();
                } else {
                    showTip(ResourceUtil.getErrorString(data.getErrorCode()));
                }
            }
        });
    }
}
