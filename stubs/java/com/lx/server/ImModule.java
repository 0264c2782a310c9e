// Stand-in of the product's server (not outside code): the chat module, mid 0x15.
package com.lx.server;

import org.json.JSONObject;

import java.util.List;

import static com.lx.server.AuthModule.obj;
import static com.lx.server.GroupModule.single;

/**
 * Chat messages as MessagePackage builds them go on, unchanged, from the sender to the other user
 * (single chat, cids 6-13 and 32-39, toId the user) or to every other member (group chat, cids
 * 14-21 and 40-47, toId the group); the sender gets the answer after the pushes. An acked pushed
 * message with receipts (cids 32-47) tells its sender (cid 48); a read notice (cid 49, "g" the
 * group or the other user) tells the other side; revokes (cids 22, 23) go on to the other side.
 */
final class ImModule implements Module {
    static final int ERR_NO_USER = 14;

    @Override
    public void handle(LxServer s, Request r) {
        handleRequest(s, r);
    }

    private void handleRequest(LxServer s, Request r) {
        if (r.kind == Request.ACK) {
            if (r.cid >= 32 && r.cid <= 47 && r.fromId != 0) {
                Mailbox.push(s, r.fromId, 0x15, 48, r.userId, isGroupCid(r.cid) ? obj("g", groupOf(r)) : "{}");
            }
            return;
        }
        int me = r.userId;
        if (me == 0) {
            s.reply(r, AuthModule.ERR_NOT_LOGGED_IN, null);
            return;
        }
        if (r.kind == Request.REVOKE) {
            List<Integer> to = r.cid == 23 ? others(r.toId, me) : single(r.toId);
            for (int iid : to) {
                Mailbox.push(s, iid, 0x15, r.cid, me, r.text().isEmpty() ? "{}" : r.text(), r.msgId);
            }
            s.reply(r, 0, null);
            return;
        }
        if (r.cid == 49) {
            int g = r.json().optInt("g");
            List<Integer> members = GroupModule.INSTANCE.members(g);
            if (members.contains(me)) {
                for (int iid : others(g, me)) {
                    Mailbox.push(s, iid, 0x15, 49, me, obj("g", g));
                }
            } else if (s.account(g) != null) {
                Mailbox.push(s, g, 0x15, 49, me, "{}");
            }
            s.reply(r, 0, null);
            return;
        }
        if ((r.cid >= 6 && r.cid <= 21) || (r.cid >= 32 && r.cid <= 47)) {
            List<Integer> to;
            if (isGroupCid(r.cid)) {
                if (!GroupModule.INSTANCE.members(r.toId).contains(me)) {
                    s.reply(r, GroupModule.ERR_NOT_MEMBER, null);
                    return;
                }
                to = others(r.toId, me);
            } else {
                if (s.account(r.toId) == null) {
                    s.reply(r, ERR_NO_USER, null);
                    return;
                }
                to = single(r.toId);
            }
            for (int iid : to) {
                Mailbox.push(s, iid, 0x15, r.cid, me, r.text(), r.msgId);
            }
            s.reply(r, 0, null);
            return;
        }
        s.reply(r, 0, null);
    }

    private static boolean isGroupCid(int cid) {
        return (cid >= 14 && cid <= 21) || (cid >= 40 && cid <= 47);
    }

    private static int groupOf(Request r) {
        try {
            return new JSONObject(r.text()).optInt("g");
        } catch (Exception e) {
            return 0;
        }
    }

    private static List<Integer> others(int groupId, int me) {
        List<Integer> list = GroupModule.INSTANCE.members(groupId);
        list.remove(Integer.valueOf(me));
        return list;
    }
}
