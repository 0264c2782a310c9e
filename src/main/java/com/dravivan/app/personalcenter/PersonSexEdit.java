/*
 * Edits the user's sex with two radio buttons. The group starts on the value from the SDK's own
 * user info. The title bar's right text sends the checked choice as a boolean to the friend
 * service. mCallback finishes the page on success, or shows a toast and stays so the user can
 * retry.
 */
package com.dravivan.app.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * 修改性别: 选好后点右上角完成提交, 成功后关闭, 失败时留在本页
 */
public class PersonSexEdit extends BaseActivity {

    private RadioGroup mRgSex;

    public static void jump(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), PersonSexEdit.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_sex_edit);
        TitleModule tmodule = new TitleModule(findViewById(R.id.title_container));
        tmodule.setActionTitle(getString(R.string.str_sex));
        tmodule.setActionRightText(getString(R.string.app_comple));
        tmodule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True only when the male button is checked; female or no selection both send
                // false.
                YueyunClient.getFriendService().reqModifySex(
                        mRgSex.getCheckedRadioButtonId() == R.id.rb_male, mCallback);
            }
        });
        tmodule.showActionLeftIcon(true);
        tmodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRgSex = (RadioGroup) findViewById(R.id.rg_sex);
        mRgSex.check(YueyunClient.getAuthService().getSelfInfo().isMale() ? R.id.rb_male : R.id.rb_female);
    }

    /**
     * Created when the activity object is constructed, so it already exists before the right text
     * can be tapped, even though it is declared after onCreate.
     */
    private INotifyCallBack<UIData> mCallback = new INotifyCallBack<UIData>() {

        @Override
        public void notifyCallBack(UIData uiData) {
            if (uiData.isRspSuccess()) {
                finish();
            } else {
                ToastUtils.showMessage(R.string.modify_sex_error);
            }
        }
    };
}
