/*
 * Immutable record of a friend-list change: added ids, deleted ids and a delAll flag. Both
 * constructors copy their input into the final lists owned by this object.
 */
package com.dravivan.sdklib.yueyunsdk.friend.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表变化通知: 新增与删除的好友id; delAll 表示整个列表已被全量同步替换
 */
public class FriendChangedNotify {

    private final boolean delAll;
    private final List<Integer> addFriends = new ArrayList<>();
    private final List<Integer> deletedFriends = new ArrayList<>();

    /**
     * @param addFriend     新增好友id, -1 表示无
     * @param deletedFriend 删除好友id, -1 表示无
     */
    public FriendChangedNotify(int addFriend, int deletedFriend) {
        // -1 means none. For example, new FriendChangedNotify(42, -1) yields addFriends [42], an
        // empty deletedFriends list and delAll false.
        this.delAll = false;
        if (addFriend != -1) {
            addFriends.add(addFriend);
        }
        if (deletedFriend != -1) {
            deletedFriends.add(deletedFriend);
        }
    }

    /**
     * A null list is treated as empty. Elements are copied, so later changes to the caller's lists
     * do not show up here.
     */
    public FriendChangedNotify(boolean delAll, List<Integer> addFriends, List<Integer> deletedFriends) {
        this.delAll = delAll;
        if (addFriends != null) {
            this.addFriends.addAll(addFriends);
        }
        if (deletedFriends != null) {
            this.deletedFriends.addAll(deletedFriends);
        }
    }

    public boolean isDelAll() {
        return delAll;
    }

    /**
     * Both getters return the internal list, so a caller can still modify its contents.
     */
    public List<Integer> getAddFriends() {
        return addFriends;
    }

    public List<Integer> getDeletedFriends() {
        return deletedFriends;
    }
}
