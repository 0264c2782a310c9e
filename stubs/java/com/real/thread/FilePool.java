// Replacement (small, written from its callers) of the outside library's TCP file transfer pool:
// moves files to and from the file server at the task's remoteIp:port (on this machine, the
// stand-in com.lx.server.FileServer), or at the address of the setting com.real.server.
package com.real.thread;

import com.real.tcpserver.info.ProcessHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs queued transfers, two at a time. Wire format, per connection: the client writes
 * op ("UP"/"DOWN", UTF), iid (int), file id (UTF), file type (UTF).
 * UP: the client adds the transfer type (int) and the size (long); the server answers its file id
 * (UTF) and how many bytes it already holds (long); the client sends the rest; the server answers
 * 0 (int) once it has stored the whole file.
 * DOWN: the server answers 0 and the size (long) followed by the bytes, or 14 (not found).
 * The system property com.real.server ("host:port"), when set, is the file server of every task,
 * in place of the fixed addresses that callers name (com.test.TestMain). The workers are not
 * daemons: a program stays up while transfers run; they end a second after the last one.
 */
public class FilePool {
    public static final int ADDED = 0;
    /** The task is queued or running already. */
    public static final int ALREADY_QUEUED = 1;

    private static final FilePool POOL = new FilePool();
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 15000;
    private static final int NOT_FOUND = 14;

    /** The setting that points every task at one file server. */
    public static final String SERVER = "com.real.server";

    private final ThreadPoolExecutor workers = new ThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> new Thread(r, "FilePool"));
    private final Set<ProcessHandler> pending = Collections.newSetFromMap(new IdentityHashMap<>());

    private FilePool() {
        workers.allowCoreThreadTimeOut(true);
    }

    public static FilePool getFilePool() {
        return POOL;
    }

    /** @return ADDED, or ALREADY_QUEUED when this task waits or runs already */
    public int addData(ProcessHandler task) {
        synchronized (pending) {
            if (!pending.add(task)) {
                return ALREADY_QUEUED;
            }
        }
        workers.execute(() -> {
            try {
                run(task);
            } finally {
                synchronized (pending) {
                    pending.remove(task);
                }
            }
        });
        return ADDED;
    }

    private void run(ProcessHandler task) {
        if (task.getRemoteIp() == null || task.getPort() <= 0 || task.getFilePath() == null
                || task.getFileId() == null) {
            task.notify(16, 0, 0);
            return;
        }
        boolean upload = task.getUpLoadType() != ProcessHandler.DOWNLOAD;
        File file = new File(task.getFilePath());
        if (upload && !file.isFile()) {
            task.notify(20, 0, 0);
            return;
        }
        if (task.getNetwork() == 0) {
            task.notify(17, 0, 0);
            return;
        }
        Socket socket = new Socket();
        try {
            try {
                String server = System.getProperty(SERVER);
                int colon = server == null ? -1 : server.lastIndexOf(':');
                socket.connect(colon < 0 ? new InetSocketAddress(task.getRemoteIp(), task.getPort())
                        : new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1))),
                        CONNECT_TIMEOUT_MS);
                socket.setSoTimeout(READ_TIMEOUT_MS);
            } catch (IOException e) {
                task.notify(17, 0, 0);
                return;
            }
            try {
                DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                out.writeUTF(upload ? "UP" : "DOWN");
                out.writeInt(task.getIid());
                out.writeUTF(task.getFileId());
                out.writeUTF(String.valueOf(task.getFileType()));
                if (upload) {
                    upload(task, file, out, in);
                } else {
                    download(task, file, out, in);
                }
            } catch (IOException e) {
                task.notify(19, 0, 0);
                return;
            }
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                task.notify(18, 0, 0);
            }
        }
    }

    private void upload(ProcessHandler task, File file, DataOutputStream out, DataInputStream in)
            throws IOException {
        long size = file.length();
        out.writeInt(task.getUpLoadType());
        out.writeLong(size);
        out.flush();
        String serverId = in.readUTF();
        long offset = in.readLong();
        if (!serverId.equals(task.getFileId())) {
            task.setFileId(serverId);
        }
        task.notify(1, (int) offset, (int) size);
        try (InputStream src = new FileInputStream(file)) {
            if (src.skip(offset) != offset) {
                throw new IOException("cannot resume at " + offset);
            }
            copy(task, src, out, offset, size);
        }
        out.flush();
        if (in.readInt() != 0) {
            throw new IOException("server did not store " + serverId);
        }
        task.notify(15, (int) size, (int) size);
    }

    private void download(ProcessHandler task, File file, DataOutputStream out, DataInputStream in)
            throws IOException {
        out.flush();
        if (in.readInt() == NOT_FOUND) {
            task.notify(20, 0, 0);
            return;
        }
        long size = in.readLong();
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream dst = new FileOutputStream(file)) {
            copy(task, in, dst, 0, size);
        }
        task.notify(15, (int) size, (int) size);
    }

    /** Copies size - done bytes, reporting progress about every 64 KB and at the end. */
    private static void copy(ProcessHandler task, InputStream from, OutputStream to, long done, long size)
            throws IOException {
        byte[] buffer = new byte[8192];
        long lastReport = done;
        while (done < size) {
            int n = from.read(buffer, 0, (int) Math.min(buffer.length, size - done));
            if (n < 0) {
                throw new IOException("stream ended at " + done + " of " + size);
            }
            to.write(buffer, 0, n);
            done += n;
            if (done - lastReport >= 65536 || done == size) {
                task.notify(2, (int) done, (int) size);
                lastReport = done;
            }
        }
    }
}
