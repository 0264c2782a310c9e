/*
 * Lists the two response handlers that ContentServiceProcess provides for ContentProcess.
 */
package com.dravivan.sdklib.module.content.service;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;

public interface IContentServiceProcess {
    void handleHeadContent(RspParam rspParam);
    void handleRecommend(RspParam rspParam);
}
