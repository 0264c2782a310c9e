/*
 * Checks a member's own monthly attendance: the clerk account punches on two days of last month at
 * pinned server times. The screen is then opened from the workbench and moved back one month to
 * count them. The clock pinned for each punch is set back after the test.
 */
package com.dravivan.ent;

import android.app.Activity;
import android.widget.TextView;

import com.dravivan.app.AppTestSupport;
import com.dravivan.ent.attendance.MyAttendanceActivity;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendancePunchEntry;
import com.lx.server.EntModule;
import com.lx.server.LxServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** Job: a member opens my attendance from the workbench and goes back to last month, when they punched. */
@RunWith(RobolectricTestRunner.class)
public class MyAttendanceTest {

    @After
    public void realClock() {
        EntModule.setClock(0);
    }

    @Test
    public void myAttendanceShowsLastMonthsPunches() {
        LxServer.Account boss = EntScreens.newAccount("Boss Wu");
        LxServer.Account clerk = EntScreens.newAccount("Clerk He");
        String acme = EntScreens.twoEnterprises("Acme", "Brook", boss, clerk)[0];
        AppTestSupport.login(clerk);
        // last month: in at 8:00 on the 10th, in at 10:00 (late) on the 11th
        punchLastMonth(acme, 10, 8);
        punchLastMonth(acme, 11, 10);

        Activity bench = EntScreens.openWorkbench();
        EntScreens.pickEnterprise(bench, "Acme");
        // Reuses the menu helper of OthersAttendanceTest; menu item1 must start
        // MyAttendanceActivity or the helper's assertion fails.
        Activity mine = OthersAttendanceTest.attendanceMenu(bench, R.id.item1, MyAttendanceActivity.class);

        // One step back moves the calendar to the month of both punches.
        mine.findViewById(R.id.calendar_left).performClick();
        TextView days = mine.findViewById(R.id.attendance_count);
        TextView lateOrEarly = mine.findViewById(R.id.work_late_or_leave_early_count);
        // Waits for the reload that the month change starts: two days with punches, of which one
        // counts as late or early.
        EntScreens.waitUntil(() -> "2".contentEquals(days.getText()));
        assertEquals("1", lateOrEarly.getText().toString());
    }

    private static void punchLastMonth(String entId, int day, int hour) {
        // In UTC, today minus one month, then the day and hour are set while the current minutes
        // and seconds stay. For example, 31 May gives 30 April (the month step clamps the day),
        // then day 10 and hour 8 give 10 April at 08:mm. That time is pinned on the server clock
        // before the punch is sent.
        Calendar at = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        at.add(Calendar.MONTH, -1);
        at.set(Calendar.DAY_OF_MONTH, day);
        at.set(Calendar.HOUR_OF_DAY, hour);
        EntModule.setClock(at.getTimeInMillis());
        AttendancePunchEntry p = new AttendancePunchEntry();
        p.setEnterPriseId(entId);
        p.setPunchType(1);
        p.setLatitude((float) EntScreens.LAT);
        p.setLongitude((float) EntScreens.LON);
        p.setDeviceId("dev");
        UIData done = EntScreens.call(cb -> YueyunClient.getEntService().reqAttendancePunch(p, cb));
        assertEquals(0, done.getErrorCode());
    }
}
