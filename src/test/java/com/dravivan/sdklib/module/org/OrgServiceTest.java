/*
 * Tests creating, searching, editing, subscribing to, joining and deleting organisations through
 * the org service, switching between owner and member with login. The static create helper is
 * shared with the other org tests. It creates the organisation, reads the stored list straight
 * after the callback and returns the new organisation's id. The other helpers poll the
 * notifications for an application or invitation, and read the first page of members.
 */
package com.dravivan.sdklib.module.org;

import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.IOrgService;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.lx.server.LxServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.dravivan.sdklib.module.org.SdkTestSupport.account;
import static com.dravivan.sdklib.module.org.SdkTestSupport.call;
import static com.dravivan.sdklib.module.org.SdkTestSupport.login;
import static com.dravivan.sdklib.module.org.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: organisations through YueyunClient.getOrgService() against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrgServiceTest {
    private LxServer.Account owner;
    private LxServer.Account member;

    @Before
    public void setUp() {
        SdkTestSupport.start();
        owner = account("13800000101", "Owner");
        member = account("13800000102", "Member");
    }

    private static IOrgService org() {
        return YueyunClient.getOrgService();
    }

    /** Creates an organisation as the logged-in user and returns its id. */
    public static String create(String name, String subject) {
        // Every organisation is created with the same logo value, logo1.
        UIData done = call(cb -> org().reqCreateOrganize(name, subject, "logo1", cb));
        assertEquals(0, done.getErrorCode());
        // Read right after the callback, so the new organisation must be stored by then; the first
        // match by name wins, so tests use different names.
        List<OrgEntity> mine = org().getALLValidateOrgs();
        for (OrgEntity e : mine) {
            if (name.equals(e.getOrgName())) {
                return e.getOrgId();
            }
        }
        // Fails the calling test when no stored organisation has the name.
        throw new AssertionError("created organisation not stored: " + name);
    }

    @Test
    public void createSearchEditSubscribe() {
        login(owner);
        String orgId = create("Chess Club", "We play on Fridays");
        // The creator counts as subscribed as soon as create returns.
        assertTrue(org().isSubed(orgId));
        assertEquals("Chess Club", org().queryOrgName(orgId));

        // Searches by part of the name from page 0, and hit is set if any result has the id.
        UIData found = call(cb -> org().reqSearchOrgByName("Chess", 0, cb));
        boolean hit = false;
        for (OrgEntity e : found.<List<OrgEntity>>getData()) {
            hit |= orgId.equals(e.getOrgId());
        }
        assertTrue(hit);

        assertEquals(0, call(cb -> org().reqUpdateOrgSubject(orgId, "We play on Sundays", cb)).getErrorCode());
        // The null check turns a missing detail into an assertion failure on the subject instead
        // of a NullPointerException.
        OrgEntity edited = org().getOrgDetailAutoReq(orgId);
        assertEquals("We play on Sundays", edited == null ? null : edited.getSubject());

        login(member);
        assertEquals(0, call(cb -> org().reqSubOrganize(orgId, cb)).getErrorCode());
        assertTrue(org().isSubed(orgId));
        // Subscribing alone does not make the member a member.
        assertFalse(org().isMember(orgId));
        // Release with 1 ends the subscription, as the next check shows.
        assertEquals(0, call(cb -> org().reqReleaseRelationship(orgId, 1, cb)).getErrorCode());
        assertFalse(org().isSubed(orgId));

        // Only members may edit the introduction.
        assertNotEquals(0, call(cb -> org().reqUpdateOrgSubject(orgId, "taken over", cb)).getErrorCode());
    }

    @Test
    public void applicationAndInvitationMakeMembers() {
        login(owner);
        String orgId = create("Book Circle", "Reading together");

        login(member);
        // The member applies, giving the organisation's name and 1 as the last argument.
        assertEquals(0, call(cb -> org().reqApplyJoinOrganize(orgId, "Book Circle", 1, cb)).getErrorCode());

        login(owner);
        // Waits for a type 11 notification for this organisation; its user id must be the
        // applicant.
        NotifyEntry application = waitForNotify(orgId, 11);
        assertEquals(member.iid, application.getUserId());
        // Replies by the notification's id; afterwards the member's id must be in the member list.
        assertEquals(0, call(cb -> org().reqReplyUserApplication(application.getId(), orgId, member.iid, 2, 1, cb))
                .getErrorCode());
        assertTrue(memberIds(orgId).contains(member.iid));

        login(member);
        waitUntil(() -> org().isMember(orgId));
        // Release with 3 ends the membership.
        assertEquals(0, call(cb -> org().reqReleaseRelationship(orgId, 3, cb)).getErrorCode());
        assertFalse(org().isMember(orgId));

        login(owner);
        assertEquals(0, call(cb -> org().reqInviteUser(orgId, "Book Circle", "logo1", member.iid, cb)).getErrorCode());

        login(member);
        // The invitation arrives as type 20, with the owner as its user.
        NotifyEntry invitation = waitForNotify(orgId, 20);
        assertEquals(owner.iid, invitation.getUserId());
        // Accepting it makes the member both a member and a subscriber.
        assertEquals(0, call(cb -> org().reqAnsInviteOrganize(invitation.getId(), orgId, owner.iid, 2, 3, cb))
                .getErrorCode());
        assertTrue(org().isMember(orgId));
        assertTrue(org().isSubed(orgId));
    }

    @Test
    public void disbandedOrganisationIsDroppedLocally() {
        login(owner);
        String orgId = create("Short Lived", "soon gone");
        assertEquals(0, call(cb -> org().reqDelOrg(orgId, "soon gone", "Short Lived", cb)).getErrorCode());
        assertFalse(org().isSubed(orgId));
        assertFalse(org().isMember(orgId));
        // After deletion a new subscribe fails with 21, the same code the content test expects.
        assertEquals(21, call(cb -> org().reqSubOrganize(orgId, cb)).getErrorCode());
    }

    /**
     * Polls every notification and keeps the first NotifyEntry for this organisation with the
     * given type; the one-slot array lets the lambda hand back what it found, and other
     * INotifyEntry types are skipped.
     */
    private static NotifyEntry waitForNotify(String orgId, int type) {
        NotifyEntry[] found = new NotifyEntry[1];
        waitUntil(() -> {
            List<INotifyEntry> all = new ArrayList<>();
            org().queryNotifysAll(all);
            for (INotifyEntry e : all) {
                if (e instanceof NotifyEntry && orgId.equals(((NotifyEntry) e).getOrgId())
                        && ((NotifyEntry) e).getType() == type) {
                    found[0] = (NotifyEntry) e;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static List<Integer> memberIds(String orgId) {
        // Reads only the first page (0) of members.
        UIData page = call(cb -> org().queryOrgainzeMembersByPage(orgId, 0, cb));
        List<Integer> ids = new ArrayList<>();
        for (OrgMemberEntry m : page.<List<OrgMemberEntry>>getData()) {
            ids.add(m.getUserId());
        }
        return ids;
    }
}
