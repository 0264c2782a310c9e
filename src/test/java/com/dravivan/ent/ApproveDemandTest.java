/*
 * Runs the approver's side of demands end to end. Three demands are filed through the SDK while
 * the clerk is logged in. The boss then opens the approval screen from the workbench and settles
 * each one in its detail screen. decide and loaded are the shared steps: each decision waits for
 * the SDK's single-thread queue to drain, finds the row by its text, stops the list screen while
 * the detail screen runs, and resumes it afterwards. toApprove asks the server for the pending
 * list directly, so the tests can wait for the filed demands and check that none remain.
 */
package com.dravivan.ent;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dravivan.app.AppTestSupport;
import com.dravivan.ent.demand.DemandDetailActivity;
import com.dravivan.ent.demand.IApprovedActivity;
import com.dravivan.org.OrgScreens;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandPushEntry;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the approver opens I approve from the workbench, agrees to one demand (it carries a
 * picture), refuses another and sends a third back in their details, pressing the buttons by their
 * labels; all move to the handled tab. The demands are sent as the demand form sends them (its
 * picture upload cannot run, see README).
 */
@RunWith(RobolectricTestRunner.class)
public class ApproveDemandTest {

    @Test
    public void approverAgreesRefusesAndSendsBackDemands() {
        LxServer.Account boss = EntScreens.newAccount("Boss Wu");
        LxServer.Account clerk = EntScreens.newAccount("Clerk He");
        String acme = EntScreens.twoEnterprises("Acme", "Brook", boss, clerk)[0];
        AppTestSupport.login(clerk);
        // Only the first demand carries a picture, which is why decide expects img_layout VISIBLE
        // for it and GONE for the other two; types 1, 2 and 3 make each demand a different kind.
        launch(acme, boss, 1, "Leave on Friday", EntScreens.picture("sick-note.jpg"));
        launch(acme, boss, 2, "The van on Monday", null);
        launch(acme, boss, 3, "Repay the float", null);
        // The switch to the boss must come after all three launches, because launch sends as
        // whoever is logged in and toApprove asks as the boss.
        AppTestSupport.login(boss);
        EntScreens.waitUntil(() -> toApprove(acme).size() == 3);

        Activity bench = EntScreens.openWorkbench();
        EntScreens.pickEnterprise(bench, "Acme");
        bench.findViewById(R.id.i_approved_layout).performClick();
        Intent started = AppTestSupport.nextStarted(bench);
        assertEquals(IApprovedActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<IApprovedActivity> screen = Robolectric.buildActivity(IApprovedActivity.class, started).setup();

        decide(screen, "Leave on Friday", R.string.demand_agree, View.VISIBLE);
        decide(screen, "The van on Monday", R.string.demand_reject, View.GONE);
        decide(screen, "Repay the float", R.string.demand_send_back, View.GONE);
        // The server's pending list must now be empty, whatever the screen still shows, so each
        // decision really reached the server.
        assertTrue(toApprove(acme).isEmpty());

        IApprovedActivity approve = screen.get();
        // approved_demand switches to the handled tab; a sent-back demand is listed there under
        // the demand_back label, not under the button's demand_send_back.
        approve.findViewById(R.id.approved_demand).performClick();
        ListView handled = list(approve, R.id.fragment_demand_approved);
        loaded();
        assertNotNull(OrgScreens.findText(handled, approve.getString(R.string.demand_agree)));
        assertNotNull(OrgScreens.findText(handled, approve.getString(R.string.demand_reject)));
        assertNotNull(OrgScreens.findText(handled, approve.getString(R.string.demand_back)));
    }

    @Test
    public void typeFilterHoldsWhenTheListComesBack() {
        LxServer.Account boss = EntScreens.newAccount("Boss Wu");
        LxServer.Account clerk = EntScreens.newAccount("Clerk He");
        String acme = EntScreens.twoEnterprises("Acme", "Brook", boss, clerk)[0];
        AppTestSupport.login(clerk);
        launch(acme, boss, 1, "Leave on Friday", null);
        launch(acme, boss, 2, "The van on Monday", null);
        AppTestSupport.login(boss);
        EntScreens.waitUntil(() -> toApprove(acme).size() == 2);

        Activity bench = EntScreens.openWorkbench();
        EntScreens.pickEnterprise(bench, "Acme");
        bench.findViewById(R.id.i_approved_layout).performClick();
        ActivityController<IApprovedActivity> screen =
                Robolectric.buildActivity(IApprovedActivity.class, AppTestSupport.nextStarted(bench)).setup();
        ListView list = list(screen.get(), R.id.fragment_demand_unapproved);
        // Waiting here means the popup filters the full list of two, not a list that is still
        // empty while loading.
        loaded();
        // the type filter set to leave (the first type after all)
        screen.get().getSupportFragmentManager().findFragmentById(R.id.fragment_demand_unapproved).getView()
                .findViewById(R.id.search_type_layout).performClick();
        GridView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.type_gridview);
        // Position 1 in the type grid is leave, since position 0 is all types; leave matches type
        // 1, which only "Leave on Friday" was sent with, so one of the two rows stays.
        types.performItemClick(null, 1, 1);
        assertEquals(1, list.getAdapter().getCount());

        // away and back: the list still holds only the leave demand
        screen.pause().stop().restart().start().resume();
        loaded();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Leave on Friday", ((DemandPushEntry) list.getAdapter().getItem(0)).getDesc());
    }

