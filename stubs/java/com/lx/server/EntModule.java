// Stand-in of the product's server (not outside code): the enterprise module, mid 0x33.
package com.lx.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Enterprises with their sign-in locations, staff and managers ({@link #createEnterprise} - they
 * are set up on the enterprise's side), answered as the new enterprise module's parsers read them
 * (EntPackage/AttendancePackage/DemandPackage build the requests): the user's enterprises (cid 2),
 * attendance punches (7) and their day (8), history (9), summary (10) and classified (11) views,
 * demands (12 submit, pushed to its handler as 13; 15 handle, pushed to the originator as 16; 18
 * the unhandled ones by id), leave messages (left with {@link #leaveMessage}, pushed to the
 * managers as 4; 6 reply), sign-ins (19, lists 20/21) and the staff search (22). Enterprise ids are
 * numbers (the sign list sends its enterprise as an int).
 * Attendance: arriving (punch type 1) after 9:00 is late (status 1), leaving (type 2) before 18:00
 * early (2), both 3; days are UTC days of {@link #now()}, which a test may set with
 * {@link #setClock}.
 */
public final class EntModule implements Module {
    static final int ERR_NO_ENT = 50;
    static final int ERR_NOT_STAFF = 51;
    static final int ERR_NO_ITEM = 52;
    static final int ERR_NOT_HANDLER = 53;

    static final class Ent {
        String id;
        String name;
        final JSONArray locations = new JSONArray();
        final List<Integer> staff = new ArrayList<>();
        final List<Integer> managers = new ArrayList<>();
        /** "iid/yyyy-MM-dd" -> {"i","k" on,"x" off,"s"}. */
        final Map<String, JSONObject> days = new LinkedHashMap<>();
        final List<JSONObject> signs = new ArrayList<>();
    }

    private static final Map<String, Ent> ENTS = new LinkedHashMap<>();
    /** Demand id -> the demand as pushed, plus "r" result and "h" handle time once handled. */
    private static final Map<String, JSONObject> DEMANDS = new LinkedHashMap<>();
    private static int nextId = 1;
    private static long fixedTime;

    /** Server time; a fixed time set by {@link #setClock}, else the real one. */
    static synchronized long now() {
        return fixedTime != 0 ? fixedTime : System.currentTimeMillis();
    }

    /** Fixes the server time (0 returns to the real clock). */
    public static synchronized void setClock(long time) {
        fixedTime = time;
    }

    /** An enterprise with one sign-in location; the first of the staff is its manager. Returns its id. */
    public static synchronized String createEnterprise(String name, double lat, double lon, int... staff) {
        Ent e = new Ent();
        e.id = String.valueOf(1000 + nextId++);
        e.name = name;
        try {
            e.locations.put(new JSONObject().put("l", lat).put("g", lon));
        } catch (JSONException x) {
            throw new IllegalStateException(x);
        }
        for (int iid : staff) {
            e.staff.add(iid);
        }
        e.managers.add(staff[0]);
        ENTS.put(e.id, e);
        return e.id;
    }

    /** Someone leaves a message for the enterprise; its managers hear cid 4. Returns the message id. */
    public static synchronized String leaveMessage(String entId, String sender, String content) {
        Ent e = ENTS.get(entId);
        String id = "M" + (nextId++);
        try {
            String body = new JSONObject().put("d", id).put("n", sender).put("t", String.valueOf(now()))
                    .put("c", content).toString();
            for (int iid : e.managers) {
                LxServer.get().push(iid, 0x33, 4, 0, body);
            }
        } catch (JSONException x) {
            throw new IllegalStateException(x);
        }
        return id;
    }

    @Override
    public void handle(LxServer s, Request r) {
        synchronized (EntModule.class) {
            Module.answer(s, r, r.userId, this::answer);
        }
    }

    private static String day(long time) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        c.setTimeInMillis(time);
        return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
    }

    private static int minuteOfDay(long time) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        c.setTimeInMillis(time);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    private void answer(LxServer s, Request r, JSONObject b, int me) throws JSONException {
        if (r.cid == 2) {
            if (b.has("i")) { // one user's enterprise info: nothing kept beyond the staff lists
                s.reply(r, 0, "{}");
                return;
            }
            JSONArray a = new JSONArray();
            for (Ent e : ENTS.values()) {
                if (e.staff.contains(me)) {
                    a.put(new JSONObject().put("e", e.id).put("n", e.name).put("w", e.locations));
                }
            }
            s.reply(r, 0, new JSONObject().put("a", a).toString());
            return;
        }
        if (r.cid == 6) { // reply to a leave message
            s.reply(r, b.optString("d").isEmpty() ? ERR_NO_ITEM : 0, null);
            return;
        }
        if (r.cid == 15 || r.cid == 18) {
            demands(s, r, me, b);
            return;
        }
        Ent e = ENTS.get(b.optString("e"));
        if (r.cid == 20 || r.cid == 21 || r.cid == 22) {
            // the sign lists name their enterprise as a number in "d", or none: all of the user's then
            signsAndSearch(s, r, me, b, b.has("d") ? ENTS.get(String.valueOf(b.optInt("d"))) : null);
            return;
        }
        if (e == null) {
            s.reply(r, ERR_NO_ENT, null);
            return;
        }
        if (!e.staff.contains(me)) {
            s.reply(r, ERR_NOT_STAFF, null);
            return;
        }
        long t = now();
        switch (r.cid) {
            case 7: { // punch
                String key = me + "/" + day(t);
                JSONObject d = e.days.get(key);
                if (d == null) {
                    d = new JSONObject().put("i", me).put("s", 0).put("day", day(t));
                    e.days.put(key, d);
                }
                int status = 0;
                if (b.optInt("c") == 1) {
                    d.put("k", t);
                    status = minuteOfDay(t) > 9 * 60 ? 1 : 0;
                } else {
                    d.put("x", t);
                    status = minuteOfDay(t) < 18 * 60 ? 2 : 0;
                }
                d.put("s", d.optInt("s") | status);
                s.reply(r, 0, new JSONObject().put("a", "P" + (nextId++)).put("t", t).put("s", status).toString());
                return;
            }
            case 8: // everyone's today
            case 9: { // one user's ("i", 0: all) days of a month ("m" yyyyMM), or one day of it ("d" yyyyMMdd)
                JSONArray a = new JSONArray();
                for (JSONObject d : e.days.values()) {
                    String day = d.getString("day");
                    boolean take = r.cid == 8 ? day.equals(day(t))
                            : (b.optInt("i") == 0 || d.getInt("i") == b.optInt("i"))
                            && day.replace("-", "").startsWith(b.optString("m"))
                            && (b.optInt("d") <= 0 || day.replace("-", "").equals(String.valueOf(b.optInt("d"))));
                    if (take) {
                        a.put(record(d));
                    }
                }
                records(s, r, a, b.optInt("p"));
                return;
            }
            case 10: { // per user counts of a month ("d" yyyyMM), of one user ("i") or all
                JSONArray a = new JSONArray();
                for (int iid : e.staff) {
                    if (b.optInt("i") != 0 && b.optInt("i") != iid) {
                        continue;
                    }
                    int days = 0, normal = 0, late = 0, early = 0;
                    for (JSONObject d : e.days.values()) {
                        if (d.getInt("i") != iid || !d.getString("day").substring(0, 7).replace("-", "").equals(String.valueOf(b.optInt("d")))) {
                            continue;
                        }
                        days++;
                        int st = d.getInt("s");
                        normal += st == 0 ? 1 : 0;
                        late += (st & 1) != 0 ? 1 : 0;
                        early += (st & 2) != 0 ? 1 : 0;
                    }
                    a.put(new JSONObject().put("i", iid).put("a", days).put("b", normal).put("c", late).put("d", early));
                }
                records(s, r, a, b.optInt("p"));
                return;
            }
            case 11: { // one user's days of a month ("d" yyyyMM) with status "c" (0: all)
                JSONArray a = new JSONArray();
                for (JSONObject d : e.days.values()) {
                    if (d.getInt("i") == b.optInt("i") && d.getString("day").replace("-", "").startsWith(b.optString("d"))
                            && (b.optInt("c") == 0 || d.getInt("s") == b.optInt("c"))) {
                        a.put(record(d));
                    }
                }
                records(s, r, a, 1);
                return;
            }
            case 12: { // submit a demand
                // "u" names the staff member who is to handle it; the first manager if none
                String id = "D" + (nextId++);
                int handler = e.staff.contains(b.optInt("u")) ? b.optInt("u") : e.managers.get(0);
                JSONObject dm = new JSONObject().put("b", id).put("e", e.id).put("c", b.optInt("c"))
                        .put("d", b.optString("d")).put("i", me).put("f", t).put("g", handler);
                if (b.has("s")) {
                    dm.put("s", b.getJSONArray("s"));
                }
                DEMANDS.put(id, dm);
                s.reply(r, 0, new JSONObject().put("b", id).put("f", t).toString());
                s.push(handler, 0x33, 13, me, dm.toString());
                return;
            }
            case 19: { // sign in at a place
                JSONObject sign = new JSONObject().put("i", me).put("t", t).put("d", b.optString("d")).put("a", b.optString("a"));
                e.signs.add(sign);
                s.reply(r, 0, new JSONObject().put("t", String.valueOf(t)).toString());
                return;
            }
            default:
                s.reply(r, AuthModule.ERR_BAD_REQUEST, null);
        }
    }

    /**
     * An attendance list: all on page 1; a later page, or none found, is answered without a body,
     * which the app's parsers read as no (more) data.
     */
    private static void records(LxServer s, Request r, JSONArray a, int page) throws JSONException {
        s.reply(r, 0, a.length() == 0 || page > 1 ? null : new JSONObject().put("a", a).toString());
    }

    private static JSONObject record(JSONObject d) throws JSONException {
        JSONObject o = new JSONObject().put("i", d.getInt("i")).put("s", d.getInt("s"));
        if (d.has("k")) {
            o.put("k", d.getLong("k"));
        }
        if (d.has("x")) {
            o.put("x", d.getLong("x"));
        }
        return o;
    }

    private void demands(LxServer s, Request r, int me, JSONObject b) throws JSONException {
        if (r.cid == 15) { // handle: "r" the result
            JSONObject dm = DEMANDS.get(b.optString("b"));
            if (dm == null) {
                s.reply(r, ERR_NO_ITEM, null);
                return;
            }
            if (dm.getInt("g") != me) {
                s.reply(r, ERR_NOT_HANDLER, null);
                return;
            }
            long t = now();
            dm.put("r", b.optInt("r")).put("h", t);
            s.reply(r, 0, new JSONObject().put("t", t).toString());
            s.push(dm.getInt("i"), 0x33, 16, me, new JSONObject().put("b", dm.getString("b")).put("r", b.optInt("r"))
                    .put("h", t).put("e", dm.getString("e")).toString());
            return;
        }
        // 18: the demands asked for by id
        s.reply(r, 0, new JSONObject().put("a", Module.byIds(b.optJSONArray("a"), "b", DEMANDS, dm -> {
            JSONObject o = new JSONObject(dm.toString());
            o.remove("r");
            o.remove("h");
            return o;
        })).toString());
    }

    private void signsAndSearch(LxServer s, Request r, int me, JSONObject b, Ent e) throws JSONException {
        JSONArray l = new JSONArray();
        if (r.cid == 22) { // staff of the user's enterprises by name part or phone
            for (Ent x : ENTS.values()) {
                if (!x.staff.contains(me)) {
                    continue;
                }
                for (int iid : x.staff) {
                    LxServer.Account a = s.account(iid);
                    boolean hit = (!b.optString("p").isEmpty() && a.nickName.contains(b.optString("p")))
                            || a.loginId.equals(b.optString("c"));
                    if (hit) {
                        l.put(new JSONObject().put("i", iid).put("n", a.nickName).put("d", x.name).put("h", 0));
                    }
                }
            }
        } else {
            for (Ent x : ENTS.values()) {
                if ((e == null && x.staff.contains(me)) || x == e) {
                    for (int i = x.signs.size() - 1; i >= 0; i--) {
                        l.put(x.signs.get(i));
                    }
                }
            }
        }
        s.reply(r, 0, new JSONObject().put("l", l).toString());
    }
}
