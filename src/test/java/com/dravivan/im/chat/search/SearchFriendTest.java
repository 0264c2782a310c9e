/*
 * Drives the local friend search through the app's screens under Robolectric. Two accounts are
 * created and befriended, and the contacts screen's search entry opens SearchLocalFriendActivity,
 * whose result list is filtered by the typed key. A key that matches no one must leave the list
 * empty. A prefix of the friend's name must yield one row showing that name, and tapping it must
 * open ContactInfoActivity with its chat button visible.
 */
package com.dravivan.im.chat.search;

import android.widget.EditText;
import android.widget.ListView;

import com.dravivan.commonlibs.R;
import com.dravivan.im.contact.ContactsListActivity;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dravivan.TestSupport.login;
import static com.dravivan.TestSupport.newAccount;
import static com.dravivan.TestSupport.waitUntil;
import static com.dravivan.im.ImScreens.befriend;
import static com.dravivan.im.ImScreens.findText;
import static com.dravivan.im.ImScreens.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job: search a friend from the contacts tab and open the one found. */
@RunWith(RobolectricTestRunner.class)
public class SearchFriendTest {

    @Test
    public void friendFoundByNameOpensTheContact() {
        LxServer.Account ann = newAccount("Ann");
        LxServer.Account ben = newAccount("Benedict");
        login(ann);
        // befriend runs after Ann logs in and before the contacts screen is built, so the list
        // that the search filters can already hold Benedict.
        befriend(ann, ben);

        ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        contacts.findViewById(R.id.search_layout).performClick();
        SearchLocalFriendActivity search = next(SearchLocalFriendActivity.class);
        ListView results = (ListView) search.findViewById(R.id.lv_result);
        EditText condition = (EditText) search.findViewById(R.id.et_condition);

        condition.setText("Zed");
        // Zed matches no account in this test, and the count is asserted at once.
        assertEquals(0, results.getCount());
        // Bene is only a prefix of Benedict, so the match is on partial text. The check waits for
        // one row and for the name inside it together.
        condition.setText("Bene");
        waitUntil(() -> results.getCount() == 1 && findText(results, "Benedict") != null);
        shadowOf(results).performItemClick(0);
        ContactInfoActivity contact = next(ContactInfoActivity.class);
        assertEquals(true, contact.findViewById(R.id.btn_chat).isShown());
    }
}
