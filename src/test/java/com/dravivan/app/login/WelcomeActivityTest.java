/*
 * Tests the splash screen's ways out: the timed jump to login, back before that jump, the next
 * button, the advert, and a failed automatic login. open builds the splash with a launcher intent
 * and keeps its controller in a field so the After method can destroy it. A test that destroys the
 * splash itself clears that field. Time is moved forward with ShadowLooper so the three-second
 * delay can be checked on either side. Because the SDK and test server are shared across tests,
 * the advert set on the server is cleared at the end.
 */
package com.dravivan.app.login;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.dravivan.app.AppTestSupport;
import com.dravivan.app.R;
import com.dravivan.org.UserProtocolActivity;
import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.FileServer;
import com.lx.server.LxServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.dravivan.app.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Null when no splash is open or a test has already destroyed it, so destroy runs at most once
     * per splash.
     */
    private ActivityController<WelcomeActivity> controller;

    /** Opens the splash as the launcher does. */
    private WelcomeActivity open() {
        controller = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        return controller.get();
    }

    /**
     * The SDK outlives each test: a splash left undestroyed keeps its login notifier registered,
     * and the next test's login result would reach that dead screen first.
     */
    @After
    public void destroy() {
        if (controller != null) {
            controller.destroy();
        }
    }

    private static void grant() {
        // These permissions are granted before the splash opens, so it doesn't stop to ask and the
        // timed jump can run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** With the permissions granted and nobody logged in, the splash goes to login after 3 s. */
    @Test
    public void loggedOutGoesToLoginAfterTheDelay() {
        grant();
        AppTestSupport.logoutIfNeeded();
        WelcomeActivity welcome = open();
        // After 2 s nothing has started; one more second reaches the 3 s delay and the login
        // intent appears.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    /** Back on the splash while the timed jump is pending leaves the app: no screen opens later. */
    @Test
    public void backBeforeTheJumpOpensNothing() {
        grant();
        AppTestSupport.logoutIfNeeded();
        WelcomeActivity welcome = open();
        welcome.onBackPressed();
        // The splash is destroyed here and the field cleared so the After method doesn't destroy
        // it again; the 4 s idle then passes the delay's end.
        controller.pause().stop().destroy();
        controller = null;
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    /** Next leaves at once, to main when logged in, and the timed jump no longer opens a second screen. */
    @Test
    public void nextGoesToMainWhenLoggedIn() {
        grant();
        AppTestSupport.login(AppTestSupport.newAccount());
        WelcomeActivity welcome = open();
        welcome.findViewById(R.id.next).performClick();
        assertEquals("com.dravivan.app.main.MainActivity", nextStarted(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Running the looper past the delay shows the pending jump no longer fires, since no
        // second screen starts.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    /**
     * With an advert on the server the picture becomes tappable (its GIF is not decoded here: the
     * gif library's natives are Android builds); a tap opens the advert page and stops the timer.
     */
    @Test
    public void advertOpensItsPage() {
        grant();
        AppTestSupport.logoutIfNeeded();
        FileServer files = AppTestSupport.start();
        // The picture name points at no file, which is enough here because the GIF is never
        // decoded.
        files.setAdvert("no-such-picture", "http://127.0.0.1/advert-page");
        try {
            WelcomeActivity welcome = open();
            View gif = welcome.findViewById(R.id.gif_picture);
            // The click listener appears only once the advert answer arrives, so the test waits
            // for it rather than tapping at once.
            AppTestSupport.waitUntil(gif::hasOnClickListeners);
            gif.performClick();
            Intent page = nextStarted(welcome);
            assertEquals(UserProtocolActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://127.0.0.1/advert-page", page.getStringExtra("URL"));
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            assertNull(shadowOf(welcome).getNextStartedActivity());
            // The advert page opens on top, so the splash stays unfinished.
            assertFalse(welcome.isFinishing());
        } finally {
            // Clears the advert on the shared server even when an assertion fails, so later tests
            // open a splash without it.
            files.setAdvert("", "");
        }
    }

    /**
     * A failed automatic login (the password was changed elsewhere: code 7) sends the user to login
     * with the account filled in. No permission answer here, so only the login result can leave.
     */
    @Test
    public void failedAutoLoginOpensLoginWithTheAccount() {
        LxServer.Account a = AppTestSupport.newAccount();
        AppTestSupport.login(a);
        WelcomeActivity welcome = open();
        // Changing the password on the server makes the stored one wrong for the next automatic
        // login.
        a.password = "changed-elsewhere";
        LxServer.get().disconnect();
        // The test waits until the SDK sees the connection drop; the network-change call then
        // makes it reconnect and log in again, which fails with code 7.
        AppTestSupport.waitUntil(() -> !SdkProtocol.getInstance().isConnected());
        YueyunClient.onNetworkStateChanged();
        Intent next = nextStarted(welcome);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login intent carries the account so the login screen can prefill it.
        assertEquals(a.loginId, next.getStringExtra("account"));
        assertTrue(welcome.isFinishing());
    }
}
