/*
 * Holds the state shared by the group service: a fixed pool of five worker threads that runs
 * queued group requests, the deleted group ids read by isGroupDel, and the flag reqGetMyGroups
 * uses to refuse a second sync. One instance is created lazily under double-checked locking.
 */
package com.dravivan.sdklib.module.group.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class GroupServiceShare extends BaseServiceShare{
	
	private static volatile GroupServiceShare instance;

	private ExecutorService fixedService;
	private List<String> delGroupList;
	
	private boolean isGroupSync;//正在同步群信息
	
	private GroupServiceShare(){
		// 开启慎用
		fixedService = Executors.newFixedThreadPool(5, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r,
						"ThreadPoolManager_fixedService_" + r.hashCode());
			}
		});

		delGroupList = new ArrayList<>();
	}

	public void executeInFixedPool(Runnable run) {
		// 慎用
		fixedService.execute(run);
	}
	
	public static GroupServiceShare getInstance(){
		if(instance == null){
			synchronized (GroupServiceShare.class) {
				if(instance == null)
					instance = new GroupServiceShare();
			}
		}
		return instance;
	}

	List<String> getDelGroupList() {
		return delGroupList;
	}

	void setGroupSync(boolean groupsync) {
		this.isGroupSync = groupsync;
	}

	boolean isGroupSyncing(){
		return isGroupSync;
	}





}
