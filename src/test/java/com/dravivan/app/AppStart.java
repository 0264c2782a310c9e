/*
 * Starts the app the way a launcher would and prints the visible text of each screen it reaches.
 * start looks up the manifest's launcher activity for this package and grants every permission the
 * manifest requests. It builds that activity through create, start and resume. Then, up to three
 * times, it lets the main looper run five seconds of delayed work and follows any screen the
 * current one started. print and collect walk the window's view tree depth first, skipping hidden
 * subtrees, and write one indented line per non-empty text view.
 */
package com.dravivan.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The start: opens the manifest's launcher activity under Robolectric and prints each screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // The first match is taken when several activities declare the launcher category; when
        // there is none, the assertion on the next line fails.
        ResolveInfo launcher = found.isEmpty() ? null : found.get(0);
        assertNotNull("the manifest names a launcher activity", launcher);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // The user accepts every permission the app asks for.
        String[] asked = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                launcher.activityInfo.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // setup runs the activity through create, start and resume, so its first layout is in
        // place before printing.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, main).setup();
        Activity screen = controller.get();
        print(screen);
        for (int i = 0; i < 3; i++) {
            // Five seconds of main-looper time lets timed jumps, such as a splash delay, fire; a
            // round with no intent, or one without a component, is skipped.
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null || next.getComponent() == null) continue;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextType = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // Later rounds ask this newest screen for what it started, so a chain of up to three
            // jumps is followed.
            screen = Robolectric.buildActivity(nextType, next).setup().get();
            print(screen);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        StringBuilder out = new StringBuilder();
        collect(screen.getWindow().getDecorView(), out);
        System.out.print(out);
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is gone or invisible hides its whole subtree, so none of its children are
        // printed either.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
