/*
 * Drives the organisation member screens end to end under Robolectric. Two accounts first become
 * friends through the friend service, switching the logged-in account for each side. The first
 * account then creates an organisation, opens its member list from the detail screen, and invites
 * the friend from the invite screen. Each login switch is followed by a wait on the friend
 * service, because the next step needs the other side's request or reply to be visible.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Intent;

import com.dravivan.org.mvp.orgdetail.OrgDetailActivity;
import com.dravivan.org.mvp.orguserlist.InviteOrgMemberActivity;
import com.dravivan.sdklib.module.friend.SocialTestSupport;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OrgMemberTest {

    /**
     * The creator opens the organisation's members from its detail, then invites a friend from the
     * invite screen (with the organisation as its starters give it).
     */
    @Test
    public void creatorSeesTheMembersAndInvitesAFriend() {
        LxServer.Account pal = OrgScreens.newAccount("Pal");
        LxServer.Account admin = OrgScreens.loginNew("Admin");
        assertEquals(0, OrgScreens.<UIData>call(cb -> YueyunClient.getFriendService().reqAddFriend(pal.iid, "", cb)).getErrorCode());
        // Pal has to be the logged-in user to answer Admin's request.
        SocialTestSupport.login(pal);
        // Before replying, this waits until Pal's friend service lists Admin's request as not yet
        // agreed.
        OrgScreens.waitUntil(() -> YueyunClient.getFriendService().haveUnAgree(admin.iid));
        assertEquals(0, OrgScreens.<UIData>call(cb -> YueyunClient.getFriendService().reqReplyFriendInvite(true, admin.iid, "", "", cb)).getErrorCode());
        // The test switches back to Admin and waits until the friendship shows on Admin's side,
        // since the invite screen is expected to list Pal.
        SocialTestSupport.login(admin);
        OrgScreens.waitUntil(() -> YueyunClient.getFriendService().isFriend(pal.iid));
        String orgId = OrgScreens.createOrg("Book Club", "One book a month");

        OrgDetailActivity.actionLuanch(RuntimeEnvironment.getApplication(), orgId);
        // actionLuanch was given the application context, so the started intent is taken from the
        // application.
        Activity detail = OrgScreens.next(RuntimeEnvironment.getApplication());
        OrgScreens.waitForText(detail, "Book Club");
        detail.findViewById(R.id.lin_org_member).performClick();
        Activity members = OrgScreens.next(detail);
        OrgScreens.waitForText(members, "Admin");

        // The invite screen is built straight from an intent carrying only the organisation id
        // under ORG_ID.
        Activity invite = Robolectric.buildActivity(InviteOrgMemberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InviteOrgMemberActivity.class).putExtra("ORG_ID", orgId)).setup().get();
        OrgScreens.clickRow(OrgScreens.waitForText(invite, "Pal"));
        // The tap on the row opens a confirmation dialog, and its sure button sends the
        // invitation; the screen finishing is taken as the sign it went through.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        OrgScreens.waitUntil(invite::isFinishing);
    }
}
