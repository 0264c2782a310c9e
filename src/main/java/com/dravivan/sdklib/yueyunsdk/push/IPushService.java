package com.dravivan.sdklib.yueyunsdk.push;

import com.dravivan.sdklib.yueyunsdk.common.IBaseService;

/**
 * 推送服务: 用户资料变更的推送由处理类写入本地并通知已注册的回调
 */
public interface IPushService extends IBaseService {
}
