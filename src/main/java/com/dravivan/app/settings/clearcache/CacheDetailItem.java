/*
 * Holds one cached file for the detail screen: its local path, its size as an int, and whether it
 * is selected for deletion.
 */
package com.dravivan.app.settings.clearcache;

/**
 * 缓存管理界面的数据实体类，如语音、图片、文件等等
 */
public class CacheDetailItem 
{
	private String fileLocalPath;
	private int fileSize;
	/**
	 * Defaults to false, so new items start unselected.
	 */
	private boolean isSelected;
	
	public String getFileLocalPath() {
		return fileLocalPath;
	}
	public void setFileLocalPath(String fileLocalPath) {
		this.fileLocalPath = fileLocalPath;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
