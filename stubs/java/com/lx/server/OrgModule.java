// Stand-in of the product's server (not outside code): the organisation module, mid 0x16.
package com.lx.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.lx.server.AuthModule.obj;

/**
 * Requests as OrganizePackge builds them, answers and pushes as OrganizeParser reads them:
 * organisations (create, detail, lists, search, subscribe, join by application or invitation,
 * members, subject), their articles' ids and publishing an article in the organisation (the
 * articles live in {@link ArticalModule}), leave
 * messages and their replies, and shared folders and files.
 */
final class OrgModule implements Module {
    static final int MID = 0x16;
    /** The organisation does not exist (any more): OrgServiceProcess drops it locally on 21. */
    static final int ERR_NO_ORG = 21;
    static final int ERR_DENIED = 16;
    static final int ERR_NOT_FOUND = 14;

    static final class Org {
        final String id;
        String name;
        String subject;
        String logo;
        final int creator;
        final Set<Integer> members = new LinkedHashSet<>();
        final Set<Integer> subscribers = new LinkedHashSet<>();
        final Map<String, JSONObject> dirs = new LinkedHashMap<>();
        final Map<String, List<JSONObject>> files = new LinkedHashMap<>();

        Org(String id, int creator) {
            this.id = id;
            this.creator = creator;
        }
    }

    /** Organisations by id; the articles module reads them to push new articles. */
    static final Map<String, Org> ORGS = new LinkedHashMap<>();
    /** Leave messages by id: the message as pushed ("z","d","t","k","p","f","s") plus "i" sender,
     * "o" target and, once answered, "reply" (the reply as pushed). */
    private final Map<String, JSONObject> leaves = new LinkedHashMap<>();
    private int next = 1;

    @Override
    public void handle(LxServer s, Request r) {
        Module.answer(s, r, s.currentUser(), this::handle);
    }

