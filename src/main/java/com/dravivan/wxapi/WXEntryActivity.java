/*
 * Declares an activity here that inherits WXCallbackActivity unchanged.
 */
package com.dravivan.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
