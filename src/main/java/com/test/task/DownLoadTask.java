package com.test.task;

/**
 * 任务下载处理线程
 */
public class DownLoadTask extends Thread {

}
