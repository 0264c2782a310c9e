/*
 * Declares an activity here that inherits WXCallbackActivity unchanged.
 */
package com.dravivan.xuehao.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
