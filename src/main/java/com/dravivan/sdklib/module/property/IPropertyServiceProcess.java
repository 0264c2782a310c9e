/*
 * Contract for handling a property response received from the server.
 */
package com.dravivan.sdklib.module.property;

import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;

public interface IPropertyServiceProcess {
    void handleMyProperty(RspParam rspParam);
}
