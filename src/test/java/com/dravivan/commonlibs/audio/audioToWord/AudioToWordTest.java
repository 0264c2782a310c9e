/*
 * Robolectric tests of AudioToWord, which turns a meeting's messages into an HTML page named after
 * the meeting id. A test builds messages, calls prepareHtmlData and then export with a title, and
 * waits on a latch that the export-complete listener counts down. It then reads the page through
 * YFileHelper. Voice messages go to recognition, and a missing voice file is reported through the
 * error listener without stopping the export. prepareHtmlData must run before export.
 */
package com.dravivan.commonlibs.audio.audioToWord;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Audio to word: a meeting's messages exported as a page; voice clips go through the recognizer. */
@RunWith(RobolectricTestRunner.class)
public class AudioToWordTest {

    @Before
    public void startSdk() {
        // the SDK as the application starts it (once per process)
        YueyunClient.init(RuntimeEnvironment.getApplication(), "1", "0", false);
    }

    /**
     * Builds a bare message. In these tests type 0 carries text and type 1 carries a voice id that
     * resolves to no file.
     */
    private static ImMessage message(int type, String content, long time) {
        ImMessage message = new ImMessage();
        message.setMsgType(type);
        message.setMsgContent(content);
        message.setTimestamp(time);
        return message;
    }

    /**
     * Idles the main looper and waits 10 ms per round, up to 500 rounds or about five seconds.
     * Listener callbacks posted to the main thread therefore get to run. The assertion fails if
     * the export never completes in that time.
     */
    private static void await(CountDownLatch latch) throws InterruptedException {
        for (int i = 0; i < 500 && latch.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            latch.await(10, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, latch.getCount());
    }

    @Test
    public void textMessagesAreWrittenToThePageInOrder() throws Exception {
        // The meeting id names the output file, so m-801 is written to meeting_m-801.html.
        AudioToWord audioToWord = new AudioToWord(RuntimeEnvironment.getApplication(), "m-801");
        final CountDownLatch exported = new CountDownLatch(1);
        audioToWord.setOnExportCompleteListener(new AudioToWord.OnExportCompleteListener() {
            @Override
            public void onExportComplete() {
                exported.countDown();
            }
        });
        // The list is copied into a new ArrayList, so the exporter gets a modifiable list.
        audioToWord.prepareHtmlData(new ArrayList<>(Arrays.asList(
                message(0, "大家好, 开始开会", 1000L), message(0, "第二项: 期末安排", 2000L))));
        audioToWord.export("班会记录");
        await(exported);

        File page = YFileHelper.getFileByName("meeting_m-801.html");
        String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("班会记录"));
        // Index order in the page must follow message order, so the earlier timestamp comes first.
        assertTrue(html.indexOf("大家好, 开始开会") < html.indexOf("第二项: 期末安排"));
    }

    @Test
    public void missingVoiceFileIsReportedAndTheExportStillFinishes() throws Exception {
        AudioToWord audioToWord = new AudioToWord(RuntimeEnvironment.getApplication(), "m-802");
        final List<String> errors = new ArrayList<>();
        final CountDownLatch exported = new CountDownLatch(1);
        audioToWord.setOnErrorListener(new AudioToWord.OnErrorListener() {
            @Override
            public void onError(String err) {
                errors.add(err);
            }
        });
        audioToWord.setOnExportCompleteListener(new AudioToWord.OnExportCompleteListener() {
            @Override
            public void onExportComplete() {
                exported.countDown();
            }
        });
        audioToWord.prepareHtmlData(new ArrayList<>(Arrays.asList(
                message(0, "请听语音", 1000L), message(1, "no-such-voice-id", 2000L))));
        audioToWord.export("语音记录");
        await(exported);

        // Exactly one error is reported, for the single missing voice clip.
        assertEquals(Arrays.asList("语音文件不存在"), errors);
        String html = new String(Files.readAllBytes(YFileHelper.getFileByName("meeting_m-802.html").toPath()),
                StandardCharsets.UTF_8);
        // The text message before the failed clip still reaches the page.
        assertTrue(html.contains("请听语音"));
    }

    /** A missing voice file followed by another voice message: the next clip still runs and the export ends. */
    @Test
    public void missingVoiceFileBeforeAnotherVoiceStillFinishesTheExport() throws Exception {
        AudioToWord audioToWord = new AudioToWord(RuntimeEnvironment.getApplication(), "m-803");
        final CountDownLatch exported = new CountDownLatch(1);
        audioToWord.setOnExportCompleteListener(new AudioToWord.OnExportCompleteListener() {
            @Override
            public void onExportComplete() {
                exported.countDown();
            }
        });
        // Two missing clips come in a row, then text. Completion and the final text prove that
        // processing moved past both failures.
        audioToWord.prepareHtmlData(new ArrayList<>(Arrays.asList(
                message(1, "no-such-voice-1", 1000L), message(1, "no-such-voice-2", 2000L), message(0, "散会", 3000L))));
        audioToWord.export("语音记录");
        await(exported);

        String html = new String(Files.readAllBytes(YFileHelper.getFileByName("meeting_m-803.html").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(html.contains("散会"));
    }
}
