/*
 * Helpers shared by the enterprise screen tests. twoEnterprises creates the data through
 * EntModule. openWorkbench, pickEnterprise and tile then drive the workbench in that order: open
 * it, choose the current enterprise, tap a tile. pickEnterprise relies on asked to catch the
 * switch screen's start-for-result, and hands the picked result back to the workbench by hand.
 * next follows a plain start to the screen it opens.
 */
package com.dravivan.ent;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.dravivan.TestSupport;
import com.dravivan.app.AppTestSupport;
import com.dravivan.ent.workplatfrom.WorkBenchActivity;
import com.dravivan.org.OrgScreens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lx.server.EntModule;
import com.lx.server.LxServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the enterprise screen tests (the SDK, accounts and waiting are TestSupport's; logging in,
 * following and reading screens are AppTestSupport's and OrgScreens'): enterprises set up on the
 * server stand-in, the workbench as its starter opens it, picking the current enterprise there and
 * tapping its tiles.
 */
public final class EntScreens extends TestSupport {
    /** The enterprises' sign-in place; a punch there is within reach. */
    public static final double LAT = 31.23, LON = 121.47;

    private EntScreens() {
    }

    /** Two enterprises that the staff (the first of them managing both) belong to; returns their ids. */
    public static String[] twoEnterprises(String first, String second, LxServer.Account... staff) {
        // Collects the accounts' iid values in the order given; both enterprises get the same
        // member list, placed at LAT/LON.
        int[] ids = new int[staff.length];
        for (int i = 0; i < staff.length; i++) {
            ids[i] = staff[i].iid;
        }
        // Index 0 is the first name's id and index 1 the second's, which callers pick by position.
        return new String[]{EntModule.createEnterprise(first, LAT, LON, ids),
                EntModule.createEnterprise(second, LAT, LON, ids)};
    }

    /** The workbench, opened as HomeFragmentGreen opens it (no extras). */
    public static Activity openWorkbench() {
        return Robolectric.buildActivity(WorkBenchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkBenchActivity.class)).setup().get();
    }

    /** Switches the workbench's enterprise: on the switch screen, pulled down, a tap picks one. */
    public static void pickEnterprise(Activity bench, String name) {
        bench.findViewById(R.id.switch_enterprise).performClick();
        // The switch screen is started for a result, so it is captured from the workbench's
        // for-result queue rather than its plain starts.
        ShadowActivity.IntentForResult asked = asked(bench);
        Activity list = AppTestSupport.open(asked.intent);
        // the list shows the enterprises stored on the phone; pulling it down fetches them
        ((PullToRefreshListView) list.findViewById(R.id.list_enterprise)).setRefreshing();
        // Waits until the fetched list shows the name, then taps that row.
        OrgScreens.clickRow(OrgScreens.waitForText(list, name));
        // Delivers the switch screen's own result code and intent back to the workbench, since
        // Robolectric does not return results between screens by itself.
        shadowOf(bench).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Runs any main-thread work the result posted, so the workbench shows the new enterprise
        // before the caller continues.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the workbench tile at this position (the order of WorkBenchAdapter). */
    public static void tile(Activity bench, int position) {
        GridView grid = bench.findViewById(R.id.gv_work_platform);
        // Passes the child view, the position and the adapter's id, which is what a real tap on
        // that tile would report.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the screen asks another for a result. */
    public static ShadowActivity.IntentForResult asked(Activity from) {
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        // A one-element array carries the value out of the lambda; the poll takes the entry off
        // the queue, so each entry is returned only once.
        waitUntil(() -> (asked[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        return asked[0];
    }

    /** Opens the screen that the screen starts next. */
    public static <T extends Activity> T next(Activity from) {
        return AppTestSupport.open(AppTestSupport.nextStarted(from));
    }
}
