// Stand-in of the product's server (not outside code): offline delivery for the friend, chat,
// group and third-party modules.
package com.lx.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Pushes of the social modules, kept per user until the user has logged in and sent the auth
 * report (the SDK sends it once the login is complete and its modules synced: then a server sends
 * the offline messages), then sent in order. A push may carry a message id of its own: a chat
 * message reaches the other side under the id the sender's request got, so that a revoke names
 * the same message on both sides.
 */
final class Mailbox {
    private static final Map<Integer, List<Object[]>> waiting = new HashMap<>();
    /** User whose session has sent the auth report since it logged in. */
    private static int readyUser;
    private static long seq = 0x8000000000L;

    private Mailbox() {
    }

    /** Whether the logged-in user iid has sent its auth report, so that its pushes flow. */
    static synchronized boolean isReady(int iid) {
        return readyUser == iid;
    }

    /** A login: pushes wait until the new session's auth report. */
    static synchronized void loggedIn() {
        readyUser = 0;
    }

    /** The auth report of the logged in user: sends what waits for it, and later pushes at once. */
    static void ready(LxServer s, int iid) {
        List<Object[]> queued;
        synchronized (Mailbox.class) {
            if (iid == 0 || iid != s.currentUser()) {
                return;
            }
            readyUser = iid;
            queued = waiting.remove(iid);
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

    /** Sends now when the user is online and has reported, else keeps it; msgId null gives a new id. */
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
