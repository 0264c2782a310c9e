// Stand-in of the product's server (not outside code): the auth module, mids 0x10 and 0x12.
package com.lx.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Requests as AuthPackage builds them, answers as AuthParser/UserIdParser/ValidateParser read
 * them. mid 0x10 is the client-side auth (codes, register, password reset, login), mid 0x12 the
 * session (login answer, logout, heartbeat, version, password change, report, feedback).
 */
final class AuthModule implements Module {
    /** Wrong account or password (AuthServiceProcess: 7). */
    static final int ERR_PASSWORD = 7;
    /** The phone number is registered already (the register screens test for 12). */
    static final int ERR_REGISTERED = 12;
    static final int ERR_CODE = 13;
    static final int ERR_NO_ACCOUNT = 14;
    static final int ERR_NOT_LOGGED_IN = 15;
    static final int ERR_BAD_REQUEST = 16;

    private final SecureRandom random = new SecureRandom();
    /** Validation code last texted to each phone number (not in the answer); used once. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Tourist account of each device. */
    private final Map<String, Integer> tourists = new HashMap<>();
    private final Map<Integer, String> pushTokens = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();

    @Override
    public void handle(LxServer s, Request r) {
        if (r.kind != Request.REQUEST) {
            return;
        }
        JSONObject in = r.json();
        if (r.mid == 0x10) {
            switch (r.cid) {
                case 1:
                    login(s, r, in);
                    break;
                case 3:
                    touristLogin(s, r, in);
                    break;
                case 4: {
                    String phone = in.optString("m");
                    if (phone.isEmpty()) {
                        s.reply(r, ERR_BAD_REQUEST, null);
                        break;
                    }
                    String code = String.valueOf(100000 + random.nextInt(900000));
                    codes.put(phone, code);
                    // The code goes by SMS only: the reset and register requests bring it back.
                    s.reply(r, 0, obj());
                    break;
                }
                case 5:
                    s.reply(r, s.account(in.optString("a")) != null ? ERR_REGISTERED : 0, null);
                    break;
                case 6:
                    register(s, r, in);
                    break;
                case 7: {
                    String phone = in.optString("m");
                    LxServer.Account a = s.account(phone);
                    if (a == null) {
                        s.reply(r, ERR_NO_ACCOUNT, null);
                    } else if (!useCode(phone, in.optString("c"))) {
                        s.reply(r, ERR_CODE, null);
                    } else {
                        a.password = in.optString("w");
                        s.reply(r, 0, null);
                    }
                    break;
                }
                default:
                    s.reply(r, ERR_BAD_REQUEST, null);
            }
            return;
        }
        int user = s.currentUser();
        if (r.cid == 7) {
            // No newer version than the client's own.
            s.reply(r, 0, obj("a", 0, "b", "", "c", "", "d", in.optInt("b"), "e", in.optInt("c")));
            return;
        }
        if (user == 0) {
            s.reply(r, ERR_NOT_LOGGED_IN, null);
            return;
        }
        switch (r.cid) {
            case 2:
                s.reply(r, 0, null);
                s.endSession();
                break;
            case 3:
                s.reply(r, 0, obj("t", System.currentTimeMillis() / 1000));
                break;
            case 10:
                // The one caller (ModifyPasswordActivity) passes the new password first and the SDK
                // stores that first argument as the password on success: "a" new, "b" old.
                changePassword(s, r, user, in.optString("b"), in.optString("a"));
                break;
            case 11:
                // the auth report: the client is logged in and synced, what waits for it is sent
                pushTokens.put(user, in.optString("b"));
                s.reply(r, 0, null);
                Mailbox.ready(s, user);
                break;
            case 12:
                feedback.add(user + ":" + in.optString("a"));
                s.reply(r, 0, null);
                break;
            default:
                s.reply(r, ERR_BAD_REQUEST, null);
        }
    }

    /** Sets the user's password to the new one if old is the one it has. */
    static void changePassword(LxServer s, Request r, int user, String old, String password) {
        LxServer.Account a = s.account(user);
        if (!a.password.equals(old)) {
            s.reply(r, ERR_PASSWORD, null);
        } else {
            a.password = password;
            s.reply(r, 0, null);
        }
    }

    /** The code last texted to the phone number, null if none is waiting. */
    String textedCode(String phone) {
        return codes.get(phone);
    }

    private boolean useCode(String phone, String code) {
        String sent = codes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /** "m" phone, "w" password, "n" nickname; with a validation code in "c" when it came by SMS. */
    private void register(LxServer s, Request r, JSONObject in) {
        String phone = in.optString("m");
        String pwd = in.optString("w");
        if (phone.isEmpty() || pwd.isEmpty()) {
            s.reply(r, ERR_BAD_REQUEST, null);
            return;
        }
        if (s.account(phone) != null) {
            s.reply(r, ERR_REGISTERED, null);
            return;
        }
        if (in.has("c") && !useCode(phone, in.optString("c"))) {
            s.reply(r, ERR_CODE, null);
            return;
        }
        LxServer.Account a = s.createAccount(phone, pwd, in.optString("n"));
        s.reply(r, 0, obj("u", a.iid));
    }

    /** "e" login id, "w" password, "d" device; "l" 1 by hand, 2 automatic. Answered as 0x12/1. */
    private void login(LxServer s, Request r, JSONObject in) {
        LxServer.Account a = s.account(in.optString("e"));
        if (a == null || !a.password.equals(in.optString("w"))) {
            s.reply(r, 0x12, 1, ERR_PASSWORD, null);
            return;
        }
        loggedIn(s, r, a, in.optString("d"));
    }

    /** One tourist account per device. */
    private void touristLogin(LxServer s, Request r, JSONObject in) {
        String device = in.optString("d");
        Integer iid = tourists.get(device);
        LxServer.Account a = iid == null ? null : s.account(iid);
        if (a == null) {
            a = s.createAccount("tourist-" + device, "", in.optString("n"));
            tourists.put(device, a.iid);
        }
        loggedIn(s, r, a, device);
    }

    private void loggedIn(LxServer s, Request r, LxServer.Account a, String device) {
        String lastDevice = a.deviceId;
        a.deviceId = device;
        Mailbox.loggedIn();
        s.reply(r, 0x12, 1, 0, obj("i", a.iid, "f", lastDevice, "t", System.currentTimeMillis() / 1000,
                "o", 0, "u", "", "m", ""));
        s.startSession(a.iid);
    }

    static String obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o.toString();
    }

    /** Keys and values as a HashMap, whose order new JSONObject(map) keeps. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
