/*
 * Helpers for the app's screen tests on top of TestSupport. Every login or logout first makes sure
 * the SDK is started. It then copies the SDK's settings into the current test's Application, so a
 * screen built afterwards reads the same login state. nextStarted and open pair up to follow
 * navigation: the first waits for a started intent that names a component, the second builds and
 * runs the activity it names. type sets an input field's text directly.
 */
package com.dravivan.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.dravivan.TestSupport;
import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.FileServer;
import com.lx.server.LxServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the app's screen tests (the SDK, accounts and waiting are TestSupport's): the SDK as the app
 * starts it, its settings shared with the test's application, and following the screens started.
 */
public final class AppTestSupport extends TestSupport {
    private AppTestSupport() {
    }

    /**
     * The SDK is a singleton: the first Application (or this) starts it, later calls do nothing.
     */
    public static FileServer start() {
        return startSdk();
    }

    /** A new account on the server. */
    public static LxServer.Account newAccount() {
        String phone = newPhone();
        // The account name is "u" followed by the phone's characters from index 7 on.
        return LxServer.get().createAccount(phone, PASSWORD, "u" + phone.substring(7));
    }

    public static void logoutIfNeeded() {
        // Starting first makes sure the SDK exists even when this is the first call in the run.
        start();
        logout();
        shareSdkPreferences();
    }

    /** Logs in as the login screen does, each login in a second of its own (see TestSupport.login). */
    public static void login(LxServer.Account a) {
        start();
        loginOk(a);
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
            // Only the five scalar preference types are copied; a value of any other type, such as
            // a string set, is left out.
            if (v instanceof Boolean) mine.putBoolean(e.getKey(), (Boolean) v);
            else if (v instanceof Integer) mine.putInt(e.getKey(), (Integer) v);
            else if (v instanceof Long) mine.putLong(e.getKey(), (Long) v);
            else if (v instanceof Float) mine.putFloat(e.getKey(), (Float) v);
            else if (v instanceof String) mine.putString(e.getKey(), (String) v);
        }
        // commit writes synchronously, so a screen created right after this call already sees the
        // values.
        mine.commit();
    }

    /** Waits until the screen starts another screen and returns that intent (permission requests are skipped). */
    public static Intent nextStarted(Activity from) {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitUntil(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i == null) {
                // Intents started through the application context are queued on the application
                // rather than on the activity, so both queues are checked.
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Intents without a component, such as permission requests, are taken off the queue
            // and dropped; waiting goes on until one names a screen.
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
            // A missing class becomes an assertion failure, so callers need no throws clause and
            // the test fails with the class name.
            throw new AssertionError(e);
        }
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
