/*
 * Drives the SDK's IM service end to end against the in-process LxServer. Each test logs one
 * account in, sends through im(), and then logs the other account in, because the one connection
 * serves only the user logged in last; pushes for other users wait until they log in. Sending,
 * storing and pushing all happen on other threads, so results are never read straight away. They
 * are polled with waitUntil on the SDK's local store through queryMessageById, messages and
 * chatBox. Every chat type passed here is 1.
 */
package com.dravivan.sdklib.module.im;

import com.dravivan.sdklib.module.friend.SocialTestSupport;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.im.IImService;
import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.im.entities.MessageType;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.lx.server.LxServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import static com.dravivan.sdklib.module.friend.SocialTestSupport.account;
import static com.dravivan.sdklib.module.friend.SocialTestSupport.code;
import static com.dravivan.sdklib.module.friend.SocialTestSupport.login;
import static com.dravivan.sdklib.module.friend.SocialTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 2: single chat between two accounts through YueyunClient.getImService(). */
@RunWith(RobolectricTestRunner.class)
public class ImServiceTest {
    /**
     * Made in setUp for each test. Several tests overwrite both with accounts under other phone
     * numbers, which gives those tests chats that no other test in this class touches.
     */
    private LxServer.Account alice;
    private LxServer.Account bob;

    @Before
    public void setUp() {
        SocialTestSupport.start();
        alice = account("13900000301", "Alice");
        bob = account("13900000302", "Bob");
    }

    private static IImService im() {
        return YueyunClient.getImService();
    }

    /** Sends a text and waits until the server has taken it (status 1). */
    static ImMessage sendText(String text, int to, int chatType) {
        // The answer carries the message only as stored locally at send time, which is why its
        // status is polled next instead of read from it.
        UIData before = SocialTestSupport.<UIData>call(cb -> im().reqSendWordMessage(text, String.valueOf(to), chatType, cb));
        ImMessage sent = before.getData();
        // the status and then the server's id of the message are stored, one after the other
        waitUntil(() -> im().queryMessageById(sent.getMessageId()) != null
                && im().queryMessageById(sent.getMessageId()).getStatus() == 1
                && im().queryMessageById(sent.getMessageId()).getMsgIdFullBytes() != null);
        // The message is read again instead of returning sent, because only the stored copy holds
        // the status and server id filled in after the send.
        return im().queryMessageById(sent.getMessageId());
    }

    static List<ImMessage> messages(int chatId, int chatType) {
        List<ImMessage> list = new ArrayList<>();
        // Fills list in place from the local store. It holds only what has reached this device so
        // far, so callers wait on its size.
        im().queryMessageByChatId(String.valueOf(chatId), list, 0, chatType);
        return list;
    }

    /**
     * Scans every chat box for the one whose id is chatId as text. It returns null when there is
     * none, which tests use both to wait for a box to appear and to see it gone after deletion.
     */
    static ChatBox chatBox(int chatId) {
        List<ChatBox> boxes = new ArrayList<>();
        im().queryChatBox(boxes, 0);
        for (ChatBox box : boxes) {
            if (String.valueOf(chatId).equals(box.getChatId())) {
                return box;
            }
        }
        return null;
    }

