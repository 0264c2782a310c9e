package com.dravivan.commonlibs.android;

import android.app.Application;
import android.content.Intent;

import com.dravivan.app.YueyunApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: the daemon service runs from the app's start and, with no core service running, asks for it. */
@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {

    @Test
    public void applicationStartsTheDaemonWhichCallsForTheCoreService() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof YueyunApplication);
        Intent daemon = null;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (DaemonService.class.getName().equals(started.getComponent().getClassName())) {
                daemon = started;
            }
        }
        assertNotNull("the application starts DaemonService", daemon);

        // The system creates it; no core service runs here, so it broadcasts the run action.
        Robolectric.buildService(DaemonService.class, daemon).create();
        boolean asked = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            asked |= DaemonService.ACTION_YUEYUN_RUN.equals(sent.getAction());
        }
        assertTrue(asked);
    }
}
