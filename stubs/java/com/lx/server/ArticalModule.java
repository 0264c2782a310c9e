// Stand-in of the product's server (not outside code): the article module, mid 0x18.
package com.lx.server;

import com.dravivan.sdklib.yueyunsdk.component.file.HttpFileUrlHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.lx.server.AuthModule.obj;

/**
 * Requests as ArticalPackage builds them, answers as ArticalParser (and, for comment details,
 * OrganizeParser.parseBatchGetCommentInfos) reads them: publish, list, one, search, praise,
 * comments; each article's page is served by the file server ({@link #page}). An article published
 * in an organisation is pushed to its other subscribers as the organisation module's content push
 * (0x16/9); the organisation module then acknowledges its publishing there (0x16/8).
 */
final class ArticalModule implements Module {
    /** Where the file server serves an article's page. */
    static final String PAGE_PATH = "/content";
    /** Articles by id, as parseArticalList reads one, newest last. */
    private static final Map<String, JSONObject> ARTICLES = new LinkedHashMap<>();
    /** The items of each article ("d" of the publish request), or the id of the file holding them ("b"). */
    private static final Map<String, Object> BODIES = new LinkedHashMap<>();
    /** Comments by id, as parseBatchGetCommentInfos reads one, plus "x" the article id. */
    private final Map<String, JSONObject> comments = new LinkedHashMap<>();
    private int next = 1;

    /** The article with this id, or null. */
    static JSONObject get(String id) {
        return ARTICLES.get(id);
    }

    /** The articles of one organisation, newest first. */
    static List<JSONObject> ofOrg(String orgId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : all()) {
            if (a.optString("z").equals(orgId)) {
                out.add(a);
            }
        }
        return out;
    }

    /** Every article, newest first. */
    static List<JSONObject> all() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : ARTICLES.values()) {
            out.add(0, a);
        }
        return out;
    }

    /**
     * The article's page: its title, then each item's words as a paragraph and each picture; the
     * items come from the publish request or, for long ones, the file uploaded with them. Null for
     * no such article.
     */
    static String page(String id) {
        JSONObject a = ARTICLES.get(id);
        if (a == null) {
            return null;
        }
        Object body = BODIES.get(id);
        JSONArray items = body instanceof JSONArray ? (JSONArray) body : null;
        if (items == null && body != null) {
            byte[] file = FileServer.start().get((String) body);
            try {
                items = file == null ? null : new JSONObject(new String(file, StandardCharsets.UTF_8)).optJSONArray("d");
            } catch (JSONException e) {
                items = null;
            }
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(a.optString("h"))).append("</title></head><body><h1>")
                .append(escape(a.optString("h"))).append("</h1>");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            if (item.optInt("b") == 1) {
                html.append("<p><img src=\"").append(HttpFileUrlHelper.getDownloadUrl(item.optString("d"), 1, "", 2))
                        .append("\"></p>");
            }
            if (!item.optString("c").isEmpty()) {
                html.append("<p>").append(escape(item.optString("c"))).append("</p>");
            }
        }
        return html.append("</body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public void handle(LxServer s, Request r) {
        Module.answer(s, r, s.currentUser(), this::handle);
    }

    private void handle(LxServer s, Request r, JSONObject in, int user) throws JSONException {
        long now = System.currentTimeMillis();
        switch (r.cid) {
            case 16: {
                String id = "art" + next++ + "_" + now;
                JSONArray files = in.optJSONArray("d");
                int photos = 0;
                for (int i = 0; files != null && i < files.length(); i++) {
                    if (files.getJSONObject(i).optInt("b") == 1) {
                        photos++;
                    }
                }
                JSONObject a = new JSONObject().put("c", id).put("i", user).put("t", now)
                        .put("h", in.optString("c")).put("d", 1).put("l", in.optString("a"))
                        .put("u", FileServer.start().articlePageUrl(id)).put("v", in.optInt("t")).put("a", 0)
                        .put("b", String.valueOf(photos)).put("z", in.optString("e"));
                ARTICLES.put(id, a);
                BODIES.put(id, files != null ? files : in.optString("b"));
                s.reply(r, 0, obj("e", id, "t", now));
                OrgModule.Org org = OrgModule.ORGS.get(in.optString("e"));
                if (org != null) {
                    for (int to : org.subscribers) {
                        if (to != user) {
                            s.push(to, OrgModule.MID, 9, user, obj("z", org.id, "t", now, "e", id));
                        }
                    }
                }
                break;
            }
            case 17:
                s.reply(r, 0, new JSONObject().put("a", Module.byIds(in.optJSONArray("c"), "a", ARTICLES, a -> a)).toString());
                break;
            case 18: {
                JSONObject a = ARTICLES.get(in.optString("a"));
                s.reply(r, a == null ? OrgModule.ERR_NOT_FOUND : 0, a == null ? null : a.toString());
                break;
            }
            case 19: {
                // createPubComment: "d" the article, "b" the text, "c" the nick, "e" the comment
                // answered, "a" its text.
                JSONObject a = ARTICLES.get(in.optString("d"));
                if (a == null) {
                    s.reply(r, OrgModule.ERR_NOT_FOUND, null);
                    break;
                }
                String id = "cmt" + next++;
                JSONObject target = comments.get(in.optString("e"));
                comments.put(id, new JSONObject().put("a", id).put("b", in.optString("b"))
                        .put("c", in.optString("c")).put("f", now).put("i", user)
                        .put("e", in.optString("e")).put("d", in.optString("a"))
                        .put("n", target == null ? "" : target.optString("c")).put("x", a.optString("c")));
                a.put("a", a.optInt("a") + 1);
                s.reply(r, 0, obj("a", id, "c", now));
                break;
            }
            case 20: {
                // Newest first; "c" above 0 asks for the ones older than it.
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject c : comments.values()) {
                    if (c.optString("x").equals(in.optString("d"))
                            && (in.optLong("c") <= 0 || c.optLong("f") < in.optLong("c"))) {
                        out.add(0, new JSONObject().put("a", c.optString("a")).put("f", c.optLong("f")));
                    }
                }
                s.reply(r, 0, new JSONObject().put("a", new JSONArray(out)).toString());
                break;
            }
            case 21:
                s.reply(r, 0, new JSONObject().put("a", Module.byIds(in.optJSONArray("a"), "d", comments, c -> c)).toString());
                break;
            case 22: {
                JSONArray out = new JSONArray();
                for (JSONObject a : ARTICLES.values()) {
                    if (!in.optString("a").isEmpty() && a.optString("h").contains(in.optString("a"))) {
                        out.put(a);
                    }
                }
                s.reply(r, 0, new JSONObject().put("a", out).toString());
                break;
            }
            case 25:
                s.reply(r, ARTICLES.containsKey(in.optString("d")) ? 0 : OrgModule.ERR_NOT_FOUND, null);
                break;
            default:
                s.reply(r, AuthModule.ERR_BAD_REQUEST, null);
        }
    }
}
