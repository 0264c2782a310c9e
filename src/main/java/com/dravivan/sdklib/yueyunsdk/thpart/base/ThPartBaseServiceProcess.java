/*
 * Base for third-party message handlers: each instance registers under its getServiceId, and
 * ThPartProcess hands it replies and incoming pushes.
 */
package com.dravivan.sdklib.yueyunsdk.thpart.base;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.thpart.service.ThPartManager;

/**
 * 第三方业务处理基类: 创建时按 getServiceId(第三方模块号)登记, ThPartProcess 收到该模块的数据后转到这里
 */
public abstract class ThPartBaseServiceProcess extends BaseServiceProcess {

    protected ThPartBaseServiceProcess() {
        // getServiceId is called here, before the subclass constructor body runs, so it must not
        // depend on subclass fields.
        ThPartManager.registProcess(this);
    }

    /**
     * 自己发出的点对点数据的应答, param 已换为业务数据
     */
    public abstract void handleSendMsg(RspParam rspParam);

    /**
     * 对方发来的点对点数据, param 已换为业务数据, fiid 为发送者
     */
    public abstract void handleMsgPush(RspParam rspParam);
}
