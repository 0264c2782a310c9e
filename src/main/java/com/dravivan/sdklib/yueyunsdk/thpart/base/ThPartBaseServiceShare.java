package com.dravivan.sdklib.yueyunsdk.thpart.base;

import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;

/**
 * 第三方业务模块的公用数据(回调, 参数, 通知), 每个第三方模块一份, 其服务与处理类共用
 */
public abstract class ThPartBaseServiceShare extends BaseServiceShare {
}
