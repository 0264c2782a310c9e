/*
 * Hosts one fragment of the registration and password-reset flow, chosen by an integer view type
 * in the launching intent. Type 1 is phone entry and type 2 is new-password entry after the code
 * check. Types 3 and 4 are fragments created through newInstance with the view parameter. jump
 * packs the type, a string parameter and a registration flag into the intent, and onCreate reads
 * them back and adds the chosen fragment to the container.
 */
package com.dravivan.app.regist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.baseui.BaseFragment;

public class RegistAndResetPasswordActivity extends BaseActivity {

    /**
     * 打开注册或重置密码页面
     * @param context
     * @param viewType 页面类型
     * @param viewParam 页面参数
     * @param regist 是否为注册
     */
    public static void jump(Activity context, int viewType, String viewParam, boolean regist) {
        // The extra keys here must match the ones read back in onCreate and isRegist.
        Intent intent = new Intent(context.getBaseContext(), RegistAndResetPasswordActivity.class);
        intent.putExtra("VIEW_TYPE", viewType)
                .putExtra("VIEW_PARAM", viewParam)
                .putExtra("IS_REGIST", regist);
        context.startActivity(intent);
    }

    private boolean isRegist(){
        return getIntent().getBooleanExtra("IS_REGIST", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd);
        // A missing view type reads as -1 and a missing flag as false.
        int viewType = getIntent().getIntExtra("VIEW_TYPE", -1);
        String viewParam = getIntent().getStringExtra("VIEW_PARAM");
        BaseFragment baseFragment = null;
        switch (viewType) {
            case 1:
                InputPhoneNumberFragment fragment = new InputPhoneNumberFragment();
                // Only view types 1 and 2 receive the registration flag; the fragment field is set
                // directly after construction.
                fragment.regist = isRegist();
                baseFragment = fragment;
                break;
            case 2:
                InputVerificationCodeFragment verificationCodeFragment = InputVerificationCodeFragment.newInstance(viewParam);
                verificationCodeFragment.regist = isRegist();
                baseFragment = verificationCodeFragment;
                break;
            case 3:
                baseFragment = ResetPasswordFragment.newInstance(viewParam);
                break;
            case 4:
                baseFragment = RegistFragment.newInstance(viewParam);
                break;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.container, baseFragment).commit();
    }
}
