/*
 * Static entry point that hands out the single instance of each friend-related table behind its
 * interface. FriendTable itself is package-private, so code outside this package reaches it only
 * through getFriendTable.
 */
package com.dravivan.sdklib.module.friend.local;

import com.dravivan.sdklib.module.friend.local.Interface.IFriendInviteTable;
import com.dravivan.sdklib.module.friend.local.Interface.IFriendTable;
import com.dravivan.sdklib.module.friend.local.Interface.IUserBasicInfoTable;
import com.dravivan.sdklib.module.friend.local.Interface.IUserExtraInfoTable;

/**
 * Description: 好友相关表的获取入口
 */
public class FriendTableManager {

    public static IFriendInviteTable getFriendInviteTable() {
        return FriendInviteTable.getInstance();
    }

    public static IUserBasicInfoTable getUserBasicInfoTable() {
        return UserBasicInfoTable.getInstance();
    }

    public static IUserExtraInfoTable getUserExtraInfoTable() {
        return UserExtraInfoTable.getInstance();
    }

    public static IFriendTable getFriendTable() {
        return FriendTable.getInstance();
    }

}
