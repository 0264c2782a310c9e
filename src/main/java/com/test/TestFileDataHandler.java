/*
 * Test handler that prints its file id on notify code 1 and returns network 1 and a fixed byte
 * string as its public key.
 */
package com.test;

import com.real.tcpserver.info.ProcessHandler;

public class TestFileDataHandler extends ProcessHandler {
	@Override
	public void notify(int notify, int arg1, int arg2) {
		if (notify == 1) {
			System.out.println(this.getFileId() + "[file id]");
		}
	}

	@Override
	public int getNetwork() {
		return 1;
	}

	@Override
	public byte[] getPubKey() {
		return "J00019002507102X".getBytes();
	}
}
