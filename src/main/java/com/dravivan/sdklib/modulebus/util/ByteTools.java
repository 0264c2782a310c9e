/*
 * Converts long, int and short values to and from big-endian bytes inside a caller's array,
 * starting at a given offset. Writers fill the bytes in place and readers rebuild the value, so a
 * value written at some offset reads back unchanged from that offset. No method checks bounds:
 * offset plus the width must fit the array, or Java throws ArrayIndexOutOfBoundsException.
 */
package com.dravivan.sdklib.modulebus.util;

/**
 * 基本类型与字节数组(大端序)的转换，在数组的offset处读写。
 */
public final class ByteTools {

	public static void longTobyte8(long value, byte[] bytes, int offset) {
		for (int i = 0; i < 8; i++) {
			// Byte i takes the bits from 56 - 8*i down, so the most significant byte comes first;
			// 0x0102030405060708 is written as 01 02 03 04 05 06 07 08.
			bytes[offset + i] = (byte) (value >>> (56 - 8 * i));
		}
	}

	public static long byte8ToLong(byte[] bytes, int offset) {
		long value = 0;
		for (int i = 0; i < 8; i++) {
			// The 0xff mask stops sign extension: without it, byte 0x80 would OR in
			// 0xFFFFFFFFFFFFFF80 and wipe out the bytes already shifted in.
			value = (value << 8) | (bytes[offset + i] & 0xff);
		}
		return value;
	}

	public static void intToByte4(int value, byte[] bytes, int offset) {
		for (int i = 0; i < 4; i++) {
			bytes[offset + i] = (byte) (value >>> (24 - 8 * i));
		}
	}

	public static int byte4ToInt(byte[] bytes, int offset) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			value = (value << 8) | (bytes[offset + i] & 0xff);
		}
		return value;
	}

	public static void shortToByte2(short value, byte[] bytes, int offset) {
		bytes[offset] = (byte) (value >>> 8);
		bytes[offset + 1] = (byte) value;
	}

	/**
	 * The result is an int so the value stays unsigned: bytes FF FF read as 65535, not -1.
	 */
	public static int byte2ToUnsignedShort(byte[] bytes, int offset) {
		return ((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff);
	}
}
