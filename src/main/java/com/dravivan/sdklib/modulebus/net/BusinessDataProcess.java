/*
 * Routes incoming frames to per-module worker threads and fans out status notifications. regiest
 * creates one ModThread per module id in a 256-entry static table, and dispatchTask, called from
 * NetThread.run, picks the entry from the frame's first byte and queues the frame there.
 * netStatusChange queues a status for STATUS_NOTIFY_THREAD, which calls notifyStatus on each
 * registered module in registration order. notifyBusinessModule queues a (mid, status) pair for
 * LOGIN_SUCCESS_THREAD, which notifies only that module and fires the end callback once its queue
 * has drained.
 */
package com.dravivan.sdklib.modulebus.net;

import com.dravivan.sdklib.modulebus.business.NotifyFinishCallBack;
import com.dravivan.sdklib.modulebus.conf.ProtocolConf;
import com.dravivan.sdklib.yueyunsdk.common.TaskProcess;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 业务数据处理
 * <p>
 * 1.注册模块处理线程，每个模块新建一个对应线程：存放到数组中
 * <p>
 * 2.提供数据接口接收数据：dispatchTask 根据MID将消息转发到线程中 线程根据用户实现接口进行处理
 * <p>
 * 3.提供状态变化接口，转发到已注册模块的线程
 */
class BusinessDataProcess implements BusinessNotify, BusinessProcess {

	
	/** 模块管理 */
	private static ModThread[] modThread = new ModThread[256];
	
	private static int mid = 0;

	/**
	 * Replaced by netStatusChange whenever its queue is full, so it is not fixed for the object's
	 * lifetime.
	 */
	private StatusChangeNotifyThread notifyThread = null;
	
	/** 当前登录 模块 状态通知线程 */
	private LoginSuccessNotifyThread loginSuccessNotifyThread = null;
	
	/**
	 * Both notify threads start here and block on their empty queues until the first status or
	 * pair arrives.
	 */
	public BusinessDataProcess() {
		notifyThread = new StatusChangeNotifyThread();
		notifyThread.setName("STATUS_NOTIFY_THREAD");
		notifyThread.start();

		loginSuccessNotifyThread = new LoginSuccessNotifyThread();
		loginSuccessNotifyThread.setName("LOGIN_SUCCESS_THREAD");
		loginSuccessNotifyThread.start();
	}

