/*
 * Static entry point that hands out the organization service singleton typed as IOrgService.
 */
package com.dravivan.sdklib.module.org.service;

import com.dravivan.sdklib.yueyunsdk.org.IOrgService;

public class OrgManager {

    public static IOrgService getService() {
        return OrgService.getInstance();
    }

}
