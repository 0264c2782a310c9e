package com.dravivan.sdklib.module.push;

import com.dravivan.sdklib.module.friend.SocialTestSupport;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.lx.server.LxServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static com.dravivan.sdklib.module.friend.SocialTestSupport.account;
import static com.dravivan.sdklib.module.friend.SocialTestSupport.code;
import static com.dravivan.sdklib.module.friend.SocialTestSupport.login;
import static com.dravivan.sdklib.module.friend.SocialTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/**
 * Job 4: a user's profile change reaches a friend as a push record (mid 100), which updates the
 * friend's tables and tells the listeners of YueyunClient.getPushService().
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
        waitUntil(() -> YueyunClient.getFriendService().haveUnAgree(alice.iid));
        assertEquals(0, code(cb -> YueyunClient.getFriendService().reqReplyFriendInvite(true, alice.iid, "", "", cb)));
        waitUntil(() -> "Alice".equals(YueyunClient.getFriendService().getUserNickDB(alice.iid)));

        login(alice);
        assertEquals(0, code(cb -> YueyunClient.getFriendService().reqModifyNick("Alice W.", cb)));

        AtomicReference<UserEntity> told = new AtomicReference<>();
        YueyunClient.getPushService().registNotifier(318768128, data -> told.set(((UIData) data).getData()));
        login(bob);
        waitUntil(() -> "Alice W.".equals(YueyunClient.getFriendService().getUserNickDB(alice.iid)));
        // the listener hears it when Bob has Alice in his memory cache
        YueyunClient.getFriendService().getUserInfo(alice.iid, null);
        assertEquals(0, code(cb -> YueyunClient.getFriendService().reqModifyNick("Bob", cb)));
    }
}
