/*
 * Hand-off queue between callers of addData and the business dispatcher. addData encodes the
 * message fields into one of 256 fixed slots of 8192 bytes, and run copies each slot out and
 * passes it to BusinessDataProcess.dispatchTask on this thread. Producers block while all 256
 * slots are full. Status changes skip this queue entirely.
 */
package com.dravivan.sdklib.modulebus.net;

import com.dravivan.sdklib.modulebus.conf.ProtocolConf;
import com.dravivan.sdklib.modulebus.util.ByteTools;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 接收线程数据,并通知业务对象
 */
final class NetThread extends Thread {

	private final int MAX_QUENUE = 256;// 最大队列数

	private int current = 0;// 当前队列大小

	private byte[][] queue;// 队列

	private int savePosi = 0;
	private int getPosi = 0;

	private ReentrantLock lock = null;// 队列锁
	private Condition notEmpty = null;// 为空锁
	private Condition fullEmpty = null; // 为满锁

	public NetThread() {

		queue = new byte[MAX_QUENUE][ProtocolConf.MAX_BYTE_LEN];

		lock = new ReentrantLock();
		notEmpty = lock.newCondition();
		fullEmpty = lock.newCondition();
	}

	@Override
	public void run() {

		while (true) {

			try {

				getMsgByte();
				// tmp is the copy taken in getMsgByte; dispatchTask copies it again into the
				// chosen module's queue.
				BusinessMgmt.getNetBusiness().dispatchTask(tmp);

			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}// while

	}// run

	/**
	 * Runs netStatusChange on the caller's thread, not through the queue, so a status change can
	 * reach modules before messages queued earlier.
	 */
	public void addNetStatusChange(int status) {

		BusinessMgmt.getNetBusiness().netStatusChange(status);

	}// addNetStatusChange

	/** 添加队列消息 */
	public void addData(int mid, int cmd, long msgId, byte[] msgIdFullBytes,
			long timestamp, int status, int fiid, int tiid, byte[] body,
			int bodyLen) {

		// The body must fit after the 50-byte header, so it can be at most 8192 − 50 = 8142 bytes,
		// and body must hold at least bodyLen bytes. Invalid messages are logged and dropped, with
		// nothing returned to the caller.
		if (bodyLen < 0 || bodyLen > ProtocolConf.MAX_BYTE_LEN - 50
				|| (bodyLen > 0 && (body == null || bodyLen > body.length))) {
			YLog.e("invalid bodyLen:" + bodyLen + " mid:" + mid + " cmd:" + cmd);
			return;
		}

		lock.lock();
		try {

			// Producer blocks while full, rechecked after every wake-up.
			while (current >= MAX_QUENUE) {
				fullEmpty.await();
			}

			if (savePosi >= MAX_QUENUE) {
				savePosi = 0;
			}
			setBody(mid, cmd, msgId, msgIdFullBytes, timestamp, status, fiid,
					tiid, body, bodyLen);

			savePosi++;
			current++;
			notEmpty.signalAll();

		} catch (Exception e) {
			YLog.e(e);
		} finally {
			lock.unlock();
		}

	}// addData

	private void setBody(int mid, int cmd, long msgId, byte[] msgIdFullBytes,
			long timestamp, int status, int fiid, int tiid, byte[] body,
			int bodyLen) {

		queue[savePosi][0] = (byte) (mid);
		queue[savePosi][1] = (byte) (cmd);
		ByteTools.longTobyte8(msgId, queue[savePosi], 2);
		System.arraycopy(msgIdFullBytes, 0, queue[savePosi], 10, 18);
		ByteTools.longTobyte8(timestamp, queue[savePosi], 28);
		ByteTools.intToByte4(status, queue[savePosi], 36);
		ByteTools.intToByte4(fiid, queue[savePosi], 40);
		ByteTools.intToByte4(tiid, queue[savePosi], 44);
		// 8142 fits a signed short, and ModThread reads these two bytes back as unsigned, so any
		// accepted length survives the cast.
		ByteTools.shortToByte2((short) bodyLen, queue[savePosi], 48);

		if (bodyLen > 0) {
			System.arraycopy(body, 0, queue[savePosi], 50, bodyLen);
		}

	}// setBody

	public ModThread midThread = null;
	byte[] tmp = null;

	public void getMsgByte() {
		lock.lock();

		try {

			while ((current <= 0)) {
				try {
					notEmpty.await();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if (getPosi >= MAX_QUENUE) {
				getPosi = 0;
			}

			// Passes a copy of the slot, so the producer may reuse this index right away.
			tmp = queue[getPosi].clone();

			getPosi++;
			current--;

			fullEmpty.signalAll();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}

	}

}// NetThread
