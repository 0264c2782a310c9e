/*
 * Hands out the article service as an IArticalService from ArticalService.getInstance().
 */
package com.dravivan.sdklib.module.artical.service;

import com.dravivan.sdklib.yueyunsdk.artical.IArticalService;

public class ArticalManager {

    public static IArticalService getService(){
        return ArticalService.getInstance();
    }
}
