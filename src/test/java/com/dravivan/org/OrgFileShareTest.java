/*
 * Tests an organisation's shared-file folders. A folder is created through YueyunClient's org
 * service. In the first test a local file is uploaded with FileStatusControllerTcp and downloaded
 * again by tapping it in the folder screens. In the second, a text file is written through
 * ShareFileInputActivity from the folder's screen. In both tests the service's listing for the
 * folder is requested again on each check until the upload shows, because the upload finishes
 * apart from the call that starts it.
 */
package com.dravivan.org;

import android.app.Activity;
import android.widget.EditText;

import com.dravivan.org.mvp.fileshare.ShareFileFolderActivity;
import com.dravivan.org.mvp.fileshare.ShareFileInputActivity;
import com.dravivan.org.mvp.orgdetail.OrgDetailActivity;
import com.dravivan.org.mvp.filesharetcp.FileStatusControllerTcp;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareFileCallback;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrgFileShareTest {

    /** A shared file uploaded to a folder is listed in the folder screens and downloads on a tap. */
    @Test
    public void folderListsTheUploadedFileAndATapDownloadsIt() throws IOException {
        OrgScreens.loginNew("Sharer");
        String orgId = OrgScreens.createOrg("Hiking Club", "Trails and maps");
        ShareFileDir dir = new ShareFileDir();
        dir.setOrgId(orgId);
        dir.setName("Trips");
        // dir.getId() is read after this request, so the create call is relied on to fill the id
        // into this same object.
        dir.setPermissionMem(1);
        assertEquals(0, OrgScreens.<UIData>call(cb -> YueyunClient.getOrgService().reqCreateFolder(dir, cb)).getErrorCode());

        // The nanoTime suffix gives each run a fresh name, so a file left by an earlier run cannot
        // satisfy the download check.
        File local = YFileHelper.newFileByName("lake" + System.nanoTime() + ".txt");
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write("a day at the lake".getBytes());
        }
        ShareFile file = new ShareFile();
        file.setOrgId(orgId);
        file.setDirId(dir.getId());
        file.setName(local.getName());
        // The upload is given file type 4, the local path it reads from and an initial id derived
        // from the file's name.
        file.setFileType(4);
        file.setLocalPath(local.getAbsolutePath());
        file.setInitFileId(YFileHelper.getFileIdByName(local.getName()));
        FileStatusControllerTcp.getInstance().startUpload(file);
        // The folder is new, so any file listed in it is the one just uploaded.
        OrgScreens.waitUntil(() -> !OrgScreens.<UIData>call(cb -> YueyunClient.getOrgService().reqListFile(orgId, dir.getId(), 0, cb))
                .<ShareFileCallback>getData().getFiles().isEmpty());
        // Deleting the local copy forces the download to recreate it. Without the delete, the
        // exists and length check below would pass at once.
        local.delete();

        OrgDetailActivity.actionLuanch(RuntimeEnvironment.getApplication(), orgId);
        Activity detail = OrgScreens.next(RuntimeEnvironment.getApplication());
        // The folder screen is started from the detail screen directly, not by a click on it.
        ShareFileFolderActivity.actionlunch(detail, orgId);
        Activity folders = OrgScreens.next(detail);
        OrgScreens.clickRow(OrgScreens.waitForText(folders, "Trips"));
        Activity files = OrgScreens.next(folders);
        OrgScreens.clickRow(OrgScreens.waitForText(files, local.getName()));
        // The wait is on the same path the upload read from. The download must recreate it with
        // the original content.
        OrgScreens.waitUntil(() -> local.exists() && local.length() > 0);
        assertEquals("a day at the lake", new String(Files.readAllBytes(local.toPath())));
    }

    /** The creator writes a text file in a folder's screen; it is uploaded and the folder lists it. */
    @Test
    public void creatorWritesATextFileIntoAFolder() {
        OrgScreens.loginNew("Keeper");
        String orgId = OrgScreens.createOrg("Quiz Club", "Questions weekly");
        ShareFileDir dir = new ShareFileDir();
        dir.setOrgId(orgId);
        dir.setName("Answers");
        dir.setPermissionMem(1);
        assertEquals(0, OrgScreens.<UIData>call(cb -> YueyunClient.getOrgService().reqCreateFolder(dir, cb)).getErrorCode());

        OrgDetailActivity.actionLuanch(RuntimeEnvironment.getApplication(), orgId);
        Activity detail = OrgScreens.next(RuntimeEnvironment.getApplication());
        ShareFileFolderActivity.actionlunch(detail, orgId);
        Activity folders = OrgScreens.next(detail);
        OrgScreens.clickRow(OrgScreens.waitForText(folders, "Answers"));
        Activity files = OrgScreens.next(folders);
        // The right-hand action starts ShareFileInputActivity for a result. Robolectric does not
        // launch it, so the test builds it from the captured intent.
        files.findViewById(R.id.right_txt_event_layout).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(files).getNextStartedActivityForResult();
        Activity input = Robolectric.buildActivity(ShareFileInputActivity.class, asked.intent).setup().get();
        ((EditText) input.findViewById(R.id.txt_edit)).setText("Question one: forty-two");
        input.findViewById(R.id.right_txt_event_layout).performClick();
        // Robolectric does not pass results between activities by itself, so the input screen's
        // result code and intent are handed to the files screen as the platform would.
        shadowOf(files).receiveResult(asked.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());

        // The file name is chosen by the input screen, so it is read from the result extra rather
        // than known in advance.
        String name = shadowOf(input).getResultIntent().getStringExtra("ORG_SHARE_FILE_FILE_NAME");
        OrgScreens.waitUntil(() -> {
            ShareFileCallback listed = OrgScreens.<UIData>call(cb -> YueyunClient.getOrgService().reqListFile(orgId, dir.getId(), 0, cb)).getData();
            // Only the first listed file is compared, which is enough because the folder was empty
            // before.
            return !listed.getFiles().isEmpty() && name.equals(listed.getFiles().get(0).getName());
        });
        OrgScreens.waitForText(files, name);
    }
}
