/*
 * Runs the SDK's TCP file transfer manager against the local file server, logged in as one fixed
 * account. setUp logs in only when the SDK's or server's current user differs, so later tests
 * reuse the session. Each transfer reports through an Outcome, which keeps the success or failure
 * event and the transfer parameter. The tests cover the server assigning its own id to an upload,
 * a repeat upload continuing under that id, and downloads that are refused. Refusals happen when
 * the file is already local or was missing before.
 */
package com.dravivan.sdklib.component.filetcp;

import com.dravivan.TestSupport;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.IFTransManager;
import com.lx.server.FileServer;
import com.lx.server.LxServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import static com.dravivan.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Job 4, TCP side: files go to the file server and come back through FTransManager. */
@RunWith(RobolectricTestRunner.class)
public class FTransManagerTest {
    private static final String PHONE = "15800000404";
    private static final String PASSWORD = "files123";

    private File dir;

    /** What one transfer ended with: success or failure, and the event code. */
    private static final class Outcome implements FTransObserver {
        /**
         * end holds three values: whether the transfer succeeded, the event code, and the transfer
         * parameter. It stays null until success or failure is reported.
         */
        final AtomicReference<Object[]> end = new AtomicReference<>();
        @Override
        public void onSuccess(FileTransferParam param, int event) {
            end.set(new Object[]{true, event, param});
        }

        @Override
        public void onProgress(FileTransferParam param, long progress, long total) {
        }

        @Override
        public void onOtherEvent(FileTransferParam param, int event) {
        }

        @Override
        public void onFailure(FileTransferParam param, int event) {
            end.set(new Object[]{false, event, param});
        }

        /**
         * Cancels are not recorded, so a cancelled transfer would leave await waiting until its
         * timeout.
         */
        @Override
        public void onCancel(FileTransferParam param, int event) {
        }

        /**
         * Polls for up to 15 seconds, idling the main looper between checks so observer calls
         * posted there are delivered.
         */
        Object[] await() {
            long until = System.currentTimeMillis() + 15000;
            while (end.get() == null) {
                if (System.currentTimeMillis() > until) {
                    fail("transfer did not end");
                }
                ShadowLooper.idleMainLooper();
                sleep();
            }
            return end.get();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void setUp() {
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", true);
        FileServer.start();
        // The account is created only the first time; later runs find it by phone number.
        LxServer.Account a = LxServer.get().account(PHONE);
        if (a == null) {
            a = LxServer.get().createAccount(PHONE, PASSWORD, "files");
        }
        if (YueyunClient.getSelfId() != a.iid || LxServer.get().currentUser() != a.iid) {
            AtomicReference<Object> done = new AtomicReference<>();
            YueyunClient.getAuthService().reqLogin(PHONE, PASSWORD, true, false, done::set);
            long until = System.currentTimeMillis() + 15000;
            // The wait needs both the login callback and the SDK reporting the account as self,
            // since either can come first.
            while (done.get() == null || YueyunClient.getSelfId() != a.iid) {
                if (System.currentTimeMillis() > until) {
                    fail("login did not end");
                }
                ShadowLooper.idleMainLooper();
                sleep();
            }
            assertEquals(0, ((UIData) done.get()).getErrorCode());
            TestSupport.waitReported();
        }
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), UUID.randomUUID().toString());
        assertTrue(dir.mkdirs());
    }