	@Override
	public synchronized void netStatusChange(int status) {

		// addData does not wait: with all 10 slots taken it returns ERR_BUSS_QUE_MORE. The old
		// thread is then interrupted and a new thread with an empty queue takes this status as its
		// first entry; statuses still queued in the old thread are not carried over.
		if(ProtocolConf.ERR_BUSS_QUE_MORE == notifyThread.addData(status)){

			try {
				notifyThread.interrupt();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			notifyThread = new StatusChangeNotifyThread();
			notifyThread.setName("STATUS_NOTIFY_THREAD");
			notifyThread.start();
			notifyThread.addData(status);
		}

	}

	private ModThread tmp = null;
	@Override
	public void dispatchTask(byte[] param) {
		
		// The mask gives 0 to 255, so any first byte indexes the table: byte 0xF1 is -15 as a
		// signed byte and becomes 241.
		mid = param[0] & 0x00ff;
		// 部分MID的消息转交给其他模块处理
		int dispatchToMid = mid;
		// Only the target thread changes; the frame is not rewritten, so the module registered at
		// 0x12 or 0x15 still sees mid 0x10 or 0xF1 when ModThread parses byte 0.
		if(mid == 0x10) {
			dispatchToMid = 0x12;
		} else if(mid == 0xf1) {
			dispatchToMid = 0x15;
		}
		YLog.d("mid:" + mid + " dispatchToMid:" + dispatchToMid);
		tmp = modThread[dispatchToMid];
		if(tmp == null){
			YLog.e("MID["+ dispatchToMid +"] not regist");
			return ;
		}
		
		
		
		try {
			// A non-zero result means that module's 256-slot queue is full; the frame is logged
			// and dropped, since this call never waits.
			int ret = tmp.addData(param);
			if(ret != 0){
				YLog.e("ret = " + ret);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}

	/** 模块注册对应的业务实现 */
	@Override
	public synchronized int regiest(int mid, TaskProcess buess) throws Exception {
		// mid indexes the 256-entry table, so it must be 0 to 255; registering the same mid again
		// returns ERR_REGIEST_MORE and keeps the first handler.
		if (modThread[mid] != null) {
			return ProtocolConf.ERR_REGIEST_MORE;
		}
		
		YLog.d("regist mid:" + mid);
		// arr keeps registration order for the status fan-out in statusNotify(int).
		arr[num] = mid;
		num++;
		// The worker starts at once and waits on its empty queue until dispatchTask feeds it.
		modThread[mid] = new ModThread(buess);
		modThread[mid].setName("THREAD_MID_" + mid);
		modThread[mid].start();
		return ProtocolConf.SUCCESS;
	}
	
	/**
	 * Registered mids in order; only entries 0 to num-1 are filled.
	 */
	private int arr[] = new int[256];
	private int num = 0;
	
	
	private ModThread midThTmp = null;
	private NotifyFinishCallBack endCallBack = null;
	
	@Override
	public synchronized int notifyBusinessModule(int mid, int status) {
		
		// Same overflow rule as netStatusChange: a full queue of 10 gets its thread interrupted
		// and replaced by one holding just this pair. The method returns 0 in every case.
		if(ProtocolConf.ERR_BUSS_QUE_MORE == loginSuccessNotifyThread.addData(mid, status)){
			try {
				loginSuccessNotifyThread.interrupt();
			} catch (Exception e) {
				YLog.e(e);
			}
			
			newThreadAddData(mid, status);
			
		}
		
		return 0;
	}// notifyBusinessModule
	
	private void newThreadAddData(int mid, int status){
		loginSuccessNotifyThread = new LoginSuccessNotifyThread();
		loginSuccessNotifyThread.setName("LOGIN_SUCCESS_THREAD");
		loginSuccessNotifyThread.start();
		loginSuccessNotifyThread.addData(mid, status);
	}
	
	private int midTmp = 0;
	
	/** 设置通知完成回调 */
	@Override
	public void setNotifyEndCallBack(NotifyFinishCallBack endCallBack) {
		// Fired by LOGIN_SUCCESS_THREAD when its queue is empty after a notification, then
		// cleared, so it must be set again for each batch.
		this.endCallBack = endCallBack;
		
	}// setNotifyEndCallBack

	/** 通知数据触发线程 */
	private class StatusChangeNotifyThread extends Thread {

		private final int MAX_QUENUE = 10;// 最大队列数

		private int current = 0;// 当前队列大小

		private int[] queue;// 队列

		/**
		 * savePosi is the next slot to write and getPosi the next to read; each wraps to 0 just
		 * before use, so after 10 writes and one read, the 11th write lands in slot 0, which was
		 * already read.
		 */
		private int savePosi = 0;
		private int getPosi = 0;

		private ReentrantLock lock = null;// 队列锁
		private Condition notEmpty = null;// 为空锁
		private Condition fullEmpty = null; // 为满锁

		public StatusChangeNotifyThread() {
			queue = new int[MAX_QUENUE];
			lock = new ReentrantLock();
			notEmpty = lock.newCondition();
			fullEmpty = lock.newCondition();
		}

		@Override
		public void run() {

			while (true) {
				if (interrupted()) {
					break;
				}
				try {
					getMsgByte();
					// status was set by getMsgByte on this same thread; every module's
					// notifyStatus runs here, not on that module's own ModThread.
					BusinessDataProcess.this.statusNotify(status);
				}
				catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception ex) {
					}

				}

			}// while

		}// run

		private int status = 0;
		
		public int addData(int status) {
			lock.lock();

			try {
				// Rejects rather than waiting on fullEmpty; the caller is expected to replace this
				// thread.
				if(current >= MAX_QUENUE ){
					return ProtocolConf.ERR_BUSS_QUE_MORE;
				}
				if (savePosi >= MAX_QUENUE) {
					savePosi = 0;
				}
				queue[savePosi] = status;

				savePosi++;
				current++;
				notEmpty.signalAll();
				return ProtocolConf.SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				lock.unlock();
			}
			
			return ProtocolConf.SUCCESS;
		}

		public void getMsgByte() {
			lock.lock();

			try {

				// Rechecked after every wake-up, so a wakeup with nothing queued waits again.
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

				status = queue[getPosi];

				getPosi++;
				current--;

				fullEmpty.signalAll();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				lock.unlock();
			}

		}

	}// StatusChangeNotifyThread

	
	/** 消息通知触发线程 */
	private class LoginSuccessNotifyThread extends Thread {

		private final int MAX_QUENUE = 10;// 最大队列数

		private int current = 0;// 当前队列大小

		private ModuleTaskBean[] queue;// 队列
		
		private int savePosi = 0;
		private int getPosi = 0;

		private ReentrantLock lock = null;// 队列锁
		private Condition notEmpty = null;// 为空锁
		private Condition fullEmpty = null; // 为满锁

		public LoginSuccessNotifyThread() {
			queue = new ModuleTaskBean[MAX_QUENUE];
			lock = new ReentrantLock();
			notEmpty = lock.newCondition();
			fullEmpty = lock.newCondition();
			init();
		}

		private void init() {
			// 初始化
			for (int i = 0; i < MAX_QUENUE; i++) {
				queue[i] = new ModuleTaskBean();
			}
		}

		/**
		 * Set by getMsgByte and read by run on this same thread; a copy of the slot, so the
		 * producer may reuse that slot right away.
		 */
		ModuleTaskBean tmp = null;

		@Override
		public void run() {

			while (true) {
				if (interrupted()) {
					break;
				}
				try {
					getMsgByte();
					BusinessDataProcess.this.statusNotify(tmp);
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// current is checked after each handled pair, so when pairs are queued back to
					// back the callback fires only after the last one.
					if (current < 1) {
						if (endCallBack != null) {
							endCallBack.notifyEnd();
							endCallBack = null;
						}
					}
				} // try
				catch (Exception e) {
					e.printStackTrace();
				} // catch
			}// while

		}// run

		public int addData(int mid, int status) {
			lock.lock();

			try {
				
				if( current >= MAX_QUENUE ){
					return ProtocolConf.ERR_BUSS_QUE_MORE;
				}

				if (savePosi >= MAX_QUENUE) {
					savePosi = 0;
				}

				// Slots are preallocated beans that get overwritten; the reader takes a copy.
				queue[savePosi].setMid(mid);
				queue[savePosi].setStatus(status);

				savePosi++;
				current++;
				notEmpty.signalAll();
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				lock.unlock();
			}
			
			return ProtocolConf.SUCCESS;

		}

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

				tmp = new ModuleTaskBean();
				tmp.setMid(queue[getPosi].getMid());
				tmp.setStatus(queue[getPosi].getStatus());

				getPosi++;
				current--;

				fullEmpty.signalAll();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				lock.unlock();
			}

		} // getMsgByte
		
		
		
