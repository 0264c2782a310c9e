package com.dravivan.org;

import android.app.Activity;

import com.dravivan.app.main.MainActivity;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** The organisation entries of the me tab. */
@RunWith(RobolectricTestRunner.class)
public class OrgMeTabTest {

    /** My organisations lists the one the user created; a tap opens it. */
    @Test
    public void myOrganisationOpensFromTheMeTab() {
        OrgScreens.loginNew("Owner");
        OrgScreens.createOrg("Film Club", "A film each week");

        Activity list = openFromMeTab(R.id.ll_my_org);
        OrgScreens.clickRow(OrgScreens.waitForText(list, "Film Club"));
        Activity detail = OrgScreens.next(list);
        OrgScreens.waitForText(detail, "A film each week");
    }

    /** My leave messages shows the message the user left with an organisation. */
    @Test
    public void myLeaveMessageShowsFromTheMeTab() {
        LxServer.Account owner = OrgScreens.loginNew("Desk");
        String orgId = OrgScreens.createOrg("Swim Club", "Lanes at six");
        OrgScreens.loginNew("Swimmer");
        assertEquals(0, OrgScreens.<UIData>call(cb -> YueyunClient.getOrgService().reqSendLeaveMsg(orgId, owner.iid,
                "Is there a kids lane?", Collections.<String>emptyList(), cb)).getErrorCode());

        Activity messages = openFromMeTab(R.id.my_leave_msg);
        OrgScreens.waitForText(messages, "Is there a kids lane?");
    }

    private static Activity openFromMeTab(int entry) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(entry).performClick();
        return OrgScreens.next(main);
    }
}
