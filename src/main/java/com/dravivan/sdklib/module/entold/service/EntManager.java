/*
 * Hands callers the enterprise service as IEntService by returning EntService.getInstance().
 */
package com.dravivan.sdklib.module.entold.service;

import com.dravivan.sdklib.yueyunsdk.entold.IEntService;

public class EntManager {

  public static IEntService getService() {
    return EntService.getInstance();
  }

}
