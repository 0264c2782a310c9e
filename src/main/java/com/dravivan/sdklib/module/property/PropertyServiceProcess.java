/*
 * Turns property replies into parsed entities through the base class's common response handling.
 * It is a double-checked lazy singleton that shares service id 34 and the share object with
 * PropertyService. handleMyProperty gives commonHandle a RspHandle whose onSuccess parses the
 * reply's param into a PropertyEntity. commonHandle decides when and how that result is delivered.
 */
package com.dravivan.sdklib.module.property;

import com.dravivan.sdklib.module.property.remote.PropertyParser;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.property.constant.PropertyDefine;

public class PropertyServiceProcess extends BaseServiceProcess implements PropertyDefine,IPropertyServiceProcess{
    private static final String TAG = "PropertyServiceProcess";

    private static volatile PropertyServiceProcess instance;

    public static PropertyServiceProcess getInstance() {
        if (instance == null) {
            synchronized (PropertyServiceProcess.class) {
                if (instance == null) {
                    instance = new PropertyServiceProcess();
                }
            }
        }
        return instance;
    }

    private PropertyServiceProcess() {

    }

    @Override
    public PropertyServiceShare getServiceShare() {
        return PropertyServiceShare.getInstance();
    }

    @Override
    public int getServiceId() {
        return 34;
    }

    /**
     * No reaction to status changes, and below, no module data to sync for this service.
     */
    @Override
    public void onStatusChanged() {

    }

    @Override
    protected void syncModuleData() {

    }

    @Override
    public void handleMyProperty(final RspParam rspParam) {
        commonHandle(rspParam, new RspHandle() {
            @Override
            public Object onSuccess() {
                // May return null when the param is empty or is not valid JSON.
                return PropertyParser.parseMyProperty(rspParam.getParam());
            }
        });
    }
}
