/*
 * Dispatches each thpart message to the third-party handler named inside it. The module id is read
 * from field "e" of the raw JSON param and the matching process is looked up in ThPartManager. The
 * param is then rewritten to business data before the handler is called, and pushes are
 * acknowledged after they are handled.
 */
package com.dravivan.sdklib.yueyunsdk.thpart.service;

import com.dravivan.sdklib.module.thpart.remote.ThPartMessagePackage;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.thpart.base.ThPartBaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import org.json.JSONObject;

/**
 * thpart 模块(mid 0x70)的消息分发: 按消息体中的产品ID(第三方模块号)找到登记的处理类,
 * 应答交给 handleSendMsg, 推送交给 handleMsgPush 并应答服务器
 */
public class ThPartProcess extends BaseProcess {

    private ThPartProcess() {
    }

    @Override
    protected void taskProcess() {
        // The id has to be read here, before parseE2p or parseP2p rewrite the param.
        ThPartBaseServiceProcess process = ThPartManager.getProcess(parseThirdMid(sharedRspParam.getParam()));
        // Unknown ids, and unparseable params that come back as -1, are logged and dropped, and no
        // ack is sent for such pushes.
        if (process == null) {
            YLog.e("no thpart process for " + sharedRspParam.getParam());
            return;
        }
        if (isRsp()) {
            ThPartMessagePackage.parseE2p(sharedRspParam);
            process.handleSendMsg(sharedRspParam);
        } else {
            ThPartMessagePackage.parseP2p(sharedRspParam);
            process.handleMsgPush(sharedRspParam);
            process.ack(sharedRspParam);
        }
    }

    private static int parseThirdMid(String param) {
        try {
            // A missing "e" yields an empty string, which parseInt rejects, so that case also
            // returns -1.
            return Integer.parseInt(new JSONObject(param).optString("e"));
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    protected BaseServiceProcess getServiceProcess() {
        // There is no single service process here, because routing happens per message in
        // taskProcess.
        return null;
    }

    /**
     * 连接与同步状态不属于某一个第三方模块, 这里不转发
     */
    @Override
    public void notifyStatus(int status) {
        YLog.protocolLog("thpart status:" + status);
    }
}
