/*
 * Dispatches incoming push responses to the push service processor. It is a double-checked lazy
 * singleton that caches the processor when it is built. Only command id 1 is handled; other ids
 * are dropped.
 */
package com.dravivan.sdklib.module.push.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;

public class PushProcess extends BaseProcess{

    private PushServiceProcess process;
    private static volatile PushProcess instance;

    public static PushProcess getInstance() {
        if (instance == null) {
            synchronized (PushProcess.class) {
                if (instance == null) {
                    instance = new PushProcess();
                }
            }
        }
        return instance;
    }

    private PushProcess() {
        process = PushServiceProcess.getInstance();
    }

    @Override
    protected void taskProcess() {
        switch (sharedRspParam.getCid()) {
            case 1:
                // The push is handled first and acknowledged afterwards, so ack runs even when
                // handlePushInfo returns early on empty or unparsable data.
                process.handlePushInfo(sharedRspParam);
                process.ack(sharedRspParam);
                break;
            default:
                break;
        }
    }

    @Override
    protected BaseServiceProcess getServiceProcess() {
        return PushServiceProcess.getInstance();
    }
}