    private void handle(LxServer s, Request r, JSONObject in, int user) throws JSONException {
        long now = System.currentTimeMillis();
        if (r.cid == 21) {
            Org org = new Org("org" + next++, user);
            org.name = in.optString("n");
            org.subject = in.optString("c");
            org.logo = in.optString("t");
            org.members.add(user);
            org.subscribers.add(user);
            ORGS.put(org.id, org);
            s.reply(r, 0, obj("z", org.id, "t", now));
            return;
        }
        switch (r.cid) {
            case 5: {
                JSONArray a = new JSONArray();
                for (Org o : ORGS.values()) {
                    if ((in.optInt("c") == 1 ? o.subscribers : o.members).contains(user)) {
                        a.put(new JSONObject().put("z", o.id));
                    }
                }
                s.reply(r, 0, new JSONObject().put("t", now).put("a", a).toString());
                return;
            }
            case 6:
                s.reply(r, 0, new JSONObject().put("a", Module.byIds(in.optJSONArray("c"), "z", ORGS, OrgModule::brief)).toString());
                return;
            case 24: {
                String key = in.optString("c");
                JSONArray a = new JSONArray();
                for (Org o : ORGS.values()) {
                    if (!key.isEmpty() && o.name.contains(key)) {
                        a.put(brief(o));
                    }
                }
                s.reply(r, 0, new JSONObject().put("a", a).toString());
                return;
            }
            case 58: {
                // Recommended: the organisations with the most subscribers first.
                List<Org> all = new ArrayList<>(ORGS.values());
                all.sort((x, y) -> y.subscribers.size() - x.subscribers.size());
                JSONArray a = new JSONArray();
                for (Org o : all) {
                    a.put(brief(o).put("b", o.subscribers.size()).put("c", o.subject).put("e", 0));
                }
                s.reply(r, 0, new JSONObject().put("a", a).toString());
                return;
            }
            case 41:
                s.reply(r, 0, new JSONObject().put("a", Module.byIds(in.optJSONArray("a"), "d", leaves, OrgModule::leaveInfo)).toString());
                return;
            case 35: {
                // "c" 1: the messages I sent, 2: the ones sent to me; "a" older than this time.
                boolean mine = in.optInt("c") == 1;
                JSONArray a = new JSONArray();
                for (JSONObject m : leaves.values()) {
                    if ((mine ? m.optInt("i") : m.optInt("o")) == user && before(m, in.optLong("a"))) {
                        a.put(idEntry(m));
                    }
                }
                s.reply(r, 0, new JSONObject().put("a", a).toString());
                return;
            }
            case 36: {
                JSONObject m = leaves.get(in.optString("d"));
                s.reply(r, m == null ? ERR_NOT_FOUND : 0, m == null ? null : obj("b", m.optString("p")));
                return;
            }
            case 37: {
                JSONObject m = leaves.get(in.optString("d"));
                JSONObject reply = m == null ? null : m.optJSONObject("reply");
                s.reply(r, reply == null ? ERR_NOT_FOUND : 0, reply == null ? null : reply.toString());
                return;
            }
            case 38: {
                JSONObject m = leaves.get(in.optString("d"));
                if (m == null || m.optInt("o") != user) {
                    s.reply(r, m == null ? ERR_NOT_FOUND : ERR_DENIED, null);
                    return;
                }
                JSONObject reply = new JSONObject().put("d", m.optString("d")).put("t", now)
                        .put("k", in.optString("k")).put("p", in.optString("p")).put("f", in.optString("f"));
                if (in.has("y")) {
                    reply.put("y", in.getJSONArray("y"));
                }
                m.put("reply", reply);
                s.reply(r, 0, obj("t", now));
                s.push(m.optInt("i"), MID, 39, user, reply.toString());
                return;
            }
            default:
                break;
        }
        Org org = ORGS.get(in.optString("z"));
        if (org == null) {
            s.reply(r, ERR_NO_ORG, null);
            return;
        }
        switch (r.cid) {
            case 7:
                s.reply(r, 0, brief(org).put("a", "").put("u", "").put("c", org.subject)
                        .put("b", org.subscribers.size()).toString());
                break;
            case 8:
                // createOrgArticalPub: the article "e" (published in the article module, which has
                // pushed it to the organisation's other subscribers) goes out in the organisation.
                s.reply(r, hasArticle(org, in.optString("e")) ? 0 : ERR_NOT_FOUND, null);
                break;
            case 10: {
                // The organisation's articles, newest first, older than "e" when it is above 0.
                JSONArray c = new JSONArray();
                for (JSONObject a : ArticalModule.ofOrg(org.id)) {
                    if (in.optLong("e") <= 0 || a.optLong("t") < in.optLong("e")) {
                        c.put(new JSONObject().put("a", a.optString("c")).put("e", a.optLong("t")));
                    }
                }
                s.reply(r, 0, new JSONObject().put("z", org.id).put("c", c).toString());
                break;
            }
            case 14:
                s.reply(r, 0, null);
                s.push(r.toId, MID, 15, user, obj("z", org.id, "x", org.name, "n", in.optString("n"),
                        "t", org.logo, "c", in.optInt("c")));
                break;
            case 16:
                if (in.optInt("a") == 2) {
                    org.members.add(user);
                    org.subscribers.add(user);
                }
                s.reply(r, 0, null);
                s.push(r.toId, MID, 0xfb, user, obj("z", org.id, "a", in.optInt("a"), "i", user,
                        "c", in.optInt("c")));
                break;
            case 17:
                s.reply(r, 0, null);
                s.push(org.creator, MID, 18, user, obj("z", org.id, "i", user, "n", in.optString("n"),
                        "x", org.name));
                break;
            case 19:
                if (!org.members.contains(user)) {
                    s.reply(r, ERR_DENIED, null);
                    break;
                }
                if (in.optInt("a") == 2) {
                    org.members.add(r.toId);
                    org.subscribers.add(r.toId);
                }
                s.reply(r, 0, null);
                s.push(r.toId, MID, 0xfa, user, obj("z", org.id, "t", org.logo, "n", org.name, "p", user,
                        "a", in.optInt("a"), "c", in.optInt("c"), "d", String.valueOf(now)));
                break;
            case 22:
                if (org.creator != user) {
                    s.reply(r, ERR_DENIED, null);
                    break;
                }
                ORGS.remove(org.id);
                s.reply(r, 0, null);
                break;
            case 25:
                org.subscribers.add(user);
                s.reply(r, 0, null);
                break;
            case 26:
                // "c" 1 ends the subscription, 3 the membership.
                (in.optInt("c") == 3 ? org.members : org.subscribers).remove(user);
                s.reply(r, 0, null);
                break;
            case 27: {
                JSONArray m = new JSONArray();
                for (int id : org.members) {
                    m.put(new JSONObject().put("i", id));
                }
                s.reply(r, 0, new JSONObject().put("m", m).toString());
                break;
            }
            case 28:
                if (org.creator != user || !org.members.remove(r.toId)) {
                    s.reply(r, ERR_DENIED, null);
                    break;
                }
                s.reply(r, 0, null);
                s.push(r.toId, MID, 29, user, obj("z", org.id, "c", in.optInt("c")));
                break;
            case 32: {
                // To the chosen member, or to the creator when none is chosen.
                int to = r.toId != 0 ? r.toId : org.creator;
                JSONObject m = new JSONObject().put("z", org.id).put("d", "lm" + next++).put("t", now)
                        .put("k", in.optString("k")).put("p", in.optString("p")).put("f", in.optString("f"))
                        .put("i", user).put("o", to);
                if (in.has("s")) {
                    m.put("s", in.getJSONArray("s"));
                }
                leaves.put(m.getString("d"), m);
                s.reply(r, 0, obj("d", m.getString("d"), "t", now));
                JSONObject push = new JSONObject(m.toString());
                push.remove("i");
                push.remove("o");
                s.push(to, MID, 33, user, push.toString());
                break;
            }
            case 40: {
                JSONArray a = new JSONArray();
                for (JSONObject m : leaves.values()) {
                    if (m.optString("z").equals(org.id) && before(m, in.optLong("a"))) {
                        a.put(idEntry(m));
                    }
                }
                s.reply(r, 0, new JSONObject().put("a", a).toString());
                break;
            }
            case 95:
                if (!org.members.contains(user)) {
                    s.reply(r, ERR_DENIED, null);
                    break;
                }
                org.subject = in.optString("c");
                s.reply(r, 0, null);
                break;
            default:
                shareFiles(s, r, in, org, user, now);
        }
    }

