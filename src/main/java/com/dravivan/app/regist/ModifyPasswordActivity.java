/*
 * Lets a logged-in user change the password using three fields for old, new and repeated new
 * password, each stripped of spaces as typed by PWDTextWatcher. A button validates the input
 * against the password held in the auth service's own config before sending a modify request. The
 * activity registers itself as callback. When the modify response arrives, showDiaLog either
 * clears all fields on failure or sets result 11 and finishes on success.
 */
package com.dravivan.app.regist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * 修改密码
 */
@SuppressWarnings("deprecation")
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener, INotifyCallBack<UIData> {

    private EditText oldPsdText, newPsdText, ensureText;

    public static final String EXTRA_OLD_PASSWORD = "EXTRA_OLD_PASSWORD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_psd);
        TitleModule titleModel = new TitleModule(findViewById(R.id.title_container));
        titleModel.initActionMode(true, false, true, false, false);
        titleModel.setActionTitle(getString(R.string.str_password_edit));
        titleModel.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initCompenent();
        initData();
    }

    /**
     * Opens the screen without extras; the overload below adds the old password under
     * EXTRA_OLD_PASSWORD.
     */
    public static void jump(Context context) {
        context.startActivity(new Intent(context, ModifyPasswordActivity.class));
    }

    public static void jump(Context context, String oldPassword) {
        context.startActivity(new Intent(context, ModifyPasswordActivity.class).putExtra(EXTRA_OLD_PASSWORD, oldPassword));
    }



    /**
     * @description: 初始化数据
     * @return: void
     */
    private synchronized void initData() {
    }

    /**
     * @description: 初始化
     * @return: void
     */
    private void initCompenent() {

        findViewById(R.id.btn_exit).setOnClickListener(this);
        oldPsdText = (EditText) findViewById(R.id.old_pwd);
        newPsdText = (EditText) findViewById(R.id.new_pwd);
        ensureText = (EditText) findViewById(R.id.new_pwd_two);
        // Each field gets its own watcher because the watcher rewrites the text of the EditText it
        // was built with.
        oldPsdText.addTextChangedListener(new PWDTextWatcher(oldPsdText));
        newPsdText.addTextChangedListener(new PWDTextWatcher(newPsdText));
        ensureText.addTextChangedListener(new PWDTextWatcher(ensureText));
    }

    /**
     * @description: 编辑密码
     * @return: void
     */
    private void editPwd() {
        // Text is read untrimmed; spaces cannot appear here because the watchers remove them as
        // they are typed or pasted.
        String oldPsd = oldPsdText.getText().toString();
        String newPsd = newPsdText.getText().toString();
        String ensurePsd = ensureText.getText().toString();
        String password = YueyunClient.getAuthService().querySelfConfigInfo().getPassword();
        // Checks run in this order and stop at the first failure: the old password matches the
        // stored one, both new entries have at least six characters, the new entries are equal,
        // and the new password differs from the stored one. Example: with "abc123" stored, typing
        // old "abc123" and new "abc123" twice passes the first three checks and is rejected by the
        // last.
        if (!password.equals(oldPsd)) {
            ToastUtils.showMessage(R.string.old_psw_can_not_equals_old);
            return;
        }
        if (newPsd.length() < 6 || ensurePsd.length() < 6) {
            ToastUtils.showMessage(R.string.edit_psdlen_len);
            return;
        }
        if (!ensurePsd.equals(newPsd)) {
            ToastUtils.showMessage(R.string.pass_len_unpro);
            return;
        }
        if (ensurePsd.equals(password)) {
            ToastUtils.showMessage(R.string.new_psw_can_not_equals_old);
            return;
        }
        // The progress shown here is dismissed only in notifyCallBack when the modify response
        // arrives.
        showProgress(getString(R.string.modify_password_ing));
        YueyunClient.getAuthService().reqModifyPassword(newPsd, oldPsd, this);
    }


    /**
     * @description: 编辑完成后的提示
     * @param errCode 错误码，0 表示成功
     * @return: void
     */
    private void showDiaLog(Object msg, int errCode) {

        // Any non-zero code shows one fixed tip and empties all three fields, so the user must
        // re-enter everything.
        if (errCode != 0) {
                ToastUtils.showMessage(R.string.edit_psdlen_tip);
                oldPsdText.setText("");
                newPsdText.setText("");
                ensureText.setText("");
        } else {
                ToastUtils.showMessage(R.string.edit_psd_complete);
                setResult(11);
                finish();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No items are added, so the menu is empty.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                editPwd();
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void notifyCallBack(final UIData data) {
        // Only the modify-password function id is handled; responses for other ids are ignored.
        switch (data.getFuncId())
        {
            // 修改密码
            case 301989898:
                dismissProgress();
                showDiaLog(data.getData(),data.getErrorCode());
                break;

        }

    }
}
