/*
 * Routes incoming property responses to the property service processor. It is a lazily created
 * singleton using double-checked locking on a volatile field, and it caches the processor once at
 * construction. taskProcess reads the response held by the base class and forwards it only when
 * its command id is 16; every other id is silently dropped.
 */
package com.dravivan.sdklib.module.property;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;

public class PropertyProcess extends BaseProcess {
    private static final String TAG = "PropertyProcess";
    private PropertyServiceProcess process;
    private static volatile PropertyProcess instance;

    public static PropertyProcess getInstance() {
        if (instance == null) {
            synchronized (PropertyProcess.class) {
                if (instance == null) {
                    instance = new PropertyProcess();
                }
            }
        }
        return instance;
    }

    private PropertyProcess() {
        process = PropertyServiceProcess.getInstance();
    }

    @Override
    protected void taskProcess() {
        switch (sharedRspParam.getCid()) {
            case 16:
                process.handleMyProperty(sharedRspParam);
                break;
            default:
                break;
        }
    }

    @Override
    protected BaseServiceProcess getServiceProcess() {
        return PropertyServiceProcess.getInstance();
    }
}
