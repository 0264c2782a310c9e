/*
 * Checks a manager's two attendance views, reached through the workbench's attendance menu. The
 * clerk account punches once, pinned to last month's 12th at 10:00 UTC. As the boss account, the
 * test then asks the others' attendance screen for everyone on that day and waits for the late
 * text. Next it asks the statistics screen for everyone in last month and waits for the clerk's
 * row. The helpers attendanceMenu and everyoneOn are package-visible and are reused by
 * MyAttendanceTest.
 */
package com.dravivan.ent;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dravivan.app.AppTestSupport;
import com.dravivan.ent.attendance.AttendanceStatisticsActivity;
import com.dravivan.ent.attendance.OtherPeopleAttendanceActivity;
import com.dravivan.org.OrgScreens;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.AttendancePunchEntry;
import com.lx.server.EntModule;
import com.lx.server.LxServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/**
 * Job: a manager looks at others' attendance of a chosen day and at the statistics of a chosen
 * month (last month, when a clerk clocked in late), from the workbench's attendance menu.
 */
@RunWith(RobolectricTestRunner.class)
public class OthersAttendanceTest {

    @After
    public void realClock() {
        // Sets the pinned clock back after each test so the punch time does not carry into other
        // tests.
        EntModule.setClock(0);
    }

    @Test
    public void managerSeesOthersAttendanceAndLastMonthsStatistics() {
        LxServer.Account boss = EntScreens.newAccount("Boss Wu");
        LxServer.Account clerk = EntScreens.newAccount("Clerk He");
        String acme = EntScreens.twoEnterprises("Acme", "Brook", boss, clerk)[0];
        AppTestSupport.login(clerk);
        // The same Calendar is used twice: its millis pin the punch, and its year, month and day
        // are later picked in the date dialog, so both name the same day.
        Calendar lateOn12th = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        lateOn12th.add(Calendar.MONTH, -1);
        lateOn12th.set(Calendar.DAY_OF_MONTH, 12);
        lateOn12th.set(Calendar.HOUR_OF_DAY, 10);
        punch(acme, lateOn12th.getTimeInMillis());
        // The rest runs as the boss, who asks about the clerk.
        AppTestSupport.login(boss);

        Activity bench = EntScreens.openWorkbench();
        EntScreens.pickEnterprise(bench, "Acme");
        Activity others = attendanceMenu(bench, R.id.item2, OtherPeopleAttendanceActivity.class);
        everyoneOn(others, lateOn12th);
        // The query shows the late label once the result for the picked day arrives.
        OrgScreens.waitForText(others, others.getString(R.string.attendance_late));

        Activity statistics = attendanceMenu(bench, R.id.item3, AttendanceStatisticsActivity.class);
        // Back one month, to the month of the punch, before choosing everyone and confirming.
        statistics.findViewById(R.id.calendar_left).performClick();
        everyone(statistics);
        statistics.findViewById(R.id.right_txt_event_layout).performClick();
        // a row for each staff member; the clerk's shows one day, late once
        android.widget.ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                statistics.findViewById(R.id.lv_attendance_statistics)).getRefreshableView();
        // Adapter count minus header views must be 2, one row per staff member, and some shown row
        // must read one day and one late.
        EntScreens.waitUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() == 2 && lateOnce(rows));
    }

    private static boolean lateOnce(android.widget.ListView rows) {
        // Only rows laid out as children are checked. A child without an attendance_count view is
        // skipped, and finding one row with both counts at 1 is enough.
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.view.View row = rows.getChildAt(i);
            android.widget.TextView days = row.findViewById(R.id.attendance_count);
            android.widget.TextView late = row.findViewById(R.id.work_late_count);
            if (days != null && "1".contentEquals(days.getText()) && "1".contentEquals(late.getText())) {
                return true;
            }
        }
        return false;
    }

    /** Opens an entry of the workbench's attendance menu. */
    static Activity attendanceMenu(Activity bench, int item, Class<?> screen) {
        // Workbench tile 2 opens the attendance menu as a dialog; the item's id picks the screen.
        // The started intent's target is checked before the activity is built from it.
        EntScreens.tile(bench, 2);
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        Intent started = AppTestSupport.nextStarted(bench);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return AppTestSupport.open(started);
    }

    /** Asks others' attendance for everyone on the day (picked in the date dialog). */
    static void everyoneOn(Activity others, Calendar day) {
        others.findViewById(R.id.select_date).performClick();
        // The looper is idled so the date dialog is showing before it is taken as the latest
        // dialog, and again after OK so the screen has handled the picked date.
        ShadowLooper.idleMainLooper();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from 0, as DatePickerDialog's do, so the fields pass through
        // unchanged.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        everyone(others);
        // Choosing everyone alone sends nothing; this confirm runs the query for the picked day.
        others.findViewById(R.id.right_txt_event_layout).performClick();
    }

    /** Chooses everyone in the people menu. */
    private static void everyone(Activity screen) {
        // The people menu's item2 stands for everyone; the assertion checks that the button's
        // label changed to the all text.
        screen.findViewById(R.id.select_people).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item2).performClick();
        assertEquals(screen.getString(R.string.all), ((android.widget.TextView) screen.findViewById(R.id.select_people)).getText().toString());
    }

    private static void punch(String entId, long at) {
        // Pins the server clock to the given millis, so the punch is recorded at that time rather
        // than now.
        EntModule.setClock(at);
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