    /** Folders (100-102, 105) and files (103, 104, 42, 67, 89) that members share. */
    private void shareFiles(LxServer s, Request r, JSONObject in, Org org, int user, long now)
            throws JSONException {
        if (!org.members.contains(user)) {
            s.reply(r, ERR_DENIED, null);
            return;
        }
        String dirId = in.optString("d");
        JSONObject dir = org.dirs.get(dirId);
        switch (r.cid) {
            case 100: {
                String id = "dir" + next++;
                org.dirs.put(id, new JSONObject().put("d", id).put("a", in.optString("a")).put("t", now)
                        .put("b", in.optInt("b")).put("v", in.optInt("v")).put("c", in.optInt("c")));
                org.files.put(id, new ArrayList<JSONObject>());
                s.reply(r, 0, obj("d", id));
                return;
            }
            case 102: {
                JSONArray m = new JSONArray();
                for (JSONObject d : org.dirs.values()) {
                    m.put(d);
                }
                s.reply(r, 0, new JSONObject().put("m", m).toString());
                return;
            }
            default:
                break;
        }
        if (dir == null) {
            s.reply(r, ERR_NOT_FOUND, null);
            return;
        }
        List<JSONObject> files = org.files.get(dirId);
        switch (r.cid) {
            case 101:
                dir.put("b", in.optInt("b")).put("v", in.optInt("v")).put("c", in.optInt("c"));
                s.reply(r, 0, null);
                break;
            case 105:
                org.dirs.remove(dirId);
                org.files.remove(dirId);
                s.reply(r, 0, null);
                break;
            case 103:
                // The id under which the client then uploads the file to the file server.
                s.reply(r, 0, obj("i", "sf" + next++ + "_" + now, "k", "up"));
                break;
            case 67:
                // orgShareFile: "a" the uploaded id, "n" the name, "c" the file type.
                files.add(new JSONObject().put("f", in.optString("a")).put("n", in.optString("n"))
                        .put("i", user).put("t", now).put("c", in.optInt("c"))
                        .put("s", FileServer.start().get(in.optString("a")) == null ? 0
                                : FileServer.start().get(in.optString("a")).length));
                s.reply(r, 0, null);
                break;
            case 104: {
                JSONArray f = new JSONArray();
                for (JSONObject file : files) {
                    f.put(file);
                }
                s.reply(r, 0, new JSONObject().put("f", f).toString());
                break;
            }
            case 42:
            case 89: {
                JSONObject file = null;
                for (JSONObject x : files) {
                    if (x.optString("f").equals(in.optString("f"))) {
                        file = x;
                    }
                }
                if (file == null) {
                    s.reply(r, ERR_NOT_FOUND, null);
                } else if (r.cid == 89) {
                    files.remove(file);
                    s.reply(r, 0, null);
                } else {
                    s.reply(r, 0, obj("i", file.optString("f"), "k", "down"));
                }
                break;
            }
            default:
                s.reply(r, AuthModule.ERR_BAD_REQUEST, null);
        }
    }

    private static boolean hasArticle(Org org, String articleId) {
        JSONObject a = ArticalModule.get(articleId);
        return a != null && a.optString("z").equals(org.id);
    }

    static JSONObject brief(Org o) throws JSONException {
        return new JSONObject().put("z", o.id).put("n", o.name).put("t", o.logo).put("d", 6).put("i", o.creator);
    }

    private static boolean before(JSONObject m, long time) {
        return time <= 0 || m.optLong("t") < time;
    }

    /** A leave message in an id list. */
    private static JSONObject idEntry(JSONObject m) throws JSONException {
        return new JSONObject().put("z", m.optString("z")).put("d", m.optString("d")).put("b", m.optLong("t"));
    }

    /** A leave message as parseBatchGetLeaveMsgInfos reads it. */
    private static JSONObject leaveInfo(JSONObject m) throws JSONException {
        JSONObject reply = m.optJSONObject("reply");
        JSONObject info = new JSONObject().put("z", m.optString("z")).put("d", m.optString("d"))
                .put("i", m.optInt("i")).put("b", m.optLong("t"))
                .put("p", reply != null ? reply.optLong("t") : m.optLong("t"))
                .put("n", reply != null ? 2 : 1).put("o", m.optInt("o")).put("k", m.optString("k"))
                .put("c", m.optString("p").isEmpty() ? 1 : 2);
        if (m.has("s")) {
            info.put("s", m.getJSONArray("s"));
        }
        return info;
    }
}
