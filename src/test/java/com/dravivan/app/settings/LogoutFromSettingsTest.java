/*
 * Checks that logging out from the green settings screen clears the session on both sides and
 * starts the login screen with the account prefilled. The login happens only after a pause, so
 * that login records for this account fall in a new second.
 */
package com.dravivan.app.settings;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dravivan.app.AppTestSupport;
import com.dravivan.app.R;
import com.dravivan.app.login.LoginActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dravivan.app.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LogoutFromSettingsTest {

    /** Logging out from the settings screen ends the session and opens the login screen. */
    @Test
    public void logoutFromSettingsOpensLogin() throws InterruptedException {
        LxServer.Account a = AppTestSupport.newAccount();
        // Login records carry the server's time in whole seconds: let the last login's second pass.
        Thread.sleep(1100);
        AppTestSupport.login(a);
        SettingsActivityGreen settings = Robolectric.buildActivity(SettingsActivityGreen.class).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.drawer2);
        // The exit button is looked up inside the list view, so it must be one of the list's own
        // views.
        list.findViewById(R.id.btn_exit).performClick();
        Intent next = nextStarted(settings);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // After logout the server must report 0 as its current user, and the client must report
        // that it is not logged in.
        assertEquals(0, LxServer.get().currentUser());
        assertFalse(YueyunClient.isLoginStatus(settings));
        LoginActivity login = AppTestSupport.open(next);
        // The login screen built from the started Intent must prefill the account field with the
        // login id that just logged out.
        assertEquals(a.loginId, ((EditText) login.findViewById(R.id.et_account)).getText().toString());
    }
}
