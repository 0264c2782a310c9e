/*
 * Hands out stored bytes oldest first from a fixed array; read is synchronized, mReadPos marks the
 * next unread byte and mAvailable how many remain.
 */
package com.dravivan.commonlibs.video.mp4;

/**
 * 定长的环形字节缓冲: 读出已存入而未读的字节
 */
public class RingBuffer {

    private final byte[] mBuffer;
    private int mReadPos;
    private int mAvailable;

    public RingBuffer(int capacity) {
        mBuffer = new byte[capacity];
    }

    /**
     * @return 读出的字节数, 最多 length, 空时为0
     */
    public synchronized int read(byte[] data, int length) {
        int count = Math.min(Math.min(length, data.length), mAvailable);
        for (int i = 0; i < count; i++) {
            data[i] = mBuffer[mReadPos];
            // Wraps to index 0 past the end: with capacity 8, position 7 moves to 0.
            mReadPos = (mReadPos + 1) % mBuffer.length;
        }
        mAvailable -= count;
        return count;
    }
}
