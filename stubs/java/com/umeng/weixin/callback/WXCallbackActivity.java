// Plain stand-in for Umeng's WeChat callback activity (com.umeng.weixin.callback): sign-in and
// share through WeChat are not rebuilt, so the callback screen closes at once with no result.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
