package com.dravivan.sdklib.yueyunsdk.common.constant;

/**
 * 文件类型：1图片、2音频、3视频、7文本。
 */
public interface FileType {
}
