/*
 * Base list adapter that hands media work (downloads, image display, previews and audio/video
 * playback) to one MediaFileHelper created per adapter. The helper's download callback is routed
 * to the abstract onFileDownload, so each subclass decides how a finished download updates its
 * rows.
 */
package com.dravivan.commonlibs.baseui;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.commonlibs.helper.MediaFileHelper;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

/**
 * Adapter类扩展基类，包含文件处理</br>
 * 
 * 
 */
public abstract class BaseFileListAdapter extends BaseAdapter {
	// 显示的Activity上下文
	protected Context mContext;
	// 音频遍历的ListView
	protected ListView mListView;
	// 辅助类
	protected MediaFileHelper mMediaFileHelper;
	// 回调方法
	MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {

		@Override
		public void onFileDownload(MediaFileHelper.UiParams params) {
			// Forwards to the outer adapter's onFileDownload, which subclasses implement.
			BaseFileListAdapter.this.onFileDownload(params);
		}
	};

	/**
	 * The helper is built with the given context and given the callback here, so the callback is
	 * in place before any download starts through the delegates below.
	 */
	public BaseFileListAdapter(Context context) {
		this.mContext = context;
		this.mMediaFileHelper = new MediaFileHelper(context);
		mMediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
	}

	/**
	 * Only stored here for subclasses; nothing in this class reads it.
	 */
	public void setmListView(ListView mListView) {
		this.mListView = mListView;
	}

	/**
	 * Passes true as the helper's last argument; showImgRoundDownload also adds true, while the
	 * other delegates pass their arguments through unchanged.
	 */
	protected void downloadAudioFile( String fileName, int id, int type) {
		mMediaFileHelper.downloadFile(fileName, id, type, true);
	}

	protected void showFileParamDownload(FileParam fileParam, ImageView imgView, int id, int type, boolean original) {
		mMediaFileHelper.showFileParamDownload(fileParam, imgView, id, type, original);
	}

	protected void showImgFile(String fileName, int id, ImageView imgView, boolean original) {
		mMediaFileHelper.showImgFile(fileName, id, imgView, original);
	}

	public void showUserHeadRoundDownload(String fileName, ImageView imageView,int listd, int id) {
		mMediaFileHelper.showUserHeadRoundDownload(fileName, imageView, listd, id);
	}

	public void showImgRoundDownload(String fileName, ImageView imageView,int listd, int id) {
		mMediaFileHelper.showImgRoundDownload(fileName, imageView, listd, id, true);
	}

	public void stopAudioPlay() {
		mMediaFileHelper.stopAudioPlay();
	}

	protected void imgPreview(List<FileParam> fileList, int itemIndex, int type) {
		mMediaFileHelper.imgPreview(fileList, itemIndex, type);
	}

	protected void onVideoPlayClick(String fileName){
		mMediaFileHelper.onVideoPlayClick(fileName);
	}

	/**
	 * Passes the row's progress bar, play button, total and time label straight to the helper.
	 */
	protected void onAudioPlayClick(final String fileName, final ProgressBar audioProgress, final ImageButton audioPlayButton,
                                            final boolean isSend, final int resId,int total, TextView timeView) {
		mMediaFileHelper.onAudioPlayClick(fileName, audioProgress,
				audioPlayButton, isSend, resId,total, timeView);
	}

	protected abstract void onFileDownload(MediaFileHelper.UiParams params);
}
