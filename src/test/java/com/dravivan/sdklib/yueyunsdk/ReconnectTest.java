/*
 * Checks that each Android entry point brings a logged-in user back online: the network receiver,
 * the run receiver and CoreService on create. It also covers the heartbeat alarm, the run
 * broadcast DaemonService sends and YueyunService's throttled job. setUp starts the SDK and logs
 * in a fresh account, so every test begins connected. dropConnection cuts the session on the
 * server and waits until both sides see it. waitReconnected then polls until the server again has
 * that same account and the SDK reports a connection. The job tests move the main looper's clock
 * to get past the job's one-minute throttle.
 */
package com.dravivan.sdklib.yueyunsdk;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dravivan.commonlibs.android.DaemonService;
import com.dravivan.sdklib.component.sdk.SdkManager;
import com.dravivan.sdklib.component.sdk.SdkProtocol;
import com.dravivan.sdklib.yueyunsdk.android.CoreService;
import com.dravivan.sdklib.yueyunsdk.android.NetWorkReceiver;
import com.dravivan.sdklib.yueyunsdk.android.YueyunReceiver;
import com.dravivan.sdklib.yueyunsdk.android.YueyunService;
import com.lx.server.LxServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the network and boot receivers and the services reconnect a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {
    private LxServer.Account account;

    @Before
    public void setUp() {
        CoreTestSupport.start();
        account = CoreTestSupport.account(CoreTestSupport.newPhone());
        CoreTestSupport.loginOk(account);
    }

    /**
     * The SDK notices the drop asynchronously, so its connection flag is polled before the
     * server's user is checked.
     */
    private void dropConnection() {
        LxServer.get().disconnect();
        CoreTestSupport.waitUntil(() -> !SdkProtocol.getInstance().isConnected());
        assertEquals(0, LxServer.get().currentUser());
    }

    private void waitReconnected() {
        // Both conditions must hold together: the server has the original account back and the SDK
        // is connected.
        CoreTestSupport.waitUntil(() -> LxServer.get().currentUser() == account.iid
                && SdkProtocol.getInstance().isConnected());
        CoreTestSupport.waitReported();
    }

    @Test
    public void loginStartsTheHeartbeatAlarm() {
        AlarmManager alarms = (AlarmManager) SdkManager.getContext().getSystemService(Context.ALARM_SERVICE);
        // Login schedules a repeating alarm every 180000 ms, which is three minutes, and it fires
        // the alarm action broadcast.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(180000L, alarm.getIntervalMs());
        assertEquals("com.dravivan.action.ACTION_ALARM", shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    @Test
    public void networkReceiverLogsInAgain() {
        dropConnection();
        // Called directly with a connectivity intent, as the system would call it on a network
        // change.
        new NetWorkReceiver().onReceive(SdkManager.getContext(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitReconnected();
    }

    @Test
    public void bootReceiverLogsInAgainOnNetworkChange() {
        dropConnection();
        new YueyunReceiver().onReceive(SdkManager.getContext(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitReconnected();
        // The SDK runs already, so the run broadcast does not start it a second time.
        Object auth = YueyunClient.getAuthService();
        new YueyunReceiver().onReceive(SdkManager.getContext(), new Intent(YueyunReceiver.ACTION_YUEYUN_RUN));
        // Compared by identity, so a rebuilt auth service would fail the check even if it were
        // equal.
        assertTrue(auth == YueyunClient.getAuthService());
    }

    @Test
    public void coreServiceLogsInAgainWhenCreated() {
        dropConnection();
        // Only create is driven, so the reconnect must be triggered there and not by a start
        // command.
        ServiceController<CoreService> core = Robolectric.buildService(CoreService.class).create();
        waitReconnected();
        core.destroy();
    }

    @Test
    public void daemonServiceAsksTheSdkToRunWhenCoreServiceIsNotRunning() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DaemonService.class).create();
        Intent run = null;
        // Scans every broadcast the application has sent and keeps the last one with the run
        // action.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (YueyunReceiver.ACTION_YUEYUN_RUN.equals(intent.getAction())) run = intent;
        }
        assertNotNull(run);
        // The flag lets the broadcast reach receivers of packages in the stopped state, as Android
        // otherwise skips them.
        assertTrue((run.getFlags() & Intent.FLAG_INCLUDE_STOPPED_PACKAGES) != 0);
    }

    @Test
    public void jobServiceRestartsCoreServiceOnceAMinuteForALoggedInUser() {
        Application app = RuntimeEnvironment.getApplication();
        // what the application started at its start (the daemon service) is not the job's
        shadowOf(app).clearStartedServices();
        YueyunService service = Robolectric.buildService(YueyunService.class).create().get();
        // Moves the clock past a minute so the first onStartJob call is not cut short by the
        // throttle.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // Logged out on this device: nothing is started.
        assertFalse(service.onStartJob(null));
        assertNull(shadowOf(app).getNextStartedService());

        // Another minute passes so the previous check no longer throttles the next one.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // Sets the login flag directly in the protocol preferences; with it set, the job starts
        // CoreService.
        app.getSharedPreferences(SdkProtocol.SHARE_NAME_PROTOCOL, Context.MODE_PRIVATE).edit()
                .putBoolean("SHARE_KEY_IS_LOGIN_STAUS", true).commit();
        assertFalse(service.onStartJob(null));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());
        // Within a minute of the last check the job does nothing.
        assertFalse(service.onStartJob(null));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void jobServiceStartedTwiceKeepsOneJob() {
        Application app = RuntimeEnvironment.getApplication();
        // Two start commands on one service instance must leave exactly one pending job, not one
        // per start.
        Robolectric.buildService(YueyunService.class, new Intent(app, YueyunService.class)).create()
                .startCommand(0, 1).startCommand(0, 2);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, jobs.getAllPendingJobs().size());
    }
}
