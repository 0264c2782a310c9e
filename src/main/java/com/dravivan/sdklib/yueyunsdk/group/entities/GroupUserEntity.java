/*
 * A user as a member of one group, with a per-group display name. Equality and hashing use only
 * groupId and the inherited userId, so a rename keeps equality unchanged and the same user in two
 * groups gives two distinct entries.
 */
package com.dravivan.sdklib.yueyunsdk.group.entities;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

public class GroupUserEntity extends UserEntity {

    private String groupUserName;

    public void setGroupUserName(String groupUserName) {
        this.groupUserName = groupUserName;
    }

    public String getGroupUserName() {
        return groupUserName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() means an instance of a subclass never equals a plain
        // GroupUserEntity, even with the same IDs.
        if (o == null || getClass() != o.getClass()) return false;

        GroupUserEntity that = (GroupUserEntity) o;

        if (groupId != that.groupId) return false;
        return userId == that.userId;

    }

    @Override
    public int hashCode() {
        // Example: groupId 3 and userId 5 hash to 31*3+5 = 98.
        int result = groupId;
        result = 31 * result + userId;
        return result;
    }

    private int groupId;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupUserNames() {
        // Falls back to the inherited userName when no group name is set, whether it is null or
        // "".
        if (TextUtils.isEmpty(groupUserName)) {
            return userName;
        }

        return groupUserName;
    }
    
}
