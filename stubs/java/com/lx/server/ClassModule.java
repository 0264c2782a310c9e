// Stand-in of the product's server (not outside code): the class module, mid 0x21.
package com.lx.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Classes, their members, schools, children and the class contents, answered as ClassParser reads
 * them (ClassPackge builds the requests). A request names its class in toId; answers and pushes
 * carry the class in fromId, which the SDK reads as fiid. Member types: 2 a teacher (the creator
 * too: the screens take only 2 as a teacher), 4 a parent; a class's role in "my classes" is 2 for
 * teachers and 4 for parents.
 * Joining is binding a child to the class (cid 23 new child, 24 known child): an audited class ("d" 2)
 * keeps the application for its teachers (push 31, list 61, answer 32: 1 agree, 2 ignore), an open
 * one takes the parent at once; either way members hear cid 26 {"a":3,"b":user}. A teacher may
 * also invite a registered user by phone as a teacher or parent (cid 29). Requests not listed
 * here are refused.
 * Contents published by a member (homework 36, notices 40, circle posts 54, albums 45/48, growing
 * path 94) go to every member as their pushes (37, 41, 55, 46/49, 95); exams with their results,
 * track records, class files and activities come from the school's side: {@link #publishExam},
 * {@link #examResult}, {@link #publishTrackRecord}, {@link #publishFile}, {@link #publishActivity}.
 * Members page through the albums (47, cover: the newest picture), an album's pictures (50), the
 * circle (56 ids, 57 posts), the notices (42 ids, 43 details, 44 detail text) and the files (71).
 * The creator changes the class's grade, name, audit and open switches and logo (18); a member
 * names itself in the class (25). Anyone finds classes by name (90, ten a page) and is
 * recommended classes, the most members first (89), and organisations, the most subscribers
 * first (52). Sign-ups for activities (83) and school applications (84) are kept as sent.
 */
public final class ClassModule implements Module {
    static final int ERR_NO_CLASS = 40;
    static final int ERR_NOT_MEMBER = 41;
    static final int ERR_NO_ITEM = 42;
    static final int ERR_NOT_TEACHER = 43;

    static final class Member {
        final int iid;
        int type;
        String name;

        Member(int iid, int type, String name) {
            this.iid = iid;
            this.type = type;
            this.name = name;
        }
    }

    static final class Cls {
        int id;
        String name;
        String grade;
        String year;
        String code;
        int audit;
        int open;
        int creator;
        String creatorName;
        String logo = "";
        int schoolId;
        long created;
        final Map<Integer, Member> members = new LinkedHashMap<>();
        final Map<String, JSONObject> audits = new LinkedHashMap<>();
        final List<Integer> students = new ArrayList<>();
        final List<JSONObject> homeworks = new ArrayList<>();
        final List<JSONObject> circles = new ArrayList<>();
        final List<JSONObject> exams = new ArrayList<>();
        final List<JSONObject> notices = new ArrayList<>();
        final List<JSONObject> files = new ArrayList<>();
        final Map<String, JSONObject> albums = new LinkedHashMap<>();
    }

    private static final Map<Integer, Cls> CLASSES = new LinkedHashMap<>();
    private static final Map<Integer, String> SCHOOLS = new LinkedHashMap<>();
    /** Child id -> {"name", "parent" (iid), "classes" [ids]}. */
    private static final Map<Integer, JSONObject> STUDENTS = new HashMap<>();
    /** Content id -> {"class", "publisher"}, for read reports. */
    private static final Map<String, int[]> CONTENTS = new HashMap<>();
    private static final Map<String, JSONObject> ACTIVITIES = new HashMap<>();
    private static final Map<String, List<Integer>> PRAISES = new HashMap<>();
    /** Exam id -> child id -> that child's result. */
    private static final Map<String, Map<Integer, String>> RESULTS = new HashMap<>();
    /** Growing path entries per child, oldest first. */
    private static final Map<Integer, List<JSONObject>> GROWING = new HashMap<>();
    /** Activity id -> the sign-ups sent for it (cid 83), each with the signing user under "u". */
    private static final Map<String, List<JSONObject>> SIGN_UPS = new HashMap<>();
    /** School applications (cid 84) as sent, with the applying user under "u"; the number is the place + 1. */
    private static final List<JSONObject> SCHOOL_APPLICATIONS = new ArrayList<>();
    private static int nextClass = 5001;
    private static int nextSchool = 301;
    private static int nextStudent = 70001;
    private static long nextItem = 1;
    private static long lastTime;

    static {
        SCHOOLS.put(nextSchool++, "First Primary School");
        SCHOOLS.put(nextSchool++, "Riverside Middle School");
    }

    /** Strictly increasing times, so that items published in one millisecond keep their order. */
    private static synchronized long now() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return lastTime;
    }

    private static synchronized String newId(String prefix) {
        return prefix + (nextItem++);
    }

    @Override
    public void handle(LxServer s, Request r) {
        synchronized (ClassModule.class) {
            Module.answer(s, r, r.userId, this::answer);
        }
    }

    private static void toMembers(LxServer s, Cls c, int cid, int from, String body) {
        for (int iid : new ArrayList<>(c.members.keySet())) {
            s.push(iid, 0x21, cid, from, body);
        }
    }

    private void answer(LxServer s, Request r, JSONObject b, int me) throws JSONException {
        Cls c = CLASSES.get(r.toId);
        switch (r.cid) {
            case 16: { // my classes
                JSONArray a = new JSONArray();
                for (Cls x : CLASSES.values()) {
                    Member m = x.members.get(me);
                    if (m != null) {
                        a.put(new JSONObject().put("b", x.id).put("c", m.type == 4 ? 4 : 2).put("d", x.created));
                    }
                }
                s.reply(r, 0, new JSONObject().put("a", a).toString());
                return;
            }
            case 17: { // create
                Cls x = new Cls();
                x.id = nextClass++;
                x.schoolId = b.optInt("a");
                x.name = b.optString("g");
                x.year = b.optString("b");
                x.grade = b.optString("c");
                x.audit = b.optInt("d");
                x.open = b.optInt("e");
                x.creator = me;
                x.creatorName = b.optString("f");
                x.created = now();
                x.code = String.valueOf(100000 + x.id);
                x.members.put(me, new Member(me, 2, x.creatorName));
                CLASSES.put(x.id, x);
                s.reply(r, 0, new JSONObject().put("a", x.id).put("b", x.created).put("c", x.code).put("d", 0).toString());
                return;
            }
            case 19: { // details of some classes
                JSONArray a = new JSONArray();
                JSONArray ids = b.optJSONArray("a");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    Cls x = CLASSES.get(ids.getJSONObject(i).optInt("b"));
                    if (x != null) {
                        a.put(info(x));
                    }
                }
                s.reply(r, 0, new JSONObject().put("a", a).toString());
                return;
            }
            case 20:
                if (c == null) {
                    s.reply(r, ERR_NO_CLASS, null);
                } else {
                    s.reply(r.from(c.id), 0, info(c).toString());
                }
                return;
            case 21: { // schools whose name holds the text
                JSONArray a = new JSONArray();
                String key = b.optString("p");
                for (Map.Entry<Integer, String> e : SCHOOLS.entrySet()) {
                    if (e.getValue().contains(key)) {
                        a.put(new JSONObject().put("b", e.getKey()).put("c", e.getValue()));
                    }
                }
                s.reply(r, 0, new JSONObject().put("a", a).toString());
                return;
            }
            case 22: { // add a school
                int id = nextSchool++;
                SCHOOLS.put(id, b.optString("c"));
                s.reply(r, 0, new JSONObject().put("b", id).toString());
                return;
            }
            case 33: { // class by its code
                JSONArray a = new JSONArray();
                for (Cls x : CLASSES.values()) {
                    if (x.code.equals(b.optString("c"))) {
                        a.put(info(x));
                    }
                }
                s.reply(r, 0, new JSONObject().put("a", a).toString());
                return;
            }
            case 62: { // my children
                JSONArray n = new JSONArray();
                for (Map.Entry<Integer, JSONObject> e : STUDENTS.entrySet()) {
                    if (e.getValue().optInt("parent") == me) {
                        n.put(new JSONObject().put("a", e.getKey()).put("b", 0));
                    }
                }
                s.reply(r, 0, new JSONObject().put("n", n).toString());
                return;
            }
            case 72: { // the classes of a child (toId the child)
                JSONObject st = STUDENTS.get(r.toId);
                JSONArray a = new JSONArray();
                JSONArray in = st == null ? new JSONArray() : st.getJSONArray("classes");
                for (int i = 0; i < in.length(); i++) {
                    Cls x = CLASSES.get(in.getInt(i));
                    a.put(new JSONObject().put("b", x.id).put("c", x.name).put("d", x.created));
                }
                s.reply(r, 0, new JSONObject().put("a", a).toString());
                return;
            }
            case 82: { // activity detail
                JSONObject act = ACTIVITIES.get(b.optString("a"));
                s.reply(r, act == null ? ERR_NO_ITEM : 0, act == null ? null : act.toString());
                return;
            }
            case 83: { // sign up a child ("f") of a class ("c") for an activity ("g") before it starts
                JSONObject act = ACTIVITIES.get(b.optString("g"));
                Cls in = CLASSES.get(b.optInt("c"));
                if (act == null || in == null || System.currentTimeMillis() >= act.getLong("f")) {
                    s.reply(r, ERR_NO_ITEM, null);
                    return;
                }
                if (!in.members.containsKey(me) || !in.students.contains(b.optInt("f"))) {
                    s.reply(r, ERR_NOT_MEMBER, null);
                    return;
                }
                List<JSONObject> signed = SIGN_UPS.get(act.getString("a"));
                if (signed == null) {
                    signed = new ArrayList<>();
                    SIGN_UPS.put(act.getString("a"), signed);
                }
                signed.add(new JSONObject(b.toString()).put("u", me));
                s.reply(r, 0, null);
                return;
            }
            case 84: // apply to a school ("n"): "a" the number of the application
                if (!SCHOOLS.containsKey(b.optInt("n"))) {
                    s.reply(r, ERR_NO_ITEM, null);
                    return;
                }
                SCHOOL_APPLICATIONS.add(new JSONObject(b.toString()).put("u", me));
                s.reply(r, 0, new JSONObject().put("a", SCHOOL_APPLICATIONS.size()).toString());
                return;
            case 89: { // recommended classes, page "c" (from 1): the most members first, ten a page
                List<Cls> all = new ArrayList<>(CLASSES.values());
                all.sort((x, y) -> x.members.size() != y.members.size() ? y.members.size() - x.members.size()
                        : Long.compare(y.created, x.created));
                JSONArray a = new JSONArray();
                int page = Math.max(1, b.optInt("c"));
                for (int i = (page - 1) * 10; i < all.size() && i < page * 10; i++) {
                    Cls x = all.get(i);
                    String school = SCHOOLS.get(x.schoolId);
                    a.put(new JSONObject().put("b", String.valueOf(x.id)).put("c", x.name).put("f", x.logo)
                            .put("e", x.grade + "," + (school == null ? "" : school)));
                }
                s.reply(r, 0, new JSONObject().put("a", a).put("b", page).toString());
                return;
            }
            case 52: { // recommended organisations: the most subscribers first, at most ten
                List<OrgModule.Org> orgs = new ArrayList<>(OrgModule.ORGS.values());
                orgs.sort((x, y) -> y.subscribers.size() - x.subscribers.size());
                JSONArray a = new JSONArray();
                for (int i = 0; i < orgs.size() && i < 10; i++) {
                    a.put(OrgModule.brief(orgs.get(i)));
                }
                s.reply(r, 0, new JSONObject().put("a", a).toString());
                return;
            }
            case 90: { // classes whose name holds the text ("a"), page "b" (from 1), ten a page
                JSONArray a = new JSONArray();
                int page = Math.max(1, b.optInt("b"));
                int found = 0;
                for (Cls x : CLASSES.values()) {
                    if (x.name.contains(b.optString("a")) && found++ >= (page - 1) * 10 && a.length() < 10) {
                        a.put(info(x));
                    }
                }
                s.reply(r, 0, new JSONObject().put("a", a).toString());
                return;
            }
            case 85: // the custom module's list: the organisations' articles
                ContentModule.customModule(s, r);
                return;
            case 60: { // who praised a circle post
                JSONArray n = new JSONArray();
                List<Integer> who = PRAISES.get(b.optString("b"));
                if (who != null) {
                    for (int iid : who) {
                        n.put(new JSONObject().put("a", iid));
                    }
                }
                s.reply(r, 0, new JSONObject().put("n", n).toString());
                return;
            }
            default:
                break;
        }
        // everything below is about one class, named in toId
        if (c == null) {
            s.reply(r, ERR_NO_CLASS, null);
            return;
        }
        Member self = c.members.get(me);
        if (self == null && r.cid != 23 && r.cid != 24) {
            s.reply(r, ERR_NOT_MEMBER, null);
            return;
        }
        switch (r.cid) {
            case 23:
            case 24:
                join(s, r, c, me, b);
                return;
            case 27: { // members
                JSONArray a = new JSONArray();
                for (Member m : c.members.values()) {
                    a.put(member(m));
                }
                s.reply(r.from(c.id), 0, new JSONObject().put("a", a).toString());
                return;
            }
            case 28: { // one member
                Member m = c.members.get(b.optInt("e"));
                s.reply(r.from(c.id), m == null ? ERR_NOT_MEMBER : 0, m == null ? null : member(m).toString());
                return;
            }
            case 92: { // the children in the class
                JSONArray a = new JSONArray();
                for (int id : c.students) {
                    a.put(new JSONObject().put("c", id).put("d", STUDENTS.get(id).optString("name")));
                }
                s.reply(r.from(c.id), 0, new JSONObject().put("a", a).toString());
                return;
            }
            case 29: { // a teacher invites someone by phone ("f") as a teacher or parent ("c")
                LxServer.Account a = s.account(String.valueOf(b.optLong("f")));
                if (self.type == 4 || a == null) {
                    s.reply(r, self.type == 4 ? ERR_NOT_TEACHER : ERR_NO_ITEM, null);
                    return;
                }
                c.members.put(a.iid, new Member(a.iid, b.optInt("c") == 4 ? 4 : 2, b.optString("b")));
                s.reply(r, 0, null);
                toMembers(s, c, 26, c.id, new JSONObject().put("a", 3).put("b", a.iid).toString());
                return;
            }
            case 61: { // applications waiting
                if (self.type == 4) {
                    s.reply(r, ERR_NOT_TEACHER, null);
                    return;
                }
                JSONArray a = new JSONArray();
                for (JSONObject ap : c.audits.values()) {
                    a.put(new JSONObject(ap.toString()).put("e", ap.optString("f")));
                }
                s.reply(r, 0, new JSONObject().put("a", a).toString());
                return;
            }
            case 32: { // answer an application
                if (self.type == 4) {
                    s.reply(r, ERR_NOT_TEACHER, null);
                    return;
                }
                JSONObject ap = c.audits.remove(b.optString("e"));
                if (ap == null) {
                    s.reply(r, ERR_NO_ITEM, null);
                    return;
                }
                s.reply(r, 0, null);
                if (b.optInt("k") == 1) {
                    admit(s, c, ap.optInt("a"), ap.optInt("d"), ap.optString("b") + ap.optString("c"));
                }
                return;
            }
            case 36: { // homework
                if (self.type == 4) {
                    s.reply(r, ERR_NOT_TEACHER, null);
                    return;
                }
                JSONObject hw = new JSONObject().put("c", newId("hw")).put("k", b.optString("k"))
                        .put("p", b.optString("p")).put("a", me).put("b", now());
                if (b.has("f")) {
                    hw.put("f", b.getJSONArray("f"));
                }
                c.homeworks.add(hw);
                CONTENTS.put(hw.getString("c"), new int[]{c.id, me});
                s.reply(r, 0, null);
                toMembers(s, c, 37, c.id, hw.toString());
                return;
            }
            case 38: { // homework ids and times
                JSONArray a = new JSONArray();
                for (JSONObject hw : c.homeworks) {
                    a.put(new JSONObject().put("b", hw.getString("c")).put("c", hw.getLong("b")));
                }
                s.reply(r, 0, new JSONObject().put("a", a).toString());
                return;
            }
            case 39: { // homework details by id
                JSONArray a = new JSONArray();
                JSONArray want = b.optJSONArray("a");
                for (int i = 0; want != null && i < want.length(); i++) {
                    for (JSONObject hw : c.homeworks) {
                        if (hw.getString("c").equals(want.getJSONObject(i).optString("b"))) {
                            a.put(hw);
                        }
                    }
                }
                s.reply(r.from(c.id), 0, new JSONObject().put("a", a).toString());
                return;
            }
            case 40: // notice
            case 54: { // circle post
                if (r.cid == 40 && self.type == 4) {
                    s.reply(r, ERR_NOT_TEACHER, null);
                    return;
                }
                String id = newId(r.cid == 40 ? "nt" : "cc");
                long t = now();
                JSONObject item = new JSONObject().put("h", id).put("a", b.optString("a"))
                        .put("b", b.optString("b")).put("c", b.optString("c")).put("e", t).put("f", me);
                if (b.has("d")) {
                    item.put("d", b.getJSONArray("d"));
                }
                CONTENTS.put(id, new int[]{c.id, me});
                if (r.cid == 54) {
                    c.circles.add(item);
                    PRAISES.put(id, new ArrayList<Integer>());
                } else {
                    c.notices.add(item);
                }
                s.reply(r, 0, new JSONObject().put("a", id).put("b", t).toString());
                toMembers(s, c, r.cid + 1, c.id, item.toString());
                return;
            }
            case 18: { // the creator changes the class: "a" 1 grade ("b"), 2 name ("c"), 3 audit ("d"), 4 open ("e"), 5 logo ("f")
                if (c.creator != me) {
                    s.reply(r, ERR_NOT_TEACHER, null);
                    return;
                }
                switch (b.optInt("a")) {
                    case 1:
                        c.grade = b.optString("b");
                        break;
                    case 2:
                        c.name = b.optString("c");
                        break;
                    case 3:
                        c.audit = b.optInt("d");
                        break;
                    case 4:
                        c.open = b.optInt("e");
                        break;
                    case 5:
                        c.logo = b.optString("f");
                        break;
                    default:
                        s.reply(r, AuthModule.ERR_BAD_REQUEST, null);
                        return;
                }
                s.reply(r, 0, null);
                return;
            }
            case 25: // my name in the class ("b"; "a" my role there)
                self.name = b.optString("b");
                s.reply(r, 0, null);
                return;
            case 42: // notice ids: way ("b") 2 older than a time ("a"), else newer (0 for all)
            case 71: { // files, the same way
                JSONArray a = new JSONArray();
                long time = b.optLong("a");
                boolean older = b.optInt("b") == 2;
                for (JSONObject item : r.cid == 42 ? c.notices : c.files) {
                    long t = item.getLong("e");
                    if (older ? time <= 0 || t < time : t > time) {
                        a.put(r.cid == 42 ? new JSONObject().put("b", item.getString("h")).put("c", t) : item);
                    }
                }
                s.reply(r.from(c.id), 0, new JSONObject().put("a", a).toString());
                return;
            }
            case 43: { // notices by id ("a": [{"b": id}]), "g" 1 when one has a detail text
                JSONArray n = new JSONArray();
                JSONArray want = b.optJSONArray("a");
                for (int i = 0; want != null && i < want.length(); i++) {
                    for (JSONObject nt : c.notices) {
                        if (nt.getString("h").equals(want.getJSONObject(i).optString("b"))) {
                            JSONObject o = new JSONObject().put("h", nt.getString("h")).put("a", nt.getString("a"))
                                    .put("g", nt.getString("b").isEmpty() ? 0 : 1).put("c", nt.getString("c"))
                                    .put("f", nt.getInt("f"));
                            if (nt.has("d")) {
                                o.put("d", nt.getJSONArray("d"));
                            }
                            n.put(o);
                        }
                    }
                }
                s.reply(r.from(c.id), 0, new JSONObject().put("n", n).toString());
                return;
            }
            case 44: { // a notice's detail text ("b" the notice)
                for (JSONObject nt : c.notices) {
                    if (nt.getString("h").equals(b.optString("b"))) {
                        s.reply(r.from(c.id), 0, new JSONObject().put("c", nt.getString("b")).toString());
                        return;
                    }
                }
                s.reply(r, ERR_NO_ITEM, null);
                return;
            }
            case 56: { // circle ids: way ("b") 2 older than a time ("a", 0 for all), else newer
                JSONArray a = new JSONArray();
                long time = b.optLong("a");
                boolean older = b.optInt("b") == 2;
                for (JSONObject cc : c.circles) {
                    long t = cc.getLong("e");
                    if (older ? time <= 0 || t < time : t > time) {
                        a.put(new JSONObject().put("b", cc.getString("h")).put("c", t));
                    }
                }
                s.reply(r.from(c.id), 0, new JSONObject().put("a", a).toString());
                return;
            }
            case 57: { // circle posts by id, with who praised them
                JSONArray n = new JSONArray();
                JSONArray want = b.optJSONArray("a");
                for (int i = 0; want != null && i < want.length(); i++) {
                    for (JSONObject cc : c.circles) {
                        String id = cc.getString("h");
                        if (id.equals(want.getJSONObject(i).optString("b"))) {
                            StringBuilder likes = new StringBuilder();
                            for (int iid : PRAISES.get(id)) {
                                likes.append(likes.length() == 0 ? "" : ",").append(iid);
                            }
                            JSONObject o = new JSONObject().put("h", id).put("a", cc.getString("a"))
                                    .put("c", cc.getString("c")).put("b", cc.getLong("e")).put("f", cc.getInt("f"))
                                    .put("g", cc.getString("b").isEmpty() ? 0 : 1).put("e", likes.toString());
                            if (cc.has("d")) {
                                o.put("d", cc.getJSONArray("d"));
                            }
                            n.put(o);
                        }
                    }
                }
                s.reply(r.from(c.id), 0, new JSONObject().put("n", n).toString());
                return;
            }
            case 58: { // praise a circle post
                List<Integer> who = PRAISES.get(b.optString("b"));
                if (who == null) {
                    s.reply(r, ERR_NO_ITEM, null);
                    return;
                }
                if (!who.contains(me)) {
                    who.add(me);
                }
                s.reply(r, 0, null);
                // the praise push names the praising user in fromId
                toMembers(s, c, 59, me, new JSONObject().put("b", b.optString("b")).toString());
                return;
            }
            case 34: { // read report: the publisher hears who read it
                int[] owner = CONTENTS.get(b.optString("b"));
                if (owner == null) {
                    s.reply(r, ERR_NO_ITEM, null);
                    return;
                }
                s.reply(r, 0, null);
                s.push(owner[1], 0x21, 35, me, new JSONObject().put("b", b.optString("b")).put("a", b.optInt("a")).toString());
                return;
            }
            case 65: { // exams
                JSONArray a = new JSONArray();
                for (JSONObject ex : c.exams) {
                    a.put(ex);
                }
                s.reply(r.from(c.id), 0, new JSONObject().put("c", a).toString());
                return;
            }
            case 66: { // the results of an exam for the children asked for ("u")
                Map<Integer, String> results = RESULTS.get(b.optString("a"));
                if (results == null) {
                    s.reply(r, ERR_NO_ITEM, null);
                    return;
                }
                JSONArray a = new JSONArray();
                JSONArray kids = b.optJSONArray("u");
                for (int i = 0; kids != null && i < kids.length(); i++) {
                    int child = kids.getJSONObject(i).optInt("i");
                    if (results.containsKey(child)) {
                        a.put(new JSONObject().put("i", child).put("c", results.get(child)));
                    }
                }
                s.reply(r, 0, new JSONObject().put("a", b.optString("a")).put("b", a).toString());
                return;
            }
            case 45: { // new album
                String id = newId("al");
                long t = now();
                JSONObject al = new JSONObject().put("b", id).put("c", t).put("d", b.optString("a")).put("e", me)
                        .put("pics", new JSONArray());
                c.albums.put(id, al);
                s.reply(r, 0, new JSONObject().put("n", id).put("a", t).toString());
                JSONObject push = new JSONObject().put("a", b.optString("a")).put("b", id).put("c", t).put("d", me);
                for (int iid : new ArrayList<>(c.members.keySet())) {
                    if (iid != me) {
                        s.push(iid, 0x21, 46, c.id, push.toString());
                    }
                }
                return;
            }
            case 47: { // albums older than a time ("a", 0 for the newest), newest first, ten at most
                List<JSONObject> all = new ArrayList<>(c.albums.values());
                JSONArray a = new JSONArray();
                long before = b.optLong("a");
                for (int i = all.size() - 1; i >= 0 && a.length() < 10; i--) {
                    JSONObject al = all.get(i);
                    if (before > 0 && al.getLong("c") >= before) {
                        continue;
                    }
                    JSONArray pics = al.getJSONArray("pics");
                    // the cover is the newest picture
                    String cover = pics.length() == 0 ? "" : pics.getJSONObject(pics.length() - 1).getString("c");
                    a.put(new JSONObject().put("b", al.getString("b")).put("c", al.getLong("c"))
                            .put("d", al.getString("d")).put("e", al.getInt("e")).put("f", cover));
                }
                s.reply(r, 0, new JSONObject().put("a", a).toString());
                return;
            }
            case 48: { // pictures into an album
                JSONObject al = c.albums.get(b.optString("b"));
                if (al == null) {
                    s.reply(r, ERR_NO_ITEM, null);
                    return;
                }
                long t = now();
                JSONArray files = b.optJSONArray("a") == null ? new JSONArray() : b.getJSONArray("a");
                for (int i = 0; i < files.length(); i++) {
                    JSONObject f = files.getJSONObject(i);
                    al.getJSONArray("pics").put(new JSONObject().put("c", f.optString("a")).put("b", f.optInt("b"))
                            .put("d", me).put("e", t));
                }
                s.reply(r, 0, null);
                toMembers(s, c, 49, c.id, new JSONObject().put("b", al.getString("b")).put("c", t)
                        .put("e", al.getString("d")).put("d", me).put("a", files).toString());
                return;
            }
            case 50: { // the pictures of an album, older than a time (all for 0)
                JSONObject al = c.albums.get(b.optString("b"));
                if (al == null) {
                    s.reply(r, ERR_NO_ITEM, null);
                    return;
                }
                JSONArray a = new JSONArray();
                long before = b.optLong("d");
                JSONArray pics = al.getJSONArray("pics");
                for (int i = pics.length() - 1; i >= 0; i--) {
                    if (before <= 0 || pics.getJSONObject(i).getLong("e") < before) {
                        a.put(pics.getJSONObject(i));
                    }
                }
                s.reply(r, 0, new JSONObject().put("a", a).toString());
                return;
            }
            case 94: { // growing path entry for a child of the class
                int student = b.optInt("b");
                if (!c.students.contains(student)) {
                    s.reply(r, ERR_NO_ITEM, null);
                    return;
                }
                JSONObject g = new JSONObject().put("b", student).put("f", newId("gp")).put("e", b.optString("e"))
                        .put("c", me).put("d", now()).put("g", c.id);
                if (b.has("a")) {
                    g.put("a", b.getJSONArray("a"));
                }
                List<JSONObject> list = GROWING.get(student);
                if (list == null) {
                    list = new ArrayList<>();
                    GROWING.put(student, list);
                }
                list.add(g);
                s.reply(r, 0, null);
                toMembers(s, c, 95, c.id, g.toString());
                return;
            }
            case 96: { // a child's growing path, newest first, older than a time (all for 0)
                JSONArray a = new JSONArray();
                long before = b.optLong("b");
                List<JSONObject> list = GROWING.get(b.optInt("a"));
                for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
                    if (before <= 0 || list.get(i).getLong("d") < before) {
                        a.put(list.get(i));
                    }
                }
                s.reply(r.from(c.id), 0, new JSONObject().put("c", b.optInt("a")).put("b", a).toString());
                return;
            }
            default:
                s.reply(r, AuthModule.ERR_BAD_REQUEST, null);
        }
    }

    /** A parent binds a child to the class; cid 23 names a new child, 24 a known one ("a"). */
    private static void join(LxServer s, Request r, Cls c, int me, JSONObject b) throws JSONException {
        int student;
        if (r.cid == 23) {
            student = nextStudent++;
            STUDENTS.put(student, new JSONObject().put("name", b.optString("b")).put("parent", me)
                    .put("classes", new JSONArray()));
        } else {
            student = b.optInt("a");
            if (!STUDENTS.containsKey(student)) {
                s.reply(r, ERR_NO_ITEM, null);
                return;
            }
        }
        String name = b.optString("b") + b.optString("c");
        // "a": 1 the application waits for review, 2 the child is in the class
        s.reply(r, 0, new JSONObject().put("a", c.audit == 2 ? 1 : 2).toString());
        if (c.audit == 2) {
            JSONObject ap = new JSONObject().put("f", newId("au")).put("b", b.optString("b")).put("c", b.optString("c"))
                    .put("a", me).put("d", student).put("t", now());
            c.audits.put(ap.getString("f"), ap);
            for (Member m : c.members.values()) {
                if (m.type != 4) {
                    s.push(m.iid, 0x21, 31, c.id, ap.toString());
                }
            }
        } else {
            admit(s, c, me, student, name);
        }
    }

    private static void admit(LxServer s, Cls c, int parent, int student, String name) {
        try {
            if (!c.members.containsKey(parent)) {
                c.members.put(parent, new Member(parent, 4, name));
            }
            if (!c.students.contains(student)) {
                c.students.add(student);
                STUDENTS.get(student).getJSONArray("classes").put(c.id);
            }
            toMembers(s, c, 26, c.id, new JSONObject().put("a", 3).put("b", parent).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject member(Member m) throws JSONException {
        return new JSONObject().put("b", m.type).put("c", m.iid).put("d", m.name);
    }

    private static JSONObject info(Cls x) throws JSONException {
        String school = SCHOOLS.get(x.schoolId);
        return new JSONObject().put("b", x.grade).put("c", x.name).put("d", x.audit).put("e", x.open)
                .put("i", x.creator).put("f", x.creatorName).put("g", x.code).put("h", x.id).put("k", 0)
                .put("s", x.schoolId).put("n", school == null ? "" : school).put("l", x.logo);
    }

    // ---- what the school's side publishes ----

    /** An exam record with its result file; members hear cid 64. Returns its id. */
    public static synchronized String publishExam(int classId, int publisher, String name, String fileId, String fileName) {
        Cls c = CLASSES.get(classId);
        try {
            JSONObject ex = new JSONObject().put("a", newId("ex")).put("b", name).put("c", now()).put("d", publisher)
                    .put("e", fileId).put("f", fileName);
            c.exams.add(ex);
            CONTENTS.put(ex.getString("a"), new int[]{classId, publisher});
            RESULTS.put(ex.getString("a"), new HashMap<Integer, String>());
            toMembers(LxServer.get(), c, 64, classId, ex.toString());
            return ex.getString("a");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One child's result in an exam, which its parents then ask for (cid 66). */
    public static synchronized void examResult(String examId, int childId, String result) {
        RESULTS.get(examId).put(childId, result);
    }

    /** A track record file; members hear cid 91. Returns its id. */
    public static synchronized String publishTrackRecord(int classId, int publisher, String name, String fileId, String fileName) {
        try {
            JSONObject tr = new JSONObject().put("a", newId("tr")).put("b", name).put("c", now()).put("d", publisher)
                    .put("e", fileId).put("f", fileName);
            toMembers(LxServer.get(), CLASSES.get(classId), 91, classId, tr.toString());
            return tr.getString("a");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A class file; members hear cid 70 and page through the files (71). Returns its id. */
    public static synchronized String publishFile(int classId, int publisher, String fileId, String fileName, int type) {
        try {
            JSONObject f = new JSONObject().put("f", newId("fl")).put("a", fileId).put("b", fileName).put("c", type)
                    .put("d", publisher).put("e", now());
            CLASSES.get(classId).files.add(f);
            CONTENTS.put(f.getString("f"), new int[]{classId, publisher});
            toMembers(LxServer.get(), CLASSES.get(classId), 70, classId, f.toString());
            return f.getString("f");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A child's name, or null: children are users, whose basic info the friend module gives. */
    static synchronized String childName(int id) {
        JSONObject st = STUDENTS.get(id);
        return st == null ? null : st.optString("name");
    }

    /**
     * An activity; members hear cid 81 and then ask for its detail (82), sign-up ("f") closing
     * when it starts. Returns its id.
     */
    public static synchronized String publishActivity(int classId, String title, int type, long start, long finish) {
        try {
            String id = newId("ac");
            JSONObject act = new JSONObject().put("a", id).put("b", title).put("c", type).put("d", "")
                    .put("e", "").put("f", start).put("g", finish).put("h", now()).put("k", start);
            ACTIVITIES.put(id, act);
            toMembers(LxServer.get(), CLASSES.get(classId), 81, classId, new JSONObject().put("a", id).put("b", title).toString());
            return id;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
