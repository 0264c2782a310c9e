/*
 * Wraps one FriendInvite that is fixed at construction. Null is not rejected, so the getter can
 * return null.
 */
package com.dravivan.sdklib.yueyunsdk.friend.entities;

/**
 * 新的或更新的好友邀请通知
 */
public class FriendInviteChangeNotify {

    private final FriendInvite addOrUpdateInvite;

    public FriendInviteChangeNotify(FriendInvite addOrUpdateInvite) {
        this.addOrUpdateInvite = addOrUpdateInvite;
    }

    public FriendInvite getAddOrUpdateInvite() {
        return addOrUpdateInvite;
    }
}
