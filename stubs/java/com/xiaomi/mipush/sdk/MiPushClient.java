// Stand-in for Xiaomi push's MiPushClient (com.xiaomi.mipush.sdk): no push service here, so there
// is never a registration id and registering does nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static String getRegId(Context context) {
        return null;
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
