/*
 * Checks the login lifecycle of the authentication service against the test server. It covers
 * password, automatic and tourist login, logout and account switch, and what each leaves behind in
 * connection state, the user database and the stored login record. Before each test two listeners
 * are registered: one on the login notifier, which a failed login fires, and one on the login
 * answer's function id, which only a success reaches. tearDown removes them, because the SDK is a
 * process-wide singleton and would otherwise keep feeding old lists. Results go into copy-on-write
 * lists because callbacks arrive off the test thread, and waitUntil polls them.
 */
package com.dravivan.sdklib.yueyunsdk;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.component.sdk.SdkManager;
import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.module.auth.remote.entities.AuthEntity;
import com.dravivan.sdklib.yueyunsdk.auth.entities.LoginRecord;
import com.lx.server.LxServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 3: log in, automatic and tourist log-in, log out, the login notifier and the login record. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Function id of the login notifier; its data is the error code of the failed login.
     */
    private static final int LOGIN_NOTIFY = 301990144;
    /** The login answer's own function id (mid 0x12, cid 1): notifiers hear it only on success. */
    private static final int LOGIN_ANSWER = 0x12000001;

    /**
     * Copy-on-write lists let the SDK append from its own threads while the test reads and polls
     * them.
     */
    private final List<UIData> notified = new CopyOnWriteArrayList<>();
    private final INotifyCallBack<UIData> notifier = notified::add;
    private final List<UIData> answered = new CopyOnWriteArrayList<>();
    private final INotifyCallBack<UIData> answerNotifier = answered::add;

    @Before
    public void setUp() {
        CoreTestSupport.start();
        YueyunClient.getAuthService().registNotifier(LOGIN_NOTIFY, notifier);
        YueyunClient.getAuthService().registNotifier(LOGIN_ANSWER, answerNotifier);
    }

    @After
    public void tearDown() {
        YueyunClient.getAuthService().unRegistNotifier(LOGIN_NOTIFY, notifier);
        YueyunClient.getAuthService().unRegistNotifier(LOGIN_ANSWER, answerNotifier);
    }

    @Test
    public void logInTwoAccountsKeepsTheLastRecord() {
        LxServer.Account first = CoreTestSupport.account(CoreTestSupport.newPhone());
        LxServer.Account second = CoreTestSupport.account(CoreTestSupport.newPhone());

        // A successful login delivers an AuthEntity with the account's iid to the answer listener,
        // while the failure notifier stays silent.
        CoreTestSupport.loginOk(first);
        CoreTestSupport.waitUntil(() -> !answered.isEmpty());
        assertEquals(first.iid, ((AuthEntity) answered.get(0).getData()).getIid());
        assertTrue(notified.isEmpty());
        assertTrue(YueyunClient.isLoginStatus(YueyunClient.getAppContext()));
        assertTrue(SdkProtocol.getInstance().isConnected());
        assertFalse(YueyunClient.isTouristLogin());
        // The user's own database is opened with its tables.
        assertTrue(DatabaseManager.tableExist(DatabaseManager.getInstance().getDatabase(), "ConfigTable"));
        // The login record names the account that just logged in.
        LoginRecord record = YueyunClient.getAuthService().queryLastLoginUser();
        assertEquals(first.loginId, record.getAccount());
        assertEquals(first.iid, record.getIid());

        // A second login replaces the record instead of keeping the first, and moves the self id
        // and the config entry to the new account.
        CoreTestSupport.loginOk(second);
        record = YueyunClient.getAuthService().queryLastLoginUser();
        assertEquals(second.loginId, record.getAccount());
        assertEquals(second.iid, record.getIid());
        assertEquals(second.iid, YueyunClient.getSelfId());
        assertEquals(second.loginId, YueyunClient.getAuthService().queryConfigInfo().getLoginId());
    }

    @Test
    public void wrongPasswordFiresTheLoginNotifier() {
        LxServer.Account account = CoreTestSupport.account(CoreTestSupport.newPhone());
        // A bad password answers 7, and the notifier then fires with its own function id and the
        // same 7 as data.
        UIData answer = CoreTestSupport.login(account.loginId, "wrong-password");
        assertEquals(7, answer.getErrorCode());
        CoreTestSupport.waitUntil(() -> !notified.isEmpty());
        assertEquals(LOGIN_NOTIFY, notified.get(0).getFuncId());
        assertEquals(7, (int) notified.get(0).<Integer>getData());
        // The server holds no logged-in user afterwards, and the success listener never heard an
        // answer.
        assertEquals(0, LxServer.get().currentUser());
        assertTrue(answered.isEmpty());
    }

    @Test
    public void autoLogInWithTheStoredRecordAfterTheConnectionDrops() {
        LxServer.Account account = CoreTestSupport.account(CoreTestSupport.newPhone());
        CoreTestSupport.loginOk(account);
        // The drop is made on the server side, so the SDK keeps its login status and stored
        // record, which reqAutoLogin then uses.
        LxServer.get().disconnect();
        CoreTestSupport.waitUntil(() -> !SdkProtocol.getInstance().isConnected());

        UIData answer = CoreTestSupport.call(cb -> YueyunClient.getAuthService().reqAutoLogin(cb));
        assertEquals(0, answer.getErrorCode());
        assertEquals(account.iid, LxServer.get().currentUser());
        // The answer can come before the SDK's connection flag is updated, so the flag is polled.
        CoreTestSupport.waitUntil(() -> SdkProtocol.getInstance().isConnected());
        CoreTestSupport.waitReported();
    }

    @Test
    public void autoLogInIsRefusedWhileConnectedOrLoggedOut() {
        LxServer.Account account = CoreTestSupport.account(CoreTestSupport.newPhone());
        CoreTestSupport.loginOk(account);
        UIData connected = CoreTestSupport.call(cb -> YueyunClient.getAuthService().reqAutoLogin(cb));
        // Automatic login is refused with 11003 while the connection is still up.
        assertEquals(11003, connected.getErrorCode());

        UIData logout = CoreTestSupport.call(cb -> YueyunClient.getAuthService().reqLogout(cb));
        assertEquals(0, logout.getErrorCode());
        assertFalse(YueyunClient.isLoginStatus(YueyunClient.getAppContext()));
        UIData loggedOut = CoreTestSupport.call(cb -> YueyunClient.getAuthService().reqAutoLogin(cb));
        // After logout the same 11003 comes back, since there is no login status left to restore.
        assertEquals(11003, loggedOut.getErrorCode());
        // Clears the logged-out session so later tests do not start from it.
        YueyunClient.switchAccount(SdkManager.getContext());
    }

    @Test
    public void touristLogIn() {
        // Tourist login starts from a logged-out state.
        CoreTestSupport.logout();
        UIData answer = CoreTestSupport.call(cb -> YueyunClient.getAuthService().reqTouristLogin(cb));
        assertEquals(0, answer.getErrorCode());
        CoreTestSupport.waitUntil(YueyunClient::isTouristLogin);
        // The server assigns a positive user id to the tourist, and the SDK takes it as its self
        // id.
        assertTrue(LxServer.get().currentUser() > 0);
        assertEquals(LxServer.get().currentUser(), YueyunClient.getSelfId());
        CoreTestSupport.waitReported();
    }

    @Test
    public void logOutThenSwitchAccountClearsTheSession() {
        LxServer.Account account = CoreTestSupport.account(CoreTestSupport.newPhone());
        CoreTestSupport.loginOk(account);
        UIData logout = CoreTestSupport.call(cb -> YueyunClient.getAuthService().reqLogout(cb));
        assertEquals(0, logout.getErrorCode());
        // After logout, switchAccount resets the session: self id 0, no connection and no login
        // status.
        YueyunClient.switchAccount(SdkManager.getContext());
        assertEquals(0, YueyunClient.getSelfId());
        assertFalse(SdkProtocol.getInstance().isConnected());
        assertFalse(YueyunClient.isLoginStatus(SdkManager.getContext()));
        // The record of the last login stays for the login screen.
        assertEquals(account.loginId, YueyunClient.getAuthService().queryLastLoginUser().getAccount());
    }
}
