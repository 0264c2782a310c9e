package com.dravivan.sdklib.module.im.service.chatbox;

import com.dravivan.sdklib.yueyunsdk.im.entities.IChatBox;

import java.util.List;

/**
 * 聊天消息信息处理
 */
public interface IImMessageHandler {

    /**
     * 发送数据之前的处理
     */
    void onBeforeSendMessage(IChatBox message);

    /**
     * 消息接收
     */
    void onReceiveMessage(IChatBox message);


    /**
     * 批量处理消息
     */
    void onReceiveMessages(List<? extends IChatBox> msgList);

}
