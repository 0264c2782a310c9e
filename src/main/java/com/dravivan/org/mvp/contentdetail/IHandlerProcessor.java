/*
 * Callback contract for classes that handle Android Handler messages.
 */
package com.dravivan.org.mvp.contentdetail;

import android.os.Message;

/**
 * 功能：Handler消息处理
 */
public interface IHandlerProcessor {
    void processMessage(Message msg);
}
