package com.dravivan.ent;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dravivan.app.AppTestSupport;
import com.dravivan.org.OrgScreens;
import com.lx.server.EntModule;
import com.lx.server.LxServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job: from the workbench's clock-in tile, at the enterprise's place, a member clocks in before nine. */
@RunWith(RobolectricTestRunner.class)
public class ClockInTest {

    @After
    public void realClock() {
        EntModule.setClock(0);
    }

    @Test
    public void memberClocksInFromTheWorkbench() {
        LxServer.Account boss = EntScreens.newAccount("Boss Wu");
        LxServer.Account clerk = EntScreens.newAccount("Clerk He");
        EntScreens.twoEnterprises("Acme", "Brook", boss, clerk);
        AppTestSupport.login(clerk);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(EntScreens.LAT);
        fix.setLongitude(EntScreens.LON);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Calendar eight = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        eight.set(Calendar.HOUR_OF_DAY, 8);
        eight.set(Calendar.MINUTE, 30);
        EntModule.setClock(eight.getTimeInMillis());

        Activity bench = EntScreens.openWorkbench();
        EntScreens.pickEnterprise(bench, "Acme");
        EntScreens.tile(bench, 0);
        Dialog sure = ShadowDialog.getLatestDialog();
        assertNotNull(OrgScreens.findText(sure.getWindow().getDecorView(), bench.getString(R.string.is_sure_punch_on_work)));
        sure.findViewById(R.id.dialog_sure_btn).performClick();

        EntScreens.waitUntil(() -> ShadowDialog.getLatestDialog() != sure
                && OrgScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                bench.getString(R.string.punch_status_normal)) != null);
    }
}
