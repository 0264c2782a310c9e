package com.dravivan.sdklib.module.org;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.lx.server.FileServer;
import com.lx.server.LxServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Drives the SDK the way the app does, against the server stand-in in this process: start,
 * accounts, log in (switching accounts as the settings screen does), and waiting for the answers
 * that the SDK posts to the main looper.
 */
public final class SdkTestSupport {
    public static final String PASSWORD = "pass1234";
    private static final long TIMEOUT_MS = 30000;

    private SdkTestSupport() {
    }

    public static void start() {
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", false);
        FileServer.start();
    }

    /** The account with this phone number, registered on the server the first time. */
    public static LxServer.Account account(String phone, String nick) {
        LxServer.Account a = LxServer.get().account(phone);
        return a != null ? a : LxServer.get().createAccount(phone, PASSWORD, nick);
    }

    /** Logs in with the account, first logging the current one out. */
    public static void login(LxServer.Account a) {
        if (LxServer.get().currentUser() == a.iid && YueyunClient.getSelfId() == a.iid) {
            return;
        }
        if (LxServer.get().currentUser() != 0) {
            call(cb -> YueyunClient.getAuthService().reqLogout(cb));
            YueyunClient.switchAccount(RuntimeEnvironment.getApplication());
        }
        UIData done = call(cb -> YueyunClient.getAuthService().reqLogin(a.loginId, PASSWORD, true, false, cb));
        assertEquals("login of " + a.loginId, 0, done.getErrorCode());
        waitUntil(() -> YueyunClient.getSelfId() == a.iid);
    }

    public interface Request {
        void send(INotifyCallBack<UIData> callBack);
    }

    /** Sends one request and waits for its callback. */
    public static UIData call(Request request) {
        AtomicReference<UIData> answer = new AtomicReference<>();
        request.send(answer::set);
        return await(answer);
    }

    public interface Load<T> {
        void send(INotifyCallBack<T> callBack);
    }

    /** Asks for a list (or other result object) and waits for it. */
    public static <T> T load(Load<T> request) {
        AtomicReference<T> answer = new AtomicReference<>();
        request.send(answer::set);
        return await(answer);
    }

    public static <T> T await(AtomicReference<T> answer) {
        waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds. */
    public static void waitUntil(Condition condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper for a while, for answers that come without a callback. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A small picture saved in the user's folder, as the photo screens leave one. */
    public static FileParam picture(String name) {
        File file = YFileHelper.newFileByName(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("picture " + name).getBytes());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return new FileParam(YFileHelper.getFileIdByName(name), name, 1);
    }

    public static <T> T notNull(T value) {
        assertNotNull(value);
        return value;
    }
}
