/*
 * Turns 16-bit samples into a byte array twice as long, low byte first.
 */
package com.dravivan.commonlibs.audio;

/**
 * 16位采样与字节的转换, 小端(PCM的次序)
 */
public class BytesTransUtils {

    public byte[] Shorts2Bytes(short[] samples) {
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            // 0x1234 gives 0x34 then 0x12; -2 gives 0xFE then 0xFF.
            bytes[2 * i] = (byte) (samples[i] & 0xff);
            bytes[2 * i + 1] = (byte) ((samples[i] >> 8) & 0xff);
        }
        return bytes;
    }
}
