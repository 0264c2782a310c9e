/*
 * A thin layer over TestSupport for the org tests: start starts the SDK, and login skips logging
 * in again when the account is already active. call and load both forward to TestSupport.call and
 * differ only in their result type.
 */
package com.dravivan.sdklib.module.org;

import com.dravivan.TestSupport;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.LxServer;

/**
 * Drives the SDK the way the app does, against the server stand-in in this process (see
 * TestSupport), for the org, class, content and enterprise tests.
 */
public final class SdkTestSupport extends TestSupport {
    private SdkTestSupport() {
    }

    public static void start() {
        startSdk();
    }

    /** Logs in with the account, first logging the current one out (unless it is the one logged in). */
    public static void login(LxServer.Account a) {
        // Logs in again if either the server's current user or the client's own id differs, so the
        // two cannot be left out of step.
        if (LxServer.get().currentUser() != a.iid || YueyunClient.getSelfId() != a.iid) {
            TestSupport.login(a);
        }
    }

    /** A request answered with a UIData, so that its answer's members can be read straight away. */
    public interface Request extends TestSupport.Request<UIData> {
    }

    /** Sends one request and waits for its callback. */
    public static UIData call(Request request) {
        return TestSupport.call(request);
    }

    /** Asks for a list (or other result object) and waits for it. */
    public static <T> T load(TestSupport.Request<T> request) {
        return TestSupport.call(request);
    }
}
