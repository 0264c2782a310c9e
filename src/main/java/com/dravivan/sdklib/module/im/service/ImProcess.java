/*
 * Routes each decoded IM packet to the ImServiceProcess singleton. taskProcess logs the
 * sharedRspParam held by BaseProcess and switches on its command id; for most ids, isRsp() then
 * picks between a response handler and a push handler.
 */
package com.dravivan.sdklib.module.im.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.im.constant.ImDefine;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

/**
 * IM处理类
 */
public class ImProcess extends BaseProcess implements ImDefine {

    /**
     * Construction passes only while the incremented instanceCount is at most 1; any construction
     * that takes it above 1 throws IllegalStateException.
     */
    private ImProcess() {
        if (instanceCount.addAndGet(1) <= 1) {

        } else {
            throw new IllegalStateException(ImProcess.class.getName() + " instance count is out of limit!");
        }
    }

    @Override
    protected void taskProcess() {
        YLog.protocolLog(sharedRspParam.toString());

        switch (sharedRspParam.getCid()) {
            case 1:
                getServiceProcess().handleImPost(sharedRspParam);
                break;
            // 单聊消息
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                // A response, for example cid 7, goes to handleImMessageRsp; otherwise the same
                // cid goes to handleImMessagePush.
                if (isRsp()) {
                    getServiceProcess().handleImMessageRsp(sharedRspParam);
                } else {
                    getServiceProcess().handleImMessagePush(sharedRspParam);
                }
                break;

            // 群聊消息
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
                // Group pushes share handleImMessagePush with one-to-one pushes; only group
                // responses have their own handler.
                if (isRsp()) {
                    getServiceProcess().handleGroupMessageRsp(sharedRspParam);
                } else {
                    getServiceProcess().handleImMessagePush(sharedRspParam);
                }
                break;
            // Cid 48 takes the same path whether or not isRsp() is true.
            case 48:
                getServiceProcess().handleOtherSideReceiveMsg(sharedRspParam);
                break;

            case 49:
                // For cid 49, a response goes to handleReadMsgRsp and a push to
                // handleOtherSideReadMsg.
                if (isRsp()) {
                    getServiceProcess().handleReadMsgRsp(sharedRspParam);
                } else {
                    getServiceProcess().handleOtherSideReadMsg(sharedRspParam);
                }
                break;

            case 22:
                getServiceProcess().handlerevoke(sharedRspParam);
                break;

            case 23:
                getServiceProcess().handlerevokeGroup(sharedRspParam);
                break;
            // Any other cid, such as 2 to 5 or 24 to 31, is dropped after being logged.
            default:
                break;
        }

    }

    @Override
    protected ImServiceProcess getServiceProcess() {
        return ImServiceProcess.getInstance();
    }
}
