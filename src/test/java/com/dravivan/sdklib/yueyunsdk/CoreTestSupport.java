package com.dravivan.sdklib.yueyunsdk;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.lx.server.LxServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Starts the SDK as the app does (once per process: the SDK is a singleton) and waits for the
 * answers that it posts to the main looper from the server stand-in.
 */
final class CoreTestSupport {
    static final String PASSWORD = "pass1234";
    private static final long TIMEOUT_MS = 15000;

    private CoreTestSupport() {
    }

    static void start() {
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", true);
        // In debug builds the login record database is in external storage, which Robolectric gives
        // a new folder in every test while the SDK lives on: reopen it in this test's folder.
        DatabaseManager.getInstance().releaseRecordDatabase();
    }

    /** The account with this phone number, registered on the server the first time. */
    static LxServer.Account account(String phone) {
        LxServer.Account a = LxServer.get().account(phone);
        return a != null ? a : LxServer.get().createAccount(phone, PASSWORD, "u" + phone);
    }

    /** Logs the connection's user out and switches the account (as the settings screen does). */
    static void logoutIfNeeded() {
        if (LxServer.get().currentUser() != 0) {
            call(cb -> YueyunClient.getAuthService().reqLogout(cb));
        }
        YueyunClient.switchAccount(YueyunClient.getAppContext());
    }

    static UIData login(String loginId, String password) {
        logoutIfNeeded();
        // The login record is stamped with the server's time in whole seconds (Robolectric's boot
        // clock stands still): start each login in a second of its own so that the last one is clear.
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) {
            sleep(20);
        }
        return call(cb -> YueyunClient.getAuthService().reqLogin(loginId, password, true, true, cb));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void loginOk(LxServer.Account a) {
        UIData done = login(a.loginId, PASSWORD);
        assertEquals("login of " + a.loginId, 0, done.getErrorCode());
        waitUntil(() -> YueyunClient.getSelfId() == a.iid);
    }

    interface Request<T> {
        void send(INotifyCallBack<T> callBack);
    }

    /** Sends one request and waits for its callback. */
    static <T> T call(Request<T> request) {
        AtomicReference<T> answer = new AtomicReference<>();
        request.send(answer::set);
        waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds. */
    static void waitUntil(Condition condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** A phone number not used before in this process. */
    static String newPhone() {
        return String.valueOf(13900000000L + (System.nanoTime() % 100000000L));
    }
}
