/*
 * Runs a sign-up screen that collects a nickname, phone number, verification code and password,
 * and submits them through the auth service of YueyunClient. Getting a code takes two steps.
 * getCode checks the phone format and asks the service whether the number can register. A
 * successful reply starts a 120-second countdown and requests the code. Every service reply comes
 * back through notifyCallBack and is told apart by getFuncId. The shared fields flag and mPhoneNum
 * link the code request to the later registration check. A successful registration opens the login
 * screen.
 */
package com.dravivan.app.regist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.org.UserProtocolActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;

/**
 * Serves as its own click listener for every tappable view and as the callback passed to each
 * auth-service request, so one notifyCallBack handles phone-check, code and registration replies
 * alike.
 */
public class RegistFragment extends BaseFragment implements View.OnClickListener, INotifyCallBack<UIData> {

    private EditText mEtWriterName, mEtWriterPhone, mEtWriterCode, mEtWriterPwd;
    private TextView mTvGetCode, mBtRegist;
    private RelativeLayout mRlPwd;
    private ImageView mIvLast, mIvLogo, mIvSelect;
    //是否显示密码
    private boolean isHide = false;
    /**
     * The phone number captured when a code was requested. Registration is refused if the phone
     * field no longer matches it, for example when a code was requested for one number and the
     * field was edited afterwards.
     */
    private String mPhoneNum;
    private String mCode;
    private CountDownTimerUtils mMCountDownTimerUtils;  //倒计时工具类
    /**
     * True when a new code request may start. It is cleared on the get-code tap and set again on a
     * bad phone format, a failed phone check, or when the code reply arrives.
     */
    private boolean flag = true;

