/*
 * Lets a user type a phone number, request a verification code for it, and then open the password
 * screen with that code and number. Tapping the get-code view checks the number's format and asks
 * the auth service whether the number is registered. The reply comes back through notifyCallBack,
 * which, for a registered number, starts a countdown and requests the code; that reply also
 * arrives through notifyCallBack. The flag field, shared by onClick and notifyCallBack, blocks a
 * second request while one is pending.
 */
package com.dravivan.app.regist;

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
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.common.constant.ErrorCode;
import com.dravivan.sdklib.yueyunsdk.utils.StringCommonUtil;

public class InputPhoneNumberFragment extends BaseFragment implements View.OnClickListener,INotifyCallBack<UIData> {

    private EditText mEtWriterPhone;
    private EditText mEtWriterCode;
    private TextView mTvGetCode;
    private String mPhoneNum;
    private String mCode;
    public boolean regist = false;

    /**
     * True when a new code request may start; it is cleared on tap and set again on a bad number,
     * an unregistered number, or a code reply.
     */
    private boolean flag = true;
    private CountDownTimerUtils mMCountDownTimerUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_with_tel, container, false);

        TitleModule titleModule = new TitleModule(view.findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.login_get_code_title));
        titleModule.initActionMode(true, false, true, false, false);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mEtWriterPhone = (EditText) view.findViewById(R.id.et_writer_phone);
        mEtWriterCode = (EditText) view.findViewById(R.id.et_writer_code);
        view.findViewById(R.id.btn_next_step).setOnClickListener(this);
        mTvGetCode = (TextView) view.findViewById(R.id.tv_get_code);
        mTvGetCode.setOnClickListener(this);
        // Counts down 120000 ms in 1000 ms ticks on the get-code view.
        mMCountDownTimerUtils = new CountDownTimerUtils(mTvGetCode,120000, 1000);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_get_code) {
            // Taps are ignored while a request is pending, so repeated taps send only one check.
            if (flag) {
                flag = false;
                getCode();
            }
        } else if (v.getId() == R.id.btn_next_step) {
            String num = mEtWriterPhone.getText().toString().trim();
            String code = mEtWriterCode.getText().toString().trim();
            // The typed number must still equal the number saved in getCode, so editing the number
            // after requesting a code stops here until a new code is requested.
            if (TextUtils.isEmpty(num) || !num.equals(mPhoneNum)) {
                ToastUtils.showMessage(getString(R.string.str_pls_ent_phone));
                return;
            }
            // the server checks the code the user typed when the new password is sent
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showMessage(getString(R.string.str_code));
            } else {
                // Code and number travel as one comma-joined string, code first, for example
                // "123456,13800000000".
                RegistAndResetPasswordActivity.jump(getActivity(), 2, code + "," + num, regist);
                getActivity().finish();
            }
        }
    }

    private void getCode() {
        // Saved here so the later callbacks and the next-step check use the number that was
        // actually sent.
        mPhoneNum = mEtWriterPhone.getText().toString().trim();
        if (!StringCommonUtil.isMobileNO1(mPhoneNum)) {
            ToastUtils.showMessage(getString(R.string.str_pls_ent_phone));
            flag = true;
            return;
        }
        showProgress("正在检测手机号...");
        YueyunClient.getAuthService().reqCheckPhoneNumRegist(mPhoneNum, this);
    }

    @Override
    public void notifyCallBack(final UIData data) {
        // Replies that arrive once the fragment is no longer valid are dropped before touching the
        // view or activity.
        if (isInvalid()) {
            return;
        }
        dismissProgress();
        // 检测手机号是否已注册
        if(data.getFuncId() == 268435461){
            // Only the registered error code leads on to sending a code; any other result, success
            // included, counts as not registered.
            if(data.getErrorCode() != ErrorCode.ERRCODE_PHONEISREGIST){
                flag = true;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTip("该手机号未注册");
                    }
                });
            } else if (data.getErrorCode() == ErrorCode.ERRCODE_PHONEISREGIST) {
                // The countdown starts before the code request, so it runs even if that request
                // later fails.
                mMCountDownTimerUtils.start();
                YueyunClient.getAuthService().reqGetCode(YueyunConfigs.PRODUCT_ID, YueyunConfigs.APP_MAIN_VERSION
                        , YueyunConfigs.APP_SUB_VERSION, 2, mPhoneNum, this);
            }
        // 获取验证码
        }else if(data.getFuncId() == 268435460) {
            // A nonzero error code shows the matching error text, but flag is still reset below so
            // the user can try again.
            if(data.getErrorCode() != 0){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTip(ResourceUtil.getErrorString(data.getErrorCode()));
                    }
                });
            }
            mCode = (String) data.getData();
            flag = true;
        }
    }
}
