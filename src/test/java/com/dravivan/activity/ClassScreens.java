package com.dravivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.FileServer;
import com.lx.server.LxServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the class screen tests: the SDK as the app starts it on the server stand-in, accounts and
 * logging in, waiting for answers on the main looper, and following the screens a screen starts.
 */
final class ClassScreens {
    static final String PASSWORD = "pass1234";
    private static final long TIMEOUT_MS = 30000;

    private ClassScreens() {
    }

    /** A new account on the server (the SDK started as the app does). */
    static LxServer.Account newAccount(String nick) {
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", false);
        FileServer.start();
        String phone = String.valueOf(13700000000L + (System.nanoTime() % 100000000L));
        return LxServer.get().createAccount(phone, PASSWORD, nick);
    }

    static void login(LxServer.Account a) {
        if (LxServer.get().currentUser() != 0) {
            call(cb -> YueyunClient.getAuthService().reqLogout(cb));
            YueyunClient.switchAccount(RuntimeEnvironment.getApplication());
        }
        UIData done = call(cb -> YueyunClient.getAuthService().reqLogin(a.loginId, PASSWORD, true, false, cb));
        assertEquals("login of " + a.loginId, 0, done.getErrorCode());
        waitUntil(() -> YueyunClient.getSelfId() == a.iid);
        // the own name comes with the user's info after the login (screens send it with requests)
        waitUntil(() -> a.nickName.equals(YueyunClient.getAuthService().getSelfName()));
    }

    interface Request<T> {
        void send(INotifyCallBack<T> callBack);
    }

    static <T> T call(Request<T> request) {
        AtomicReference<T> answer = new AtomicReference<>();
        request.send(answer::set);
        waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    interface Condition {
        boolean holds();
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds. */
    static void waitUntil(Condition condition) {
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

    /** Waits until the screen starts another and returns that intent. */
    static Intent nextIntent(Activity from) {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitUntil(() -> {
            next.set(shadowOf(from).getNextStartedActivity());
            if (next.get() == null) {
                next.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            }
            return next.get() != null;
        });
        return next.get();
    }

    /** Waits until the screen starts another, and opens that one. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        return open(nextIntent(from));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Presses the right action of the screen's title bar (TitleModule). */
    static void titleRight(Activity screen) {
        screen.findViewById(com.dravivan.classuilib.R.id.title_container)
                .findViewById(com.dravivan.classuilib.R.id.right_txt_event_layout).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The first shown text view under root whose text contains the given text, or null. */
    static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown texts of the given views in all rows of a list, each row bound through its adapter. */
    static String rowTexts(android.widget.AbsListView list, int... ids) {
        StringBuilder all = new StringBuilder();
        android.widget.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            for (int id : ids) {
                View v = row.findViewById(id);
                if (v != null && v.getVisibility() == View.VISIBLE) {
                    all.append(((TextView) v).getText()).append('|');
                }
            }
        }
        return all.toString();
    }

    /** Waits until the screen shows the text, and returns its view. */
    static TextView waitForText(Activity screen, String text) {
        AtomicReference<TextView> found = new AtomicReference<>();
        waitUntil(() -> {
            found.set(findText(screen.getWindow().getDecorView(), text));
            return found.get() != null;
        });
        return found.get();
    }
}
