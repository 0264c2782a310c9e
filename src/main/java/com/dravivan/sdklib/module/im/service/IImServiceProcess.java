/*
 * Callbacks that ImProcess calls for each incoming IM packet, chosen by its command id and by
 * whether it is a response or a push; each receives the shared RspParam.
 */
package com.dravivan.sdklib.module.im.service;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;

public interface IImServiceProcess{

    void handleImPost(RspParam rspParam);

    void handleImMessageRsp(RspParam rspParam);

    void handleGroupMessageRsp(RspParam rspParam);

    void handleImMessagePush(RspParam rspParam);

    void handleOtherSideReceiveMsg(RspParam rspParam);

    void handleOtherSideReadMsg(RspParam rspParam);

    void handleReadMsgRsp(RspParam rspParam);

    @Deprecated
    void handleGetFileId(RspParam rspParam);

    void handlerevoke(RspParam rspParam);

    void handlerevokeGroup(RspParam rspParam);

}
