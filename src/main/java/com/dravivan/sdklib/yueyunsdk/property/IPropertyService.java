/*
 * Service contract for the property module: a single request for the user's property, answered
 * through the given notify callback.
 */
package com.dravivan.sdklib.yueyunsdk.property;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;

/**
 * 物业模块的服务接口.
 */
public interface IPropertyService extends IBaseService {

    void reqMyProperty(long time, INotifyCallBack callBack);
}
