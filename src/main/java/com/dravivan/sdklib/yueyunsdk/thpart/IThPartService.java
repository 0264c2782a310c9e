package com.dravivan.sdklib.yueyunsdk.thpart;

import com.dravivan.sdklib.yueyunsdk.common.IBaseService;

/**
 * 第三方(开发者扩展)业务服务: 业务数据经 thpart 模块点对点转发, 按第三方模块号区分
 */
public interface IThPartService extends IBaseService {

    /**
     * 第三方模块号, 与对应 ThPartBaseServiceProcess 的 getServiceId 相同
     */
    int getThirdMid();
}
