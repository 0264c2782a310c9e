/*
 * Clocks a member in and out through the workbench tiles at a fixed time and place, then reads the
 * two times back on both attendance screens. The test grants location permission and puts a GPS
 * fix at the enterprises' coordinates. EntModule.setClock sets the punch time, and realClock sets
 * it back to 0 after each test. Each punch is confirmed by a new dialog carrying the normal-status
 * text; answered takes the previous dialog so that it only accepts a newer one. tapDay works out
 * where a calendar day sits in the grid, because the calendar only responds to touches at
 * coordinates.
 */
package com.dravivan.ent;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dravivan.app.AppTestSupport;
import com.dravivan.ent.attendance.MyAttendanceActivity;
import com.dravivan.ent.attendance.OtherPeopleAttendanceActivity;
import com.dravivan.org.OrgScreens;
import com.lx.server.EntModule;
import com.lx.server.LxServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: from the workbench's tiles, at the enterprise's place, a member clocks in before nine and out
 * after six (a day of last month); my attendance and others' attendance show that day's two times.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockInTest {

    @After
    public void realClock() {
        // Sets the clock back to 0 after every test, as the method name says, so the fixed punch
        // time cannot carry over into later tests.
        EntModule.setClock(0);
    }

    @Test
    public void memberClocksInAndOutFromTheWorkbench() {
        LxServer.Account boss = EntScreens.newAccount("Boss Wu");
        LxServer.Account clerk = EntScreens.newAccount("Clerk He");
        EntScreens.twoEnterprises("Acme", "Brook", boss, clerk);
        AppTestSupport.login(clerk);
        Context app = RuntimeEnvironment.getApplication();
        // Both location permissions plus an enabled GPS provider with a fix at LAT/LON place the
        // member at the enterprise's sign-in spot, where a punch is within reach.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(EntScreens.LAT);
        fix.setLongitude(EntScreens.LON);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The punch day is the 10th of last month at 08:30 UTC, before nine; for example, a run in
        // May punches on 10 April at 08:30.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.add(Calendar.MONTH, -1);
        day.set(Calendar.DAY_OF_MONTH, 10);
        day.set(Calendar.HOUR_OF_DAY, 8);
        day.set(Calendar.MINUTE, 30);
        EntModule.setClock(day.getTimeInMillis());
        // The clock-in text is formatted now, because the calendar's hour is moved to 18 below and
        // would no longer give 08:30.
        String in = new SimpleDateFormat("a HH:mm").format(day.getTime());

        Activity bench = EntScreens.openWorkbench();
        EntScreens.pickEnterprise(bench, "Acme");
        EntScreens.tile(bench, 0);
        // Only the clock-in tile asks for confirmation first; the clock-out tap below waits
        // straight for the answer.
        Dialog sure = ShadowDialog.getLatestDialog();
        assertNotNull(OrgScreens.findText(sure.getWindow().getDecorView(), bench.getString(R.string.is_sure_punch_on_work)));
        sure.findViewById(R.id.dialog_sure_btn).performClick();

        Dialog done = answered(bench, sure);

        // Only the hour changes, so clock-out is 18:30 on the same day, after six.
        day.set(Calendar.HOUR_OF_DAY, 18);
        EntModule.setClock(day.getTimeInMillis());
        EntScreens.tile(bench, 1);
        // Passing the clock-in answer makes this wait for a dialog newer than it.
        answered(bench, done);

        Activity mine = OthersAttendanceTest.attendanceMenu(bench, R.id.item1, MyAttendanceActivity.class);
        // The punch day is in last month, so the calendar is stepped back one month before the
        // count is read.
        mine.findViewById(R.id.calendar_left).performClick();
        // An attendance count of "1" shows that the month's records have arrived before a day is
        // tapped.
        EntScreens.waitUntil(() -> "1".contentEquals(((TextView) mine.findViewById(R.id.attendance_count)).getText()));
        tapDay(mine.findViewById(R.id.calendar_view), day);
        OrgScreens.waitForText(mine, in);
        OrgScreens.waitForText(mine, new SimpleDateFormat("a HH:mm").format(day.getTime()));

        Activity others = OthersAttendanceTest.attendanceMenu(bench, R.id.item2, OtherPeopleAttendanceActivity.class);
        OthersAttendanceTest.everyoneOn(others, day);
        // This screen is expected to show plain HH:mm times, without the AM/PM part used on my
        // attendance.
        OrgScreens.waitForText(others, "08:30");
        OrgScreens.waitForText(others, "18:30");
    }

    /** Waits for a punch's answer, in time (打卡成功), in a dialog after the one before; returns it. */
    private static Dialog answered(Activity bench, Dialog before) {
        // Identity comparison with the previous dialog keeps the earlier answer from satisfying
        // this wait a second time.
        EntScreens.waitUntil(() -> ShadowDialog.getLatestDialog() != before
                && OrgScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                bench.getString(R.string.punch_status_normal)) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Taps the day on my attendance's calendar, drawn as the screen shows it (Robolectric draws
     * nothing): weeks from Sunday in rows under a half-row header, a month that starts on a Sunday
     * on the second row.
     */
    private static void tapDay(View calendar, Calendar day) {
        // Draws the view once onto an off-screen bitmap of its own size, because Robolectric does
        // not draw it by itself.
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cell index from the top-left. DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so a month
        // starting on a Sunday gives an offset of 6 and a Monday start gives 0. Example: a Sunday
        // start and day 10 give cell 6+10=16, which is row 2, column 2, a Tuesday.
        int cell = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7 + day.get(Calendar.DAY_OF_MONTH);
        // Taps the centre of the cell. Width is split into 7 columns, and height into 6.5 units: a
        // half-row header plus six rows. For cell 16, x=2.5·w/7 and y=3·h/6.5, the middle of row
        // 2.
        float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7f, y = (cell / 7 + 1) * calendar.getHeight() / 6.5f;
        // A DOWN then UP at the same point is the tap the view receives.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }
}
