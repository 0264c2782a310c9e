/*
 * Base for third-party services. The constructor registers each instance with ThPartManager, every
 * instance reports the thpart module id, and sendP2p wraps business data in a point-to-point
 * package before passing it to thirdSend. Subclasses supply their shared data through
 * getServiceShare.
 */
package com.dravivan.sdklib.yueyunsdk.thpart.base;

import com.dravivan.sdklib.module.thpart.remote.ThPartMessagePackage;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.thpart.IThPartService;
import com.dravivan.sdklib.yueyunsdk.thpart.service.ThPartManager;

/**
 * 第三方业务服务基类: 请求以 thpart 模块(mid 0x70)发出, 业务数据按点对点格式封包,
 * 产品ID为第三方模块号, 回调按第三方模块号与命令号登记
 */
public abstract class ThPartBaseService extends BaseService implements IThPartService {

    /**
     * thpart 模块号
     */
    public static final int MID_THPART = 0x70;
    /**
     * 点对点转发命令
     */
    public static final int CID_P2P = 1;

    protected ThPartBaseService() {
        // Runs before the subclass constructor body; the most recently built service replaces any
        // earlier one in ThPartManager.
        ThPartManager.registService(this);
    }

    @Override
    public int getServiceId() {
        return MID_THPART;
    }

    @Override
    public abstract ThPartBaseServiceShare getServiceShare();

    /**
     * 点对点发送业务数据
     *
     * @param thirdMid 第三方模块号
     * @param toUid    接收者iid
     * @param body     业务数据
     */
    protected long sendP2p(int thirdMid, int toUid, String body, INotifyCallBack callBack) {
        int selfId = YueyunClient.getSelfId();
        // The third-party module id goes into the package as text, serving as the product id that
        // ThPartProcess later parses back to an int.
        String content = ThPartMessagePackage.createP2p(selfId, toUid, String.valueOf(thirdMid), body);
        return thirdSend(CID_P2P, thirdMid, CID_P2P, content, callBack);
    }
}
