/*
 * Shared-state holder for the push service, a double-checked lazy singleton that adds nothing to
 * BaseServiceShare.
 */
package com.dravivan.sdklib.module.push.service;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

final class PushServiceShare extends BaseServiceShare{
    private static volatile PushServiceShare instance;

    public static PushServiceShare getInstance() {
        if (instance == null) {
            synchronized (PushServiceShare.class) {
                if (instance == null) {
                    instance = new PushServiceShare();
                }
            }
        }
        return instance;
    }

    /**
     * The private constructor leaves getInstance as the only way to obtain an instance.
     */
    private PushServiceShare() {

    }

}
