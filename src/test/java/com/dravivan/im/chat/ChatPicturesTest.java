/*
 * Checks that two pictures picked together in a single chat reach the receiver as two separate
 * files. The sender's part starts the SDK and keeps its file server, opens the chat, and answers
 * the album request with two generated JPEGs marked as originals. The receiver's part logs in as
 * the friend and opens the chat with the sender. It then fetches each received picture's bytes
 * from that server by its real file id and compares them with the bytes that were sent.
 */
package com.dravivan.im.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dravivan.commonlibs.R;
import com.dravivan.im.chat.singlechat.SingleChatActivity;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.lx.server.FileServer;
import com.lx.server.LxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import static com.dravivan.TestSupport.login;
import static com.dravivan.TestSupport.newAccount;
import static com.dravivan.TestSupport.startSdk;
import static com.dravivan.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: two pictures chosen at once in a chat each reach the other side with their own file. */
@RunWith(RobolectricTestRunner.class)
public class ChatPicturesTest {

    @Test
    public void twoPicturesChosenAtOnceArriveEachWithItsOwnFile() throws Exception {
        FileServer files = startSdk();
        LxServer.Account me = newAccount("me");
        LxServer.Account friend = newAccount("friend");
        login(me);
        // Granted on the application shadow before the chat is built, so the picture flow started
        // from this chat finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SingleChatActivity chat = open(friend);

        // "Photos" in the more panel opens the album; the user picks two originals.
        GridView more = (GridView) ((ViewGroup) chat.findViewById(R.id.panel_more)).getChildAt(0);
        // Position 0 of the more panel's grid is clicked with no view and an id of 0; the click
        // only needs to start the album activity.
        more.performItemClick(null, 0, 0);
        // The album intent is captured so that the result below can be built from it and delivered
        // as the answer to this same request.
        Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The two sizes, 40x30 and 60x50, give different bytes, so two received copies of one file
        // would collapse to a single set entry and fail the final check.
        List<byte[]> chosen = Arrays.asList(jpeg(40, 30), jpeg(60, 50));
        ArrayList<String> paths = new ArrayList<>();
        for (byte[] picture : chosen) {
            // Real files on disk, because the result hands over paths the way an album screen
            // would.
            File file = File.createTempFile("album", ".jpg");
            Files.write(file.toPath(), picture);
            paths.add(file.getAbsolutePath());
        }
        // The result copies the request and adds the list of paths under "photos" and the original
        // flag set to true.
        Intent result = new Intent(album).putExtra("photos", paths).putExtra("EXTRA_IS_ORIGINAL_PIC", true);
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, result);
        waitUntil(() -> pictures(chat).size() == 2);
        // The sender's screen is finished before logging in as the friend, so only the friend's
        // screen is live afterwards.
        chat.finish();

        login(friend);
        SingleChatActivity other = open(me);
        waitUntil(() -> pictures(other).size() == 2);
        Set<String> got = new HashSet<>();
        for (ImMessage m : pictures(other)) {
            // byte arrays compare by identity, so each file's content goes into the set as its
            // Arrays.toString text.
            got.add(Arrays.toString(files.get(m.getRealFileId())));
        }
        Set<String> sent = new HashSet<>();
        for (byte[] picture : chosen) {
            sent.add(Arrays.toString(picture));
        }
        // Comparing sets ignores arrival order but still requires one distinct file for each
        // picture sent.
        assertEquals(sent, got);
    }

    private static SingleChatActivity open(LxServer.Account with) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleChatActivity.class)
                .putExtra("EXTRA_GROUP_ID", String.valueOf(with.iid));
        return Robolectric.buildActivity(SingleChatActivity.class, intent).setup().get();
    }

    /** The chat's picture messages that went out or came in (status 1). */
    private static List<ImMessage> pictures(Activity chat) {
        ListAdapter adapter = ((ListView) chat.findViewById(R.id.chat_listview)).getAdapter();
        List<ImMessage> found = new ArrayList<>();
        // The adapter may still be null before the list is filled; the guard then yields an empty
        // list, and the caller keeps waiting.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Keeps items of message type 2 whose status is 1; rows of any other kind are skipped.
            if (item instanceof ImMessage && ((ImMessage) item).getMsgType() == 2 && ((ImMessage) item).getStatus() == 1) {
                found.add((ImMessage) item);
            }
        }
        return found;
    }

    private static byte[] jpeg(int width, int height) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A blank image of the given size, encoded as JPEG in memory.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}
