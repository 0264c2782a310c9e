// Stand-in of the product's server (not outside code): the third-party forward module, mid 0x70.
package com.lx.server;

import org.json.JSONObject;

import static com.lx.server.AuthModule.obj;

/**
 * Point-to-point data as ThPartMessagePackage.createP2p builds it ({"f":from,"s":to,"e":product,
 * "d":data}) goes on to user "s" as {"f","t","e","d"} (what parseP2p reads); the sender's answer
 * carries {"e","d"} (what parseE2p reads).
 */
final class ThPartModule implements Module {
    static final int ERR_NO_USER = 14;

    @Override
    public void handle(LxServer s, Request r) {
        Module.answer(s, r, r.userId, this::handleRequest);
    }

    private void handleRequest(LxServer s, Request r, JSONObject in, int me) {
        int to = in.optInt("s");
        if (s.account(to) == null) {
            s.reply(r, ERR_NO_USER, obj("e", in.optString("e"), "d", ""));
            return;
        }
        Object data = in.opt("d");
        Mailbox.push(s, to, 0x70, r.cid, me, obj("f", me, "t", to, "e", in.optString("e"), "d", data == null ? "" : data));
        s.reply(r, 0, obj("e", in.optString("e"), "d", data == null ? "" : data));
    }
}
