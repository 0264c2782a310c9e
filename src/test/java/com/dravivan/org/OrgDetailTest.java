/*
 * Checks the organisation detail screen as its creator sees it. After the organisation is created,
 * the screen opened by actionLuanch must show the name and introduction and keep the subscribe
 * button GONE. Its history row must open the article screen, which also shows the organisation's
 * name.
 */
package com.dravivan.org;

import android.app.Activity;
import android.view.View;

import com.dravivan.org.mvp.orgdetail.OrgDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OrgDetailTest {

    /** The creator sees name and introduction, no subscribe button, and reaches the articles. */
    @Test
    public void creatorSeesTheDetailAndOpensTheArticles() {
        OrgScreens.loginNew("Gardener");
        String orgId = OrgScreens.createOrg("Garden Club", "Roses and tulips");

        OrgDetailActivity.actionLuanch(RuntimeEnvironment.getApplication(), orgId);
        // actionLuanch starts the screen from the application context, so the started activity is
        // taken from the application.
        Activity detail = OrgScreens.next(RuntimeEnvironment.getApplication());
        OrgScreens.waitForText(detail, "Garden Club");
        OrgScreens.waitForText(detail, "Roses and tulips");
        // Visibility is asserted only after both texts have appeared, so it is read once the
        // detail has loaded and not on the first layout.
        assertEquals(View.GONE, detail.findViewById(R.id.but_org_sub).getVisibility());

        detail.findViewById(R.id.rel_org_show_history).performClick();
        Activity articles = OrgScreens.next(detail);
        OrgScreens.waitForText(articles, "Garden Club");
    }
}
