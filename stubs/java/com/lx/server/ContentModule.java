// Stand-in of the product's server (not outside code): the content module, mid 0x20.
package com.lx.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The featured list (cid 18) as ContentParser.parseContentIds reads it: the ids and publish times
 * of the articles in {@link ArticalModule}, newest first, with "b" the list's time stamp. The
 * article details then come from the article module. Also the custom module's list, which the class
 * module hands over: {@link #customModule}.
 */
final class ContentModule implements Module {

    @Override
    public void handle(LxServer server, Request request) {
        Module.answer(server, request, server.currentUser(), (s, r, in, user) -> {
            if (r.cid != 18) {
                s.reply(r, AuthModule.ERR_BAD_REQUEST, null);
                return;
            }
            JSONArray a = new JSONArray();
            for (JSONObject art : ArticalModule.all()) {
                a.put(new JSONObject().put("t", art.optLong("t")).put("n", art.optString("c")).put("f", 0).put("c", 0));
            }
            s.reply(r, 0, new JSONObject().put("b", String.valueOf(System.currentTimeMillis())).put("a", a).toString());
        });
    }

    /**
     * The custom module's list (class module cid 85; ClassPackge.getProductDataString: "c" 0 for
     * the first page, else the publish time of the last item shown) as ClassParser.parseProductData
     * reads it: the organisations' articles, newest first, ten a page, each with its organisation
     * as label and school.
     */
    static void customModule(LxServer s, Request r) throws JSONException {
        long before = r.json().optLong("c");
        JSONArray a = new JSONArray();
        for (JSONObject art : ArticalModule.all()) {
            OrgModule.Org org = OrgModule.ORGS.get(art.optString("z"));
            if (org == null || before > 0 && art.optLong("t") >= before) {
                continue;
            }
            if (a.length() == 10) {
                break;
            }
            a.put(new JSONObject().put("b", art.optString("c")).put("c", art.optLong("t"))
                    .put("d", art.optString("l")).put("e", art.optString("h")).put("f", art.optString("u"))
                    .put("g", org.name).put("k", org.name));
        }
        s.reply(r, 0, new JSONObject().put("a", a).toString());
    }
}
