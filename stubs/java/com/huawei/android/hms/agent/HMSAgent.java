// Stand-in for Huawei's HMSAgent (com.huawei.android.hms.agent): no Huawei services here, so
// connecting and asking for a token answer with a failure code and no token.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public class HMSAgent {
    private static final int NOT_AVAILABLE = -1;

    public static boolean init(Application application) {
        // Always false and sets nothing up, whereas the agent initialises itself with the
        // application and reports success.
        return false;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (handler != null) handler.onConnect(NOT_AVAILABLE);
    }

    public static class Push {
        public static void enableReceiveNormalMsg(boolean enable) {
        }

        public static void enableReceiveNotifyMsg(boolean enable) {
        }

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) handler.onResult(NOT_AVAILABLE, null);
        }
    }
}
