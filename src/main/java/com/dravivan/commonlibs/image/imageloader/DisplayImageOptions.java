/*
 * Mutable bag of per-request display settings that callers fill and pass to YImageLoader. The
 * loader reads the round flag, auto-download flag, placeholder, signature and Glide bypass.
 */
package com.dravivan.commonlibs.image.imageloader;

import com.bumptech.glide.signature.StringSignature;

public class DisplayImageOptions {

	public interface ImageDimenType {
		int PIC = 1;
		int THUMB = 2;
		int ORIGINAL = 3;
		int ORIGINAL_PREVIEW = 4;
	}

	private ImageSize imageSize;

	private boolean isShowRound;

	/**
	 * Defaults to true, so a missing file is downloaded unless a caller turns this off.
	 */
	private boolean isAutoDownload = true;

	private boolean isSkipMemoryCache;

	/**
	 * Only a value above 0 is shown while a download runs. A fresh instance holds 0, which shows
	 * no placeholder.
	 */
	private int placeHolderResId;

	/**
	 * When set, it becomes the Glide cache signature. displayThumbImage also compares it with the
	 * signature last applied to a view to decide whether to reload the same thumb.
	 */
	private StringSignature stringSignature;

	private int imageDimenType;

	/**
	 * When true, the file is decoded directly to a bitmap scaled to screen width and set on the
	 * view without Glide. The tag check and the round crop are skipped.
	 */
	private boolean notUseGlide;

	public ImageSize getImageSize() {
		return imageSize;
	}

	public void setImageSize(ImageSize imageSize) {
		this.imageSize = imageSize;
	}

	public boolean isShowRound() {
		return isShowRound;
	}

	public void setShowRound(boolean isShowRound) {
		this.isShowRound = isShowRound;
	}

	public boolean isAutoDownload() {
		return isAutoDownload;
	}

	public void setAutoDownload(boolean isAutoDownload) {
		this.isAutoDownload = isAutoDownload;
	}

	public boolean isSkipMemoryCache() {
		return isSkipMemoryCache;
	}

	public void setSkipMemoryCache(boolean isSkipMemoryCache) {
		this.isSkipMemoryCache = isSkipMemoryCache;
	}

	public int getPlaceHolderResId() {
		return placeHolderResId;
	}

	public void setPlaceHolderResId(int placeHolderResId) {
		this.placeHolderResId = placeHolderResId;
	}

	public StringSignature getStringSignature() {
		return stringSignature;
	}

	public void setStringSignature(StringSignature stringSignature) {
		this.stringSignature = stringSignature;
	}

	public boolean isNotUseGlide() {
		return notUseGlide;
	}

	public void setNotUseGlide(boolean notUseGlide) {
		this.notUseGlide = notUseGlide;
	}

	@Override
	public String toString() {
		return "DisplayImageOptions{" +
				"imageSize=" + imageSize +
				", isShowRound=" + isShowRound +
				", isAutoDownload=" + isAutoDownload +
				", isSkipMemoryCache=" + isSkipMemoryCache +
				", placeHolderResId=" + placeHolderResId +
				", stringSignature=" + stringSignature +
				", imageDimenType=" + imageDimenType +
				", notUseGlide=" + notUseGlide +
				'}';
	}
}
