/*
 * Walks a full friend request between two accounts. Alice searches by key from AddFriendActivity,
 * finds Bob in SearchFriendResultActivity and invites him from ContactInfoActivity. Then Bob
 * agrees on Alice's ContactInfoActivity, and Alice opens Bob from the contacts list and starts a
 * SingleChatActivity. Each login call switches the account that the following screens and
 * YueyunClient friend-service checks act for, so the steps must run in this order. After each
 * switch the friend state is awaited before a screen is built.
 */
package com.dravivan.im.contact;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.singlechat.SingleChatActivity;
import com.dravivan.im.contact.addfriend.AddFriendActivity;
import com.dravivan.im.contact.contactinfo.ContactInfoActivity;
import com.dravivan.im.contact.search.SearchFriendResultActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.dravivan.TestSupport.login;
import static com.dravivan.TestSupport.newAccount;
import static com.dravivan.TestSupport.waitUntil;
import static com.dravivan.im.ImScreens.findText;
import static com.dravivan.im.ImScreens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: add a friend by phone from the contacts tab (an empty key and an unknown phone find no one),
 * the other accepts on the contact's page, then the contact opens from the contacts list and
 * starts a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {

    @Test
    public void friendAddedByPhoneAcceptsAndChatStartsFromTheContact() {
        LxServer.Account alice = newAccount("Alice");
        LxServer.Account bob = newAccount("Bob");
        login(alice);

        ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        contacts.findViewById(R.id.contact_id_add_friend).performClick();
        AddFriendActivity add = next(AddFriendActivity.class);
        EditText key = (EditText) add.findViewById(R.id.edit_search);

        // The key field is still empty here. The search must be refused with the search_key_error
        // toast and must start no screen.
        add.findViewById(R.id.tv_search).performClick();
        assertEquals(add.getString(R.string.search_key_error), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity takes the next started intent off the application's queue, so
        // null means the empty search opened nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // This phone number belongs to no account created in the test. The result screen still
        // opens, shows the search_person_empty_tip toast and keeps its list empty.
        key.setText("13700000001");
        add.findViewById(R.id.tv_search).performClick();
        SearchFriendResultActivity none = next(SearchFriendResultActivity.class);
        String empty = none.getString(R.string.search_person_empty_tip);
        waitUntil(() -> empty.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) none.findViewById(R.id.msg_list_view)).getCount());

        // Bob's loginId does match, so the same result screen now fills with exactly one row.
        key.setText(bob.loginId);
        add.findViewById(R.id.tv_search).performClick();
        SearchFriendResultActivity found = next(SearchFriendResultActivity.class);
        ListView results = (ListView) found.findViewById(R.id.msg_list_view);
        waitUntil(() -> results.getCount() == 1);
        shadowOf(results).performItemClick(0);
        ContactInfoActivity stranger = next(ContactInfoActivity.class);
        // For someone who is not yet a friend, the page shows btn_add_friend. Later steps check
        // btn_agree_friend on Bob's side and btn_chat once they are friends.
        View invite = stranger.findViewById(R.id.btn_add_friend);
        assertEquals(true, invite.isShown());
        invite.performClick();
        String sent = stranger.getString(R.string.add_friend_success);
        waitUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast()));

        // Bob gets the invite and agrees on Alice's page.
        login(bob);
        // haveUnAgree on Alice's id must hold in Bob's session before her page is built, because
        // the agree button asserted below is expected only on the page of a pending inviter.
        waitUntil(() -> YueyunClient.getFriendService().haveUnAgree(alice.iid));
        // The page is started directly, with Alice's id in the USER_ID extra, instead of being
        // reached through a list.
        ContactInfoActivity inviter = Robolectric.buildActivity(ContactInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactInfoActivity.class)
                        .putExtra(ContactInfoActivity.USER_ID, alice.iid)).setup().get();
        View agree = inviter.findViewById(R.id.btn_agree_friend);
        assertEquals(true, agree.isShown());
        agree.performClick();
        waitUntil(() -> YueyunClient.getFriendService().isFriend(alice.iid));

        // Alice finds Bob in her contacts, opens him and starts a chat.
        login(alice);
        // Alice's session must also see the friendship before her contacts list is built, so that
        // Bob can be among its rows.
        waitUntil(() -> YueyunClient.getFriendService().isFriend(bob.iid));
        ContactsListActivity list = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        ListView friends = (ListView) list.findViewById(android.R.id.list);
        waitUntil(() -> findText(friends, "Bob") != null);
        // The list carries header rows, so the first data row sits at position
        // getHeaderViewsCount(). With one header, for example, position 1 is clicked. Bob is
        // Alice's only friend here, so that row is his.
        shadowOf(friends).performItemClick(friends.getHeaderViewsCount());
        ContactInfoActivity friend = next(ContactInfoActivity.class);
        View chat = friend.findViewById(R.id.btn_chat);
        assertEquals(true, chat.isShown());
        chat.performClick();
        SingleChatActivity opened = next(SingleChatActivity.class);
        // The chat title must be Bob's name, which shows that the contact was handed on through
        // the chat button.
        assertEquals("Bob", ((TextView) opened.findViewById(R.id.tv_name)).getText().toString());
    }
}
