/*
 * Lets the signed-in user edit their nickname. The field is prefilled from self info, sent to the
 * friend service from the title's right action, and the screen closes when the reply reports
 * success.
 */
package com.dravivan.app.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

public class PersonalDetailEdit extends BaseActivity {

    private static final int NICK_NAME_MAX_LEN = 24;

    private EditText    detailText;

    public static void jump(Activity activity) {
        Intent intent = new Intent(activity.getBaseContext(),PersonalDetailEdit.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Builds the title bar: the right action submits, and the left icon closes without saving. The
     * character counter view is hidden and the field is kept to one line.
     */
    private void initView() {
        setContentView(R.layout.activity_personal_detail_edit);
        TitleModule tmodule = new TitleModule(findViewById(R.id.title_container));
        tmodule.setActionTitle(getString(R.string.set_nick));
        tmodule.setActionRightText(getString(R.string.app_comple));
        tmodule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyNickName();
            }
        });
        tmodule.showActionLeftIcon(true);
        tmodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalDetailEdit.this.finish();
            }
        });
        detailText = (EditText) findViewById(R.id.info_detail_edit);
        detailText.setHint(getString(R.string.user_info_detail_name));
        // Prefilled with getUserNameOrIid from the auth service's self info.
        detailText.setText(YueyunClient.getAuthService().getSelfInfo().getUserNameOrIid());
        TextView tmsg = (TextView) findViewById(R.id.fontNum);
        tmsg.setVisibility(View.GONE);
        detailText.setSingleLine();
    }

    private void modifyNickName() {
        // Trims before sending, e.g. "  Amy " goes out as "Amy". A blank or all-space field sends
        // nothing and shows no message.
        final String nickname = detailText.getText().toString().trim();
        if (nickname.length() > 0) {
            YueyunClient.getFriendService().reqModifyNick(nickname,mCallback);
        }
    }

    /**
     * Replies with any id other than 318767117 are ignored. Success shows a toast and closes the
     * screen; failure shows a toast and keeps the field open for another try.
     */
    private INotifyCallBack<UIData> mCallback = new INotifyCallBack<UIData>() {

        @Override
        public void notifyCallBack(UIData uiData) {
            if(uiData.getFuncId() == 318767117){
                if(uiData.isRspSuccess()){
                    ToastUtils.showMessage(PersonalDetailEdit.this,R.string.modify_nickname_success);
                    finish();
                }else {
                    ToastUtils.showMessage(PersonalDetailEdit.this,R.string.modify_nickname_error);
                }
            }
        }
    };


}
