// Stand-in of the product's server (not outside code): the other end of the native library
// I_LX_SDK (stubs/native/I_LX_SDK), kept in this process with real in-memory state.
package com.lx.server;

import android.util.Log;

import com.lx.lxlib.LXLib;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One server for the whole process. The native library hands every LXLib native call to the
 * static methods below; requests then run on the server's one thread ("the wire", a short delay
 * after the send returns, as over a network) and go to the {@link Module} registered for their
 * mid. Answers reach the SDK through LXLib.NotifyCallBack and LXLib.NotifyNetConnectState.
 *
 * How to add a module: write {@code class XxxModule implements Module} in this package (keep its
 * state in its own fields; accounts are here: {@link #account(int)}), and add one line
 * {@code register(0xNN, new XxxModule());} in the constructor below, with the mid that the SDK's
 * *Package/*Service classes send (commonSend's mid, or the service's getServiceId()).
 * In handle(): read the body with {@code r.json()}, answer with {@code s.reply(r, 0, body)}
 * (errCode 0 = success, anything else = that error code; -1 is reserved for pushes), and tell
 * another user with {@code s.push(toIid, mid, cid, fromIid, body)}. One message may carry at
 * most 8142 bytes (NetThread drops longer ones): answer long lists in pages.
 *
 * The SDK is a singleton, so one process has one connection: the user logged in on it last is
 * "online"; pushes for other users wait in their queue until they log in again (a test switches
 * accounts by logging in with the other one).
 */
public final class LxServer {
    private static final String TAG = "LxServer";
    /** Delay before a request is handled, so that the sender has stored its callback. */
    private static final long LATENCY_MS = 20;

    private static final LxServer INSTANCE = new LxServer();

    private final Map<Integer, Module> modules = new HashMap<>();
    private final AuthModule auth = new AuthModule();

    private LxServer() {
        register(0x10, auth);
        register(0x12, auth);
        // more modules: register(0xNN, new XxxModule());
        register(0x22, new PropertyModule());
        register(0x21, new ClassModule());
        register(0x33, new EntModule());
        register(0x13, new FriendModule());
        register(0x15, new ImModule());
        register(0x17, GroupModule.INSTANCE);
        register(0x70, new ThPartModule());
        register(0x16, new OrgModule());
        register(0x18, new ArticalModule());
        register(0x14, new CircleModule());
        register(0x20, new ContentModule());
        register(0x55, new DemoModule());
    }

    private void register(int mid, Module module) {
        modules.put(mid, module);
    }

    public static LxServer get() {
        return INSTANCE;
    }

    // ---- accounts ----

    /** One registered user. */
    public static final class Account {
        public final int iid;
        public final String loginId;
        public String password;
        public String nickName;
        /** Device of the last login, "" before the first. */
        public String deviceId = "";

        Account(int iid, String loginId, String password, String nickName) {
            this.iid = iid;
            this.loginId = loginId;
            this.password = password;
            this.nickName = nickName;
        }
    }

    private final Map<Integer, Account> accounts = new HashMap<>();
    private final Map<String, Account> accountsByLogin = new HashMap<>();
    private int nextIid = 100001;

    public synchronized Account account(int iid) {
        return accounts.get(iid);
    }

    /** By login id (the phone number the user registered with) or by the iid as text. */
    public synchronized Account account(String loginId) {
        Account a = accountsByLogin.get(loginId);
        if (a == null && loginId != null && loginId.matches("\\d{1,9}")) {
            a = accounts.get(Integer.parseInt(loginId));
        }
        return a;
    }

    public synchronized Collection<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    /** Creates an account; null when the login id is taken. */
    public synchronized Account createAccount(String loginId, String password, String nickName) {
        if (accountsByLogin.containsKey(loginId)) {
            return null;
        }
        Account a = new Account(nextIid++, loginId, password, nickName);
        accounts.put(a.iid, a);
        accountsByLogin.put(loginId, a);
        return a;
    }

    /** The validation code last texted to a phone number (the SMS the user reads), null if none. */
    public String textedCode(String phone) {
        return auth.textedCode(phone);
    }

    // ---- the connection ----

    private volatile boolean created;
    private volatile boolean networkUp = true;
    private volatile int userId;
    /** Last position the client reported, "lat,lon". */
    private String location = "";
    private final Map<Integer, List<Object[]>> waiting = new HashMap<>();
    private final AtomicLong msgSeq = new AtomicLong(0x1000);
    private final ScheduledExecutorService wire = new ScheduledThreadPoolExecutor(1, r -> {
        Thread t = new Thread(r, "LX_SERVER");
        t.setDaemon(true);
        return t;
    });

    /** Whether the client of user iid, logged in now, has sent its auth report (its pushes flow then). */
    public boolean reported(int iid) {
        return iid == userId && Mailbox.isReady(iid);
    }

    /** Iid of the user logged in on the connection, 0 if none. */
    public int currentUser() {
        return userId;
    }

    /** Called by the auth module after a login answer: the user is online, its queue is sent. */
    void startSession(int iid) {
        List<Object[]> queued;
        synchronized (this) {
            userId = iid;
            queued = waiting.remove(iid);
        }
        if (queued != null) {
            // After the login answer has been handled (the client opens the user's database
            // then), as a server sends the offline messages once the session is up.
            wire.schedule(() -> {
                for (Object[] m : queued) {
                    push(iid, (Integer) m[0], (Integer) m[1], (Integer) m[3], (byte[]) m[2]);
                }
            }, 500, TimeUnit.MILLISECONDS);
        }
    }

    void endSession() {
        userId = 0;
    }

    /** Drops the connection (as a lost network): the SDK hears status 256. */
    public void disconnect() {
        userId = 0;
        wire.execute(() -> notifyState(256));
    }

    // ---- answers ----

    /** Answers a request under its own mid and cid. */
    public void reply(Request r, int errCode, String body) {
        reply(r, r.mid, r.cid, errCode, body);
    }

    /** Answers a request under another mid/cid (e.g. the login sent as 0x10/1 is answered as 0x12/1). */
    public void reply(Request r, int mid, int cid, int errCode, String body) {
        deliver(mid, cid, errCode, r.msgId, bytes(body), r.fromId, r.toId);
    }

    /**
     * Sends a message the client did not ask for (errcode -1) to user toIid; kept until that user
     * is online if it is not.
     */
    public void push(int toIid, int mid, int cid, int fromIid, String body) {
        push(toIid, mid, cid, fromIid, bytes(body));
    }

    /** Also for the queue sent after a login: the user may have left again meanwhile. */
    private void push(int toIid, int mid, int cid, int fromIid, byte[] body) {
        synchronized (this) {
            if (toIid != userId) {
                List<Object[]> q = waiting.get(toIid);
                if (q == null) {
                    q = new ArrayList<>();
                    waiting.put(toIid, q);
                }
                q.add(new Object[]{mid, cid, body, fromIid});
                return;
            }
        }
        deliver(mid, cid, -1, newMsgId(), body, fromIid, toIid);
    }

    private static byte[] bytes(String body) {
        return body == null ? new byte[0] : body.getBytes();
    }

    private void deliver(int mid, int cid, int errCode, byte[] msgId, byte[] data, int from, int to) {
        if (!created || !networkUp) {
            Log.w(TAG, "not connected, dropped mid=0x" + Integer.toHexString(mid) + " cid=" + cid);
            return;
        }
        if (data.length > 8142) {
            Log.w(TAG, "message over 8142 bytes is dropped by the SDK: mid=0x" + Integer.toHexString(mid) + " cid=" + cid);
        }
        LXLib.NotifyCallBack(0, mid, cid, errCode, msgId, data, data.length, from, to,
                System.currentTimeMillis());
    }

    private static void notifyState(int state) {
        try {
            Method m = LXLib.class.getDeclaredMethod("NotifyNetConnectState", int.class);
            m.setAccessible(true);
            m.invoke(null, state);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "NotifyNetConnectState", e);
        }
    }

    /** 24 bytes: 8 hex digits of the user, 10 hex digits of the sequence (what LXLib parses), 6 zeros. */
    private byte[] newMsgId() {
        return String.format(Locale.US, "%08x%010x000000", userId, msgSeq.incrementAndGet()).getBytes();
    }

    private void handle(Request r) {
        Module m = modules.get(r.mid);
        if (m == null) {
            Log.w(TAG, "no module for " + r);
            return;
        }
        try {
            m.handle(this, r);
        } catch (RuntimeException e) {
            Log.e(TAG, "module failed on " + r, e);
        }
    }

    private void post(Request r) {
        wire.schedule(() -> handle(r), LATENCY_MS, TimeUnit.MILLISECONDS);
    }

    // ---- what the native library hands over (one static method per LXLib native) ----

    static int create() {
        INSTANCE.created = true;
        // The file server comes up with the server, after the SDK has read its address setting.
        FileServer.start();
        return 0;
    }

    static int release() {
        INSTANCE.created = false;
        INSTANCE.endSession();
        return 0;
    }

    /** The config JSON that SdkProtocol builds ("i" server address, "p" port, "c" client type...). */
    static int initSdk(byte[] config) {
        try {
            new JSONObject(new String(config));
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Network type from DeviceHelper.getNetworkType(); 0 means no network. */
    static void setNetState(int netType) {
        boolean up = netType != 0;
        if (INSTANCE.networkUp && !up) {
            INSTANCE.disconnect();
        }
        INSTANCE.networkUp = up;
    }

    static int sendMsgRequest(int mid, int cid, int fromId, int toId, byte[] content, byte[] msgIdOut) {
        if (!INSTANCE.created || !INSTANCE.networkUp) {
            return 0;
        }
        byte[] id = INSTANCE.newMsgId();
        System.arraycopy(id, 0, msgIdOut, 0, Math.min(id.length, msgIdOut.length));
        INSTANCE.post(new Request(Request.REQUEST, mid & 0xff, cid & 0xff, fromId, toId, content, id, INSTANCE.userId));
        return 1;
    }

    static boolean sendMsgAck(byte[] msgId, byte[] data, int mid, int cid, int fromId, int toId) {
        if (!INSTANCE.created || !INSTANCE.networkUp) {
            return false;
        }
        INSTANCE.post(new Request(Request.ACK, mid & 0xff, cid & 0xff, fromId, toId, data, msgId, INSTANCE.userId));
        return true;
    }

    static boolean sendRevokeMsgRequest(byte[] msgId, byte[] data, int mid, int cid, int fromId, int toId) {
        if (!INSTANCE.created || !INSTANCE.networkUp) {
            return false;
        }
        INSTANCE.post(new Request(Request.REVOKE, mid & 0xff, cid & 0xff, fromId, toId, data, msgId, INSTANCE.userId));
        return true;
    }

    /** "lat,lon" text. */
    static void setLocation(byte[] location) {
        synchronized (INSTANCE) {
            INSTANCE.location = new String(location);
        }
    }
}
