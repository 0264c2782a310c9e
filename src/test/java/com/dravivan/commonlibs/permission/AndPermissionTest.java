/*
 * Drives the launcher activity through its runtime permission flow for the five BASIC permissions,
 * either answering the system request or pressing the buttons of the dialogs it shows. Each test
 * then checks, on the main looper's fake clock, that the screen moves on three seconds after the
 * answer. openWelcome finds the launcher through the package manager, so the tests follow whatever
 * activity the manifest declares. The SDK init in @Before has to come before the screen opens,
 * because the screen and assertGoesOnAfterThreeSeconds both read the SDK's login state. The flows
 * covered are grant, already granted, always denied with its settings dialog, and the rationale
 * shown after an earlier refusal.
 */
package com.dravivan.commonlibs.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runtime permissions through AndPermission as the welcome screen asks for them. */
@RunWith(RobolectricTestRunner.class)
public class AndPermissionTest {

    /**
     * Order matters: assertArrayEquals compares element by element, so the screen has to request
     * the permissions in exactly this order.
     */
    private static final String[] BASIC = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Before
    public void startSdk() {
        // the SDK as the application starts it (once per process)
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", false);
    }

    /** The launcher screen, as the manifest names it. */
    @SuppressWarnings("unchecked")
    private static Activity openWelcome() throws ClassNotFoundException {
        // setPackage limits the query to this application, so the first match is its own launcher
        // activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        // The launcher intent is passed on, so the activity sees the same action and category as a
        // real launch.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), launcher).setup().get();
    }

    /**
     * One result per BASIC permission, all with the same value, matching the length of the
     * request; for example all(PERMISSION_DENIED) gives five values of -1.
     */
    private static int[] all(int result) {
        int[] results = new int[BASIC.length];
        Arrays.fill(results, result);
        return results;
    }

    /** After the permission answer the welcome screen moves on 3 s later, to login or main. */
    private static void assertGoesOnAfterThreeSeconds(Activity welcome) {
        // The expected target comes from the same SDK state the screen reads: a signed-in user who
        // is not a tourist goes to main, anyone else goes to login.
        String next = YueyunClient.isLoginStatus(welcome) && !YueyunClient.isTouristLogin()
                ? "com.dravivan.app.main.MainActivity" : "com.dravivan.app.login.LoginActivity";
        // Drains every intent started so far, such as the system permission request, so the only
        // one left to appear is the timed jump.
        while (shadowOf(welcome).getNextStartedActivity() != null) {
            // the system permission request, if one was made
        }
        // Nothing may start within two seconds, and the next screen must start by three, which
        // pins the delay to more than 2 s and at most 3 s after the answer.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(next, shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingPermissionsAreRequestedAndGrantingThemGoesOn() throws Exception {
        Activity welcome = openWelcome();
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        assertArrayEquals(BASIC, request.requestedPermissions);

        // The request code and permissions are echoed from the recorded request, so the screen
        // matches the answer to its own request.
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, all(PackageManager.PERMISSION_GRANTED));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertGoesOnAfterThreeSeconds(welcome);
    }

    @Test
    public void alreadyGrantedPermissionsAnswerAtOnceWithoutAsking() throws Exception {
        // With everything already granted, no request is recorded and the screen answers at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BASIC);
        Activity welcome = openWelcome();
        assertNull(shadowOf(welcome).getLastRequestedPermission());
        assertGoesOnAfterThreeSeconds(welcome);
    }

    @Test
    public void alwaysDeniedOffersTheSettingsAndCancelGoesOn() throws Exception {
        Activity welcome = openWelcome();
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        // Denial while no rationale is pending counts as permanent, so the screen offers the
        // settings dialog.
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, all(PackageManager.PERMISSION_DENIED));

        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(settings.isShowing());
        // The negative button cancels the dialog; idling the looper runs what the click posted
        // before the three-second timing starts.
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertGoesOnAfterThreeSeconds(welcome);
    }

    @Test
    public void alwaysDeniedSettingsButtonOpensTheAppSettings() throws Exception {
        Activity welcome = openWelcome();
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, all(PackageManager.PERMISSION_DENIED));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Earlier activities started for a result, such as the permission request, are skipped
        // until the settings intent turns up.
        ShadowActivity.IntentForResult settings = shadowOf(welcome).getNextStartedActivityForResult();
        while (!android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.intent.getAction())) {
            settings = shadowOf(welcome).getNextStartedActivityForResult();
        }
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The data is a package: URI for this application, which points the settings screen at
        // this app's details.
        assertEquals("package:" + welcome.getPackageName(), settings.intent.getDataString());
    }

    @Test
    public void onceRefusedTheReasonIsShownAndCancellingCountsAsDenied() throws Exception {
        // Marking every permission as needing a rationale makes the screen show its own
        // explanation dialog first, so no system request is recorded yet.
        for (String permission : BASIC) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(permission, true);
        }
        Activity welcome = openWelcome();
        assertNull(shadowOf(welcome).getLastRequestedPermission());

        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog text is compared with the library's string resource, not with a literal.
        assertEquals(welcome.getString(com.dravivan.commonlibs.R.string.permission_message_permission_rationale),
                shadowOf(rationale).getMessage().toString());
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // the user may still be asked again later, so no settings dialog: the welcome just goes on
        assertEquals(rationale, ShadowAlertDialog.getLatestAlertDialog());
        assertGoesOnAfterThreeSeconds(welcome);
    }

    @Test
    public void onceRefusedResumingAsksTheSystemAgain() throws Exception {
        for (String permission : BASIC) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(permission, true);
        }
        Activity welcome = openWelcome();
        // The positive button on the rationale dialog goes on to ask the system again for all of
        // BASIC, in the same order.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(BASIC, shadowOf(welcome).getLastRequestedPermission().requestedPermissions);
    }
}
