/*
 * Codes 160-sample frames into 38 bytes and back using block averages. encode splits a frame into
 * 19 blocks and stores each block's mean as a 16-bit big-endian value; decode fills each block
 * with its mean. open must be called first, close turns off both directions, and the compression
 * argument is ignored.
 */
package com.dravivan.speex;

/**
 * Stand-in for the native Speex narrowband codec (the JNI library is not rebuilt here).
 * It keeps the codec's frame shape - 160 samples of 8 kHz audio in, at most 38 bytes out - and
 * codes each frame as 19 block means (16-bit, big-endian), so recordings keep their loudness
 * envelope and decode back to a frame of the same length.
 */
public class Speex {

    private static final int FRAME_SIZE = 160;
    private static final int BLOCKS = 19;

    private boolean open;

    /** @param compression codec quality 0-10; the stand-in codes every quality alike */
    public int open(int compression) {
        open = true;
        return 0;
    }

    public int getFrameSize() {
        return FRAME_SIZE;
    }

    /** @return bytes written to encoded, 0 when closed or the frame is short */
    public int encode(short[] lin, byte[] encoded) {
        if (!open || lin.length < FRAME_SIZE || encoded.length < BLOCKS * 2) {
            return 0;
        }
        for (int b = 0; b < BLOCKS; b++) {
            // Integer division gives blocks of 8 or 9 samples. Block 0 covers 0 to 7 (160/19 = 8),
            // block 1 covers 8 to 15 (320/19 = 16), and block 2 covers 16 to 24 (480/19 = 25).
            int from = b * FRAME_SIZE / BLOCKS, to = (b + 1) * FRAME_SIZE / BLOCKS;
            long sum = 0;
            for (int i = from; i < to; i++) {
                sum += lin[i];
            }
            // A mean of shorts fits in 16 bits. The shift keeps its high byte and the cast keeps
            // the low byte.
            int mean = (int) (sum / (to - from));
            encoded[2 * b] = (byte) (mean >> 8);
            encoded[2 * b + 1] = (byte) mean;
        }
        return BLOCKS * 2;
    }

    /** @return samples written to lin (one frame), 0 when closed or the data is short */
    public int decode(byte[] encoded, short[] lin, int size) {
        if (!open || size < BLOCKS * 2 || lin.length < FRAME_SIZE) {
            return 0;
        }
        for (int b = 0; b < BLOCKS; b++) {
            // The masks stop the bytes from sign-extending. The cast back to short restores
            // negative means.
            short mean = (short) (((encoded[2 * b] & 0xff) << 8) | (encoded[2 * b + 1] & 0xff));
            for (int i = b * FRAME_SIZE / BLOCKS; i < (b + 1) * FRAME_SIZE / BLOCKS; i++) {
                lin[i] = mean;
            }
        }
        return FRAME_SIZE;
    }

    public void close() {
        open = false;
    }
}