		/** 清空队列 */
		public void clear(){
			
			lock.lock();
			try {
				
				for(int i = 0; i < MAX_QUENUE; i++){

					// Only slot contents are zeroed; current and both positions stay, so entries
					// already queued are still delivered, now with mid 0 and status 0.
					queue[i].setMid(0);
					queue[i].setStatus(0);
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				lock.unlock();
			}
			
		}//clear
	}// LoginSuccessNotifyThread
	
	@Override
	public void clearLoginSuccessNotifyQueue() {
		
		loginSuccessNotifyThread.clear();
		
	}// clearLoginSuccessNotifyQueue
	
	
	
	
	/** 状态变化通知 */
	private void statusNotify(int status) {

		// With no module registered the status is simply lost.
		if (num == 0)
			return;

		count = 0;

		while (count < num) {
			midTmp = arr[count];
			midThTmp = modThread[midTmp];
			if (midThTmp != null) {
				midThTmp.getBuess().notifyStatus(status);
			}
			count++;
		}
	}// statusNotify

	
	/** 状态变化通知 */
	private void statusNotify(ModuleTaskBean moduleTaskBean) {

		if (num == 0)
			return;

		ModThread modthreadBean ;

		// The queued mid indexes the table directly; a mid with no registered module is ignored.
		modthreadBean = modThread[moduleTaskBean.getMid()];
		
		if (modthreadBean == null)
			return ;
		
		modthreadBean.getBuess().notifyStatus(moduleTaskBean.getStatus());
		
	}// statusNotify

	private int count = 0;

}// BusinessDataProcess
