/*
 * Singleton service for third-party module 1 that sends text messages. It wraps the content in an
 * <r> element and passes it point-to-point through the inherited sendP2p. Constructing it also
 * creates ThPartDemoServiceProcess, so module 1 has a handler before any request is sent.
 */
package com.dravivan.business.modules.thpartdemo.service;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.thpart.base.ThPartBaseService;
import com.dravivan.sdklib.yueyunsdk.thpart.base.ThPartBaseServiceShare;

public class ThPartDemoService extends ThPartBaseService {


    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ThPartDemoService obj;

    private ThPartDemoService() {
        super();
        // 处理类创建时按第三方模块号登记, 应答和推送才能转到它
        ThPartDemoServiceProcess.getInstance();
    }

    public static ThPartDemoService getInstance() {
        if (obj == null) {
            synchronized (ThPartDemoService.class) {
                if (obj == null) {
                    obj = new ThPartDemoService();
                }
            }
        }
        return obj;
    }

    @Override
    public int getThirdMid() {
        // The same module id is used as the first argument of sendP2p in reqSendMsg.
        return 1;
    }

    @Override
    public ThPartBaseServiceShare getServiceShare() {
        return ThPartDemoServiceShare.getInstance();
    }

    /**
     * 发送消息
     *
     * @param toUid
     * @param content
     * @param callBack
     */
    public void reqSendMsg(int toUid, String content, INotifyCallBack callBack) {
        // The content is inserted verbatim, so content "hi" is sent as "<r>hi</r>" to toUid;
        // callBack goes straight to sendP2p.
        StringBuilder builder = new StringBuilder();
        builder.append("<r>").append(content).append("</r>");
        sendP2p(getThirdMid(), toUid, builder.toString(), callBack);
    }


}
