/*
 * Files a leave demand through the real form and then confirms it as the approver, and checks that
 * the form keeps its text when recreated. The clerk opens the form from tile 3. The approver
 * picker's result is handed to the form directly, with the extras it reads. After sending, the
 * test logs in as the boss and polls the SDK until the demand appears, then checks its text and
 * originator.
 */
package com.dravivan.ent;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dravivan.app.AppTestSupport;
import com.dravivan.ent.demand.DemandActivity;
import com.dravivan.org.OrgScreens;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.ent.entities.DemandPushEntry;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: a clerk launches a leave demand from the workbench's leave tile; the approver gets it. The
 * approver picker lists the departments that only the old enterprise service fills, and a picture
 * added in the form is never uploaded (see README): the test answers the picker with the approver,
 * as it would, and sends the text.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchDemandTest {

    @Test
    public void clerkLaunchesALeaveDemand() {
        LxServer.Account boss = EntScreens.newAccount("Boss Wu");
        LxServer.Account clerk = EntScreens.newAccount("Clerk He");
        String acme = EntScreens.twoEnterprises("Acme", "Brook", boss, clerk)[0];
        AppTestSupport.login(clerk);

        Activity bench = EntScreens.openWorkbench();
        EntScreens.pickEnterprise(bench, "Acme");
        EntScreens.tile(bench, 3);
        Intent started = AppTestSupport.nextStarted(bench);
        assertEquals(DemandActivity.class.getName(), started.getComponent().getClassName());
        // Tile 3 must start the form with DEMAND_TYPE 1; the fallback of 0 would show that the
        // extra was missing.
        assertEquals(1, started.getIntExtra(DemandActivity.DEMAND_TYPE, 0));
        Activity demand = AppTestSupport.open(started);

        ((EditText) demand.findViewById(R.id.pub_content)).setText("Two days off for a wedding");
        demand.findViewById(R.id.add_who_to_approval).performClick();
        ShadowActivity.IntentForResult picker = EntScreens.asked(demand);
        // Answers the picker with RESULT_OK plus "userid" and "username", the extras the form
        // reads to set the approver; the name then appearing on the form confirms this.
        shadowOf(demand).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("userid", boss.iid).putExtra("username", boss.nickName));
        OrgScreens.waitForText(demand, boss.nickName);

        demand.findViewById(R.id.right_txt_event_layout).performClick();
        // The form finishing, followed by the success toast, shows that the send went through.
        EntScreens.waitUntil(demand::isFinishing);
        assertEquals(demand.getString(R.string.demand_send_success), ShadowToast.getTextOfLatestToast());

        AppTestSupport.login(boss);
        List<DemandPushEntry> toApprove = new ArrayList<>();
        // The list is cleared on each poll, because queryMyApproved adds to the list passed in.
        EntScreens.waitUntil(() -> {
            toApprove.clear();
            YueyunClient.getEntService().queryMyApproved(toApprove, acme, 0);
            return !toApprove.isEmpty();
        });
        assertEquals("Two days off for a wedding", toApprove.get(0).getDesc());
        // The originator must be the clerk who was logged in when sending, not the approver now
        // logged in.
        assertEquals(clerk.iid, toApprove.get(0).getOriginator());
    }

    @Test
    public void demandFormKeepsItsTextWhenRecreated() {
        LxServer.Account boss = EntScreens.newAccount("Boss Wu");
        LxServer.Account clerk = EntScreens.newAccount("Clerk He");
        EntScreens.twoEnterprises("Acme", "Brook", boss, clerk);
        AppTestSupport.login(clerk);
        Activity bench = EntScreens.openWorkbench();
        EntScreens.pickEnterprise(bench, "Acme");
        EntScreens.tile(bench, 3);
        ActivityController<DemandActivity> form =
                Robolectric.buildActivity(DemandActivity.class, AppTestSupport.nextStarted(bench)).setup();
        ((EditText) form.get().findViewById(R.id.pub_content)).setText("Two days off for a wedding");

        // made anew from its saved state, as after turning the phone
        form.recreate();
        assertEquals("Two days off for a wedding",
                ((EditText) form.get().findViewById(R.id.pub_content)).getText().toString());
    }
}
