/*
 * Hands out the circle service singleton behind its ICircleService interface.
 */
package com.dravivan.sdklib.module.circle.service;

import com.dravivan.sdklib.yueyunsdk.circle.ICircleService;

public class CircleManager {
    public static ICircleService getService() {
        return CircleService.getInstance();
    }
}
