/*
 * Static registry linking the thpart dispatcher to third-party code: it holds one current service,
 * plus handler processes keyed by third-party module id.
 */
package com.dravivan.sdklib.yueyunsdk.thpart.service;

import com.dravivan.sdklib.yueyunsdk.thpart.IThPartService;
import com.dravivan.sdklib.yueyunsdk.thpart.base.ThPartBaseServiceProcess;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 第三方业务模块的登记: 服务在创建时登记, 处理类按第三方模块号登记
 */
public class ThPartManager {

    private static volatile IThPartService service;

    /**
     * A concurrent map, so registration and lookup can happen on different threads; registering a
     * second process with the same id replaces the first.
     */
    private static final Map<Integer, ThPartBaseServiceProcess> processes = new ConcurrentHashMap<>();

    /**
     * 最近创建的第三方服务, 没有时为null
     */
    public static IThPartService getService() {
        return service;
    }

    public static void registService(IThPartService thPartService) {
        service = thPartService;
    }

    public static void registProcess(ThPartBaseServiceProcess process) {
        processes.put(process.getServiceId(), process);
    }

    /**
     * Package-private, so only ThPartProcess looks processes up; an unknown id gives null.
     */
    static ThPartBaseServiceProcess getProcess(int thirdMid) {
        return processes.get(thirdMid);
    }
}
