/*
 * Empty subclass; all of its behavior comes from the inherited Umeng WeChat callback activity.
 */
package com.dravivan.kcb_nc.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
