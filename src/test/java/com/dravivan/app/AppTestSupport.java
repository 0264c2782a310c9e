package com.dravivan.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.FileServer;
import com.lx.server.LxServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the app's screen tests: the SDK as the app starts it, accounts on the server stand-in, and
 * waiting for the answers it posts to the main looper.
 */
public final class AppTestSupport {
    public static final String PASSWORD = "pass1234";
    private static final long TIMEOUT_MS = 15000;

    private AppTestSupport() {
    }

    /**
     * The SDK is a singleton: the first Application (or this) starts it, later calls do nothing.
     * The file server stand-in also answers the web address of the welcome advert.
     */
    public static FileServer start() {
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", false);
        return FileServer.start().listenAt(OkHttpUtils.getAdvertisingString);
    }

    /** A new account on the server. */
    public static LxServer.Account newAccount() {
        String phone = String.valueOf(13800000000L + (System.nanoTime() % 100000000L));
        return LxServer.get().createAccount(phone, PASSWORD, "u" + phone.substring(7));
    }

    public static void logoutIfNeeded() {
        start();
        if (LxServer.get().currentUser() != 0) {
            call(cb -> YueyunClient.getAuthService().reqLogout(cb));
            YueyunClient.switchAccount(YueyunClient.getAppContext());
        }
        shareSdkPreferences();
    }

    /**
     * The SDK's clock is the server's, which counts whole seconds, and the login record is stamped
     * with it: a login in the same second as the one before need not come out as the last one, so
     * each login waits for the next second.
     */
    public static void login(LxServer.Account a) {
        logoutIfNeeded();
        try {
            Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        UIData done = call(cb -> YueyunClient.getAuthService().reqLogin(a.loginId, a.password, true, true, cb));
        assertEquals("login of " + a.loginId, 0, done.getErrorCode());
        waitUntil(() -> YueyunClient.getSelfId() == a.iid);
        shareSdkPreferences();
    }

    /**
     * Robolectric gives each test an Application of its own while the SDK, a singleton, keeps the
     * first one: the screens read the SDK's settings (e.g. the login flag) through theirs. One app
     * process has one settings file, so the SDK's is copied to this test's application.
     */
    public static void shareSdkPreferences() {
        Map<String, ?> sdk = YueyunClient.getAppContext()
                .getSharedPreferences(SdkProtocol.SHARE_NAME_PROTOCOL, Context.MODE_PRIVATE).getAll();
        SharedPreferences.Editor mine = RuntimeEnvironment.getApplication()
                .getSharedPreferences(SdkProtocol.SHARE_NAME_PROTOCOL, Context.MODE_PRIVATE).edit().clear();
        for (Map.Entry<String, ?> e : sdk.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) mine.putBoolean(e.getKey(), (Boolean) v);
            else if (v instanceof Integer) mine.putInt(e.getKey(), (Integer) v);
            else if (v instanceof Long) mine.putLong(e.getKey(), (Long) v);
            else if (v instanceof Float) mine.putFloat(e.getKey(), (Float) v);
            else if (v instanceof String) mine.putString(e.getKey(), (String) v);
        }
        mine.commit();
    }

    public interface Request<T> {
        void send(INotifyCallBack<T> callBack);
    }

    public static <T> T call(Request<T> request) {
        AtomicReference<T> answer = new AtomicReference<>();
        request.send(answer::set);
        waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds. */
    public static void waitUntil(Condition condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the screen starts another screen and returns that intent (permission requests are skipped). */
    public static Intent nextStarted(Activity from) {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitUntil(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i == null) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (i != null && i.getComponent() != null) {
                next.set(i);
            }
            return next.get() != null;
        });
        return next.get();
    }

    /** Opens the screen an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
