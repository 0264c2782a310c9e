/*
 * Sends user feedback text. The commit button checks that the trimmed input is not empty, shows a
 * progress dialog and passes the text to the auth service with this activity as the callback.
 * notifyCallBack closes the dialog, shows an error toast for error responses, and finishes the
 * screen with a thank-you toast only when the response's function id matches.
 */
package com.dravivan.app.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

public class IdeaFeedBackActivity extends BaseActivity implements View.OnClickListener,INotifyCallBack<UIData> {

    /**
     * Takes any Context, so callers need no Activity to open this screen.
     */
    public static void jump(Context context){
        context.startActivity(new Intent(context,IdeaFeedBackActivity.class));
    }
    private EditText mEtIdea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idea_feed_back);
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, false, false);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleModule.setActionTitle("意见反馈");
        mEtIdea = (EditText) findViewById(R.id.et_idea);
        findViewById(R.id.commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.commit) {
            String content = mEtIdea.getText().toString().trim();
            // Trimming first means input of only spaces also counts as empty.
            if(TextUtils.isEmpty(content)){
                ToastUtils.showMessage("请输入内容");
                return;
            }
            showProgress("请稍等...");
            YueyunClient.getAuthService().reqIdeaFeedBck(content, this);
        }
    }

    @Override
    public void notifyCallBack(UIData uiData) {
        dismissProgress();
        // On an error response the screen stays open, so the text can be sent again.
        if(uiData.isRspError()){
            showErrorToast(uiData.getErrorCode());
            return;
        }
        // function id of the feedback request
        if(uiData.getFuncId() == 268435468){
            // Responses with any other function id only close the progress dialog.
            ToastUtils.showMessage("我们会认真读取你的宝贵意见");
            finish();
        }
    }
}
