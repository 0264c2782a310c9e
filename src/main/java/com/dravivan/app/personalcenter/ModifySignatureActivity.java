/*
 * Lets the user edit their own signature: initView wires the title bar and a text watcher,
 * loadData fills the field from the self info held by the auth service, and the Done action sends
 * the edited text through the friend service with this activity as the callback. The reply arrives
 * in notifyCallBack, which acts only on the modify-signature function id, showing a toast and
 * closing the page on success. The counter under the field is updated on load and on every text
 * change, with 64 as the limit.
 */
package com.dravivan.app.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

/**
 *
 * 修改签名页面
 */
public class ModifySignatureActivity extends BaseActivity implements INotifyCallBack<UIData> {
    /**
     * Intent key for the page title that jump stores and initView reads back.
     */
    private static final String EXTRA_TITLE = "EXTRA_TITLE";

    private EditText detailText;
    private TextView fontNumText;

    /**
     * Upper bound used both by the send check in reqModifySignature and by the counter text.
     */
    private static final int MAX_SIGNATURE_LEN = 64;

    /** 修改签名请求的功能号 */
    private static final int FUNC_ID_MODIFY_SIGNATURE = 318767114;


    /**
     * Builds the intent from the application context but launches it through the caller activity,
     * passing the title along.
     */
    public static void jump(Activity activity, String title) {
        Intent intent = new Intent(activity.getApplicationContext(), ModifySignatureActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_detail_edit);
        // initView must run before loadData, because loadData writes into detailText and
        // fontNumText, which are only looked up in initView.
        initView();
        loadData();
    }

    /**
     * view初始化
     */
    private void initView() {
        TitleModule viewTitle = new TitleModule(findViewById(R.id.title_container));
        viewTitle.setActionTitle(getIntent().getStringExtra(EXTRA_TITLE));
        viewTitle.showActionLeftIcon(true);
        viewTitle.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewTitle.setActionRightText(getString(R.string.app_comple));
        viewTitle.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqModifySignature();
            }
        });

        detailText = (EditText) findViewById(R.id.info_detail_edit);
        fontNumText = (TextView) findViewById(R.id.fontNum);
        detailText.addTextChangedListener(textWatcher);
    }

    /**
     * 加载数据
     */
    private synchronized void loadData() {
        String fontNum;
        String signature = getSignature();
        int nameLen = 0;
        // With no stored signature the field stays empty and shows a hint, and nameLen stays 0, so
        // the counter reads 64/64.
        if (TextUtils.isEmpty(signature)) {
            detailText.setHint(getResources().getString(R.string.user_info_detail_nick));
        } else {
            nameLen = signature.length();
            detailText.setText(signature);
            // Puts the cursor after the last character so that typing continues at the end of the
            // existing signature.
            detailText.setSelection(detailText.length());

        }

        // Shows how many characters are left out of the limit: a 10-character signature gives
        // "54/64".
        fontNum = (MAX_SIGNATURE_LEN - nameLen) + "/" + MAX_SIGNATURE_LEN;
        fontNumText.setText(fontNum);

    }

    /**
     * 修改签名
     */
    private void reqModifySignature() {
        String signature = detailText.getText().toString();
        // Only "\n" is removed, so "ab\ncd" is sent as "abcd" with length 4.
        signature = signature.replace("\n", "");//过滤掉换行键
        // Empty text, text made only of newlines, or text longer than 64 characters after
        // filtering sends nothing and shows no message.
        if (signature.length() > 0 && signature.length() <= MAX_SIGNATURE_LEN) {
            YueyunClient.getFriendService().reqModifySignature(signature, this);
        }
    }

    /**
     * 点击完成
     */
    public void onTitleRightClick(View view) {
        // Sends the same request as the title bar's right button.
        reqModifySignature();
    }

    /**
     * 获取签名
     */
    private String getSignature() {
        // Reads the signature from the current self info held by the auth service each time it is
        // called.
        return YueyunClient.getAuthService().getSelfInfo().getSignature();
    }

    @Override
    public void notifyCallBack(UIData uiData) {
        // Callbacks carrying any other function id are ignored.
        if (uiData.getFuncId() == FUNC_ID_MODIFY_SIGNATURE) {
            if (uiData.isRspSuccess()) {
                ToastUtils.showMessage(R.string.modify_extra_success);
                // The page closes only on success, so after the error toast the edited text stays
                // in place for another try.
                finish();
            } else {
                ToastUtils.showMessage(R.string.modify_extra_error);
            }
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        private int selectionEnd;
        private int selectionStart;
        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows how many characters are in the field out of the limit: 10 characters give
            // "10/64".
            int number = s.length();
            String fontNum = number + "/" + MAX_SIGNATURE_LEN;
            fontNumText.setText(fontNum);
        }
    };
}
