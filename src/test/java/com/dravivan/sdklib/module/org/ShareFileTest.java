/*
 * Tests an organisation's shared folders and files in the order the share screens use. The steps
 * are create a folder and set its rights, then upload a local file through the file transfer
 * manager and report the real id. Then list the file, download it under its real id, compare the
 * bytes and delete the file and then the folder. transfer wraps one upload or download and blocks
 * until its observer reports success or failure. Another test checks that a non-member is refused
 * the folder list.
 */
package com.dravivan.sdklib.module.org;

import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FTransObserver;
import com.dravivan.sdklib.yueyunsdk.component.file.tcp.FileTransferParam;
import com.dravivan.sdklib.yueyunsdk.org.IOrgService;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareFileCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareFolderCallback;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.lx.server.LxServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static com.dravivan.sdklib.module.org.SdkTestSupport.account;
import static com.dravivan.sdklib.module.org.SdkTestSupport.await;
import static com.dravivan.sdklib.module.org.SdkTestSupport.call;
import static com.dravivan.sdklib.module.org.SdkTestSupport.login;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 4: an organisation's shared folders and files, through YueyunClient.getOrgService() and its
 * file transfer, as the share screens drive them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFileTest {
    private LxServer.Account owner;
    private LxServer.Account outsider;

    @Before
    public void setUp() {
        SdkTestSupport.start();
        owner = account("13800000501", "Sharer");
        outsider = account("13800000502", "Outsider");
    }

    private static IOrgService org() {
        return YueyunClient.getOrgService();
    }

    @Test
    public void foldersAndAFileGoUpAndComeBack() throws IOException {
        login(owner);
        String orgId = OrgServiceTest.create("Photo Club", "Our pictures");

        ShareFileDir dir = new ShareFileDir();
        dir.setOrgId(orgId);
        dir.setName("Trips");
        // The folder is created with member permission only; the subscriber permission is added by
        // a separate update and read back from the list.
        dir.setPermissionMem(1);
        assertEquals(0, call(cb -> org().reqCreateFolder(dir, cb)).getErrorCode());
        dir.setPermissionSub(1);
        assertEquals(0, call(cb -> org().reqUpdateFolderRight(dir, cb)).getErrorCode());
        // UIData's data is a ShareFolderCallback whose own data is the folder list.
        ShareFolderCallback folders = call(cb -> org().reqListDir(orgId, cb)).getData();
        assertEquals(1, folders.getData().size());
        assertEquals("Trips", folders.getData().get(0).getName());
        assertEquals(1, folders.getData().get(0).getPermissionSub());

        // Upload as FileStatusControllerTcp does: the local file under its first id, then the id
        // the file server gave it is reported to the organisation.
        byte[] content = "a day at the lake".getBytes();
        // nanoTime keeps the local name unique.
        File local = YFileHelper.newFileByName("lake" + System.nanoTime() + ".txt");
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write(content);
        }
        ShareFile file = new ShareFile();
        file.setOrgId(orgId);
        // Relies on reqCreateFolder having set the id on this same dir object.
        file.setDirId(dir.getId());
        file.setName(local.getName());
        file.setFileType(4);
        file.setLocalPath(local.getAbsolutePath());
        // The first id comes from the local name; after the upload the server's id is stored as
        // the real id.
        file.setInitFileId(YFileHelper.getFileIdByName(local.getName()));
        // Stored locally before the upload starts.
        org().insertShareFile(file);
        // Uploads under the first id; "2" is the same second argument the download passes.
        FileTransferParam up = transfer(o -> YueyunClient.getFTransManager().upload(file.getInitFileId(), "2",
                file.getFileType(), file.getLocalPath(), o));
        file.setRealFileId(up.getRealUploadfileId());
        // Reports the success with the real id set on the file.
        assertEquals(0, call(cb -> org().reqShareFileUploadSucc(file, cb)).getErrorCode());

        ShareFileCallback listed = call(cb -> org().reqListFile(orgId, dir.getId(), 0, cb)).getData();
        assertEquals(1, listed.getFiles().size());
        ShareFile shared = listed.getFiles().get(0);
        assertEquals(local.getName(), shared.getName());
        assertEquals(owner.iid, shared.getUploadUserId());

        // Asks for the download id first; the download then uses the shared file's real id.
        assertEquals(0, call(cb -> org().reqGetShareFileDownId(shared, cb)).getErrorCode());
        File copy = new File(local.getParentFile(), "copy-" + local.getName());
        transfer(o -> YueyunClient.getFTransManager().download(shared.getRealFileId(), "2", shared.getFileType(),
                copy.getAbsolutePath(), o));
        // Equal bytes prove the round trip through upload and download.
        assertArrayEquals(content, Files.readAllBytes(copy.toPath()));

        // The file is deleted before its folder, and both lists are read back empty.
        assertEquals(0, call(cb -> org().reqDelFile(shared, cb)).getErrorCode());
        assertTrue(call(cb -> org().reqListFile(orgId, dir.getId(), 0, cb)).<ShareFileCallback>getData()
                .getFiles().isEmpty());
        assertEquals(0, call(cb -> org().reqDelDir(dir, cb)).getErrorCode());
        assertTrue(call(cb -> org().reqListDir(orgId, cb)).<ShareFolderCallback>getData().getData().isEmpty());
    }

    @Test
    public void onlyMembersSeeTheFolders() {
        login(owner);
        String orgId = OrgServiceTest.create("Private Files", "members only");
        login(outsider);
        UIData refused = call(cb -> org().reqListDir(orgId, cb));
        // A non-member gets a non-zero code.
        assertNotEquals(0, refused.getErrorCode());
    }

    /**
     * Lets each test start an upload or a download with the same waiting observer.
     */
    private interface Transfer {
        void start(FTransObserver observer);
    }

    /** Runs one upload or download and waits for its success. */
    private static FileTransferParam transfer(Transfer t) {
        // Failure also sets done, so the wait ends on either outcome, and the failure text is then
        // asserted to be null.
        AtomicReference<FileTransferParam> done = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        t.start(new FTransObserver() {
            @Override
            public void onSuccess(FileTransferParam param, int event) {
                done.set(param);
            }

            @Override
            public void onProgress(FileTransferParam param, long progress, long total) {
            }

            @Override
            public void onOtherEvent(FileTransferParam param, int event) {
            }

            @Override
            public void onFailure(FileTransferParam param, int event) {
                failed.set("transfer failed: " + event);
                done.set(param);
            }

            @Override
            public void onCancel(FileTransferParam param, int event) {
            }
        });
        // await blocks until done is set; progress, other events and cancel do nothing here.
        FileTransferParam param = await(done);
        assertEquals(null, failed.get());
        return param;
    }
}
