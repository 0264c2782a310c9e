/*
 * Contract for handling a push message delivered by the server.
 */
package com.dravivan.sdklib.module.push.service;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;

public interface IPushServiceProcess {
    void handlePushInfo(RspParam rspParam);
}
