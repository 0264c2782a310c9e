// Stand-in of the product's server (not outside code): the content module, mid 0x20.
package com.lx.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The featured list (cid 18) as ContentParser.parseContentIds reads it: the ids and publish times
 * of the articles in {@link ArticalModule}, newest first, with "b" the list's time stamp. The
 * article details then come from the article module.
 */
final class ContentModule implements Module {

    @Override
    public void handle(LxServer s, Request r) {
        if (r.kind != Request.REQUEST) {
            return;
        }
        if (s.currentUser() == 0) {
            s.reply(r, AuthModule.ERR_NOT_LOGGED_IN, null);
            return;
        }
        if (r.cid != 18) {
            s.reply(r, AuthModule.ERR_BAD_REQUEST, null);
            return;
        }
        try {
            JSONArray a = new JSONArray();
            for (JSONObject art : ArticalModule.all()) {
                a.put(new JSONObject().put("t", art.optLong("t")).put("n", art.optString("c")).put("f", 0).put("c", 0));
            }
            s.reply(r, 0, new JSONObject().put("b", String.valueOf(System.currentTimeMillis())).put("a", a).toString());
        } catch (JSONException e) {
            s.reply(r, AuthModule.ERR_BAD_REQUEST, null);
        }
    }
}
