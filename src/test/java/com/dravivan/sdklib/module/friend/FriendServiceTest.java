/*
 * Tests the friend service between two accounts, switching the logged-in side with login and
 * waiting with waitUntil for what reaches the other side. The main test walks through search,
 * invite, acceptance, remarks, signature and deletion. The others cover a full friend sync, an
 * unknown user and an unsent invite, a batch info request, and a failed head picture upload.
 * Requests answer through callbacks, read here as UIData or, through code(), as a bare error code.
 */
package com.dravivan.sdklib.module.friend;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.common.constant.ErrorCode;
import com.dravivan.sdklib.yueyunsdk.friend.IFriendService;
import com.dravivan.sdklib.yueyunsdk.friend.entities.FriendInvite;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.lx.server.LxServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.dravivan.sdklib.module.friend.SocialTestSupport.account;
import static com.dravivan.sdklib.module.friend.SocialTestSupport.call;
import static com.dravivan.sdklib.module.friend.SocialTestSupport.code;
import static com.dravivan.sdklib.module.friend.SocialTestSupport.login;
import static com.dravivan.sdklib.module.friend.SocialTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: contacts between two accounts through YueyunClient.getFriendService(). */
@RunWith(RobolectricTestRunner.class)
public class FriendServiceTest {
    /**
     * Created in setUp; most tests replace them with a pair of their own.
     */
    private LxServer.Account alice;
    private LxServer.Account bob;

    @Before
    public void setUp() {
        SocialTestSupport.start();
        alice = account("13900000201", "Alice");
        bob = account("13900000202", "Bob");
    }

    private static IFriendService friends() {
        return YueyunClient.getFriendService();
    }

    @Test
    public void inviteAcceptInfoRemarkDelete() {
        login(alice);
        // Searching by the string the second account was created with returns exactly that user,
        // with its name.
        UIData found = SocialTestSupport.<UIData>call(cb -> friends().reqSearchFriend("13900000202", cb));
        assertEquals(0, found.getErrorCode());
        List<UserEntity> users = found.getData();
        assertEquals(1, users.size());
        assertEquals(bob.iid, users.get(0).getUserId());
        assertEquals("Bob", users.get(0).getUserName());
        assertEquals(0, code(cb -> friends().reqAddFriend(bob.iid, "hi", cb)));

        // Bob finds the invite in his table once logged in, and accepts it.
        login(bob);
        // The invite arrives asynchronously after login, so it is polled for.
        waitUntil(() -> friends().haveUnAgree(alice.iid));
        List<FriendInvite> invites = new ArrayList<>();
        friends().queryInvites(invites);
        assertEquals(alice.iid, invites.get(0).getUserId());
        assertEquals("Alice", invites.get(0).getUserName());
        // a refusal is not sent (no screen refuses): the invite stays open
        friends().reqReplyFriendInvite(false, alice.iid, "", "", null);
        assertTrue(friends().haveUnAgree(alice.iid));
        // Accepting makes them friends locally at once and clears the open invite.
        assertEquals(0, code(cb -> friends().reqReplyFriendInvite(true, alice.iid, "", "", cb)));
        assertTrue(friends().isFriend(alice.iid));
        assertFalse(friends().haveUnAgree(alice.iid));
        // The nickname is stored later, so it is awaited.
        waitUntil(() -> "Alice".equals(friends().getUserNickDB(alice.iid)));
        assertEquals(0, code(cb -> friends().reqAddOrgChangeFriendRemarks(alice.iid, "Ally", cb)));

        // Alice hears of the new friend and changes her signature; Bob reads her extra info.
        login(alice);
        // alice's side learns of the friendship only after she logs in, hence the wait.
        waitUntil(() -> friends().isFriend(bob.iid));
        assertEquals(0, code(cb -> friends().reqModifySignature("Chess on Fridays", cb)));
        login(bob);
        assertEquals(0, code(cb -> friends().reqUserExtraInfo(alice.iid, cb)));
        // After the extra-info request the stored detail already holds the new signature; null
        // passes no callback.
        assertEquals("Chess on Fridays", friends().queryUserDetailAutoReq(alice.iid, null).getSignature());

        // Bob deletes Alice; she loses him on her next login.
        assertEquals(0, code(cb -> friends().reqDelFriend(alice.iid, cb)));
        // The deleter loses the friend locally at once, while the other side catches up only on
        // her next login.
        assertFalse(friends().isFriend(alice.iid));
        login(alice);
        waitUntil(() -> !friends().isFriend(bob.iid));
    }

