/*
 * Singleton handler for service 1 that reacts to send-message replies and message pushes. Each
 * handler passes the RspParam to the inherited commonHandle along with an RspHandle, and
 * commonHandle chooses between its success and failure callbacks. A successful send reply is
 * logged, its param goes through parseParam, the UI is notified with a fixed code, and the raw
 * param is returned. A push returns null on success, and both failure branches keep the default
 * RspHandle behaviour. It returns the same ThPartDemoServiceShare singleton as the service.
 */
package com.dravivan.business.modules.thpartdemo.service;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.thpart.base.ThPartBaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class ThPartDemoServiceProcess extends ThPartBaseServiceProcess {


    /**
     * Volatile for the same double-checked locking pattern used in getInstance below.
     */
    private static volatile ThPartDemoServiceProcess obj;

    /**
     * Package-private, so it is reached from inside this package, for example from the
     * ThPartDemoService constructor.
     */
    static ThPartDemoServiceProcess getInstance() {
        if (obj == null) {
            synchronized (ThPartDemoServiceProcess.class) {
                if (obj == null) {
                    obj = new ThPartDemoServiceProcess();
                }
            }
        }
        return obj;
    }

    private ThPartDemoServiceProcess() {
    }


    @Override
    public BaseServiceShare getServiceShare() {
        return ThPartDemoServiceShare.getInstance();
    }

    @Override
    public int getServiceId() {
        // Returns the same value as ThPartDemoService.getThirdMid(), which ties this processor to
        // that module.
        return 1;
    }

    @Override
    protected void syncModuleData() {

    }

    /**
     * 发送消息
     * @param rspParam
     */
    public void handleSendMsg(final RspParam rspParam){
        // rspParam is final because both anonymous callbacks read it after this method has
        // returned control to commonHandle.
        commonHandle(rspParam,new RspHandle(){
            @Override
            public Object onSuccess() {
                YLog.d(rspParam.toString());
                parseParam(rspParam.getParam());
                notifyUI(1426063616);
                return rspParam.getParam();
            }

            @Override
            public Object onFailure() {
                return super.onFailure();
            }
        });
    }

    /**
     * 接收消息推送
     * @param rspParam
     */
    public void handleMsgPush(final RspParam rspParam){
        commonHandle(rspParam,new RspHandle(){

            @Override
            public Object onSuccess() {
                return null;
            }

            @Override
            public Object onFailure() {
                return super.onFailure();
            }

        });
    }

    private String parseParam(String param) {
        String str = "";
        return str;
    }

    @Override
    public void onStatusChanged() {

    }
}
