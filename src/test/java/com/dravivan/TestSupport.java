/*
 * Gives the screen and SDK tests one way to start the SDK against the in-process server, make
 * accounts, log them in and turn the SDK's asynchronous answers into plain return values. Every
 * wait polls a condition while driving the Robolectric main looper, because the SDK delivers its
 * callbacks there. call and await build on waitUntil, and the login helpers build on call and
 * waitReported. Each login logs out and switches the account first, so a test can move between
 * users one after another. All waits share one real-time limit and fail the test when it runs out.
 */
package com.dravivan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.lx.server.FileServer;
import com.lx.server.LxServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * What the SDK and screen tests share: the SDK started as the app does against the server stand-in
 * in this process, accounts, logging in and out (switching accounts as the settings screen does),
 * and waiting for the answers that the SDK posts to the main looper. The test support classes of
 * the parts extend it, so these stay reachable through their names and static imports.
 */
public class TestSupport {
    /**
     * Every account made through newAccount shares this password.
     */
    public static final String PASSWORD = "pass1234";
    /**
     * Real-time limit for each wait loop; past it the test fails with "timed out".
     */
    private static final long TIMEOUT_MS = 30000;

    /**
     * Protected so that the support classes of the parts can extend this class and pass its
     * statics on.
     */
    protected TestSupport() {
    }

    /** Starts the SDK once for the process (it is a singleton; later calls do nothing) and the file server. */
    public static FileServer startSdk() {
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", false);
        return FileServer.start();
    }

    /** A phone number not used before in this process. */
    public static String newPhone() {
        // For example, a nanoTime of 5123456789 gives 13900000000 + 23456789 = 13923456789, an
        // 11-digit number starting with 139.
        return String.valueOf(13900000000L + (System.nanoTime() % 100000000L));
    }

    /** A new account on the server (the SDK started as the app does). */
    public static LxServer.Account newAccount(String nick) {
        // Makes sure the SDK is started before the server is asked for a new account.
        startSdk();
        return LxServer.get().createAccount(newPhone(), PASSWORD, nick);
    }

    /** The account with this phone number, registered on the server the first time. */
    public static LxServer.Account account(String phone, String nick) {
        LxServer.Account a = LxServer.get().account(phone);
        // An account already registered under the phone is reused with its own password and nick.
        // Otherwise one is created with PASSWORD and the given nick.
        return a != null ? a : LxServer.get().createAccount(phone, PASSWORD, nick);
    }

    /** Logs the connection's user out and switches the account (as the settings screen does). */
    public static void logout() {
        // The logout is sent only when the server has a current user other than 0. The account
        // switch below runs either way.
        if (LxServer.get().currentUser() != 0) {
            call(cb -> YueyunClient.getAuthService().reqLogout(cb));
        }
        YueyunClient.switchAccount(YueyunClient.getAppContext());
    }

    /** Logs in with the account, first logging the current one out. */
    public static void login(LxServer.Account a) {
        logout();
        // Passes true and false as the last two flags, where the auto-login variant below passes
        // true for both. loggedIn then checks the answer.
        loggedIn(a, call(cb -> YueyunClient.getAuthService().reqLogin(a.loginId, a.password, true, false, cb)));
    }

    /**
     * Logs the current user out and logs in to be logged in again later (auto-login), giving the
     * answer. The login record is stamped with the server's time in whole seconds: each login starts
     * in a second of its own so that the last one is clear.
     */
    public static UIData login(String loginId, String password) {
        logout();
        // For example, at 12.345 s this sleeps 655 ms, so the request goes out at the very start
        // of second 13.
        sleep(1000 - System.currentTimeMillis() % 1000);
        return call(cb -> YueyunClient.getAuthService().reqLogin(loginId, password, true, true, cb));
    }

    /** Logs in as {@link #login(String, String)} does, and fails unless it succeeds. */
    public static void loginOk(LxServer.Account a) {
        loggedIn(a, login(a.loginId, a.password));
    }