    /**
     * Taps the unhandled demand with this text in the list and takes the decision in its details
     * with the button of that label, where its picture shows or not.
     */
    private static void decide(ActivityController<IApprovedActivity> screen, String text, int label, int picture) {
        IApprovedActivity approve = screen.get();
        ListView list = list(approve, R.id.fragment_demand_unapproved);
        loaded();
        // Searches the adapter's items instead of assuming a row order, because the order comes
        // from the server; with equal texts the last match would win.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(((DemandPushEntry) list.getAdapter().getItem(i)).getDesc())) {
                row = i;
            }
        }
        OrgScreens.clickRow(list.getChildAt(row));
        Intent started = AppTestSupport.nextStarted(approve);
        assertEquals(DemandDetailActivity.class.getName(), started.getComponent().getClassName());
        // Stops the list screen as if the detail screen covered it, so the restart at the end
        // follows the path of coming back to it.
        screen.pause().stop();
        Activity detail = AppTestSupport.open(started);
        OrgScreens.waitForText(detail, text);
        // picture is View.VISIBLE or View.GONE as passed by the caller, so this checks whether the
        // attachment area is shown.
        assertEquals(picture, detail.findViewById(R.id.img_layout).getVisibility());
        // Finds the decision button by its label text within the bottom bar, so the button's
        // wording is what selects the decision.
        OrgScreens.findText(detail.findViewById(R.id.bottom), detail.getString(label)).performClick();
        // The detail screen finishing marks the decision as done; only then is the list brought
        // back.
        EntScreens.waitUntil(detail::isFinishing);
        // the list comes back into view
        screen.restart().start().resume();
    }

    /** Waits until the lists' loads (queued on the SDK's single thread) have reached the screen. */
    private static void loaded() {
        AtomicBoolean done = new AtomicBoolean();
        // The single pool runs tasks one at a time in the order they are submitted, so once this
        // marker sets the flag, every load queued before it has run.
        ThreadPoolManager.getIns().executeInSiglePool(() -> done.set(true));
        EntScreens.waitUntil(done::get);
    }

    private static ListView list(Activity approve, int fragment) {
        return ((IApprovedActivity) approve).getSupportFragmentManager().findFragmentById(fragment).getView()
                .findViewById(R.id.lv_approved);
    }

    private static List<DemandPushEntry> toApprove(String entId) {
        List<DemandPushEntry> list = new ArrayList<>();
        // The SDK fills the list passed in; the empty result after the three decisions is what
        // test one asserts.
        YueyunClient.getEntService().queryMyApproved(list, entId, 0);
        return list;
    }

    /** Sends a demand as the demand form does (DemandFragment.doSend). */
    private static void launch(String entId, LxServer.Account handler, int type, String text, FileParam attachment) {
        DemandEntry entry = new DemandEntry();
        entry.setEnterPriseId(entId);
        entry.setType(type);
        entry.setDesc(text);
        entry.setHandler(handler.iid);
        // The attachment list is never null: it is an empty ArrayList without a picture, or a
        // one-element ArrayList copied from the immutable singletonList.
        entry.setAttaths(attachment == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(attachment)));
        UIData done = EntScreens.call(cb -> YueyunClient.getEntService().reqDemand(entry, cb));
        // Error code 0 is success; any other code fails the test here, at the launch, instead of
        // as a timeout while waiting for the demands later.
        assertEquals(0, done.getErrorCode());
    }
}
