/*
 * Keeps one process-wide instance that pairs a five-thread worker pool with in-memory sets of
 * string ids for sends, media uploads, praise, unpraise, collect and uncollect requests. Callers
 * insert an id when a request starts and remove it when it ends. Insert methods that return a
 * boolean give false when the id is already in its set, so the caller can tell that id is already
 * pending.
 */
package com.dravivan.sdklib.module.circle.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class CircleServiceShare extends BaseServiceShare{


	/**
	 * volatile is what lets the unsynchronized first check in getInstance see a fully constructed
	 * object published by another thread.
	 */
	private static volatile CircleServiceShare instance;
	private Set<String> sendingTasks = new HashSet<>();  //发送资讯的任务
	private Set<String> uploadTasks = new HashSet<>();  //资讯媒体资源的任务

	private ExecutorService fixedService;

	private CircleServiceShare() {

		// At most five runnables run at once; extra ones queue, and each worker thread is named
		// after the hash of the first runnable it was created for.
		fixedService =  Executors.newFixedThreadPool(5, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r,"ThreadPoolManager_fixedService_"+r.hashCode());
			}
		});
	}

	public void executeInFixedPool(Runnable runnable) {
		fixedService.execute(runnable);
	}



	public static CircleServiceShare getInstance() {
		if(instance==null) {  //避免不必要的同步
			synchronized (CircleServiceShare.class) {
				if(instance == null) {   //在同步代码块中检查一次
					instance = new CircleServiceShare();
				}
			}
		}

		return instance;
	}


	void removeSendingTask(String id) {
		this.sendingTasks.remove(id);
	}

	boolean isSendingTaskEmpty() {
		return this.sendingTasks.isEmpty();
	}

	void insertSendingTask(String id) {
		this.sendingTasks.add(id);
	}

	/**
	 * Returns true only if the id was present, so a caller can tell whether its upload was still
	 * tracked.
	 */
	boolean removeUploadTask(String id) {
		return this.uploadTasks.remove(id);
	}

	void insertUploadTask(String id) {
		this.uploadTasks.add(id);
	}


	private Set<String> pariseReqs = new HashSet<>();  //点赞集合
	void removePariseReq(String id) {
		pariseReqs.remove(id);
	}
	boolean insertPariseReq(String id) {
		return pariseReqs.add(id);
	}

	private Set<String> unPariseReqs = new HashSet<>();  //取消点赞集合
	void removeUnPariseReq(String id) {
		unPariseReqs.remove(id);
	}
	boolean insertUnPariseReq(String id) {
		return unPariseReqs.add(id);
	}

	/**
	 * Same add/remove pairing as the praise sets; add returns false for an id already pending.
	 */
	private Set<String> collectReqs = new HashSet<>();
	public boolean insertCollectReq(String id) {
		return collectReqs.add(id);
	}

	public void removeCollectReq(String id)
	{
		collectReqs.remove(id);
	}

	private Set<String> unCollectReqs = new HashSet<>();
	public boolean insertUnCollectReq(String id) {
		return unCollectReqs.add(id);
	}

	public void removeUnCollectReq(String id)
	{
		unCollectReqs.remove(id);
	}

}
