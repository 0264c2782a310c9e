// Stand-in of the product's server (not outside code): one SDK module's requests.
package com.lx.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Handles the requests of one SDK module (its mid). Answer with {@link LxServer#reply} and tell
 * other logged-in users with {@link LxServer#push}. Acks and revokes of pushed messages come here
 * too (see {@link Request#kind}). Called on the server's one thread: no locking needed inside.
 */
public interface Module {
    void handle(LxServer s, Request r);

    /** What a module answers to a request of a logged-in user: in the body, user the user's iid. */
    interface Answer {
        void answer(LxServer s, Request r, JSONObject in, int user) throws JSONException;
    }

    /**
     * Lets a answer a request (acks and revokes are passed over) of user; user 0 (nobody logged
     * in) is refused, and a body a cannot read is answered as a bad request.
     */
    static void answer(LxServer s, Request r, int user, Answer a) {
        if (r.kind != Request.REQUEST) {
            return;
        }
        if (user == 0) {
            s.reply(r, AuthModule.ERR_NOT_LOGGED_IN, null);
            return;
        }
        try {
            a.answer(s, r, r.json(), user);
        } catch (JSONException e) {
            s.reply(r, AuthModule.ERR_BAD_REQUEST, null);
        }
    }

    /** One stored item as an answer shows it. */
    interface Item<T> {
        JSONObject of(T t) throws JSONException;
    }

    /**
     * The items of map that a list of ids asks for (each {key: id}), in its order, each as f shows
     * it; ids map does not hold are left out.
     */
    static <T> JSONArray byIds(JSONArray ids, String key, Map<String, T> map, Item<T> f) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            T t = map.get(ids.getJSONObject(i).optString(key));
            if (t != null) {
                out.put(f.of(t));
            }
        }
        return out;
    }
}
