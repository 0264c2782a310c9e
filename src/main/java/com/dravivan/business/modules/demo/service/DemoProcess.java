/*
 * Routes each demo-module response to DemoServiceProcess by its command id, using the one shared
 * singleton both for handling and as the service process.
 */
package com.dravivan.business.modules.demo.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;

/**
 * 示例模块(mid 0x55)的消息分发, 由资源 module_configs 登记为外部模块:
 * 命令1为发送消息的应答, 命令2为消息推送
 */
final class DemoProcess extends BaseProcess {

    private final DemoServiceProcess process = DemoServiceProcess.getInstance();

    private DemoProcess() {
    }

    @Override
    protected void taskProcess() {
        // Any command id other than 1 or 2 is ignored.
        switch (sharedRspParam.getCid()) {
            case 1:
                process.handleSendMsg(sharedRspParam);
                break;
            case 2:
                process.handleMsgPush(sharedRspParam);
                break;
        }
    }

    @Override
    protected BaseServiceProcess getServiceProcess() {
        return process;
    }
}
