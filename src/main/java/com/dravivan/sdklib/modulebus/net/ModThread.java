/*
 * Worker thread for one registered module. Frames copied in by addData wait in a ring of 256 fixed
 * slots of 8192 bytes, and run takes them one at a time, decodes the header and passes the fields
 * to the module's TaskProcess.dataProcess. getMsgByte fills the decoded fields under the lock, and
 * run reads them right after on this same thread. Each message's fields are therefore replaced by
 * the next one's.
 */
package com.dravivan.sdklib.modulebus.net;

import com.dravivan.sdklib.modulebus.conf.ProtocolConf;
import com.dravivan.sdklib.modulebus.util.ByteTools;
import com.dravivan.sdklib.yueyunsdk.common.TaskProcess;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * mid线程 线程中分配给 用户接口对象
 */
final class ModThread extends Thread {

	private final int MAX_QUENUE = 256;// 最大队列数

	private int current = 0;// 当前队列大小

	private byte[][] queue;// 队列

	private int savePosi = 0;
	private int getPosi = 0;

	private ReentrantLock lock = null;// 队列锁
	private Condition notEmpty = null;// 为空锁
	private Condition fullEmpty = null; // 为满锁

	private TaskProcess buess = null;

	/**
	 * Allocates every slot up front, 256 × 8192 = 2,097,152 bytes per module; a null handler is
	 * rejected before any allocation.
	 */
	public ModThread(TaskProcess buess) throws Exception {
		if (buess == null) {
			throw new Exception("PROCESS IS NULL!!!");
		}
		this.buess = buess;

		/* 创建消息队列 */

		queue = new byte[MAX_QUENUE][ProtocolConf.MAX_BYTE_LEN];

		lock = new ReentrantLock();
		notEmpty = lock.newCondition();
		fullEmpty = lock.newCondition();
	}

	@Override
	public void run() {

		while (true) {
			getMsgByte();

			YLog.protocolLog("before dataprocess mid:" + mid + " cmd:" + cmd
					+ " fiid:" + fiid + " tiid:" + tiid + " msgId:" + msgId
					+ " timestamp:" + timestamp + " status:" + status
					+ " bodyLen:" + bodyLen);

			buess.dataProcess(mid, cmd, fiid, tiid, msgId, msgIdFullBytes,
					timestamp, status, bodyLen, body);
			YLog.protocolLog("after dataprocess mid:" + mid + " cmd:" + cmd);

		}// while

	}// run

	private int mid;
	private int cmd;
	private long msgId;
	private byte[] msgIdFullBytes = new byte[18];
	private long timestamp;
	private int status;
	private int fiid;
	private int tiid;

	private int bodyLen;
	private byte[] body;

	/**
	 * Frame layout, matching NetThread.setBody: byte 0 mid, 1 cmd, 2–9 msgId, 10–27 the 18-byte
	 * full id, 28–35 timestamp, 36–39 status, 40–43 fiid, 44–47 tiid, 48–49 body length read
	 * unsigned, body from byte 50. It runs only inside getMsgByte while the lock is held.
	 */
	private void parseMsg() {
		mid = queue[getPosi][0] & 0xff;
		cmd = queue[getPosi][1] & 0xff;
		msgId = ByteTools.byte8ToLong(queue[getPosi], 2);
		System.arraycopy(queue[getPosi], 10, msgIdFullBytes, 0, 18);
		timestamp = ByteTools.byte8ToLong(queue[getPosi], 28);
		status = ByteTools.byte4ToInt(queue[getPosi], 36);
		fiid = ByteTools.byte4ToInt(queue[getPosi], 40);
		tiid = ByteTools.byte4ToInt(queue[getPosi], 44);
		bodyLen = ByteTools.byte2ToUnsignedShort(queue[getPosi], 48);
		if (bodyLen != 0) {
			body = new byte[bodyLen];
			System.arraycopy(queue[getPosi], 50, body, 0, bodyLen);
		}
		
	}

	public int addData(byte[] param) {
		lock.lock();
		try {
			YLog.d("current:"+current + " MAX_QUENUE:" + MAX_QUENUE);
			// A full queue is reported rather than waited on; dispatchTask logs the code and drops
			// the frame.
			if(current >= MAX_QUENUE ){
				return ProtocolConf.ERR_BUSS_QUE_MORE;
			}
			
			if (savePosi >= MAX_QUENUE) {
				savePosi = 0;
			}

			// param is NetThread's cloned 8192-byte slot, so it fills one slot of the same size
			// exactly.
			System.arraycopy(param, 0, queue[savePosi], 0, param.length);

			savePosi++;
			current++;
			notEmpty.signalAll();

		} catch (Exception e) {
			YLog.e(e);
		} finally {
			lock.unlock();
		}

		return ProtocolConf.SUCCESS;
	}

	public TaskProcess getBuess() {
		return buess;
	}

	private void getMsgByte() {
		lock.lock();

		try {

			while ((current <= 0)) {
				try {
					notEmpty.await();
				} catch (Exception ex) {
					YLog.e(ex);
				}
			}

			if (getPosi >= MAX_QUENUE) {
				getPosi = 0;
			}

			parseMsg();

			getPosi++;
			current--;

			fullEmpty.signalAll();

		} catch (Exception e) {
			YLog.e(e);
		} finally {
			lock.unlock();
		}

	}

}// ModThread
