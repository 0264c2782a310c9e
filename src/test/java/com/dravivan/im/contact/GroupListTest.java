package com.dravivan.im.contact;

import android.view.View;

import com.dravivan.app.main.MainActivity;
import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.session.GroupListActivity;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dravivan.TestSupport.login;
import static com.dravivan.TestSupport.newAccount;
import static com.dravivan.TestSupport.waitUntil;
import static com.dravivan.im.ImScreens.findText;
import static com.dravivan.im.ImScreens.newGroup;
import static com.dravivan.im.ImScreens.next;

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

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.dravivan.app.R.id.tab_contact).performClick();
        main.findViewById(R.id.contact_id_group_chat).performClick();
        View list = next(GroupListActivity.class).findViewById(R.id.msg_list_view);
        waitUntil(() -> findText(list, "Choir") != null && findText(list, "Chess club") != null);
    }
}
