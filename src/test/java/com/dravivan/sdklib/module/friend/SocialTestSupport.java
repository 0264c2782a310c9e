package com.dravivan.sdklib.module.friend;

import com.dravivan.TestSupport;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.LxServer;

import static org.junit.Assert.assertEquals;

/**
 * Drives the SDK the way the app does, against the server stand-in in this process (see
 * TestSupport), for the friend, group and chat tests.
 */
public final class SocialTestSupport extends TestSupport {
    private SocialTestSupport() {
    }

    public static void start() {
        startSdk();
    }

    /** Logs in with the account, first logging the current one out (unless it is the one logged in). */
    public static void login(LxServer.Account a) {
        if (LxServer.get().currentUser() == a.iid && YueyunClient.getSelfId() == a.iid) {
            return;
        }
        TestSupport.login(a);
        // a first request of the session, as the SDK's module sync sends: the server then sends
        // what waited for this user
        UIData first = call(cb -> YueyunClient.getFriendService().reqSearchFriend(a.loginId, cb));
        assertEquals(0, first.getErrorCode());
    }

    /** Sends one request and gives the error code of its answer. */
    public static int code(Request<UIData> request) {
        UIData answer = call(request);
        return answer.getErrorCode();
    }
}