    private File file(String name, byte[] content) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content);
        }
        return f;
    }

    private static byte[] content(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // Because 31 is odd, each run of 256 consecutive indices gives 256 different bytes.
            // For example, i = 0 gives 7, i = 8 gives 255 (byte -1), and i = 9 gives 286, stored
            // as 30.
            data[i] = (byte) (i * 31 + 7);
        }
        return data;
    }

    @Test
    public void uploadThenDownloadByTheServersId() throws IOException {
        IFTransManager manager = YueyunClient.getFTransManager();
        // 300 KiB is 307200 bytes.
        byte[] data = content(300 * 1024);
        File src = file("photo.jpg", data);
        String localId = "local-" + UUID.randomUUID();

        Outcome up = new Outcome();
        // A negative return would mean the manager refused to start the upload.
        assertTrue(manager.upload(localId, "2", 2, src.getPath(), up) >= 0);
        Object[] end = up.await();
        assertEquals(true, end[0]);
        FileTransferParam sent = (FileTransferParam) end[2];
        // The server assigns its own id, which must differ from the local id and is then used to
        // download.
        String serverId = sent.getRealUploadfileId();
        assertNotEquals(localId, serverId);
        assertArrayEquals(data, FileServer.start().get(serverId));
        assertFalse(manager.isUploading(localId));
        assertFalse(manager.isUploadError(localId));

        File dest = new File(dir, "copy.jpg");
        Outcome down = new Outcome();
        assertTrue(manager.download(serverId, "2", 2, dest.getPath(), down) >= 0);
        end = down.await();
        assertEquals(true, end[0]);
        assertArrayEquals(data, Files.readAllBytes(dest.toPath()));
        // The download is written to a .tmp file first, and that file must be gone once it
        // completes.
        assertFalse(new File(dest.getPath() + ".tmp").exists());
        assertFalse(manager.isDownloading(serverId, 2));
        // the file is local now: no second transfer
        assertEquals(10012, manager.download(serverId, "2", 2, dest.getPath(), new Outcome()));
    }

    @Test
    public void uploadAgainContinuesUnderTheServersId() throws IOException {
        IFTransManager manager = YueyunClient.getFTransManager();
        byte[] data = content(5000);
        String localId = "again-" + UUID.randomUUID();
        File src = file("doc.txt", data);
        Outcome first = new Outcome();
        manager.upload(localId, "2", 7, src.getPath(), first);
        String serverId = ((FileTransferParam) first.await()[2]).getRealUploadfileId();
        // the manager stores the server's id on its own thread: upload again once it is stored
        waitUntil(() -> serverId.equals(
                FTransTaskService.getInstance().queryUploadTask(localId).getRealUploadfileId()));

        Outcome second = new Outcome();
        manager.upload(localId, "2", 7, src.getPath(), second);
        Object[] end = second.await();
        assertEquals(true, end[0]);
        FileTransferParam again = (FileTransferParam) end[2];
        // The second upload of the same local id is expected to come back with transfer type 2 and
        // the server's id as its file id.
        assertEquals(2, again.getTransferType());
        assertEquals(serverId, again.getFileId());
        assertArrayEquals(data, FileServer.start().get(serverId));
    }

    @Test
    public void missingFilesFailAndAreNotTriedAgain() {
        IFTransManager manager = YueyunClient.getFTransManager();
        String unknown = "nothere-" + UUID.randomUUID();
        File dest = new File(dir, "none.jpg");
        Outcome down = new Outcome();
        manager.download(unknown, "2", 2, dest.getPath(), down);
        Object[] end = down.await();
        assertEquals(false, end[0]);
        // The unknown id fails through the observer with event -1008. Asking again returns -1008
        // straight away, with no new transfer started.
        assertEquals(-1008, end[1]);
        assertFalse(manager.isDownloading(unknown, 2));
        assertEquals(-1008, manager.download(unknown, "2", 2, dest.getPath(), new Outcome()));

        Outcome up = new Outcome();
        String localId = "gone-" + UUID.randomUUID();
        manager.upload(localId, "2", 2, new File(dir, "gone.jpg").getPath(), up);
        end = up.await();
        assertEquals(false, end[0]);
        assertEquals(-1008, end[1]);
        assertFalse(manager.isUploading(localId));
        // The destination, any .tmp file and the missing source must all be absent, so the test
        // directory stays empty.
        assertTrue(Arrays.asList(dir.list()).isEmpty());
    }
}
