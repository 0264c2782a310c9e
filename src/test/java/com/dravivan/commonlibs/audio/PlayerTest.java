/*
 * Encodes one constant 160-sample tone with Speex, writes three copies of the coded frame to a
 * cache file, and starts the player's decode of that file. It then checks that a PCM file appears
 * beside it and holds three decoded frames, and that the last frame equals the tone's bytes. The
 * test polls the output length instead of assuming the decode has finished when startDecodeToFile
 * returns.
 */
package com.dravivan.commonlibs.audio;

import com.dravivan.speex.Speex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static com.dravivan.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;

/** Voice player: a voice file of Speex frames decoded to a PCM file beside it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Test
    public void decodeToFileWritesEachFrameAsPcm() throws Exception {
        // three frames as the recorder writes them: the length, then the coded frame
        short[] tone = new short[160];
        Arrays.fill(tone, (short) 1000);
        Speex speex = new Speex();
        speex.open(8);
        byte[] coded = new byte[38];
        int length = speex.encode(tone, coded);
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.spx");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            for (int i = 0; i < 3; i++) {
                // OutputStream.write(int) keeps only the low eight bits, so each frame's length
                // prefix is a single byte.
                out.write(length);
                out.write(coded, 0, length);
            }
        }

        new Player(0).startDecodeToFile(voice);
        File pcm = new File(voice.getPath() + ".pcm");
        byte[] frame = new BytesTransUtils().Shorts2Bytes(tone);
        // Each decoded frame should take as many bytes as the tone converted by Shorts2Bytes, so
        // the file is complete at exactly three times that length.
        waitUntil(() -> pcm.length() == 3 * frame.length);
        byte[] written = Files.readAllBytes(pcm.toPath());
        // Only the third frame is compared, at bytes 2 * frame.length up to 3 * frame.length of
        // the output.
        assertArrayEquals(frame, Arrays.copyOfRange(written, 2 * frame.length, 3 * frame.length));
    }
}
