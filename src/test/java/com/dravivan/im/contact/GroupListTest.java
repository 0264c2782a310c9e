/*
 * Checks that the group list reached from the contacts tab shows every group of the signed-in
 * user. One account creates two groups with a second member, and the list behind groupList() must
 * come to show both names.
 */
package com.dravivan.im.contact;

import android.view.View;

import com.dravivan.commonlibs.R;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dravivan.TestSupport.login;
import static com.dravivan.TestSupport.newAccount;
import static com.dravivan.TestSupport.waitUntil;
import static com.dravivan.im.ImScreens.findText;
import static com.dravivan.im.ImScreens.groupList;
import static com.dravivan.im.ImScreens.newGroup;

/** Job: the contacts tab's group chat entry lists the user's groups. */
@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

    @Test
    public void groupChatEntryListsTheGroups() {
        LxServer.Account me = newAccount("Ines");
        LxServer.Account member = newAccount("Piet");
        login(me);
        newGroup(me, member, "Choir");
        newGroup(me, member, "Chess club");

        View list = groupList().findViewById(R.id.msg_list_view);
        // Both names are awaited in one condition, so the test passes only when the list shows the
        // two groups at the same time.
        waitUntil(() -> findText(list, "Choir") != null && findText(list, "Chess club") != null);
    }
}
