/*
 * Runs the SDK's HTTP file manager against the local file server, using the upload and download
 * URLs built by HttpFileUrlHelper. Each test uses a fresh cache subdirectory and a random file id,
 * so runs do not share files. Callbacks store their error code in an AtomicReference, and await
 * polls it while idling the main looper. The tests cover a full round trip, an upload of a missing
 * source, and a missing remote file. In that last case, a repeat download is skipped and only the
 * forcing overload fetches again.
 */
package com.dravivan.sdklib.component.filehttp;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.component.file.HttpFileUrlHelper;
import com.dravivan.sdklib.yueyunsdk.component.file.http.FHttpCallback;
import com.dravivan.sdklib.yueyunsdk.component.file.http.IFileHttpManager;
import com.lx.server.FileServer;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Job 4, HTTP side: the file URLs of HttpFileUrlHelper through the SDK's FileHttpManager. */
@RunWith(RobolectricTestRunner.class)
public class FileHttpManagerTest {
    private File dir;

    @Before
    public void setUp() {
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", true);
        FileServer.start();
        // A random subdirectory name makes mkdirs return true only for a fresh directory, which
        // the assertion checks.
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), UUID.randomUUID().toString());
        assertTrue(dir.mkdirs());
    }

    /** The error code that the callback got, after running the main looper until it came. */
    private static int await(AtomicReference<Integer> code) {
        // The poll gives up after 15 seconds. Each pass idles the main looper so callbacks posted
        // there can run, then sleeps 10 ms.
        long until = System.currentTimeMillis() + 15000;
        while (code.get() == null) {
            if (System.currentTimeMillis() > until) {
                fail("no callback");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return code.get();
    }

    /**
     * The callback checks that the answer is for the expected direction and file id before
     * recording its error code.
     */
    private static FHttpCallback into(AtomicReference<Integer> code, boolean upload, String fileId) {
        return (isUpload, id, errorCode) -> {
            assertEquals(upload, isUpload);
            assertEquals(fileId, id);
            code.set(errorCode);
        };
    }

    @Test
    public void uploadThenDownloadThroughTheFileUrls() throws IOException {
        IFileHttpManager http = YueyunClient.getFileHttpManager();
        String fileId = "H" + UUID.randomUUID().toString().replace("-", "");
        byte[] data = new byte[40000];
        for (int i = 0; i < data.length; i++) {
            // Values run 0..250 then repeat, so the pattern does not line up with 256-byte
            // boundaries. For example, data[250] is (byte) 250, which is -6, and data[251] is 0. A
            // shifted or truncated copy therefore fails the array comparison.
            data[i] = (byte) (i % 251);
        }
        File src = new File(dir, "up.jpg");
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write(data);
        }

        AtomicReference<Integer> up = new AtomicReference<>();
        http.upload(fileId, src.getPath(), HttpFileUrlHelper.getUploadUrl(fileId, 1, 1, "j", 100001),
                null, into(up, true, fileId));
        assertEquals(0, await(up));
        // The server's stored bytes must equal the source exactly.
        assertArrayEquals(data, FileServer.start().get(fileId));

        File dest = new File(dir, "down.jpg");
        AtomicReference<Integer> down = new AtomicReference<>();
        http.download(fileId, dest.getPath(), HttpFileUrlHelper.getDownloadUrl(fileId, 1, "j", 100001),
                null, into(down, false, fileId));
        // The download is registered before the call returns, so isDownloading is already true; it
        // is false again once the callback has come.
        assertTrue(http.isDownloading(fileId));
        assertEquals(0, await(down));
        assertFalse(http.isDownloading(fileId));
        assertArrayEquals(data, Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void uploadOfAFileNoLongerThereIsAnsweredAsFailed() {
        IFileHttpManager http = YueyunClient.getFileHttpManager();
        String fileId = "G" + UUID.randomUUID().toString().replace("-", "");
        File gone = new File(dir, "gone.jpg");

        AtomicReference<Integer> up = new AtomicReference<>();
        http.upload(fileId, gone.getPath(), HttpFileUrlHelper.getUploadUrl(fileId, 1, 1, "j", 100001),
                null, into(up, true, fileId));
        // A source path with no file is expected to be answered with 10002 through the callback,
        // and nothing is left marked as downloading.
        assertEquals(10002, await(up));
        assertFalse(http.isDownloading(fileId));
    }

    @Test
    public void missingFileIsReportedOnceThenSkippedUnlessReplaced() {
        IFileHttpManager http = YueyunClient.getFileHttpManager();
        String fileId = "M" + UUID.randomUUID().toString().replace("-", "");
        File dest = new File(dir, "missing.jpg");
        String url = HttpFileUrlHelper.getDownloadUrl(fileId, 1, "j", 100001);

        AtomicReference<Integer> first = new AtomicReference<>();
        http.download(fileId, dest.getPath(), url, null, into(first, false, fileId));
        // A file id the server does not have is answered with 10001, and no destination file is
        // created.
        assertEquals(10001, await(first));
        assertFalse(dest.exists());

        AtomicReference<Integer> second = new AtomicReference<>();
        http.download(fileId, dest.getPath(), url, null, into(second, false, fileId));
        assertFalse(http.isDownloading(fileId));
        // The repeat download of the same missing id starts nothing and gives no answer right
        // away.
        assertNull(second.get());

        FileServer.start().put(fileId, new byte[]{1, 2, 3});
        AtomicReference<Integer> replaced = new AtomicReference<>();
        // After the server gets the bytes, the overload with the extra true argument is expected
        // to fetch regardless of the earlier miss.
        http.download(fileId, dest.getPath(), url, null, into(replaced, false, fileId), true);
        assertEquals(0, await(replaced));
        assertTrue(dest.isFile());
    }
}
