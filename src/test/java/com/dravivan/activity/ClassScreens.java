/*
 * Static helpers for the class tests, built on TestSupport's login, call and waitUntil. A click
 * idles the main looper so that posted work runs. nextIntent polls both the screen's queue and the
 * application's queue of started activities. open builds the activity named in an intent with that
 * intent. nextIntent and waitForText both keep their result in an AtomicReference, which is set
 * inside the condition being polled.
 */
package com.dravivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.TestSupport;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.LxServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the class screen tests (the SDK, accounts and waiting are TestSupport's): following, filling
 * in and reading the screens a screen starts.
 */
final class ClassScreens extends TestSupport {
    private ClassScreens() {
    }

    /** Logs in with the account, first logging the current one out, and waits for the own name. */
    public static void login(LxServer.Account a) {
        TestSupport.login(a);
        // the own name comes with the user's info after the login (screens send it with requests)
        waitUntil(() -> a.nickName.equals(YueyunClient.getAuthService().getSelfName()));
    }

    /**
     * Binds a new child to the class as the logged-in parent and opens the class home as "my
     * classes" does, once the class list has it; waits for the class's name there.
     */
    static Activity joinAndOpenHome(int classId, String className, String child) {
        // The relation is always "Dad", and a nonzero error code fails the test at once.
        UIData joined = call(cb -> YueyunClient.getClassSercice().bindingNewStudent(classId, child, "Dad", cb));
        assertEquals(0, joined.getErrorCode());
        // Starts a class-list sync and then polls until the class detail is local, because the
        // home is opened with only CLASS_ID.
        YueyunClient.getClassSercice().syncClassList(null);
        waitUntil(() -> YueyunClient.getClassSercice().queryClassDetail(classId) != null);
        Activity home = open(new Intent(RuntimeEnvironment.getApplication(), ClassHomeActivity.class)
                .putExtra("CLASS_ID", classId));
        waitForText(home, className);
        return home;
    }

    /** Waits until the screen starts another and returns that intent. */
    static Intent nextIntent(Activity from) {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitUntil(() -> {
            // getNextStartedActivity takes the intent off the queue, so an intent read here is not
            // seen by later calls.
            next.set(shadowOf(from).getNextStartedActivity());
            if (next.get() == null) {
                // Falls back to the application's queue for screens started through the
                // application context.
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
            // The class is named by the intent's component, so an intent without a component fails
            // here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class that can't be found becomes a test failure.
            throw new AssertionError(e);
        }
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs the work the click posted before the caller reads the screen.
        ShadowLooper.idleMainLooper();
    }

    /** Presses the right action of the screen's title bar (TitleModule). */
    static void titleRight(Activity screen) {
        // Searches inside title_container first, so a right_txt_event_layout elsewhere on the
        // screen is not hit.
        screen.findViewById(com.dravivan.classuilib.R.id.title_container)
                .findViewById(com.dravivan.classuilib.R.id.right_txt_event_layout).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The shown texts of the given views in all rows of a list, each row bound through its adapter. */
    static String rowTexts(android.widget.AbsListView list, int... ids) {
        StringBuilder all = new StringBuilder();
        android.widget.Adapter adapter = list.getAdapter();
        // A null adapter gives an empty string; each row is built fresh, with no reused view.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            for (int id : ids) {
                View v = row.findViewById(id);
                // Missing or hidden views are skipped, and every kept text ends with '|', e.g.
                // "老师|Mr Zheng|Ms Wu|".
                if (v != null && v.getVisibility() == View.VISIBLE) {
                    all.append(((TextView) v).getText()).append('|');
                }
            }
        }
        return all.toString();
    }

    /**
     * Answers the phone's album that the screen opened (after its pick button) with small pictures
     * of these names, as the album hands them back: full paths under "photos".
     */
    static void pickPictures(Activity screen, String... names) {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            // The pictures are written into the application's cache directory, under the given
            // names.
            File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try {
                // Writes an 8 by 8 RGB JPEG; a write failure fails the test.
                ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", pic);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            paths.add(pic.getPath());
        }
        // The paths go back under "photos", answering the album intent the screen started last.
        shadowOf(screen).receiveResult(nextIntent(screen), Activity.RESULT_OK, new Intent().putExtra("photos", paths));
    }

    /** Waits until the screen shows the text, and returns its view. */
    static TextView waitForText(Activity screen, String text) {
        AtomicReference<TextView> found = new AtomicReference<>();
        waitUntil(() -> {
            // Searches the activity's whole window, from its decor view down.
            found.set(findText(screen.getWindow().getDecorView(), text));
            return found.get() != null;
        });
        return found.get();
    }
}
