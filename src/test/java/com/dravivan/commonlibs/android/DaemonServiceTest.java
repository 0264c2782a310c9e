/*
 * Checks that starting the application also starts DaemonService. It reads the services that the
 * Robolectric application recorded as started and looks for DaemonService among them.
 */
package com.dravivan.commonlibs.android;

import android.app.Application;
import android.content.Intent;

import com.dravivan.app.YueyunApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the daemon service runs from the app's start (what it does when created is
 * ReconnectTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {

    @Test
    public void applicationStartsTheDaemonService() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class declared in the manifest, so this confirms the
        // startup code under test is what actually ran.
        assertTrue(app instanceof YueyunApplication);
        Intent daemon = null;
        // Each call removes one recorded service start, and null ends the loop. The whole queue is
        // drained, and the last DaemonService start found is kept.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (DaemonService.class.getName().equals(started.getComponent().getClassName())) {
                daemon = started;
            }
        }
        assertNotNull("the application starts DaemonService", daemon);
    }
}
