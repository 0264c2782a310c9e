/*
 * Robolectric tests that drive the registration, forgotten-password and modify-password screens
 * through their views and check the outcome against the in-process LxServer. Each test types into
 * fields with type(), clicks buttons, and uses waitUntil where the answer comes from the server
 * rather than from a check on the screen itself. Code requests go through receivedCode, which
 * first waits for the screen's fragment to hold the server's answer and only then reads the texted
 * code from LxServer. Accounts are shared LxServer.Account objects, so a test reads a changed
 * password straight from the same object.
 */
package com.dravivan.app.regist;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dravivan.app.AppTestSupport;
import com.dravivan.app.R;
import com.dravivan.app.login.LoginActivity;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.dravivan.app.AppTestSupport.nextStarted;
import static com.dravivan.app.AppTestSupport.type;
import static com.dravivan.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistAndPasswordTest {

    /**
     * Adds the low eight digits of System.nanoTime() to 13700000000, giving an 11-digit number,
     * for example a remainder of 12345678 gives 13712345678, so each test is unlikely to reuse a
     * number registered by another.
     */
    private static String newPhone() {
        return String.valueOf(13700000000L + (System.nanoTime() % 100000000L));
    }

    private static RegistAndResetPasswordActivity open(int viewType, String param, boolean regist) {
        // The screen reads VIEW_TYPE, VIEW_PARAM and IS_REGIST from its intent, so they must be
        // set before the activity is built.
        Intent intent = new Intent().putExtra("VIEW_TYPE", viewType).putExtra("VIEW_PARAM", param)
                .putExtra("IS_REGIST", regist);
        // setup() runs the activity through create, start and resume, so its views and fragment
        // exist when the test starts typing.
        return Robolectric.buildActivity(RegistAndResetPasswordActivity.class, intent).setup().get();
    }

    /** Waits for the screen to have the server's answer to its code request; returns the code texted to the phone. */
    private static String receivedCode(RegistAndResetPasswordActivity screen, String phone) {
        // The fragment in R.id.container holds the code state; if it is missing, getClass() throws
        // a NullPointerException.
        Fragment fragment = screen.getSupportFragmentManager().findFragmentById(R.id.container);
        try {
            // getDeclaredField searches only the fragment's own class, and a missing field ends as
            // a NoSuchFieldException turned into an AssertionError.
            Field code = fragment.getClass().getDeclaredField("mCode");
            code.setAccessible(true);
            // The server answers asynchronously, so reading the texted code before mCode is set
            // could see no code yet.
            waitUntil(() -> {
                try {
                    return code.get(fragment) != null;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
            return LxServer.get().textedCode(phone);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Register with a validation code, then log in with the new account. */
    @Test
    public void registerThenLogIn() {
        AppTestSupport.logoutIfNeeded();
        String phone = newPhone();
        // Opened with view type 4 and IS_REGIST true, the same parameters the other registration
        // test uses.
        RegistAndResetPasswordActivity screen = open(4, null, true);
        type(screen, R.id.et_writer_phone, phone);
        screen.findViewById(R.id.tv_get_code).performClick();
        String code = receivedCode(screen, phone);
        type(screen, R.id.et_writer_name, "new user");
        type(screen, R.id.et_writer_code, code);
        type(screen, R.id.et_writer_pwd, "secret1");
        screen.findViewById(R.id.bt_regist).performClick();
        // Registering hands over to the login screen; nextStarted returns the intent the screen
        // started.
        assertEquals(LoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        LxServer.Account a = LxServer.get().account(phone);
        assertEquals("new user", a.nickName);
        assertEquals("secret1", a.password);
    }

    /** A wrong code is refused by the server, a short password on the screen, and nothing is registered. */
    @Test
    public void wrongCodeIsRefused() {
        AppTestSupport.logoutIfNeeded();
        String phone = newPhone();
        RegistAndResetPasswordActivity screen = open(4, null, true);
        type(screen, R.id.et_writer_phone, phone);
        screen.findViewById(R.id.tv_get_code).performClick();
        String code = receivedCode(screen, phone);
        type(screen, R.id.et_writer_name, "n");
        // Adding one to the parsed code guarantees a different value, for example 4821 becomes
        // 4822; a leading zero is dropped, so 0123 becomes 124, still not the texted code.
        type(screen, R.id.et_writer_code, String.valueOf(Integer.parseInt(code) + 1));
        type(screen, R.id.et_writer_pwd, "secret1");
        screen.findViewById(R.id.bt_regist).performClick();
        // The refusal comes back from the server, so the toast is awaited, not asserted at once.
        waitUntil(() -> ResourceUtil.getErrorString(13).equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.et_writer_code, code);
        // The five-character password is rejected by the screen before any request, so the toast
        // is checked without waiting.
        type(screen, R.id.et_writer_pwd, "12345");
        screen.findViewById(R.id.bt_regist).performClick();
        assertEquals(screen.getString(R.string.edit_psdlen_len), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(LxServer.get().account(phone));
    }

    /** Forgotten password: code for a registered number, then a new password that logs in. */
    @Test
    public void resetPassword() {
        LxServer.Account a = AppTestSupport.newAccount();
        AppTestSupport.logoutIfNeeded();
        RegistAndResetPasswordActivity phoneScreen = open(1, null, false);
        type(phoneScreen, R.id.et_writer_phone, a.loginId);
        phoneScreen.findViewById(R.id.tv_get_code).performClick();
        type(phoneScreen, R.id.et_writer_code, receivedCode(phoneScreen, a.loginId));
        phoneScreen.findViewById(R.id.btn_next_step).performClick();
        Intent next = nextStarted(phoneScreen);
        // Moving to the next step starts the password screen from the returned intent and finishes
        // the phone screen.
        assertTrue(phoneScreen.isFinishing());

        RegistAndResetPasswordActivity pwdScreen = AppTestSupport.open(next);
        type(pwdScreen, R.id.et_writer_pwd, "another1");
        type(pwdScreen, R.id.et_writer_pwd1, "another1");
        pwdScreen.findViewById(R.id.btn_next_step).performClick();
        waitUntil(pwdScreen::isFinishing);
        // The server changed this same Account object, so its password field shows the reset
        // directly; the following login proves it works.
        assertEquals("another1", a.password);
        AppTestSupport.login(a);
    }

    /** Forgotten password with a code that is not the one texted: the server refuses it, the password stays. */
    @Test
    public void resetWithAWrongCodeKeepsThePassword() {
        LxServer.Account a = AppTestSupport.newAccount();
        AppTestSupport.logoutIfNeeded();
        RegistAndResetPasswordActivity phoneScreen = open(1, null, false);
        type(phoneScreen, R.id.et_writer_phone, a.loginId);
        phoneScreen.findViewById(R.id.tv_get_code).performClick();
        String code = receivedCode(phoneScreen, a.loginId);
        type(phoneScreen, R.id.et_writer_code, String.valueOf(Integer.parseInt(code) + 1));
        // The wrong code is not rejected on this screen: the password screen still opens and the
        // refusal arrives only when it submits.
        phoneScreen.findViewById(R.id.btn_next_step).performClick();

        RegistAndResetPasswordActivity pwdScreen = AppTestSupport.open(nextStarted(phoneScreen));
        type(pwdScreen, R.id.et_writer_pwd, "another1");
        type(pwdScreen, R.id.et_writer_pwd1, "another1");
        pwdScreen.findViewById(R.id.btn_next_step).performClick();
        waitUntil(() -> ResourceUtil.getErrorString(13).equals(ShadowToast.getTextOfLatestToast()));
        // The account keeps the password AppTestSupport gave it at creation.
        assertEquals(AppTestSupport.PASSWORD, a.password);
    }

    /** Modify password: the old one must match; after the change the new one logs in. */
    @Test
    public void modifyPassword() {
        LxServer.Account a = AppTestSupport.newAccount();
        AppTestSupport.login(a);
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(screen, R.id.old_pwd, "not-it");
        type(screen, R.id.new_pwd, "changed1");
        type(screen, R.id.new_pwd_two, "changed1");
        screen.findViewById(R.id.btn_exit).performClick();
        // A wrong old password is caught by the screen itself, so the toast is checked immediately
        // and no change is sent.
        assertEquals(screen.getString(R.string.old_psw_can_not_equals_old), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.old_pwd, AppTestSupport.PASSWORD);
        screen.findViewById(R.id.btn_exit).performClick();
        waitUntil(screen::isFinishing);
        // Success finishes the screen with result code 11; logging in afterwards must give the
        // account's own id as the client's self id.
        assertEquals(11, shadowOf(screen).getResultCode());
        assertEquals("changed1", a.password);
        AppTestSupport.login(a);
        assertEquals(a.iid, YueyunClient.getSelfId());
    }
}
