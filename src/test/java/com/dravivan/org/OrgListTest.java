/*
 * Checks finding organisations from the home tab through the search screen. A keyword of two or
 * more characters finds an organisation that another account created. Subscribing on its detail
 * screen hides the subscribe button and adds the organisation to the list screen opened before the
 * search. A one-character keyword is refused with a toast and clears what was shown.
 */
package com.dravivan.org;

import android.view.View;
import android.widget.EditText;

import com.dravivan.app.main.MainActivity;
import com.dravivan.org.mvp.searchorg.SearchOrgActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class OrgListTest {

    /**
     * From the home tab: the organisation list, search by name, the found one's detail, subscribe;
     * the subscribed list then holds it.
     */
    @Test
    public void searchAndSubscribeFromTheHomeTab() {
        OrgScreens.loginNew("Owner");
        String orgId = OrgScreens.createOrg("Chess Club", "We play on Fridays");
        // A different account searches, so the organisation is not its own and has to be found.
        OrgScreens.loginNew("Reader");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_propaganda_number).performClick();
        android.app.Activity list = OrgScreens.next(main);
        list.findViewById(R.id.search_layout).performClick();
        android.app.Activity search = OrgScreens.next(list);
        // the search screen opens with its recommendations, which the search then hides
        OrgScreens.waitForText(search, "Chess Club");
        ((EditText) search.findViewById(R.id.edit_search)).setText("Chess");
        search.findViewById(R.id.tv_search).performClick();
        // The name is awaited again after the search, because the recommendations are hidden. The
        // row that holds it is then clicked.
        OrgScreens.clickRow(OrgScreens.waitForText(search, "Chess Club"));
        android.app.Activity detail = OrgScreens.next(search);
        OrgScreens.waitForText(detail, "Chess Club");
        detail.findViewById(R.id.but_org_sub).performClick();
        OrgScreens.waitUntil(() -> YueyunClient.getOrgService().isSubed(orgId));
        // The service's record is awaited first, then the hidden button on the detail screen.
        OrgScreens.waitUntil(() -> detail.findViewById(R.id.but_org_sub).getVisibility() == View.GONE);
        // The list screen opened from the home tab is still alive under the search and detail
        // screens, and it must come to show the subscription.
        OrgScreens.waitForText(list, "Chess Club");
    }

    /** A keyword under two characters is refused with a notice and leaves the results empty. */
    @Test
    public void oneLetterSearchIsRefused() {
        OrgScreens.loginNew("Reader");
        OrgScreens.createOrg("Go Club", "Stones on a board");
        // The screen is built directly. The recommendation showing the organisation is awaited
        // first, so that its absence later comes from the refused search.
        SearchOrgActivity search = Robolectric.buildActivity(SearchOrgActivity.class).setup().get();
        OrgScreens.waitForText(search, "Go Club");
        ((EditText) search.findViewById(R.id.edit_search)).setText("G");
        search.findViewById(R.id.tv_search).performClick();
        // Idling the main looper runs the work posted by the click, so the toast and the views
        // have settled before the checks, with no wait loop.
        ShadowLooper.idleMainLooper();
        assertEquals(search.getString(R.string.search_key_error), ShadowToast.getTextOfLatestToast());
        // The refused search also clears the screen, so the recommended organisation must no
        // longer be found in the window.
        assertNull(OrgScreens.findText(search.getWindow().getDecorView(), "Go Club"));
    }
}
