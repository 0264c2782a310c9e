/*
 * Adapts TestSupport for the social tests: start boots the SDK, login skips switching when the
 * account is already in on both sides, and code turns a request into its error code.
 */
package com.dravivan.sdklib.module.friend;

import com.dravivan.TestSupport;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.LxServer;

/**
 * Drives the SDK the way the app does, against the server stand-in in this process (see
 * TestSupport), for the friend, group and chat tests.
 */
public final class SocialTestSupport extends TestSupport {
    /**
     * Only static helpers, so no instances are made.
     */
    private SocialTestSupport() {
    }

    public static void start() {
        startSdk();
    }

    /** Logs in with the account, first logging the current one out (unless it is the one logged in). */
    public static void login(LxServer.Account a) {
        // Both the server's current user and the SDK's self id must match, or a full login runs
        // again.
        if (LxServer.get().currentUser() == a.iid && YueyunClient.getSelfId() == a.iid) {
            return;
        }
        // what waited for this user comes once the SDK has sent its auth report
        TestSupport.login(a);
    }

    /** Sends one request and gives the error code of its answer. */
    public static int code(Request<UIData> request) {
        // Only the error code is kept, and the answer's data is dropped.
        UIData answer = call(request);
        return answer.getErrorCode();
    }
}
