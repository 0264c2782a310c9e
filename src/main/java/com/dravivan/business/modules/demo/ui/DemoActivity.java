/*
 * Shows a button and a text view and talks to DemoService through one callback. onCreate registers
 * that callback for two function codes. A button click sends "hello demo" with the same callback.
 * The callback dispatches each UIData by its function id. onDestroy unregisters the same two
 * codes.
 */
package com.dravivan.business.modules.demo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.business.modules.demo.service.DemoService;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;

public class DemoActivity extends BaseActivity{

    private TextView textView;

    /**
     * A single callback serves both registered notifications and the reply to reqSendMsg. The
     * switch on getFuncId picks the handler, and unknown ids are ignored.
     */
    INotifyCallBack mNotifyCallback = new INotifyCallBack<UIData>(){

        @Override
        public void notifyCallBack(UIData uiData) {
            switch (uiData.getFuncId()) {
                case 1426063362:
                    doMsgPush(uiData);
                    break;
                case 1426063361:
                    // This code is not among those registered in onCreate. It is handled here for
                    // data delivered through the callback passed to reqSendMsg.
                    doSendMsgRsp(uiData);
                    break;
                case 1426063616:
                    doFriendInfoChange(uiData);
                    break;
                default:
                    break;
            }
        }

        private void doSendMsgRsp(UIData uiData) {
            // An error code of 0 means success. The data is then cast to String, so non-String
            // data would throw ClassCastException.
            if (uiData.getErrorCode() == 0) {
                ToastUtils.showMessage("receive: " + uiData.getData());
                textView.setText((String) uiData.getData());
            }
            else {
                ToastUtils.showMessage("请求失败");
            }
        }
    };

    private void doMsgPush(UIData uiData) {

    }

    private void doFriendInfoChange(UIData uiData) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        // Registration comes before initView, so the callback is in place before the button can
        // send anything.
        DemoService.getInstance().registNotifier(1426063616, mNotifyCallback);
        DemoService.getInstance().registNotifier(1426063362, mNotifyCallback);
        initView();
    }

    private void initView() {
        Button button = (Button) findViewById(R.id.button);
        textView = (TextView) findViewById(R.id.textView);
        button.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The activity's callback goes with the request, so the reply comes back
                    // through the same switch.
                    DemoService.getInstance().reqSendMsg("hello demo", mNotifyCallback);
                }
            }
        );
    }

    @Override
    protected void onDestroy() {
        // The same code and callback pairs are removed, so the service stops holding a callback
        // that refers to this activity's views.
        DemoService.getInstance().unRegistNotifier(1426063616, mNotifyCallback);
        DemoService.getInstance().unRegistNotifier(1426063362, mNotifyCallback);
        super.onDestroy();
    }
}
