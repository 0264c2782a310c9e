// Stand-in of the product's server (not outside code): the property module, mid 0x22.
package com.lx.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each user's gold, silver and copper counts and the records of what changed them. "My property"
 * (cid 16, {"a":time}) answers as PropertyParser reads it: "a" gold, "b" silver, "c" copper and
 * "k" the records older than time (newest first, all when time is 0), 20 at most, each
 * {"a":time,"b":describe,"c":incident}. The server grants property (there is no client request
 * for it): {@link #grant}.
 */
public final class PropertyModule implements Module {
    static final int PAGE = 20;

    private static final class Wallet {
        int gold;
        int silver;
        int copper;
        /** Oldest first. */
        final List<JSONObject> records = new ArrayList<>();
    }

    private static final Map<Integer, Wallet> WALLETS = new HashMap<>();

    /** Adds to a user's counts and records why, at the given time. */
    public static synchronized void grant(int iid, int gold, int silver, int copper, long time,
                                          String incident, String describe) {
        Wallet w = wallet(iid);
        w.gold += gold;
        w.silver += silver;
        w.copper += copper;
        try {
            w.records.add(new JSONObject().put("a", time).put("b", describe).put("c", incident));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Wallet wallet(int iid) {
        Wallet w = WALLETS.get(iid);
        if (w == null) {
            w = new Wallet();
            WALLETS.put(iid, w);
        }
        return w;
    }

    @Override
    public void handle(LxServer server, Request request) {
        Module.answer(server, request, request.userId, (s, r, in, user) -> {
            if (r.cid != 16) {
                s.reply(r, AuthModule.ERR_BAD_REQUEST, null);
                return;
            }
            long before = in.optLong("a");
            String body;
            synchronized (PropertyModule.class) {
                Wallet w = wallet(r.userId);
                JSONArray page = new JSONArray();
                for (int i = w.records.size() - 1; i >= 0 && page.length() < PAGE; i--) {
                    JSONObject rec = w.records.get(i);
                    if (before <= 0 || rec.optLong("a") < before) {
                        page.put(rec);
                    }
                }
                body = new JSONObject().put("a", w.gold).put("b", w.silver).put("c", w.copper)
                        .put("k", page).toString();
            }
            s.reply(r, 0, body);
        });
    }
}
