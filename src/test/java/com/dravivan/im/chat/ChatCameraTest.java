/*
 * Opens a single chat with camera and storage permissions granted, taps the camera entry of the
 * more panel and checks the capture request. It then writes through the returned content address
 * and checks that the bytes land in a file of the user's folder, which ties the address to that
 * folder.
 */
package com.dravivan.im.chat;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.singlechat.SingleChatActivity;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;

import static com.dravivan.TestSupport.login;
import static com.dravivan.TestSupport.newAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: the chat's camera: the "more" panel's camera asks the camera to write into the user's folder. */
@RunWith(RobolectricTestRunner.class)
public class ChatCameraTest {

    @Test
    public void cameraActionAsksForAPictureThroughTheAppsFileProvider() throws Exception {
        LxServer.Account me = newAccount("me");
        LxServer.Account friend = newAccount("friend");
        login(me);
        // Granted before the chat is built, so the camera entry starts the capture rather than a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleChatActivity.class)
                .putExtra("EXTRA_GROUP_ID", String.valueOf(friend.iid));
        SingleChatActivity chat = Robolectric.buildActivity(SingleChatActivity.class, intent).setup().get();

        GridView more = (GridView) ((ViewGroup) chat.findViewById(R.id.panel_more)).getChildAt(0);
        // Position 1 of the more panel's grid is the camera entry here.
        more.performItemClick(null, 1, 1);

        Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.dravivan.app.fileprovider", output.getAuthority());
        // what the camera writes there lands in a file of the user's folder
        try (OutputStream out = chat.getContentResolver().openOutputStream(output)) {
            out.write("jpeg".getBytes());
        }
        // The file is found by the address's last path segment; 4 is the byte count of the text
        // written.
        File taken = new File(YFileHelper.getUserDir(), output.getLastPathSegment());
        assertTrue(taken.length() == 4);
    }
}
