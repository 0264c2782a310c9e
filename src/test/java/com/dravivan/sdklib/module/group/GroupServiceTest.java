/*
 * Runs group management and group chat across three accounts. The sponsor creates or changes a
 * group, and other members then log in to check that the change reached them. memberCount
 * refreshes the member list from the server before counting the local table, so counts follow the
 * server. sendGroupText returns only once the message is stored with status 1. setUp starts the
 * SDK and creates three accounts, and the later tests replace them with fresh numbers.
 */
package com.dravivan.sdklib.module.group;

import com.dravivan.sdklib.module.friend.SocialTestSupport;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.IGroupService;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.lx.server.LxServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dravivan.sdklib.module.friend.SocialTestSupport.account;
import static com.dravivan.sdklib.module.friend.SocialTestSupport.code;
import static com.dravivan.sdklib.module.friend.SocialTestSupport.login;
import static com.dravivan.sdklib.module.friend.SocialTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 3: groups between three accounts through YueyunClient.getGroupService() and group chat:
 * create, invite, kick, quit, disband, rename, and the status broadcasts that tell the members.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupServiceTest {
    private LxServer.Account alice;
    private LxServer.Account bob;
    private LxServer.Account carol;

    @Before
    public void setUp() {
        SocialTestSupport.start();
        alice = account("13900000401", "Alice");
        bob = account("13900000402", "Bob");
        carol = account("13900000403", "Carol");
    }

    private static IGroupService groups() {
        return YueyunClient.getGroupService();
    }

    /**
     * Refreshes members from the server, then counts the local member table. A failed refresh
     * fails the test instead of counting stale rows.
     */
    private static int memberCount(String groupId) {
        UIData members = SocialTestSupport.<UIData>call(cb -> groups().refreshGetGroupMembers(groupId, cb));
        assertEquals(0, members.getErrorCode());
        List<GroupUserEntity> list = new ArrayList<>();
        groups().queryAllMembers(list, groupId);
        return list.size();
    }

    @Test
    public void createChatKickReadListQuit() {
        login(alice);
        // alice is passed both as sponsor and caller, and the two invited ids are added. The
        // sponsor counts as a member, which is why three are expected.
        UIData created = SocialTestSupport.<UIData>call(cb ->
                groups().reqCreateGroup(alice.iid, "", "Team", Arrays.asList(bob.iid, carol.iid), 0, cb));
        assertEquals(0, created.getErrorCode());
        String groupId = ((GroupEntity) created.getData()).getGroupId();
        assertEquals("Team", groups().queryGroup(groupId).getGroupName());
        assertEquals(alice.iid, groups().queryGroupSponsorId(groupId));
        assertEquals(3, memberCount(groupId));

        ImMessage hello = sendGroupText("hello team", groupId);
        // with receipts every other member starts on the unread list
        waitUntil(() -> YueyunClient.getImService().queryUnreadMembers(hello.getMessageId()).size() == 2);

        // After carol is kicked, the refreshed count drops from three to two.
        assertEquals(0, code(cb -> groups().reqKickGroupMember(groupId, carol.iid, cb)));
        assertEquals(2, memberCount(groupId));

        // Bob was invited: he gets the group and its message, reads it and leaves.
        login(bob);
        waitUntil(() -> groups().queryGroup(groupId) != null);
        // Chat type 2 is used for group chat in every chat call here. One unread message is
        // expected: alice's hello.
        waitUntil(() -> YueyunClient.getImService().queryUnreadMessageCountByChatId(groupId, 2) == 1);
        List<ImMessage> got = new ArrayList<>();
        YueyunClient.getImService().queryMessageByChatId(groupId, got, 0, 2);
        assertEquals("hello team", got.get(0).getMsgContent());
        assertEquals(alice.iid, got.get(0).getSenderId());
        // The group id goes as an int, and the message timestamp marks how far bob has read.
        assertEquals(0, code(cb -> YueyunClient.getImService().reqInformReadGroupMessage(Integer.parseInt(groupId),
                got.get(0).getTimestamp(), 0, cb)));
        assertEquals(0, code(cb -> groups().reqExitGroup(groupId, cb)));
        // Exiting removes the group from bob's store at once.
        assertNull(groups().queryGroup(groupId));

        // Alice hears that Bob read it: he leaves the unread list.
        login(alice);
        // The unread list holds member ids as strings, so bob's id is converted before the check.
        waitUntil(() -> !YueyunClient.getImService().queryUnreadMembers(hello.getMessageId()).contains(String.valueOf(bob.iid)));
    }

    @Test
    public void onlyTheSponsorKicksAndStrangersCannotAsk() {
        alice = account("13900000404", "Dave");
        bob = account("13900000405", "Erin");
        carol = account("13900000406", "Frank");
        login(alice);
        UIData created = SocialTestSupport.<UIData>call(cb ->
                groups().reqCreateGroup(alice.iid, "", "Club", Arrays.asList(bob.iid), 0, cb));
        String groupId = ((GroupEntity) created.getData()).getGroupId();
        login(bob);
        waitUntil(() -> groups().queryGroup(groupId) != null);
        // bob is a member but not the sponsor, so kicking is refused.
        assertNotEquals(0, code(cb -> groups().reqKickGroupMember(groupId, alice.iid, cb)));
        login(carol);
        // carol was never invited, so the info request is refused and she stores no group.
        assertNotEquals(0, code(cb -> groups().reqGetGroupInfo(groupId, cb)));
        assertTrue(groups().queryAllGroupFromDb().isEmpty());
    }

    @Test
    public void renameAndNewNickReachTheOtherMember() {
        alice = account("13900000407", "Gail");
        bob = account("13900000408", "Hugo");
        login(alice);
        UIData created = SocialTestSupport.<UIData>call(cb ->
                groups().reqCreateGroup(alice.iid, "", "Book club", Arrays.asList(bob.iid), 0, cb));
        String groupId = ((GroupEntity) created.getData()).getGroupId();
        login(bob);
        waitUntil(() -> groups().queryGroup(groupId) != null);
        assertEquals("Book club", groups().queryGroup(groupId).getGroupName());

        login(alice);
        // The rename takes the group id as an int and updates both the single-group query and the
        // full list at once.
        assertEquals(0, code(cb -> groups().reqModifyGroupInfo(Integer.parseInt(groupId), "Reading club", cb)));
        assertEquals("Reading club", groups().queryGroup(groupId).getGroupName());
        assertEquals("Reading club", groups().queryAllGroupFromDb().get(0).getGroupName());
        // A nick change goes through the friend service. The following count checks that group
        // requests still answer after it.
        assertEquals(0, code(cb -> YueyunClient.getFriendService().reqModifyNick("Gail R.", cb)));
        // the group module's thread still answers
        assertEquals(2, memberCount(groupId));

        // Bob hears of the change (status 6) and reads the group again; its members carry the new nick.
        login(bob);
        waitUntil(() -> "Reading club".equals(groups().queryGroup(groupId).getGroupName()));
        assertEquals(2, memberCount(groupId));
        // The member entry fetched by the refresh carries alice's new nick.
        assertEquals("Gail R.", groups().getMemberUserName(groupId, alice.iid));
    }

    @Test
    public void invitedMemberEntersAndDisbandReachesTheOthers() {
        alice = account("13900000409", "Ivan");
        bob = account("13900000410", "Jane");
        carol = account("13900000411", "Kurt");
        login(alice);
        UIData created = SocialTestSupport.<UIData>call(cb ->
                groups().reqCreateGroup(alice.iid, "", "Crew", Arrays.asList(bob.iid), 0, cb));
        String groupId = ((GroupEntity) created.getData()).getGroupId();
        // Bob hears of the new group (status 1): the SDK stores it and fetches its members.
        login(bob);
        // Both the group and its two members must be stored before the test goes on.
        waitUntil(() -> groups().queryGroup(groupId) != null && groups().queryMemberCount(groupId) == 2);

        login(alice);
        assertEquals(0, code(cb -> groups().reqInviteMembers(alice.iid, groupId, "Crew",
                Arrays.asList(carol.iid), cb)));
        assertEquals(3, memberCount(groupId));
        login(carol);
        waitUntil(() -> groups().queryGroup(groupId) != null);
        assertEquals("Crew", groups().queryGroup(groupId).getGroupName());

        // Bob hears that Carol entered (status 3) before the sponsor disbands the group.
        login(bob);
        waitUntil(() -> {
            List<Integer> ids = new ArrayList<>();
            groups().queryUserIdsInGroup(ids, groupId);
            return ids.contains(carol.iid);
        });
        // Disbanding is refused for bob, who is not the sponsor.
        assertNotEquals(0, code(cb -> groups().reqDisbandGroup(groupId, cb)));

        login(alice);
        assertEquals(0, code(cb -> groups().reqDisbandGroup(groupId, cb)));
        assertNull(groups().queryGroup(groupId));
        // Bob hears of it (status 5) and loses the group.
        login(bob);
        // bob's store marks the group deleted and no longer returns it.
        waitUntil(() -> groups().isGroupDel(groupId) && groups().queryGroup(groupId) == null);
    }

    /** A file in a group chat has no command to go out under: it ends failed (2), not sending. */
    @Test
    public void fileInGroupChatEndsFailed() throws IOException {
        alice = account("13900000409", "Ivan");
        bob = account("13900000410", "Jane");
        login(alice);
        UIData created = SocialTestSupport.<UIData>call(cb ->
                groups().reqCreateGroup(alice.iid, "", "Files", Arrays.asList(bob.iid), 0, cb));
        String groupId = ((GroupEntity) created.getData()).getGroupId();
        // The file is written as 500 zero bytes under the SDK's file path, with its folder made
        // first.
        File file = new File(YFileHelper.getPathByName("plan.txt"));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[500]);
        }
        ImMessage sent = SocialTestSupport.<UIData>call(cb -> YueyunClient.getImService()
                .reqSendFileMessage(file.getPath(), Integer.parseInt(groupId), 2, cb)).getData();
        // Status 2 is failed: the message must reach it instead of staying in sending.
        waitUntil(() -> YueyunClient.getImService().queryMessageById(sent.getMessageId()).getStatus() == 2);
    }

    /**
     * Sends a text to the group, then polls until the stored message reaches status 1. It returns
     * the entry from the answer, whose id other checks use.
     */
    private static ImMessage sendGroupText(String text, String groupId) {
        UIData before = SocialTestSupport.<UIData>call(cb ->
                YueyunClient.getImService().reqSendWordMessage(text, groupId, 2, cb));
        ImMessage sent = before.getData();
        waitUntil(() -> YueyunClient.getImService().queryMessageById(sent.getMessageId()) != null
                && YueyunClient.getImService().queryMessageById(sent.getMessageId()).getStatus() == 1);
        return sent;
    }
}
