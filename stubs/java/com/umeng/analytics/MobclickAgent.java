/* Plain stand-in for the Umeng analytics SDK (com.umeng.analytics): page visits and sign-off are not reported anywhere. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignOff() {
    }
}
