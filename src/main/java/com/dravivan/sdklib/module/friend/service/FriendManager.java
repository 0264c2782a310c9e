/*
 * Hands callers the single shared IFriendService instance that FriendService creates lazily.
 */
package com.dravivan.sdklib.module.friend.service;

import com.dravivan.sdklib.yueyunsdk.friend.IFriendService;

public class FriendManager {

    public static IFriendService getService() {
        return FriendService.getFriendService();
    }

}
