// Stand-in of the product's file server (not outside code), on this machine: the TCP transfer
// port that com.real.thread.FilePool talks to, the HTTP file URLs of HttpFileUrlHelper and the
// URLs that OkHttpUtils fixes (pictures, videos, the advert and the web pages).
package com.lx.server;

import android.util.Log;

import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.component.file.HttpFileUrlHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One file store for the process, reached over TCP (FilePool's wire format, see FilePool) and
 * over HTTP (GET /file/downLoad?fid=..., POST multipart to /file/upLoad or /file/test?fid=...,
 * GET /bmsWeb/advert for the welcome advert, GET /bmsWeb/html/... for the web pages, GET /content?id=... for an article's page).
 * {@link #start()} opens both on this machine at ports chosen now, and HTTP also on the ports that
 * OkHttpUtils fixes, and points the setting (YueyunConfigs FILE_SERVER_IP, FILE_TCP_UP_DOWN_PORT,
 * FILE_SERVER_UP_PORT, FILE_SERVER_DOWN_PORT) at them; call it after YueyunClient.init, which
 * reads the setting again, and before OkHttpUtils is first used, which copies the address once.
 * The address is 127.0.0.1, or, where another process on the machine holds a fixed port there,
 * the next loopback address (127.0.0.2, ...) on which every fixed port is free.
 */
public final class FileServer {
    private static final String TAG = "FileServer";
    /** The ports of OkHttpUtils' URLs: file downloads (pictures, videos) and web pages. */
    private static final int[] FIXED_PORTS = {28112, 18121};
    private static final int NOT_FOUND = 14;
    private static FileServer instance;

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Uploads that broke off, by the file id the server gave them. */
    private final Map<String, ByteArrayOutputStream> partial = new HashMap<>();
    private final AtomicLong nextId = new AtomicLong(System.nanoTime() & 0xffffffL);
    private final ExecutorService connections = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "FileServer");
        t.setDaemon(true);
        return t;
    });
    /** The HTTP servers on fixed ports, by address (null where the port is taken). */
    private final Map<String, HttpServer> served = new HashMap<>();
    private final String host;
    private final ServerSocket tcp;
    private final int httpPort;

    private FileServer() throws IOException {
        host = fixedPortsHost();
        tcp = new ServerSocket(0, 50, InetAddress.getByName(host));
        HttpServer http = httpServer(host, 0);
        httpPort = http.getAddress().getPort();
        connections.execute(this::accept);
    }

    /** The first loopback address on which every fixed port is free; listens there on them. */
    private String fixedPortsHost() throws IOException {
        for (int i = 1; i < 255; i++) {
            String candidate = "127.0.0." + i;
            try {
                for (int port : FIXED_PORTS) {
                    served.put(candidate + ":" + port, httpServer(candidate, port));
                }
                return candidate;
            } catch (IOException taken) {
                for (HttpServer s : served.values()) {
                    s.stop(0);
                }
                served.clear();
            }
        }
        throw new IOException("no loopback address with the fixed ports free");
    }

    /** Starts the server once for the process and points the setting at it. */
    public static synchronized FileServer start() {
        if (instance == null) {
            try {
                instance = new FileServer();
            } catch (IOException e) {
                throw new IllegalStateException("file server stand-in cannot listen", e);
            }
        }
        YueyunConfigs.FILE_SERVER_IP = instance.host;
        YueyunConfigs.FILE_TCP_UP_DOWN_PORT = String.valueOf(instance.tcp.getLocalPort());
        YueyunConfigs.FILE_SERVER_UP_PORT = String.valueOf(instance.httpPort);
        YueyunConfigs.FILE_SERVER_DOWN_PORT = String.valueOf(instance.httpPort);
        instance.listenWhereUrlsPoint();
        return instance;
    }

    /** HttpFileUrlHelper copies the setting once, when first loaded: serve that address too. */
    private void listenWhereUrlsPoint() {
        listenAt(HttpFileUrlHelper.getDownloadUrl("", 0, "", 0));
        listenAt(HttpFileUrlHelper.getUploadUrl("", 0, 0, "", 0));
    }

    /** Serves the HTTP paths also at this URL's address, if that is on this machine and not served yet. */
    public synchronized FileServer listenAt(String url) {
        URI uri = URI.create(url);
        String address = uri.getHost() + ":" + uri.getPort();
        if (uri.getHost() == null || !uri.getHost().startsWith("127.")) {
            Log.w(TAG, "not on this machine: " + url);
        } else if (!address.equals(host + ":" + httpPort) && !served.containsKey(address)) {
            try {
                served.put(address, httpServer(uri.getHost(), uri.getPort()));
            } catch (IOException e) {
                served.put(address, null);
                Log.w(TAG, "cannot listen at " + address, e);
            }
        }
        return this;
    }

    /** The welcome advert: what GET /bmsWeb/advert answers. */
    private volatile String advert = "{}";

    /**
     * Sets the welcome advert as AuthParser.paresAdvertisingString reads it: "a" the id of its
     * picture on this file server, "b" the page it opens.
     */
    public void setAdvert(String fileId, String link) {
        advert = AuthModule.obj("a", fileId, "b", link);
    }

    private HttpServer httpServer(String address, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 0);
        HttpHandler upload = this::httpUpload;
        http.createContext("/file/downLoad", this::httpDownload);
        http.createContext("/file/upLoad", upload);
        http.createContext("/file/test", upload);
        http.createContext(ArticalModule.PAGE_PATH, this::httpArticlePage);
        http.createContext("/bmsWeb/advert", ex -> {
            byte[] body = advert.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        http.createContext("/bmsWeb/html/", this::httpPage);
        http.setExecutor(connections);
        http.start();
        return http;
    }

    public void put(String fileId, byte[] data) {
        files.put(fileId, data);
    }

    /** The ids of the stored files. */
    public Set<String> fileIds() {
        return new HashSet<>(files.keySet());
    }

    /** The stored file, or null. */
    public byte[] get(String fileId) {
        return files.get(fileId);
    }

    private String newFileId() {
        return String.format(Locale.US, "D%018X", nextId.incrementAndGet());
    }

    // ---- TCP ----

    private void accept() {
        while (!tcp.isClosed()) {
            try {
                Socket s = tcp.accept();
                connections.execute(() -> serve(s));
            } catch (IOException e) {
                Log.w(TAG, "accept", e);
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(15000);
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            String op = in.readUTF();
            in.readInt(); // iid of the sender
            String fileId = in.readUTF();
            in.readUTF(); // file type: one store for every type
            if ("UP".equals(op)) {
                receive(fileId, in, out);
            } else {
                byte[] data = files.get(fileId);
                if (data == null) {
                    out.writeInt(NOT_FOUND);
                } else {
                    out.writeInt(0);
                    out.writeLong(data.length);
                    out.write(data);
                }
                out.flush();
            }
        } catch (IOException e) {
            Log.w(TAG, "transfer broke off", e);
        }
    }

    /** A new upload (type 1) gets a server id; a continued one (type 2) resumes at what is held. */
    private void receive(String fileId, DataInputStream in, DataOutputStream out) throws IOException {
        int type = in.readInt();
        long size = in.readLong();
        ByteArrayOutputStream held;
        String id;
        synchronized (partial) {
            held = type == 2 ? partial.get(fileId) : null;
            if (held != null || type == 2 && files.containsKey(fileId)) {
                id = fileId;
            } else {
                id = newFileId();
            }
            if (held == null) {
                held = new ByteArrayOutputStream();
                byte[] done = files.get(id);
                if (done != null && done.length == size) {
                    held.write(done);
                }
                partial.put(id, held);
            }
        }
        out.writeUTF(id);
        out.writeLong(held.size());
        out.flush();
        byte[] buffer = new byte[8192];
        while (held.size() < size) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, size - held.size()));
            if (n < 0) {
                return;
            }
            held.write(buffer, 0, n);
        }
        files.put(id, held.toByteArray());
        synchronized (partial) {
            partial.remove(id);
        }
        out.writeInt(0);
        out.flush();
    }

    // ---- HTTP ----

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    /** A missing file is answered as the SDK reads it: 200, header returnCode 14, no body. */
    private void httpDownload(HttpExchange ex) throws IOException {
        byte[] data = files.get(String.valueOf(query(ex).get("fid")));
        if (data == null) {
            ex.getResponseHeaders().add("returnCode", String.valueOf(NOT_FOUND));
            ex.sendResponseHeaders(200, -1);
        } else {
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream body = ex.getResponseBody()) {
                body.write(data);
            }
        }
        ex.close();
    }

    /** The product's web pages are not rebuilt: a plain page that names the page asked for. */
    private void httpPage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/bmsWeb/html/".length());
        byte[] page = ("<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><p>"
                + name + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, page.length);
        try (OutputStream body = ex.getResponseBody()) {
            body.write(page);
        }
    }

    // ---- article pages ----

    /** The address of an article's page (what its link "u" names). */
    public String articlePageUrl(String articleId) {
        return "http://" + host + ":" + httpPort + ArticalModule.PAGE_PATH + "?id=" + articleId;
    }

    /** GET /content?id=<article id> (the client may add more parameters): the article's page as ArticalModule writes it. */
    private void httpArticlePage(HttpExchange ex) throws IOException {
        String page = ArticalModule.page(String.valueOf(query(ex).get("id")));
        if (page == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            byte[] data = page.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream body = ex.getResponseBody()) {
                body.write(data);
            }
        }
        ex.close();
    }

    /** Stores the first file part of a multipart POST under the URL's fid. */
    private void httpUpload(HttpExchange ex) throws IOException {
        String fid = query(ex).get("fid");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        byte[] data = null;
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (fid != null && "POST".equals(ex.getRequestMethod()) && b >= 0) {
            data = filePart(body, ("--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.US_ASCII));
        }
        if (data == null) {
            ex.sendResponseHeaders(400, -1);
        } else {
            files.put(fid, data);
            ex.sendResponseHeaders(200, -1);
        }
        ex.close();
    }

    private static byte[] filePart(byte[] body, byte[] boundary) {
        int part = indexOf(body, "filename=".getBytes(StandardCharsets.US_ASCII), 0);
        int start = part < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), part);
        if (start < 0) {
            return null;
        }
        start += 4;
        int end = indexOf(body, boundary, start);
        if (end < 2) {
            return null;
        }
        byte[] data = new byte[end - 2 - start];
        System.arraycopy(body, start, data, 0, data.length);
        return data;
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
