/*
 * One-method callback that receives the whole ImMessage. Nothing here filters by custom type.
 */
package com.dravivan.sdklib.yueyunsdk.im;

import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;

/**
 * 自定义消息的处理, 由上层通过 IImService.registCustomMessageProcess 注册, 收到自定义类型消息时回调
 */
public interface ICustomMessageProcess {

    void onReceiveCustomMessage(ImMessage msg);
}
