/*
 * Drives a profile change from one user to a friend through the push path. First alice invites
 * bob, and bob waits for the pending invite and accepts it. That acceptance puts alice's nick into
 * bob's tables. Then alice renames herself, and the test switches back to bob and waits for the
 * new nick in his friend database. login switches the single SDK session between accounts, so each
 * step must run as the right user, and waitUntil polls because the server's pushes arrive
 * asynchronously.
 */
package com.dravivan.sdklib.module.push;

import com.dravivan.sdklib.component.cache.MemoryCacheManager;
import com.dravivan.sdklib.module.friend.SocialTestSupport;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.lx.server.LxServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dravivan.sdklib.module.friend.SocialTestSupport.account;
import static com.dravivan.sdklib.module.friend.SocialTestSupport.code;
import static com.dravivan.sdklib.module.friend.SocialTestSupport.login;
import static com.dravivan.sdklib.module.friend.SocialTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/**
 * Job 4: a user's profile change reaches a friend as a push record (mid 100, handled by the push
 * module), which updates the friend's tables.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private LxServer.Account alice;
    private LxServer.Account bob;

    @Before
    public void setUp() {
        SocialTestSupport.start();
        alice = account("13900000501", "Alice");
        bob = account("13900000502", "Bob");
    }

    @Test
    public void nickChangeReachesAFriend() {
        login(alice);
        assertEquals(0, code(cb -> YueyunClient.getFriendService().reqAddFriend(bob.iid, "", cb)));
        login(bob);
        // The reply only makes sense once the invite has reached bob, so the test waits for it
        // before accepting.
        waitUntil(() -> YueyunClient.getFriendService().haveUnAgree(alice.iid));
        assertEquals(0, code(cb -> YueyunClient.getFriendService().reqReplyFriendInvite(true, alice.iid, "", "", cb)));
        // Confirms the friendship landed in bob's tables before the rename, so the later wait can
        // only pass through the push.
        waitUntil(() -> "Alice".equals(YueyunClient.getFriendService().getUserNickDB(alice.iid)));

        login(alice);
        // the SDK renames the cached self entry, which the module sync fills after login
        waitUntil(() -> MemoryCacheManager.getUserInfoCache(alice.iid) != null);
        assertEquals(0, code(cb -> YueyunClient.getFriendService().reqModifyNick("Alice W.", cb)));

        // Bob's database changes only when the push arrives, so the nick is polled rather than
        // read once.
        login(bob);
        waitUntil(() -> "Alice W.".equals(YueyunClient.getFriendService().getUserNickDB(alice.iid)));
    }
}