    /** A device locale with other digits (Arabic) still stores the chat and finds it again. */
    @Test
    public void chatUnderALocaleWithOtherDigitsIsStoredAndFound() {
        Locale before = Locale.getDefault();
        // The default locale is global to the JVM, so the finally block restores it even when an
        // assertion fails, keeping later tests under their usual locale.
        Locale.setDefault(new Locale("ar"));
        try {
            login(alice);
            sendText("marhaba", bob.iid, 1);
            waitUntil(() -> chatBox(bob.iid) != null && "marhaba".equals(chatBox(bob.iid).getChatContent()));
            // Exactly one message shows that the lookup by bob's iid finds what the send stored.
            assertEquals(1, messages(bob.iid, 1).size());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void textMessagesUnreadChatBoxesAndBuffer() {
        login(alice);
        ImMessage first = sendText("hello Bob", bob.iid, 1);
        // Once its status is 1 the message no longer counts as sending.
        assertFalse(im().isMsgSending(first.getMessageId()));
        sendText("are you there?", bob.iid, 1);
        waitUntil(() -> chatBox(bob.iid) != null && "are you there?".equals(chatBox(bob.iid).getChatContent()));
        // The draft is kept per chat id and read back unchanged.
        im().saveChatBuffer(String.valueOf(bob.iid), "half a sentence");
        waitUntil(() -> "half a sentence".equals(im().queryChatBuffer(String.valueOf(bob.iid))));

        // Logging Bob in makes him the connection's user. The two texts queued for him are pushed
        // shortly after, so the unread count is polled until it reaches 2.
        login(bob);
        waitUntil(() -> im().queryUnreadMessageCountByChatId(String.valueOf(alice.iid), 1) == 2);
        List<String> texts = new ArrayList<>();
        for (ImMessage m : messages(alice.iid, 1)) {
            // So far every message in Bob's chat with Alice came from her.
            assertEquals(alice.iid, m.getSenderId());
            texts.add(m.getMsgContent());
        }
        assertTrue(texts.contains("hello Bob"));
        assertTrue(texts.contains("are you there?"));
        waitUntil(() -> chatBox(alice.iid) != null);
        // Marking the chat read shows up asynchronously as a count of 0; reqInformReadMessage then
        // tells the server, which answers code 0.
        im().setMessageReadByChatId(String.valueOf(alice.iid), 1);
        waitUntil(() -> im().queryUnreadMessageCountByChatId(String.valueOf(alice.iid), 1) == 0);
        assertEquals(0, code(cb -> im().reqInformReadMessage(alice.iid, System.currentTimeMillis(), cb)));

        // Bob answers: Alice has one unread message, her own two stay read.
        sendText("yes", alice.iid, 1);
        login(alice);
        waitUntil(() -> im().queryUnreadMessageCountByChatId(String.valueOf(bob.iid), 1) == 1);
        // Bob's acks and read notice came back as receipts: Alice's first message is read (4)
        waitUntil(() -> im().queryMessageById(first.getMessageId()).getReceiptStatus() == 4);
        // Three is Alice's two texts plus Bob's reply.
        assertEquals(3, messages(bob.iid, 1).size());

        // top, then delete the chat box
        im().updateTopTimestamp(String.valueOf(System.currentTimeMillis()), String.valueOf(bob.iid));
        // The top is stored with the current time as its timestamp; isChatTop turns true once that
        // is written.
        waitUntil(() -> im().isChatTop(String.valueOf(bob.iid), 1));
        im().delChatBoxById(String.valueOf(bob.iid), 1);
        // Deleting the box takes it out of queryChatBox, so the scan returns null.
        waitUntil(() -> chatBox(bob.iid) == null);
    }

    @Test
    public void revokeNamesTheSameMessageOnBothSides() {
        alice = account("13900000303", "Carol");
        bob = account("13900000304", "Dave");
        login(alice);
        ImMessage sent = sendText("oops", bob.iid, 1);
        assertNotNull(sent.getMsgIdFullBytes());
        AtomicReference<String> revoked = new AtomicReference<>();
        // Keeps the revoked message id as text, taken from the RspParam the notifier carries, for
        // matching against the sent message's id.
        INotifyCallBack<UIData> listener = data -> revoked.set(new String(((RspParam) data.getData()).getMsgIdFullBytes()));
        im().registNotifier(352321558, listener);
        // The callback is null because the test follows the revoke through the notifier instead.
        im().revokeRequest(sent.getMsgIdFullBytes(), String.valueOf(bob.iid), null);
        waitUntil(() -> sent.getMsgIdFullBytes().equals(revoked.get()));

        // Bob hears of the revoke under the id his copy of the message has
        revoked.set(null);
        login(bob);
        waitUntil(() -> revoked.get() != null);
        // Unregistered once Bob has heard, so this listener is not called by later tests.
        im().unRegistNotifier(352321558, listener);
        // and his copy, Alice's message, turns into the recall notice (it is stored after the notice)
        waitUntil(() -> im().queryRevokeMessageById(revoked.get()) != null
                && im().queryRevokeMessageById(revoked.get()).getMsgType()
                == MessageType.TYPE_SYSTEM_USER_RECALL_TUI_SONG_MESSAGE);
        // The recall notice keeps Alice as its sender.
        assertEquals(alice.iid, im().queryRevokeMessageById(revoked.get()).getSenderId());
    }

    @Test
    public void messageToUnknownUserFails() {
        alice = account("13900000305", "Erin");
        login(alice);
        // The receiver 999999 is not an account iid here, since server iids count up from 100001,
        // so the message ends in status 2 instead of 1.
        UIData before = SocialTestSupport.<UIData>call(cb -> im().reqSendWordMessage("anyone?", "999999", 1, cb));
        ImMessage sent = before.getData();
        waitUntil(() -> im().queryMessageById(sent.getMessageId()) != null
                && im().queryMessageById(sent.getMessageId()).getStatus() == 2);
    }

    /** Writes a file into the user's folder and gives its name. */
    private static String writeFile(String name, int size) throws IOException {
        // Returns the bare name, because FileParam takes names while reqSendFileMessage takes a
        // full path. The parent folder is made first since it may not exist yet.
        File file = new File(YFileHelper.getPathByName(name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] data = new byte[size];
            for (int i = 0; i < size; i++) {
                // The cast wraps, so the content repeats the bytes 0 to 255.
                data[i] = (byte) i;
            }
            out.write(data);
        }
        return name;
    }

    @Test
    public void voicePictureAndFileMessagesReachTheOtherSide() throws IOException {
        alice = account("13900000306", "Gina");
        bob = account("13900000307", "Hank");
        login(alice);
        FileParam voice = new FileParam();
        // Time-stamped names keep each run's files apart.
        voice.setFileName(writeFile("v" + System.currentTimeMillis() + ".amr", 3000));
        // The voice goes as file type 2 with a duration of 4, which the receiver's copy must
        // report back.
        voice.setFileType(2);
        voice.setDuration(4);
        UIData before = SocialTestSupport.<UIData>call(cb -> im().reqSendMediaMessage(voice, String.valueOf(bob.iid), 1, cb));
        ImMessage sentVoice = before.getData();
        // Each send is waited to status 1 before the next, so all three are on the server before
        // Bob logs in.
        waitUntil(() -> im().queryMessageById(sentVoice.getMessageId()).getStatus() == 1);

        FileParam picture = new FileParam();
        picture.setFileName(writeFile("p" + System.currentTimeMillis() + ".jpg", 2000));
        picture.setFileType(1);
        picture.setPicW(40);
        picture.setPicH(30);
        ImMessage sentPicture = SocialTestSupport.<UIData>call(cb ->
                im().reqSendMediaMessage(picture, String.valueOf(bob.iid), 1, cb)).getData();
        waitUntil(() -> im().queryMessageById(sentPicture.getMessageId()).getStatus() == 1);

        // Unlike reqSendMediaMessage, this call takes a full path and an int receiver.
        String path = YFileHelper.getPathByName(writeFile("notes.txt", 500));
        UIData fileBefore = SocialTestSupport.<UIData>call(cb -> im().reqSendFileMessage(path, bob.iid, 1, cb));
        ImMessage sentFile = fileBefore.getData();
        waitUntil(() -> im().queryMessageById(sentFile.getMessageId()).getStatus() == 1);

        login(bob);
        // Waits for all three pushes before sorting them.
        waitUntil(() -> messages(alice.iid, 1).size() == 3);
        ImMessage gotVoice = null;
        ImMessage gotPicture = null;
        ImMessage gotFile = null;
        // Message types differ from the file types sent: 1 is the voice, 2 the picture and 4 the
        // file.
        for (ImMessage m : messages(alice.iid, 1)) {
            if (m.getMsgType() == 1) {
                gotVoice = m;
            } else if (m.getMsgType() == 2) {
                gotPicture = m;
            } else if (m.getMsgType() == 4) {
                gotFile = m;
            }
        }
        // A non-empty real file id shows the upload reached the server and its id came with the
        // message.
        assertFalse(gotPicture.getRealFileId().isEmpty());
        assertEquals(4, gotVoice.getDuration());
        assertFalse(gotVoice.getRealFileId().isEmpty());
        assertEquals("notes.txt", gotFile.getSendFileName());
        assertFalse(gotFile.getRealFileId().isEmpty());
    }

    /** A picture sent as a reply reaches the other side with its uploaded file id. */
    @Test
    public void pictureReplyReachesTheOtherSideWithItsFileId() throws IOException {
        alice = account("13900000310", "Kim");
        bob = account("13900000311", "Leo");
        login(alice);
        // This question is the message replied to, and it also counts in Bob's chat.
        ImMessage question = sendText("which one?", bob.iid, 1);
        FileParam picture = new FileParam();
        picture.setFileName(writeFile("r" + System.currentTimeMillis() + ".jpg", 2000));
        picture.setFileType(1);
        picture.setPicW(40);
        picture.setPicH(30);
        ImMessage sent = SocialTestSupport.<UIData>call(cb ->
                im().reqSendMediaMessageReply(picture, String.valueOf(bob.iid), 1, question, cb)).getData();
        waitUntil(() -> im().queryMessageById(sent.getMessageId()).getStatus() == 1);
        // The id the sender stored for the uploaded picture once the send finished.
        String uploaded = im().queryMessageById(sent.getMessageId()).getRealUploadFileId();

        login(bob);
        // Two is the question plus the picture reply.
        waitUntil(() -> messages(alice.iid, 1).size() == 2);
        ImMessage got = null;
        for (ImMessage m : messages(alice.iid, 1)) {
            if (m.getMsgType() == 2) {
                got = m;
            }
        }
        assertEquals(uploaded, got.getRealFileId());
    }

    /** A file message pushed under the one-to-one command id without receipts (10) is stored. */
    @Test
    public void fileMessagePushedWithoutReceiptsIsStored() {
        alice = account("13900000308", "Ivy");
        bob = account("13900000309", "Jack");
        // Only Bob logs in, so the push below goes straight to him as the current user instead of
        // waiting in a queue.
        login(bob);
        // 0x15 is the mid the server routes to its IM module. The body's m value is the file name
        // that getSendFileName must return.
        LxServer.get().push(bob.iid, 0x15, 10, alice.iid, "{\"m\":\"notes.txt\",\"i\":\"f1\"}");
        waitUntil(() -> messages(alice.iid, 1).size() == 1);
        assertEquals("notes.txt", messages(alice.iid, 1).get(0).getSendFileName());
    }
}
