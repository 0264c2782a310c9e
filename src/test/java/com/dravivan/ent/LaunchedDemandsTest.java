package com.dravivan.ent;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dravivan.app.AppTestSupport;
import com.dravivan.ent.demand.ILaunchedActivity;
import com.dravivan.org.OrgScreens;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandleEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandlePushEntry;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandPushEntry;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Job: the clerk opens I launched from the workbench and finds both demands handled (one agreed,
 * one refused by the approver, as the detail screen's buttons send it) on the handled tab.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchedDemandsTest {

    @Test
    public void launcherSeesBothDemandsHandled() {
        LxServer.Account boss = EntScreens.newAccount("Boss Wu");
        LxServer.Account clerk = EntScreens.newAccount("Clerk He");
        // Index 0 is the enterprise named first, the one both demands are sent to.
        String acme = EntScreens.twoEnterprises("Acme", "Brook", boss, clerk)[0];
        AppTestSupport.login(clerk);
        launch(acme, boss, 1, "Leave on Friday");
        launch(acme, boss, 2, "The van on Monday");
        AppTestSupport.login(boss);
        List<DemandPushEntry> toApprove = new ArrayList<>();
        EntScreens.waitUntil(() -> {
            // The list is cleared on each try, so that entries from an earlier poll are not
            // counted twice.
            toApprove.clear();
            YueyunClient.getEntService().queryMyApproved(toApprove, acme, 0);
            return toApprove.size() == 2;
        });
        for (DemandPushEntry d : toApprove) {
            // The leave demand gets result 1 and the other gets 2, giving the one agreed and one
            // refused demand that the list checks expect.
            handle(acme, d.getDemandId(), d.getDesc().startsWith("Leave") ? 1 : 2);
        }
        AppTestSupport.login(clerk);
        EntScreens.waitUntil(() -> {
            List<DemandHandlePushEntry> handled = new ArrayList<>();
            // Queried with 1, the kind this test treats as handled, and polled until both
            // decisions have reached the launcher.
            YueyunClient.getEntService().queryILaunched(handled, 1, acme);
            return handled.size() == 2;
        });

        Activity bench = EntScreens.openWorkbench();
        EntScreens.pickEnterprise(bench, "Acme");
        bench.findViewById(R.id.i_launched_layout).performClick();
        Intent started = AppTestSupport.nextStarted(bench);
        assertEquals(ILaunchedActivity.class.getName(), started.getComponent().getClassName());
        Activity launched = AppTestSupport.open(started);
        launched.findViewById(R.id.handled_demand).performClick();
        AtomicBoolean loaded = new AtomicBoolean();
        // A marker task is queued on the single pool and awaited, so that on a single-thread queue
        // the loading work queued earlier by the tab click has already run.
        ThreadPoolManager.getIns().executeInSiglePool(() -> loaded.set(true));
        EntScreens.waitUntil(loaded::get);

        ListView handled = launched.findViewById(R.id.lv_handled);
        assertEquals(2, handled.getAdapter().getCount());
        assertNotNull(OrgScreens.findText(handled, launched.getString(R.string.demand_agree)));
        assertNotNull(OrgScreens.findText(handled, launched.getString(R.string.demand_reject)));
    }

    @Test
    public void openHandledTabShowsADemandAsItsHandledPushArrives() throws Exception {
        LxServer.Account boss = EntScreens.newAccount("Boss Wu");
        LxServer.Account clerk = EntScreens.newAccount("Clerk He");
        String acme = EntScreens.twoEnterprises("Acme", "Brook", boss, clerk)[0];
        AppTestSupport.login(clerk);
        launch(acme, boss, 1, "Leave on Friday");
        List<DemandHandlePushEntry> sent = new ArrayList<>();
        YueyunClient.getEntService().queryILaunched(sent, 0, acme);
        Activity bench = EntScreens.openWorkbench();
        EntScreens.pickEnterprise(bench, "Acme");
        bench.findViewById(R.id.i_launched_layout).performClick();
        Activity launched = AppTestSupport.open(AppTestSupport.nextStarted(bench));
        launched.findViewById(R.id.handled_demand).performClick();
        ListView handled = launched.findViewById(R.id.lv_handled);

        // the approver agrees while the tab is open: the server pushes it as EntModule does
        LxServer.get().push(clerk.iid, 0x33, 16, boss.iid, new org.json.JSONObject().put("b", sent.get(0).getDemandId())
                .put("r", 1).put("h", System.currentTimeMillis()).put("e", acme).toString());
        // The pushed JSON carries the demand id under b, result 1 under r, a handle time under h
        // and the enterprise id under e. A count of 1 means the open list added the demand without
        // being reloaded.
        EntScreens.waitUntil(() -> handled.getAdapter().getCount() == 1);
    }

    /** Sends a demand as the demand form does (DemandFragment.doSend). */
    private static void launch(String entId, LxServer.Account handler, int type, String text) {
        DemandEntry entry = new DemandEntry();
        entry.setEnterPriseId(entId);
        entry.setType(type);
        entry.setDesc(text);
        entry.setHandler(handler.iid);
        // An empty attachment list is set rather than left unset, as the demand form sends it.
        entry.setAttaths(new ArrayList<>());
        UIData done = EntScreens.call(cb -> YueyunClient.getEntService().reqDemand(entry, cb));
        // Error code 0 from the callback means the server accepted the demand.
        assertEquals(0, done.getErrorCode());
    }

    /** Decides a demand as the detail screen's buttons do (DemandDetailActivity.handleDemand). */
    private static void handle(String entId, String demandId, int result) {
        DemandHandleEntry entry = new DemandHandleEntry();
        entry.setEnterPriseId(entId);
        entry.setHandleResult(result);
        entry.setHandleId(demandId);
        // EntScreens.call returns the data the callback delivered, and 0 means the decision was
        // accepted.
        UIData done = EntScreens.call(cb -> YueyunClient.getEntService().reqDemandHandle(entry, cb));
        assertEquals(0, done.getErrorCode());
    }
}
