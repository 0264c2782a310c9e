/*
 * A lazily created singleton that exposes the push module under the MID_PUSH service id. It
 * returns PushServiceShare as its share, so it sees the same state as PushServiceProcess.
 */
package com.dravivan.sdklib.module.push.service;

import com.dravivan.sdklib.yueyunsdk.push.IPushService;
import com.dravivan.sdklib.yueyunsdk.push.constant.PushDefine;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;

/**
 * 推送服务, 与 PushServiceProcess 共用 PushServiceShare
 */
final class PushService extends BaseService implements PushDefine, IPushService {

    /**
     * Volatile so double-checked locking never hands out a partly built instance.
     */
    private static volatile PushService instance;

    static PushService getInstance() {
        if (instance == null) {
            synchronized (PushService.class) {
                if (instance == null) {
                    instance = new PushService();
                }
            }
        }
        return instance;
    }

    private PushService() {
    }

    @Override
    public int getServiceId() {
        return MID_PUSH;
    }

    @Override
    public PushServiceShare getServiceShare() {
        return PushServiceShare.getInstance();
    }
}
