// Stand-in of the product's server (not outside code): the circle module, mid 0x14.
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
 * Requests as CirclePackge builds them, answers and pushes as CircleParser reads them: posts
 * (publish, forward, delete, lists, details, body text), likes, comments and collections. The
 * circle list (type 1) holds everybody's posts; type 2 holds those of one user.
 */
final class CircleModule implements Module {
    static final int MID = 0x14;

    /** Posts by id as parseCircleList reads one ("d","c","b","f","t","i","h","e","l","n","j","k","s"),
     * plus "p" the body text; newest last. */
    private final Map<String, JSONObject> posts = new LinkedHashMap<>();
    private final Map<String, Set<Integer>> likes = new LinkedHashMap<>();
    /** Comments by id as parseCommentList reads one ("m","t","h","g","i","a"), plus "f" the post and
     * "c" the addition. */
    private final Map<String, JSONObject> comments = new LinkedHashMap<>();
    /** Collections by user, as parseRefreshCollect reads one ("c","d","l","t","h","a","z"). */
    private final Map<Integer, List<JSONObject>> collections = new LinkedHashMap<>();
    private int next = 1;

    @Override
    public void handle(LxServer s, Request r) {
        Module.answer(s, r, s.currentUser(), this::handle);
    }

    private void handle(LxServer s, Request r, JSONObject in, int user) throws JSONException {
        long now = System.currentTimeMillis();
        switch (r.cid) {
            case 1: {
                JSONObject p = post(user, now).put("c", in.optString("c")).put("p", in.optString("p"))
                        .put("b", in.optString("p").isEmpty() ? 0 : 1).put("f", in.optString("f"));
                if (in.has("s")) {
                    p.put("s", in.getJSONArray("s"));
                }
                s.reply(r, 0, obj("f", p.getString("d"), "t", now));
                return;
            }
            case 6: {
                // getForwardBody as CircleService calls it: "k" the sharer's words, "c" the title,
                // "l" the logo, "h" the link, "n" the article.
                JSONObject p = post(user, now).put("c", in.optString("k")).put("k", in.optString("c"))
                        .put("l", in.optString("l")).put("h", in.optString("h")).put("e", in.optString("n"));
                s.reply(r, 0, obj("f", p.getString("d"), "t", now));
                return;
            }
            case 18: {
                // "c" 1: the circle, 2: the posts of the user the request is addressed to.
                int only = in.optInt("c") == 2 ? r.toId : 0;
                List<JSONObject> q = new ArrayList<>();
                for (JSONObject p : posts.values()) {
                    if ((only == 0 || p.optInt("i") == only)
                            && (in.optLong("f") <= 0 || p.optLong("t") < in.optLong("f"))) {
                        q.add(0, new JSONObject().put("d", p.getString("d")).put("t", p.optLong("t"))
                                .put("z", likes.get(p.getString("d")).contains(user) ? 1 : 0));
                    }
                }
                s.reply(r, 0, new JSONObject().put("q", new JSONArray(q)).toString());
                return;
            }
            case 21:
                s.reply(r, 0, new JSONObject().put("q", Module.byIds(in.optJSONArray("q"), "d", posts, p -> p)).toString());
                return;
            case 22:
                s.reply(r, 0, new JSONObject().put("c", Module.byIds(in.optJSONArray("c"), "m", comments, m -> m)).toString());
                return;
            case 14: {
                JSONObject m = comments.get(in.optString("m"));
                s.reply(r, m == null ? OrgModule.ERR_NOT_FOUND : 0, m == null ? null : obj("c", m.optString("c")));
                return;
            }
            case 8: {
                // getCollectShareBody as CircleService calls it: "a" the title, "b" the logo,
                // "c" the link, "z" the organisation, "d" the article.
                String id = "col" + next++;
                List<JSONObject> mine = collections.get(user);
                if (mine == null) {
                    mine = new ArrayList<>();
                    collections.put(user, mine);
                }
                mine.add(new JSONObject().put("d", id).put("c", in.optString("a")).put("l", in.optString("b"))
                        .put("h", in.optString("c")).put("z", in.optString("z")).put("a", in.optString("d"))
                        .put("t", now));
                s.reply(r, 0, obj("a", id, "t", now));
                return;
            }
            case 9: {
                List<JSONObject> mine = collections.get(user);
                JSONObject found = null;
                for (int i = 0; mine != null && i < mine.size(); i++) {
                    if (mine.get(i).optString("d").equals(in.optString("a"))) {
                        found = mine.remove(i);
                        break;
                    }
                }
                s.reply(r, found == null ? OrgModule.ERR_NOT_FOUND : 0, null);
                return;
            }
            case 20: {
                // Newest first; older than "f" when it is above 0.
                List<JSONObject> q = new ArrayList<>();
                List<JSONObject> mine = collections.get(user);
                for (int i = 0; mine != null && i < mine.size(); i++) {
                    JSONObject c = mine.get(i);
                    if (in.optLong("f") <= 0 || c.optLong("t") < in.optLong("f")) {
                        q.add(0, c);
                    }
                }
                s.reply(r, 0, new JSONObject().put("q", new JSONArray(q)).toString());
                return;
            }
            default:
                break;
        }
        String postId = r.cid == 15 ? in.optString("q") : in.optString("f");
        JSONObject p = posts.get(postId);
        if (p == null) {
            s.reply(r, OrgModule.ERR_NOT_FOUND, null);
            return;
        }
        switch (r.cid) {
            case 2:
                if (p.optInt("i") != user) {
                    s.reply(r, OrgModule.ERR_DENIED, null);
                    break;
                }
                posts.remove(postId);
                s.reply(r, 0, null);
                break;
            case 4:
                if (!likes.get(postId).add(user)) {
                    s.reply(r, OrgModule.ERR_DENIED, null);
                    break;
                }
                p.put("j", likes.get(postId).size());
                s.reply(r, 0, null);
                if (p.optInt("i") != user) {
                    s.push(p.optInt("i"), MID, 5, user, obj("f", postId, "t", 3));
                }
                break;
            case 10:
                s.reply(r, 0, obj("p", p.optString("p")));
                break;
            case 12: {
                String id = "cc" + next++;
                JSONObject m = new JSONObject().put("m", id).put("t", now).put("h", in.optString("h"))
                        .put("g", in.optString("c").isEmpty() ? 0 : 1).put("i", user).put("a", in.optInt("a"))
                        .put("f", postId).put("c", in.optString("c"));
                comments.put(id, m);
                p.put("n", p.optInt("n") + 1);
                s.reply(r, 0, obj("m", id, "f", postId, "t", now));
                if (p.optInt("i") != user) {
                    s.push(p.optInt("i"), MID, 13, user, m.toString());
                }
                break;
            }
            case 15: {
                // Newest first; older than "f" when it is above 0.
                List<JSONObject> c = new ArrayList<>();
                for (JSONObject m : comments.values()) {
                    if (m.optString("f").equals(postId)
                            && (in.optLong("f") <= 0 || m.optLong("t") < in.optLong("f"))) {
                        c.add(0, new JSONObject().put("m", m.optString("m")).put("t", m.optLong("t")));
                    }
                }
                s.reply(r, 0, new JSONObject().put("f", postId).put("c", new JSONArray(c)).toString());
                break;
            }
            case 16: {
                JSONObject m = comments.get(in.optString("m"));
                if (m == null || !m.optString("f").equals(postId)
                        || (m.optInt("i") != user && p.optInt("i") != user)) {
                    s.reply(r, OrgModule.ERR_DENIED, null);
                    break;
                }
                comments.remove(m.optString("m"));
                p.put("n", p.optInt("n") - 1);
                s.reply(r, 0, null);
                break;
            }
            case 19:
                s.reply(r, 0, null);
                break;
            default:
                s.reply(r, AuthModule.ERR_BAD_REQUEST, null);
        }
    }

    /** A new post of the user, stored. */
    private JSONObject post(int user, long now) throws JSONException {
        String id = "post" + next++;
        JSONObject p = new JSONObject().put("d", id).put("t", now).put("i", user).put("n", 0).put("j", 0);
        posts.put(id, p);
        likes.put(id, new LinkedHashSet<Integer>());
        return p;
    }
}