    @Test
    public void fullSyncReplacesTheFriendTable() {
        // A fresh pair of accounts replaces the one made in setUp.
        alice = account("13900000203", "Carol");
        bob = account("13900000204", "Dave");
        login(alice);
        assertEquals(0, code(cb -> friends().reqAddFriend(bob.iid, "", cb)));
        login(bob);
        waitUntil(() -> friends().haveUnAgree(alice.iid));
        assertEquals(0, code(cb -> friends().reqReplyFriendInvite(true, alice.iid, "", "", cb)));

        // A new device of Alice's: her friend list comes whole from the server.
        login(alice);
        // After this request the table must hold exactly the one friend, with the nickname filled
        // in later.
        friends().reqFriendPost(0);
        waitUntil(() -> friends().isFriend(bob.iid));
        List<UserEntity> all = friends().queryAllFriendsFromDb();
        assertEquals(1, all.size());
        assertEquals(bob.iid, all.get(0).getUserId());
        waitUntil(() -> "Dave".equals(friends().getUserNickDB(bob.iid)));
    }

    @Test
    public void unknownUserAndUnsentInvite() {
        alice = account("13900000205", "Eve");
        bob = account("13900000206", "Frank");
        login(alice);
        // This lookup must fail with a nonzero error code.
        UIData none = SocialTestSupport.<UIData>call(cb -> friends().reqUserBasicInfo(999998, cb));
        assertNotEquals(0, none.getErrorCode());
        // an invite nobody sent cannot be accepted
        assertNotEquals(0, code(cb -> friends().reqReplyFriendInvite(true, bob.iid, "", "", cb)));
        assertFalse(friends().isFriend(bob.iid));
        UIData empty = SocialTestSupport.<UIData>call(cb -> friends().reqSearchFriend("nobody-here", cb));
        // A search with no match answers with an empty list rather than null.
        assertTrue(((List<?>) empty.getData()).isEmpty());
    }

    @Test
    public void userInfoBatchAnswersForAUserNotHeldInMemory() {
        alice = account("13900000207", "Gina");
        bob = account("13900000208", "Hal");
        login(alice);
        // Asked for a user this session has not loaded, the batch still returns exactly that user.
        UIData info = SocialTestSupport.<UIData>call(cb -> friends().getUserInfoBatch(Collections.singletonList(bob.iid), cb));
        assertEquals(0, info.getErrorCode());
        List<UserEntity> users = info.getData();
        assertEquals(1, users.size());
        assertEquals(bob.iid, users.get(0).getUserId());
    }

    /** A new head picture sent with the network gone: the upload fails and the caller hears of it. */
    @Test
    public void headPortraitUploadFailingAnswersTheCaller() throws IOException {
        alice = account("13900000209", "Ida");
        login(alice);
        // nanoTime keeps the file name unique between runs.
        String name = "head" + System.nanoTime() + ".jpg";
        // The file only needs to exist; its bytes are not an image.
        try (FileOutputStream out = new FileOutputStream(YFileHelper.newFileByName(name))) {
            out.write("picture".getBytes());
        }
        // With no active network the upload cannot go through, and the callback must carry
        // UPLOAD_FILE_ERROR.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals(ErrorCode.UPLOAD_FILE_ERROR, code(cb -> friends().reqModifyHeadPortrait(name, cb)));
    }
}
