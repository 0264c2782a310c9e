/*
 * Declares the entry points of the native library rmmp4, with native methods for audio, MP4 and
 * video work behind one shared instance. The library is loaded once, when the class is
 * initialized. Callers reach the private audio, MP4 and demux natives through lower-case public
 * wrappers that pass arguments through unchanged. The video natives are public and are called
 * directly.
 */
package com.rm.mp4;

public class RMMP4Native {
    static {
        System.loadLibrary("rmmp4");
    }

    /**
     * Private, so the holder's field is the only instance.
     */
    private RMMP4Native() {
    }

    public static RMMP4Native getInstance() {
        return SingleToneHolder.INSTANCE;
    }

    /**
     * The holder class is initialized only on the first getInstance call, and class initialization
     * runs once, so INSTANCE is built lazily and every caller gets the same object.
     */
    private static class SingleToneHolder {
        private static final RMMP4Native INSTANCE =
                new RMMP4Native();
    }

    native private int AudioEncOpen(int sampling_rate,
                                    int channels,
                                    int bits_per_sample,
                                    int bits_per_second);

    native private int AudioEncClose();

    native private int AudioEncEncode(byte[] inputBuffer,
                                      long inputSize,
                                      byte[] outputBuffer);

    native private int AudioEncGetMaxInputBytes();

    native private int Mp4Open(byte[] filename,
                               int slen);

    native private int Mp4Close();

    native private int Mp4Muxer();

    public native int VideoEncOpen(int width,
                                   int height,
                                   int frame_rate,
                                   int par_num,
                                   int par_den);

    public native int VideoEncClose();

    public native int VideoEncGetSps(byte[] arrayOfSps);

    public native int VideoEncGetPps(byte[] arrayOfPps);

    public native int VideoEncEncode(
            byte[] data,
            long size,
            byte[] outputBuffer,
            int outSize);

    native private int DemuxH264FromMp4();

    public native int VideoDecOpen(int width, int height);

    public native int VideoDecClose();

    public native int VideoDecDecode(byte[] spsPps,
                                     int spsPpsLen,
                                     int[] nv21Buffer);

    public int audioEncOpen(int sampling_rate,
                            int channels,
                            int bits_per_sample,
                            int bits_per_second) {
        return AudioEncOpen(sampling_rate,
                channels,
                bits_per_sample,
                bits_per_second);
    }

    public int audioEncClose() {
        return AudioEncClose();
    }

    public int audioEncEncode(byte[] inputBuffer,
                              long inputSize,
                              byte[] outputBuffer) {
        return AudioEncEncode(inputBuffer,
                inputSize,
                outputBuffer);
    }

    public int audioEncGetMaxInputBytes() {
        return AudioEncGetMaxInputBytes();
    }

    public int mp4Open(String filename) {
        // native side takes the raw path bytes plus their length
        byte[] fn = filename.getBytes();
        return Mp4Open(fn, fn.length);
    }

    public int mp4Close() {
        return Mp4Close();
    }

    public int mp4Muxer() {
        return Mp4Muxer();
    }

    public int demuxH264FromMp4() {
        return DemuxH264FromMp4();
    }
}
