/*
 * Serializable group record with a String id, a name, a sponsor id, an int type, an optional
 * member-id list, an optional list of matched members and a pinyin-label flag. All fields use
 * plain getters and setters.
 */
package com.dravivan.sdklib.yueyunsdk.group.entities;

import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 群组: 群id, 名称, 发起者, 类型; 建群时带成员id, 按成员搜索时带匹配到的成员
 */
public class GroupEntity implements Serializable {

    /**
     * A String, while MessageGroupMemberEntity keeps groupId as an int. ChatCacheItem bridges the
     * two with String.valueOf before calling queryGroup.
     */
    private String groupId;
    private String groupName;
    private int sponsorId;
    private int type;
    /**
     * Not initialised, so this list and conditionMembers stay null until set. Callers must check
     * before iterating.
     */
    private List<Integer> members;
    private List<UserEntity> conditionMembers;
    /**
     * Defaults to false.
     */
    private boolean showPinLeble;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getSponsorId() {
        return sponsorId;
    }

    public void setSponsorId(int sponsorId) {
        this.sponsorId = sponsorId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Integer> getMembers() {
        return members;
    }

    public void setMembers(List<Integer> members) {
        this.members = members;
    }

    public List<UserEntity> getConditionMembers() {
        return conditionMembers;
    }

    public void setConditionMembers(List<UserEntity> conditionMembers) {
        this.conditionMembers = conditionMembers;
    }

    public boolean isShowPinLeble() {
        return showPinLeble;
    }

    public void setShowPinLeble(boolean showPinLeble) {
        this.showPinLeble = showPinLeble;
    }

    @Override
    public String toString() {
        // Leaves out members, conditionMembers and showPinLeble, so two entities with different
        // member lists can print the same.
        return "GroupEntity{groupId=" + groupId + ", groupName=" + groupName + ", sponsorId=" + sponsorId
                + ", type=" + type + "}";
    }
}
