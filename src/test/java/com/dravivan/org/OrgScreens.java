/*
 * Shared helpers for the org screen tests, built on the account, call and wait helpers inherited
 * from TestSupport. createOrg makes an organisation through the SDK and finds its id in the
 * locally stored organisations. next follows whichever intent a screen or the application started
 * last and sets that activity up. clickRow and waitForText drive and read the resulting views.
 * next pops the started intent, so calling it twice for one launch waits for a second start.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravivan.TestSupport;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.lx.server.LxServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the org screen tests (the SDK, accounts and waiting are TestSupport's): creating an
 * organisation, and following and reading the screens a screen starts.
 */
public final class OrgScreens extends TestSupport {
    private OrgScreens() {
    }

    /** A new account on the server, logged in (the one before logged out). */
    public static LxServer.Account loginNew(String nick) {
        LxServer.Account a = newAccount(nick);
        login(a);
        return a;
    }

    /** Creates an organisation as the logged-in user, as the create screen does, and returns its id. */
    public static String createOrg(String name, String subject) {
        // The call goes through the SDK rather than the create screen; the test expects error code
        // 0 before searching the stored organisations.
        UIData done = call(cb -> YueyunClient.getOrgService().reqCreateOrganize(name, subject, "logo1", cb));
        assertEquals(0, done.getErrorCode());
        // The id is found by matching the name, so the first stored organisation with that name
        // wins. Tests therefore use a name no other organisation of theirs has.
        for (OrgEntity e : YueyunClient.getOrgService().getALLValidateOrgs()) {
            if (name.equals(e.getOrgName())) {
                return e.getOrgId();
            }
        }
        // If no stored organisation carries the name, the helper fails the test instead of
        // returning null.
        throw new AssertionError("created organisation not stored: " + name);
    }

    /** Waits until the screen starts another, and opens that one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(android.content.Context from) {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitUntil(() -> {
            // Activities and the application are both ContextWrappers. Screens launched with the
            // application context record the intent on the application's shadow, so it is checked
            // too.
            next.set(shadowOf((android.content.ContextWrapper) from).getNextStartedActivity());
            if (next.get() == null) {
                next.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            }
            return next.get() != null;
        });
        try {
            // The activity class is loaded by the name in the intent's component, and the same
            // intent is used to build it. A class that cannot be found fails the test.
            Class<T> type = (Class<T>) Class.forName(next.get().getComponent().getClassName());
            return Robolectric.buildActivity(type, next.get()).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the row of a list or grid that holds the view, as a tap on it does. */
    public static void clickRow(View inRow) {
        View row = inRow;
        // This walks up until the parent is an AdapterView; the view passed in must sit inside a
        // list or grid row.
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        // Position and item id come from the adapter view, as a real tap would supply them.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Idling the main looper lets work posted by the item click run before the caller
        // continues.
        ShadowLooper.idleMainLooper();
    }

    public static TextView waitForText(Activity screen, String text) {
        // The search covers the activity window's decor view, so text in the title bar counts too.
        return waitForText(screen.getWindow().getDecorView(), text);
    }

    public static TextView waitForText(View root, String text) {
        AtomicReference<TextView> found = new AtomicReference<>();
        waitUntil(() -> {
            found.set(findText(root, text));
            return found.get() != null;
        });
        return found.get();
    }
}
