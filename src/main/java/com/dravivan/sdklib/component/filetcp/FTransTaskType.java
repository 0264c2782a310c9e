package com.dravivan.sdklib.component.filetcp;

/**
 * 传输任务的类型
 */

public class FTransTaskType {

    /**
     * 上传任务
     */
    public static final int TASK_TYPE_UPLOAD = 1;
    /**
     * 继续上传的任务
     */
    public static final int TASK_TYPE_CONTINUE_UPLOAD = 2;
    /**
     * 下载的任务
     */
    public static final int TASK_TYPE_DOWNLOAD = 3;

}
