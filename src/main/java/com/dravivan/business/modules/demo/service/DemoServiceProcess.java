/*
 * Handles responses for service 85 as a package-private singleton. Each handler passes the
 * RspParam to BaseServiceProcess.commonHandle together with an RspHandle, whose onSuccess or
 * onFailure supplies the result. A send-message success logs the response, notifies UI listeners
 * registered for 1426063616 and returns the raw param. A push success returns null and notifies no
 * one. syncModuleData and onStatusChanged only log.
 */
package com.dravivan.business.modules.demo.service;

import com.google.gson.Gson;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

final class DemoServiceProcess extends  BaseServiceProcess {

    private volatile static DemoServiceProcess instance = null;
    private Gson gson = new Gson();

    static DemoServiceProcess getInstance() {
        if (null == instance) {
            synchronized (DemoServiceProcess.class) {
                if (null == instance) {
                    instance = new DemoServiceProcess();
                }
            }
        }
        return instance;
    }

    private DemoServiceProcess() {
    }

    @Override
    public DemoServiceShare getServiceShare() {
        return DemoServiceShare.getInstance();
    }

    @Override
    protected void syncModuleData() {
        YLog.d("outer DemoProcess syncModuleData");
    }

    @Override
    public void onStatusChanged() {
        YLog.d("outer DemoProcess onStatusChanged");
    }

    public void handleSendMsg(RspParam rspParam) {
        // commonHandle chooses onSuccess or onFailure; the anonymous handler reads rspParam from
        // the enclosing method.
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                YLog.d(rspParam.toString());
                parseParam(rspParam.getParam());
                // DemoActivity registers for this code and routes it to doFriendInfoChange.
                notifyUI(1426063616);
                // The unparsed param string is what onSuccess returns as the result.
                return rspParam.getParam();
            }

            @Override
            public Object onFailure() {
                // Failure falls back to RspHandle's default result.
                return super.onFailure();
            }
        });
    }

    public void handleMsgPush(RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // A push success yields null and calls notifyUI for no code.
                return null;
            }

            @Override
            public Object onFailure() {
                return super.onFailure();
            }
        });
    }

    private String parseParam(String param) {
        return "";
    }

    @Override
    public int getServiceId() {
        // Must match DemoService.getServiceId.
        return 85;
    }
}
