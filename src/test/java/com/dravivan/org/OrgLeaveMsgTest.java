/*
 * Follows a leave message from a visitor to the creator and back. The visitor sends a message to
 * the organisation's owner through the org service. The owner opens it from the organisation's
 * detail screen and replies through the reply form. The visitor's session then checks that the
 * message carries that reply. Each loginNew or login call switches whose data the later service
 * calls and screens use, so the order of the steps matters.
 */
package com.dravivan.org;

import android.app.Activity;
import android.widget.EditText;

import com.dravivan.org.mvp.orgdetail.OrgDetailActivity;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OrgLeaveMsgTest {

    /** The creator finds a visitor's leave message under the organisation, opens it and replies. */
    @Test
    public void creatorRepliesToALeaveMessage() {
        // The owner's account is kept so that its iid can address the message and the session can
        // switch back to it.
        LxServer.Account owner = OrgScreens.loginNew("Desk");
        String orgId = OrgScreens.createOrg("Help Desk", "Ask us");
        LxServer.Account visitor = OrgScreens.loginNew("Visitor");
        // The message goes out with an empty list of attachments. Error code 0 means it was
        // accepted.
        assertEquals(0, OrgScreens.<UIData>call(cb -> YueyunClient.getOrgService().reqSendLeaveMsg(orgId, owner.iid,
                "Where do we meet?", Collections.<String>emptyList(), cb)).getErrorCode());

        OrgScreens.login(owner);
        OrgDetailActivity.actionLuanch(RuntimeEnvironment.getApplication(), orgId);
        Activity detail = OrgScreens.next(RuntimeEnvironment.getApplication());
        detail.findViewById(R.id.org_leave_msg).performClick();
        Activity messages = OrgScreens.next(detail);
        OrgScreens.waitForText(messages, "Where do we meet?");
        // findViewById returns the first ll_content in the view tree. With only one message
        // listed, that is the visitor's message.
        messages.findViewById(R.id.ll_content).performClick();
        Activity message = OrgScreens.next(messages);
        OrgScreens.waitForText(message, "Where do we meet?");
        message.findViewById(R.id.tv_reply).performClick();
        Activity reply = OrgScreens.next(message);
        ((EditText) reply.findViewById(R.id.et_advisory_content)).setText("At the library");
        // The right-hand action sends the reply. Nothing is awaited here, because the reply is
        // checked from the visitor's session.
        reply.findViewById(R.id.right_txt_event_layout).performClick();

        OrgScreens.login(visitor);
        // The id comes from the first of the visitor's published messages, the only one sent in
        // this test.
        String msgId = OrgScreens.<LeaveMsgListCallback>call(cb -> YueyunClient.getOrgService().getMyPubLeaveMsgsUp(cb))
                .getContents().get(0).getMsgId();
        OrgScreens.waitUntil(() -> {
            // queryLeaveMsg may give null or a message without a reply yet, so both are checked
            // before the reply title is compared with the typed text.
            OrgLeaveMsgEntity msg = YueyunClient.getOrgService().queryLeaveMsg(msgId);
            return msg != null && msg.getReplyBean() != null && "At the library".equals(msg.getReplyBean().getMsgTitle());
        });
    }
}
