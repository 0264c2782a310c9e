// Stand-in of the product's server (not outside code): one message that a client sent.
package com.lx.server;

import org.json.JSONException;
import org.json.JSONObject;

/** What the native SendMsgRequest / SendMsgAck / SendRevokeMsgRequest hand over. */
public final class Request {
    public static final int REQUEST = 0;
    public static final int ACK = 1;
    public static final int REVOKE = 2;

    public final int kind;
    public final int mid;
    public final int cid;
    public final int fromId;
    public final int toId;
    /** Body as sent (the SDK's *Package classes write JSON text). */
    public final byte[] content;
    /** Full message id: the one the server gave a request, or the acked/revoked message's id. */
    public final byte[] msgId;
    /** Iid of the user logged in on the sending connection (0 before login). */
    public final int userId;

    Request(int kind, int mid, int cid, int fromId, int toId, byte[] content, byte[] msgId, int userId) {
        this.kind = kind;
        this.mid = mid;
        this.cid = cid;
        this.fromId = fromId;
        this.toId = toId;
        this.content = content == null ? new byte[0] : content;
        this.msgId = msgId;
        this.userId = userId;
    }

    /** The same request seen as coming from iid, so that its answer carries iid as fiid. */
    Request from(int iid) {
        return new Request(kind, mid, cid, iid, fromId, content, msgId, userId);
    }

    public String text() {
        return new String(content);
    }

    /** The body as a JSON object; an empty or unreadable body gives an empty object. */
    public JSONObject json() {
        try {
            return content.length == 0 ? new JSONObject() : new JSONObject(text());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public String toString() {
        return "Request{kind=" + kind + " mid=0x" + Integer.toHexString(mid) + " cid=" + cid
                + " from=" + fromId + " to=" + toId + " user=" + userId + " body=" + text() + "}";
    }
}
