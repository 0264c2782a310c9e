/*
 * Exercises the login screen against the test server: a failed then a successful login, the
 * prefilled account, and the two links. Each test first logs out through AppTestSupport so the
 * screen opens logged out. It builds LoginActivity directly with Robolectric and follows any
 * screen it starts through nextStarted.
 */
package com.dravivan.app.login;

import android.content.Intent;
import android.widget.EditText;

import com.dravivan.app.AppTestSupport;
import com.dravivan.app.R;
import com.dravivan.app.regist.RegistAndResetPasswordActivity;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dravivan.app.AppTestSupport.nextStarted;
import static com.dravivan.app.AppTestSupport.type;
import static com.dravivan.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** A wrong password keeps the login screen with the server's error; the right one opens main. */
    @Test
    public void wrongPasswordStaysThenRightPasswordOpensMain() {
        LxServer.Account a = AppTestSupport.newAccount();
        AppTestSupport.logoutIfNeeded();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("account", a.loginId)).setup().get();
        assertEquals(a.loginId, ((EditText) login.findViewById(R.id.et_account)).getText().toString());

        type(login, R.id.et_password, "wrong-" + a.password);
        login.findViewById(R.id.btn_login).performClick();
        // The toast must equal the SDK's error text for code 7; waiting is needed because the
        // login answer arrives asynchronously.
        waitUntil(() -> ResourceUtil.getErrorString(7).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(YueyunClient.isLoginStatus(login));

        type(login, R.id.et_password, a.password);
        login.findViewById(R.id.btn_login).performClick();
        // nextStarted waits for the main screen's intent, so the login has succeeded before the
        // checks that follow.
        Intent next = nextStarted(login);
        assertEquals("com.dravivan.app.main.MainActivity", next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The SDK's own id must now be this account's id.
        assertEquals(a.iid, YueyunClient.getSelfId());
        // Waits for what the successful login reports, so it doesn't spill into the next test.
        AppTestSupport.waitReported();
    }

    /** Without an account in the intent the last login's account is filled in. */
    @Test
    public void lastAccountIsFilledIn() throws InterruptedException {
        LxServer.Account a = AppTestSupport.newAccount();
        // Login records carry the server's time in whole seconds: let the last login's second pass.
        Thread.sleep(1100);
        AppTestSupport.login(a);
        // After logging in and out, the SDK still holds the last account, which the screen reads
        // when no account extra is given.
        AppTestSupport.logoutIfNeeded();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(a.loginId, ((EditText) login.findViewById(R.id.et_account)).getText().toString());
    }

    /** The links open registration (page 4) and password reset (page 1). */
    @Test
    public void linksOpenRegisterAndReset() {
        AppTestSupport.logoutIfNeeded();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_regist).performClick();
        Intent regist = nextStarted(login);
        assertEquals(RegistAndResetPasswordActivity.class.getName(), regist.getComponent().getClassName());
        // The defaults passed here differ from the expected values, so a missing extra fails the
        // check rather than passing by chance.
        assertEquals(4, regist.getIntExtra("VIEW_TYPE", -1));
        assertTrue(regist.getBooleanExtra("IS_REGIST", false));
        login.findViewById(R.id.tv_forget_pwd).performClick();
        Intent reset = nextStarted(login);
        assertEquals(1, reset.getIntExtra("VIEW_TYPE", -1));
        assertFalse(reset.getBooleanExtra("IS_REGIST", true));
    }
}
