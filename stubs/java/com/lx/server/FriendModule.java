// Stand-in of the product's server (not outside code): the friend module, mid 0x13.
package com.lx.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import static com.lx.server.AuthModule.map;
import static com.lx.server.AuthModule.obj;

/**
 * Requests as FriendDataPackage and FriendService build them, answers as the friend parsers read
 * them (FullSyncParser, PartSyncParser, TimestampParser, SearchUserParser, BaseQueryParser,
 * BatchPushParser, ExtraQueryParser, FriendInviteParser). Keeps each user's friends, pending
 * invites, remarks and extra info; a change of a user's friend list moves its version time.
 */
final class FriendModule implements Module {
    static final int ERR_NO_USER = 14;
    static final int ERR_NO_INVITE = 17;
    static final int ERR_NOT_FRIEND = 18;

    private final Map<Integer, Set<Integer>> friends = new HashMap<>();
    /** Users who invited each user and were not answered yet. */
    private final Map<Integer, Set<Integer>> invites = new HashMap<>();
    private final Map<String, String> remarks = new HashMap<>();
    private final Map<Integer, JSONObject> extras = new HashMap<>();
    /** Last change of each user's friend list (ms); 0 while it never changed. */
    private final Map<Integer, Long> versions = new HashMap<>();

    @Override
    public void handle(LxServer s, Request r) {
        Module.answer(s, r, r.userId, this::handleRequest);
    }

    private void handleRequest(LxServer s, Request r, JSONObject in, int me) {
        switch (r.cid) {
            case 1:
                search(s, r, in.optString("a"));
                break;
            case 2: {
                LxServer.Account to = s.account(r.toId);
                if (to == null) {
                    s.reply(r, ERR_NO_USER, null);
                    break;
                }
                set(invites, r.toId).add(me);
                s.reply(r, 0, null);
                Mailbox.push(s, r.toId, 0x13, 3, me, obj("n", s.account(me).nickName, "b", in.optString("b")));
                break;
            }
            case 4:
            case 18: {
                // accepting the invite of r.toId
                if (!set(invites, me).remove(r.toId) && r.cid == 4) {
                    s.reply(r, ERR_NO_INVITE, null);
                    break;
                }
                long t = befriend(me, r.toId);
                s.reply(r, 0, obj("t", t));
                Mailbox.push(s, r.toId, 0x13, 6, me, obj("i", me, "c", 1, "t", t, "b", ""));
                break;
            }
            case 5: {
                if (!set(friends, me).contains(r.toId)) {
                    s.reply(r, ERR_NOT_FRIEND, null);
                    break;
                }
                long t = System.currentTimeMillis();
                set(friends, me).remove(r.toId);
                set(friends, r.toId).remove(me);
                versions.put(me, t);
                versions.put(r.toId, t);
                s.reply(r, 0, obj("t", t));
                Mailbox.push(s, r.toId, 0x13, 6, me, obj("i", me, "c", 2, "t", t));
                break;
            }
            case 8: {
                LxServer.Account a = s.account(r.toId);
                String child = ClassModule.childName(r.toId);
                if (a == null && child != null) {
                    s.reply(r.from(r.toId), 0, new JSONObject(map("n", child, "h", 0, "p", 0)).toString());
                } else if (a == null) {
                    s.reply(r, ERR_NO_USER, null);
                } else {
                    // answered from the asked user, whose id the parser reads as fiid
                    s.reply(r.from(r.toId), 0, basic(a).toString());
                }
                break;
            }
            case 9: {
                JSONObject extra = extras.get(r.toId);
                if (s.account(r.toId) == null) {
                    s.reply(r, ERR_NO_USER, null);
                } else {
                    s.reply(r.from(r.toId), 0, obj("a", extra == null ? 0 : extra.optInt("s"),
                            "b", extra == null ? "" : extra.optString("b"), "c", extra == null ? "" : extra.optString("d")));
                }
                break;
            }
            case 10:
            case 24: {
                int who = r.cid == 10 ? me : r.toId;
                extras.put(who, in);
                s.reply(r, 0, null);
                break;
            }
            case 11:
                AuthModule.changePassword(s, r, me, in.optString("a"), in.optString("b"));
                break;
            case 13: {
                s.account(me).nickName = in.optString("n");
                s.reply(r, 0, null);
                pushProfile(s, me, 1, in.optString("n"));
                break;
            }
            case 19:
                s.reply(r, 0, null);
                pushProfile(s, me, 2, "");
                break;
            case 15:
                batch(s, r);
                break;
            case 16: {
                long version = versions.containsKey(me) ? versions.get(me) : 0;
                s.reply(r, 0, obj("t", version));
                if (in.optLong("t") < version || (version == 0 && !set(friends, me).isEmpty())) {
                    // part of the answer to the user's own sync: sent now
                    s.push(me, 0x13, 17, 0, fullList(me, version));
                }
                break;
            }
            case 21:
                remarks.put(me + ":" + r.toId, in.optString("b"));
                s.reply(r, 0, null);
                break;
            default:
                s.reply(r, 0, null);
        }
    }

