/*
 * Runs the account screens' calls through YueyunClient.getAuthService() against the in-process
 * LxServer. A validation code is requested, read from the server's texted codes rather than from
 * the answer, and sent back with a register or a password reset. Each test makes its own phone
 * number with newPhone. Logging in afterwards checks which password the server now holds, with 7
 * for a wrong password, 12 for a taken number and 13 for a wrong or used code.
 */
package com.dravivan.sdklib.yueyunsdk;

import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.lx.server.LxServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/** Job 2: register, validation code, reset and change a password, as the regist screens call them. */
@RunWith(RobolectricTestRunner.class)
public class AuthAccountTest {

    @Before
    public void setUp() {
        CoreTestSupport.start();
    }

    /**
     * Asks for a code for phone and checks that the answer has the expected function id and error
     * 0. The server keeps the code per phone until a request uses it.
     */
    private static String getCode(String phone) {
        UIData code = CoreTestSupport.call(cb -> YueyunClient.getAuthService().reqGetCode(YueyunConfigs.PRODUCT_ID,
                YueyunConfigs.APP_MAIN_VERSION, YueyunConfigs.APP_SUB_VERSION, 2, phone, cb));
        assertEquals(268435460, code.getFuncId());
        assertEquals(0, code.getErrorCode());
        // the code comes by SMS, not in the answer
        return notEmpty(LxServer.get().textedCode(phone));
    }

    /**
     * Fails the test on a null or empty code.
     */
    private static String notEmpty(String value) {
        assertNotNull(value);
        assertNotEquals("", value);
        return value;
    }

    @Test
    public void registerWithCodeThenLogIn() {
        String phone = CoreTestSupport.newPhone();
        // A number not yet registered answers error 0.
        UIData free = CoreTestSupport.call(cb -> YueyunClient.getAuthService().reqCheckPhoneNumRegist(phone, cb));
        assertEquals(268435461, free.getFuncId());
        assertEquals(0, free.getErrorCode());

        String code = getCode(phone);
        UIData regist = CoreTestSupport.call(cb -> YueyunClient.getAuthService().reqRegist(phone, "secret1", code, "Nick", cb));
        assertEquals(268435462, regist.getFuncId());
        assertEquals(0, regist.getErrorCode());
        LxServer.Account account = LxServer.get().account(phone);
        // Register answers with the new account's iid as text, which must match the server's
        // account for that phone.
        assertEquals(String.valueOf(account.iid), regist.getData());

        UIData taken = CoreTestSupport.call(cb -> YueyunClient.getAuthService().reqCheckPhoneNumRegist(phone, cb));
        // The same check answers 12 now that the number is registered.
        assertEquals(12, taken.getErrorCode());
        assertEquals(0, CoreTestSupport.login(phone, "secret1").getErrorCode());
    }

    @Test
    public void registerRefusesAWrongCodeAndATakenNumber() {
        String phone = CoreTestSupport.newPhone();
        getCode(phone);
        // A wrong code is refused with 13 and leaves the texted code waiting, since the server
        // removes a code only when it matches.
        UIData wrong = CoreTestSupport.call(cb -> YueyunClient.getAuthService().reqRegist(phone, "secret1", "000000", "Nick", cb));
        assertEquals(13, wrong.getErrorCode());

        LxServer.Account existing = CoreTestSupport.account(CoreTestSupport.newPhone());
        String code = getCode(existing.loginId);
        // Even with a valid code the server answers 12, because it tests for a taken number before
        // it looks at the code.
        UIData taken = CoreTestSupport.call(cb -> YueyunClient.getAuthService().reqRegist(existing.loginId, "secret1", code, "Nick", cb));
        assertEquals(12, taken.getErrorCode());
    }

    @Test
    public void resetPasswordWithCode() {
        LxServer.Account account = CoreTestSupport.account(CoreTestSupport.newPhone());
        String code = getCode(account.loginId);
        UIData reset = CoreTestSupport.call(cb -> YueyunClient.getAuthService().reqGetBackPassword(account.loginId, code, "newpass9", cb));
        assertEquals(0, reset.getErrorCode());
        // The SDK keeps the new password for the next automatic login.
        assertEquals("newpass9", SdkProtocol.getProtocolSP().getString("SHARE_KEY_PASSWORD", ""));
        // The old password now fails with 7, while the new one logs in.
        assertEquals(7, CoreTestSupport.login(account.loginId, CoreTestSupport.PASSWORD).getErrorCode());
        assertEquals(0, CoreTestSupport.login(account.loginId, "newpass9").getErrorCode());

        // The code was removed on its first use, so sending it again gets 13.
        UIData used = CoreTestSupport.call(cb -> YueyunClient.getAuthService().reqGetBackPassword(account.loginId, code, "other", cb));
        assertEquals(13, used.getErrorCode());
    }

    @Test
    public void changePasswordWhenLoggedIn() {
        LxServer.Account account = CoreTestSupport.account(CoreTestSupport.newPhone());
        CoreTestSupport.loginOk(account);
        // ModifyPasswordActivity passes the new password first.
        UIData wrongOld = CoreTestSupport.call(cb -> YueyunClient.getAuthService().reqModifyPassword("changed7", "not-mine", cb));
        // The server compares the second argument with the current password; a mismatch answers 7
        // and changes nothing.
        assertEquals(7, wrongOld.getErrorCode());
        UIData changed = CoreTestSupport.call(cb -> YueyunClient.getAuthService().reqModifyPassword("changed7", CoreTestSupport.PASSWORD, cb));
        assertEquals(0, changed.getErrorCode());
        assertEquals("changed7", SdkProtocol.getProtocolSP().getString("SHARE_KEY_PASSWORD", ""));

        // Only the changed password logs in afterwards.
        assertEquals(7, CoreTestSupport.login(account.loginId, CoreTestSupport.PASSWORD).getErrorCode());
        assertEquals(0, CoreTestSupport.login(account.loginId, "changed7").getErrorCode());
    }
}