    /**
     * Puts the given string into the arguments bundle under the key "param" before returning the
     * fragment.
     */
    public static RegistFragment newInstance(String param) {
        RegistFragment fragment = new RegistFragment();
        Bundle args = new Bundle();
        args.putString("param", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes this fragment to notifier id 268435462. onDestroy unsubscribes the same id
        // and instance, so the pair must stay matched.
        YueyunClient.getAuthService().registNotifier(268435462, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YueyunClient.getAuthService().unRegistNotifier(268435462, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_login_regist, container, false);
        initView(mView);
        return mView;
    }

    private void initView(View mView) {
        TitleModule titleModule = new TitleModule(mView.findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.login_enter_nick_title));
        titleModule.initActionMode(true, false, true, false, false);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mEtWriterName = (EditText) mView.findViewById(R.id.et_writer_name);
        mEtWriterPhone = (EditText) mView.findViewById(R.id.et_writer_phone);
        mEtWriterCode = (EditText) mView.findViewById(R.id.et_writer_code);
        mEtWriterPwd = (EditText) mView.findViewById(R.id.et_writer_pwd);
        mTvGetCode = (TextView) mView.findViewById(R.id.tv_get_code);
        mBtRegist = (TextView) mView.findViewById(R.id.bt_regist);
        mRlPwd = (RelativeLayout) mView.findViewById(R.id.rl_pwd);
        mIvLast = (ImageView) mView.findViewById(R.id.iv_last);
        mIvLogo = (ImageView) mView.findViewById(R.id.iv_logo);
        mIvSelect = (ImageView) mView.findViewById(R.id.iv_select);
        // The countdown is built here but only started after the phone check succeeds. 120000 ms
        // with 1000 ms steps gives 120 one-second ticks on mTvGetCode.
        mMCountDownTimerUtils = new CountDownTimerUtils(mTvGetCode, 120000, 1000);


        mTvGetCode.setOnClickListener(this);
        mBtRegist.setOnClickListener(this);
        mRlPwd.setOnClickListener(this);
        mView.findViewById(R.id.tv_user_protocol).setOnClickListener(this);

        // Only the selection icon really depends on the configuration. The logo resource is the
        // same in every branch.
        if (YueyunConfigs.isKindergarten()) {
            mIvLogo.setImageResource(R.drawable.qidongshiyou_logo);
            mIvSelect.setImageResource(R.drawable.kg_add_school_type_yes_sel_icon_new);
        } else {
            if (YueyunConfigs.isRd()){
                mIvLogo.setImageResource(R.drawable.qidongshiyou_logo);
            } else {
                mIvLogo.setImageResource(R.drawable.qidongshiyou_logo);
            }
            mIvSelect.setImageResource(R.drawable.xuehao_add_school_type_yes_sel_icon_new);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_get_code) {
            // Ignores repeat taps while a phone check or code request is still pending.
            if (flag) {
                flag = false;
                getCode();
            }
        } else if (v.getId() == R.id.bt_regist) {
            // Every field is trimmed, so input made only of spaces counts as empty and fails the
            // checks below.
            String nickName = mEtWriterName.getText().toString().trim();
            String phoneNum = mEtWriterPhone.getText().toString().trim();
            String code = mEtWriterCode.getText().toString().trim();
            String password = mEtWriterPwd.getText().toString().trim();
            if (TextUtils.isEmpty(nickName)) {
                ToastUtils.showMessage(getString(R.string.str_pls_ent_nick));
                return;
            } else if (TextUtils.isEmpty(phoneNum)) {
                ToastUtils.showMessage(getString(R.string.str_pls_ent_phone));
                return;
            } else if (!phoneNum.equals(mPhoneNum)) {
                ToastUtils.showMessage(getString(R.string.str_pls_ent_phone_two));
                return;
            } else if (TextUtils.isEmpty(code)) { // the server checks the code sent with the registration
                ToastUtils.showMessage(getString(R.string.str_code));
                return;
            } else if (TextUtils.isEmpty(password) || password.length() < 6) {
                ToastUtils.showMessage(getString(R.string.edit_psdlen_len));
                return;
            }
            // This progress dialog is dismissed in notifyCallBack when the registration reply
            // arrives.
            showProgress(R.string.regist);
//           注册
            YueyunClient.getAuthService().reqRegist(phoneNum, password, code, nickName, this);
        } else if (v.getId() == R.id.rl_pwd) {
            // Each tap swaps both the eye icon and the masking, keeping isHide in step with what
            // is shown.
            if (isHide) {
                mIvLast.setImageResource(R.drawable.xuehao_regist_lash);
                mEtWriterPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isHide = false;
            } else {
                mIvLast.setImageResource(R.drawable.xuehao_regist_look);
                mEtWriterPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isHide = true;
            }
        } else if (v.getId() == R.id.tv_user_protocol) {
            UserProtocolActivity.actionLuanch(getActivity(), "用户协议", OkHttpUtils.userProtocolUrl, false, false);
        }
    }

    private void getCode() {
        // The number is stored before validation, so it is updated even when the format check
        // fails.
        mPhoneNum = mEtWriterPhone.getText().toString().trim();
        if (!StringCommonUtil.isMobileNO1(mPhoneNum)) {
            ToastUtils.showMessage(getString(R.string.str_pls_ent_phone));
            // Re-arms the button so the user can correct the number and try again.
            flag = true;
            return;
        }
        showProgress("正在检测手机号...");
        YueyunClient.getAuthService().reqCheckPhoneNumRegist(mPhoneNum, this);
    }

    @Override
    public void notifyCallBack(final UIData uiData) {
        // Stops when isInvalid reports true. Otherwise any pending progress dialog is dismissed,
        // whatever kind of reply arrived.
        if (isInvalid()) return;
        dismissProgress();
        // This is the reply to reqCheckPhoneNumRegist. An error shows a tip on the UI thread and
        // re-arms the button. Success starts the countdown and requests a code for mPhoneNum,
        // passing the product id, the app versions and 2.
        if (uiData.getFuncId() == 268435461) {
            if (uiData.getErrorCode() != 0) {
                // The tip is posted to the UI thread because this callback may run off it. flag
                // itself is set right away on the calling thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTip(ResourceUtil.getErrorString(uiData.getErrorCode()));
                    }
                });
                flag = true;
            } else if (uiData.getErrorCode() == 0) {
                mMCountDownTimerUtils.start();
                YueyunClient.getAuthService().reqGetCode(YueyunConfigs.PRODUCT_ID,
                        YueyunConfigs.APP_MAIN_VERSION, YueyunConfigs.APP_SUB_VERSION, 2, mPhoneNum, this);
            }
        } else if (uiData.getFuncId() == 268435460) {
            if (uiData.getErrorCode() != 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTip(ResourceUtil.getErrorString(uiData.getErrorCode()));
                    }
                });
            }
            // This is the reply to reqGetCode. Its data is cast to String and kept. flag is
            // re-armed even after an error, so the user can ask again while the countdown runs.
            mCode = (String) uiData.getData();
            flag = true;
        }


        // This is a separate if rather than an else-if, so it tests every reply on its own. It
        // covers the subscribed notifier id and 268435457.
        if (uiData.getFuncId() == 268435462 || uiData.getFuncId() == 268435457) {
            if (uiData.getErrorCode() != 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTip(ResourceUtil.getErrorString(uiData.getErrorCode()));
                    }
                });
            } else {
                dismissProgress();
                ToastUtils.showMessage("注册成功");
                try {
                    // LoginActivity is looked up by name at runtime. FLAG_ACTIVITY_CLEAR_TOP
                    // removes any activities above an existing LoginActivity in the task. If the
                    // class cannot be found, only a stack trace is printed and the screen stays.
                    Intent intent = new Intent(getActivity(), Class.forName("com.dravivan.app.login.LoginActivity"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