    private static void loggedIn(LxServer.Account a, UIData done) {
        // The login id goes into the failure message when the error code is not 0.
        assertEquals("login of " + a.loginId, 0, done.getErrorCode());
        // The SDK's own user id must catch up with the account's iid before the test goes on.
        waitUntil(() -> YueyunClient.getSelfId() == a.iid);
        waitReported();
    }

    /**
     * Logged in as a user is: the client of the user logged in now has reported (its sync has
     * reached the chat module and what waits for the user flows), so no later step of this login's
     * sync runs in the next one. Every login waits for it, by password, as a tourist or automatic.
     */
    public static void waitReported() {
        waitUntil(() -> LxServer.get().reported(YueyunClient.getSelfId()));
    }

    /**
     * One SDK request, written as a lambda that hands the callback on to the SDK call.
     */
    public interface Request<T> {
        void send(INotifyCallBack<T> callBack);
    }

    /** Sends one request and waits for its callback. */
    public static <T> T call(Request<T> request) {
        AtomicReference<T> answer = new AtomicReference<>();
        // The callback only stores its answer; the looper has to be driven before the answer
        // appears.
        request.send(answer::set);
        return await(answer);
    }

    public static <T> T await(AtomicReference<T> answer) {
        // A callback that answers with null never ends this wait, so the test times out.
        waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds. */
    public static void waitUntil(Condition condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        // Each round lets 10 ms of looper time pass and sleeps 10 ms of real time, so delayed
        // tasks come due roughly in step with the wall clock.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            sleep(10);
        }
        // Once the condition holds, this runs what is already due, so callbacks posted in the last
        // round are not left pending.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs what is due on the main looper, its clock standing still, until the condition holds:
     * what other threads do meanwhile all falls in one millisecond of the app's clock.
     */
    public static void waitStill(Condition condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Unlike waitUntil, this runs only what is due now and never moves the looper clock
            // forward.
            ShadowLooper.idleMainLooper();
            sleep(10);
        }
    }

    /** Runs the main looper for a while, for answers that come without a callback. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // There is no condition here, so the looper keeps being driven for the whole period even
        // when nothing is pending.
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            sleep(10);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    /** A small picture saved in the user's folder, as the photo screens leave one. */
    public static FileParam picture(String name) {
        File file = YFileHelper.newFileByName(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds only the text "picture " plus the name, not image data.
            out.write(("picture " + name).getBytes());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return new FileParam(YFileHelper.getFileIdByName(name), name, 1);
    }

    /**
     * The microphone hears a 440 Hz tone: every AudioRecord reads 16-bit samples of it, as fast as
     * a microphone gives them (a read of n samples takes n / sample rate seconds).
     */
    public static void microphoneHearsATone() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes whole 16-bit samples, low byte first. With an odd size, the last byte is
                // left as it was; for example, 3200 bytes at offset 0 take 1600 samples.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    // The amplitude is 8000 out of the 32767 a short can hold. sample keeps
                    // counting across reads, so the wave has no jump between buffers.
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample++ / record.getSampleRate()));
                    data[i] = (byte) v;
                    data[i + 1] = (byte) (v >> 8);
                }
                // For example, 3200 bytes at 16000 Hz are 1600 samples, so the sleep is 1000 *
                // 3200 / 2 / 16000 = 100 ms.
                sleep(1000L * size / 2 / record.getSampleRate());
                // The full size is always reported as read.
                return size;
            }

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i < offset + size; i++) {
                    data[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample++ / record.getSampleRate()));
                }
                // For example, 1600 shorts at 16000 Hz sleep 100 ms, the same as the byte form.
                sleep(1000L * size / record.getSampleRate());
                return size;
            }
        });
    }

    public static <T> T notNull(T value) {
        // Returns the value, so a null check can wrap an expression in place.
        assertNotNull(value);
        return value;
    }

    /** The first shown text view under root whose text contains the given text, or null. */
    public static TextView findText(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree, even children that are visible
        // themselves.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // The search goes depth first in child order, so the earliest match in that order
            // wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
