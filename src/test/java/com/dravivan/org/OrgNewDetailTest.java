/*
 * Opens the newer organisation detail for a freshly created organisation and follows the screens
 * it starts. The detail's right header button opens the member list, which must show the creator.
 * The content list launched over the detail then opens the member list through its interaction
 * button.
 */
package com.dravivan.org;

import android.app.Activity;

import com.dravivan.org.mvp.contentlist.OrgContentListActivity;
import com.dravivan.org.mvp.orgdetail.OrgNewDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The newer organisation detail (opened from notices and links; the first commit loads no detail
 * into its head) opens the members, and the organisation's content list opens them too.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgNewDetailTest {

    @Test
    public void newDetailShowsTheOrganisationAndItsMembersAndContentList() {
        OrgScreens.loginNew("Curator");
        String orgId = OrgScreens.createOrg("Art Club", "Paint on Sundays");

        OrgNewDetailActivity.actionLuanch(RuntimeEnvironment.getApplication(), orgId);
        Activity detail = OrgScreens.next(RuntimeEnvironment.getApplication());
        // The right header view is what leads to the member list here.
        detail.findViewById(R.id.right).performClick();
        Activity members = OrgScreens.next(detail);
        OrgScreens.waitForText(members, "Curator");

        // The content list is launched from the detail, so OrgScreens.next(detail) is where its
        // intent is found.
        OrgContentListActivity.actionLuanch(detail, orgId, 0, "Art Club", true);
        Activity contents = OrgScreens.next(detail);
        OrgScreens.waitForText(contents, "Art Club");
        contents.findViewById(R.id.org_interaction).performClick();
        OrgScreens.waitForText(OrgScreens.next(contents), "Curator");
    }
}
