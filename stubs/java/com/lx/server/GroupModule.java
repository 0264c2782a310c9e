// Stand-in of the product's server (not outside code): the group module, mid 0x17.
package com.lx.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.lx.server.AuthModule.map;
import static com.lx.server.AuthModule.obj;

/**
 * Requests as GroupService and GroupPackage build them (the group id travels as toId), answers as
 * GroupParser, GroupMemberParser, GroupInviteParser and GroupStatusParser read them. Members hear
 * of changes through the invite push (cid 3, {"g":id}) and the status broadcast (cid 6, sent from
 * the group's id: {"t":1 create|2 exit|3 enter|4 kick|5 disband|6 info,"u":[{"a":iid}]}).
 */
final class GroupModule implements Module {
    static final GroupModule INSTANCE = new GroupModule();

    /** The asked group does not exist or the user is not in it (GroupServiceProcess: 17, 18). */
    static final int ERR_NO_GROUP = 17;
    static final int ERR_NOT_MEMBER = 18;
    static final int ERR_NOT_SPONSOR = 19;

    static final class Group {
        final int id;
        String name;
        final int sponsor;
        final int type;
        final Set<Integer> members = new LinkedHashSet<>();

        Group(int id, String name, int sponsor, int type) {
            this.id = id;
            this.name = name;
            this.sponsor = sponsor;
            this.type = type;
        }
    }

    private final Map<Integer, Group> groups = new HashMap<>();
    /** Group ids apart from user iids. */
    private int nextId = 800001;

    private GroupModule() {
    }

    /** Members of group id, empty when there is no such group. */
    synchronized List<Integer> members(int id) {
        Group g = groups.get(id);
        return g == null ? new ArrayList<Integer>() : new ArrayList<>(g.members);
    }

    @Override
    public synchronized void handle(LxServer s, Request r) {
        Module.answer(s, r, r.userId, this::handleRequest);
    }

    private void handleRequest(LxServer s, Request r, JSONObject in, int me) {
        if (r.cid == 1) {
            Group g = new Group(nextId++, in.optString("n"), me, 0);
            groups.put(g.id, g);
            g.members.add(me);
            add(g, in.optJSONArray("u"));
            // the new group's id is the answer's fiid; the invited members hear of it by the create
            // broadcast (the SDK then fetches the group and its members), the creator by the answer
            s.reply(new Request(r.kind, r.mid, r.cid, g.id, me, r.content, r.msgId, me), 0, obj("d", g.id));
            broadcast(s, g, g.members, me, 1, toList(g.members));
            return;
        }
        if (r.cid == 9) {
            JSONArray list = new JSONArray();
            for (Group g : groups.values()) {
                if (g.members.contains(me)) {
                    list.put(info(g));
                }
            }
            s.reply(r, 0, obj("g", list));
            return;
        }
        Group g = groups.get(r.toId);
        if (g == null) {
            s.reply(r, ERR_NO_GROUP, null);
            return;
        }
        if (!g.members.contains(me)) {
            s.reply(r, ERR_NOT_MEMBER, null);
            return;
        }
        switch (r.cid) {
            case 2: {
                List<Integer> old = new ArrayList<>(g.members);
                List<Integer> added = add(g, in.optJSONArray("u"));
                s.reply(r, 0, null);
                for (int iid : added) {
                    Mailbox.push(s, iid, 0x17, 3, me, obj("g", g.id));
                }
                broadcast(s, g, old, me, 3, added);
                break;
            }
            case 4:
                g.members.remove(me);
                s.reply(r, 0, null);
                broadcast(s, g, g.members, me, 2, single(me));
                break;
            case 5:
                if (g.sponsor != me) {
                    s.reply(r, ERR_NOT_SPONSOR, null);
                    break;
                }
                groups.remove(g.id);
                s.reply(r, 0, null);
                broadcast(s, g, g.members, me, 5, new ArrayList<Integer>());
                break;
            case 8: {
                int kicked = in.optInt("t");
                if (g.sponsor != me) {
                    s.reply(r, ERR_NOT_SPONSOR, null);
                } else if (!g.members.remove(kicked)) {
                    s.reply(r, ERR_NOT_MEMBER, null);
                } else {
                    s.reply(r, 0, null);
                    List<Integer> told = new ArrayList<>(g.members);
                    told.add(kicked);
                    broadcast(s, g, told, me, 4, single(kicked));
                }
                break;
            }
            case 10:
                g.name = in.optString("n");
                s.reply(r, 0, null);
                broadcast(s, g, g.members, me, 6, new ArrayList<Integer>());
                break;
            case 11:
                s.reply(r, 0, info(g).toString());
                break;
            case 7:
            case 15: {
                JSONArray users = new JSONArray();
                for (int iid : g.members) {
                    LxServer.Account a = s.account(iid);
                    users.put(new JSONObject(map("a", iid, "b", a == null ? "" : a.nickName)));
                }
                s.reply(r, 0, obj("i", g.sponsor, "n", g.name, "p", 0, "b", 1, "u", users));
                break;
            }
            default:
                s.reply(r, AuthModule.ERR_BAD_REQUEST, null);
        }
    }

    private static List<Integer> add(Group g, JSONArray users) {
        List<Integer> added = new ArrayList<>();
        for (int i = 0; users != null && i < users.length(); i++) {
            int iid = users.optJSONObject(i).optInt("a");
            if (iid != 0 && g.members.add(iid)) {
                added.add(iid);
            }
        }
        return added;
    }

    /** Status push from the group's id to each of the users but the one who caused it. */
    private static void broadcast(LxServer s, Group g, Iterable<Integer> to, int by, int status, List<Integer> users) {
        JSONArray u = new JSONArray();
        for (int iid : users) {
            u.put(new JSONObject(map("a", iid)));
        }
        String body = obj("t", status, "u", u);
        for (int iid : new ArrayList<>(toList(to))) {
            if (iid != by) {
                Mailbox.push(s, iid, 0x17, 6, g.id, body);
            }
        }
    }

    private static List<Integer> toList(Iterable<Integer> it) {
        List<Integer> list = new ArrayList<>();
        for (int i : it) {
            list.add(i);
        }
        return list;
    }

    static List<Integer> single(int iid) {
        List<Integer> list = new ArrayList<>();
        list.add(iid);
        return list;
    }

    private static JSONObject info(Group g) {
        return new JSONObject(map("d", g.id, "n", g.name, "i", g.sponsor, "t", g.type));
    }
}