    /**
     * Tells the user's friends of a new nickname (type 1) or head picture (type 2) through the
     * push module (mid 100, cid 1), in the XML that PushInfoParser reads.
     */
    private void pushProfile(LxServer s, int me, int type, String nick) {
        String xml = "<r><t>" + type + "</t><i>" + me + "</i><n>" + nick.replace("&", "&amp;").replace("<", "&lt;")
                + "</n></r>";
        for (int friend : set(friends, me)) {
            Mailbox.push(s, friend, 100, 1, me, xml);
        }
    }

    private long befriend(int a, int b) {
        long t = System.currentTimeMillis();
        set(friends, a).add(b);
        set(friends, b).add(a);
        set(invites, b).remove(a);
        versions.put(a, t);
        versions.put(b, t);
        return t;
    }

    private String fullList(int me, long version) {
        JSONArray list = new JSONArray();
        for (int friend : set(friends, me)) {
            String remark = remarks.get(me + ":" + friend);
            list.put(new JSONObject(map("i", friend, "b", remark == null ? "" : remark)));
        }
        return obj("t", version, "a", list);
    }

    /** Login id or nickname containing the keyword, or the iid itself. */
    private void search(LxServer s, Request r, String keyword) {
        JSONArray users = new JSONArray();
        if (!keyword.isEmpty()) {
            for (LxServer.Account a : s.accounts()) {
                if (a.loginId.contains(keyword) || (a.nickName != null && a.nickName.contains(keyword))
                        || String.valueOf(a.iid).equals(keyword)) {
                    users.put(new JSONObject(map("i", a.iid, "n", a.nickName, "f", 0)));
                }
            }
        }
        s.reply(r, 0, obj("u", users));
    }

    private void batch(LxServer s, Request r) {
        JSONArray users = new JSONArray();
        try {
            JSONArray ids = new JSONArray(r.text());
            for (int i = 0; i < ids.length(); i++) {
                LxServer.Account a = s.account(ids.optJSONObject(i).optInt("i"));
                if (a != null) {
                    JSONObject u = basic(a);
                    u.put("i", a.iid);
                    users.put(u);
                }
            }
        } catch (Exception e) {
            s.reply(r, AuthModule.ERR_BAD_REQUEST, null);
            return;
        }
        s.reply(r, 0, obj("u", users));
    }

    private static JSONObject basic(LxServer.Account a) {
        long phone = a.loginId.matches("\\d{1,18}") ? Long.parseLong(a.loginId) : 0;
        return new JSONObject(map("n", a.nickName, "h", 0, "p", phone));
    }

    private static Set<Integer> set(Map<Integer, Set<Integer>> map, int iid) {
        Set<Integer> set = map.get(iid);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(iid, set);
        }
        return set;
    }
}
