/*
 * Abstract list adapter for publish attachments; subclasses must add one FileParam and refresh
 * their items from a given list.
 */
package com.dravivan.org.articaledit;

import android.widget.BaseAdapter;

import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

public abstract class OrgPubBaseAdapter extends BaseAdapter {
	/**
	 * 添加附加项
	 * 
	 * @param fileParam
	 */
	public abstract void addData(FileParam fileParam);

	/**
	 * 更新随机数据id
	 * @param listAttachRandom
	 */
	public abstract void updateData(List<FileParam> listAttachRandom);
}
