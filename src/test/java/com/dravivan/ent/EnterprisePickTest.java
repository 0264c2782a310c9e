/*
 * Checks that the enterprise picked on the workbench, the second of two here, is the one passed to
 * the launched-demands screen under "enterprise_id".
 */
package com.dravivan.ent;

import android.app.Activity;

import com.dravivan.app.AppTestSupport;
import com.dravivan.ent.demand.ILaunchedActivity;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Job: a member of two enterprises picks one on the workbench; its tiles then work in that enterprise. */
@RunWith(RobolectricTestRunner.class)
public class EnterprisePickTest {

    @Test
    public void memberOfTwoEnterprisesPicksOneOnTheWorkbench() {
        LxServer.Account boss = EntScreens.newAccount("Boss Wu");
        LxServer.Account clerk = EntScreens.newAccount("Clerk He");
        String[] ents = EntScreens.twoEnterprises("Acme", "Brook", boss, clerk);
        AppTestSupport.login(clerk);

        Activity bench = EntScreens.openWorkbench();
        // Picking the second enterprise means a check against ents[1] would fail if the workbench
        // kept its first or default choice.
        EntScreens.pickEnterprise(bench, "Brook");

        bench.findViewById(R.id.i_launched_layout).performClick();
        android.content.Intent launched = AppTestSupport.nextStarted(bench);
        assertEquals(ILaunchedActivity.class.getName(), launched.getComponent().getClassName());
        assertEquals(ents[1], launched.getStringExtra("enterprise_id"));
    }
}
