/*
 * Sends requests for service 85 as a singleton. reqSendMsg wraps the text and passes it to
 * BaseService.commonSend with function code 1 and the caller's callback. getServiceShare ties this
 * class to the DemoServiceShare singleton, which DemoServiceProcess also returns.
 */
package com.dravivan.business.modules.demo.service;

import com.google.gson.Gson;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

public final class DemoService extends BaseService {

    private volatile static DemoService instance = null;
    private Gson gson = new Gson();

    public static DemoService getInstance() {
        if (null == instance) {
            synchronized (DemoService.class) {
                if (null == instance) {
                    instance = new DemoService();
                }
            }
        }
        return instance;
    }

    private DemoService() {
    }

    @Override
    public BaseServiceShare getServiceShare() {
        return DemoServiceShare.getInstance();
    }

    public void reqSendMsg(String msg, INotifyCallBack callBack) {
        // The message is wrapped in r tags, e.g. "hi" becomes "<r>hi</r>", and the callback goes
        // with the request.
        commonSend(1, "<r>" + msg + "</r>", callBack);
    }

    @Override
    public int getServiceId() {
        // Must equal DemoServiceProcess.getServiceId so both sides refer to the same service.
        return 85;
    }
}
