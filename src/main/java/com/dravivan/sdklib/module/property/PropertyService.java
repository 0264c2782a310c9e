/*
 * Client-side property service that builds requests and sends them from a background pool. It is a
 * double-checked lazy singleton with service id 34, the same id as the processor that handles
 * replies. reqMyProperty queues its work on the shared fixed pool in PropertyServiceShare, so it
 * returns at once. The request and its callback are then handed to commonSend off the caller's
 * thread.
 */
package com.dravivan.sdklib.module.property;

import com.dravivan.sdklib.module.property.remote.PropertyPackge;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseService;
import com.dravivan.sdklib.yueyunsdk.property.IPropertyService;
import com.dravivan.sdklib.yueyunsdk.property.constant.PropertyDefine;

public class PropertyService extends BaseService implements PropertyDefine,IPropertyService{

    private static volatile PropertyService instance;


    public static PropertyService getInstance() {
        if (instance == null) {
            synchronized (PropertyService.class) {
                if (instance == null) {
                    instance = new PropertyService();
                }
            }
        }
        return instance;
    }

    private PropertyService() {

    }

    @Override
    public PropertyServiceShare getServiceShare() {
        return PropertyServiceShare.getInstance();
    }

    @Override
    public int getServiceId() {
        return 34;
    }

    @Override
    public void reqMyProperty(final long time, final INotifyCallBack callBack) {
        getServiceShare().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // If building the JSON fails, the payload is an empty string and it is still sent
                // with command id 16.
                String parma = PropertyPackge.getMyPropertyString(time);
                commonSend(16,parma,callBack);
            }
        });
    }
}
