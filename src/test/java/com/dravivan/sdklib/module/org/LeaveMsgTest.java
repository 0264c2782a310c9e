/*
 * Tests leave messages that a visitor sends to an organisation, and the owner's reply, switching
 * users with login. The owner first creates the organisation through OrgServiceTest.create, and
 * then the visitor posts. Each side then checks its own lists, loaded through SdkTestSupport.load,
 * together with the stored message returned by queryLeaveMsg. The helper only accepts a
 * successful, non-empty list answer and returns its first entry.
 */
package com.dravivan.sdklib.module.org;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.IOrgService;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.lx.server.LxServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static com.dravivan.sdklib.module.org.SdkTestSupport.account;
import static com.dravivan.sdklib.module.org.SdkTestSupport.call;
import static com.dravivan.sdklib.module.org.SdkTestSupport.load;
import static com.dravivan.sdklib.module.org.SdkTestSupport.login;
import static com.dravivan.sdklib.module.org.SdkTestSupport.picture;
import static com.dravivan.sdklib.module.org.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 3: leave messages to an organisation and their replies, through YueyunClient.getOrgService(). */
@RunWith(RobolectricTestRunner.class)
public class LeaveMsgTest {
    private LxServer.Account owner;
    private LxServer.Account visitor;

    @Before
    public void setUp() {
        SdkTestSupport.start();
        owner = account("13800000401", "Keeper");
        visitor = account("13800000402", "Visitor");
    }

    private static IOrgService org() {
        return YueyunClient.getOrgService();
    }

    @Test
    public void postWithAttachmentReplyAndLists() {
        login(owner);
        String orgId = OrgServiceTest.create("Help Desk", "Ask us");

        login(visitor);
        // picture writes an image file and returns its FileParam; only the name is posted as the
        // attachment, and nanoTime keeps it unique.
        String photo = picture("leave" + System.nanoTime() + ".jpg").getFileName();
        assertEquals(0, call(cb -> org().reqSendLeaveMsg(orgId, 0, "Where do we meet?",
                Collections.singletonList(photo), cb)).getErrorCode());
        // The visitor's own sent list supplies the message id that both sides use from here on.
        OrgLeaveMsgEntity sent = only(load(cb -> org().getMyPubLeaveMsgsUp(cb)));
        assertEquals("Where do we meet?", sent.getSendBean().getMsgTitle());
        assertEquals(orgId, sent.getOrgId());

        login(owner);
        // The owner's copy arrives after login, so it is polled before the lists are read.
        waitUntil(() -> org().queryLeaveMsg(sent.getMsgId()) != null);
        OrgLeaveMsgEntity received = only(load(cb -> org().getMyReceivedLeaveMsgsUp(cb)));
        assertEquals(sent.getMsgId(), received.getMsgId());
        assertEquals(visitor.iid, received.getPubUserId());
        assertEquals(1, received.getSendBean().getAttachs().size());
        // The pushed list holds the same message as well.
        OrgLeaveMsgEntity notified = only(load(cb -> org().getPushLeaveMsgUp(cb)));
        assertEquals(sent.getMsgId(), notified.getMsgId());

        // The reply is sent without attachments (null).
        assertEquals(0, call(cb -> org().reqReplayLeaveMsg(sent.getMsgId(), "At the library", null, cb))
                .getErrorCode());

        login(visitor);
        // The visitor sees the reply only once it is stored with the leave message, hence the poll
        // on the reply's title.
        waitUntil(() -> {
            OrgLeaveMsgEntity msg = org().queryLeaveMsg(sent.getMsgId());
            return msg != null && msg.getReplyBean() != null
                    && "At the library".equals(msg.getReplyBean().getMsgTitle());
        });
    }

    @Test
    public void onlyTheAddresseeMayReply() {
        login(owner);
        String orgId = OrgServiceTest.create("Front Office", "Questions");
        login(visitor);
        // A null attachment list makes this a text-only post.
        assertEquals(0, call(cb -> org().reqSendLeaveMsg(orgId, 0, "Open on Monday?", null, cb)).getErrorCode());
        OrgLeaveMsgEntity sent = only(load(cb -> org().getMyPubLeaveMsgsUp(cb)));
        // The visitor is not the addressee, so the reply must come back with a non-zero code.
        assertNotEquals(0, call(cb -> org().reqReplayLeaveMsg(sent.getMsgId(), "Answering myself", null, cb))
                .getErrorCode());
    }

    @Test
    public void postWithOnlyAnAttachment() {
        login(owner);
        String orgId = OrgServiceTest.create("Photo Desk", "Show us");
        login(visitor);
        String photo = picture("only" + System.nanoTime() + ".jpg").getFileName();
        // Null text with one attachment must still be accepted.
        assertEquals(0, call(cb -> org().reqSendLeaveMsg(orgId, 0, null, Collections.singletonList(photo), cb))
                .getErrorCode());
        assertEquals(orgId, only(load(cb -> org().getMyPubLeaveMsgsUp(cb))).getOrgId());
    }

    /** The newest message of a list answer. */
    private static OrgLeaveMsgEntity only(LeaveMsgListCallback list) {
        // The error code is checked first, so a failed answer fails here and not on missing
        // contents.
        assertEquals(0, list.getErrorCode());
        List<OrgLeaveMsgEntity> contents = list.getContents();
        assertNotNull(contents);
        assertTrue(!contents.isEmpty());
        // Index 0 is taken as the newest entry, which is the one each test reads.
        return contents.get(0);
    }
}
