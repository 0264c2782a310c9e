/*
 * Exposes group operations through the IGroupService singleton that GroupService.getInstance()
 * returns.
 */
package com.dravivan.sdklib.module.group.service;

import com.dravivan.sdklib.yueyunsdk.group.IGroupService;

public class GroupManager {

    public static IGroupService getService() {
        return GroupService.getInstance();
    }
}
