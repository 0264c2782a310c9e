/*
 * Integer status codes for transfer tasks, with separate sets for uploads and downloads. Within
 * each set, consecutive states differ by 0x10.
 */
package com.dravivan.sdklib.component.filetcp;

public class FTransTaskStatus {
    //上传和下载任务的状态值分开定义

    public static final int STATUS_UPLOAD = 0x400;
    /**
     * Upload states run from 0x410 to 0x480, one 0x10 step apart.
     */
    public static final int STATUS_UPLOAD_IDLE = 0x410;//空闲状态
    public static final int STATE_UPLOAD_WAITING = 0x420;//等待
    public static final int STATE_UPLOADING = 0x430;//上传中
    public static final int STATE_UPLOAD_SUCCESS = 0x440; //上传成功
    public static final int STATE_UPLOAD_PAUSE = 0x450; //暂停

    public static final int STATE_UPLOAD_STOP = 0x460; //停止
    public static final int STATE_UPLOAD_FAILED = 0x470; //上传失败
    public static final int STATE_UPLOAD_FILE_NOT_EXIST = 0x480; //文件不存在


    /**
     * The download base lies far above the highest upload value, 0x480, so the two ranges never
     * overlap and a value's range shows which direction it belongs to.
     */
    public static final int STATUS_DOWNLOAD = 0x100000;
    public static final int STATUS_DOWNLOAD_IDLE = 0x100010;//空闲状态
    public static final int STATE_DOWNLOAD_WAITING =  0x100020;//等待下载
    public static final int STATE_DOWNLOADING = 0x100030;//下载中
    public static final int STATE_DOWNLOAD_SUCCESS =  0x100040;//下载成功
    public static final int STATE_DOWNLOAD_PAUSE =  0x100050;//下载暂停

    public static final int STATE_DOWNLOAD_STOP =  0x100060;//下载终止
    public static final int STATE_DOWNLOAD_FAILED =  0x100070;//下载失败
    public static final int STATE_DOWNLOAD_FILE_NOT_EXIST =  0x100080;//下载源文件不存在


}
