// Stand-in of the product's server (not outside code): offline delivery for the friend, chat,
// group and third-party modules.
package com.lx.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Pushes of the social modules, kept per user until the user has logged in and sent a request to
 * one of these modules (the SDK syncs its modules once the user's database is open), then sent in
 * order. A push may carry a message id of its own: a chat message reaches the other side under the
 * id the sender's request got, so that a revoke names the same message on both sides.
 */
final class Mailbox {
    private static final Map<Integer, List<Object[]>> waiting = new HashMap<>();
    /** User whose session has sent a request to a social module since it logged in. */
    private static int readyUser;
    private static long seq = 0x8000000000L;

    private Mailbox() {
    }

    /** Called for each request of the social modules, before it is handled. */
    static synchronized void seen(LxServer s, Request r) {
        if (r.userId != 0 && r.userId == s.currentUser()) {
            readyUser = r.userId;
        }
    }

    /** Called after each request of the social modules: sends what waits for the ready user. */
    static void flush(LxServer s) {
        List<Object[]> queued;
        synchronized (Mailbox.class) {
            if (readyUser == 0 || readyUser != s.currentUser()) {
                return;
            }
            queued = waiting.remove(readyUser);
        }
        if (queued != null) {
            for (Object[] m : queued) {
                deliver(s, (Integer) m[0], (Integer) m[1], (Integer) m[2], (Integer) m[3], (String) m[4], (byte[]) m[5]);
            }
        }
    }

    static void push(LxServer s, int toIid, int mid, int cid, int fromIid, String body) {
        push(s, toIid, mid, cid, fromIid, body, null);
    }

    /** Sends now when the user is online and synced, else keeps it; msgId null gives a new id. */
    static void push(LxServer s, int toIid, int mid, int cid, int fromIid, String body, byte[] msgId) {
        synchronized (Mailbox.class) {
            if (readyUser != toIid || s.currentUser() != toIid) {
                List<Object[]> q = waiting.get(toIid);
                if (q == null) {
                    q = new ArrayList<>();
                    waiting.put(toIid, q);
                }
                q.add(new Object[]{toIid, mid, cid, fromIid, body, msgId});
                return;
            }
        }
        deliver(s, toIid, mid, cid, fromIid, body, msgId);
    }

    /** Time of the last push sent; each push gets a later millisecond, as messages are told apart by it. */
    private static long lastSent;

    private static synchronized void deliver(LxServer s, int toIid, int mid, int cid, int fromIid, String body, byte[] msgId) {
        while (System.currentTimeMillis() <= lastSent) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        byte[] id = msgId;
        if (id == null) {
            id = String.format(Locale.US, "%08x%010x000000", toIid, ++seq).getBytes();
        }
        // errcode -1: the SDK takes it as a push, not an answer
        s.reply(new Request(Request.REQUEST, mid, cid, fromIid, toIid, null, id, toIid), mid, cid, -1, body);
        lastSent = System.currentTimeMillis();
    }
}
